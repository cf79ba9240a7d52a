/*
 * Preference row that shows an image and an optional title, taken from the custom "img" and "txt"
 * attributes, and never stores a value.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageOptionPreference extends Preference {

	private int imageResId = R.drawable.icon;
	private int titleResId = 0;

	public ImageOptionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageResId = attrs.getAttributeResourceValue(null, "img", 0);
		// A missing or zero "img" falls back to the app icon, so onBindView always has an image
		// id.
		if (imageResId == 0)
			imageResId = R.drawable.icon;
		titleResId = attrs.getAttributeResourceValue(null, "txt", 0);
	}

	public ImageOptionPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageResId = attrs.getAttributeResourceValue(null, "img", 0);
		if (imageResId == 0)
			imageResId = R.drawable.icon;
		titleResId = attrs.getAttributeResourceValue(null, "txt", 0);
	}

	@Override
	public boolean isPersistent() {
		// Returning false makes persisting and reading a stored value no-ops for this preference.
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		ImageView img = (ImageView)view.findViewById(R.id.pref_img);
		img.setImageResource(imageResId);

		// With no "txt", the pref_title view is left untouched.
		if (titleResId != 0) {
			TextView txt = (TextView)view.findViewById(R.id.pref_title);
			txt.setText(titleResId);
		}

	}
}
