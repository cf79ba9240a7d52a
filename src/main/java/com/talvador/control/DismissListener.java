package com.talvador.control;

import android.content.DialogInterface;

// dismisses the about dialog when its button is pressed
class DismissListener implements DialogInterface.OnClickListener {
	final AboutDialog dialog;
	DismissListener(AboutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
