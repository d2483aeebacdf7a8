package com.dravelin.android.easywifikeyboard;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

/**
 * the input method which Android starts.
 * It runs IMEServer on a valid port and hands it the connection of each focused field.
 */
public class IMEService extends InputMethodService {

	private IMEServer mServer = null;

	@Override
	public void onCreate() {
		super.onCreate();
		int port = IMEServerPort.getValidPort(this);
		mServer = new IMEServer(this, port);
		mServer.start();
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// Each newly focused field brings its own connection, so the server is handed the current
		// one every time and text always goes to the field that has focus now.
		mServer.setInputConnection(getCurrentInputConnection());
	}

	@Override
	public void onDestroy() {
		mServer.stop();
		// After the server stops, the stored port is reset to INVALID_PORT_NUMBER, so nothing
		// reading the preference is given a port that is now closed.
		IMEServerPort.initializePortInPreference(this);
		super.onDestroy();
	}
}
