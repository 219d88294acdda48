/*
 * Wraps a network image view for one picture. Construction inflates the layout and injects
 * mImageView from it. setPictureUrl starts a load through the shared Volley image loader, first
 * attaching the stored load listener if one was supplied.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.volley.VolleyHelper;

public class ComicsPictureView extends RelativeLayout {

	Context mCtx;

	public ComicsPictureView(Context context) {
		super(context);
		this.mCtx = context;
		init();
	}

	public ComicsPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		init();
	}

	public ComicsPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mCtx = context;
		init();
	}

	@ViewInject(R.id.img_network_picture)
	MuuNetworkImageView mImageView;

	NetworkImageView.OnLoadListener loadListener;

	private void init() {
		LayoutInflater.from(mCtx).inflate(R.layout.vw_comics_section_picture,this);
		// Injection must follow inflation, because it looks up the annotated view in the inflated
		// layout.
		ViewUtils.inject(this);
	}

	public void setPictureUrl(String url) {
		// A null URL changes nothing. A listener set with setLoadListener takes effect only from
		// the next setPictureUrl call.
		if (url != null) {
			if (loadListener != null) {
				mImageView.setOnLoadListener(loadListener);
			}
			mImageView.setImageUrl(url,VolleyHelper.getInstance(mCtx).getImageLoader());
		}
	}

	public void setLoadListener(NetworkImageView.OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

}
