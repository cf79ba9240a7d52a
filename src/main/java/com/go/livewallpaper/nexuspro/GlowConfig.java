package com.go.livewallpaper.nexuspro;

/**
 * Glow timing and size. Frames are drawn every 10 ms, so a full-size glow lives about 1.5 s.
 */
public final class GlowConfig {
	public static final int START_ALPHA = 0;
	public static final float MIN_RADIUS = 20f;
	public static final float MAX_RADIUS = 100f;
	public static final int LEAD_FRAMES = 10;
	public static final int GROW_FRAMES = 40;
	public static final int HOLD_FRAMES = 40;
	public static final int SHRINK_FRAMES = 60;
}
