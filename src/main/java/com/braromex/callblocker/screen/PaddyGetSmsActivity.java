/*
 * Lets the user pick senders from the SMS inbox and add them to the blacklist or whitelist.
 * onCreate starts LoadSmsTask, which reads the inbox in the background. When the task finishes
 * with a non-null list, setupList attaches the adapter, turns on multiple choice and installs the
 * row-tap handler. Tapping a row toggles its checkbox and ContactInfo.checked, and the done button
 * is enabled while any row is checked. The done button saves the checked rows to the table named
 * by the intent's "table" extra, each save method gathering them through collectChecked, and then
 * returns to PaddyInitActivity.
 */
package com.braromex.callblocker.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.GetMessageLogAdapter;
import com.braromex.callblocker.model.ContactInfo;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.SmsManager;

import java.util.ArrayList;
import java.util.List;

public class PaddyGetSmsActivity extends ActionBarActivity {
	private ListView listView;
	CallBlockDatabase database;
	List bodies;
	List numbers;
	List names;
	ActionBar actionBar;
	private Button doneButton;
	private List smsEntries;

	/**
	 * Blacklists each checked number that is not already present, with 1 as the last argument. The
	 * number is stored in the form that ContactsManager.normalizePhoneNumber returns.
	 */
	public void saveToBlacklist() {
		database = new CallBlockDatabase(PaddyGetSmsActivity.this);
		collectChecked();
		for (int i = 0; i < numbers.size(); i++) {
			if (!database.isBlacklisted((String) numbers.get(i)))
				database.addBlacklistEntry((String) names.get(i), ContactsManager
						.normalizePhoneNumber((String) numbers.get(i)), 1);
			database.loadBlacklistCache();
			database.close();
		}
	}

	/**
	 * Stores numbers as they were read from the inbox, without normalizing them as saveToBlacklist
	 * does, and skips any number already whitelisted.
	 */
	public void saveToWhitelist() {
		database = new CallBlockDatabase(this);
		collectChecked();
		for (int i = 0; i < numbers.size(); i++) {
			if (!database.isWhitelisted((String) numbers.get(i)))
				database.addWhitelistEntry((String) names.get(i),
						(String) numbers.get(i));

		}
		database.loadWhitelistCache();
		database.close();
	}

	public void setupList() {
		GetMessageLogAdapter adapter = new GetMessageLogAdapter(
				PaddyGetSmsActivity.this, smsEntries);
		// Multiple choice must be on for getCheckedItemPositions in collectChecked to report the
		// ticked rows.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// The ListView toggles this row before the listener runs, so the count already
				// includes the tap. With zero checked rows the button is disabled again.
				if (listView.getCheckedItemCount() > 0)
					doneButton.setEnabled(true);
				else
					doneButton.setEnabled(false);
				((ContactInfo) smsEntries.get(position)).checked = true;
				// checked is overwritten below to match the checkbox's new state.
				CheckBox checkBox = (CheckBox) v
						.findViewById(R.id.checkbox_getmessagelog);
				// The checkbox is flipped by hand to match the toggle, and checked ends up equal
				// to the checkbox's new state.
				if (checkBox.isChecked()) {
					((ContactInfo) smsEntries.get(position)).checked = false;
					checkBox.setChecked(false);
				} else {
					((ContactInfo) smsEntries.get(position)).checked = true;
					checkBox.setChecked(true);
				}
			}
		});
	}

	/**
	 * names receives each entry's displayName, numbers its phoneNumber and bodies its body.
	 * Positions index into smsEntries.
	 */
	public void collectChecked() {
		// Each list gets exactly one element per checked row, so index i in names, numbers and
		// bodies describes the same message.
		int items = listView.getCount();
		names = new ArrayList();
		numbers = new ArrayList();
		bodies = new ArrayList();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < items; i++) {
			if (checked.get(i)) {
				names.add(((ContactInfo) smsEntries.get(i)).displayName);
				numbers.add(((ContactInfo) smsEntries.get(i)).phoneNumber);
				bodies.add(((ContactInfo) smsEntries.get(i)).body);
			}
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numbers.size(); i++) {
			sb.append((String) numbers.get(i) + ",");
		}
	}

	class LoadSmsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If reading fails, the exception is swallowed and smsEntries stays null.
				// publishResult checks for null before building the list.
				smsEntries = SmsManager.getSmsInbox(PaddyGetSmsActivity.this);
			} catch (Exception ex) {

			}
			return null;
		}

		public void publishResult(Void result) {
			super.onPostExecute(result);
			// When smsEntries is null, no adapter or click handler is installed, so the screen
			// shows no rows and the done button stays disabled.
			if (smsEntries != null)
				setupList();
		}

		@Override
		protected void onPostExecute(Void result) {
			publishResult(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Opens PaddyInitActivity before finishing this screen. The done button and the Up arrow
		// also leave through here.
		Intent i = new Intent(this,PaddyInitActivity.class);
		startActivity(i);
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.color_toolbar)));
		setTitle(getString(R.string.paddy_sms_log));
		setContentView(R.layout.activity_getsms);
		doneButton = (Button) findViewById(R.id.btDone);
		// The button is disabled until a row is checked, so done cannot save an empty selection.
		doneButton.setEnabled(false);
		listView = (ListView) findViewById(R.id.lvSMS);
		new LoadSmsTask().execute();
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than "blacklist" saves to the whitelist.
				if (getIntent().getExtras().getString("table")
						.equals("blacklist")) {
					saveToBlacklist();
				} else {
					saveToWhitelist();
				}
				onBackPressed();
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the only action handled is the Up arrow below.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}
}
