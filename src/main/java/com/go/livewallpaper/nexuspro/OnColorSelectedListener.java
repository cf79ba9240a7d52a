/*
 * Callback that receives the color a picker reports, as an ARGB int.
 */
package com.go.livewallpaper.nexuspro;

public interface OnColorSelectedListener
{
	public void onColorSelected(int color);
}
