/*
 * Waits three seconds, then asks the package manager which activities handle the theme action.
 * When exactly one does, it broadcasts a request whose extra is this package name joined to the
 * wallpaper service class name. An interrupted sleep is ignored, so the check simply runs early.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.go.livewallpaper.downloadGL.ComponentControlReceiver;

import java.util.List;

class HideIconsThread extends Thread {
	
	final MyThemes themes;
	
	HideIconsThread(MyThemes themes) {
		this.themes = themes;
	}

	@Override
	public void run() {
		try {
			sleep(3000L);
		}
		catch(InterruptedException e) { }
		Intent themeIntent = new Intent(ComponentControlReceiver.THEME_ACTION);
		List<ResolveInfo> resolveInfo = themes.getPackageManager().queryIntentActivities(themeIntent, 0);
        // A null result or more than one match sends nothing.
        if(resolveInfo != null && resolveInfo.size() == 1) {
        	Intent intent = new Intent();
        	intent.setAction("com.jiubang.intent.action.HIDE_OTHERS_ICON");
        	intent.putExtra("name", themes.getPackageName()+NexusProWallpaperService.class.getName());
        	themes.sendBroadcast(intent);
        }
	}
}
