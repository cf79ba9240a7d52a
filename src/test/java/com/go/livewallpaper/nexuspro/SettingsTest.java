/*
 * Opens NexusProSetting in Robolectric and works its rows as a user would. It clicks rows through
 * the list adapter, touches the colour picker, moves the seek bar and presses dialog buttons. It
 * then reads what reached the shared preferences and which activities were started. key_color3 is
 * seeded before each opening, so every test starts with one stored colour and the rest at their
 * defaults. prefs() and idle() come from WallpaperTest.
 */
package com.go.livewallpaper.nexuspro;

import static com.go.livewallpaper.nexuspro.WallpaperTest.idle;
import static com.go.livewallpaper.nexuspro.WallpaperTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Every row key the screen must show.
	 */
	private static final String[] ROWS = { "light_nums", "custom_color", "key_color1", "key_color2",
			"key_color3", "key_color4", "about", "rec1", "rec2", "rec3", "more" };
	private NexusProSetting setting;

	@Before
	public void open() {
		// commit writes synchronously, so the screen sees the colour when it loads.
		prefs().edit().putInt("key_color3", 0xff112233).commit();
		setting = Robolectric.buildActivity(NexusProSetting.class).setup().get();
	}

	/** Taps the row as the list does. */
	private Preference click(String key) {
		ListView list = setting.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference row = (Preference) list.getAdapter().getItem(i);
			if (key.equals(row.getKey())) {
				// Clicks by position with no view, as the list reports an item click; idle(0) then
				// runs whatever the click posted. A key that is not on the screen fails the test,
				// naming that key.
				list.performItemClick(null, i, 0);
				idle(0);
				return row;
			}
		}
		throw new AssertionError(key);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Searches depth-first in child order and returns the first view of the type, or null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void opensWithItsRowsAndSeedsThePickers() {
		for (String key : ROWS) {
			assertNotNull(key, setting.findPreference(key));
		}
		assertEquals(0xff112233, ((ColorPickerPreference) setting.findPreference("key_color3")).color);
		// An unseeded row falls back to the picker's default colour for key_color1.
		assertEquals(0xffffcc00, ((ColorPickerPreference) setting.findPreference("key_color1")).color);
	}

	@Test
	public void colourPickedOnTheRingAndReleasedOnTheCentreIsStored() {
		// Turns custom colours on first, as a user must before the colour rows show.
		click("custom_color");
		ColorPickerPreference pref = (ColorPickerPreference) click("key_color2");
		ImageView swatch = pref.getView(null, setting.getListView()).findViewById(R.id.pref_color_img);
		Dialog dialog = pref.getDialog();
		ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		// The picker's centre is (100, 100). A press and release on the ring at (172, 100), angle
		// 0, only sets red as the centre colour and leaves the dialog open. A release on the
		// centre stores the colour, closes the dialog and repaints the swatch.
		touch(picker, MotionEvent.ACTION_DOWN, 172, 100); // ring, angle 0: red
		touch(picker, MotionEvent.ACTION_UP, 172, 100);
		assertTrue(dialog.isShowing());
		touch(picker, MotionEvent.ACTION_DOWN, 100, 100);
		touch(picker, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(0xffff0000, prefs().getInt("key_color2", 0));
		assertFalse(dialog.isShowing());
		assertEquals(0xffff0000, ((BitmapDrawable) swatch.getDrawable()).getBitmap().getPixel(8, 8));
	}

	@Test
	public void ringAndBarMaths() {
		// Starts from mid grey 0x808080, with a listener that ignores picks.
		ColorPickerView picker = new ColorPickerView(setting, color -> { }, 0xff808080);
		// Screen y grows downward, so (100, 172) is a quarter turn from angle 0.
		touch(picker, MotionEvent.ACTION_DOWN, 100, 172); // a quarter turn: halfway magenta to blue
		assertColour(0xff8000ff, picker.getCenterColor());
		touch(picker, MotionEvent.ACTION_MOVE, 100, 28); // three quarters: halfway green to yellow
		assertColour(0xff80ff00, picker.getCenterColor());
		// y 220 lies on the bar below the ring. x 50 is halfway along the left half, giving half
		// the grey: 0x80 / 2 = 0x40 per channel. x 150 is halfway from grey to white: 0x80 + (0xff
		// − 0x80) / 2 ≈ 0xbf to 0xc0, hence the tolerance.
		touch(picker, MotionEvent.ACTION_MOVE, 50, 220); // bar, left half: black to the grey
		assertColour(0xff404040, picker.getCenterColor());
		touch(picker, MotionEvent.ACTION_MOVE, 150, 220); // bar, right half: the grey to white
		assertColour(0xffc0c0c0, picker.getCenterColor());
	}

	/** Equal but for rounding: each channel within one step. */
	private static void assertColour(int expected, int actual) {
		// Compares the four bytes, alpha to blue, separately; each may differ by 1.
		for (int shift = 0; shift < 32; shift += 8) {
			assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 1);
		}
	}

	@Test
	public void seekBarStoresTheLightCountAndCancelRestoresIt() {
		SeekBarPreference pref = (SeekBarPreference) click("light_nums");
		AlertDialog dialog = (AlertDialog) pref.getDialog();
		SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		// The bar starts at 0 for the minimum of 1, so the stored value is progress + 1: default 3
		// shows as 2, and 4 stores 5.
		assertEquals(2, bar.getProgress()); // default 3, min 1
		bar.setProgress(4);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(5, prefs().getInt("light_nums", 0));

		click("light_nums");
		dialog = (AlertDialog) pref.getDialog();
		find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(8);
		// Moving the bar writes at once; Cancel puts back the value from when the dialog opened.
		assertEquals(9, prefs().getInt("light_nums", 0));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(5, prefs().getInt("light_nums", 0));
	}

	@Test
	public void aboutAndStoreRowsStartTheirViewIntents() {
		click("about");
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		// the mail icon sits after the social ones (the dialog's own title icon has its id)
		((ViewGroup) about.findViewById(android.R.id.icon1).getParent()).getChildAt(2).performClick();
		assertEquals("mailto:contact@examplelabs.example", shadowOf(setting).getNextStartedActivity().getDataString());
		click("about");
		about = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first icon starts its link and closes the dialog.
		about.findViewById(android.R.id.icon1).performClick();
		assertEquals("http://facebook.com/profile.php?id=000000000000000",
				shadowOf(setting).getNextStartedActivity().getDataString());
		assertFalse(about.isShowing());
		click("about");
		about = (AlertDialog) ShadowDialog.getLatestDialog();
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(about.isShowing());
		assertNull(shadowOf(setting).getNextStartedActivity());

		String[][] stores = { { "rec1", "plasmatree" }, { "rec2", "id=com.example.wallpaper" },
				{ "rec3", "flurrypro" }, { "more", "search?q=pub:" } };
		for (String[] store : stores) {
			click(store[0]);
			Intent intent = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString(), intent.getDataString().startsWith("market://")
					&& intent.getDataString().contains(store[1]));
		}
	}

	@Test
	public void withNoStoreOrMailAppTheRowsLeaveTheScreenOpen() {
		// Robolectric now fails any start that no activity resolves, as on a phone without a store
		// or mail app. Each row must survive that failure, leave the screen open and record no
		// started activity.
		shadowOf(setting.getApplication()).checkActivities(true);
		click("rec1");
		click("more");
		click("about");
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		((ViewGroup) about.findViewById(android.R.id.icon1).getParent()).getChildAt(2).performClick();
		assertFalse(setting.isFinishing());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void colourRowsShowOnlyWithCustomColours() {
		ListView list = setting.getListView();
		Preference pref = setting.findPreference("key_color1");
		View row = pref.getView(null, list);
		// The colour image is hidden until custom colours are on; afterwards the same row view
		// shows both title and image.
		assertEquals(View.GONE, row.findViewById(R.id.pref_color_img).getVisibility());
		click("custom_color");
		assertEquals(View.VISIBLE, row.findViewById(R.id.pref_color_title).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pref_color_img).getVisibility());
	}
}
