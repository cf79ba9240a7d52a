/*
 * An alert dialog that, after the default key handling, finishes its MyThemes activity on any key
 * press. The themes field must be set before a key arrives.
 */
package com.go.livewallpaper.nexuspro;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

class ExitDialog extends AlertDialog {
	MyThemes themes;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		themes.finish();
		return handled;
	}
	
	protected ExitDialog(Context context) {
		super(context);
	}
}
