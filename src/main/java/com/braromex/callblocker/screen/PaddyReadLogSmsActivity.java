/*
 * Shows the messages of one thread from the blocked-SMS log and lets the user restore or delete
 * each one. The thread id and colour index arrive as intent extras; the thread's address is looked
 * up once and used for the title and the call and SMS menu actions. LoadLogTask queries the thread
 * off the UI thread, marks it read and attaches a fresh adapter on the UI thread. It runs on every
 * resume and whenever an "update_sms_log111" broadcast arrives while the screen is resumed.
 */
package com.braromex.callblocker.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.MessageContentAdapter;
import com.braromex.callblocker.model.SmsRecord;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.SmsManager;

import java.util.ArrayList;

public class PaddyReadLogSmsActivity extends ActionBarActivity{


	/**
	 * Replaced by each load; click positions index into this list, which is the same list the
	 * current adapter was built from.
	 */
	private java.util.ArrayList<SmsRecord> logEntries;
	private MessageContentAdapter logAdapter;
	private CallBlockDatabase logDatabase;
	private ListView logList;
	UpdateLogCallUI logReceiver;
	private String phoneNumber;
	/**
	 * Read as a long but narrowed to int for every database call.
	 */
	private long threadId;
	ActionBar actionBar;
	int colorIndex;
	/**
	 * colorIndex picks from this array, so an "index" extra outside 0..2 throws
	 * ArrayIndexOutOfBoundsException in onCreate.
	 */
	int[] actionBarColors = new int[]{R.color.action_bar_sms1, R.color.action_bar_sms2, R.color.action_bar_sms3};
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_sms);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		logList = (ListView) findViewById(R.id.lvReadSms);
		// getExtras() must be non-null; a missing key yields thread 0.
		threadId = getIntent().getExtras().getLong("thread_id", 0);
		colorIndex = getIntent().getExtras().getInt("index", 0);
		actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColors[colorIndex]));
		// Resolves the colour resource to its colour value; this drawable replaces the one set
		// just above.
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(actionBarColors[colorIndex])));
		
		logDatabase = new CallBlockDatabase(this);
		// This address feeds the title and the tel: and sms: URIs in onOptionsItemSelected.
		phoneNumber = logDatabase.getAddressByThread(threadId);
		this.setTitle(ContactsManager.getContactDisplayName(this, phoneNumber));
		
		logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView arg0, View arg1, int pos,
					long arg3) {
				final SmsRecord record = logEntries.get(pos);
				showEntryOptions(record);
			}
		});

	} 
	
	public void showEntryOptions(final SmsRecord record){
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		popupBuilder.setTitle(getString(R.string.action));
		String[] entries = new String[] {getString (R.string.insert_to_system), getString(R.string.delete)};
		popupBuilder.setItems(entries, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into entries: 0 restores then deletes, 1 only deletes.
				switch (which) {
				case 0:
					// restore the message to the system inbox, then drop it from the block log
					SmsManager.insertSms(PaddyReadLogSmsActivity.this, record);
					logDatabase.deleteRowById("logsmsblock", record.getId());
					// Recounts the thread after the row is removed so its stored message count
					// matches the log.
					logDatabase.updateMessageCount((int)threadId);
					logAdapter.remove(record);
					logAdapter.notifyDataSetChanged();
					break;
				case 1:
					logDatabase.deleteRowById("logsmsblock", record.getId());
					logDatabase.updateMessageCount((int)threadId);
					logAdapter.remove(record);
					logAdapter.notifyDataSetChanged();
					break;
				}
			}

		});

		popupBuilder.show();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.call, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		
		case android.R.id.home:
			finish();
			break;
		
		case R.id.action_call:
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
			startActivity(intent);
			break;
		case R.id.action_sms:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phoneNumber));
			startActivity(intent);
			break;
		}
		
		return true;
	}


	@Override 

	public void onResume(){
		super.onResume();

		
		new LoadLogTask().execute();

		// A fresh receiver is registered on each resume. onPause unregisters that same instance.
		logReceiver = new UpdateLogCallUI();
		IntentFilter intentFilter = new IntentFilter("update_sms_log111");
		registerReceiver(logReceiver, intentFilter);
	}

	
	@Override
	public void onPause(){
		super.onPause();
		// Unregisters the instance created in the matching onResume, keeping registration balanced
		// across pause and resume.
		unregisterReceiver(logReceiver);
	}
	
	public class UpdateLogCallUI extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_sms_log111")){
				new LoadLogTask().execute();
			}
		}
	}
	
	class LoadLogTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Fields are assigned on the worker thread and read in onPostExecute on the UI thread.
			// If anything here throws, the fields keep their earlier values, so onPostExecute sets
			// the previous adapter, or null on the first load.
			try {
				logEntries = logDatabase.querySmsInThread((int) threadId);
				logAdapter = new MessageContentAdapter(PaddyReadLogSmsActivity.this, logEntries, colorIndex);
				
				// Status 1 is written after the query, so opening the thread marks it read.
				logDatabase.updateReadStatus((int)threadId, 1);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			logList.setAdapter(logAdapter);
		}
	}
}
