/*
 * Turns on one component of the given package through the package manager; DONT_KILL_APP keeps the
 * app running while the setting changes.
 */
package com.go.livewallpaper.downloadGL;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentUtils {
	public static void enableComponent(Context context, String packageName, String className) {
		context.getPackageManager().setComponentEnabledSetting(
				new ComponentName(packageName, className),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}
}
