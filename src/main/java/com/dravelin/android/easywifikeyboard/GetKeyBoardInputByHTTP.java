package com.dravelin.android.easywifikeyboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * a class which runs in a thread and get the post data.
 * 
 */
public class GetKeyBoardInputByHTTP implements Runnable {

	private static final String TAG = "GetKeyBoardInputByHTTP";
	private final int BUFFER_SIZE = 512;
	private final String SEPARATOR_FOR_ATTACHED_NUMBER = "ATTACHED_NUMBER=";
	private final String SEPARATOR_SPACE = " ";
	private final String NO_CHARACTER = "";
	private final String INVALID_ATTACHED_NUMBER = "INVALID ATTACHED NUMBER";
	private final String SEPARATOR_FOR_CHECK_IP = "ConnectionCheck";
	private final String CHECK_IP_STRING = "CheckIP";
	private final String SEND_FILE = "SendFile";
	private Socket mSocket = null;
	private Context mContext = null;
	/**
	 * These are static, so the newest instance sets the target for every handler thread still
	 * running. Each constructor clears the other field so that only one is set.
	 */
	private static InputConnection mIc = null;
	private static Handler mHandler = null;

	public GetKeyBoardInputByHTTP(Context context, Socket socket, Handler handler) {
		this.mSocket = socket;
		GetKeyBoardInputByHTTP.mHandler = handler;
		GetKeyBoardInputByHTTP.mIc = null;
		mContext = context;
	}

	public GetKeyBoardInputByHTTP(Context context, Socket socket, InputConnection ic) {
		this.mSocket = socket;
		GetKeyBoardInputByHTTP.mIc = ic;
		GetKeyBoardInputByHTTP.mHandler = null;
		mContext = context;
	}

	/**
	 * stop the socket
	 */
	public void stop() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * function which read the line from socket.
	 * If it fail to read line, it stop job.
	 */
	public void run() {
		// Every connection carries one request. The socket is closed afterwards, matching the
		// "Connection: close" header in every reply.
		try {
			readLines();
		} catch (IOException e) {
			if (Config.DEBUG_MODE)
				Log.d(TAG, "IOException in run");
			e.printStackTrace();
		} finally {
			stop();
		}
	}

