/*
 * A non-draggable list cell that shows the newest entry of a group of Toast records. setToastList
 * sorts the group, shows the first entry's icon and text, and shows a count badge for groups
 * larger than one. The icon loads through Picasso into an oval with a border. A click on the view
 * passes the whole group to an OnTusoItemClick callback. The setters return this so calls can be
 * chained.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.utils.ToastHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ToastItemView extends DraggableView implements View.OnClickListener {
	Toast mToast;
	List<Toast> mToastList;

	@ViewInject(R.id.txt_toast_content)
	TextView mToastItemContent;

	@ViewInject(R.id.img_toast_item_mask)
	ImageView mToastItemMask;
	@ViewInject(R.id.rl_toast_content)
	RelativeLayout mToastContentLayout;
	@ViewInject(R.id.tv_toast_count)
	TextView mToastCountView;
	@ViewInject(R.id.img_toast_item_icon)
	ImageView mToastItemIcon;
	/**
	 * Clips icons to an oval with a 3dp white border at alpha 204 of 255, so the border is partly
	 * see-through. It is built once and shared by every icon load of this view.
	 */
	private final Transformation transformation;

	OnTusoItemClick clickListenner;

	public ToastItemView(Context context) {
		super(context);

		// The layout has to be loaded before ViewUtils.inject, because injection finds the
		// annotated fields' views among its children.
		loadLayout(R.layout.vw_section_detail_tuso_item);
		ViewUtils.inject(this);
		mToastItemIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		transformation = new RoundedTransformationBuilder()
				.borderColor(Color.argb(204, 255, 255, 255)).borderWidthDp(3)
				.cornerRadiusDp(22).oval(true).build();

		// Item cells stay fixed in place, and a click on them reports the group instead of
		// starting a drag.
		setDraggable(false);
		setOnClickListener(this);
	}

	public ToastItemView setIcon(String url) {
		// An empty url falls back to the face icon from ToastHelper. Both paths show default_face
		// while the image loads.
		if (!StringUtils.isEmpty(url)) {
			Picasso.with(mCtx).load(url).placeholder(R.drawable.default_face).fit()
					.transform(transformation).into(mToastItemIcon);
		} else {
			Picasso.with(mCtx).load(ToastHelper.getFaceIcon())
					.placeholder(R.drawable.default_face).fit()
					.transform(transformation).into(mToastItemIcon);
		}
		return this;
	}

	public ToastItemView setIcon(int resId) {
		Picasso.with(mCtx).load(resId).placeholder(R.drawable.default_face).fit()
				.transform(transformation).into(mToastItemIcon);

		return this;
	}

	/**
	 * Passes the view and the current group to the callback. Without a callback the click is only
	 * logged.
	 */
	@Override
	public void onClick(View v) {
		LogUtils.d("enter");
		if (clickListenner != null) {
			clickListenner.onItemClick(v, mToastList);
		} else {
			LogUtils.d("enter without callback");
		}
	}

	public interface OnTusoItemClick {
		void onItemClick(View v, List<Toast> mToastList);
	}

	public OnTusoItemClick getClickListenner() {
		return clickListenner;
	}

	public ToastItemView setClickListenner(OnTusoItemClick clickListenner) {
		this.clickListenner = clickListenner;
		return this;
	}

	/**
	 * The caller's list is sorted in place, and element 0 after the sort is the one displayed, so
	 * the list must hold at least one entry or get(0) throws. The Toast ordering decides which
	 * entry counts as the latest.
	 */
	public ToastItemView setToastList(List<Toast> mToastList) {
		Collections.sort(mToastList);
		this.mToastList = mToastList;
		Toast latestToast = this.mToastList.get(0);
		setIcon(latestToast.getUserIcon());
		// For a reply, the "@name" text and the tuso_reply color are put into the reply_content
		// string resource, and the result is parsed as HTML so the formatting shows.
		if (latestToast.getIsReply() != 0) {
			String whom = "@" + latestToast.getTargetUserName();
			int whomColor = mCtx.getResources().getColor(R.color.tuso_reply);
			String replyTemplate = mCtx.getString(R.string.reply_content,
					whomColor, whom, latestToast.getContent());
			Spanned replyHTML = Html.fromHtml(replyTemplate);
			mToastItemContent.setText(replyHTML);

		} else {
			mToastItemContent.setText(latestToast.getContent());
		}

		// The badge shows only for groups of two or more. A group of 3 shows "3", and a single
		// entry hides the badge with GONE so it takes no space.
		if (this.mToastList.size() > 1) {
			mToastCountView.setVisibility(View.VISIBLE);
			mToastCountView.setText(String.format(Locale.getDefault(), "%d",
					this.mToastList.size()));

		} else {
			mToastCountView.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Swaps the background of the text bubble between the pressed and normal shapes.
	 */
	public void setSelectState(boolean pressed) {
		if (pressed) {
			mToastContentLayout
					.setBackgroundResource(R.drawable.shape_toast_item_text_pressed);
		} else {
			mToastContentLayout
					.setBackgroundResource(R.drawable.shape_toast_item_text);
		}
	}

}
