/*
 * Holds three fixed attribute resource ids in one public array.
 */
package com.go.livewallpaper.nexuspro;

public final class ThemeAttrs {
	/* attribute resource ids */
	public static final int[] attrIds = {
		0x7f010000,
		0x7f010001,
		0x7f010002
	};
}
