/*
 * Opens SettingActivity under Robolectric against shadowed Wi-Fi, input method and account
 * services, and checks each preference entry. The Wi-Fi entry's texts follow the Wi-Fi state. The
 * enable entry disappears once this package's IMEService is enabled. Clicks open the matching
 * system settings. notifyUrl shows the page URL and lists only account names with an at sign. The
 * static helpers setWifiAddress and addAccounts are shared with SendUrlMailActivityTest.
 */
package com.dravelin.android.easywifikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The settings screen, as the launcher and the input method settings open it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Context context;
    private WifiManager wifiManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Gives the shadowed Wi-Fi manager a connection whose address is the given one; an unparsable
     * address throws from getByName.
     */
    static void setWifiAddress(WifiManager wifiManager, String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    /**
     * Every account gets the type com.google, whatever its name.
     */
    static void addAccounts(Context context, String... names) {
        for (String name : names) {
            shadowOf(AccountManager.get(context)).addAccount(new Account(name, "com.google"));
        }
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void wifiEntryFollowsTheWifiState() {
        wifiManager.setWifiEnabled(true);
        // Each open() builds a new activity, so the titles reflect the Wi-Fi state set just
        // before.
        assertEquals(context.getString(R.string.settings_wifi_title_on),
                open().findPreference("connectNetwork").getTitle());

        wifiManager.setWifiEnabled(false);
        SettingActivity activity = open();
        assertEquals(context.getString(R.string.settings_wifi_title_off),
                activity.findPreference("connectNetwork").getTitle());
        assertEquals(context.getString(R.string.settings_wifi_summary_off),
                activity.findPreference("connectNetwork").getSummary());
    }

    @Test
    public void enableImeIsRemovedOnceThisImeIsEnabled() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only another package's input method is enabled, so the entry for enabling this one
        // stays.
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("other.keyboard", "other.keyboard.Ime", "Other", null)));
        assertNotNull(open().findPreference("enableime"));

        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo(Config.PACKAGE_NAME, Config.PACKAGE_NAME + ".IMEService", "Wi-Fi", null)));
        assertNull(open().findPreference("enableime"));
    }

    @Test
    public void entriesOpenTheSystemSettings() {
        SettingActivity activity = open();
        activity.findPreference("connectNetwork").performClick(activity.getPreferenceScreen());
        assertEquals("android.settings.WIFI_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        // The enable entry is still there, since no input method list was set in this test.
        activity.findPreference("enableime").performClick(activity.getPreferenceScreen());
        assertEquals("android.settings.INPUT_METHOD_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notifyUrlOffersTheAccountsAndMailsTheUrl() throws Exception {
        setWifiAddress(wifiManager, "192.168.1.5");
        addAccounts(context, "user@example.com", "no-at-sign", "other@example.org");
        // Stored so that the URL in the summary uses 50000 and not a newly chosen port.
        context.getSharedPreferences(Config.PREFERRENCES_FILE_NAME, Context.MODE_PRIVATE)
                .edit().putInt("port", 50000).commit();
        SettingActivity activity = open();
        ListPreference notifyUrl = (ListPreference) activity.findPreference("notifyUrl");

        // The summary is built from the Wi-Fi address, the stored port and /input.html.
        assertEquals("http://192.168.1.5:50000/input.html", notifyUrl.getSummary());
        assertTrue(notifyUrl.isEnabled());
        // no-at-sign is dropped from the entries, and the other names keep their order.
        assertEquals(Arrays.asList("user@example.com", "other@example.org"),
                Arrays.asList(notifyUrl.getEntries()));

        // what the list dialog does when an entry is chosen
        notifyUrl.getOnPreferenceChangeListener().onPreferenceChange(notifyUrl, "other@example.org");
        // Choosing an entry is expected to start the mail at once, not only to save the value.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("other@example.org", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://192.168.1.5:50000/input.html"));
    }

    @Test
    public void notifyUrlIsDisabledWithoutAccountsOrAddress() throws Exception {
        SettingActivity activity = open();
        ListPreference notifyUrl = (ListPreference) activity.findPreference("notifyUrl");
        // With neither an address nor an account, the summary is empty and the entry cannot be
        // used.
        assertEquals("", notifyUrl.getSummary());
        assertFalse(notifyUrl.isEnabled());

        // a connectivity change with an address and no account: the URL shows with the free port
        setWifiAddress(wifiManager, "192.168.1.5");
        // The activity is expected to rebuild the summary when it gets this broadcast.
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Delivers the broadcast, which waits on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // No port was stored in this test, so the one read here is the port picked while handling
        // the broadcast.
        int port = IMEServerPort.getPortFromPreference(context);
        assertTrue(port >= 49152);
        assertEquals("http://192.168.1.5:" + port + "/input.html", notifyUrl.getSummary());
        // The summary is shown, but the entry stays disabled because there is no account to mail.
        assertFalse(notifyUrl.isEnabled());
    }
}
