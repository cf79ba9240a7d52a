/*
 * Runs the wallpaper, the update check and the app icon inside Robolectric, reaching the app only
 * through its public entry points and printing each outcome. The engine is driven in the order the
 * system uses: create, then surface, then visible. Time on the paused main looper moves only when
 * runFor advances it, so drawing, taps and delayed checks happen at chosen moments. Work on other
 * threads gets real time through sleeping polls, and each poll stops early once a result shows up.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.Button;

import com.go.livewallpaper.downloadGL.GLDownloader;
import com.go.livewallpaper.nexuspro.MyThemes;
import com.go.livewallpaper.nexuspro.NexusProWallpaperService;
import com.go.livewallpaper.nexuspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import wallpaperhost.ShadowWallpaperEngine;

/**
 * Does the phone's part, and no more, for the app: picks the wallpaper, taps and scrolls it, saves
 * the screen to target/wallpaper.png, hides it until the update check has run, then opens the
 * app's icon. Taps: -Dtaps="x,y;x,y" (screen pixels). See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WallpaperExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);

		NexusProWallpaperService service = Robolectric.buildService(NexusProWallpaperService.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		// The shadow counts the frames posted to the surface and keeps the drawn screen, which the
		// frame count and the saved PNG read.
		ShadowWallpaperEngine host = Shadow.extract(engine);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		runFor(500);
		System.out.println("wallpaper: shown, " + host.getPostedFrames() + " frames drawn");

		// Each point is "x,y" and points are split on ";". With no taps property, the defaults hit
		// the centre of the 480×800 screen and a point a quarter of the way in. A malformed point
		// stops the run with a parse or index exception.
		for (String point : System.getProperty("taps", "240,400;120,200").split(";")) {
			String[] xy = point.split(",");
			tap(engine, Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			System.out.println("wallpaper: tapped " + point.trim());
			runFor(20);
		}
		runFor(200);
		save(host.getScreen(), new File("target/wallpaper.png"));
		System.out.println("wallpaper: screen written to target/wallpaper.png");

		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 480, 800);
		runFor(100);
		System.out.println("wallpaper: home screen scrolled to the middle");

		engine.onVisibilityChanged(false);
		// Keeps the wallpaper hidden for 121,000 ms of looper time (2 × 60 × 1000 + 1000). It then
		// waits up to 50 × 100 ms of real time for an activity start or a notification;
		// getNextStartedActivity takes each intent off the queue.
		runFor(2 * 60 * 1000 + 1000);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent announced = null;
		for (int i = 0; i < 50 && announced == null && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(100);
			announced = shadowApp.getNextStartedActivity();
		}
		System.out.println("update check: started " + describe(announced)
				+ ", notifications " + shadowOf(notifications).getAllNotifications().size());

		ActivityController<MyThemes> themes = Robolectric.buildActivity(MyThemes.class).setup();
		// With the launcher installed, setting MyThemes up starts the next screen at once and the
		// run ends here; otherwise the download prompt stays.
		Intent started = shadowApp.getNextStartedActivity();
		if (started != null) {
			System.out.println("app icon: launcher installed, started " + describe(started));
			return;
		}
		Button download = themes.get().findViewById(R.id.download);
		System.out.println("app icon: download prompt shown, button reads \"" + download.getText() + "\"");
		// The icon's thread broadcasts only after about three seconds, so 3.5 s pass before the
		// broadcasts are listed.
		Thread.sleep(3500);
		for (Intent broadcast : shadowApp.getBroadcastIntents()) {
			System.out.println("app icon: broadcast " + broadcast.getAction());
		}
		download.performClick();
		// Polls up to 100 × 100 ms. Idling the main looper each time runs the install request that
		// the downloader posts there.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowApp.getNextStartedActivity();
		}
		System.out.println("app icon: Download fetched " + GLDownloader.getFile().length() + " bytes, started "
				+ describe(started));
	}

	private static void tap(WallpaperService.Engine engine, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		engine.onTouchEvent(down);
		engine.onTouchEvent(up);
	}

	/**
	 * Runs every main-looper task that falls due within the span and moves the looper clock
	 * forward by it.
	 */
	private static void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String describe(Intent intent) {
		if (intent == null) {
			return "nothing";
		}
		// Gives the component's short class name if set, else the action, then the data URI and
		// the "msg" extra with newlines turned to spaces, so each result prints on one line.
		return (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction())
				+ (intent.getData() != null ? " " + intent.getData() : "")
				+ (intent.getStringExtra("msg") != null ? " \"" + intent.getStringExtra("msg").replace('\n', ' ') + "\"" : "");
	}

	private static void save(Bitmap screen, File file) throws Exception {
		// Creates target/ if needed. PNG is lossless, so the quality value of 100 has no effect.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
