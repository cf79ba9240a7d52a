/*
 * Checks SpriteManager's rules on GlowSprites of a LightsRenderer with a 320×470 surface. It
 * covers how many sprites may be lit at once, whether a finished glow frees its sprite, and which
 * sprite a point hits. A press goes through hitSprite and setVisible, as a tap does.
 */
package com.a.particle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.go.livewallpaper.nexuspro.LightsRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {
	private final LightsRenderer renderer = new LightsRenderer(RuntimeEnvironment.getApplication(),
			new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), 320, 470);
	private final SpriteManager manager = new SpriteManager(renderer);

	/**
	 * Each sprite covers 20×20 px from (x, y), which the edge checks rely on.
	 */
	private GlowSprite sprite(float x, float y, int group, int id) {
		return new GlowSprite(renderer, manager, x, y, 20, 20, null, 0, group, id);
	}

	/** Presses the sprite under the point as a tap does. */
	private GlowSprite press(float x, float y) {
		GlowSprite hit = manager.hitSprite(x, y);
		if (hit != null) {
			hit.setVisible(true);
		}
		return hit;
	}

	@Test
	public void pressesPastTheCapReleaseTheOldest() {
		// With a cap of 2, a and b light first, and pressing a again misses. Then c lights and
		// drops a. Pressing a once more lights it and drops b, the oldest left.
		GlowSprite a = sprite(0, 0, 0, 0), b = sprite(30, 0, 0, 1), c = sprite(60, 0, 0, 2);
		manager.setMaxActive(2);
		assertSame(a, press(5, 5));
		assertSame(b, press(35, 5));
		assertNull(press(5, 5)); // already lit
		assertSame(c, press(65, 5));
		assertFalse(a.active);
		assertTrue(b.active && c.active);
		assertSame(a, press(5, 5)); // a's slot was freed, b is now the oldest
		assertFalse(b.active);
	}

	@Test
	public void theGlowsEndReleasesItsSprite() {
		GlowSprite a = sprite(0, 0, 0, 0);
		manager.setMaxActive(1);
		press(5, 5);
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		int frames = 0;
		// The 1000-frame bound stops the loop if the glow never ends.
		while (a.active && frames < 1000) {
			a.drawLayer(canvas, new Paint(), 1);
			frames++;
		}
		// 150 configured frames, scaled by the glow's size (at least 0.6 of them)
		assertTrue("" + frames, frames >= 90 && frames <= 152);
		assertNull(a.glow);
		assertSame(a, press(5, 5));
	}

	@Test
	public void hitTestIncludesTopLeftEdgesAndPrefersTheSecondGrid() {
		GlowSprite low = sprite(10, 10, 0, 0);
		manager.setMaxActive(10);
		// The low sprite covers x and y from 10 up to, but not including, 30.
		assertNull(press(30, 15)); // right edge is outside
		assertNull(press(15, 30)); // bottom edge is outside
		GlowSprite high = sprite(20, 20, 1, 1);
		assertSame(high, press(25, 25)); // where both overlap
		assertSame(low, press(10, 10));
	}
}
