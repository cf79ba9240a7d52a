/*
 * Polls an update server and announces what it reports. setAutoCheck schedules run() on a Handler,
 * run() does the HTTP request in an AsyncTask, and onPostExecute queues the next run twelve hours
 * later. checkForUpdate parses a '|'-separated reply and, for a package other than this app that
 * isn't installed, starts AlertDialogActivity or posts a notification. One shared instance uses a
 * static context, and the last announced package is kept in shared preferences so that repeats can
 * be throttled.
 */
package com.talvador.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.go.livewallpaper.nexuspro.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;

public class UpdateChecker implements Runnable {

	private static UpdateChecker instance = null;
	private boolean autoCheck = false;
	/**
	 * Replaced by every non-null getInstance argument, so the first call must pass a non-null
	 * context before setAutoCheck or a check runs.
	 */
	protected static Context context;
	private boolean suppressed = false;
	/**
	 * Counts repeat announcements of the same package; setAutoCheck resets it to 0.
	 */
	private int retryCount;
	private NotificationManager notificationManager;
	/**
	 * A Handler made without a Looper binds to the creating thread, so the first getInstance call
	 * must happen on a thread with a Looper, normally the main thread.
	 */
	private final Handler handler = new Handler();
	private static final String[] serverUrls = {
			"https://update.example:8888/versions/check",
			"https://update-mirror.example:8888/versions/check"};

