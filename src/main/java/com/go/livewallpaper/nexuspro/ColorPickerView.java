/*
 * Draws a color picker: a hue ring, a center swatch in the current color, and a bar below that
 * runs from black through the current color to white. The selected color lives in centerPaint, and
 * onDraw copies it into the middle of barColors. Touching the ring picks a hue. Touching the bar
 * blends the current color toward black or white. A gesture that both starts and ends on the
 * center swatch reports the color to the listener. The pressed, centerPressed and gradientDirty
 * flags carry state from onTouchEvent to onDraw.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view representing a simple color picker.
 */
class ColorPickerView extends View
{
	/**
	 * Seven stops whose first and last are equal, so the sweep wraps without a seam and
	 * interpolateColor splits unit 0..1 into six equal segments.
	 */
	private final int[] hueColors;
	private OnColorSelectedListener listener;	
	private Paint huePaint, centerPaint, barPaint;
	/**
	 * pressed means the gesture began on the center swatch, centerPressed means the finger is on
	 * it now, and gradientDirty lets onDraw rebuild the bar from the current color.
	 */
	private boolean pressed, centerPressed, gradientDirty;
	/**
	 * Holds black, the current color and white. Index 1 is overwritten in onDraw and read when a
	 * bar touch blends colors.
	 */
	private int[] barColors;
		
    /**
     * Create a color picker view.
     * 
     * @param context Current context
     * @param listener The OnColorSelectedListener that will be notified
     * @param color The initial color
     */
    ColorPickerView(Context context, OnColorSelectedListener listener, int color)
    {
        super(context);
        this.listener = listener;

		hueColors = new int[] { 0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000 };

        // Centered at the origin because onDraw translates the canvas to the view center before
        // drawing.
        Shader s = new SweepGradient(0, 0, hueColors, null);
        
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setShader(s);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setStrokeWidth(55);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(color);
        centerPaint.setStrokeWidth(5);

		barColors = new int[] { 0xff000000, color, 0xffffffff };
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(10);

        gradientDirty = true;
    }

	/**
	 * Get the current selected color.
	 * 
	 * @return The current color
	 */
	public int getCenterColor() {
		return centerPaint.getColor();
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	// 100 - 55 / 2 = 72.5, so the 55 px stroke spans radii 45 to 100 and fits the 200 px
    	// width.
    	float r = CENTER_X-huePaint.getStrokeWidth()*0.5f;

		canvas.translate(CENTER_X, CENTER_Y);

		int color = centerPaint.getColor();

		// This is false only in the frame right after a bar touch, so the bar keeps its old middle
		// color while the finger drags along it; rebuilding it would move the blend source on
		// every move.
		if (gradientDirty) {
			barColors[1] = color;
			Shader s = new LinearGradient(-CENTER_X, 0, CENTER_X, 0, barColors,null, Shader.TileMode.CLAMP);
			barPaint.setShader(s);
		}

		canvas.drawOval(new RectF(-r, -r, r, r), huePaint);
		canvas.drawCircle(0, 0, CENTER_RADIUS, centerPaint);

		// Spans y 110 to 130 from the center, matching the bar test in onTouchEvent. CENTER_X
		// stands in for y here, which gives the same numbers because both constants are 100.
		canvas.drawRect(new RectF(-CENTER_X, CENTER_X + 10, CENTER_X, CENTER_X+30), barPaint);

        // Outlines the swatch at full opacity while the finger is still on it and at half when it
        // has moved off. It then restores the fill style, and setColor also restores the alpha
        // that setAlpha changed.
        if (pressed) {
            centerPaint.setStyle(Paint.Style.STROKE);
            if (centerPressed)
            	centerPaint.setAlpha(0xFF);
            else
            	centerPaint.setAlpha(0x80);
            canvas.drawCircle(0, 0, CENTER_RADIUS + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(color);
        }
        // Set again after every frame, so only the one frame directly after a bar touch keeps the
        // old bar.
        gradientDirty = true;
    }

    private static final int CENTER_X = 100;
    private static final int CENTER_Y = 100;
    private static final int CENTER_RADIUS = 30;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 px wide for the ring, plus 50 px of height for the bar below it.
        setMeasuredDimension(CENTER_X*2, CENTER_Y*2+50);
    }
    
