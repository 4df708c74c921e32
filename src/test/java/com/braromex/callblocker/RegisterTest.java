/*
 * Drives the Register screen through Robolectric. It checks that a phone number enables the accept
 * button and that a successful registration stores the name, email and registered flag in the
 * shared preferences and forwards to PaddyInitActivity. It also checks that the SIM country picks
 * the dial code and that an offline attempt saves nothing. Each test calls open() to build the
 * activity with name and email already typed, then works the phone field and the button.
 */
package com.braromex.callblocker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.braromex.callblocker.screen.PaddyInitActivity;
import com.braromex.callblocker.screen.Register;
import com.braromex.testing.AppTest;
import com.braromex.utils.PrefKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /**
     * Builds the Register activity and runs it through its lifecycle, then lets queued main-looper
     * work run. It types a name and an email, so each test only has to vary the phone number.
     */
    private Register open() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        idle();
        ((EditText) register.findViewById(R.id.edtName)).setText("Ann");
        ((EditText) register.findViewById(R.id.edtMail)).setText("ann@example.com");
        return register;
    }

    @Test
    public void phoneEnablesAcceptAndRegistrationOpensMainScreen() {
        Register register = open();
        Button accept = (Button) register.findViewById(R.id.btnAccept);
        EditText phone = (EditText) register.findViewById(R.id.edtNumber);
        // Accept starts disabled because the phone field is empty. Clearing the field again must
        // disable it, so the enabled state follows the text rather than staying on once set.
        assertFalse(accept.isEnabled());
        phone.setText("0912345678");
        assertTrue(accept.isEnabled());
        phone.setText("");
        assertFalse(accept.isEnabled());
        phone.setText("0912345678");
        assertTrue(accept.isEnabled());

        accept.performClick();

        // The click writes all three values into the same "myPrefs" file that prefs() reads, with
        // no idle() needed before these checks.
        assertTrue(prefs().getBoolean(PrefKeys.KEY_REGISTERED, false));
        assertEquals("ann@example.com", prefs().getString(PrefKeys.KEY_USER_EMAIL, null));
        assertEquals("Ann", prefs().getString(PrefKeys.KEY_USER_NAME, null));
        assertEquals(PaddyInitActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
        // A second Register built after registration forwards straight to PaddyInitActivity,
        // because KEY_REGISTERED is now true in the preferences it reads.
        Register again = Robolectric.buildActivity(Register.class).setup().get();
        assertEquals(PaddyInitActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void simCountrySelectsItsDialCode() {
        // The SIM country must be set before open() so that Register sees it when it is created.
        // With "gb", the label shows the phone text followed by "(+44)" and the spinner selects
        // "United Kingdom".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("gb");
        Register register = open();
        assertEquals(app.getString(R.string.lbPhone) + "(+44)",
                ((TextView) register.findViewById(R.id.tvZipcode)).getText().toString());
        assertEquals("United Kingdom", ((Spinner) register.findViewById(R.id.spnCountry)).getSelectedItem());
    }

    @Test
    public void offlineRegistrationShowsErrorAndSavesNothing() {
        // With the default network inactive, the accept click must show the network_error toast.
        // The idle() after the click lets any posted result arrive before the checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Register register = open();
        ((EditText) register.findViewById(R.id.edtNumber)).setText("0912345678");

        register.findViewById(R.id.btnAccept).performClick();
        idle();

        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // contains() is used rather than getBoolean(), so a stored false would also fail the test;
        // the key must never have been written.
        assertFalse(prefs().contains(PrefKeys.KEY_REGISTERED));
        assertFalse(register.isFinishing());
    }
}
