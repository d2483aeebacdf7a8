/*
 * Mails the keyboard's input-page URL to an address. onCreate reads the IP address and port once.
 * onStart then either opens Wi-Fi settings when there is no address, mails straight to the address
 * stored under notifyUrl, or shows a dialog of account names to pick a recipient. Each path ends
 * in finish(), and onPause also finishes, so the activity never survives being left.
 */
package com.dravelin.android.easywifikeyboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.ArrayList;

public class SendUrlMailActivity extends Activity {

    private final String TAG = "SendUrlMailActivity";
    private String mIPAddress;
    private int mPortNumber;
    Dialog mDialog;
    private String mResult = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // IP and port are read only here; onStart and the dialog's OK handler reuse these values
        // rather than querying again.
        mIPAddress = getIpAddress();
        mPortNumber = getPortNumber();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null address means neither Wi-Fi nor a 192.168. interface gave an address (see Util),
        // so Wi-Fi settings open and this screen closes.
        if (mIPAddress == null) {
            launchNetworkSetting();
            finish();
        } else {
            String address = getMailAddress();
            if (address == null) {
                //メールアドレスの選択を促すダイアログを表示
                showSelectAddressDialog();
            } else {
                //メールを送信
                Intent i = getSendMailIntent(address, mIPAddress, mPortNumber);
                // getSendMailIntent returns null only for a null address, which this branch has
                // already ruled out.
                if (i != null) {
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the activity; finish() then closes the
        // screen whenever it loses the foreground, including when the mail app starts.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean result;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen at once and reports the key as handled.
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * IPアドレスを取得する(WiFi or テザリング)
     *
     * @return IPアドレスの文字列 (null=ネットワーク未接続)
     */
    private String getIpAddress() {
        WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        return Util.getIPAddressForWiFi(wifiManager);
    }

    /**
     * 現在のポート番号を取得する
     *
     * @return ポート番号
     */
    private int getPortNumber() {
        int portNumber = IMEServerPort.getPortFromPreference(this);
        // Falls back to IMEServerPort.getValidPort only when the stored preference holds the
        // INVALID_PORT_NUMBER marker.
        if (portNumber == IMEServerPort.INVALID_PORT_NUMBER) {
            portNumber = IMEServerPort.getValidPort(this);
        }
        return portNumber;
    }

    /**
     * アクセス先のURLを取得
     *
     * @param aIp IPアドレス
     * @return アクセス先のURL
     */
    private static String getUrl(String aIp, int aPort) {
        String url = null;

        if (aIp != null) {
            url = "http://" + aIp + ":" + aPort + "/input.html";
        }
        return url;
    }

    /**
     * メール送信用のIntentを生成
     *
     * @param aAddress 宛先
     * @param aIp IPアドレス
     * @return メール送信用のIntent (宛先がない場合はnull)
     */
    private Intent getSendMailIntent(String aAddress, String aIp, int aPort) {
        Intent intent = null;

        if (aAddress != null) {
            // ACTION_SENDTO with a mailto URI targets apps that handle mailto; the body is the
            // mail_text string, a blank line, then the URL.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", aAddress, null));

            String subjectStr = getString(R.string.mail_subject);
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);

            String textStr = getString(R.string.mail_text) + "\n\n" + getUrl(aIp, aPort);
            intent.putExtra(Intent.EXTRA_TEXT, textStr);
            // NEW_TASK starts the mail app in its own task; this activity finishes right after
            // launching it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * メールアドレスを取得する
     *
     * @return メールアドレス(null=送信先が指定されていない)
     */
    private String getMailAddress() {
        String address = null;
        Context ctxt = null;
        try {
            // Reads this app's own default preferences through a package context; if the package
            // cannot be found, the address stays null and onStart falls back to the selection
            // dialog.
            ctxt = createPackageContext("com.dravelin.android.easywifikeyboard", Context.MODE_PRIVATE);
            address = PreferenceManager.getDefaultSharedPreferences(ctxt).getString("notifyUrl", null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * ネットワークにアクセスするためのアドレス(アカウント)を選択するダイアログボックスを表示する。
     *
     */
    private void showSelectAddressDialog() {
        AccountManager accountManager = AccountManager.get(getBaseContext());
        Account[] accountList = accountManager.getAccounts();

        // Only account names containing an @ are offered as recipients. If there are no accounts
        // at all, or none of them has an @, sync settings are opened instead.
        if (accountList.length >= 1) {
            ArrayList<String> str_items = new ArrayList<String>();
            for (int i = 0; i < accountList.length; i++) {
                if (accountList[i].name.split("@").length >= 2) {
                    str_items.add(accountList[i].name);
                }
            }
            if (str_items.isEmpty()) {
                startActivity(new Intent("android.settings.SYNC_SETTINGS"));
                finish();
                return;
            }

            // Copied into an array because setSingleChoiceItems takes an array and the click
            // listener needs a final reference.
            final String[] str_items2 = new String[str_items.size()];
            for (int i = 0; i < str_items.size(); i++) {
                str_items2[i] = str_items.get(i);
            }

            // Preset to the first entry, matching the checked index 0, so pressing OK without
            // tapping still sends to that account.
            mResult = str_items2[0];

            mDialog = new AlertDialog.Builder(this).setTitle(R.string.notify_url_dialog_title)
                                                     .setSingleChoiceItems(str_items2, 0, new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int which) {
                                                             mResult = str_items2[which];
                                                         }
                                                     }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int whichButton) {

                                                             // The chosen address is used for this one mail only;
                                                             // nothing here saves it under notifyUrl, so the
                                                             // dialog appears again next time.
                                                             Intent i = getSendMailIntent(mResult, mIPAddress, mPortNumber);
                                                             if (i != null) {
                                                                 startActivity(i);
                                                                 finish();
                                                             }
                                                         }
                                                     }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                         public void onClick(DialogInterface dialog, int whichButton) {
                                                             // Cancel closes the screen without sending anything.
                                                             finish();
                                                         }
                                                     }).show();
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Search and Back are consumed, so the dialog closes only through OK or Cancel.
                    if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
                        return true;
                    } else {
                        return false;
                    }

                }
            });
        } else {
            Intent intent = new Intent("android.settings.SYNC_SETTINGS");
            startActivity(intent);
            finish();
        }
    }

    /**
     * ネットワーク設定画面を起動する。
     *
     */
    private void launchNetworkSetting() {
        // Only starts the Wi-Fi settings screen; the caller finishes this activity itself.
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

}
