/*
 * Robolectric tests that drive a NexusProEngine through the calls a wallpaper host makes (create,
 * onCreate with the host's surface holder, visibility, touches, scroll offsets), then read what
 * was drawn back from the shadow canvas. showEngine builds and shows the engine, and tests then
 * advance the paused main looper so frames run. glows() isolates one frame's circles, and tap()
 * sends a down/up pair. The settings tests write to the default SharedPreferences and check that
 * the engine's renderer picks up the values.
 */
package com.go.livewallpaper.nexuspro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas.CirclePaintHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wallpaperhost.ShadowWallpaperEngine;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private NexusProEngine engine;
	private ShadowWallpaperEngine host;

	/** Picks the wallpaper as the phone does and shows it. */
	static NexusProEngine showEngine(boolean preview) {
		// The engine comes from a created service's onCreateEngine, as the system gets it, and
		// preview is set on its shadow before onCreate runs.
		NexusProEngine engine = (NexusProEngine) Robolectric.buildService(NexusProWallpaperService.class).create().get()
				.onCreateEngine();
		((ShadowWallpaperEngine) Shadow.extract(engine)).setPreview(preview);
		engine.onCreate(engine.getSurfaceHolder());
		WallpaperConfig.flashChance = 0; // no random lights: only taps light rhombi
		// Becoming visible is what starts frames; nothing is drawn until the looper is advanced.
		engine.onVisibilityChanged(true);
		return engine;
	}

	private void start() {
		engine = showEngine(false);
		host = Shadow.extract(engine);
	}

	/**
	 * Frame callbacks are posted to the paused main looper, so only this moves time forward and
	 * runs the ones due within the given span.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ShadowLegacyCanvas canvas() {
		// The shadow holder hands back the same Canvas on every lock, so each call here reaches
		// the one canvas whose history the tests read.
		return Shadow.extract(engine.getSurfaceHolder().lockCanvas());
	}

	/** The glows drawn in the next frame. */
	private List<CirclePaintHistoryEvent> glows() {
		// Clearing first leaves only the circles of the frame drawn during the 10 ms idle, which
		// the first test shows is one frame.
		canvas().resetCanvasHistory();
		idle(10);
		List<CirclePaintHistoryEvent> glows = new ArrayList<>();
		for (int i = 0; i < canvas().getCirclePaintHistoryCount(); i++) {
			glows.add(canvas().getDrawnCircle(i));
		}
		return glows;
	}

	private void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Same point and an up 30 ms after the down, so the pair reads as a short tap.
		engine.onTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * A glow sits on the lit rhombus, not the exact tap point, so it is accepted within 23 px
	 * across and 20 px up or down; the message gives the centre on failure.
	 */
	private static void assertNear(float x, float y, CirclePaintHistoryEvent glow) {
		assertTrue(glow.centerX + "," + glow.centerY,
				Math.abs(glow.centerX - x) <= 23 && Math.abs(glow.centerY - y) <= 20);
	}

	@Test
	public void framesDrawBothGridsOnBlackWhileVisible() {
		start();
		canvas().resetCanvasHistory();
		int before = host.getPostedFrames();
		idle(10);
		assertEquals(before + 1, host.getPostedFrames());
		String frame = canvas().getDescription();
		// 320 x 470 screen: each grid is 8 x 12 rhombi; the second grid starts half a row higher.
		assertTrue(frame.startsWith("draw color -16777216\n"));
		// Two grids of 8 x 12 give 2 x 96 = 192 bitmap draws, counted by splitting the description
		// on "Bitmap at ".
		assertEquals(192, frame.split("Bitmap at ").length - 1);
		assertTrue(frame.contains("Bitmap at (1,0) "));
		assertTrue(frame.contains("Bitmap at (-35,-21) "));

		engine.onVisibilityChanged(false);
		int hidden = host.getPostedFrames();
		// Half a second while hidden must post no frame at all.
		idle(500);
		assertEquals(hidden, host.getPostedFrames());
	}

	@Test
	public void tapLightsTheRhombusUnderItUntilItsGlowFades() {
		start();
		tap(150, 200);
		List<CirclePaintHistoryEvent> early = glows();
		assertEquals(1, early.size());
		assertNear(150, 200, early.get(0));
		idle(300);
		// 300 ms on, the same glow is drawn larger; 2000 ms after that it is gone, and the same
		// point can be lit again.
		assertTrue(glows().get(0).radius > early.get(0).radius);
		idle(2000);
		assertTrue(glows().isEmpty());
		tap(150, 200);
		assertEquals(1, glows().size());
	}

	@Test
	public void aTapPastTheLightCapTurnsTheOldestOff() {
		start();
		tap(40, 60);
		tap(150, 200);
		tap(250, 300);
		tap(100, 400);
		List<CirclePaintHistoryEvent> lit = glows();
		// Four taps leave three glows, and each lies below y = 100, so the one dropped is the
		// first tap at y = 60.
		assertEquals(3, lit.size());
		for (CirclePaintHistoryEvent glow : lit) {
			assertTrue(glow.centerY > 100);
		}
	}

	@Test
	public void scrollShiftsRhombiAndGlowsTogether() {
		start();
		tap(150, 200);
		float x = glows().get(0).centerX;
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 480, 470);
		// (1.5 - 1) * 320 * 0.5 = 80 pixels
		assertEquals(x - 80, glows().get(0).centerX, 0.01f);
		// The first grid's (1,0) origin moves by the same 80 px: 1 - 80 = -79.
		assertTrue(canvas().getDescription().contains("Bitmap at (-79,0) "));
	}

	@Test
	public void settingsChangedWhileRunningApplyAtOnce() {
		start();
		Robolectric.buildActivity(NexusProSetting.class).setup();
		prefs().edit().putInt("light_nums", 1).putBoolean("custom_color", true).putInt("key_color1", 0xff123456).commit();
		// idle(0) runs only tasks already due, so the new colour and cap must apply without
		// waiting for a frame.
		idle(0);
		assertEquals(0xff123456, engine.renderer.keyColor1);
		tap(40, 60);
		tap(150, 200);
		// With light_nums at 1, the second tap turns off the first, leaving one glow.
		assertEquals(1, glows().size());
	}

	@Test
	public void customColourSwitchIsReadOnTheNextShow() {
		prefs().edit().putInt("key_color2", 0xff654321).commit();
		start();
		// key_color2 is stored, but with custom_color unset the renderer keeps 0xFFEA00FF.
		assertEquals(0xFFEA00FF, engine.renderer.keyColor2);
		engine.onVisibilityChanged(false);
		prefs().edit().putBoolean("custom_color", true).commit();
		// Switching custom colour on while hidden changes nothing yet; the switch is read when the
		// engine is shown again.
		assertEquals(0xFFEA00FF, engine.renderer.keyColor2);
		engine.onVisibilityChanged(true);
		assertEquals(0xff654321, engine.renderer.keyColor2);
		engine.onVisibilityChanged(false);
		prefs().edit().putBoolean("custom_color", false).commit();
		engine.onVisibilityChanged(true);
		assertEquals(0xFFEA00FF, engine.renderer.keyColor2);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
