/*
 * Static layout and count values that LightsRenderer.initialize() fills in. They stay at zero
 * until it runs, and every reader shares the single copy.
 */
package com.go.livewallpaper.nexuspro;

/**
 * Layout values shared by the renderer; LightsRenderer.initialize() sets them.
 */
public final class WallpaperConfig {
	public static float rhombusHeight;
	public static float rhombusWidth;
	public static float textHeight;
	public static float rhombusGap;
	public static float columnGap;

	public static int normalCount;
	public static int mediumCount;
	public static int hotCount;
	public static int beginIndex;
	public static int cellCount;
	public static int sweepCount;
	public static int interval;
	public static int flashChance;
}
