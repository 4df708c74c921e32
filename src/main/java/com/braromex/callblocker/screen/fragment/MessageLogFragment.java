/*
 * Shows the blocked-SMS threads stored in the local database and reloads them on each resume, and
 * again whenever a broadcast with action "update_sms_log111" arrives while the fragment is
 * resumed. LoadLogTask queries the threads off the main thread and builds the adapter, then
 * attaches it on the main thread together with a click handler that opens a thread and marks it
 * read. Long-pressing a row opens an action dialog. Its choices copy the thread's messages out
 * through SmsManager.insertSms and then delete the thread, delete the thread only, or clear both
 * log tables after a confirmation. The entries list, adapter and holder are shared between the
 * task and the listeners, which look rows up by list position.
 */
package com.braromex.callblocker.screen.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.MessageLogAdapter;
import com.braromex.callblocker.model.ScheduleEntry;
import com.braromex.callblocker.model.SmsRecord;
import com.braromex.callblocker.screen.PaddyReadLogSmsActivity;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.SmsManager;

import java.util.ArrayList;
import java.util.List;

public class MessageLogFragment extends Fragment{
	UpdateLogCallUI logReceiver;
	private CallBlockDatabase smsDatabase;
	TextView emptyText;
	private ViewGroup rootView;

	ViewHolder holder = null;
	MessageLogAdapter adapter;
	/**
	 * loadEntries replaces this reference instead of filling it, so listeners always index
	 * whichever list was loaded last, which is also the list the adapter wraps.
	 */
	private ArrayList entries = new ArrayList();
	private int selectedIndex;

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private void initView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across onCreateView calls, so the layout is inflated once and later
		// calls recover the holder from the view's tag.
		if (rootView == null) {
			holder = new ViewHolder();
			rootView = (ViewGroup) inflate.inflate(R.layout.paddy_screen_messagelog, container, false);
			emptyText = (TextView) rootView.findViewById(R.id.tvMessage);
			NotificationHelper.applyFont(new TextView[]{emptyText});
			// On API 19 and later the empty-state label uses a different string resource.
			if (Build.VERSION.SDK_INT >= 19) {
				emptyText.setText(getString(R.string.no_data_smslog44));
			}
			holder.listView = (ListView) rootView.findViewById(R.id.listview_messagelog);
			// The label shows while the list has no adapter or an empty one, so it is visible
			// until the first load finishes.
			holder.listView.setEmptyView(emptyText);
			rootView.setTag(holder);
		} else {
			holder = (ViewHolder) rootView.getTag();
		}
		// The row position indexes entries directly, so the dialog receives the entry shown at
		// that row.
		holder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				selectedIndex = i;
				showItemDialog((ScheduleEntry) entries.get(i));
				return true;
			}
		});
	}

	private void loadEntries() {
		// Runs on LoadLogTask's background thread.
		entries = smsDatabase.querySmsThreads();
	}

	public class updateUI extends BroadcastReceiver{
		MessageLogFragment fragment;
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = new Message();
			msg.what = 1;
			fragment.handler.sendMessage(msg);
		}
	}

	public void showDeleteAllDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
		builder.setMessage(getActivity().getString(R.string.delete_all));
		builder.setPositiveButton(getString(R.string.paddy_ok),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both the stored messages table and the thread table are cleared, and the adapter
				// is emptied in memory instead of being reloaded.
				smsDatabase.clearTable("logsmsblock");
				smsDatabase.clearTable("threadslogsms");
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(getString(R.string.paddy_cancel), null);
		builder.show();
	}

	public void showItemDialog(final ScheduleEntry entry){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
		builder.setTitle(getString(R.string.action));
		builder.setItems(getActivity().getResources().getStringArray(R.array.option_log), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the chosen item in R.array.option_log, with cases for
				// items 0, 1 and 2.
				switch (which) {
					case 0:
						// Restore the thread's messages to the system before deleting the log
						List<SmsRecord> smsRecordList = smsDatabase.querySmsInThread((int) entry.getThreadId());
						// Every record is copied out before deleteThreadData runs, because the
						// copy reads rows that the delete removes.
						for (int i = 0; i < smsRecordList.size(); i++) {
							SmsManager.insertSms(getActivity(), smsRecordList.get(i));
						}
						smsDatabase.deleteThreadData(entry.getThreadId());
						// Removing the entry from the adapter updates the list without querying
						// the database again.
						adapter.remove(entry);
						adapter.notifyDataSetChanged();
						break;
					case 1:
						smsDatabase.deleteThreadData(entry.getThreadId());
						adapter.remove(entry);
						adapter.notifyDataSetChanged();
						break;
					case 2:
						showDeleteAllDialog();
						break;
				}
			}
		});
		builder.show();
	}

	public class UpdateLogCallUI extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_sms_log111")) {
				// Each matching broadcast starts a new task, which builds and attaches a new
				// adapter.
				new LoadLogTask().execute();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single database helper per fragment instance serves the task and every dialog.
		smsDatabase = new CallBlockDatabase(getActivity());
	}

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 initView(inflater, container, savedInstanceState);
		 return rootView;
	}

	class LoadLogTask  extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... voids) {
			try{
				// Any exception thrown by the query or by adapter construction is caught here, and
				// adapter then keeps its earlier value.
				loadEntries();
				adapter = new MessageLogAdapter(getActivity().getApplicationContext(), entries);
			}catch (Exception e){
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// onPostExecute runs on the main thread, so the adapter and click handler are attached
			// there.
			holder.listView.setAdapter(adapter);
			holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(final AdapterView arg0, View arg1, final int pos,
										long arg3) {
					Intent intent = new Intent(getActivity(), PaddyReadLogSmsActivity.class);
					intent.putExtra("thread_id", ((ScheduleEntry) entries.get(pos)).getThreadId());
					// The extra is the row position modulo 3, so positions 0, 1, 2, 3 and 4 send
					// 0, 1, 2, 0 and 1.
					intent.putExtra("index", pos % 3);
					startActivity(intent);
					// Mark the thread as read
					if (((ScheduleEntry)entries.get(pos)).getState()==0) {
						// The database is written only when the state is 0. The in-memory state is
						// set to 1 either way and the row is redrawn.
						smsDatabase.updateReadStatus((int) ((ScheduleEntry) entries.get(pos)).getThreadId(), 1);
					}
					((ScheduleEntry)entries.get(pos)).setState(1);
					adapter.notifyDataSetChanged();
				};
			});
			super.onPostExecute(aVoid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Each resume reloads the list and registers a new receiver, and onPause unregisters
			// it, so receiving is limited to the resumed period.
			new LoadLogTask().execute();
			logReceiver = new UpdateLogCallUI();
			IntentFilter intentFilter = new IntentFilter("update_sms_log111");
			getActivity().registerReceiver(logReceiver, intentFilter);
		}catch(Exception e){
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(logReceiver);
	}

	/**
	 * Stored as the root view's tag so a reused root view still gives access to its list view.
	 */
	class ViewHolder {
		private ListView listView;
	}
}
