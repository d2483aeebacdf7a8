/*
 * Helpers for finding the device's local IPv4 address and listing account names.
 * getIPAddressForWiFi reads the Wi-Fi connection's address. When there is none,
 * getIPAddressForTethering scans network interfaces for a 192.168. address. Both return null when
 * nothing is found, and getAccountInfo and getGoogleAccount turn accounts into plain name arrays
 * and filter them by suffix.
 */
package com.dravelin.android.easywifikeyboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class Util {
    private static final String TAG = "Util";

    /**
     * Only addresses whose text starts with this prefix are returned by the tethering scan.
     */
    private static final String PRIVATE_IP_ADDRESS_PREFIX = "192.168.";

    /**
     * IPアドレスを取得する(WiFi or テザリング)
     *
     * @return IPアドレスの文字列 (null=ネットワーク未接続)
     */
    public static String getIPAddressForWiFi(WifiManager wifiManager) {

        String strIPAddress;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        // 0 means the Wi-Fi connection has no address, so the interface scan is tried instead.
        if (ipAddress == 0) {
            return getIPAddressForTethering();
        }

        // The int holds the address lowest byte first: 0x0101A8C0 gives 192.168.1.1.
        strIPAddress = ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                       + ((ipAddress >> 24) & 0xFF);

        return strIPAddress;
    }

    /**
     * テザリング用にIPアドレスを取得する。
     *
     * @return IPアドレスの文字列 (null=ネットワーク未接続)
     */
    private static String getIPAddressForTethering() {
        String ipAddress = null;
        try {
            Enumeration<NetworkInterface> networkInterfaceIterator = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaceIterator.hasMoreElements()) {

                NetworkInterface networkInterface = networkInterfaceIterator.nextElement();
                Enumeration<InetAddress> addressIterator = networkInterface.getInetAddresses();

                while (addressIterator.hasMoreElements()) {

                    ipAddress = addressIterator.nextElement().getHostAddress();

                    // The first matching address across all interfaces wins; addresses that do not
                    // start with the prefix, IPv6 ones included, are skipped.
                    if (ipAddress.startsWith(PRIVATE_IP_ADDRESS_PREFIX)) {
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException e) {
            // On this exception the scan stops and null is returned, the same result as finding no
            // match.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * アカウント情報を取得する。
     *
     * @return アカウント情報の配列
     */
    public static String[] getAccountInfo(AccountManager accountManager) {
        ArrayList<String> accountsInfo = new ArrayList<String>();
        Account[] accounts = accountManager.getAccounts();
        for (Account account : accounts) {
            accountsInfo.add(account.name);
        }
        String[] result = new String[accountsInfo.size()];
        accountsInfo.toArray(result);
        return result;
    }

    public static String[] getGoogleAccount(String[] accounts) {
        ArrayList<String> googleAccounts = new ArrayList<String>();
        for (String account : accounts) {
            // Plain case-sensitive suffix match on the name text.
            if (account.endsWith("gmail.com")) {
                googleAccounts.add(account);
            }
        }
        String[] result = new String[googleAccounts.size()];
        googleAccounts.toArray(result);
        return result;
    }

}
