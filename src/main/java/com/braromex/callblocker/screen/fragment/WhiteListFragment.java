/*
 * Shows the stored whitelist in a list, loading it from CallBlockDatabase on a background task,
 * and lets the user add, edit, delete or clear entries. A floating button opens a choice dialog.
 * Its rows either start a picker activity for contacts, call log or messages, passing table
 * "whitelist" and finishing the host activity, or open a manual entry dialog. Both dialog
 * fragments store their Dialog and input fields in this fragment and send row clicks to its
 * onClick, which dispatches on view id. selectedPosition and dialogMode must be set before the
 * manual dialog is shown, because it prefills from them and save uses them to choose between add
 * and edit.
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
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.WhitelistAdapter;
import com.braromex.callblocker.model.WhitelistEntry;
import com.braromex.callblocker.screen.PaddyGetContactActivity;
import com.braromex.callblocker.screen.PaddyGetLogCallPhoneActivity;
import com.braromex.callblocker.screen.PaddyGetSmsActivity;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.NotificationHelper;

import java.util.ArrayList;

public class WhiteListFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds WhitelistEntry objects and is handed to the adapter; rows are looked up in it by list
     * position after a long click, and loadWhiteList replaces the reference outright.
     */
    private ArrayList whiteList = new ArrayList();

    private ViewGroup rootView;
    private CallBlockDatabase dbHelper;
    /**
     * Index of the last long-clicked row; edit and delete read the entry at this index rather than
     * the entry object passed to the options dialog.
     */
    private int selectedPosition;
    /**
     * Manual dialog mode: 1 adds a new number and 0 edits the entry at selectedPosition. The
     * initial -1 matches neither branch in save, which then only dismisses the dialog and reloads
     * the cache.
     */
    private int dialogMode = -1;

    ViewHolder viewHolder = null;
    /**
     * Assigned by the dialog fragments in onCreateDialog so that onClick can dismiss them; each
     * stays null until its dialog has been created once.
     */
    Dialog choiceDialog, manualDialog;
    WhitelistAdapter adapter;
    TextView emptyMessageView;
    /**
     * Bound by CustomDialogManualFragment.initViews and read by onClick on save, so they refer to
     * the most recently created manual dialog.
     */
    EditText inputEditText, nameEditText;

    /**
     * Keeps the list and add button so that a reused rootView can hand them back through its tag
     * without looking them up again.
     */
    class ViewHolder {
        private ListView listView;
        private ButtonFloat addButton;
    }

    /**
     * Inflates the layout only when rootView is still null. Later calls, made when the view is
     * recreated, reuse the cached view and its tagged holder, so the load task runs once per
     * fragment instance. The click listeners below are reattached on every call.
     */
    private void setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            viewHolder = new ViewHolder();
            rootView = (ViewGroup) inflater.inflate(R.layout.paddy_fragment_whitelist, container, false);
            viewHolder.listView = (ListView) rootView.findViewById(R.id.listview_whitelist);

            emptyMessageView = (TextView) rootView.findViewById(R.id.tvMessage);
            NotificationHelper.applyFont(new TextView[]{emptyMessageView});
            // The message view is shown while the list has no adapter or no rows, which includes
            // the time before the load task finishes.
            viewHolder.listView.setEmptyView(emptyMessageView);

            viewHolder.addButton = (ButtonFloat) rootView.findViewById(R.id.button_add_contact_whitelist);


            // load whitelist in background
            new LoadWhiteListTask().execute();

            // The tag is what lets the else branch below recover the same holder.
            rootView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rootView.getTag();
        }

        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The choice dialog gets this fragment as owner, so its rows call back into
                // onClick.
                DialogFragment dialogFragment = new CustomDialogFragment(WhiteListFragment.this);
                dialogFragment.show(ft, "dialog_whitelist");
            }
        });

        viewHolder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the options dialog opens because its handler reads this index
                // later.
                selectedPosition = position;
                showItemOptions((WhitelistEntry) whiteList.get(position));
                // Returning true consumes the long click.
                return true;
            }
        });

    }

    // get whitelist from database
    private void loadWhiteList() {
        // Runs on the background thread, before the adapter is built on the new list.
        whiteList = dbHelper.queryWhitelist();
    }

    //confirm delete all whitelist
    public void confirmDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setMessage(getActivity().getString(R.string.delete_all));
        builder.setPositiveButton(getString(R.string.paddy_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The table is cleared first, then the adapter is emptied, then the cache is
                // reloaded so that it matches the empty table.
                dbHelper.clearTable("whitelist");
                adapter.clear();
                adapter.notifyDataSetChanged();
                dbHelper.loadWhitelistCache();

            }
        });
        builder.setNegativeButton(getString(R.string.paddy_cancel), null);
        builder.show();
    }

    // show options for each whitelist item
    public void showItemOptions(final WhitelistEntry entry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // The order of this array must match the switch below: index 0 opens the edit dialog, 1
        // deletes this row and 2 asks to delete all.
        String[] items = getActivity().getResources().getStringArray(R.array.option_whitelist);
        builder.setTitle(getString(R.string.action));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        DialogFragment dialogManualFragment = new CustomDialogManualFragment(WhiteListFragment.this);
                        // Mode 0 is set before show so that the manual dialog prefills from the
                        // selected entry when it is created.
                        dialogMode = 0;
                        dialogManualFragment.show(ft, "dialog_manual_whitelist");
                        break;
                    case 1:
                        // The row is removed from the database by its stored id, then from the
                        // adapter, then the cache is reloaded.
                        dbHelper.deleteRowById("whitelist", ((WhitelistEntry) whiteList.get(selectedPosition)).getId());
                        adapter.remove(whiteList.get(selectedPosition));
                        adapter.notifyDataSetChanged();
                        dbHelper.loadWhitelistCache();
                        break;
                    case 2:
                        confirmDeleteAll();
                        break;
                }
            }
        });
        builder.show();
    }

    // open another screen to choise item
    @Override
    public void onClick(View v) {
        Intent intent;
        // Receives clicks from both dialogs, since their rows register this fragment as listener;
        // the view id tells which row was tapped.
        switch (v.getId()) {
            case R.id.text_from_contact:
                // Each picker gets table "whitelist" as an extra, and the host activity is
                // finished right after starting it.
                intent = new Intent(getActivity(), PaddyGetContactActivity.class);
                intent.putExtra("table", "whitelist");
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.text_from_calllog:
                intent = new Intent(getActivity(), PaddyGetLogCallPhoneActivity.class);
                intent.putExtra("table", "whitelist");
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.text_from_message:
                intent = new Intent(getActivity(), PaddyGetSmsActivity.class);
                intent.putExtra("table", "whitelist");
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.text_manual:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DialogFragment dialogManualFragment = new CustomDialogManualFragment(WhiteListFragment.this);
                // Mode 1 marks an add; the choice dialog is dismissed after the manual dialog has
                // been queued.
                dialogMode = 1;
                dialogManualFragment.show(ft, "dialog_manual_whitelist");
                choiceDialog.dismiss();
                break;
            case R.id.text_cancel:
                manualDialog.dismiss();
                break;
            case R.id.text_save:
                // The number is normalized before both the duplicate check and the insert, so both
                // use the same form.
                String phoneNumber = ContactsManager.normalizePhoneNumber(inputEditText.getText().toString());
                if (dialogMode == 1) {
                    // A number that is already whitelisted is skipped without a message, and the
                    // dialog still closes.
                    if (!dbHelper.isWhitelisted(phoneNumber)) {
                        dbHelper.addWhitelistEntry(nameEditText.getText().toString(), phoneNumber);
                        WhitelistEntry entry = null;
                        // The in-memory id comes from the last list entry: if the last entry has
                        // id 7 the new one gets 8, and an empty list starts at 1.
                        if (whiteList.size() == 0) {
                            entry = new WhitelistEntry(1, nameEditText.getText().toString(), phoneNumber);
                        } else {
                            int lastId = ((WhitelistEntry) whiteList.get(whiteList.size() - 1)).getId() + 1;
                            entry = new WhitelistEntry(lastId, nameEditText.getText().toString(), phoneNumber);
                        }
                        adapter.add(entry);
                    }
                    adapter.notifyDataSetChanged();
                } else if (dialogMode == 0) {
                    // Edit mode writes the row by id, then changes the same entry object in place,
                    // so the adapter only needs a refresh.
                    dbHelper.updateWhitelistEntry(((WhitelistEntry) whiteList.get(selectedPosition)).getId(), nameEditText.getText().toString(), phoneNumber);
                    ((WhitelistEntry) whiteList.get(selectedPosition)).setName(nameEditText.getText().toString());
                    ((WhitelistEntry) whiteList.get(selectedPosition)).setNumber(phoneNumber);
                    adapter.notifyDataSetChanged();
                }
                manualDialog.dismiss();
                // Runs after every save path, including mode -1, which leaves the data unchanged.
                dbHelper.loadWhitelistCache();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the load task started from there uses it.
        dbHelper = new CallBlockDatabase(getActivity());
        // The host activity must contain a Toolbar with this id; the title is set on it directly.
        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.paddy_whitelist));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //setup choise dialog
    public static class CustomDialogFragment extends DialogFragment {
        private WhiteListFragment owner;

        /**
         * Keeps the list fragment so that the dialog can store itself in owner.choiceDialog and
         * route row clicks to owner.onClick.
         */
        public CustomDialogFragment(WhiteListFragment owner) {
            this.owner = owner;
        }

        TextView titleView, callLogView, contactView, messageView, manualView;

        private void initViews(Dialog choiceDialog) {
            titleView = (TextView) choiceDialog.findViewById(R.id.text_title_dialog);

            callLogView = (TextView) choiceDialog.findViewById(R.id.text_from_calllog);
            contactView = (TextView) choiceDialog.findViewById(R.id.text_from_contact);
            messageView = (TextView) choiceDialog.findViewById(R.id.text_from_message);
            manualView = (TextView) choiceDialog.findViewById(R.id.text_manual);

            // Concatenating with "" turns the CharSequence resource into a plain String.
            titleView.setText("" + getText(R.string.paddy_title_choise_whitelist));

            callLogView.setText("" + getText(R.string.paddy_item_calllog));
            contactView.setText("" + getText(R.string.paddy_item_contact));
            messageView.setText("" + getText(R.string.paddy_item_message));
            manualView.setText("" + getText(R.string.paddy_item_manual));

            // All four rows share the owner's listener, which tells them apart by view id.
            callLogView.setOnClickListener(owner);
            contactView.setOnClickListener(owner);
            messageView.setOnClickListener(owner);
            manualView.setOnClickListener(owner);
        }

        /**
         * Builds a plain Dialog with no title bar, a transparent window background, full width and
         * content height. requestFeature comes before setContentView, as Android requires for
         * window features. The call also switches the host activity's theme to a light fullscreen
         * theme.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            owner.choiceDialog = new Dialog(getActivity());
            owner.choiceDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            owner.choiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getActivity().setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            owner.choiceDialog.setContentView(R.layout.paddy_layout_choise_addlist);
            owner.choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            owner.choiceDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            initViews(owner.choiceDialog);
            return owner.choiceDialog;
        }

    }

    // setup input number dialog
    public static class CustomDialogManualFragment extends DialogFragment {
        private WhiteListFragment owner;

        /**
         * Keeps the list fragment so that this dialog can fill its input fields and dialog fields
         * and send cancel and save clicks to its onClick.
         */
        public CustomDialogManualFragment(WhiteListFragment owner) {
            this.owner = owner;
        }

        TextView titleView, cancelView, saveView;

        private void initViews(Dialog manualDialog) {

            titleView = (TextView) manualDialog.findViewById(R.id.text_title_manual_dialog);

            cancelView = (TextView) manualDialog.findViewById(R.id.text_cancel);
            saveView = (TextView) manualDialog.findViewById(R.id.text_save);
            // Save starts disabled and grey; only the watcher below turns it on.
            saveView.setEnabled(false);
            saveView.setTextColor(getResources().getColor(R.color.text_color_disable));

            owner.inputEditText = (EditText) manualDialog.findViewById(R.id.edittext_input_manual);
            owner.nameEditText = (EditText) manualDialog.findViewById(R.id.edittext_input_manual_name);

            owner.inputEditText.addTextChangedListener(new TextWatcher() {

                // Reads the field text rather than s. With "12" save stays disabled and grey; with
                // "123" it becomes enabled and white.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // saving is only allowed once at least 3 characters are entered
                    if (owner.inputEditText.getText().toString().length() >= 3) {
                        saveView.setEnabled(true);
                        saveView.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        saveView.setEnabled(false);
                        saveView.setTextColor(getResources().getColor(R.color.text_color_disable));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // In edit mode the fields are filled from the selected entry. The watcher is already
            // attached, so a stored number of three or more characters enables save at once.
            if (owner.dialogMode == 0) {
                owner.inputEditText.setText(((WhitelistEntry) owner.whiteList.get(owner.selectedPosition)).getNumber());
                owner.nameEditText.setText(((WhitelistEntry) owner.whiteList.get(owner.selectedPosition)).getName());
            }

            titleView.setText("" + getText(R.string.paddy_input_manual));

            cancelView.setText("" + getText(R.string.paddy_cancel));
            saveView.setText("" + getText(R.string.paddy_save));

            cancelView.setOnClickListener(owner);
            saveView.setOnClickListener(owner);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Same window setup as the choice dialog but with the manual entry layout; the Dialog
            // is stored in owner.manualDialog so that cancel and save can dismiss it.
            owner.manualDialog = new Dialog(getActivity());
            owner.manualDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            owner.manualDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getActivity().setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            owner.manualDialog.setContentView(R.layout.paddy_manual);
            owner.manualDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            owner.manualDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            initViews(owner.manualDialog);
            return owner.manualDialog;
        }

    }

    /**
     * Queries the whitelist and builds the adapter off the main thread, then attaches the adapter
     * in onPostExecute, which runs on the main thread where views may be changed.
     */
    class LoadWhiteListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            loadWhiteList();
            // The application context is used to build the adapter in the background. It is taken
            // from the view, which keeps it after the fragment is detached.
            adapter = new WhitelistAdapter(rootView.getContext().getApplicationContext(), R.layout.paddy_item_listview_whitelist, whiteList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Until this runs, the list has no adapter and shows the empty message view.
            viewHolder.listView.setAdapter(adapter);
        }
    }
}
