/*
 * Lists the blocked-call log entries stored for one phone number, which arrives as the "number"
 * intent extra. LoadLogsTask queries the blocked-call database off the main thread and attaches a
 * fresh adapter when done. Tapping an entry lets the user copy it to the system call log or delete
 * it. While the activity is resumed, an "update_call_log111" broadcast reloads the list. The
 * action bar offers up navigation, calling the number and opening a message to it.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.CallHistoryAdapter;
import com.braromex.callblocker.model.CallEvent;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.CallLogManager;
import com.braromex.utils.ContactsManager;

import java.util.ArrayList;

public class PaddyReadLogCallActivity extends ActionBarActivity {
    private ListView logListView;
    private ArrayList<CallEvent> callLogs;
    private CallBlockDatabase callLogDb;
    private String phoneNumber;
    private CallHistoryAdapter logAdapter;
    ActionBar actionBar;
    /**
     * Created and registered anew in each onResume and unregistered in onPause, so it is
     * registered only while the screen is in the foreground.
     */
    UpdateLogCallUI logReceiver = null;

    /**
     * Choice 0 copies the entry into the system call log, then removes it; choice 1 only removes
     * it. Both remove the row from "logcallblock", keyed by the event's id, and then drop
     * the event from the list.
     */
    public void showLogOptions(final CallEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaddyReadLogCallActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.action));
        String[] choices = new String[]{getString(R.string.insert_to_system), getString(R.string.delete)};
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // insert into system call log
                        CallLogManager.insertCallLog(PaddyReadLogCallActivity.this, event);
                        // remove from call block log database
                        callLogDb.deleteRowById("logcallblock", event.getId());
                        // update on ListView
                        logAdapter.remove(event);
                        logAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // remove from call block log database
                        callLogDb.deleteRowById("logcallblock", event.getId());
                        // update on ListView
                        logAdapter.remove(event);
                        logAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_sms);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_toolbar)));

        logListView = (ListView) findViewById(R.id.lvReadSms);
        callLogDb = new CallBlockDatabase(PaddyReadLogCallActivity.this);
        // Assumes the launching intent carries extras with a "number" string. The title is set
        // from the contact name for that number while the log query runs.
        phoneNumber = getIntent().getExtras().getString("number");

        new LoadLogsTask().execute();
        setTitle(ContactsManager.getContactDisplayName(this, phoneNumber));

        // Reads from callLogs, the list the last finished load assigned. The position is expected
        // to match that list's order in the adapter.
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CallEvent event = callLogs.get(position);
                showLogOptions(event);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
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
                // ACTION_CALL places the call directly rather than opening the dialer, so it needs
                // the call-phone permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                break;
            case R.id.action_sms:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        logReceiver = new UpdateLogCallUI();
        IntentFilter intentFilter = new IntentFilter("update_call_log111");
        registerReceiver(logReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(logReceiver);
    }

    /**
     * Runs the query and builds the adapter in doInBackground, then sets the adapter in
     * onPostExecute on the main thread. Any exception is swallowed, so a failed query leaves
     * callLogs and logAdapter as they were and the list shows the previous adapter, or none.
     */
    class LoadLogsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                callLogs = callLogDb.queryCallLogsByNumber(phoneNumber);
                logAdapter = new CallHistoryAdapter(PaddyReadLogCallActivity.this, R.layout.paddy_item_listviewcalllog, callLogs);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            logListView.setAdapter(logAdapter);
        }

    }

    public class UpdateLogCallUI extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the whole list from the database on each matching broadcast rather than
            // changing the current adapter.
            if (intent.getAction().equals("update_call_log111")) {
                Log.d("updateLogCallUI", "update_call_log111");
                new LoadLogsTask().execute();
            }
        }
    }
}
