/*
 * Dialog preference that edits an int between min and max with a SeekBar whose progress 0..range
 * is the value shifted by offset. The limits and default come from android:max (100), unqualified
 * min (-100) and android:defaultValue (50), with android:text as a unit suffix. Every bar change
 * is persisted at once. OK commits and notifies the change listener, while cancel moves the bar
 * back to lastSavedValue.
 */
package com.go.livewallpaper.nexuspro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements
        SeekBar.OnSeekBarChangeListener {

    private int maxValue, minValue, defaultValue;  //标记最大值跟最小值

    private int range;     //范围=maxValue - minValue.
    private int offset;	   //offset=0 - minValue;
    private SeekBar seekBar;
    private TextView valueView;
    private TextView messageView;
    private Context context;

    private String dialogMessage;
    private String unitSuffix;
    private int currentValue = 1;  //标记更改过程中的值
    private int lastSavedValue = 1; //标记上一次存储的值

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

            // A zero resource id means there is no dialogMessage, giving an empty message.
            dialogMessage = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", 0) != 0 ? context.getResources().getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", 0)) : "";
        unitSuffix =  attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        minValue = attrs.getAttributeIntValue(null,"min", -100);

        range = maxValue - minValue;
        // With the defaults, range is 200 and offset is 100, so value 50 sits at progress 150.
        offset = 0 - minValue;
        // Used as the fallback whenever the persisted int is read.
        defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 50);
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);//表示一个线性布局的容器，容器中所放置的控件将会以单一流向排列(水平／垂直)
        layout.setOrientation(LinearLayout.VERTICAL);//设置组件放置的规则(垂直)
        layout.setPadding(6,6,6,6);

        messageView = new TextView(context);//提示信息
        if (dialogMessage != null)
            messageView.setText(dialogMessage);

        layout.addView(messageView);

        // When persisting, the stored value is reloaded on each open and lastSavedValue is synced
        // to it, so cancel returns to what was there when the dialog opened.
        if (shouldPersist())//判断是否需要持久化，是则读取出原有的值
            currentValue = getPersistedInt(defaultValue);
        lastSavedValue = currentValue;

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(32);
        String t = String.valueOf(currentValue);
        valueView.setText(unitSuffix != null ? t.concat(unitSuffix) : t);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueView, params);

        seekBar = new SeekBar(context);
        layout.addView(seekBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        seekBar.setMax(range);
        // SeekBar clamps progress to 0..range, so a stored value outside min..max is shown at the
        // nearest end.
        seekBar.setProgress(currentValue + offset);
        // Listened to only once set up: setMax reports progress 0, which would store the minimum.
        seekBar.setOnSeekBarChangeListener(this);

        return layout;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        seekBar.setMax(range);
        seekBar.setProgress(currentValue + offset);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object withDefaultValue) {
        super.onSetInitialValue(restore, withDefaultValue);

        // With restore false the default object is cast and unboxed, so it must be a non-null
        // Integer; with restore true and no persistence, the value becomes 1.
        if (restore)
            currentValue = shouldPersist() ? getPersistedInt(defaultValue) : 1;
        else
            currentValue = (Integer) withDefaultValue;
        lastSavedValue = currentValue;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int newValue,
            boolean fromTouch) {
        // Converts progress back to a value: with offset 100, progress 0 gives -100 and progress
        // 200 gives 100.
        currentValue=newValue-offset;
        String t = String.valueOf(newValue-offset);
        valueView.setText(unitSuffix != null ? t.concat(unitSuffix) : t);
        // Writes on every change, so storage follows the drag even before OK is pressed.
        if (shouldPersist())//存储新的值
            persistInt(currentValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {//判断是否点击了确定
            // This becomes the value a later cancel returns to.
            lastSavedValue = currentValue;
            SharedPreferences.Editor editor=getEditor();
            editor.putInt(getKey(), currentValue);
            editor.commit();
            callChangeListener(currentValue);//调用Preference.OnPreferenceChangeListener对象的onPreferenceChange函数

        }
        else {//否则。。。不保持值
            // When the progress differs, setting the bar back fires onProgressChanged, which also
            // rewrites the restored value to storage when persisting.
            currentValue = lastSavedValue;
            restoreProgress(currentValue);
        }
        super.onDialogClosed(positiveResult);//调用父类函数
    }

    public void restoreProgress(int lastValue) {
        if(seekBar != null){
        	// Uses currentValue, not its argument; onDialogClosed passes the same number. The bar
        	// is null until a dialog view has been created.
        	seekBar.setProgress(currentValue + offset);
        }
    }

}
