/*
 * Short-lived activity with no layout. It opens the system live-wallpaper chooser when some
 * activity handles that action, first recording "isSecond" as true and showing a hint toast;
 * otherwise it shows a not-supported toast. If the launcher is installed it also broadcasts the
 * hide-theme-icon action, then finishes in every case.
 */
package com.go.livewallpaper.nexuspro;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.go.livewallpaper.downloadGL.GOLauncherInstallCheck;

public class HowToActivity extends Activity  {


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isActionAvailable(this, "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")) {

			SharedPreferences prefs = getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Committed before the chooser starts, in the same file the guide uses.
			editor.putBoolean("isSecond", true);
			editor.commit();
			startActivity(new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER"));
			Toast.makeText(this, R.string.howto_ok,
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(this, R.string.howto_nosupport,
					Toast.LENGTH_LONG).show();
		}
		
		if (GOLauncherInstallCheck.isInstalled(this)) {
	        Intent hideIconIntent = new Intent();
	        hideIconIntent.setAction("com.go.livewallpaper.action.hide_theme_icon");
	        sendBroadcast(hideIconIntent);
		}
		

        
		finish();
	}

	private boolean isActionAvailable(Context context, String action) {
		Intent intent = new Intent(action);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one default-category activity matches the action.
		return list.size() > 0;
	}
}
