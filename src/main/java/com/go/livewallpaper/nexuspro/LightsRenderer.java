/*
 * Draws the wallpaper: a black background and two interleaved grids of rhombus sprites held by the
 * sprite manager, each sprite drawn in two layers. initialize must run before draw. It sets the
 * shared static sizes in WallpaperConfig, loads the key colors and both bitmaps, lays out the
 * grids and creates the sprites. The engine passes in scroll offsets, taps and preference changes,
 * and each frame may also fake a tap at a random spot. The key colors are defaults unless
 * custom_color is on, in which case they are read from saved preferences.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * This class implements the actual drawing.
 */
public class LightsRenderer {

	private Context context;
	private SurfaceHolder surfaceHolder;

	private float width;
	private float height;
	private float scaledWidth;
	/**
	 * Horizontal scroll in pixels. onTap adds it to screen x, and setScrollOffset passes it to
	 * every sprite.
	 */
	private float scrollOffset;

	/**
	 * The four key colors are kept in step with preferences by onPreferenceChanged and
	 * syncPreferences.
	 */
	public int keyColor1;

	public int keyColor2;

	public int keyColor3;

	public int keyColor4;
	
	public SharedPreferences preferences;


	/* sprite manager */
	private com.a.particle.SpriteManager lightManager;
	
	/**
	 * Running id given to each new sprite. It is reset in initialize and again in buildGrids.
	 */
	private int lightIndex;
	
	private float firstGridX;
	private float firstGridY;
	private float secondGridX;
	private float secondGridY;
	/**
	 * In the first grid the outer loop over firstGridRows steps x and the inner loop over
	 * firstGridCols steps y. In the second grid the roles are swapped.
	 */
	private int firstGridCols;
	private int firstGridRows;
	private int secondGridCols;
	private int secondGridRows;



	private Paint paint;
	
	private boolean customColor;
	
	private Bitmap rhombusBitmap;
	private Bitmap rhombusHitBitmap;
	