	private void readLines() throws IOException {
		InputStream in = null;
		int size;
		byte[] buffer = new byte[BUFFER_SIZE];
		StringBuffer message = new StringBuffer();

		try {
			in = mSocket.getInputStream();
			size = in.read(buffer);

			while (size >= 0) {
				if (Config.DEBUG_MODE)
					Log.d(TAG, "Size: " + size);
				String str = new String(buffer, 0, size, Config.UTF_8);
				message.append(str);
				// a full buffer with nothing more waiting is the end too: a request of exactly
				// 512 bytes is answered instead of waiting for more
				if (size < BUFFER_SIZE || in.available() == 0)
					break;
				size = in.read(buffer);
			}
			// the stream ended before a short read, so nothing is answered
			if (size < 0)
				return;
			// The whole message is decoded, headers included, so "+" becomes a space. A malformed
			// "%" sequence throws IllegalArgumentException, which is caught below, and then no
			// reply is sent.
			String decodedMessage = URLDecoder.decode(message.toString(), Config.UTF_8);

			if (Config.DEBUG_MODE)
				Log.d(TAG, "Message: " + message.toString());
			String analyzedMessage = analyzeMessage(decodedMessage);

			if (analyzedMessage != null) {
				if (analyzedMessage.equals(SEND_FILE)) {
					// this message is already sent to client.
				} else if (analyzedMessage.equals(CHECK_IP_STRING)) {
					// Resetting the counter lets a client whose numbering starts over have its
					// next text accepted.
					IMEServer.clearNumber();
					responseCheckIP(mSocket.getOutputStream());
				} else if (analyzedMessage.equals(INVALID_ATTACHED_NUMBER)) {
					// A number that is not newer still gets 200. Only its text is dropped.
					response(mSocket.getOutputStream());
				} else {
					if (Config.DEBUG_MODE)
						Log.d(TAG, "RESPONSE Message: " + analyzedMessage);
					setText(analyzedMessage);
					response(mSocket.getOutputStream());
				}
			} else {
				// Null means the message was neither a file request, a check, nor a post with
				// "ATTACHED_NUMBER=".
				responseError(mSocket.getOutputStream());
			}

		} catch (IOException e) {
			if (Config.DEBUG_MODE)
				Log.d(TAG, "IOException in readLines");
			e.printStackTrace();
		} catch (IllegalArgumentException iae) {
			if (Config.DEBUG_MODE)
				Log.d(TAG, "IllegalArgumentException in readLines");
			iae.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * At first, this function tries to analyze request of div of HTML.
	 * If this message have requirement to send file which is stored in apk, 
	 * the function sends file and return "SendFile".
	 * If AnalyzeRequest.analyze() is false, 
	 * the function looks for the connection check and attached number, 
	 * and return accepted message(text which is need to be commited.)
	 * @param message message from HTTP client
	 * @return this function returns null or error indicator
	 * 		or accepted message or "SendFile" or "CheckIP"
	 */
	private String analyzeMessage(String message) {
		String result = null;
		String analyzedResult = null;
		try {
			// File serving is tried first, so a served path wins even if the message also contains
			// "ConnectionCheck".
			if (AnalyzeRequest.analyze(mContext, message, mSocket.getOutputStream())) {
				return SEND_FILE;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The marker is searched anywhere in the message, headers included.
		if (message.indexOf(SEPARATOR_FOR_CHECK_IP) != -1) {
			return CHECK_IP_STRING;
		}
		if (message.indexOf(SEPARATOR_FOR_ATTACHED_NUMBER) == -1) {
			if (Config.DEBUG_MODE)
				Log.d(TAG, "Message does not have \"ATTACHED_NUMBER=\"");
			return analyzedResult;
		}

		// A limit of 2 keeps any later "ATTACHED_NUMBER=" inside the typed text.
		// "ATTACHED_NUMBER=7 hi" gives "7 hi" as the second part.
		String[] msg = message.split(SEPARATOR_FOR_ATTACHED_NUMBER, 2);

		if (msg.length == 0)
			return analyzedResult;
		else if (msg.length == 1)
			analyzedResult = NO_CHARACTER;
		else {
			result = analyzeAttachedNumber(msg[1]);
			if (result == null) {
				analyzedResult = INVALID_ATTACHED_NUMBER;
			} else {
				analyzedResult = result;
			}
		}

		return analyzedResult;
	}

	/**
	 * Check the attached number. 
	 * If the number is old, this functions returns null.
	 */
	private String analyzeAttachedNumber(String text) {
		String analyzedText = null;

		// "7 hello world" splits into "7" and "hello world". The text keeps its own spaces.
		String[] parts = text.split(SEPARATOR_SPACE, 2);

		if (parts.length == 0) {
			return analyzedText;
		}

		// A non-numeric token throws NumberFormatException, which readLines catches as
		// IllegalArgumentException, and no reply is sent.
		int number = Integer.valueOf(parts[0]);
		// Only a number strictly greater than the last accepted one passes. A repeated or older
		// post cannot overwrite newer text.
		if (number > IMEServer.getNumber()) {
			IMEServer.setNumber(number);
			if (Config.DEBUG_MODE)
				Log.d(TAG, "valid case" + number);
			if (parts.length == 1) {
				analyzedText = NO_CHARACTER;
			} else {
				analyzedText = parts[1];
			}
		} else {
			if (Config.DEBUG_MODE)
				Log.d(TAG, "invalid case" + number);
		}

		return analyzedText;
	}

	/**
	 * Static and synchronized, so commits from concurrent handler threads do not interleave.
	 */
	private static synchronized void setText(String str) {
		if (str != null) {
			if (mIc != null) {
				if (Config.DEBUG_MODE)
					Log.d(TAG, "commit text: " + str);
				// Removes all text before and after the cursor, so the received string replaces
				// the whole field content.
				mIc.deleteSurroundingText(Integer.MAX_VALUE, Integer.MAX_VALUE);
				mIc.commitText(str, 1);
				return;
			} else if (mHandler != null) {
				Bundle bundle = new Bundle();
				bundle.putString("text", str);
				Message message = new Message();
				// The receiving handler gets what 1, with the text stored under the key "text".
				message.what = 1;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		}
	}

	private void responseCheckIP(OutputStream out) {
		PrintWriter prn = new PrintWriter(out);
		prn.print("HTTP/1.1 200 OK\r\n");
		prn.print("Connection: close\r\n");
		prn.print("\r\n" + "\r\n");
		prn.flush();
	}

	/**
	 * response to http post request.
	 * Send the information that request is accepted successfully.
	 */
	private void response(OutputStream out) {
		PrintWriter prn = new PrintWriter(out);
		prn.print("HTTP/1.1 200 OK\r\n");
		prn.print("Connection: close\r\n");
		prn.print("\r\n" + "\r\n");
		prn.flush();
	}

	/**
	 * response to http post request.
	 * Send the information that request is rejected.
	 */
	private void responseError(OutputStream out) {
		PrintWriter prn = new PrintWriter(out);
		prn.print("HTTP/1.1 400 Error\r\n");
		prn.print("Connection: close\r\n");
		prn.print("\r\n" + "\r\n");
		prn.flush();
	}
}
