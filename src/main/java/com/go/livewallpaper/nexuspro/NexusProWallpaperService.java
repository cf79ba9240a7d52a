/*
 * Wallpaper service that records the display size on each engine creation and keeps the newest
 * engine in a static field, which the settings screen reads.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

public class NexusProWallpaperService extends WallpaperService {

    public static NexusProEngine engine;
    int screenWidth;
    int screenHeight;
    float parallaxWidth;
    
    @Override
    public Engine onCreateEngine() {
    	Context mainContext = getApplicationContext();
        android.content.res.Resources currentResources = mainContext.getResources();
        DisplayMetrics displayMetrics = currentResources.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // 1.5 times the screen width: 720 pixels gives 1080.0.
        parallaxWidth = screenWidth * 1.5f;
        screenHeight = displayMetrics.heightPixels;

        engine = new NexusProEngine(this);
        return engine;
    }

}
