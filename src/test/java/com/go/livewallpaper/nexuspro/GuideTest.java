/*
 * Drives the GOLauncherGuider screen through Robolectric. It checks the numbered preview pages,
 * where Got it leads, the don't-show-again setting, the download button and the relayout when the
 * phone turns. It also checks how showing the wallpaper engine enables and opens the guide.
 * Started activities and broadcasts are read through LauncherTest's helpers, and guidePrefs reads
 * the same preferences file the guide writes.
 */
package com.go.livewallpaper.nexuspro;

import static com.go.livewallpaper.nexuspro.LauncherTest.broadcast;
import static com.go.livewallpaper.nexuspro.LauncherTest.downloadAndAwaitInstall;
import static com.go.livewallpaper.nexuspro.LauncherTest.installLauncher;
import static com.go.livewallpaper.nexuspro.LauncherTest.nextStarted;
import static com.go.livewallpaper.nexuspro.WallpaperTest.showEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.go.livewallpaper.guide.NumericIndicatorView;
import com.go.livewallpaper.guide.OrientationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences guidePrefs = app.getSharedPreferences("com.go.livewallpaper", 0);

	/**
	 * isSetting tells the guide it was opened from settings, which changes where Got it leads.
	 */
	private GOLauncherGuider open(boolean fromSetting) {
		return Robolectric.buildActivity(GOLauncherGuider.class,
				new Intent(app, GOLauncherGuider.class).putExtra("isSetting", fromSetting)).setup().get();
	}

	/** The rows of preview pages, which stand first in the guide's content view. */
	private static ViewGroup pageRows(GOLauncherGuider guide) {
		// The activity's content root holds the guide's root view, whose first child is the page
		// area of rows.
		ViewGroup content = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) content.getChildAt(0);
	}

	@Test
	public void theGuideShowsItsPreviewPagesNumbered() {
		ViewGroup rows = pageRows(open(false));
		int pages = 0;
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++, pages++) {
				NumericIndicatorView page = (NumericIndicatorView) row.getChildAt(i);
				Canvas canvas = new Canvas(Bitmap.createBitmap(90, 150, Bitmap.Config.ARGB_8888));
				page.draw(canvas);
				ShadowLegacyCanvas drawn = Shadow.extract(canvas);
				// Pages are numbered from 1 in layout order, row by row.
				assertEquals(Integer.toString(pages + 1), drawn.getDrawnTextEvent(0).text);
			}
		}
		assertEquals(3, pages);
	}

	@Test
	public void gotItGoesOnToHowToUnlessOpenedFromSettings() {
		GOLauncherGuider guide = open(false);
		guide.findViewById(R.id.gotit).performClick();
		assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		guide = open(true);
		guide.findViewById(R.id.gotit).performClick();
		// Opened from settings, Got it only closes the guide and starts nothing.
		assertNull(nextStarted());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void dontShowAgainSendsTheNextOpenStraightOn() {
		GOLauncherGuider guide = open(true);
		guide.findViewById(R.id.showagain).performClick();
		guide.findViewById(R.id.gotit).performClick();
		assertTrue(guidePrefs.getBoolean("no_more", false));

		// With no_more stored, opening the guide forwards straight to HowTo and finishes.
		guide = open(false);
		assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void downloadStartsTheLauncherDownloadAndCloses() throws Exception {
		GOLauncherGuider guide = open(false);
		Intent install = downloadAndAwaitInstall(() -> guide.findViewById(R.id.download_gl).performClick());
		assertTrue(guide.isFinishing());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The default of true makes this pass only if false was actually written.
		assertFalse(guidePrefs.getBoolean("no_more", true));
	}

	@Test
	public void turningThePhoneLaysThePagesOutAgain() {
		GOLauncherGuider guide = open(false);
		assertTrue(OrientationConfig.isPortrait);
		// Three pages make two rows in portrait and one in landscape.
		assertEquals(2, pageRows(guide).getChildCount());
		Configuration landscape = new Configuration(guide.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Called directly, so the activity is not recreated; the guide itself must reset
		// OrientationConfig and lay the pages out again.
		guide.onConfigurationChanged(landscape);
		assertFalse(OrientationConfig.isPortrait);
		assertEquals(1, pageRows(guide).getChildCount());
	}

	@Test
	public void thePreviewEnablesAndStartsTheGuideOnFirstRun() {
		ComponentName guider = new ComponentName(app, GOLauncherGuider.class);
		// On the first showing, the guide component is enabled and started with isSetting true.
		showEngine(true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(guider));
		Intent started = nextStarted();
		assertEquals(guider, started.getComponent());
		assertTrue(started.getBooleanExtra("isSetting", false));

		// With isSecond set, showing again starts nothing and clears the flag; commit writes the
		// flag before the engine reads it.
		guidePrefs.edit().putBoolean("isSecond", true).commit();
		showEngine(true);
		assertNull(nextStarted());
		assertFalse(guidePrefs.getBoolean("isSecond", true));

		// With the launcher installed, showEngine(false) starts nothing and broadcasts
		// hide_theme_icon with this package's name.
		installLauncher();
		showEngine(false);
		assertNull(nextStarted());
		Intent hide = broadcast("com.go.livewallpaper.action.hide_theme_icon");
		assertEquals(app.getPackageName(), hide.getStringExtra("thisPkgName"));
	}
}
