/*
 * Downloads the launcher package over HTTP on a new thread into download/launcher.apk under
 * external storage. It then posts an ACTION_VIEW intent with the package MIME type to the main
 * thread, so the system installer opens the file. When the file already exists, the download is
 * skipped and only the install is requested. A failed download requests nothing.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the launcher package into a fixed file on external storage, then asks the system to
 * install it. An already downloaded package goes straight to the install.
 */
public class GLDownloader implements Runnable {
	private static final String DOWNLOAD_URL = "https://launcher-download.example:8889/launcher.apk"; //$NON-NLS-1$
	private static final String APK_MIME = "application/vnd.android.package-archive"; //$NON-NLS-1$

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GLDownloader(Context context) {
		// Keeps the application context, because the install is started after the calling screen
		// may have finished.
		this.context = context.getApplicationContext();
	}

	public static File getFile() {
		return new File(Environment.getExternalStorageDirectory(), "download/launcher.apk"); //$NON-NLS-1$
	}

	public static boolean isDownloaded() {
		return getFile().exists();
	}

	public void start() {
		new Thread(this).start();
	}

	public void download() {
		start();
	}

	@Override
	public void run() {
		File file = getFile();
		if (!file.exists()) {
			// Bytes go to a .part file and are renamed only when complete, so isDownloaded never
			// sees a partial package.
			File part = new File(file.getPath() + ".part"); //$NON-NLS-1$
			HttpURLConnection connection = null;
			try {
				file.getParentFile().mkdirs();
				connection = (HttpURLConnection) new URL(DOWNLOAD_URL).openConnection();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				}
				// If the rename fails, no install is requested.
				if (!part.renameTo(file)) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				part.delete();
				return;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(getFile()), APK_MIME);
				// NEW_TASK is needed because the start comes from the application context, which
				// has no task of its own.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
