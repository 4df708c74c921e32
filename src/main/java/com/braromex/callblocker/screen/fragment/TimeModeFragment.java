/*
 * Lists time-based blocking rules from the "timelist" table and lets the user toggle, edit,
 * delete, and bulk enable or disable them. It also lets the user choose between two blocking modes
 * saved in the "myPrefs" shared preferences. onCreateView inflates the layout, creates the
 * database helper, loads the rules and wires the views. onResume repeats the load, adapter setup
 * and mode restore, so rules changed in PaddyTimeModeActivity appear on return. Every rule change
 * is written to the table and followed by loadTimeRulesCache. The items list, adapter,
 * selectedIndex and pendingAction are shared by the listeners and dialogs, and a bulk action is
 * picked by setting pendingAction before showActionDialog opens.
 */
package com.braromex.callblocker.screen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.TimeModeAdapter;
import com.braromex.callblocker.model.TimeMode;
import com.braromex.callblocker.screen.PaddyTimeModeActivity;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.NotificationHelper;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TimeModeFragment extends Fragment{
    private ViewGroup rootView;
    private ListView listView;
    private ButtonFloat addButton;
    private RadioGroup modeGroup;
    private RadioButton whitelistButton;
    private RadioButton blockAllButton;
    private CallBlockDatabase database;
    TextView emptyView;
    private int selectedIndex;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * loadItems replaces this reference, and the adapter wraps whatever list is current when
     * setupListeners runs, so loadItems must run first.
     */
    private ArrayList items = new ArrayList();

    private void bindViews(ViewGroup rootView){
        // The editor is kept in a field and reused by the mode listener for every change it
        // commits.
        prefs = getActivity().getSharedPreferences("myPrefs",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        listView = (ListView) rootView.findViewById(R.id.list_timemode);
        addButton = (ButtonFloat)rootView.findViewById(R.id.button_add_timemode);
        modeGroup = (RadioGroup)rootView.findViewById(R.id.radio_groupbutton);
        whitelistButton = (RadioButton)rootView.findViewById(R.id.radio_block_accept);
        blockAllButton = (RadioButton)rootView.findViewById(R.id.radio_blockall);
        emptyView = (TextView)rootView.findViewById(R.id.tvMessage);
        NotificationHelper.applyFont(new TextView[]{emptyView});
        // The label shows whenever the adapter holds no rules.
        listView.setEmptyView(emptyView);
    }

    private void setupListeners(){
        // A new adapter is built on each call, so a call after loadItems shows the freshly queried
        // list.
        adapter = new TimeModeAdapter(getActivity().getApplicationContext(), R.layout.paddy_item_listview_timemode, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new enabled value is the negation of the row checkbox's current state, read
                // from the clicked row. It is applied to the model and to the table row with the
                // rule's id, and then the rule cache is reloaded.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_enable_timemode);
                ((TimeMode) items.get(position)).setEnabled(!checkBox.isChecked());
                adapter.notifyDataSetChanged();
                database.setEntryEnabled("timelist", ((TimeMode) items.get(position)).getId(), !checkBox.isChecked());
                database.loadTimeRulesCache();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedIndex is assigned just after the dialog is shown but before any of its
                // choices can run, and those choices read the row through it.
                showItemDialog((TimeMode) items.get(i));
                selectedIndex = i;
                return true;
            }
        });
        addButton.setBackgroundColor(getActivity().getResources().getColor(R.color.color_button_add));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), PaddyTimeModeActivity.class);
                startActivity(intent);
            }
        });
        // Either button writes its mode string and also sets mode_block_time_enable to true.
        // setChecked calls in restoreModeSelection that change the checked button fire this
        // listener as well.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_block_accept:
                        prefsEditor.putString("mode_block_time", "mode_block_time_whitelist");
                        break;
                    case R.id.radio_blockall:
                        Log.i("TGGGGGG", "HELLLL0");
                        prefsEditor.putString("mode_block_time", "mode_block_time_all");
                        break;
                }
                prefsEditor.putBoolean("mode_block_time_enable", true);
                // commit writes the preferences synchronously before the listener returns.
                prefsEditor.commit();
            }
        });
    }

    private void loadItems(){
        // The raw query selects every row of timelist.
        items = database.queryTimeRules("Select * from timelist");
    }
    /**
     * 1 means delete all, 2 enable all and 3 disable all, and a confirmed action resets it to -1.
     * With any other value the dialog has no message and OK only reloads the cache.
     */
    int pendingAction;
    public void showActionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        if(pendingAction==3){
            builder.setMessage(getString(R.string.disable_all));
        } else if(pendingAction==2){
            builder.setMessage(getString(R.string.enable_all));
        } else if (pendingAction==1){
            builder.setMessage(getActivity().getString(R.string.delete_all));
        }
        builder.setPositiveButton(getString(R.string.paddy_ok),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(pendingAction==3){
                    // The in-memory rules are changed to match the bulk table update, so the list
                    // redraws without a new query.
                    for (int i=0;i<items.size();i++) {
                        if (((TimeMode) items.get(i)).isEnabled()) {
                            ((TimeMode) items.get(i)).setEnabled(false);
                        }
                    }
                    database.setAllEntriesEnabled("timelist", false);
                    database.loadTimeRulesCache();
                    adapter.notifyDataSetChanged();
                } else if(pendingAction==2){
                    for (int i=0;i<items.size();i++) {
                        if (!((TimeMode) items.get(i)).isEnabled()) {
                            ((TimeMode) items.get(i)).setEnabled(true);
                        }
                    }
                    database.setAllEntriesEnabled("timelist", true);
                    database.loadTimeRulesCache();
                    adapter.notifyDataSetChanged();
                } else if (pendingAction==1) {
                    // The table is cleared and the adapter emptied in memory, which also empties
                    // items if the adapter writes through to that list.
                    database.clearTable("timelist");
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    database.loadTimeRulesCache();
                }
                // Resetting after a confirmed action stops a later dialog from repeating it. The
                // cache is reloaded after every branch, including a second time after the branches
                // that already reloaded it.
                pendingAction=-1;
                database.loadTimeRulesCache();
            }
        });
        // Cancel leaves pendingAction set, and the next menu choice that opens this dialog
        // overwrites it first.
        builder.setNegativeButton(getString(R.string.paddy_cancel),null);
        builder.show();
    }
    public void showItemDialog(final TimeMode item){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.action));
        builder.setItems(getActivity().getResources().getStringArray(R.array.option_blacklist), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the chosen item in R.array.option_blacklist. Item 0 edits,
                // item 1 deletes, and items 2, 3 and 4 set pendingAction to 1, 2 and 3 and then
                // ask for confirmation.
                switch (which){
                    case 0:
                        // This local shadows the method's item parameter, and the rule is read
                        // again through selectedIndex.
                        TimeMode item = (TimeMode) items.get(selectedIndex);
                        Intent intent = new Intent(getActivity().getApplicationContext(),
                                PaddyTimeModeActivity.class);
                        intent.putExtra("_id", item.getId());
                        intent.putExtra("title", item.getLabel());
                        // The start and end values from getStartMinutes and getEndMinutes go out
                        // under the keys begin_time and end_time.
                        intent.putExtra("begin_time", item.getStartMinutes());
                        intent.putExtra("end_time", item.getEndMinutes());
                        intent.putExtra("enable", item.isEnabled());
                        startActivity(intent);
                        break;
                    case 1:
                        // A separate helper on the application context performs the delete and the
                        // cache reload here, while the field helper is used everywhere else.
                        CallBlockDatabase database = new CallBlockDatabase(getActivity().getApplicationContext());
                        database.deleteRowById("timelist", ((TimeMode) items.get(selectedIndex)).getId());
                        database.loadTimeRulesCache();
                        adapter.remove(items.get(selectedIndex));
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        pendingAction = 1;
                        showActionDialog();
                        break;
                    case 3:
                        pendingAction = 2;
                        showActionDialog();
                        break;
                    case 4:
                        pendingAction = 3;
                        showActionDialog();
                        break;
                }
            }
        });
        builder.show();
    }
    TimeModeAdapter adapter;
    public void restoreModeSelection(){
        // Without a saved value the whitelist mode is used. A stored string matching neither mode
        // leaves both buttons as they are.
        String blockMode = prefs.getString("mode_block_time", "mode_block_time_whitelist");
        if (blockMode.equals("mode_block_time_all")) {
            blockAllButton.setChecked(true);
            whitelistButton.setChecked(false);
        } else if (blockMode.equals("mode_block_time_whitelist")) {
            blockAllButton.setChecked(false);
            whitelistButton.setChecked(true);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.paddy_fragment_timemode, container, false);
        database = new CallBlockDatabase(getActivity().getApplicationContext());
        // The order matters. Rules load before setupListeners builds the adapter, and bindViews
        // sets prefs and the radio buttons before restoreModeSelection reads them.
        loadItems();
        bindViews(rootView);
        setupListeners();
        restoreModeSelection();
        return rootView;
    }

    @Override
    public void onResume() {
        // Resuming reloads the rules, attaches a new adapter and replaces the listeners, so
        // changes made in other screens show here.
        restoreModeSelection();
        loadItems();
        setupListeners();
        super.onResume();
    }
}
