/*
 * Runs a TCP server on its own thread. It accepts connections on the given port and gives each
 * accepted socket to a new GetKeyBoardInputByHTTP worker thread. Each worker is bound to the
 * InputConnection if one is set, otherwise to the Handler. The static counter is shared with the
 * workers, which accept text only when its attached number is above the counter and clear the
 * counter on a connection check. Call start() after construction; stop() closes the listening
 * socket and clears mRunner, which ends the accept loop.
 */
package com.dravelin.android.easywifikeyboard;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * a server class which executes accept() 
 * and pass the class GetKeyBoardInputByHTTP the opened socket.
 * 
 */
public class IMEServer implements Runnable {

	/**
	 * This field is volatile so that the null written by stop() on another thread is seen by the
	 * loop in run.
	 */
	private volatile Thread mRunner;
	private InputConnection mIc = null;
	private Handler mHandler = null;
	private volatile ServerSocket mServerSocket = null;
	private Socket mSocket = null;
	private int mPort;
	/**
	 * The counter is static, so it is shared across instances, and every constructor with a port
	 * resets it to 0.
	 */
	private static int mCurrentNumber;
	private Context mContext = null;
	private static final String TAG = "IMEServer";

	public IMEServer() {
	}

	public IMEServer(Context context, int port) {
		this.mPort = port;
		IMEServer.mCurrentNumber = 0;
		mContext = context;
	}

	public IMEServer(Handler handler, Context context, int port) {
		this.mHandler = handler;
		this.mPort = port;
		IMEServer.mCurrentNumber = 0;
		mContext = context;
	}

	public void setInputConnection(InputConnection ic) {
		mIc = ic;
	}

	/**
	 * function which starts the server.
	 */
	public void start() {
		// start creates a thread only when none is recorded. After stop() clears mRunner, start
		// can run a new server.
		if (mRunner == null) {
			mRunner = new Thread(this);
			mRunner.start();
		}
	}

	/**
	 * function which stops the server.
	 */
	public void stop() {
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mRunner != null) {
			mRunner = null;
		}
	}

	public static void setNumber(int num) {
		mCurrentNumber = num;
	}

	public static int getNumber() {
		return mCurrentNumber;
	}

	public static void clearNumber() {
		mCurrentNumber = 0;
	}

	/**
	 * run loop.
	 */
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();

		try {
			// If binding fails, for example because the port is in use, the outer catch resets the
			// stored port to -1.
			mServerSocket = new ServerSocket(mPort);
			while (thisThread == mRunner) {
				if (Config.DEBUG_MODE)
					Log.d(TAG, "socket is about to accept");
				try {
					mSocket = mServerSocket.accept();
					Thread appThread = null;
					// The InputConnection takes priority over the Handler.
					if (mIc != null) {
						appThread = new Thread(new GetKeyBoardInputByHTTP(mContext, mSocket, mIc));
					} else {
						if (mHandler != null) {
							appThread = new Thread(new GetKeyBoardInputByHTTP(mContext, mSocket,
									mHandler));
						}
					}
					// With neither target set, the accepted socket is closed without any reply.
					if (appThread != null)
						appThread.start();
					else
						mSocket.close(); // nothing to hand the request to yet
					if (Config.DEBUG_MODE)
						Log.d(TAG, "succcess to accepted and make thread");
				} catch (IOException e) {
					if (Config.DEBUG_MODE)
						Log.d(TAG, "IOException is caught by socket.accept()");
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			if (Config.DEBUG_MODE)
				Log.d(TAG, "IOException is caught by opening the server socket");
			// the port could not be opened, so the stored port is reset
			IMEServerPort.regainValidPort(mContext);
		} finally {
			if (mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
