/*
 * Draws one frame of the wallpaper and schedules the next. On its first run it only fetches the
 * engine's surface holder. Later runs lock a canvas, let the renderer draw, and post the canvas.
 * It then reposts itself 10 ms later for as long as the engine is visible.
 */
package com.go.livewallpaper.nexuspro;

import android.graphics.Canvas;

class DrawRunnable implements Runnable {
	
	final NexusProEngine engine;
	
	DrawRunnable(NexusProEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		Canvas canvas = null;
		try {

			if (engine.surfaceHolder == null) {
				
				engine.surfaceHolder = engine.getSurfaceHolder();
				
			} else {
				canvas = engine.surfaceHolder.lockCanvas();
				if (canvas != null) {
					engine.renderer.draw(canvas);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				engine.surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		
		// Removing before reposting leaves at most one pending copy on the handler.
		engine.handler.removeCallbacks(engine.drawRunnable);
		if (engine.visible) {
			engine.handler.postDelayed(engine.drawRunnable, 10L);
		}
		
	}

}