    private int lerpChannel(int c1, int c2, float fraction)
    {
		// Rounds the scaled difference. For example, going from 255 to 0 at fraction 0.5 gives
		// round(-127.5) + 255 = 128.
		return Math.round((c2 - c1) * fraction) + c1;
    }

    private int interpolateColor(int[] colors, float unit) {
		if (unit <= 0)
			return colors[0];
					
		if (unit >= 1)
			return colors[colors.length - 1];

		// With seven stops and unit 0.25: p = 1.5, i = 1 and the fraction is 0.5, which blends
		// stops 1 and 2 halfway to 0xff8000ff. The bounds checks above keep i + 1 inside the
		// array.
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		// now p is just the fractional part [0...1) and i is the index
		int c0 = colors[i];
		int c1 = colors[i + 1];
		
		int a = lerpChannel(Color.alpha(c0), Color.alpha(c1), p);
		int r = lerpChannel(Color.red(c0), Color.red(c1), p);
		int g = lerpChannel(Color.green(c0), Color.green(c1), p);
		int b = lerpChannel(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}  
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;
        // The distance is taken after shifting to the center, so it is the radius from the swatch
        // center.
        boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	pressed = inCenter;
            	if (pressed) {
            		centerPressed = true;
            		invalidate();
            		break;
            	}
            	// a press outside the center is handled like a move
            case MotionEvent.ACTION_MOVE:
            	if (pressed) {
            		if( centerPressed != inCenter) {
	            		centerPressed = inCenter;
	            		invalidate();
            		}
            	} else {
					// Inside the bar, the left half blends black to the current color with f = (x
					// + 100) / 100, so x = -50 gives 0.5. The right half blends toward white with
					// f = x / 100.
					if (x >= -CENTER_X && x <= CENTER_X && y <= CENTER_Y + 30 && y >= CENTER_Y+10) {
						int c0,c1;
						float f;

						if(x < 0) {
							c0 = this.barColors[0];
							c1 = this.barColors[1];
							f = (x + CENTER_X) / CENTER_X;
						} else {
							c0 = this.barColors[1];
							c1 = this.barColors[2];
							f = x / CENTER_X;
						}

						int a = lerpChannel(Color.alpha(c0), Color.alpha(c1), f);
						int r = lerpChannel(Color.red(c0), Color.red(c1), f);
						int g = lerpChannel(Color.green(c0), Color.green(c1), f);
						int b = lerpChannel(Color.blue(c0), Color.blue(c1), f);

						int color = Color.argb(a, r, g, b);

						centerPaint.setColor(color);
						gradientDirty = false;
						invalidate();
					} else if (Math.sqrt(x * x + y * y) <= CENTER_X) {
						float angle = (float) Math.atan2(y, x);
						// need to turn angle [-PI ... PI] into unit [0....1]
						float unit = angle / 6.283185f;
						// atan2 returns a value in [-π, π], so dividing by 2π gives [-0.5, 0.5].
						// Adding 1 to negative values maps this onto [0, 1); for example, -π/2
						// becomes 0.75.
						if (unit < 0) {
							unit += 1;
						}
						centerPaint.setColor(interpolateColor(hueColors, unit));
						invalidate();
					}
				}
            	break;
            case MotionEvent.ACTION_UP:
            	// A color is reported only when the gesture began on the center and also ends
            	// there. Either way, the pressed outline is cleared.
            	if (pressed) {
            		if (inCenter) {
						listener.onColorSelected(centerPaint.getColor());
            		}
            		pressed = false;
            		invalidate();
            	}
            	break;
        }

        // Always returns true, so the view keeps receiving the moves and the release of every
        // gesture.
        return true;
    }
}
