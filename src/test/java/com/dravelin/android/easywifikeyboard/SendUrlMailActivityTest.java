/*
 * Opens SendUrlMailActivity under Robolectric with a fake Wi-Fi address, fake accounts and a port
 * of 50000 stored in the app's preferences. It checks which activity is started in each case:
 * Wi-Fi settings when there is no address, a mailto intent carrying the URL to a saved or chosen
 * address, and sync settings when no account name has an at sign. The last test calls the account
 * helpers in Util directly.
 */
package com.dravelin.android.easywifikeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mailing the page's URL, and the helpers that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SendUrlMailActivityTest {

    private static final String URL = "http://192.168.1.5:50000/input.html";
    private Context context;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        context.getSharedPreferences(Config.PREFERRENCES_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putInt("port", 50000).commit();
    }

    private Activity open() {
        return Robolectric.buildActivity(SendUrlMailActivity.class).setup().get();
    }

    /**
     * Only the end of the mail text is checked, so any wording before the URL passes.
     */
    private static void assertMailTo(String address, Intent mail) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(address, mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(URL));
    }

    @Test
    public void withoutAnAddressItOpensWifiSettings() {
        Activity activity = open();
        assertEquals("android.settings.WIFI_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        // The activity finishes after handing off to the settings screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedAddressIsMailedTheUrl() throws Exception {
        SettingActivityTest.setWifiAddress(wifiManager, "192.168.1.5");
        // A saved notifyUrl address is mailed at once, with no dialog.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("notifyUrl", "saved@example.com").commit();
        Activity activity = open();
        assertMailTo("saved@example.com", shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogMailsTheChosenAccountOrCancels() throws Exception {
        SettingActivityTest.setWifiAddress(wifiManager, "192.168.1.5");
        // The name without an at sign is left out of the dialog, so it lists 2 entries.
        SettingActivityTest.addAccounts(context, "first@example.com", "no-at-sign", "second@example.com");

        Activity activity = open();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertMailTo("second@example.com", shadowOf(activity).getNextStartedActivity());

        // The accounts are still present, so the dialog opens again; this time it is cancelled.
        activity = open();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutMailAccountsItOpensSyncSettings() throws Exception {
        SettingActivityTest.setWifiAddress(wifiManager, "192.168.1.5");
        assertEquals("android.settings.SYNC_SETTINGS",
                shadowOf(open()).getNextStartedActivity().getAction());
        // An account whose name has no at sign counts as no mail account.
        SettingActivityTest.addAccounts(context, "no-at-sign");
        Activity activity = open();
        assertEquals("android.settings.SYNC_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountHelpersListNamesAndKeepGmailOnes() {
        SettingActivityTest.addAccounts(context, "a@gmail.com", "b@example.com", "plain");
        String[] names = Util.getAccountInfo(AccountManager.get(context));
        // getAccountInfo returns every name, in the order the accounts were added.
        assertArrayEquals(new String[] {"a@gmail.com", "b@example.com", "plain"}, names);
        assertArrayEquals(new String[] {"a@gmail.com"}, Util.getGoogleAccount(names));
    }
}