	/**
	 * LightsRenderer constructor.
	 * 
	 * @param context
	 *            Context used for resources and preferences.
	 * @param surfaceHolder
	 *            {@link SurfaceHolder} of the wallpaper engine.
	 * @param width
	 *            Phone width.
	 * @param height
	 *            Phone height.
	 */
	public LightsRenderer(Context context, SurfaceHolder surfaceHolder,
			float width, float height) {

		// Only the context and holder are checked; width and height are taken as given.
		if (context == null || surfaceHolder == null) {
			throw new IllegalArgumentException();
		}

		this.context = context;

		this.surfaceHolder = surfaceHolder;
		this.width = width;
		this.height = height;
		this.scaledWidth = width * 1.5f; /* add half a screen of scroll space */

		
		lightManager = new com.a.particle.SpriteManager(this);

		paint = new Paint();

		// The engine unregisters its preference listener through this public field.
		preferences = context.getSharedPreferences("com.go.livewallpaper.nexuspro_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Returns false if the sprite manager is missing, a bitmap fails to load, or grid building
	 * fails, but it still runs every remaining step.
	 */
	public boolean initialize() {
		boolean flag = true;
		
		if (lightManager != null) {
			lightManager.clearGroup(0);
		} else {
			flag = false; /* error */
		}
		
		
		if (paint == null) {
			paint = new Paint();
		}
		paint.setAntiAlias(true);
		
		// These shared statics are read by computeLayout and both grid builders, so they must be
		// set first. columnGap works out to 22 + 2 * 2 = 26.
		WallpaperConfig.rhombusHeight = 40f; /* image height */
		WallpaperConfig.rhombusWidth  = 46f; /* image width */
		WallpaperConfig.textHeight  = 22f;
		WallpaperConfig.rhombusGap = 2f;
		WallpaperConfig.columnGap = WallpaperConfig.textHeight + WallpaperConfig.rhombusGap * 2;
		
		WallpaperConfig.normalCount  = 50;
		WallpaperConfig.mediumCount = 200;
		WallpaperConfig.hotCount = 50;
		WallpaperConfig.beginIndex = 0;

		WallpaperConfig.cellCount = 3;

        WallpaperConfig.sweepCount = 5;
        WallpaperConfig.interval = 70;

		/* percent chance per frame that a random rhombus is tapped */
		WallpaperConfig.flashChance = 5;

        customColor = preferences.getBoolean("custom_color", false);

        loadKeyColors(customColor);

		/* sprite id counter */
		lightIndex = 0;
		
		rhombusBitmap = com.a.util.BitmapUtils.loadBitmap(context,
				 R.drawable.rhombus);
		if (rhombusBitmap == null) {
			flag = false;
		}

		rhombusHitBitmap = com.a.util.BitmapUtils.loadBitmap(context,
				R.drawable.rhombushit);
		if (rhombusHitBitmap == null) {
			flag = false;
		}

		/* layout initialize */
		computeLayout();

		/* create rhombuses */
		if (!buildGrids()) {
			flag = false;
		}



		return flag;
	}
	
	private boolean buildGrids() {
		// The second grid takes ids from 0 and the first continues after it. On a 480x800 screen
		// that gives 0 to 239, then 240 to 479.
		lightIndex = 0;

		if (!buildSecondGrid()) return false; /* must before first, use lightIndex */

		if (!buildFirstGrid()) return false;

		return true;
	}
	
	
	private boolean buildFirstGrid() {
		float x = firstGridX;
		float y = firstGridY;

		// Each outer pass builds one vertical column, stepping down by rhombusHeight + rhombusGap
		// = 42.
		for (int i = 0; i < firstGridRows; i++ ) {
			for (int j = 0; j < firstGridCols; j++) {

				com.a.particle.GlowSprite sprite = new com.a.particle.GlowSprite(this,
						lightManager,
						x, y,
						WallpaperConfig.rhombusWidth,
						WallpaperConfig.rhombusHeight,
						rhombusBitmap,
						0,
						0,
						lightIndex);

				sprite.setBitmap(rhombusHitBitmap, 1);

				lightIndex++;

				/* first grid runs downwards within a column */
				y += WallpaperConfig.rhombusHeight + WallpaperConfig.rhombusGap;
			}

			// The next column steps right by 46 + 26 = 72 and starts again at the top.
			x += WallpaperConfig.rhombusWidth + WallpaperConfig.columnGap;
			y = firstGridY;
		}
		
		return true;
	}
	
	private boolean buildSecondGrid() {
		float x = secondGridX;
		float y = secondGridY;

		for (int i = 0; i < secondGridRows; i++ ) {

			for (int j = 0; j < secondGridCols; j++) {

				com.a.particle.GlowSprite sprite = new com.a.particle.GlowSprite(this,
						lightManager,
						x, y,
						WallpaperConfig.rhombusWidth,
						WallpaperConfig.rhombusHeight,
						rhombusBitmap,
						0,
						1,
						lightIndex);

				sprite.setBitmap(rhombusHitBitmap, 1);

				lightIndex++;

				/* second grid runs to the right within a row */
				x += WallpaperConfig.rhombusWidth + WallpaperConfig.columnGap;
			}

			x = secondGridX;
			y += WallpaperConfig.rhombusHeight + WallpaperConfig.rhombusGap;
		}
		
		return true;
	}
	
	
	private void computeLayout() {
		
		// For 480x800, scaledWidth is 720. That gives firstGridCols = (int)(800 / 42) + 1 = 20 and
		// secondGridCols = (int)(720 / 72) + 2 = 12.
		firstGridCols = (int)(height / (WallpaperConfig.rhombusHeight + WallpaperConfig.rhombusGap)) + 1;
		secondGridCols = (int)(scaledWidth / (WallpaperConfig.rhombusWidth + WallpaperConfig.columnGap)) + 2;

		// Centers a span of 12 rhombuses across scaledWidth: (720 - (11 * 46 + 10 * 26)) / 2 =
		// -23.
		firstGridX = (scaledWidth - ((secondGridCols - 1) * WallpaperConfig.rhombusWidth + (secondGridCols - 2) * WallpaperConfig.columnGap)) * 0.5f;
		firstGridY = 0;
		// In the example, -23 + (-46 + 12 - 2) = -59. The next line shifts the second grid up by
		// half a step, to -21.
		secondGridX = firstGridX + (-WallpaperConfig.rhombusWidth + (WallpaperConfig.rhombusWidth - WallpaperConfig.textHeight)*0.5f - WallpaperConfig.rhombusGap);
		secondGridY = firstGridY + (-((WallpaperConfig.rhombusGap + WallpaperConfig.rhombusHeight) * 0.5f));

		// In the example, the first grid becomes 12 columns of 20 and the second becomes 20 rows
		// of 12, or 480 sprites in all.
		firstGridRows = secondGridCols;
		secondGridRows = firstGridCols;


		// Starts one screen width in; the engine sets it to 0 right after initialize.
		scrollOffset = width;
	}
	
	/**
	 * Stores the offset and passes it to every sprite in groups 0 and 1. Without a manager, only
	 * the field changes.
	 */
	public void setScrollOffset(float offset) {
		scrollOffset = offset;

		com.a.particle.GlowSprite sprite;
		ArrayList< com.a.particle.GlowSprite > list;

		int count;
		
		if (lightManager != null) {
			/* 1. lights group 0 */
			list = (ArrayList< com.a.particle.GlowSprite >) lightManager
					.getGroup(0);
			if (list != null) {
				count = list.size();
				for (int i = 0; i < count; i++) {
					sprite = list.get(i);
					sprite.setOffsetX(scrollOffset);
				}
			}
			
			
			/* 2. lights group 1 */
			list = (ArrayList< com.a.particle.GlowSprite >) lightManager
					.getGroup(1);
			if (list != null) {
				count = list.size();
				for (int i = 0; i < count; i++) {
					sprite = list.get(i);
					sprite.setOffsetX(scrollOffset);
				}
			}
		}
		
	}
	

	public void draw(Canvas c) {

		if (c == null) {
			throw new IllegalArgumentException();
		}
		
		float x;
		float y;

        /* now and then, tap a random rhombus */
        if (  Math.random() * 100.0 < WallpaperConfig.flashChance ) {
            // With flashChance 5, this runs on about 5 of every 100 frames. Each loop redraws
            // until the value lies in [0.2, 0.8], so the fake tap lands in the middle 60% of each
            // axis.
            for(;;) {
                x = (float) Math.random();
                if (x >= 0.2f && x <= 0.8f) break;
            }
            // Converted to screen pixels, so onTap adds the scroll offset just as it does for a
            // real touch.
            x *= width;

            for(;;) {
                y = (float) Math.random();
                if (y >= 0.2f && y <= 0.8f) break;
            }
            y *= height;

            onTap(x, y);
        }


		/* background */
		c.drawColor(0xff000000);


		// Layer 1 of every sprite in both groups is drawn before any layer 2, so all layer-2
		// images sit on top.
		drawLightLayer(c, 1);

		drawLightLayer(c, 2);

	}
	
	private void drawLightLayer(Canvas c, int layer) {
		com.a.particle.GlowSprite sprite;
		ArrayList< com.a.particle.GlowSprite > list;
		int count;


		// Draws group 0 and then group 1 for the requested layer.
		if (lightManager != null) {
			/*1. lights */
			list = (ArrayList< com.a.particle.GlowSprite >)lightManager.getGroup(0);
			if (list != null) {
				count = list.size();
				for (int i = 0; i < count; i++) {
					sprite = list.get(i);
					sprite.drawLayer(c, paint, layer);
				}
			}

            list = (ArrayList< com.a.particle.GlowSprite >)lightManager.getGroup(1);
            if (list != null) {
                count = list.size();
                for (int i = 0; i < count; i++) {
                    sprite = list.get(i);
                    sprite.drawLayer(c, paint, layer);
                }
            }
		}
	}



	public boolean onTap(float x, float y) {

		// Converts screen x to grid x; y is not scrolled.
		float newX = scrollOffset + x;


		if (lightManager != null) {
			// Whatever sprite the manager returns for that point is made visible.
			com.a.particle.GlowSprite sprite = lightManager.hitSprite(newX, y);
			if (sprite != null) {
				sprite.setVisible(true);
			} 
		}
		

		// Always returns false.
		return false;
	}
	
	
	public void onPreferenceChanged(SharedPreferences prefs, String key) {
        // Light Num
        if (key.equals("light_nums")) {
            // Uses 3 active lights when no value is saved.
            int lightNum = prefs.getInt("light_nums",3);
            lightManager.setMaxActive(lightNum);
        } else if (key.equals("custom_color")) {
            // Switching custom_color reloads all four colors. Single color keys are ignored while
            // it is off, so the defaults stay in place.
            customColor = prefs.getBoolean("custom_color", false);
            loadKeyColors(customColor);
        } else if (customColor && key.equals("key_color1")) {
            keyColor1 = prefs.getInt("key_color1", def_key_color1);
        } else if (customColor && key.equals("key_color2")) {
            keyColor2 = prefs.getInt("key_color2", def_key_color2);
        } else if (customColor && key.equals("key_color3")) {
            keyColor3 = prefs.getInt("key_color3", def_key_color3);
        } else if (customColor && key.equals("key_color4")) {
            keyColor4 = prefs.getInt("key_color4", def_key_color4);
        }
	}


    /**
     * Reads every watched preference, applies the differences and returns true if any value
     * changed. The engine calls it on each visibility change.
     */
    public boolean syncPreferences() {

        boolean changed = false;

        int lightNum = preferences.getInt("light_nums",3);

        if (lightManager.getMaxActive() != lightNum) {
            changed = true;
            lightManager.setMaxActive(lightNum);
        }


        boolean prefCustom = preferences.getBoolean("custom_color", false);
        // Reloading here means that, when custom was just switched on, the per-color checks below
        // find matching values.
        if (prefCustom != customColor) {
            customColor = prefCustom;
            loadKeyColors(customColor);
            changed = true;
        }

        if (customColor) {
            int prefColor1 = preferences.getInt("key_color1", def_key_color1);
            if (prefColor1 != keyColor1) {
                changed = true;
                keyColor1 = prefColor1;
            }

            int prefColor2 = preferences.getInt("key_color2", def_key_color2);
            if (prefColor2 != keyColor2) {
                changed = true;
                keyColor2 = prefColor2;
            }

            int prefColor3 = preferences.getInt("key_color3", def_key_color3);
            if (prefColor3 != keyColor3) {
                changed = true;
                keyColor3 = prefColor3;
            }


            int prefColor4 = preferences.getInt("key_color4", def_key_color4);
            if (prefColor4 != keyColor4) {
                changed = true;
                keyColor4 = prefColor4;
            }


        }

        return changed;
    }

    private final static int def_key_color1 = 0xFFFFCC00;
    private final static int def_key_color2 = 0xFFEA00FF;
    private final static int def_key_color3 = 0xFF66FF00;
    private final static int def_key_color4 = 0xFF00A0FF;

    /**
     * When custom is on, each saved color is read, falling back to its default if absent.
     */
    private void loadKeyColors(boolean custom) {
        if (custom) {
            keyColor1 = preferences.getInt("key_color1", def_key_color1);
            keyColor2 = preferences.getInt("key_color2", def_key_color2);
            keyColor3 = preferences.getInt("key_color3", def_key_color3);
            keyColor4 = preferences.getInt("key_color4", def_key_color4);
        } else {
            keyColor1 = def_key_color1;
            keyColor2 = def_key_color2;
            keyColor3 = def_key_color3;
            keyColor4 = def_key_color4;
        }
    }
}
