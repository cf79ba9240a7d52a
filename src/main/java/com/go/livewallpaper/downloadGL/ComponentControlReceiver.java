package com.go.livewallpaper.downloadGL;

/**
 * The action a theme's icon activity answers, so that the launcher can find it.
 */
public class ComponentControlReceiver {
	public static final String THEME_ACTION = "com.go.livewallpaper.action.THEME"; //$NON-NLS-1$
}
