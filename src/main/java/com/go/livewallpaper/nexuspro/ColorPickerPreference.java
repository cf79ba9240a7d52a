/*
 * Dialog preference that stores an ARGB color int under its key and shows it as a filled square
 * bitmap beside an optional title. The color starts from the "defaultcolor" attribute or from
 * setInitialColor. Opening the dialog seeds a ColorPickerView from the saved value. A pick goes
 * through ColorPickerCallback into onDialogClosed, which saves the picker's center color, notifies
 * the change listener and repaints the square. pickerView, kept from onCreateView, is the row that
 * setEnabled and onDialogClosed update.
 */
package com.go.livewallpaper.nexuspro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerPreference extends DialogPreference {

    private int selectedColor;
    private int titleResId;
    private Bitmap previewBitmap;
    private View pickerView;
    private ColorPickerView colorPicker;
    private int defaultColor;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resource id of the custom "txt" attribute, 0 when absent; the layout's own title text
        // then stays.
        titleResId = attrs.getAttributeResourceValue(null, "txt", 0);
        String defaultColorString = attrs.getAttributeValue(null, "defaultcolor");
        try {
            // The value is parsed as ARGB hex with no "0x". A null or bad value falls back to
            // opaque white.
            defaultColor = (int) Long.parseLong(defaultColorString, 16);
        } catch (Exception e) {
            e.printStackTrace();
            defaultColor = 0xffffffff;
        }
        // The two-argument constructor uses a 16-pixel square preview and the three-argument one a
        // 48-pixel square.
        previewBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        color = defaultColor;
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleResId = attrs.getAttributeResourceValue(null, "txt", 0);
        String defaultColorString = attrs.getAttributeValue(null, "defaultcolor");
        try {
            // Long is used so eight hex digits fit: "ffff0000" parses to 4294901760, and the int
            // cast keeps the low 32 bits, 0xffff0000.
            defaultColor = (int) Long.parseLong(defaultColorString, 16);
        } catch (Exception e) {
            e.printStackTrace();
            defaultColor = 0xffffffff;
        }
        previewBitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        color = defaultColor;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        pickerView = LayoutInflater.from(getContext()).inflate(R.layout.color_picker_layout, null);
        ImageView img = (ImageView)pickerView.findViewById(R.id.pref_color_img);
        if (img != null && previewBitmap != null) {
            previewBitmap.eraseColor(color);
            img.setImageBitmap(previewBitmap);
        }
        if (titleResId > 0) {
            TextView tv = (TextView)pickerView.findViewById(R.id.pref_color_title);
            tv.setText(titleResId);
        }
        // Reapplies the current enabled state to the freshly inflated row, since setEnabled does
        // nothing while pickerView is null.
        setEnabled(isEnabled());
        setShouldDisableView(isEnabled());
        return pickerView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on the title and swatch of the inflated row; disabling hides both with GONE
        // instead of greying them.
        if (pickerView != null) {
            TextView txt = (TextView)pickerView.findViewById(R.id.pref_color_title);
            ImageView img = (ImageView)pickerView.findViewById(R.id.pref_color_img);
            if (enabled) {
                txt.setEnabled(true);
                img.setEnabled(true);
                txt.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
            } else {
                txt.setEnabled(false);
                img.setEnabled(false);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Package-private so ColorPickerCallback can write it; this is the color painted into the
     * swatch.
     */
    int color;

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // colorPicker is created in onPrepareDialogBuilder, so a positive close needs the
            // dialog to have been built; this center color replaces whatever the callback put in
            // color.
            color = colorPicker.getCenterColor();
            SharedPreferences.Editor editor = getEditor();
            // Written with a synchronous commit before the change listener is called.
            editor.putInt(getKey(), color);
            editor.commit();
            callChangeListener(color);

            if (pickerView != null) {
                ImageView img = (ImageView)pickerView.findViewById(R.id.pref_color_img);
                if (img != null && previewBitmap != null) {
                    previewBitmap.eraseColor(color);
                    img.setImageBitmap(previewBitmap);
                }
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        OnColorSelectedListener callback = new ColorPickerCallback(this);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // A missing key falls back to opaque light grey 0xffCCCCCC, which seeds the picker.
        selectedColor = prefs.getInt(getKey(), 0xffCCCCCC);

        LinearLayout containerLayout = new LinearLayout(getContext());
        containerLayout.setPadding(20, 20, 20, 20);
        containerLayout.setOrientation(LinearLayout.VERTICAL);

        // A new picker is built for each dialog, so colorPicker points at the one last shown.
        colorPicker = new ColorPickerView(getContext(), callback, selectedColor);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = android.view.Gravity.CENTER;
        colorPicker.setLayoutParams(pickerParams);

        containerLayout.addView(colorPicker);

        containerLayout.setId(android.R.id.widget_frame);
        builder.setView(containerLayout);
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        // When disableDependent is true, the row is hidden before the superclass updates its
        // dependency state.
        if (disableDependent) {
            setEnabled(false);
            setShouldDisableView(false);
        } else {
            setEnabled(true);
            setShouldDisableView(true);
        }
        super.onDependencyChanged(dependency, disableDependent);
    }

    public void setInitialColor(int color) {
        // Both fields change, so the next onCreateView paints this color; the settings screen
        // passes the saved value here.
        defaultColor = color;
        this.color = defaultColor;
    }
}
