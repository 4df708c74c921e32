/*
 * Lets the user pick numbers from the device call log and add them to the blacklist or whitelist.
 * onCreate starts LoadCallLogTask, which reads the call log in the background, drops repeated
 * numbers and builds the adapter, then attaches that adapter in onPostExecute. Tapping a row
 * toggles its checkbox and the record's flagged field, and the apply button is enabled while any
 * row is checked. The apply button calls collectChecked to gather the chosen names and numbers,
 * saves them to the table named by the intent's "table" extra, and returns to PaddyInitActivity
 * through onBackPressed.
 */
package com.braromex.callblocker.screen;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.GetCallLogAdapter;
import com.braromex.callblocker.model.CallRecord;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.CallLogManager;

import java.util.ArrayList;
import java.util.List;

public class PaddyGetLogCallPhoneActivity extends ActionBarActivity {
	private ListView listView;
	private List allCalls;
	List entries;
	CallBlockDatabase database;
	GetCallLogAdapter adapter;
	private Button applyButton;
	ActionBar actionBar;
	List names;
	List numbers;

	/**
	 * Adds each checked number that is not already blacklisted, with its paired name and 1 as the
	 * last argument. It then reloads the blacklist cache and closes this database instance.
	 */
	public void saveToBlacklist() {
		database = new CallBlockDatabase(this);
		collectChecked();
		for (int i = 0; i < numbers.size(); i++) {
			if (!database.isBlacklisted((String) numbers.get(i)))
				database.addBlacklistEntry((String) names.get(i),
						(String) numbers.get(i), 1);

		}
		database.loadBlacklistCache();
		database.close();
	}

	/**
	 * Works like saveToBlacklist, but for the whitelist. Numbers already whitelisted are skipped,
	 * so a number checked again is not added twice.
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

	/**
	 * Rebuilds both lists from the ListView's checked positions, which index into entries. The
	 * lists are paired by field: names receives each record's name and numbers its number, so
	 * numbers is what the save methods look up.
	 */
	public void collectChecked() {
		int items = listView.getCount();
		names = new ArrayList();
		numbers = new ArrayList();
		SparseBooleanArray checked = listView
				.getCheckedItemPositions();
		// Positions run up to the list's count, so a checked position maps to the same index in
		// entries, the list the adapter was built from.
		for (int i = 0; i < items; i++) {
			if (checked.get(i)) {
				names.add(((CallRecord) entries.get(i)).name);
				numbers.add(((CallRecord) entries.get(i)).number);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sb.append((String) names.get(i) + ",");
		}
		Log.d("GetLogCallsActivity", "choied: " + sb.toString());
	}

	class LoadCallLogTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				allCalls = CallLogManager.getCallLogs(PaddyGetLogCallPhoneActivity.this);
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				boolean isUnique;
				entries = new ArrayList<CallRecord>();
				// Seeding with the first record means the loop finds it as a duplicate at i = 0.
				// For numbers A, B, A, C the result is A, B, C, which keeps the first occurrence
				// of each number in its original order. An empty call log makes get(0) throw; the
				// catch swallows the exception and adapter stays null.
				entries.add(allCalls.get(0));
				// keep only the first call log entry for each number
				for (int i = 0; i < allCalls.size(); i++) {
					isUnique = true;
					for (int j = 0; j < entries.size(); j++) {
						if (((CallRecord) allCalls.get(i)).number
								.equals(((CallRecord) entries.get(j)).number)) {
							isUnique = false;
							break;
						}
					}
					if (isUnique)
						entries.add(allCalls.get(i));
				}

				adapter = new GetCallLogAdapter(PaddyGetLogCallPhoneActivity.this,
						entries);
			} catch (Exception ex) {

			}

			return null;
		}

		/**
		 * Called from onPostExecute on the UI thread, so the adapter is attached only after the
		 * background read has finished.
		 */
		public void publishResult(Void result) {
			super.onPostExecute(result);
			listView.setAdapter(adapter);
		}

		@Override
		protected void onPostExecute(Void result) {
			publishResult(result);
		}
	}

	@Override
	public void onBackPressed() {
		// Opens PaddyInitActivity before finishing this screen. The apply button and the Up arrow
		// also leave through here.
		Intent i = new Intent(this, PaddyInitActivity.class);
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
		setTitle(getString(R.string.phone_log));
		database = new CallBlockDatabase(this);
		Log.d("GetLogCallsActivity", "onCreate...");
		setContentView(R.layout.activity_getlogcall);
		applyButton = (Button) findViewById(R.id.bApply);
		listView = (ListView) findViewById(R.id.lvLogCall);
		// The button stays disabled until a row is checked, so apply cannot run with nothing
		// selected.
		applyButton.setEnabled(false);
		new LoadCallLogTask().execute();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // In multiple-choice mode the ListView toggles this position before the listener
                // runs, so the count already reflects the tap. When it drops to zero, the button
                // is disabled again.
                if (listView.getCheckedItemCount() > 0)
                    applyButton.setEnabled(true);
                else
                    applyButton.setEnabled(false);
                Log.d("GetLogCallsActivity", "onItemClick " + position+((CallRecord) entries.get(position)).name +"\n"+ ((CallRecord) entries.get(position)).number);
                ((CallRecord) entries.get(position)).flagged = true;
                CheckBox checkBox = (CheckBox) view
                        .findViewById(R.id.checkbox_getcalllog);
                // The checkbox is flipped by hand to match the toggle, and flagged follows the
                // checkbox's new state, so the assignment above is always overwritten.
                if (checkBox.isChecked()) {
                    ((CallRecord) entries.get(position)).flagged = false;
                    checkBox.setChecked(false);
                } else {
                    ((CallRecord) entries.get(position)).flagged = true;
                    checkBox.setChecked(true);
                }
            }
        });
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each save method calls collectChecked again. Because it rebuilds both lists from
				// the current checked positions, the second call gives the same result.
				collectChecked();
				// Any value other than "blacklist", including a missing extra, saves to the
				// whitelist.
				if (getIntent().getExtras().getString("table", "")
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
