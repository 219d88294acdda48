/*
 * Inflates the section title layout into itself, then binds its title and author text views
 * through xUtils annotation injection so that setTitle and setAuthor can fill them directly.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridaria.todayhot.R;

public class SectionEndIndicatorView extends RelativeLayout {
	/**
	 * Kept so init can inflate the layout with the constructor's context.
	 */
	Context mCtx;
	@ViewInject(R.id.txt_section_title)
	TextView titleView;
	@ViewInject(R.id.txt_author)
	TextView authorView;

	public SectionEndIndicatorView(Context context) {
		super(context);
		mCtx = context;
		init();
	}

	public SectionEndIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		init();
	}

	public SectionEndIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mCtx = context;
		init();
	}

	/**
	 * Inflation must come before injection, because the injected ids are looked up among the
	 * children that inflation adds.
	 */
	private void init() {
		LayoutInflater.from(mCtx).inflate(R.layout.vw_comics_section_title_item,
				this);
		ViewUtils.inject(this);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setAuthor(String author) {
		authorView.setText(author);
	}
}
