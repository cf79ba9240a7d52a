/*
 * Builds one NumericIndicatorView per preview name and lays the pages in rows inside a vertical
 * page area placed first in this layout. Each row and each page gets an equal weighted share of
 * the space. The page list survives relayouts, so turning the phone only regroups the same views.
 * release() drops the pages and clears their images.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Root of the guide: its preview pages above the guide's buttons. In portrait the pages stand two
 * to a row, in landscape all in one row.
 */
public class ThemeContentView extends LinearLayout {
	private static final int PORTRAIT_COLUMNS = 2;

	private final ArrayList<NumericIndicatorView> pages = new ArrayList<NumericIndicatorView>();
	private LinearLayout pageArea = null;

	public ThemeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviewList(PreviewImageList list) {
		release();
		String[] names = list.getPreviewNames();
		String packageName = getContext().getPackageName();
		for (int i = 0; i < names.length; i++) {
			NumericIndicatorView page = new NumericIndicatorView(getContext());
			page.setImageResource(getResources().getIdentifier(names[i], "drawable", packageName)); //$NON-NLS-1$
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Zero-based index; the page draws it as a number counting from 1, as GuideTest
			// checks.
			page.pageIndex = i;
			pages.add(page);
		}
		layoutPages();
	}

	public void onOrientationChanged(int orientation, PreviewImageList list) {
		OrientationConfig.isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
		layoutPages();
	}

	private void layoutPages() {
		if (pageArea != null) {
			for (int i = 0; i < pageArea.getChildCount(); i++) {
				((LinearLayout) pageArea.getChildAt(i)).removeAllViews();
			}
			removeView(pageArea);
		}
		pageArea = new LinearLayout(getContext());
		pageArea.setOrientation(VERTICAL);
		// Three pages give rows of 2 and 1 in portrait, and one row of 3 in landscape.
		int columns = OrientationConfig.isPortrait ? PORTRAIT_COLUMNS : Math.max(pages.size(), 1);
		LinearLayout row = null;
		for (int i = 0; i < pages.size(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				pageArea.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			}
			row.addView(pages.get(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Index 0 puts the pages above the guide's buttons.
		addView(pageArea, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (NumericIndicatorView page : pages) {
			page.centerText();
		}
	}

	public void release() {
		for (NumericIndicatorView page : pages) {
			page.setImageDrawable(null);
		}
		pages.clear();
		if (pageArea != null) {
			removeView(pageArea);
			pageArea = null;
		}
	}
}
