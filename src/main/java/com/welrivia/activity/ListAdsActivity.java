/*
 * Shows advertised apps in a translucent, portrait-only list dialog and finishes on the exit
 * button or on a tap outside. onCreate runs loadAds before initViews so that the adapter is built
 * over the loaded list and not the empty initial one.
 */
package com.welrivia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.ads.R;
import com.welrivia.adapter.ListAppAdapter;
import com.welrivia.util.AdStorage;
import com.welrivia.util.FontLoader;
import com.welrivia.views.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing ads as a list dialog
 */
public class ListAdsActivity extends Activity {
	private ListView listView;
	private TextView titleText;
	private ImageView exitButton;
	private RelativeLayout layout;
	private List ads = new ArrayList();

	/**
	 * Needs the ads already loaded, because the adapter is created over the current ads list.
	 */
	private void initViews() {
		// get all views
		exitButton = (ImageView) findViewById(R.id.button_exit_list_ads_dialog);
		listView = (ListView) findViewById(R.id.list_ads_dialog);
		layout = (RelativeLayout) findViewById(R.id.layout_list_ads_dialog);
		titleText = (TextView) findViewById(R.id.title_list_dialog);
		titleText.setTypeface(FontLoader.getRobotoLight(this));

		// set listview adapter
		ListAppAdapter adapter = new ListAppAdapter(this, R.layout.item_list_ads, ads);
		listView.setAdapter(adapter);

		// exit button settings
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		StatusBarHelper.applyStatusBarColor(layout,
				Color.parseColor("#e71d62"), this);
	}

	/**
	 * The extra "counter admob" must be present in a non-null extras bundle. Values at or below 1,
	 * including a missing key read as 0, are clamped to 1 before AdStorage is asked.
	 */
	public void loadAds() {
		int counter = getIntent().getExtras().getInt("counter admob");
		if (counter <= 1)
			counter = 1;
		ads = AdStorage.getAdsList(getApplicationContext(), counter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the translucent, title-less style
		// takes effect.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_ads);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setFinishOnTouchOutside(true);
		loadAds();
		initViews();
	}

}
