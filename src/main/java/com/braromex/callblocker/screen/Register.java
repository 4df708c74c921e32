/*
 * Registration screen shown before the main screen: it collects name, email and phone, with a
 * country spinner that sets the phone prefix label. When the registered flag is already stored,
 * onCreate goes straight to PaddyInitActivity. Otherwise it binds the views and starts
 * LoadCountriesTask, which parses the country list in the background, preselects the SIM's country
 * and fills the spinner. The phone text and the privacy checkbox together decide whether Accept is
 * enabled. Accept, when a network is present, stores the flag, email and name in preferences,
 * hands the fields to the shared API client through register, and moves on to PaddyInitActivity.
 */
package com.braromex.callblocker.screen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braromex.callblocker.R;
import com.braromex.utils.ContactsManager;
import com.braromex.utils.NotificationHelper;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.PrefKeys;
import com.welrivia.api.AdApiClient;
import com.welrivia.net.HttpMethod;
import com.welrivia.util.DeviceInfo;
import com.welrivia.util.NetworkUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("DefaultLocale")
public class Register extends AppCompatActivity
        implements android.text.TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Parameter names for the request built in register; USER_TYPE_KEY is sent as the value of
     * func_tag, not as a name.
     */
    public static String FUNC_TAG_KEY = "func_tag";
    public static String USER_TYPE_KEY = "static_app_user";
    public static String PACKAGE_NAME_KEY = "package_name";
    public static String EMAIL_KEY = "email";
    public static String NAME_KEY = "name";
    public static String PHONE_KEY = "phone";
    public static String EXTRA_INFO_KEY = "extra_info";

    public static int ACTIVE_STATE = 1;
    public static int INACTIVE_STATE = 0;

    /**
     * Shared client instance: register sets its params and SaveRegistrationTask sets its method,
     * so both act on the same object.
     */
    private AdApiClient apiService;
    private Button acceptButton;
    TextView logoView, nameLabel, emailLabel, countryLabel, privacyPolicyView;

    private CheckBox privacyCheckBox;
    private EditText emailEdit, nameEdit, phoneEdit;
    private Spinner countrySpinner;
    TextView zipcodeLabel;
    /**
     * Index of the country matching the SIM. detectCountryCode sets it in the background and
     * onCountriesLoaded applies it to the spinner; it stays 0 when nothing matches.
     */
    private int selectedCountryIndex = 0;
    TextView groupNameView;
    ArrayAdapter countryAdapter;
    /**
     * Both lists are filled in the same loop, so position i in countryNames and dialCodes refers
     * to the same country, and the spinner listener relies on this.
     */
    ArrayList countryNames, dialCodes;
    // entries of the form "dialCode,isoCode,countryName"
    String[] countryCodes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A registered user goes straight to the main screen, as Accept sends them.
        if (getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean(PrefKeys.KEY_REGISTERED, false)) {
            startActivity(new Intent(this, PaddyInitActivity.class));
            finish();
            return;
        }

        apiService = AdApiClient.getInstance();
        countryCodes = getResources().getStringArray(R.array.CountryCodes);

        setContentView(R.layout.activity_register);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        emailEdit = (EditText) findViewById(R.id.edtMail);
        phoneEdit = (EditText) findViewById(R.id.edtNumber);
        // Prefilled from the device account; the later lookup of the same id returns the same
        // view, so this text stays.
        emailEdit.setText(DeviceInfo.getAccountName(this));
        zipcodeLabel = (TextView) findViewById(R.id.tvZipcode);
        logoView = (TextView) findViewById(R.id.tvLogo);
        logoView.setTypeface(PaddyApplication.fontLight);
        countrySpinner = (Spinner) findViewById(R.id.spnCountry);

        nameLabel = (TextView) findViewById(R.id.lb_name);
        emailLabel = (TextView) findViewById(R.id.lb_email);
        countryLabel = (TextView) findViewById(R.id.lb_country);

        nameLabel.setTypeface(PaddyApplication.fontThin);
        emailLabel.setTypeface(PaddyApplication.fontThin);
        countryLabel.setTypeface(PaddyApplication.fontThin);
        zipcodeLabel.setTypeface(PaddyApplication.fontThin);

        nameEdit = (EditText) findViewById(R.id.edtName);
        phoneEdit = (EditText) findViewById(R.id.edtNumber);
        emailEdit = (EditText) findViewById(R.id.edtMail);

        nameEdit.setTypeface(PaddyApplication.fontLight);
        phoneEdit.setTypeface(PaddyApplication.fontLight);
        // The activity itself is the TextWatcher, so onTextChanged runs on each phone edit.
        phoneEdit.addTextChangedListener(this);
        emailEdit.setTypeface(PaddyApplication.fontLight);

        groupNameView =(TextView) findViewById(R.id.tvGroupName);
        groupNameView.setTypeface(PaddyApplication.fontLight);

        privacyPolicyView = (TextView) findViewById(R.id.text_privacy_policy);
        privacyPolicyView.setTypeface(PaddyApplication.fontLight);
        privacyPolicyView.setLinkTextColor(Color.BLUE);

        if (privacyPolicyView != null) {
            privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        privacyCheckBox = (CheckBox) findViewById(R.id.checkbox_agree_privacy);
        privacyCheckBox.setOnCheckedChangeListener(this);
        // Stays disabled until a phone number is typed; onTextChanged turns it on.
        privacyCheckBox.setEnabled(false);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position i with dial code 44 shows the phone label followed by "(+44)".
                zipcodeLabel.setText(Register.this.getString(R.string.lbPhone)+ "(+"+dialCodes.get(position) +")");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        acceptButton.setOnClickListener(this);
        // Started last, so the spinner, label and adapter fields it touches from its UI-thread
        // callbacks are already bound.
        new LoadCountriesTask().execute();
    }


    /**
     * Runs on the background thread from loadCountries and needs both lists already created there.
     * Each entry is split on commas, so "44,GB,United Kingdom" adds "United Kingdom" and "44". Its
     * ISO part is compared with the upper-cased SIM country, so a SIM of "gb" matches, giving
     * "+44" and that entry's index. Returns null when no entry matches.
     */
    public String detectCountryCode() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String countryISO = tm.getSimCountryIso().toUpperCase();
        String prefix = null;
        for (int i = 0; i < countryCodes.length; i++) {
            String[] parts = countryCodes[i].split(",");
            countryNames.add(parts[2]);
            dialCodes.add(parts[0]);
            Log.d("Register", parts[0] + " " + parts[1]);
            // remember the first country matching the SIM, but keep filling the lists
            if (prefix == null && parts[1].trim().equals(countryISO.trim())) {
                prefix  = parts[0];
                selectedCountryIndex = i;
                prefix = "+"+prefix;
            }
        }

        return prefix;
    }

    /**
     * doInBackground sets the shared client's method to GET and returns an empty string, which
     * onPostExecute hands to handleRegistrationResult.
     */
    public class SaveRegistrationTask extends AsyncTask<String, Void, String> {

        protected String sendRegistration(String... urls) {
            apiService.setMethod(HttpMethod.GET);
            return "";
        }

        protected void handleRegistrationResult(String result) {
            super.onPostExecute(result);
        }
        @Override
        protected String doInBackground(String... params) {
            return sendRegistration(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleRegistrationResult(s);
        }
    }

    /**
     * Builds six name-value pairs, stores them on the shared client and starts
     * SaveRegistrationTask; onClick passes extraInfo as an empty string.
     */
    public void register(String packageName, String name, String email, String phone, String extraInfo) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(FUNC_TAG_KEY, USER_TYPE_KEY));
        nameValuePairs.add(new BasicNameValuePair(PACKAGE_NAME_KEY, packageName));
        nameValuePairs.add(new BasicNameValuePair(NAME_KEY, name));
        nameValuePairs.add(new BasicNameValuePair(EMAIL_KEY, email));
        nameValuePairs.add(new BasicNameValuePair(PHONE_KEY, phone));
        nameValuePairs.add(new BasicNameValuePair(EXTRA_INFO_KEY, extraInfo));

        Log.d("Register", name + email + phone);
        apiService.setParams(nameValuePairs);
        new SaveRegistrationTask().execute("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty phone disables both Accept and the checkbox, so Accept cannot be pressed
        // without a number.
        if (phoneEdit.getText().toString().equals("")){
            acceptButton.setEnabled(false);
            privacyCheckBox.setEnabled(false);
        } else{
            // Checking fires onCheckedChanged only when the box was unchecked, so Accept is also
            // enabled here for a phone typed again after it was cleared.
            privacyCheckBox.setChecked(true);
            privacyCheckBox.setEnabled(true);
            acceptButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Accept is enabled only when the box is checked and the phone field is not empty; unchecking
     * always disables it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true && !phoneEdit.getText().toString().equals("")){
            acceptButton.setEnabled(true);
        } else {
            acceptButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                // Without a network nothing is stored, and the user stays on this screen with a
                // toast.
                if (NetworkUtil.isNetworkConnected(this)) {
                    SharedPreferences settings = getSharedPreferences("myPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The flag is stored before the request starts, so onCreate skips this screen
                    // on the next launch whatever the request's outcome.
                    editor.putBoolean(PrefKeys.KEY_REGISTERED, true);
                    try {
                        editor.putString(PrefKeys.KEY_USER_EMAIL, emailEdit.getText().toString());
                        editor.putString(PrefKeys.KEY_USER_NAME, nameEdit.getText().toString());
                    } catch (Exception e) {
                    }

                    // commit writes synchronously, so the flag is saved before PaddyInitActivity
                    // starts.
                    editor.commit();
                    register(this.getPackageName(), nameEdit.getText().toString(), emailEdit.getText().toString(),
                                                                phoneEdit.getText().toString(), "");

                    Intent itm = new Intent(this, PaddyInitActivity.class);
                    startActivity(itm);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Loads contacts and the country list off the UI thread and reports the detected prefix
     * through publishProgress. The adapter and selection are then attached on the UI thread.
     */
    class LoadCountriesTask extends AsyncTask<Void, String, Void> {

        protected Void loadCountries(Void... urls) {
            ContactsManager.loadContacts(Register.this);
            // The lists are created here, before detectCountryCode adds to them.
            countryNames = new ArrayList();
            dialCodes = new ArrayList();
            // The prefix goes to showPhonePrefix on the UI thread, since the label is not set from
            // this background thread.
            publishProgress(detectCountryCode());
            // Built here but attached in onCountriesLoaded, after both lists are full.
            countryAdapter = new ArrayAdapter(Register.this, R.layout.item_firt_spinner, countryNames);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            return null;
        }

        protected void onCountriesLoaded(Void result) {
            super.onPostExecute(result);
            countrySpinner.setAdapter(countryAdapter);
            // Selects the SIM's country, or the first entry when none matched.
            countrySpinner.setSelection(selectedCountryIndex);
        }

        protected void showPhonePrefix(String... progress) {
            zipcodeLabel.setText(Register.this.getString(R.string.lbPhone)+ "(+"+progress[0]+")");
            super.onProgressUpdate(progress);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadCountries(params);
        }

        @Override
        protected void onPostExecute(Void s) {
            onCountriesLoaded(s);
        }

        @Override
        protected void onProgressUpdate(String[] progress) {
            showPhonePrefix(progress);
        }
    }
}
