/*
 * Feeds hand-built SMS PDUs to the app through an ordered SMS_RECEIVED broadcast and checks
 * whether it is aborted, whether the message is stored in a thread and whether an alert is posted.
 * A low-priority receiver registered for each message records whether the broadcast got through.
 */
package com.braromex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;

import com.braromex.callblocker.R;
import com.braromex.callblocker.model.ScheduleEntry;
import com.braromex.callblocker.model.SmsRecord;
import com.braromex.testing.AppTest;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IncomingSmsTest extends AppTest {
    private boolean passedOn;

    /** A GSM SMS-DELIVER PDU in the default 7-bit alphabet. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A leading + is dropped from the digits and instead chooses the address type byte.
        String digits = from.replace("+", "");
        out.write(0);
        out.write(0x04);
        out.write(digits.length());
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits go in swapped pairs, padded with F when odd: "123" becomes "123F" and is written
        // as 0x21, 0xF3.
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(0);
        out.write(0);
        for (int b : new int[]{0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00}) out.write(b);
        // The length counts characters, not packed bytes.
        out.write(body.length());
        int bits = 0;
        int acc = 0;
        for (char c : body.toCharArray()) {
            // Packs 7-bit characters end to end: for "Hi", 0x48 then 0x69 << 7 make 0x34C8,
            // written as 0xC8 and then the leftover 0x34.
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) out.write(acc & 0xff);
        return out.toByteArray();
    }

    private void receive(String from, String body) {
        passedOn = false;
        BroadcastReceiver inbox = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passedOn = true;
            }
        };
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // passedOn is set only if no earlier receiver aborts the ordered broadcast.
        filter.setPriority(0);
        app.registerReceiver(inbox, filter);
        // The 3gpp format tells the platform to parse the PDU as GSM.
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu(from, body)})
                .putExtra("format", "3gpp");
        app.sendOrderedBroadcast(intent, null);
        idle();
        app.unregisterReceiver(inbox);
    }

    @Test
    public void blacklistedSenderIsAbortedStoredInItsThreadAndAnnounced() throws Exception {
        db().addBlacklistEntry("Spammer", "0911111111", 1);
        db().loadBlacklistCache();

        // The blacklist holds 0911111111, yet this +84 sender is expected to match and be aborted.
        receive("+84911111111", "Win a prize");
        assertFalse(passedOn);
        assertEquals(app.getString(R.string.from) + " +84911111111\nWin a prize", text(notifications().get(0)));
        assertEquals(2, pageOpenedBy(notifications().get(0)));

        receive("+84911111111", "Call now");
        List<ScheduleEntry> threads = db().querySmsThreads();
        assertEquals(1, threads.size());
        // Both messages from the sender land in one thread, whose snippet is the later body.
        assertEquals(2, threads.get(0).getMessageCount());
        assertEquals("Call now", threads.get(0).getSnippet());
        List<SmsRecord> messages = db().querySmsInThread((int) threads.get(0).getThreadId());
        assertEquals(2, messages.size());
        assertEquals("+84911111111", messages.get(0).getAddress());
    }

    @Test
    public void otherSendersPass() {
        receive("+84922222222", "Hello");
        assertTrue(passedOn);
        // An unlisted sender reaches the inbox receiver and leaves no thread or notification.
        assertTrue(db().querySmsThreads().isEmpty());
        assertTrue(notifications().isEmpty());
    }
}
