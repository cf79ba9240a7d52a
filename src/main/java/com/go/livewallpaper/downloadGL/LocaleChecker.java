/*
 * True only when the current locale's language is "zh", whatever the region.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;

public class LocaleChecker {
	public static boolean isChineseLocale(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}
}
