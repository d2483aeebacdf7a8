package com.dravelin.android.easywifikeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 
 * This class gets valid port number and set that port number
 * in preference which is used by share with setting activity.
 * 
 */
public class IMEServerPort {
	private static final String TAG = "IMEServerPort";
	
	private static final String PORT_NUMBER = "port"; 
	/**
	 * 49152 is the first port of the dynamic/private range.
	 */
	private static final int DEFAULT_PORT_NUMBER = 49152;
	private static final int MAX_PORT_NUMBER = 65535;
	
	/**
	 * this value is set in preference,
	 * when a application starts and stops a server.
	 */
	public static final int INVALID_PORT_NUMBER = -1;
	
	/**
	 * return valid port Number.
	 * If it could not get valid port, return 8080.
	 */
	public static int getValidPort(Context context) {
		int port = checkValidPort();
		// 0 means no port was free. 8080 is returned without being stored, so the preference keeps
		// whatever it held before.
		if (port == 0) {
			port = 8080;
		} else {
			setPortInPreference(port, context);
		}
		if (Config.DEBUG_MODE)
			Log.d(TAG, "port number is " + port);
		return port;
	}
	
	/**
	 * return port number which is stored in preference.
	 */
	public static int getPortFromPreference(Context context) {
		SharedPreferences preferences = 
			context.getSharedPreferences(Config.PREFERRENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Returns -1 when no port has been stored yet.
		return preferences.getInt(PORT_NUMBER, INVALID_PORT_NUMBER);
	}
	
	/**
	 * set port number in preference file.
	 */
	private static void setPortInPreference(int port, Context context) {
		SharedPreferences preferences = 
			context.getSharedPreferences(Config.PREFERRENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putInt(PORT_NUMBER, port);
		e.commit();
	}
	
	/**
	 * set invalid value(-1) in preference file.
	 */
	public static void initializePortInPreference(Context context) {
		setPortInPreference(INVALID_PORT_NUMBER, context);
	}
	
	/**
	 * This method causes the port in preference to return to invalid value(-1).
	 */
	public static void regainValidPort(Context context) {
		initializePortInPreference(context);
	}
	
	/**
	 * This method check the available port.
	 * @return available port number, or 0 if none is found
	 */
	private static int checkValidPort() {
		int port = DEFAULT_PORT_NUMBER;
		ServerSocket ss = null;
		int result = 0;
		try {
			// A port counts as free if a socket can bind to it. The socket is closed at once so
			// the server can bind that port later.
			ss = new ServerSocket(port);
			ss.close();
			result = port;
			return result;
		} catch (IOException e) {
			port++;
			// Ports are tried upward one at a time, up to 65534.
			while (port < MAX_PORT_NUMBER) {
				try {
					ss = new ServerSocket(port);
					ss.close();
					result = port;
					return result;
				} catch (IOException e1) {
					port++;
				}
			}
		}
		return result;
	}
}