	public static UpdateChecker getInstance(Context context) {
		if (context != null)
			UpdateChecker.context = context;
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	public void setAutoCheck(boolean flag) {
		// This is the same file name that default shared preferences use; packageName is written
		// again on every call.
		SharedPreferences preference = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("packageName", context.getPackageName());
		editor.commit();
		
		retryCount = 0;
		if (!suppressed) {
			autoCheck = flag;
			if (autoCheck) {
				handler.removeCallbacks(this); // cancel running before scheduling
				// The first check runs 120,000 ms (two minutes) after auto-check is turned on;
				// removing the callback first leaves only one run pending.
				handler.postDelayed(this, 2 * 60 * 1000l);
			} else {
				handler.removeCallbacks(this);
			}
		}
	}

	@Override
	public void run() {
		// the check goes over the network, so it runs off the main thread; the next one is
		// scheduled once it is done
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				checkForUpdate();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				handler.removeCallbacks(UpdateChecker.this);
				// 24*60*60*1000/2 = 43,200,000 ms, or twelve hours. Removing the callback first
				// also drops the run that setAutoCheck queues during a check, so only this one
				// stays pending.
				handler.postDelayed(UpdateChecker.this, 24 * 60 * 60 * 1000l / 2);
			}
		}.execute();
	}

	private void checkForUpdate() {
		HttpURLConnection connection = null;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append(serverUrls[0]);
			// Build-Number
			buffer.append("?bn=");
			buffer.append(193);
			// App-Version
			buffer.append("&v=");
			buffer.append("1.2");
			
			URL url = new URL(buffer.toString());
			connection = (HttpURLConnection) url.openConnection();
			// The buffer is emptied and then reused to build the text shown to the user.
			buffer.delete(0, buffer.length());
			
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");

			int responseCode = connection.getResponseCode();
			// Any other response code leaves the preferences and retryCount unchanged.
			if (HttpURLConnection.HTTP_OK == responseCode) {
				DataInputStream dis = new DataInputStream(
						connection.getInputStream());
				InputStreamReader isr = new InputStreamReader(dis);
				byte[] bytes = readStream(isr);
				isr.close();
				dis.close();
				
				String response = new String(bytes,"UTF-8");
				
				// An empty reply makes charAt(0) throw, and the catch below absorbs it.
				char status = response.charAt(0);
				if ('1' <= status && '6' >= status) {
					// StringTokenizer treats each character of "|||" as a delimiter and skips
					// empty tokens, so "1|||a|||b|||c|||d|||e" yields six fields. A reply with
					// fewer than six fields throws, is caught, and shows nothing.
					StringTokenizer tokenizer = new StringTokenizer(
							response, "|||");

					// type is from [1~6]
					int type = Integer.parseInt(tokenizer.nextToken());
					String note = tokenizer.nextToken();
					String download = tokenizer.nextToken();
					String time = tokenizer.nextToken();
					String pushApp = tokenizer.nextToken();
					String packageNo = tokenizer.nextToken();

					buffer.append(note)
							.append('\n')
							.append("下载地址:").append(download).append("\n")
							.append("发布时间：").append(time).append('\n')
							.append("最新发布应用：").append(pushApp).append('\n')
							.append(packageNo);
					
					SharedPreferences preference = context.getSharedPreferences(context.getPackageName()+"_preferences",Context.MODE_PRIVATE);
					
					// An announcement of this app itself is ignored and isn't stored.
					if (!context.getPackageName().equals(pushApp)) {
						if(!isPackageInstalled(context,pushApp)){
							String pkgName = preference.getString("updatePackage", "");
							// For a repeat of the stored package, retryCount climbs from 1 to 10
							// over the next ten repeats, and the eleventh resets it and
							// dispatches, so one repeat in eleven is shown: about every 132 hours
							// at twelve-hour checks.
							if (!pkgName.equals("") && pkgName.equals(pushApp)) {
								// an already announced package is only shown again every few checks
								if (retryCount < 10) {
									retryCount += 1;
								} else {
									retryCount = 0;
									dispatchUpdate(context, type, buffer.toString(), download);
								}
							} else {
								dispatchUpdate(context, type, buffer.toString(), download);
							}
						}
						
						// Stored even when the package is installed, so its next announcement
						// counts as a repeat.
						SharedPreferences.Editor editor = preference.edit();
						editor.putString("updatePackage", pushApp);
						editor.commit();
					}
				} else {
					suppressed = false;
					// setAutoCheck also resets retryCount, and onPostExecute then replaces the
					// two-minute run it queues with the twelve-hour one.
					setAutoCheck(autoCheck); // reschedule according to the current auto-check setting
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.disconnect();
		}
	}

	private void dispatchUpdate(Context context, final int type,
			String message, String url) {
		// Only types 1 and 2 do anything; types 3 to 6 pass the status check but are dropped here.
		switch(type) {
			// tips
			case 1:
				// NEW_TASK is needed to start an activity from a context that may not be an
				// Activity.
				Intent intent = new Intent(context, AlertDialogActivity.class)
					.putExtra("msg", message)
					.putExtra("url", url)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			// notification only
			case 2:
				showNotification(url);
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds the body with '\n' after every line, whatever line endings the server sent.
	 */
	private byte[] readStream(InputStreamReader isr) throws IOException {
		byte[] bytes = null;
		StringBuffer buffer = new StringBuffer();
		BufferedReader bufferedReader = new BufferedReader(isr);
		try {
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				buffer.append(line).append("\n");
			}
			bytes = buffer.toString().getBytes();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bufferedReader.close();
		}

		return bytes;
	}

	@SuppressWarnings("deprecation")
	protected void showNotification(String url) {
		String tickerText = context.getResources().getString(R.string.update);
		String contentTitle = context.getResources().getString(R.string.tips);
		String contentText = context.getResources().getString(R.string.word);
		
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.stat_notify_marketplace_update, tickerText,
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, contentTitle, contentText,
				buildPendingIntent(url));
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1 makes a newer notification replace the earlier one, and auto-cancel
		// removes it once tapped.
		notificationManager.notify(1, notification);
	}

	private PendingIntent buildPendingIntent(String url) {
		// FLAG_CANCEL_CURRENT with request code 0 discards any earlier pending intent, so the
		// notification opens the newest url.
		return PendingIntent.getActivity(
				context,
				0,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// Packages with FLAG_SYSTEM set are skipped, so a system package with that name counts as
		// not installed.
		for(int i=0; i<packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			// filter out system application;
			if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if(pkgName.equals(packageInfo.packageName)) {
					installed = true;
					break;
				}
			}
		}
		return installed;
	}
	
}
