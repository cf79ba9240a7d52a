/*
 * Hands a color picked in the dialog to its preference, runs the positive close path, then
 * dismisses the dialog.
 */
package com.go.livewallpaper.nexuspro;

class ColorPickerCallback implements OnColorSelectedListener {
	final ColorPickerPreference owner;

	ColorPickerCallback(ColorPickerPreference p) {
		owner = p;
	}

	@Override
	public void onColorSelected(int color) {
        owner.color = color;
        owner.onDialogClosed(true);
        owner.getDialog().dismiss();
    }
}
