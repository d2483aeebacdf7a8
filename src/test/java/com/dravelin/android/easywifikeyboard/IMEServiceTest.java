/*
 * Starts the real input method service under Robolectric, binds an EditText to it as Android
 * would, and talks to the service's server over plain sockets on 127.0.0.1. Each test writes a raw
 * HTTP request through request, post or get, then checks the status line, the headers or the
 * field's text. The port comes from the preference that the service stored while it was being
 * created. One test runs a second server in handler mode on the next port, and another checks that
 * getValidPort passes over a port that the test holds open.
 */
package com.dravelin.android.easywifikeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Remote typing, the connection check and the page, through the IME service as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class IMEServiceTest {

    private Context context;
    private ServiceController<IMEService> controller;
    private EditText field;
    private int port;

    @Before
    public void startService() {
        context = RuntimeEnvironment.getApplication();
        // create() runs onCreate, where getValidPort picks the port and stores it in the
        // preference read below, as validPortSkipsAPortThatIsTaken checks.
        controller = Robolectric.buildService(IMEService.class).create();
        field = new EditText(context);
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) controller.get().onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        port = IMEServerPort.getPortFromPreference(context);
    }

    @After
    public void stopService() {
        if (controller != null) controller.destroy();
    }

    /** Sends a raw request to the server on 127.0.0.1 and returns all of its answer. */
    static byte[] request(int port, String request) throws Exception {
        // A refused connection is retried every 50 ms for up to 5 s, so a server that is not yet
        // listening does not fail the test. After the deadline the ConnectException is rethrown.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                socket.setSoTimeout(5000);
                socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads to end of stream, so an answer is complete only once the server closes the
                // connection. The 5 s read timeout turns a hang into an exception.
                for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    static String post(int port, String body) throws Exception {
        // The body follows the blank line and has no Content-Length header.
        return new String(request(port, "POST / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n" + body),
                StandardCharsets.UTF_8);
    }

    private String get(String name) throws Exception {
        // ISO-8859-1 maps each byte to one char, so binary bodies can be turned back into the same
        // bytes, and string lengths equal byte counts.
        return new String(request(port, "GET /" + name + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n"),
                StandardCharsets.ISO_8859_1);
    }

    @Test
    public void postedTextReplacesTheFieldsText() throws Exception {
        // 49152 is the start of the dynamic port range.
        assertTrue(port >= 49152);
        // %20 is expected to be decoded, and each accepted post replaces the whole text instead of
        // appending to it.
        assertTrue(post(port, "ATTACHED_NUMBER=1 hello%20world").startsWith("HTTP/1.1 200"));
        assertEquals("hello world", field.getText().toString());
        assertTrue(post(port, "ATTACHED_NUMBER=2 bye").startsWith("HTTP/1.1 200"));
        assertEquals("bye", field.getText().toString());
    }

    @Test
    public void requestOfExactlyOneBufferIsAnswered() throws Exception {
        String head = "POST / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\nATTACHED_NUMBER=1 ";
        // The head is 54 bytes (17 + 17 + 2 + 18), so text is 458 x's and the whole request is
        // exactly 512 bytes.
        String text = "x".repeat(512 - head.length());
        assertTrue(post(port, "ATTACHED_NUMBER=1 " + text).startsWith("HTTP/1.1 200"));
        assertEquals(text, field.getText().toString());
    }

    @Test
    public void olderNumbersAreDroppedAndOtherRequestsRefused() throws Exception {
        post(port, "ATTACHED_NUMBER=5 new");
        // A number lower than the last accepted one is still answered 200, but its text is not
        // applied.
        assertTrue(post(port, "ATTACHED_NUMBER=4 old").startsWith("HTTP/1.1 200"));
        assertEquals("new", field.getText().toString());
        assertTrue(post(port, "something else").startsWith("HTTP/1.1 400"));
        assertTrue(get("nothing.html").startsWith("HTTP/1.1 400"));
        // A number that is not digits gets no answer at all: the stream ends with nothing read,
        // and the field keeps its text.
        assertEquals("", post(port, "ATTACHED_NUMBER=x text"));
        assertEquals("new", field.getText().toString());
    }

    @Test
    public void connectionCheckResetsTheNumber() throws Exception {
        post(port, "ATTACHED_NUMBER=3 before");
        // After the check, number 1 is accepted again even though 3 came before it.
        assertTrue(get("ConnectionCheck?1").startsWith("HTTP/1.1 200"));
        post(port, "ATTACHED_NUMBER=1 after");
        assertEquals("after", field.getText().toString());
    }

    @Test
    public void destroyClosesThePortAndStoresMinusOne() throws Exception {
        post(port, "ATTACHED_NUMBER=1 up");
        controller.destroy();
        // Cleared so that stopService does not destroy the service a second time.
        controller = null;
        assertEquals(IMEServerPort.INVALID_PORT_NUMBER, IMEServerPort.getPortFromPreference(context));
        try {
            // A refused connect is the passing case; any other exception ends the test as an
            // error.
            new Socket("127.0.0.1", port).close();
            fail("the port is still open");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void servesThePageAndEveryFileItLoads() throws Exception {
        String page = get("input.html");
        assertTrue(page.startsWith("HTTP/1.1 200"));
        assertTrue(page.contains("Content-Type: text/html\r\n"));
        // Picks out every src and href value in the page, and each one is fetched and must be
        // served.
        Matcher files = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(page);
        int count = 0;
        while (files.find()) {
            assertServed(get(files.group(1)));
            count++;
        }
        assertTrue(count >= 17);
        assertServed(page);

        // The path is relative, so the test has to run from the module's root directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/raw/connecting0.png"));
        String answer = get("connecting0.png");
        assertTrue(answer.contains("Content-Type: image/png\r\n"));
        // Everything after the first blank line must match the resource byte for byte.
        assertArrayEquals(png, answer.substring(answer.indexOf("\r\n\r\n") + 4)
                .getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void assertServed(String answer) {
        assertTrue(answer.startsWith("HTTP/1.1 200"));
        Matcher length = Pattern.compile("Content-Length: (\\d+)\r\n").matcher(answer);
        assertTrue(length.find());
        String body = answer.substring(answer.indexOf("\r\n\r\n") + 4);
        assertNotEquals(0, body.length());
        // Because of the ISO-8859-1 decoding, the body's char count is its byte count, so it can
        // be compared with Content-Length directly.
        assertEquals(Integer.parseInt(length.group(1)), body.length());
    }

    @Test
    public void handlerModeHandsTheTextToTheCallersHandler() throws Exception {
        // A one-slot array, because the anonymous handler can only capture effectively final
        // locals.
        final Message[] received = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                received[0] = Message.obtain(msg);
            }
        };
        // The next port, kept apart from the service's own server, which already holds port.
        int handlerPort = port + 1;
        IMEServer server = new IMEServer(handler, context, handlerPort);
        server.start();
        try {
            post(handlerPort, "ATTACHED_NUMBER=1 to%20handler");
            // Runs the messages queued on the main looper, so the handler has been called before
            // the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, received[0].what);
            assertEquals("to handler", received[0].getData().getString("text"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void validPortSkipsAPortThatIsTaken() throws IOException {
        try (ServerSocket taken = new ServerSocket(port + 1)) {
            // port is held by the service's server, port + 1 by this socket
            int next = IMEServerPort.getValidPort(context);
            // Both port and port + 1 are taken, so the next valid port has to lie above them.
            assertTrue(next > port + 1);
            assertEquals(next, IMEServerPort.getPortFromPreference(context));
        }
    }
}
