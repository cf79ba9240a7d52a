package com.talvador.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.go.livewallpaper.nexuspro.R;

public class AboutDialog extends AlertDialog implements View.OnClickListener {
	private Context context;
	private LinearLayout websiteRow;
	private ImageView gmailIcon;
	private ImageView facebookIcon;
	private ImageView twitterIcon;
	private String targetUrl = null;

	public AboutDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void show() {
		setTitle("About Us");
		setMessage("Example Labs focuses on developing "
				+ "original apps on Android platform.");
		// Rebuilding the body on every show replaces the view fields that onClick compares
		// against, so they match the views now on screen.
		setView(buildContent());
		// DismissListener does nothing but dismiss this dialog, so OK only closes it.
		setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DismissListener(this));
		super.show();
	}
	
	private LinearLayout buildContent() {
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// Weight 1 gives every view using these params an equal share of its row's spare width:
		// the website icon and its text in the top row, and the three icons in the middle row.
		LayoutParams iconParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		
		LinearLayout masterLayout = new LinearLayout(context);
		masterLayout.setOrientation(LinearLayout.VERTICAL);
		masterLayout.setLayoutParams(linearParams);
		
		// divider of title
		ImageView divider = new ImageView(context);
		divider.setLayoutParams(linearParams);
		divider.setBackgroundResource(android.R.drawable.divider_horizontal_dim_dark);
		masterLayout.addView(divider);
		
		websiteRow = new LinearLayout(context);
		websiteRow.setLayoutParams(linearParams);
		websiteRow.setOrientation(LinearLayout.HORIZONTAL);
		websiteRow.setGravity(Gravity.CENTER_VERTICAL);
		// The text view in this row has no listener of its own, so taps on it are handled by the
		// row.
		websiteRow.setOnClickListener(this);
		
		ImageView websiteIcon = new ImageView(context);
		websiteIcon.setLayoutParams(iconParams);
		websiteIcon.setImageResource(R.drawable.website);
		// The icon has its own listener, so its taps arrive with the icon as v, and onClick
		// matches them through v.getParent().
		websiteIcon.setOnClickListener(this);
		websiteRow.addView(websiteIcon);
		
		TextView title = new TextView(context);
		title.setLayoutParams(iconParams);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setText("www.examplelabs.example");
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		websiteRow.addView(title);
		
		masterLayout.addView(websiteRow);
		
		// divider below the website row
		ImageView div2 = new ImageView(context);
		div2.setLayoutParams(linearParams);
		div2.setBackgroundResource(android.R.drawable.divider_horizontal_dim_dark);
		masterLayout.addView(div2);
		
		LinearLayout midRow = new LinearLayout(context);
		midRow.setLayoutParams(linearParams);
		midRow.setOrientation(LinearLayout.HORIZONTAL);
		midRow.setPadding(0, 20, 0, 0);
		
		facebookIcon = new ImageView(context);
		facebookIcon.setId(android.R.id.icon1);
		facebookIcon.setLayoutParams(iconParams);
		facebookIcon.setImageResource(R.drawable.facebook);
		facebookIcon.setOnClickListener(this);
		midRow.addView(facebookIcon);
		
		twitterIcon = new ImageView(context);
		twitterIcon.setId(android.R.id.icon2);
		twitterIcon.setLayoutParams(iconParams);
		twitterIcon.setImageResource(R.drawable.twitter);
		twitterIcon.setOnClickListener(this);
		midRow.addView(twitterIcon);
		
		masterLayout.addView(midRow);
		
		// midRow is already attached to masterLayout, but adding here still places this icon
		// third, after the other two.
		gmailIcon = new ImageView(context);
		gmailIcon.setId(android.R.id.icon);
		gmailIcon.setLayoutParams(iconParams);
		gmailIcon.setImageResource(R.drawable.gmail);
		gmailIcon.setOnClickListener(this);
		midRow.addView(gmailIcon);
		
		TextView copyright = new TextView(context);
		copyright.setLayoutParams(linearParams);
		copyright.setPadding(0, 10, 20, 10);
		copyright.setGravity(Gravity.RIGHT);
		copyright.setText("Copyright 2011 \u00A9 Example Labs");
		masterLayout.addView(copyright);
		
		
		return masterLayout;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the dialog whichever branch below matches.
		dismiss();
		// Views are matched by reference to the fields set in buildContent, not by their ids.
		if(v == gmailIcon) {
			targetUrl = "mailto:contact@examplelabs.example";
		} else if(v == facebookIcon) {
			targetUrl = "http://facebook.com/profile.php?id=000000000000000";
		} else if(v == twitterIcon) {
			targetUrl = "http://twitter.com/ExampleLabs";
		} else if(v == websiteRow || v.getParent() == websiteRow) {
			// the website row and the icon inside it both open the website
			targetUrl = "http://www.examplelabs.example";
		} 
		
		// ACTION_VIEW lets the system choose the handler: the mailto address opens a mail app, and
		// the http addresses open a browser.
		Uri uri = Uri.parse(targetUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}
	
	
}
