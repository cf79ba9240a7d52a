package com.go.livewallpaper.guide;

/**
 * How the guide marks its pages; NumericIndicatorView draws page numbers in "Numeric Style".
 */
public class ScreenIndicator {
	public static String indicatorStyle = "Numeric Style"; //$NON-NLS-1$
}
