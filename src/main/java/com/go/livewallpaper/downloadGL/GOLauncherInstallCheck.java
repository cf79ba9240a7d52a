package com.go.livewallpaper.downloadGL;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the launcher app is installed on the phone.
 */
public class GOLauncherInstallCheck {
	public static final String LAUNCHER_PACKAGE = "com.gau.go.launcherex"; //$NON-NLS-1$

	public static boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
