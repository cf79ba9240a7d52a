/*
 * Holds a rectangular bitmap sprite with an optional overlay bitmap and draws both into a
 * rectangle shifted left by a horizontal offset. The base bitmap is drawn opaque whenever it is
 * set, while the overlay is drawn only while the sprite is visible, at the sprite's alpha.
 */
package com.a.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BaseSprite {
	public float x, y, width, height;
	public Rect bounds;
	private Bitmap bitmap;
	private Bitmap overlayBitmap;
	private boolean visible;
	private int alpha;
	/**
	 * Subtracted from x whenever bounds are computed; setup does not reset it, so a reused sprite
	 * keeps its earlier offset.
	 */
	private float offsetX;

	public BaseSprite(float x, float y, float width, float height, Bitmap bitmap) {

		setup(x, y, width, height, bitmap);
	}

	public void setup(float x, float y, float width, float height, Bitmap bitmap) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
		this.overlayBitmap = null;
		// New or re-set sprites start hidden, with an overlay alpha of 100 out of 255.
		alpha = 100;
		visible = false;
		// Example: x 50, offsetX 20 and width 10 give left 30 and right 40; fractions are dropped
		// by the int casts.
		this.bounds = new Rect((int) (this.x - offsetX), (int) this.y,
				(int) (this.x - offsetX + this.width),
				(int) (this.y + this.height));
	}

	public void setVisible(boolean flag) {
		visible = flag;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/*
	 * When you want to switch the position(x) of the sprite but think of it as
	 * invariant
	 */
	public void setOffsetX(float offset) {
		this.offsetX = offset;
	}

	public float getOffsetX() {
		return this.offsetX;
	}

	public void setBitmap(Bitmap bitmap, int bitmapType) {
		// Any other type value leaves both bitmaps unchanged.
		if ((bitmapType == 0) || (bitmapType == 1)) {
			if (bitmapType == 0) // 0 -> Bottom layer bitmap
				this.bitmap = bitmap;
			else if (bitmapType == 1) // 1-> Top layer bitmap
				this.overlayBitmap = bitmap;
		}
	}

	public void draw(Canvas canvas, Paint p, int layer) {
		if (canvas == null || p == null)
			throw new IllegalArgumentException();

		// Reset colour shader effect..
		p.setShader(null);

		if (visible) {
			bounds.set((int) (x - offsetX), (int) y,
					(int) (x - offsetX + width), (int) (y + height));
			// Clears any blend mode and alpha left on the shared Paint so the base bitmap draws
			// opaque.
			p.setXfermode(null);
			p.setAlpha(255);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, bounds, p);
			}

			p.setAlpha(alpha);

			if (overlayBitmap != null) {
				canvas.drawBitmap(overlayBitmap, null, bounds, p);
			}

		} else {
			p.setXfermode(null);
			p.setAlpha(255);
			if (bitmap != null) {
				bounds.set((int) (x - offsetX), (int) y,
						(int) (x - offsetX + width), (int) (y + height));
				canvas.drawBitmap(bitmap, null, bounds, p);
			}
		}
	}

}
