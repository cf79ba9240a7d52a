package com.talvador.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/** Holds the checks that the checker starts in the background until check() runs them. */
	private final PausedExecutorService checks = new PausedExecutorService();

	@Before
	public void holdChecks() {
		// Installed before each test so every AsyncTask the checker starts is queued here instead
		// of running on its own thread.
		ShadowPausedAsyncTask.overrideExecutor(checks);
	}

	private void check(UpdateChecker checker) {
		// run() starts a check; runAll then executes the queued background part that talks to the
		// server.
		checker.run();
		checks.runAll();
	}

	/** Publishes one release on the stand-in update server. */
	private UpdateChecker publish(int build, int type, String pushApp) throws Exception {
		File releases = File.createTempFile("releases", ".txt");
		releases.deleteOnExit();
		// Fields are build, type, note, download URL, time, pushApp and package number; the server
		// drops the leading build and returns the rest only if that build is above the caller's
		// bn. A build of 193 answers nothing new and 194 answers this line, so the app asks with
		// bn=193.
		Files.writeString(releases.toPath(), build + "|||" + type + "|||Nexus Pro 1.3|||http://update.example/new.apk|||2026-12-01|||"
				+ pushApp + "|||" + build + "\n");
		// Kept in the field so the @After method can stop it and free the port for the next test.
		server = StandInServers.startUpdateServer(StandInServers.UPDATE_PORT, releases.toPath());
		return UpdateChecker.getInstance(app);
	}

	@After
	public void stop() {
		// Without this, checks scheduled by one test could still fire during the next.
		UpdateChecker.getInstance(app).setAutoCheck(false);
		if (server != null) {
			server.stop(0);
		}
	}

	private int notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aTipReleaseOpensTheUpdateDialogTwoMinutesAfterStart() throws Exception {
		publish(194, 1, "com.example.newapp").setAutoCheck(true);
		// 119 s is just short of the two-minute delay; the next 2 s pass it, which queues the
		// check that runAll then performs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		checks.runAll();
		Intent dialog = nextStarted();
		assertEquals(AlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertTrue(dialog.getStringExtra("msg").startsWith("Nexus Pro 1.3\n"));
		assertEquals("http://update.example/new.apk", dialog.getStringExtra("url"));

		AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, dialog).setup().get();
		// button1 is the dialog's positive button; it must start a VIEW intent for the download
		// URL and finish the dialog.
		activity.findViewById(android.R.id.button1).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://update.example/new.apk", view.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNotifyReleasePostsANotification() throws Exception {
		// Type 2 posts a notification and starts no activity, unlike type 1.
		check(publish(194, 2, "com.example.newapp"));
		assertEquals(1, notifications());
		assertNull(nextStarted());
	}

	@Test
	public void aServerThatDoesNotAnswerDoesNotHoldUpTheMainThread() throws Exception {
		// A bare socket on the update port accepts connections but never replies; it is closed
		// after 2 s from another thread, while run() must return within 1 s.
		try (ServerSocket silent = new ServerSocket(StandInServers.UPDATE_PORT, 1, InetAddress.getLoopbackAddress())) {
			Executors.newSingleThreadScheduledExecutor().schedule(() -> {
				silent.close();
				return null;
			}, 2, TimeUnit.SECONDS);
			long start = System.nanoTime();
			UpdateChecker.getInstance(app).run();
			assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
		}
	}

	@Test
	public void nothingNewerShowsNothing() throws Exception {
		check(publish(193, 1, "com.example.newapp"));
		assertNull(nextStarted());
		assertEquals(0, notifications());
	}

	@Test
	public void afterAnAnswerWithNothingNewerTheNextCheckIsHalfADayLater() throws Exception {
		publish(193, 1, "com.example.newapp").setAutoCheck(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// runAll returns how many queued tasks it ran: one check at two minutes, none ten minutes
		// later, one more twelve hours on.
		assertEquals(1, checks.runAll());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(0, checks.runAll());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(12));
		assertEquals(1, checks.runAll());
	}

	@Test
	public void theSamePackageIsAnnouncedAgainOnlyAfterTenMoreChecks() throws Exception {
		UpdateChecker checker = publish(194, 1, "com.example.newapp");
		checker.setAutoCheck(true);
		check(checker);
		assertTrue(nextStarted() != null);
		// The ten checks after an announcement stay silent for the same package; the eleventh
		// announces it again.
		for (int i = 0; i < 10; i++) {
			check(checker);
			assertNull(nextStarted());
		}
		check(checker);
		assertTrue(nextStarted() != null);
	}

	@Test
	public void installedOrOwnPackagesAreNotAnnounced() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		installed.applicationInfo = new ApplicationInfo();
		// Registered with the shadow package manager so the checker finds this package installed.
		shadowOf(app.getPackageManager()).installPackage(installed);
		check(publish(194, 1, "com.example.installed"));
		assertNull(nextStarted());
		// The first server is stopped before publishing again, because the next one binds the same
		// port.
		server.stop(0);
		// The app's own package name must not be announced either.
		check(publish(194, 1, app.getPackageName()));
		assertNull(nextStarted());
	}
}
