/*
 * Lists stored blocked-call records grouped by name and lets the user open one number's detail
 * screen, restore or delete a number's records, or clear all of them. The list reloads through
 * CallLogLoadTask on every onResume, and also whenever an "update_call_log111" broadcast arrives
 * while the fragment is resumed. The receiver for that broadcast is registered in onResume and
 * unregistered in onPause. Deletions go to the logcallblock table through CallBlockDatabase.
 */
package com.braromex.callblocker.screen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.CallLogAdapter;
import com.braromex.callblocker.model.CallEvent;
import com.braromex.callblocker.screen.PaddyReadLogCallActivity;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.CallLogManager;
import com.braromex.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class CallLogFragment extends Fragment {
    private CallBlockDatabase database;
    /**
     * Holds CallEvent objects whose positions match the list rows, and is replaced by loadCallLog.
     */
    private ArrayList callLogEntries = new ArrayList();
    private int selectedPosition;
    private TextView emptyMessage;
    private ViewGroup rootView;
    CallLogAdapter callLogAdapter;
    CallLogHolder holder = null;
    /**
     * Replaced on each onResume and unregistered in onPause.
     */
    UpdateLogCallUI updateReceiver;


    /**
     * Reloads the list when the matching broadcast arrives. It is registered in onResume and
     * unregistered in onPause.
     */
    public class UpdateLogCallUI extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter already limits delivery to this action, and the check repeats
            // it.
            if (intent.getAction().equals(
                    "update_call_log111")) {
                Log.d("updateLogCallUI","update_call_log111");
                new CallLogLoadTask().execute();
            }
        }
    }

    class CallLogHolder {
        private ListView listView;
    }

    /**
     * Inflates the layout only on the first call and reuses the view and its tagged holder
     * afterwards. The empty view is attached later, in onPostExecute.
     */
    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            holder=new CallLogHolder();
            rootView = (ViewGroup) inflater.inflate(R.layout.paddy_screen_calllog, container, false);
            emptyMessage=(TextView) rootView.findViewById(R.id.tvMessage);
            NotificationHelper.applyFont(new TextView[]{emptyMessage});
            holder.listView=(ListView) rootView.findViewById(R.id.listview_calllog);
            rootView.setTag(holder);
        } else {
            holder=(CallLogHolder) rootView.getTag();
        }
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes only the tapped row's number to the detail activity.
                Intent in = new Intent(getActivity(),PaddyReadLogCallActivity.class);
                in.putExtra("number", ((CallEvent) callLogEntries.get(position)).getNumber());
                startActivity(in);
            }
        });
        holder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position is saved and the row's CallEvent is passed on, and true consumes
                // the press so no item click fires.
                selectedPosition = arg2;
                CallEvent entry = (CallEvent) callLogEntries.get(arg2);
                showEntryOptions(entry);
                return true;
            }
        });
    }

    /**
     * Runs on the background thread and replaces the list with the grouped query result.
     */
    private void loadCallLog() {
        callLogEntries = database.queryCallLogsGroupedByName();
    }


    /**
     * On OK, deletes every row of logcallblock and empties the adapter. Cancel does nothing.
     */
    public void showClearAllDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        alertDialog.setMessage(getActivity().getString(R.string.delete_all));
        alertDialog.setPositiveButton(getString(R.string.paddy_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        database.clearTable("logcallblock");
                        callLogAdapter.clear();
                        callLogAdapter.notifyDataSetChanged();

                    }
                });

        alertDialog.setNegativeButton(getString(R.string.paddy_cancel), null);

        alertDialog.show();
    }

    /**
     * Fetches every stored record for the pressed row's number before the menu opens, on the
     * calling thread, so both restore and delete act on all of that number's records rather than
     * on the single grouped row.
     */
    public void showEntryOptions(final CallEvent entry) {
        final List entries = database.queryCallLogsByNumber(entry.getNumber());


        String[] entryOptions;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(getString(R.string.action));
        entryOptions = getActivity().getResources().getStringArray(
                R.array.option_log);
        alertDialog.setItems(entryOptions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes follow the order of R.array.option_log. Case 0 inserts each
                        // stored record into the device call log and then deletes those records,
                        // case 1 only deletes them, and case 2 asks before deleting everything.
                        switch (which) {
                            case 0:
                                for (int i = 0; i < entries.size(); i++) {
                                    CallLogManager.insertCallLog(getActivity(),(CallEvent) entries.get(i));
                                    callLogEntries.remove(entry);
                                    database.deleteRowById("logcallblock", ((CallEvent) entries.get(i)).getId());
                                }
                                callLogAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                for (int i = 0; i < entries.size(); i++) {
                                    callLogEntries.remove(entry);
                                    database.deleteRowById("logcallblock", ((CallEvent) entries.get(i)).getId());
                                }
                                callLogAdapter.remove(entry);
                                callLogAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                showClearAllDialog();
                                break;

                        }

                    }
                });
        alertDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new CallBlockDatabase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No loading happens here, because onResume always follows and starts the load.
        initView(inflater, container, savedInstanceState);
        return rootView;
    }



    @Override
    public void onPause() {
        super.onPause();
        // Removes the receiver registered in the matching onResume, so broadcasts stop while the
        // fragment is paused.
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads on each resume so records stored while the fragment was paused appear.
            new CallLogLoadTask().execute();
            // A new receiver is created on each resume, and onPause unregisters it.
            updateReceiver=new UpdateLogCallUI();
            IntentFilter intentFilter=new IntentFilter(
                    "update_call_log111");
            // Any exception from starting the task or registering the receiver is swallowed.
            getActivity().registerReceiver(updateReceiver, intentFilter);
        } catch (Exception e) {
        }

    }

    /**
     * Queries in doInBackground and attaches the adapter and the empty view on the main thread in
     * onPostExecute.
     */
    public class CallLogLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadCallLog();
            // The view's context stays set after the fragment is detached; getActivity does not.
            callLogAdapter = new CallLogAdapter(rootView.getContext().getApplicationContext(),
                    R.layout.paddy_item_listviewcalllog,
                    callLogEntries, "orderby");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            holder.listView.setAdapter(callLogAdapter);
            // Set after the adapter, so the empty message appears when the reloaded list has no
            // rows.
            holder.listView.setEmptyView(emptyMessage);
        }

    }
}
