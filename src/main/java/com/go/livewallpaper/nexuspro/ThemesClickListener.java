/*
 * On click, creates and starts a GLDownloader for the MyThemes activity, stores it on that
 * activity, then asks the activity to close.
 */
package com.go.livewallpaper.nexuspro;

import android.view.View;

import com.go.livewallpaper.downloadGL.GLDownloader;

class ThemesClickListener implements android.view.View.OnClickListener {
	
	final MyThemes themes;
	
	ThemesClickListener(MyThemes themes) {
		this.themes = themes;
	}

	@Override
	public void onClick(View view) {
		themes.downloader = new GLDownloader(themes);
		themes.downloader.start();
		themes.closeActivity();
	}
}
