/*
 * Runs the live wallpaper. onCreate builds a LightsRenderer over the engine's surface and, in
 * preview, may open a launcher guide activity. Visibility changes start and stop the DrawRunnable
 * loop through the shared handler, the visible flag and the surfaceHolder field. Wallpaper offsets
 * become the renderer's scroll offset. Single taps and preference changes are passed on to the
 * renderer.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.go.livewallpaper.downloadGL.ComponentUtils;
import com.go.livewallpaper.downloadGL.GOLauncherInstallCheck;

class NexusProEngine extends android.service.wallpaper.WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnGestureListener {
	
	final NexusProWallpaperService service;
	/**
	 * Shared with DrawRunnable, which fills it when null and locks it to draw.
	 */
	SurfaceHolder surfaceHolder;
	
	LightsRenderer renderer;
	
	private com.talvador.control.UpdateChecker updateChecker = null;

	final Handler handler = new Handler();
	
	/**
	 * DrawRunnable reads this to decide whether to schedule the next frame.
	 */
	boolean visible = false;

	private GestureDetector gestureDetector;

	NexusProEngine(NexusProWallpaperService service) {
		// Engine is an inner class of WallpaperService, so the super constructor needs service as
		// its enclosing instance.
		service.super();
		this.service = service;
	}

	public void onCreate(SurfaceHolder surfaceholder) {
		super.onCreate(surfaceholder);
		// Runs only in the preview, using the "com.go.livewallpaper" preference file.
		if (isPreview()) {
			SharedPreferences preferences = service.getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE);
			boolean noMore = preferences.getBoolean("no_more", false); 
			boolean isSecond = preferences.getBoolean("isSecond", false);
			if(!GOLauncherInstallCheck.isInstalled(service)) {
				ComponentUtils.enableComponent(service.getApplicationContext(), service.getApplicationContext().getPackageName(), GOLauncherGuider.class.getName());
			}
			// The guide opens only when no_more and isSecond are both false and the launcher is
			// not installed.
			if (!noMore && !isSecond && !GOLauncherInstallCheck.isInstalled(service)) {
				Intent intent = new Intent(service, GOLauncherGuider.class);
				intent.putExtra("isSetting", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}
			// isSecond skips the guide once and is then cleared, so a later preview can show it
			// again.
			if (isSecond) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isSecond", false);
				editor.commit();
			}
		}

		gestureDetector = new GestureDetector(this);

		surfaceHolder = getSurfaceHolder();

		renderer = new LightsRenderer(service, surfaceHolder, 
				service.screenWidth, 
				service.screenHeight);
		renderer.initialize();
		// Replaces the one-screen-width offset that computeLayout set.
		renderer.setScrollOffset(0);
		
		// The update checker runs only outside the preview; onDestroy turns it off again.
		if (!isPreview()) {
			updateChecker = com.talvador.control.UpdateChecker.getInstance(service);
			updateChecker.setAutoCheck(true);
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(drawRunnable);
		renderer.preferences.unregisterOnSharedPreferenceChangeListener(this);
		if (!isPreview() && updateChecker != null) {
			updateChecker.setAutoCheck(false);
			updateChecker = null;
		}
	}
	
	/**
	 * Set after the first visible change, so the launcher check below runs once per engine.
	 */
	private boolean started = false;
	@Override
	public void onVisibilityChanged(boolean visible) {
		setTouchEventsEnabled(true);
		this.visible = visible;
		// Applies preference edits made while hidden, before the next frame is scheduled.
		renderer.syncPreferences();
		if (this.visible) {
			// Starts the loop; DrawRunnable keeps reposting itself while visible is true.
			handler.postDelayed(drawRunnable, 10L);

            if (!started) {
                // only the first time the wallpaper becomes visible
                if(!GOLauncherInstallCheck.isInstalled(service)) {
                    ComponentUtils.enableComponent(service.getApplicationContext(), service.getApplicationContext().getPackageName(), GOLauncherGuider.class.getName());
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.go.livewallpaper.action.hide_theme_icon");
                    intent.putExtra("isKillProcess", false);
                    intent.putExtra("thisPkgName", service.getPackageName());
                    service.sendBroadcast(intent);
                }
            }

            started = true;
		} else {
			// Removes the pending frame; DrawRunnable also stops reposting once visible is false.
			handler.removeCallbacks(drawRunnable);
		}
		super.onVisibilityChanged(visible);
	}

	@Override
	public void onTouchEvent(MotionEvent motionevent) {
		gestureDetector.onTouchEvent(motionevent);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		super.onSurfaceChanged(surfaceholder, format, width, height);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surfaceholder) {
		super.onSurfaceCreated(surfaceholder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surfaceholder) {
		// Cleared before removing callbacks, so a frame that is already running does not repost
		// itself.
		visible = false;
		handler.removeCallbacks(drawRunnable);
		super.onSurfaceDestroyed(surfaceholder);
	}

	/**
	 * Field initializers run before the constructor body, so this exists before any callback can
	 * use it.
	 */
	final Runnable drawRunnable = new DrawRunnable(this);

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int wallpaperWidth, int wallpaperHeight) {
		// Scales xOffset (0 to 1) by the extra parallax width. For example, 720 and 480 at xOffset
		// 0.5 give 120.
		renderer.setScrollOffset((service.parallaxWidth - service.screenWidth) * xOffset);
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, wallpaperWidth, wallpaperHeight);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key) {
		renderer.onPreferenceChanged(sharedpreferences, key);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionevent) {
		// Passes screen coordinates; the renderer adds the scroll offset itself.
		renderer.onTap(motionevent.getX(), motionevent.getY());
		return false;
	}
}
