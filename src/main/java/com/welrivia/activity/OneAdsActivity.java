/*
 * Shows one advertised app, taken from AdStorage, with its icon, name and description. Tapping the
 * icon or the install text opens the store details page for the app's package. onCreate creates
 * the image loader and runs loadApp before initViews, because initViews reads both. When AdStorage
 * returns no ads, app stays null: the views keep their layout content and both store taps do
 * nothing.
 */
package com.welrivia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.ads.R;
import com.welrivia.image.ImageLoader;
import com.welrivia.model.AppInfo;
import com.welrivia.util.AdStorage;
import com.welrivia.util.FontLoader;
import com.welrivia.views.StatusBarHelper;

import java.util.List;

/**
 * Activity showing a single advertised app
 */
public class OneAdsActivity extends Activity {
	private View statusBar;
	private RelativeLayout layout;
	private ImageView icon;
	private TextView titleText;
	private TextView descriptionText;
	private TextView installButton;
	private ImageView exitButton;
	private ImageLoader imageLoader;
	/**
	 * Stays null when no ad is available. Each use below checks for that.
	 */
	private AppInfo app;
	private Context context;

	private void initViews() {
		// get all views
		layout = (RelativeLayout) findViewById(R.id.layout_one_ads);
		icon = (ImageView) findViewById(R.id.icon_app_one_ads);
		titleText = (TextView) findViewById(R.id.text_title_one_ads);
		descriptionText = (TextView) findViewById(R.id.text_description_one_ads);
		installButton = (TextView) findViewById(R.id.text_install_one_ad);
		exitButton = (ImageView) findViewById(R.id.button_exit_one_ads);
		statusBar = findViewById(R.id.statusbar_one_ads);

		descriptionText.setTypeface(FontLoader.getRobotoLight(this));
		titleText.setTypeface(FontLoader.getRobotoRegular(this));
		installButton.setTypeface(FontLoader.getRobotoMedium(this));
		// Without an app, the icon, title and description keep whatever the layout defines.
		if (app != null) {
			imageLoader.load(app.getUrlIcon(), icon);
			descriptionText.setText(app.getDescription());
			titleText.setText(app.getName());

		}
		// listener for installing
		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (app != null) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ app.getPackageName()));
					startActivity(intent);
				}
			}
		});
		// listener for installing
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Repeats the install action so that the icon is a second tap target for the same
				// store page.
				if (app != null) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ app.getPackageName()));
					startActivity(intent);
				}
			}
		});
		// exit button settings
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// StatusBarHelper receives the status bar view, the root layout and two parsed colours.
		StatusBarHelper.applyStatusBarLayout(statusBar, layout,
				Color.parseColor("#c1175b"), Color.parseColor("#e71d62"),
				this);

	}

	public void loadApp() {
		// Asks for one ad and takes the first; with none, app stays null.
		List ads = AdStorage.getAdsList(getApplicationContext(), 1);
		if (!ads.isEmpty())
			app = (AppInfo) ads.get(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_ads);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		// context is assigned just above, so the loader is built with this activity.
		imageLoader = new ImageLoader(context, null);
		loadApp();
		initViews();
	}
}
