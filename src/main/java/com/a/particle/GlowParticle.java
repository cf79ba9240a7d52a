/*
 * Animates one radial-gradient glow circle, blended in SCREEN mode, that fades in while growing,
 * holds at full size, then shrinks and fades out. Each draw call advances one frame. Once the
 * frame count passes the whole scaled cycle, the listener is told, so setListener must be called
 * before drawing.
 */
package com.a.particle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.go.livewallpaper.nexuspro.GlowConfig;

public class GlowParticle {
	public float x, y, maxRadius;
	public int innerColor, outerColor;
	private float radius;
	private float speed;
	private int alpha;
	private boolean finished;

	private int frame;
	private FinishListener listener;
	private float offsetX;

	public GlowParticle(float x, float y, float maxRadius, int innerColor,
			int outerColor) {
		setup(x, y, maxRadius, innerColor, outerColor);
	}

	public void setup(float x, float y, float maxRadius, int innerColor,
			int outerColor) {
		this.x = x;
		this.y = y;
		this.maxRadius = maxRadius;
		this.innerColor = innerColor;
		this.outerColor = outerColor;
		alpha = GlowConfig.START_ALPHA;
		finished = false;
		radius = GlowConfig.MIN_RADIUS;
		frame = 0;

		// Phase lengths are multiplied by speed, so larger glows animate longer; a maxRadius of
		// half MAX_RADIUS gives 0.5, raised to the 0.6 floor.
		speed = this.maxRadius / GlowConfig.MAX_RADIUS;
		if (speed < 0.6)
			speed = 0.6f;
	}

	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setOffsetX(float offset) {
		this.offsetX = offset;
	}

	public void draw(Canvas canvas, Paint p) {
		// A new shader is built each frame because the radius changes; the shared Paint keeps this
		// shader and blend mode afterwards.
		p.setShader(new RadialGradient(x - offsetX, y, radius, innerColor,
				outerColor, Shader.TileMode.MIRROR));
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		p.setAlpha(alpha);
		canvas.drawCircle(x - offsetX, y, radius, p);

		frame++;

		// grow, hold, then shrink; phase lengths scale with speed
		if (frame < (GlowConfig.LEAD_FRAMES + GlowConfig.GROW_FRAMES) * speed) {
			// Spreads a 255 alpha rise and the full radius over the scaled grow frames; lead
			// frames fall in this phase too, so both can overshoot and are clamped below.
			alpha += (255 / (GlowConfig.GROW_FRAMES * speed));
			radius += (this.maxRadius / (GlowConfig.GROW_FRAMES * speed));
		} else if (frame < (GlowConfig.LEAD_FRAMES + GlowConfig.GROW_FRAMES
				+ GlowConfig.HOLD_FRAMES) * speed) {
			alpha = 255;
			radius = maxRadius;
		} else if (frame < (GlowConfig.LEAD_FRAMES + GlowConfig.GROW_FRAMES
				+ GlowConfig.HOLD_FRAMES + GlowConfig.SHRINK_FRAMES) * speed) {
			alpha -= (speed * 255 / (GlowConfig.SHRINK_FRAMES * speed));
			radius -= (this.maxRadius / (GlowConfig.SHRINK_FRAMES * speed));
		}

		if (radius > maxRadius) {
			radius = maxRadius;
		}

		// Keeps the radius above zero, as RadialGradient requires.
		if (radius <= 0) {
			radius = 1;
		}

		if (alpha < 0)
			alpha = 0;
		if (alpha > 255)
			alpha = 255;

		// Fires on each draw past the cycle; the reset listener drops this particle, so it fires
		// once there.
		if (frame > (GlowConfig.LEAD_FRAMES + GlowConfig.GROW_FRAMES
				+ GlowConfig.HOLD_FRAMES + GlowConfig.SHRINK_FRAMES) * speed) {
			listener.onFinished();
		}
	}

}
