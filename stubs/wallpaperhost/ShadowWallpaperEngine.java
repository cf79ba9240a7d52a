package wallpaperhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's wallpaper host, which Robolectric does not have: it tells an engine
 * whether it runs in the picker's preview and gives it a SurfaceHolder whose canvas draws on a
 * screen-sized Bitmap. Listed in robolectric.properties; the engine itself is unchanged.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	private boolean preview;
	private ScreenHolder holder;

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	@Implementation
	protected boolean isPreview() {
		return preview;
	}

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		if (holder == null) {
			DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			holder = new ScreenHolder(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
		}
		return holder;
	}

	/** The screen: what the last posted frame left on it. */
	public Bitmap getScreen() {
		return ((ScreenHolder) getSurfaceHolder()).screen;
	}

	/** Frames posted since the engine got its holder. */
	public int getPostedFrames() {
		return ((ScreenHolder) getSurfaceHolder()).posted;
	}

	static class ScreenHolder implements SurfaceHolder {
		final Bitmap screen;
		final Canvas canvas;
		int posted;

		ScreenHolder(Bitmap screen) {
			this.screen = screen;
			this.canvas = new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas() {
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas c) {
			posted++;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
