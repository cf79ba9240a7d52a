/*
 * Image view for a page indicator that can also draw the page number, pageIndex + 1, in
 * translucent black anti-aliased text. Text is drawn only while drawMode is 1 and
 * ScreenIndicator.indicatorStyle equals "Numeric Style". centerText reads the view's width and
 * height, so it must run after layout to set the position onDraw uses.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.go.livewallpaper.nexuspro.R;

public class NumericIndicatorView extends ImageView {

	private Paint paint;
	public int pageIndex;
	private float textX;
	private float textY;
	private int drawMode = 1;
	public NumericIndicatorView(Context context) {
		super(context);
		final Resources resources = getResources();
		paint = new Paint();
		paint.setTextSize(resources
				.getDimensionPixelSize(R.dimen.indicator_numeric_textsize));
		paint.setColor(0xb3000000);
		paint.setAntiAlias(true);
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawMode == 1 && ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
			canvas.drawText(Integer.toString(pageIndex + 1), textX, textY,
					paint);
		}
	}

	public void centerText() {
		
		if (ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
			
			// For pageIndex 0 the string measured is "2"; otherwise it is the same number onDraw
			// draws.
			int current = pageIndex == 0 ? 2 : pageIndex + 1;
			final String text = Integer.toString(current);
			Rect bound = new Rect();
			paint.getTextBounds(text, 0, text.length(), bound);
			// The division is done on ints before the float store: width 100 and text width 21
			// give 39.
			textX = (getWidth() - (bound.right - bound.left)) / 2;
			int height = this.getHeight();
			textY = (bound.bottom - bound.top + height) / 2;
		}
	}
	public void setDrawMode(int mode) {
		drawMode = mode;
	}
}
