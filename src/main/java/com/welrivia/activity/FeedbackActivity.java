/*
 * Collects a five-level rating, a comment, an email and a consent checkbox, then hands them back
 * to the calling activity as a result. onCreate inflates the layout, locks portrait and then calls
 * setupViews, which binds the views, attaches one shared listener to all five rating buttons and
 * preselects the good rating. The rating listener stores the tapped button's tag in selectedTag
 * and updates the status text and alpha values. The submit listener reads selectedTag and the
 * inputs, packs them as extras under result code 1 and finishes. The action bar's up button
 * finishes without setting a result intent.
 */
package com.welrivia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.ads.R;
import com.welrivia.util.DeviceInfo;
import com.welrivia.util.FontLoader;
import com.nineoldandroids.view.ViewHelper;

/**
 * Activity for rating the app and sending user feedback
 */
public class FeedbackActivity extends Activity {
	private ImageButton badRatingButton;
	private ImageButton dislikeRatingButton;
	private ImageButton normalRatingButton;
	private ImageButton goodRatingButton;
	private ImageButton excellentRatingButton;
	private LayoutRipple submitButton;
	private TextView statusText;
	private EditText commentInput;
	private EditText emailInput;
	private TextView commentLabel;
	private TextView emailLabel;
	private TextView titleText;
	private TextView submitText;
	private CheckBox acceptCheck;
	/**
	 * Tag string of the chosen rating button. setupViews seeds it from the good button, so submit
	 * has a value even when the user never taps a rating.
	 */
	private String selectedTag;
	/**
	 * Device account name read once in setupViews and used to prefill the email field.
	 */
	private String defaultEmail;

	/**
	 * One listener serves all five rating buttons. It branches on the view id, shows the matching
	 * status string and colour, makes the chosen button fully opaque and dims the other four to
	 * 0.3.
	 */
	private View.OnClickListener ratingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Looks the clicked view up again by its id. The button must carry a non-null tag, or
			// toString throws.
			ImageButton btn = (ImageButton) findViewById(vid);
			selectedTag = btn.getTag().toString();

