/*
 * Landing activity that forwards to HowToActivity and finishes when GOLauncherInstallCheck reports
 * the launcher installed. Otherwise it shows the launcher layout with a locale-dependent image,
 * wires the download button to ThemesClickListener, and starts a HideIconsThread given this
 * activity. onDestroy dismisses the dialog and unregisters the receiver when those fields are set,
 * then resets the static instance.
 */
package com.go.livewallpaper.nexuspro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.go.livewallpaper.downloadGL.DownloadIntentKeys;
import com.go.livewallpaper.downloadGL.GLDownloader;
import com.go.livewallpaper.downloadGL.GOLauncherInstallCheck;
import com.go.livewallpaper.downloadGL.LocaleChecker;

public class MyThemes extends Activity {
	private ImageView markmanView = null;
	private BroadcastReceiver receiver = null;
	private boolean needsRefresh = false;
	private ExitDialog loadingDialog = null;
	GLDownloader downloader = null;
	public static MyThemes instance = null;
	private final String launcherPackage = "com.gau.go.launcherex"; //$NON-NLS-1$
	public static float density = 1.0f;
	private Button downloadButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GOLauncherInstallCheck.isInstalled(this)) {
			Intent intent = new Intent(this, HowToActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
		setContentView(R.layout.launcher);
		markmanView = (ImageView) findViewById(R.id.markman);
		// Chinese locales get the markman_cn background; all others get markman_en.
		if (LocaleChecker.isChineseLocale(getApplicationContext())) {
			markmanView.setBackgroundResource(R.drawable.markman_cn);
		} else {
			markmanView.setBackgroundResource(R.drawable.markman_en);
		}
		setupDownloadButton();
		final Thread hideIconsThread = new HideIconsThread(this);
		hideIconsThread.start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after refreshing, so each request refreshes once.
		if (needsRefresh) {
			refreshState();
			needsRefresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (receiver != null) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught and logged so destroy completes.
				getApplication().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		instance = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent carrying EXTRA_REFRESH as true refreshes at once instead of waiting for
		// onResume.
		if (intent.getBooleanExtra(DownloadIntentKeys.EXTRA_REFRESH, false)) {
			refreshState();
		}
	}

	public void refreshState() {

	}

	public void closeActivity() {
		finish();
	}

	private void setupDownloadButton() {
		downloadButton = (Button) findViewById(R.id.download);
		// Skipped when the layout has no download view; after a finished download the label
		// becomes the install text.
		if (downloadButton != null) {
			downloadButton.setOnClickListener(new ThemesClickListener(this));
			if (GLDownloader.isDownloaded()) {
				downloadButton.setText(R.string.install_button);
			}
		}

	}
}
