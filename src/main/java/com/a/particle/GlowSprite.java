/*
 * Couples a light sprite with a glow animation. Making it visible picks a random radius and one of
 * four palette colours and starts a GlowParticle centred on the sprite, whose end resets the
 * sprite through SpriteResetListener. Drawing is split into a glow layer and a bitmap layer. Each
 * instance registers itself with the manager on construction.
 */
package com.a.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.go.livewallpaper.nexuspro.GlowConfig;
import com.go.livewallpaper.nexuspro.LightsRenderer;

public class GlowSprite extends BaseSprite {

	private int group;
	private LightsRenderer palette;
	int spriteId;
	public int kind;
	GlowParticle glow;
	SpriteManager manager;
	boolean active;

	public GlowSprite(LightsRenderer palette, SpriteManager manager, float x,
			float y, float width, float height, Bitmap bitmap, int kind,
			int group, int spriteId) {

		super(x, y, width, height, bitmap);
		this.palette = palette;
		this.manager = manager;
		reset(kind, group, spriteId);

		// Registered after reset so the manager sees the group; a group other than 0 or 1 is not
		// stored.
		this.manager.addSprite(this);
	}

	public void reset(int kind, int group, int spriteId) {
		this.kind = kind;
		this.group = group;
		this.spriteId = spriteId;
		glow = null;
		active = false;
	}

	public int getGroup() {
		return group;
	}

	public int getSpriteId() {
		return spriteId;
	}

	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);

		active = flag;

		if (flag) {
			float radius;
			// About one in ten picks retry until the radius is at most 70% of MAX_RADIUS; the rest
			// retry until it is at least 70%.
			if ((float) (Math.random() * 100) < 10) { // one in ten glows is small
				do {
					radius = (float) (GlowConfig.MIN_RADIUS + Math.random()
							* (GlowConfig.MAX_RADIUS - GlowConfig.MIN_RADIUS));
				} while (radius > GlowConfig.MAX_RADIUS * 0.7);
			} else {
				do {
					radius = (float) (GlowConfig.MIN_RADIUS + Math.random()
							* (GlowConfig.MAX_RADIUS - GlowConfig.MIN_RADIUS));
				} while (radius < GlowConfig.MAX_RADIUS * 0.7);
			}

			// colour selection.
			int innerColor = 0, outerColor = 0;
			// Each value 0 to 3 comes from 25 of the 100 outcomes, so the four palette colours are
			// equally likely.
			int colorChance = (int) (Math.random() * 100) % 4;
			if (colorChance == 0) {
				innerColor = palette.keyColor1;
				// Masking with 0xffffff keeps the colour but clears its alpha, so the gradient
				// fades to transparent at its edge.
				outerColor = palette.keyColor1 & 0xffffff;
			} else if (colorChance == 1) {
				innerColor = palette.keyColor2;
				outerColor = palette.keyColor2 & 0xffffff;
			} else if (colorChance == 2) {
				innerColor = palette.keyColor3;
				outerColor = palette.keyColor3 & 0xffffff;
			} else if (colorChance == 3) {
				innerColor = palette.keyColor4;
				outerColor = palette.keyColor4 & 0xffffff;
			}

			glow = new GlowParticle(x + width * 0.5f, y + height * 0.5f,
					radius, innerColor, outerColor);
			glow.setListener(new SpriteResetListener(this));
			// The glow centre is unshifted, so it is given the current offset to move with the
			// sprite.
			glow.setOffsetX(getOffsetX());
		} else {
			glow = null;
		}
	}

	public void drawLayer(Canvas canvas, Paint p, int layer) {
		if (layer == 1) { // layer 1 -- draw colourwash
			if (glow != null) {
				// Copies the glow's alpha to the overlay so the layer-2 overlay fades in step with
				// the glow.
				setAlpha(glow.getAlpha());
				glow.draw(canvas, p);
			}
		} else if (layer == 2) { // layer 2 -- draw lights
			super.draw(canvas, p, layer);
		}

	}

	@Override
	public void setOffsetX(float offset) {
		super.setOffsetX(offset);
		if (glow != null)
			glow.setOffsetX(offset);
	}

}
