/*
 * Checks what MyThemes and HowToActivity do with and without the launcher package, and follows the
 * download from button press to install request. The static helpers are shared with GuideTest.
 * installLauncher registers the launcher with the shadow package manager, and nextStarted takes
 * the next started activity off the queue. downloadAndAwaitInstall serves the package from a local
 * HTTP server while it polls for the install intent.
 */
package com.go.livewallpaper.nexuspro;

import static com.go.livewallpaper.nexuspro.WallpaperTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.go.livewallpaper.downloadGL.GLDownloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static void installLauncher() {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "com.gau.go.launcherex";
		launcher.applicationInfo = new ApplicationInfo();
		launcher.applicationInfo.packageName = launcher.packageName;
		// After this, a package-manager lookup of com.gau.go.launcherex succeeds, which
		// GOLauncherInstallCheck treats as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The broadcast sent with this action (icon threads of earlier tests may send others). */
	static Intent broadcast(String action) {
		// Returns the first match among every broadcast sent so far, so broadcasts from background
		// threads do not interfere.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	private static int artwork(MyThemes themes) {
		// The resource id the artwork's background was created from, which tells the English image
		// from the Chinese one.
		return shadowOf(((ImageView) themes.findViewById(R.id.markman)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void withoutTheLauncherTheIconShowsTheDownloadPromptAndHidesOtherIcons() throws Exception {
		MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		assertEquals(R.drawable.markman_en, artwork(themes));
		assertEquals("Download", ((Button) themes.findViewById(R.id.download)).getText().toString());
		String action = "com.jiubang.intent.action.HIDE_OTHERS_ICON";
		// Polls up to 100 × 100 ms, about 10 s, for the broadcast.
		for (int i = 0; i < 100 && broadcast(action) == null; i++) {
			Thread.sleep(100); // the icon thread waits three seconds first
		}
		Intent hide = broadcast(action);
		// The name extra is the package name joined directly to the service's full class name,
		// with no separator.
		assertEquals(app.getPackageName() + NexusProWallpaperService.class.getName(), hide.getStringExtra("name"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleGetsItsArtwork() {
		assertEquals(R.drawable.markman_cn, artwork(Robolectric.buildActivity(MyThemes.class).setup().get()));
	}

	@Test
	public void withTheLauncherTheIconGoesOnToHowTo() {
		installLauncher();
		MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		Intent next = nextStarted();
		assertEquals(HowToActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(themes.isFinishing());
	}

	/** Presses Download and waits for the install request. */
	static Intent downloadAndAwaitInstall(Runnable press) throws Exception {
		// Serves stubs/servers/files on the downloader's port; finally stops the server even when
		// the press or the wait throws.
		HttpServer server = StandInServers.startDownloadServer(StandInServers.DOWNLOAD_PORT, Paths.get("stubs/servers/files"));
		try {
			press.run();
			Intent install = null;
			// Polls up to 100 × 50 ms. idle(0) lets the main looper run the task the downloader
			// posts, which starts the install.
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(50);
				idle(0);
				install = nextStarted();
			}
			return install;
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void downloadFetchesTheLauncherAndAsksToInstallIt() throws Exception {
		MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		Intent install = downloadAndAwaitInstall(() -> themes.findViewById(R.id.download).performClick());
		assertTrue(themes.isFinishing());
		File file = GLDownloader.getFile();
		// The saved file must have the served file's byte count.
		assertEquals(new File("stubs/servers/files/launcher.apk").length(), file.length());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getAbsolutePath(), install.getData().getPath());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Once the file exists, the prompt offers Install instead of Download.
		MyThemes again = Robolectric.buildActivity(MyThemes.class).setup().get();
		assertEquals("Install", ((Button) again.findViewById(R.id.download)).getText().toString());
	}

	@Test
	public void howToOpensTheLiveWallpaperPickerWhereThereIsOne() {
		// With neither a live-wallpaper picker nor the launcher, HowTo finishes at once with the
		// not-supported toast.
		assertTrue(Robolectric.buildActivity(HowToActivity.class).setup().get().isFinishing());
		assertNull(nextStarted());
		assertEquals(app.getString(R.string.howto_nosupport), ShadowToast.getTextOfLatestToast());

		Intent chooser = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
		picker.activityInfo.name = "LiveWallpaperActivity";
		// Registers a picker activity for the chooser action so that the intent resolves.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(chooser, picker);
		installLauncher();
		Robolectric.buildActivity(HowToActivity.class).setup();
		assertEquals(chooser.getAction(), nextStarted().getAction());
		assertEquals(app.getString(R.string.howto_ok), ShadowToast.getTextOfLatestToast());
		// A successful start also sets isSecond and broadcasts hide_theme_icon.
		assertTrue(app.getSharedPreferences("com.go.livewallpaper", 0).getBoolean("isSecond", false));
		assertNotNull(broadcast("com.go.livewallpaper.action.hide_theme_icon"));
	}
}
