/*
 * Lets the user tick contacts from the app-wide contact list, narrow them with a search field, and
 * add the ticked ones to the blacklist or the whitelist. onCreate runs initViews, which builds the
 * custom action bar and loads the contacts, then setupListView, which binds an adapter to
 * filteredContacts. Each search edit rebuilds filteredContacts and the adapter. Selections survive
 * these rebuilds because they live in the checked flag of the shared ContactItem objects. The
 * apply button gathers the ticked contacts from allContacts, writes them through CallBlockDatabase
 * and leaves the screen, and onBackPressed clears every checked flag.
 */
package com.braromex.callblocker.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.callblocker.R;
import com.braromex.callblocker.adapter.ContactAdapter;
import com.braromex.callblocker.model.ContactItem;
import com.braromex.utils.CallBlockDatabase;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.StatusBarUtil;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class PaddyGetContactActivity extends AppCompatActivity implements TextWatcher{
	/**
	 * The rows now on screen: either the same list as allContacts or a subset holding the same
	 * ContactItem objects.
	 */
	private ArrayList filteredContacts = new ArrayList();
	private ArrayList allContacts = new ArrayList();
	private ListView listView;
	private ArrayList selectedNames = new ArrayList();
	private ArrayList selectedPhones = new ArrayList();
	private CallBlockDatabase contactStore; 
	private ActionBar actionBar;
	private ImageView searchIcon;
	private EditText searchInput;
	private TextView applyButton;

	private void initViews(){
		listView = (ListView) findViewById(R.id.listview_contact);
		StatusBarUtil.applyStatusBarTint(findViewById(R.id.viewstatusbarcontact), this.getResources().getColor(R.color.color_toolbar), this);
		int currentApiVersion = Build.VERSION.SDK_INT;
		// The search field and the apply button live in the custom action bar view, so they are
		// only wired up inside this branch.
		if(currentApiVersion >= Build.VERSION_CODES.HONEYCOMB){
			actionBar  = getSupportActionBar();
			@SuppressWarnings("deprecation")
			Drawable d=new ColorDrawable(getResources().getColor(R.color.color_toolbar));
			actionBar.setBackgroundDrawable(d);
			
			actionBar.setCustomView(R.layout.actionbar);
	        actionBar.setDisplayShowCustomEnabled(true);
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
	        searchIcon = (ImageView) findViewById(R.id.image_search);
	        searchInput = (EditText) findViewById(R.id.edittext_inpputsearch);
	        applyButton = (TextView) findViewById(R.id.text_apply);
	        searchInput.addTextChangedListener(this);
	        searchIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
	        // Apply starts disabled and grey until the first row is ticked.
	        applyButton.setEnabled(false);
	        applyButton.setTextColor(this.getResources().getColor(R.color.text_color_disable));
	        applyButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The "table" extra picks the target: "blacklist" adds to the blacklist, and
					// any other value adds to the whitelist. The add runs before onBackPressed,
					// which clears the checked flags the add reads.
					if(getIntent().getExtras().getString("table").equals("blacklist"))
						addToBlacklist();
					else
						addToWhitelist();
					PaddyGetContactActivity.this.onBackPressed();
				}
			}); 
		}
		// The contact list is loaded once into PaddyApplication and shared. allContacts aliases
		// that list, so checked flags set here stay on those objects until onBackPressed resets
		// them.
		if(PaddyApplication.contactList == null)
			ContactsManager.loadContacts(this);
		allContacts = PaddyApplication.contactList;
		for(ContactItem contact: (ArrayList<ContactItem>) allContacts){
			Log.e("COntact", contact.name);
		}
		filteredContacts = filterList(allContacts);
		
	}
	
	// Currently passes the list through unchanged
	public ArrayList filterList(ArrayList originalList){
		// The argument itself is returned, so the result aliases originalList. During a blank
		// search, filteredContacts and allContacts are the same list.
		return originalList;
	}
	public void setupListView(){
		// A new adapter is built over the current filteredContacts on every call. Click positions
		// index into that list.
		ContactAdapter adapter = new ContactAdapter(PaddyGetContactActivity.this, filteredContacts);
		// Multiple choice makes the ListView track its own checked set, and the size of that set
		// decides whether apply is enabled.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The apply button follows the ListView's own checked count, not the ContactItem
				// flags.
				if(listView.getCheckedItemCount() > 0){
		 			 applyButton.setEnabled(true);
		 			 applyButton.setTextColor(Color.WHITE);
		 		 } else {
		 			applyButton.setEnabled(false);
		 			applyButton.setTextColor(getResources().getColor(R.color.text_color_disable));
		 		 }
				 Log.e("GetContactActivity","onItemClick " + position);
				((ContactItem)filteredContacts.get(position)).checked = true;
				// The row checkbox and ContactItem.checked, which collectSelected reads, are
				// toggled by hand here. The ListView's own checked positions are tracked
				// separately.
				CheckBox cbox = (CheckBox) view.findViewById(R.id.checkbox_contact_blacklist);
	            // The flag and the box both flip from the box's current state: an unchecked box
	            // becomes checked with the flag true, and a checked box becomes unchecked with the
	            // flag false.
	            if (cbox.isChecked()) {
	            	((ContactItem)filteredContacts.get(position)).checked = false;
	            	cbox.setChecked(false);
	            } else {
	            	((ContactItem)filteredContacts.get(position)).checked = true;
	            	cbox.setChecked(true);
	            }
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paddy_layout_getcontact);
		initViews();
		setupListView();
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		// Each edit first rebinds the full list here, and onTextChanged then replaces it with the
		// matches, so one keystroke builds two adapters.
		filteredContacts = filterList(allContacts);
		setupListView();
		
	}

	@Override
	public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		ArrayList workingList = new ArrayList();
		// The name is matched case-insensitively, while the number tests use the typed text as it
		// is.
		String filterText = cs.toString().toLowerCase();	
		String phoneNumber ="" ;
		for(int i=0; i< allContacts.size(); i++){ 
			// Numbers with an international prefix are also matched in their local "0..." form
			if(((ContactItem)allContacts.get(i)).number.charAt(0) == '+'){
				// The first three characters are replaced by "0", so "+441234" becomes "01234".
				phoneNumber = "0";
				for(int j = 3; j < ((ContactItem)allContacts.get(i)).number.length(); j++){
					Character current = ((ContactItem)allContacts.get(i)).number.charAt(j);
					phoneNumber += current;
				}
			} else
				// A number without "+" is already in its local form, so it has no other.
				phoneNumber = "";
			// A contact is kept if any one test matches. With empty search text every contact
			// matches, since every string contains "".
			if (((ContactItem)allContacts.get(i)).name.toLowerCase().contains(filterText) || ((ContactItem)allContacts.get(i)).number.toLowerCase().contains(cs) || phoneNumber.contains(cs)) {
                workingList.add(allContacts.get(i));
            }
	    }
		
	
		// Filtering does not lose selections, because the matched items are the same objects as in
		// allContacts.
		filteredContacts = filterList(workingList);
		setupListView();
		
	}
	public void addToBlacklist(){
		contactStore = new CallBlockDatabase(this);
		collectSelected();
        for(int i = 0; i < selectedPhones.size(); i++){
        	// Numbers already on the blacklist are skipped, and each other selected contact is
        	// added with its name and the value 1.
        	if(contactStore.isBlacklisted((String)selectedPhones.get(i)));
        	else
        		contactStore.addBlacklistEntry((String) selectedNames.get(i), (String) selectedPhones.get(i), 1);
        }
        contactStore.close();
        contactStore.loadBlacklistCache();
	}
	
	public void addToWhitelist(){
		contactStore = new CallBlockDatabase(this);
		collectSelected();
        for(int i = 0; i < selectedPhones.size(); i++){
        	// Works like addToBlacklist but for the whitelist: numbers already whitelisted are
        	// skipped, and other entries are added without the extra value.
        	if(contactStore.isWhitelisted((String)selectedPhones.get(i)));
        	else 
        		contactStore.addWhitelistEntry((String) selectedNames.get(i), (String) selectedPhones.get(i));
        }
        contactStore.close();
        contactStore.loadWhitelistCache();
	}
	
    /**
     * Gathers the names and numbers of the contacts whose checked flag is set, across searches.
     * The two lists are index-aligned, so name i pairs with phone i.
     */
    public void collectSelected() 
    { 
    	// Both lists are rebuilt on every call, so earlier results never carry over.
    	selectedNames = new ArrayList();
    	selectedPhones = new ArrayList();
        for(ContactItem contact : (ArrayList<ContactItem>) allContacts){
        	if(contact.checked){
        		selectedNames.add(contact.name);
        		selectedPhones.add(contact.number);
        	}
        }
        StringBuilder builder = new StringBuilder();
		for(int i=0; i < selectedNames.size(); i++) {
		    builder.append(selectedNames.get(i) + ",");
		}
    }
	@Override
	public Intent getSupportParentActivityIntent() {
		// Up navigation starts PaddyInitActivity and finishes this screen before returning the
		// parent intent.
		startActivity(new Intent(this, PaddyInitActivity.class));
		finish();
		return super.getSupportParentActivityIntent();
	}
	@Override
	public void onBackPressed() {
		// After the default back handling finishes the screen, this opens PaddyInitActivity and
		// clears the checked flag on every shared contact, so the next visit starts with nothing
		// ticked.
		super.onBackPressed();
		startActivity(new Intent(this, PaddyInitActivity.class));
		for(int i = 0; i < PaddyApplication.contactList.size(); i++)
			((ContactItem) PaddyApplication.contactList.get(i)).checked = false;
	}
}
