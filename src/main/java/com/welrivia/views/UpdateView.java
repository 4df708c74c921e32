/*
 * Builds a vertical card for one ad: the app name, its icon and an install button. setAppInfo
 * stores the AppInfo and builds the children. The icon is decoded from a locally stored file whose
 * name comes from the icon URL; GIFs are animated and PNG or JPEG icons are shown as bitmaps. The
 * getters return null until setAppInfo has been called with a non-null AppInfo.
 */
package com.welrivia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braromex.app.R;
import com.welrivia.media.MimeType;
import com.welrivia.model.AppInfo;
import com.welrivia.util.AdStorage;
import com.welrivia.util.MediaUtil;

public class UpdateView extends LinearLayout {
	private Context context;
	private AppInfo appInfo;
	private TextView textDescription;
	private ImageView imageIcon;
	private ImageGifView imageGifIcon;
	private ImageButton buttonInstall;

	public UpdateView(Context context) {
		super(context);
		this.context = context;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setGravity(Gravity.CENTER);
		// The weight sum of 4 matches the children's weights: text 1, icon 2, button 1.
		this.setWeightSum(4);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(params);
		resetViews();
	}

	private void resetViews() {
		imageGifIcon = null;
		imageIcon = null;
		textDescription = null;
		buttonInstall = null;
	}

	/**
	 * Requires appInfo to be set; setAppInfo is its only caller.
	 */
	private void buildViews() {
		// The fields name the set built now, not the icon of an earlier call.
		resetViews();
		// Text Description
		textDescription = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		textDescription.setText(appInfo.getName());
		textDescription.setLayoutParams(params);
		textDescription.setGravity(Gravity.CENTER);
		textDescription.setPadding(10, 10, 10, 10);

		// ImageView
		MimeType mimeType = MediaUtil.getMimeType(appInfo.getUrlIcon());
		// The icon is looked up by the file name guessed from its URL, not fetched from the URL. A
		// null name or a missing file leaves the stream null.
		String fileName = MediaUtil.getFileName(appInfo.getUrlIcon());
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 2);
		
		if (mimeType == MimeType.GIF) {
			imageGifIcon = new ImageGifView(context);
			imageGifIcon.setInputStream(AdStorage.openImageStream(context,
					fileName));
			imageGifIcon.setLayoutParams(params);
		} else if (mimeType == MimeType.PNG || mimeType == MimeType.JPEG) {
			Bitmap bitmap = MediaUtil.decodeBitmap(AdStorage.openImageStream(
					context, fileName));
			imageIcon = new ImageView(context);
			imageIcon.setImageBitmap(bitmap);
			imageIcon.setLayoutParams(params);
			imageIcon.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			// Other types get an empty ImageView with no layout params, so the card still has a
			// middle child.
			imageIcon = new ImageView(context);
		}
		
		// Button Install
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		buttonInstall = new ImageButton(context);
		buttonInstall.setLayoutParams(params);
		buttonInstall.setImageResource(R.drawable.ic_install);
		buttonInstall.setBackgroundColor(Color.TRANSPARENT);
		buttonInstall.setPadding(10, 10, 10, 10);

		// Adding
		this.addView(textDescription);
		// Only one icon view is added. Every non-GIF branch sets imageIcon, so the else-if adds it
		// whenever no GIF view was built.
		if (imageGifIcon != null)
			this.addView(imageGifIcon);
		else if (imageIcon != null)
			this.addView(imageIcon);
		this.addView(buttonInstall);

	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public ImageButton getButtonInstall() {
		return buttonInstall;
	}

	public ImageGifView getImageGifIcon() {
		return imageGifIcon;
	}

	public ImageView getImageIcon() {
		return imageIcon;
	}

	public TextView getTextDescription() {
		return textDescription;
	}

	public void setAppInfo(AppInfo appInfo) {
		// A null AppInfo is ignored and the current views are kept.
		if (appInfo != null) {
			this.appInfo = appInfo;
			buildViews();
		}
	}

	/**
	 * These setters change only the field. The child added by buildViews stays in the layout, and
	 * the next setAppInfo replaces the field again.
	 */
	public void setButtonInstall(ImageButton buttonInstall) {
		this.buttonInstall = buttonInstall;
	}

	public void setImageGifIcon(ImageGifView imageGifIcon) {
		this.imageGifIcon = imageGifIcon;
	}

	public void setImageIcon(ImageView imageIcon) {
		this.imageIcon = imageIcon;
	}

	public void setTextDescription(TextView textDescription) {
		this.textDescription = textDescription;
	}
}
