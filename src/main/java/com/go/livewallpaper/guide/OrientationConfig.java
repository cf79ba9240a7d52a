package com.go.livewallpaper.guide;

/**
 * The guide's orientation, set before its layout is inflated and on each turn of the phone.
 */
public class OrientationConfig {
	public static boolean isPortrait = true;
}
