/*
 * Streams an input stream to an output stream as a bare HTTP 200 response. sendFile sizes the
 * stream, has responseSuccess write and flush the status line and headers, then copies the body
 * byte by byte and closes the input.
 */
package com.dravelin.android.easywifikeyboard;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class SendFILE {
  
  private static final String TAG = "SendFILE";

  public static void sendFile(InputStream is, String type, OutputStream out) {

    BufferedInputStream bis = new BufferedInputStream(is);

    int read = 0;

    int length = 0;
    try {
      // If available() throws, length stays 0 and the header announces Content-Length: 0.
      length = bis.available();
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    responseSuccess(length, type, out);

    try {
      while (true) {
        read = bis.read();
        if (read < 0)
          break;
        out.write(read);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        bis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private static void responseSuccess(int langth, String type, OutputStream out) {
    PrintWriter prn = new PrintWriter(out);

    prn.print("HTTP/1.1 200 OK" + "\r\n");

    prn.print("Connection: close" + "\r\n");

    prn.print("Content-Length: ");

    prn.print(langth);
    prn.print("\r\n");

    prn.print("Content-Type: ");
    prn.print(type);

    prn.print("\r\n\r\n");
    // The flush is needed before sendFile writes body bytes straight to out, or the buffered
    // headers could land after them.
    prn.flush();
  }
}
