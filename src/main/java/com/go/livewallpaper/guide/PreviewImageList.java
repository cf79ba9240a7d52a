package com.go.livewallpaper.guide;

/**
 * Names of the drawables shown as the guide's preview pages, in page order.
 */
public class PreviewImageList {
	private String[] previewNames = new String[0];

	public void setPreviewNames(String[] names) {
		previewNames = names;
	}

	public String[] getPreviewNames() {
		return previewNames;
	}
}
