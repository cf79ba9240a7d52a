/*
 * Shows a title-less prompt built in code: an alert icon with a fixed heading, a scrollable
 * message taken from the launching intent's "msg" extra, and Confirm and Cancel buttons. onCreate
 * reads the extras, sets the layout and then finds the buttons by the platform ids that
 * buildLayout gave them. Confirm opens the "url" extra with an ACTION_VIEW intent, and either
 * button then finishes the activity.
 */
package com.talvador.control;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class AlertDialogActivity extends Activity implements OnClickListener {
	private Button confirmButton;
	private Button cancelButton;
	private String message;
	private String url;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Window features have to be requested before setContentView; Android rejects them once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Both extras are read once: buildLayout shows message, and onClick opens url.
		message = intent.getStringExtra("msg");
		url = intent.getStringExtra("url");
		
		setContentView(buildLayout());
		// These lookups work only after setContentView, and only because buildLayout set button1
		// and button2 as the ids.
		confirmButton = (Button) findViewById(android.R.id.button1);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(android.R.id.button2);
		cancelButton.setOnClickListener(this);
	}
	
	private LinearLayout buildLayout() {
		LayoutParams matchParent = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		LayoutParams wrapContent = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// A fixed 200-pixel height means a long message scrolls inside the ScrollView instead of
		// pushing the buttons off the screen.
		LayoutParams contentArea = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				200); 
		
		// The title, the message and both buttons all share this one params object, so the weight
		// set on it below applies to every one of them.
		LayoutParams btnLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		// this layout holds all view
		LinearLayout masterLayout = new LinearLayout(this);
		masterLayout.setOrientation(LinearLayout.VERTICAL);
		masterLayout.setLayoutParams(matchParent);
		
		// set title's layout;
		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setLayoutParams(wrapContent);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setPadding(5,8,5,8);
		
		ImageView iconView = new ImageView(this);
		iconView.setImageDrawable(getApplicationContext().getResources().getDrawable(android.R.drawable.ic_dialog_alert));
		titleLayout.addView(iconView);
			
		TextView titleView = new TextView(this);
		titleView.setLayoutParams(btnLayout);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(10,0,0,0);
		titleView.setText("Update available");
		titleView.setTextSize(22);
		titleView.setTextColor(Color.WHITE);
		titleLayout.addView(titleView);
		
		masterLayout.addView(titleLayout);
		
		// divider of title
		ImageView titleDivider = new ImageView(this);
		titleDivider.setLayoutParams(wrapContent);
		titleDivider.setImageResource(android.R.drawable.divider_horizontal_dim_dark);
		masterLayout.addView(titleDivider);
		
		// set layout for content area;
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(wrapContent);
		contentLayout.setPadding(5,5,5,35);
		
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(contentArea);
		sv.setVerticalScrollBarEnabled(true);
		
		TextView messageView = new TextView(this);
		messageView.setLayoutParams(btnLayout);
		messageView.setPadding(8,0,8,5);
		
		messageView.setText(message);
		messageView.setTextSize(18);
		messageView.setTextColor(Color.WHITE);
		
		sv.addView(messageView);
		contentLayout.addView(sv);
		
		masterLayout.addView(contentLayout);
		
		// set layout of button area;
		LinearLayout btnArea = new LinearLayout(this);
		btnArea.setLayoutParams(wrapContent);
		btnArea.setPadding(0,5,0,0);
		// Opaque light grey, written as ARGB.
		btnArea.setBackgroundColor(0xFFDDDDDD);
		btnArea.setOrientation(LinearLayout.HORIZONTAL);
		
		// With weight 1 on both buttons, the button row's spare width is split evenly, so Confirm
		// and Cancel get the same width.
		btnLayout.weight = 1.0f;
		Button button1 = new Button(this);
		button1.setLayoutParams(btnLayout);
		button1.setId(android.R.id.button1);
		button1.setText("Confirm");
		btnArea.addView(button1);
		
		Button button2 = new Button(this);
		button2.setLayoutParams(btnLayout);
		button2.setId(android.R.id.button2);
		button2.setText("Cancel");
		btnArea.addView(button2);
		
		masterLayout.addView(btnArea);
		
		return masterLayout;
	}

	@Override
	public void onClick(View v) {
		// Matched by reference to the buttons found in onCreate.
		if(v == confirmButton) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if(v == cancelButton) {
			
		}
		// Runs for either button, so the prompt closes whether or not a link was opened.
		finish();
	}

}
