package com.go.livewallpaper.downloadGL;

/**
 * Extras of the intents that reach MyThemes.
 */
public class DownloadIntentKeys {
	public static final String EXTRA_REFRESH = "com.go.livewallpaper.extra.REFRESH"; //$NON-NLS-1$
}
