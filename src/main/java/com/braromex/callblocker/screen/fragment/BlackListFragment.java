/*
 * Shows the rows of the blacklist table in a list and lets the user toggle, edit, delete or add
 * numbers, writing each change made here to CallBlockDatabase and then reloading the blacklist
 * cache. onCreate opens the database, and onCreateView builds or reuses the view and starts
 * BlackListLoadTask, which queries the rows off the main thread and attaches the adapter
 * afterwards. Two nested dialog fragments share state with this fragment: they store their Dialog
 * and EditText objects in its fields and register it as their click listener, so its onClick
 * handles the buttons of both dialogs. dialogAction and batchAction carry the mode chosen in a
 * menu over to the handler that runs later, when the user confirms.
 */
package com.braromex.callblocker.screen.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.BlacklistAdapter;
import com.braromex.callblocker.model.WhitelistEntry;
import com.braromex.callblocker.screen.PaddyGetContactActivity;
import com.braromex.callblocker.screen.PaddyGetLogCallPhoneActivity;
import com.braromex.callblocker.screen.PaddyGetSmsActivity;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.PaddyApplication;

import java.util.ArrayList;

public class BlackListFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreate and used by every list, menu and dialog handler.
     */
    private CallBlockDatabase database;
    /**
     * Holds WhitelistEntry objects and is replaced wholesale by loadBlacklist. The click handlers
     * index it with the list position, so its order must match the adapter's rows.
     */
    private ArrayList blacklistEntries = new ArrayList();
    /**
     * Index of the last long-pressed row. The edit branch of onClick and the manual dialog's
     * prefill both read it.
     */
    private int selectedPosition;
    // 0 = edit selected entry, 1 = add new entry
    private int dialogAction = -1;
    // 0 = disable all, 1 = enable all, 2 = delete all
    private int batchAction = -1;
    private TextView emptyMessage;
    private ViewGroup rootView;
    BlacklistAdapter blacklistAdapter;
    BlackListHolder holder = null;
    /**
     * Set by CustomDialogManualFragment.bindViews each time the manual dialog is built, and read
     * when Save is clicked.
     */
    EditText manualInput;
    EditText manualNameInput;
    /**
     * Assigned in the dialog fragments' onCreateDialog so that onClick can dismiss them.
     */
    Dialog manualDialog;
    Dialog choiceDialog;

    /**
     * Kept as the root view's tag so that a reused view can get its widget references back without
     * looking them up again.
     */
    class BlackListHolder {
        private ListView listView;
        private ButtonFloat addButton;
    }

    /**
     * Inflates the layout only on the first call and keeps rootView, so later calls return the
     * same view tree and take the holder from its tag. The listeners are set again on every call.
     */
    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            holder = new BlackListHolder();
            rootView = (ViewGroup) inflater.inflate(R.layout.paddy_screen_blacklist, container, false);
            emptyMessage=(TextView) rootView.findViewById(R.id.tvMessage);
            emptyMessage.setTypeface(PaddyApplication.fontLight);
            holder.listView = (ListView) rootView.findViewById(R.id.listview_blacklist);
            holder.addButton = (ButtonFloat) rootView.findViewById(R.id.button_add_contact_blacklist);
            holder.addButton.setRippleSpeed(1000);
            // The list shows tvMessage in place of rows while the adapter has no items.
            holder.listView.setEmptyView(emptyMessage);
            rootView.setTag(holder);
        } else {
            holder = (BlackListHolder) rootView.getTag();
        }
        // Tapping a row flips its enabled state in three places: the entry object, the row's
        // checkbox and the tvCheckBlocking label. For example, a checked row becomes unchecked,
        // its label is hidden, and setEntryEnabled("blacklist", id, false) is stored.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WhitelistEntry entry = (WhitelistEntry) blacklistEntries.get(position);
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox_contact_blacklist);
                TextView tv = (TextView) view.findViewById(R.id.tvCheckBlocking);
                if (cb.isChecked()) {
                    entry.setEnabled(false);
                    cb.setChecked(false);
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    entry.setEnabled(true);
                    cb.setChecked(true);
                    tv.setVisibility(View.VISIBLE);
                }
                // The checkbox is read after the toggle, so the value written is the new state.
                database.setEntryEnabled("blacklist", entry.getId(), cb.isChecked());
                // Reloaded after the write so that the cache matches the table.
                database.loadBlacklistCache();
            }
        });
        // The position is saved before the menu opens because the edit path reads selectedPosition
        // later. Returning true consumes the long press, so the normal click toggle does not also
        // run.
        holder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectedPosition = arg2;
                WhitelistEntry entry = (WhitelistEntry) blacklistEntries.get(arg2);
                showEntryOptions(entry);
                return true;
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the source chooser. Its options are handled by this fragment's onClick.
                FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                CustomDialogFragment newFragment = new CustomDialogFragment(BlackListFragment.this);
                newFragment.show(ft, "dialog_blacklist");
            }
        });
    }

    /**
     * Replaces the list with every row of the blacklist table. It is called only from the
     * background task.
     */
    private void loadBlacklist() {

        String query = "Select * from blacklist";
        blacklistEntries = database.queryBlockedEntries(query);
    }

    /**
     * batchAction must be set before this is called: 0 disables all entries, 1 enables all and 2
     * deletes all. With any other value the dialog has no message and OK only resets batchAction.
     * Cancel leaves batchAction as it is.
     */
    public void showBatchDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        if(batchAction==0){
            alertDialog.setMessage(getString(R.string.disable_all));
        }else if(batchAction==1){
            alertDialog.setMessage(getString(R.string.enable_all));
        }else if(batchAction==2){
            alertDialog.setMessage(getActivity().getString(R.string.delete_all));
        }
        alertDialog.setPositiveButton(getString(R.string.paddy_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The in-memory flags are changed first so the adapter can redraw without
                        // a reload. A single database call then updates every row, and the cache
                        // is refreshed. The isEnabled check skips entries that already hold the
                        // target value.
                        if (batchAction == 0) {
                            for (int i = 0; i < blacklistEntries.size(); i++) {
                                if (((WhitelistEntry) blacklistEntries.get(i)).isEnabled()) {
                                    ((WhitelistEntry) blacklistEntries.get(i)).setEnabled(false);
                                }
                            }
                            database.setAllEntriesEnabled("blacklist", false);
                            database.loadBlacklistCache();
                            blacklistAdapter.notifyDataSetChanged();
                        }else if(batchAction==1){
                            for (int i = 0; i < blacklistEntries.size(); i++) {
                                if (!((WhitelistEntry) blacklistEntries.get(i)).isEnabled()) {
                                    ((WhitelistEntry) blacklistEntries.get(i)).setEnabled(true);
                                }
                            }
                            database.setAllEntriesEnabled("blacklist", true);
                            database.loadBlacklistCache();
                            blacklistAdapter.notifyDataSetChanged();
                        }else if(batchAction==2){
                            // Empties the table and the adapter, redraws the list so it shows the
                            // empty message, and then reloads the cache.
                            database.clearTable("blacklist");
                            blacklistAdapter.clear();
                            blacklistAdapter.notifyDataSetChanged();
                            database.loadBlacklistCache();

                        }
                        // Resets the mode so the next dialog has to choose again.
                        batchAction = -1;
                    }
                });

        alertDialog.setNegativeButton(getString(R.string.paddy_cancel), null);

        alertDialog.show();
    }

    /**
     * Menu indexes follow R.array.option_blacklist. 0 edits this entry, 1 deletes it, 2 deletes
     * all, 3 enables all and 4 disables all.
     */
    public void showEntryOptions(final WhitelistEntry entry) {

        String[] entryOptions;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(getString(R.string.action));
        entryOptions = getActivity().getResources().getStringArray(
                R.array.option_blacklist);
        alertDialog.setItems(entryOptions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                FragmentTransaction  ft= getFragmentManager()
                                        .beginTransaction();
                                CustomDialogManualFragment newFragment = new CustomDialogManualFragment(BlackListFragment.this);
                                // Set to edit mode so that bindViews, which runs when the dialog
                                // is built, prefills it with the selected entry's number and name.
                                dialogAction = 0;
                                newFragment.show(ft, "dialog_manual_whitelist");
                                break;
                            case 1:
                                // Deletes the row by id, removes the same object from the adapter,
                                // and then reloads the cache.
                                database.deleteRowById("blacklist", entry.getId());
                                blacklistAdapter.remove(entry);
                                blacklistAdapter.notifyDataSetChanged();
                                database.loadBlacklistCache();
                                break;
                            case 2:
                                batchAction = 2;
                                showBatchDialog();
                                break;
                            case 3:
                                batchAction = 1;
                                showBatchDialog();
                                break;
                            case 4:
                                batchAction=0;
                                showBatchDialog();
                                break;

                        }

                    }
                });
        alertDialog.show();
    }

    /**
     * Receives clicks from the views of both dialog fragments, because their bindViews register
     * this fragment as the listener. The view id decides the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each of the three import options starts a picker activity with the extra "table" set
            // to "blacklist" and finishes the host activity.
            case R.id.text_from_calllog:
                Intent intentLog = new Intent(getActivity(),
                        PaddyGetLogCallPhoneActivity.class);
                intentLog.putExtra("table",
                        "blacklist");
                startActivity(intentLog);
                getActivity().finish();
                break;
            case R.id.text_from_contact:
                Intent intentContacts = new Intent(getActivity(),
                        PaddyGetContactActivity.class);
                intentContacts.putExtra("table",
                        "blacklist");
                startActivity(intentContacts);
                getActivity().finish();
                break;
            case R.id.text_from_message:
                Intent intentMessage = new Intent(getActivity(),
                        PaddyGetSmsActivity.class);
                intentMessage.putExtra("table",
                        "blacklist");
                startActivity(intentMessage);
                getActivity().finish();
                break;
            // Opens the manual dialog in add mode and closes the chooser it was picked from.
            case R.id.text_manual:
                FragmentTransaction  ft= getFragmentManager()
                        .beginTransaction();
                CustomDialogManualFragment newFragment = new CustomDialogManualFragment(BlackListFragment.this);
                dialogAction = 1;
                newFragment.show(ft, "dialog_manual_whitelist");
                choiceDialog.dismiss();
                break;
            case R.id.text_cancel:
                manualDialog.dismiss();
                break;
            case R.id.text_save:
                // The normalized value is used for the duplicate check, for the new or edited row
                // and for the in-memory number.
                String numberFilter = ContactsManager.normalizePhoneNumber(manualInput.getText().toString());
                // An add is skipped when isBlacklisted already reports the normalized number. The
                // list is redrawn either way.
                if (dialogAction == 1) {//new
                    Log.d("BlackListFragment", PaddyApplication.blacklistCache + " " + numberFilter);
                    WhitelistEntry entry;
                    if (!database.isBlacklisted(numberFilter)) {
                        database.addBlacklistEntry(manualNameInput.getText().toString(), numberFilter, 1);
                        // The id of the new in-memory entry is derived locally rather than read
                        // back from the database: 1 when the list is empty, otherwise the last
                        // entry's id plus one. For example, a last id of 7 gives 8.
                        if(blacklistEntries.size()==0){
                            entry = new WhitelistEntry(1, manualNameInput.getText().toString(), numberFilter, true);
                        }else {
                            int lastId = ((WhitelistEntry) blacklistEntries.get(blacklistEntries.size() - 1)).getId()+1;
                            entry = new WhitelistEntry(lastId, manualNameInput.getText().toString(), numberFilter, true);
                        }
                        blacklistAdapter.add(entry);
                    }
                    blacklistAdapter.notifyDataSetChanged();
                } else if (dialogAction == 0) {//edit
                    database.updateBlacklistEntry(
                            ((WhitelistEntry) blacklistEntries.get(selectedPosition)).getId(),
                            manualNameInput.getText().toString(),
                            numberFilter, 1);
                    ((WhitelistEntry) blacklistEntries.get(selectedPosition))
                            .setName(manualNameInput.getText().toString());
                    ((WhitelistEntry) blacklistEntries.get(selectedPosition))
                            .setNumber(numberFilter);
                    blacklistAdapter.notifyDataSetChanged();
                }
                // choiceDialog stays null when the chooser has never been opened, as when the
                // manual dialog is reached only through the long-press edit option.
                if (manualDialog != null) {
                    manualDialog.dismiss();
                }
                if (choiceDialog != null) {
                    choiceDialog.dismiss();
                }

                // Runs after both add and edit. Resetting dialogAction keeps a later Save from
                // acting in a stale mode.
                database.loadBlacklistCache();
                dialogAction = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened once per fragment instance, before any view or handler uses it.
        database = new CallBlockDatabase(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(inflater, container, savedInstanceState);
        // Started on every view creation, so the rows and the adapter are rebuilt each time.
        new BlackListLoadTask().execute();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Queries the rows and builds the adapter in doInBackground, then attaches the adapter to the
     * list in onPostExecute, which runs on the main thread.
     */
    class BlackListLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception from the query or adapter construction is swallowed, and onPostExecute
            // then sets whatever blacklistAdapter holds at that point.
            try {
                loadBlacklist();
                blacklistAdapter = new BlacklistAdapter(getActivity().getApplicationContext(),
                        R.layout.paddy_item_listview_blacklist,
                        blacklistEntries);

            }
            catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            holder.listView.setAdapter(blacklistAdapter);
        }

    }
    /**
     * Chooser dialog listing the sources for a new blacklist entry: call log, contacts, messages
     * or manual input. owner is the list fragment that handles its clicks.
     */
    public static class CustomDialogFragment extends DialogFragment {
        private BlackListFragment owner;

        public CustomDialogFragment(BlackListFragment owner) {
            this.owner = owner;
        }

        TextView titleView;
        TextView calllogOption;
        TextView contactOption;
        TextView messageOption;
        TextView manualOption;

        /**
         * Sets the option texts (getText(...) + "" turns each CharSequence into a String) and
         * routes every option click to owner.onClick.
         */
        private void bindViews(Dialog dialog) {
            titleView = (TextView) dialog.findViewById(R.id.text_title_dialog);
            calllogOption = (TextView) dialog.findViewById(R.id.text_from_calllog);
            contactOption = (TextView) dialog.findViewById(R.id.text_from_contact);
            messageOption = (TextView) dialog.findViewById(R.id.text_from_message);
            manualOption = (TextView) dialog.findViewById(R.id.text_manual);
            titleView.setText(getText(R.string.paddy_title_choise_blacklist) + "");
            calllogOption.setText(getText(R.string.paddy_item_calllog) + "");
            contactOption.setText(getText(R.string.paddy_item_contact) + "");
            messageOption.setText(getText(R.string.paddy_item_message) + "");
            manualOption.setText(getText(R.string.paddy_item_manual) + "");
            calllogOption.setOnClickListener(owner);
            contactOption.setOnClickListener(owner);
            messageOption.setOnClickListener(owner);
            manualOption.setOnClickListener(owner);

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Stored on the owner so it can be dismissed after the manual option is picked or
            // after Save.
            owner.choiceDialog = new Dialog(getActivity());
            // The window feature must be requested before setContentView, otherwise Android
            // throws.
            owner.choiceDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            owner.choiceDialog.setContentView(R.layout.paddy_layout_choise_addlist);
            // With a transparent window background only the layout's own drawing shows. The next
            // line makes the dialog full width.
            owner.choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            owner.choiceDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bindViews(owner.choiceDialog);
            return owner.choiceDialog;
        }

    }

    /**
     * Dialog for typing a number and a name by hand. It is used both for adding, when
     * owner.dialogAction is 1, and for editing, when it is 0.
     */
    public static class CustomDialogManualFragment extends DialogFragment {
        private BlackListFragment owner;

        public CustomDialogManualFragment(BlackListFragment owner) {
            this.owner = owner;
        }

        TextView titleView;
        TextView cancelButton;
        TextView saveButton;

        private void bindViews(Dialog dialog) {
            titleView = (TextView) dialog.findViewById(R.id.text_title_manual_dialog);
            cancelButton = (TextView) dialog.findViewById(R.id.text_cancel);
            saveButton = (TextView) dialog.findViewById(R.id.text_save);
            // Save starts disabled. The watcher enables it once the number field holds at least 3
            // characters, so "12" keeps it off and "123" turns it on.
            saveButton.setEnabled(false);
            owner.manualInput = (EditText) dialog.findViewById(R.id.edittext_input_manual);
            owner.manualNameInput = (EditText) dialog.findViewById(R.id.edittext_input_manual_name);
            // The watcher is attached before the edit prefill below, so the setText call fires it
            // and a prefilled number of 3 or more characters enables Save straight away.
            owner.manualInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // Counts the raw characters, including spaces and symbols, before any
                    // normalization.
                    if (owner.manualInput.getText().toString().length() >= 3) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
            // In edit mode the fields start with the values of the entry at
            // owner.selectedPosition.
            if (owner.dialogAction == 0) {
                owner.manualInput.setText(((WhitelistEntry) owner.blacklistEntries.get(owner.selectedPosition)).getNumber());
                owner.manualNameInput.setText(((WhitelistEntry) owner.blacklistEntries.get(owner.selectedPosition)).getName());
            }
            titleView.setText(getText(R.string.paddy_input_manual) + "");
            cancelButton.setOnClickListener(owner);
            saveButton.setOnClickListener(owner);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Stored on the owner so that onClick can dismiss it after Cancel or Save.
            owner.manualDialog = new Dialog(getActivity());
            owner.manualDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            owner.manualDialog.setContentView(R.layout.paddy_manual);
            owner.manualDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            owner.manualDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            bindViews(owner.manualDialog);
            return owner.manualDialog;
        }
    }
}
