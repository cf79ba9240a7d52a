/*
 * Entry activity that steers the user toward installing a launcher before the wallpaper how-to. If
 * GOLauncherInstallCheck reports the launcher installed, or "no_more" was saved earlier, it
 * forwards straight to HowToActivity and finishes. Otherwise it shows a ThemeContentView with
 * preview names, a download button, a got-it button and a checkbox. The checkbox state is kept in
 * noMore and saved as "no_more" when either button is pressed. Download starts a GLDownloader,
 * while got-it opens HowToActivity unless the intent carried "isSetting"; both end through
 * finishGuide.
 */
package com.go.livewallpaper.nexuspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.go.livewallpaper.downloadGL.GLDownloader;
import com.go.livewallpaper.downloadGL.GOLauncherInstallCheck;
import com.go.livewallpaper.guide.OrientationConfig;
import com.go.livewallpaper.guide.PreviewImageList;
import com.go.livewallpaper.guide.ThemeContentView;

public class GOLauncherGuider extends Activity implements OnClickListener {
	private LayoutInflater inflater = null;
	private ThemeContentView contentView = null;
	private PreviewImageList previewList = null;
	private boolean finishedLoading = false;
	private Button downloadButton = null;
	private Button gotItButton = null;
	private CheckBox showAgainBox = null;
	private RelativeLayout rootLayout = null;
	private final String launcherPackage = "com.gau.go.launcherex"; //$NON-NLS-1$
	private GLDownloader downloader = null;
	/**
	 * Public and static; each initDisplayMetrics call overwrites it, and it is 1.0 until then.
	 */
	public static float density = 1.0f;
	private SharedPreferences prefs = null;
	private boolean noMore = false;
	private boolean fromSetting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Read before the early exit, though only the got-it button uses it.
		fromSetting = intent.getBooleanExtra("isSetting", false);

		// This is the same file and key that onClick writes, so one ticked checkbox skips the
		// guide on later launches.
		boolean noMoreSaved = getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE).getBoolean("no_more", false);
		if (GOLauncherInstallCheck.isInstalled(this) || noMoreSaved) {
			Intent wallpaperIntent = new Intent(this, HowToActivity.class);
			wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wallpaperIntent);

			// contentView is still null here, so finishGuide only calls finish.
			finishGuide();
		} else {
			initDisplayMetrics();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = (ThemeContentView) inflater.inflate(
					R.layout.golauncher_guider, null);
			setContentView(contentView);

			downloadButton = (Button) findViewById(R.id.download_gl);
			downloadButton.setOnClickListener(this);
			gotItButton = (Button) findViewById(R.id.gotit);
			gotItButton.setOnClickListener(this);
			showAgainBox = (CheckBox) findViewById(R.id.showagain);
			showAgainBox.setOnClickListener(this);

			// loadPreviews always returns true, so the list is always handed to the view.
			if (loadPreviews()) {
				contentView.setPreviewList(previewList);
			}
		}
	}

	private void initDisplayMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		Display display = getWindowManager().getDefaultDisplay();
		// A width equal to the height counts as landscape.
		OrientationConfig.isPortrait = display.getWidth() < display.getHeight();
	}

	private boolean loadPreviews() {
		previewList = new PreviewImageList();
		String[] pageTitles = getResources().getStringArray(
				R.array.launcher_previews);
		previewList.setPreviewNames(pageTitles);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This is null once finishGuide has run or when the guide was skipped, so orientation
		// changes are then ignored.
		if (contentView != null) {
			contentView.onOrientationChanged(newConfig.orientation, previewList);

		}
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			SharedPreferences.Editor editor = getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE).edit();
			// Saved before leaving so the next onCreate sees it; noMore stays false unless the
			// checkbox was ticked.
			editor.putBoolean("no_more", noMore);
			editor.commit();

			downloader = new GLDownloader(this);
			downloader.download();
			// The guide closes as soon as download() returns.
			finishGuide();
		} else if (v == gotItButton) {
			SharedPreferences.Editor editor = getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE).edit();
			editor.putBoolean("no_more", noMore);
			editor.commit();
            // When opened from settings, got-it just closes the guide without showing
            // HowToActivity.
            if(fromSetting==false)
            {
                Intent wallpaperIntent = new Intent(this, HowToActivity.class);
                wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(wallpaperIntent);
            }
			finishGuide();
		} else if (v == showAgainBox) {
			noMore = showAgainBox.isChecked();
		}
	}

	public void finishGuide() {
		if (contentView != null) {
			contentView.release();
			
		}
		// Cleared after release so later calls and onConfigurationChanged skip the view.
		contentView = null;
		finish();
	}

}