			if (vid == badRatingButton.getId()) {

				statusText.setText(getResources()
						.getString(R.string.status_rate_bad));
				badRatingButton.setAlpha(1.0f);
				dislikeRatingButton.setAlpha(0.3f);
				normalRatingButton.setAlpha(0.3f);
				goodRatingButton.setAlpha(0.3f);
				excellentRatingButton.setAlpha(0.3f);
				statusText.setTextColor(Color.RED);

			} else if (vid == dislikeRatingButton.getId()) {

				statusText.setText(getResources()
						.getString(R.string.status_rate_notlike));
				badRatingButton.setAlpha(0.3f);
				dislikeRatingButton.setAlpha(1.0f);
				normalRatingButton.setAlpha(0.3f);
				goodRatingButton.setAlpha(0.3f);
				excellentRatingButton.setAlpha(0.3f);
				statusText.setTextColor(Color.DKGRAY);

			} else if (vid == normalRatingButton.getId()) {

				statusText.setText(getResources()
						.getString(R.string.status_rate_normal));
				badRatingButton.setAlpha(0.3f);
				dislikeRatingButton.setAlpha(0.3f);
				normalRatingButton.setAlpha(1.0f);
				goodRatingButton.setAlpha(0.3f);
				excellentRatingButton.setAlpha(0.3f);
				statusText.setTextColor(Color.BLACK);

			} else if (vid == goodRatingButton.getId()) {

				statusText.setText(getResources()
						.getString(R.string.status_rate_good));
				badRatingButton.setAlpha(0.3f);
				dislikeRatingButton.setAlpha(0.3f);
				normalRatingButton.setAlpha(0.3f);
				goodRatingButton.setAlpha(1.0f);
				excellentRatingButton.setAlpha(0.3f);
				statusText.setTextColor(Color.GRAY);

			} else {
				statusText.setText(getResources().getString(
						R.string.status_rate_excellent));
				badRatingButton.setAlpha(0.3f);
				dislikeRatingButton.setAlpha(0.3f);
				normalRatingButton.setAlpha(0.3f);
				goodRatingButton.setAlpha(0.3f);
				excellentRatingButton.setAlpha(1.0f);
				statusText.setTextColor(Color.BLUE);
			}

		}
	};

	/**
	 * Must run after setContentView, because every findViewById below needs the inflated layout.
	 * The fields it fills are read later by both click listeners.
	 */
	private void setupViews() {

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00a9e3")));

		badRatingButton = (ImageButton) findViewById(R.id.imagebutton_status_bad_feedback);
		dislikeRatingButton = (ImageButton) findViewById(R.id.imagebutton_status_dislike_feedback);
		normalRatingButton = (ImageButton) findViewById(R.id.imagebutton_status_normal_feedback);
		goodRatingButton = (ImageButton) findViewById(R.id.imagebutton_status_good_feedback);
		excellentRatingButton = (ImageButton) findViewById(R.id.imagebutton_status_excellent_feedback);
		submitButton = (LayoutRipple) findViewById(R.id.button_submit_feedback);
		acceptCheck = (CheckBox) findViewById(R.id.checkbox_accept_feedback);
		commentInput = (EditText) findViewById(R.id.edit_comment_feedback);
		emailInput = (EditText) findViewById(R.id.edit_email_feedback);
		statusText = (TextView) findViewById(R.id.text_status_comment_feedback);
		commentLabel = (TextView) findViewById(R.id.text_comment_feedback);
		submitText = (TextView) findViewById(R.id.text_submit);
		emailLabel = (TextView) findViewById(R.id.text_email_feedback);
		titleText = (TextView) findViewById(R.id.text_title_rate_app_feedback);

		// Gray is also the colour the good branch uses, which fits the good rating being
		// preselected below.
		statusText.setTextColor(Color.GRAY);

		badRatingButton.setOnClickListener(ratingClickListener);
		dislikeRatingButton.setOnClickListener(ratingClickListener);
		normalRatingButton.setOnClickListener(ratingClickListener);
		goodRatingButton.setOnClickListener(ratingClickListener);
		excellentRatingButton.setOnClickListener(ratingClickListener);
		// Sets up the submit ripple once layout has run; see positionRipple.
		positionRipple(submitButton);

		titleText.setTypeface(FontLoader.getRobotoRegular(this));
		commentLabel.setTypeface(FontLoader.getRobotoRegular(this));
		statusText.setTypeface(FontLoader.getRobotoRegular(this));
		emailLabel.setTypeface(FontLoader.getRobotoRegular(this));
		submitText.setTypeface(FontLoader.getRobotoRegular(this));
		commentInput.setTypeface(FontLoader.getRobotoLight(this));
		emailInput.setTypeface(FontLoader.getRobotoLight(this));

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailInput.getText().toString();
				String comment = commentInput.getText().toString();
				Intent returnIntent = new Intent();
				String isSend = "not accept";

				// Only a zero-length field falls back to the account name. A field holding just
				// spaces, for example "   " with length 3, is sent as it is.
				if (email.length() == 0) {
					email = DeviceInfo
							.getAccountName(getApplicationContext());
				}

				// The receiving activity must read these exact key strings, spelled as written
				// here.
				returnIntent.putExtra("email", email);
				returnIntent.putExtra("desciption", comment);
				returnIntent.putExtra("feed user", selectedTag);
				// The value is "accept" only when the box is checked, and "not accept" otherwise.
				if (acceptCheck.isChecked()) {
					isSend = "accept";
				}
				returnIntent.putExtra("accept user", isSend);
				// Result code 1 is not RESULT_OK (-1), so the caller has to compare against 1.
				setResult(1, returnIntent);
				finish();
			}
		});

		// Preselects the good rating by setting its alpha and tag before any tap. The other
		// buttons keep whatever alpha the layout gives them.
		goodRatingButton.setAlpha(1.0f);
		selectedTag = goodRatingButton.getTag().toString();

		// Read once here. The submit listener asks DeviceInfo again if the user clears the field.
		defaultEmail = DeviceInfo.getAccountName(this);

		emailInput.setText(defaultEmail);

	}

	/**
	 * The work is posted so that it runs after layout, when the child's size is known; before
	 * layout its width and height would be 0. The origin is the centre of the first child: a child
	 * at x=40 with width 100 gives an x origin of 90.
	 */
	private void positionRipple(final LayoutRipple ripple) {
		ripple.post(new Runnable() {
			@Override
			public void run() {
				View circle = ripple.getChildAt(0);

				ripple.setxRippleOrigin(ViewHelper.getX(circle)
						+ (circle.getWidth() / 2));
				ripple.setyRippleOrigin(ViewHelper.getY(circle)
						+ (circle.getHeight() / 2));
				ripple.setRippleSpeed(30);

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Portrait is requested after the content is set, so the layout is built for whichever
		// orientation is current at that moment.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home finishes. The method returns true for every item, so any other menu item is
		// consumed and does nothing.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
