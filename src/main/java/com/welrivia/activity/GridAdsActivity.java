/*
 * Shows advertised apps in a translucent, portrait-only grid dialog. onCreate calls loadAds before
 * initViews because the adapter is built from the ads field; in the other order it would bind the
 * empty initial list. Grid items enter through a staggered layout animation. Tapping the exit
 * button or outside the window finishes the activity.
 */
package com.welrivia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.ads.R;
import com.welrivia.adapter.GridAppAdapter;
import com.welrivia.util.AdStorage;
import com.welrivia.util.FontLoader;
import com.welrivia.views.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing ads as a grid dialog
 */
public class GridAdsActivity extends Activity {
	private GridView gridView;
	private TextView titleText;
	private ImageView exitButton;
	private RelativeLayout layout;
	/**
	 * Replaced by loadAds with the list from AdStorage. The adapter receives whichever list this
	 * field holds when initViews runs.
	 */
	private List ads = new ArrayList();
	private long refreshInterval = 3000000L;

	private void initViews() {
		// get all views
		titleText = (TextView) findViewById(R.id.text_title_grid_ads_dialog);
		exitButton = (ImageView) findViewById(R.id.button_exit_grid_ads_dialog);
		gridView = (GridView) findViewById(R.id.grid_ads_dialog);
		layout = (RelativeLayout) findViewById(R.id.layout_grid_ads_dialog);

		GridAppAdapter adapter = new GridAppAdapter(this, R.layout.item_grid_ads, ads);

		// set view settings
		gridView.setAdapter(adapter);
		titleText.setTypeface(FontLoader.getRobotoMedium(this));
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		animateGrid();
		StatusBarHelper.applyStatusBarColor(layout,
				Color.parseColor("#e71d62"), this);
	}

	/**
	 * The anim resource must have a set as its root, or the cast throws ClassCastException. A
	 * delay of 1.0 offsets each child by one full animation length, so with a 300 ms animation the
	 * third cell starts at 600 ms.
	 */
	public void animateGrid() {
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_in_right);
		AnimationSet set = (AnimationSet) animation;
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 1.0f);
		gridView.setLayoutAnimation(controller);
	}

	/**
	 * Reads the "counter admob" int from the launch intent's extras. A missing key reads as 0, and
	 * values at or below 1 are raised to 1: 0 becomes 1 and 5 stays 5. The clamped value is passed
	 * on to AdStorage.getAdsList.
	 */
	public void loadAds() {
		int counter = getIntent().getExtras().getInt("counter admob");
		if (counter <= 1)
			counter = 1;
		ads = AdStorage.getAdsList(getApplicationContext(), counter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so that the window is created translucent
		// and without a title.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_grid_ads);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Lets a tap outside the dialog bounds close the activity.
		setFinishOnTouchOutside(true);
		loadAds();
		initViews();

	}

}
