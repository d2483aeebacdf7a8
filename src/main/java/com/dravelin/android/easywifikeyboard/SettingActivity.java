/*
 * Settings screen built from the pref XML resource, with buttons to open Wi-Fi settings, enable
 * this keyboard, switch input method, and pick an account to mail the input-page URL to. onCreate
 * wires the buttons and registers a connectivity receiver that onDestroy unregisters. checkURL
 * runs on each onStart and on every connectivity change to refresh mUrl and the recipient list.
 * Choosing a recipient immediately launches a mail app with mUrl in the body.
 */
package com.dravelin.android.easywifikeyboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends PreferenceActivity implements DialogInterface.OnCancelListener {
    private final String TAG = "SettingActivity";

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private String mIPAddress;
    private int mPortNumber;
    /**
     * URL last built by checkURL; the notifyUrl change listener puts it in the mail body.
     */
    private String mUrl;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    /**
     * Recipient list under key notifyUrl, the same key SendUrlMailActivity.getMailAddress reads.
     */
    private ListPreference mPsUrlNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.pref);

        //Wi-Fi状態取得
        WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
        // Wi-Fi state is sampled once here; the title and summary below are not refreshed later,
        // unlike the URL summary in checkURL.
        boolean wifiEnabled = wm.isWifiEnabled();

        //Wi-Fi設定ボタン
        String textTitle = "";
        String textSummary = "";
        PreferenceScreen psWifi = (PreferenceScreen)findPreference("connectNetwork");
        psWifi.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                return true;
            }
        });

        //Wi-Fi状態表示用
        if (wifiEnabled) {
            textTitle = getString(R.string.settings_wifi_title_on);
        } else {
            textTitle = getString(R.string.settings_wifi_title_off);
            textSummary = getString(R.string.settings_wifi_summary_off);
            psWifi.setSummary(textSummary);
        }
        psWifi.setTitle(textTitle);

        //IME有効化ボタン
        PreferenceScreen psEnableIme = (PreferenceScreen)findPreference("enableime");

        psEnableIme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
                return true;
            }
        });

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methods = imm.getEnabledInputMethodList();

        PreferenceCategory pcIme = (PreferenceCategory)findPreference("category_ime");

        for (int i = 0; i < methods.size(); i++) {
            InputMethodInfo imi = methods.get(i);
            CharSequence packageName = imi.getComponent().getPackageName();

            // The enable button is removed once this app's own package is among the enabled input
            // methods, so it only shows while the keyboard is still disabled.
            if (packageName.equals("com.dravelin.android.easywifikeyboard")) {
                pcIme.removePreference(psEnableIme);
            }
            if (packageName.equals("com.sonyericsson.android.pobox") || packageName.equals("com.adamrocker.android.input.simeji"))
                ;
        }

        //IME変更ボタン
        PreferenceScreen psChangeIme = (PreferenceScreen)findPreference("changeime");
        psChangeIme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Opens the system input-method picker directly rather than a settings screen.
                imm.showInputMethodPicker();
                return true;
            }
        });

        // 通知の送信先の設定リスト
        mPsUrlNotification = (ListPreference)findPreference("notifyUrl");
        mPsUrlNotification.setOnPreferenceChangeListener(listPreference_OnPreferenceChangeListener);

        // Registered here and unregistered in onDestroy; these two calls must stay paired, or the
        // receiver leaks or unregisterReceiver throws.
        receiveNetworkChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Refreshing on every start picks up network or account changes made while the screen was
        // hidden.
        checkURL();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetworkStateIntentReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean result;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes explicitly and reports the key as handled.
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        // Closes the screen when a dialog reporting to this listener is cancelled.
        finish();
    }

    /**
     * URLの確認
     *
     */
    private void checkURL() {
        WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        mIPAddress = Util.getIPAddressForWiFi(wifiManager);
        // Same port rule as SendUrlMailActivity.getPortNumber: use the stored port unless it is
        // the INVALID_PORT_NUMBER marker.
        mPortNumber = IMEServerPort.getPortFromPreference(getApplicationContext());
        if (mPortNumber == IMEServerPort.INVALID_PORT_NUMBER) {
            mPortNumber = IMEServerPort.getValidPort(getApplicationContext());
        }
        mUrl = "http://" + mIPAddress + ":" + mPortNumber + "/input.html";

        if (mIPAddress != null) {
            // The URL is shown as the list's summary so it can be read without sending mail.
            mPsUrlNotification.setSummary(mUrl);

            // wifiがつながっている場合
            AccountManager accountManager = AccountManager.get(getBaseContext());
            Account[] accountList = accountManager.getAccounts();

            if (accountList.length > 0) {
                mPsUrlNotification.setEnabled(true);
                ArrayList<String> str_items = new ArrayList<String>();
                for (int i = 0; i < accountList.length; i++) {
                    // Keeps only names split by @ into at least two parts, the same rule as in
                    // SendUrlMailActivity.
                    if (accountList[i].name.split("@").length >= 2) {
                        str_items.add(accountList[i].name);
                    }
                }

                String[] values = new String[str_items.size()];
                for (int i = 0; i < str_items.size(); i++) {
                    values[i] = str_items.get(i);
                }
                // Entries and values share one array, so the stored value and the shown label are
                // both the account name.
                mPsUrlNotification.setEntryValues(values);
                mPsUrlNotification.setEntries(values);
            } else {
                // With no accounts, or with no address in the branch below, the list is disabled
                // and no mail can be sent from here.
                mPsUrlNotification.setEnabled(false);
            }

        } else {
            // wifiにつながっていない場合
            mPsUrlNotification.setSummary("");
            mPsUrlNotification.setEnabled(false);
        }
    }

    private void receiveNetworkChanged() {

        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only connectivity changes trigger a refresh, matching the filter registered
                // below.
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    checkURL();
                }

            }
        };
        registerReceiver(mNetworkStateIntentReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private Preference.OnPreferenceChangeListener listPreference_OnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // newValue is the chosen entry value, which is the account name itself.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", (String)newValue, null));

            String subjectStr = getString(R.string.mail_subject);
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);

            String textStr = getString(R.string.mail_text) + "\n\n" + mUrl;
            intent.putExtra(Intent.EXTRA_TEXT, textStr);
            // Started from the activity's own context, so unlike SendUrlMailActivity no NEW_TASK
            // flag is set.
            startActivity(intent);
            // Returning true accepts the change, so the preference keeps the chosen address.
            return true;
        }
    };


}
