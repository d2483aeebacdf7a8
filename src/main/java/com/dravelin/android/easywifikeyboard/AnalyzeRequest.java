/*
 * Serves the web page's static files to the PC browser from the app's raw resources. analyze takes
 * the request text, reads the path from its first line, and matches it exactly against a fixed
 * table of paths. Each match opens a raw resource and picks a MIME type, and SendFILE.sendFile
 * writes the file to the client's stream. The return value tells the caller whether a reply has
 * already been written. GetKeyBoardInputByHTTP relies on it: on true it writes nothing more, and
 * on false it goes on to parse the message as a connection check or typed text.
 */
package com.dravelin.android.easywifikeyboard;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * class which analyze http request from PC.
 */
public class AnalyzeRequest {
	private static final String TAG = "AnalyzeRequest";
	/**
	 * On Android this is "\n", so an HTTP first line ending in "\r\n" keeps its trailing "\r".
	 * That "\r" sits on the protocol token, not on the path that is used.
	 */
	private static final String SEPARATOR_FOR_CARRIAGE_RETURN = System.getProperty("line.separator");
	private static final String SEPARATOR_FOR_SPACE = " ";
	/**
	 * On Android this is "/". It is only used to check that the path token looks like a path.
	 */
	private static final String SEPARATOR_FOR_FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * Paths are compared with equals, so the whole token must match. A request for
	 * "/input.html?x=1" matches nothing and analyze returns false.
	 */
	private static final String FILE_NAME_FOR_INPUT_HTML = "/input.html";
	private static final String FILE_NAME_FOR_INPUT_CSS = "/input_css.css";
	private static final String FILE_NAME_FOR_ANIMATION_JS = "/animation.js";
	private static final String FILE_NAME_FOR_ATTACH_ORDER_JS = "/attach_order.js";
	private static final String FILE_NAME_FOR_CLEAR_TEXTBOX_JS = "/clear_textbox.js";
	private static final String FILE_NAME_FOR_CONNECTION_CHECKER_JS = "/connection_checker.js";
	private static final String FILE_NAME_FOR_ERROR_DIALOG_JS = "/error_dialog.js";
	private static final String FILE_NAME_FOR_IME_SERVER_IP_JS = "/ime_server_ip.js";
	private static final String FILE_NAME_FOR_JQUERY_161_MIN_JS = "/jquery_161min.js";
	private static final String FILE_NAME_FOR_LANGUAGE_JS = "/language.js";
	private static final String FILE_NAME_FOR_MAIN_JS = "/main.js";
	private static final String FILE_NAME_FOR_REMOTE_INPUT_CONST = "/remote_input_const.js";
	private static final String FILE_NAME_FOR_STATE_CHANGE_HANDLING_JS = "/state_change_handling.js";
	private static final String FILE_NAME_FOR_TEXT_BOX_JS = "/text_box.js";
	private static final String FILE_NAME_FOR_TEXT_SENDER_JS = "/text_sender.js";
	private static final String FILE_NAME_FOR_TIMER_JS = "/timer.js";
	private static final String FILE_NAME_FOR_VALUES_JS = "/values.js";
	private static final String FILE_NAME_FOR_AQUA_BUTTONS_OFF_PNG = "/aqua_buttons_off.png";
	private static final String FILE_NAME_FOR_AQUA_BUTTONS_ON_PNG = "/aqua_buttons_on.png";
	private static final String FILE_NAME_FOR_CONNECTING_ERROR1_PNG = "/connecting_error1.png";
	private static final String FILE_NAME_FOR_CONNECTING_ERROR2_PNG = "/connecting_error2.png";
	private static final String FILE_NAME_FOR_CONNECTING_ERROR3_PNG = "/connecting_error3.png";
	private static final String FILE_NAME_FOR_CONNECTING_ERROR4_PNG = "/connecting_error4.png";
	private static final String FILE_NAME_FOR_CONNECTING_ERROR5_PNG = "/connecting_error5.png";
	private static final String FILE_NAME_FOR_CONNECTING_OFF_PNG = "/connecting_off.png";
	private static final String FILE_NAME_FOR_CONNECTING0_PNG = "/connecting0.png";
	private static final String FILE_NAME_FOR_CONNECTING1_PNG = "/connecting1.png";
	private static final String FILE_NAME_FOR_CONNECTING2_PNG = "/connecting2.png";
	private static final String FILE_NAME_FOR_CONNECTING3_PNG = "/connecting3.png";
	private static final String FILE_NAME_FOR_CONNECTING4_PNG = "/connecting4.png";
	private static final String FILE_NAME_FOR_CONNECTING5_PNG = "/connecting5.png";
	private static final String FILE_NAME_FOR_DOCUMENT_PNG = "/document.png";
	private static final String FILE_NAME_FOR_PHONE_SCREEN_PNG = "/phone_screen.png";
	/**
	 * Each matched branch passes one of these four MIME types to SendFILE.sendFile together with
	 * the opened stream.
	 */
	private static final String MIME_TYPE_FOR_HTML = "text/html";
	private static final String MIME_TYPE_FOR_CSS = "text/css";
	private static final String MIME_TYPE_FOR_JS = "text/javascript";
	private static final String MIME_TYPE_FOR_PNG = "image/png";

	/**
	 * function which analyze file name and response file which specified
	 * in request of PC.
	 * Return false if requested file is not found.
	 */
	public static boolean analyze(Context context, String request, OutputStream out) {
		// Every early return hands back this false, so nothing has been written to out in those
		// cases.
		boolean result = false;
		// split never returns null. It gives an empty array only when the text is made of
		// separators alone, such as "\n\n", and that case returns false here.
		String[] separatedRequestByCR = request.split(SEPARATOR_FOR_CARRIAGE_RETURN);
		if (separatedRequestByCR == null || separatedRequestByCR.length <= 0)
			return result;

		// For example, "GET /main.js HTTP/1.1\r\nHost: ..." gives the first line "GET /main.js
		// HTTP/1.1\r", which splits into ["GET", "/main.js", "HTTP/1.1\r"]. Token 1, "/main.js",
		// is the path.
		String[] separatedRequestBySpace = separatedRequestByCR[0].split(SEPARATOR_FOR_SPACE);
		// A first line with no second token, or whose second token has no "/", cannot name a file.
		// This rejects, for example, the text "ATTACHED_NUMBER=3 abc" that has no request line.
		if (separatedRequestBySpace == null 
				|| separatedRequestBySpace.length <= 1 
				|| separatedRequestBySpace[1].indexOf(SEPARATOR_FOR_FILE_SEPARATOR) < 0) {
			// Returning false here lets the caller look for the connection check or the attached
			// number in the same message.
			return result;
		}

		/*
		 * These string have "/"(slash) in the first character.
		 */
		String filename = separatedRequestBySpace[1];
		// This stays null unless one branch of the chain below matches, and that null is what the
		// final check uses to decide the result.
		InputStream is = null;
		String type = null;
		// The context supplies the Resources, so the raw files come from the app package that
		// holds this class.
		Resources resource = context.getResources();

		// At most one branch runs. Each branch opens one raw resource and sets the type that goes
		// with its extension: HTML, CSS, JavaScript or PNG.
		if (filename.equals(FILE_NAME_FOR_INPUT_HTML)) {
			is = resource.openRawResource(R.raw.input);
			type = MIME_TYPE_FOR_HTML;
		} else if (filename.equals(FILE_NAME_FOR_INPUT_CSS)) {
			is = resource.openRawResource(R.raw.input_css);
			type = MIME_TYPE_FOR_CSS;
		} else if (filename.equals(FILE_NAME_FOR_ANIMATION_JS)) {
			is = resource.openRawResource(R.raw.animation);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_ATTACH_ORDER_JS)) {
			is = resource.openRawResource(R.raw.attach_order);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_CLEAR_TEXTBOX_JS)) {
			is = resource.openRawResource(R.raw.clear_textbox);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTION_CHECKER_JS)) {
			is = resource.openRawResource(R.raw.connection_checker);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_ERROR_DIALOG_JS)) {
			is = resource.openRawResource(R.raw.error_dialog);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_IME_SERVER_IP_JS)) {
			is = resource.openRawResource(R.raw.ime_server_ip);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_JQUERY_161_MIN_JS)) {
			is = resource.openRawResource(R.raw.jquery_161min);
			// The requested name "/jquery_161min.js" must match exactly; no other spelling of it
			// reaches this branch.
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_LANGUAGE_JS)) {
			is = resource.openRawResource(R.raw.language);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_MAIN_JS)) {
			is = resource.openRawResource(R.raw.main);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_REMOTE_INPUT_CONST)) {
			is = resource.openRawResource(R.raw.remote_input_const);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_STATE_CHANGE_HANDLING_JS)) {
			is = resource.openRawResource(R.raw.state_change_handling);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_TEXT_BOX_JS)) {
			is = resource.openRawResource(R.raw.text_box);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_TEXT_SENDER_JS)) {
			is = resource.openRawResource(R.raw.text_sender);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_TIMER_JS)) {
			is = resource.openRawResource(R.raw.timer);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_VALUES_JS)) {
			is = resource.openRawResource(R.raw.values);
			type = MIME_TYPE_FOR_JS;
		} else if (filename.equals(FILE_NAME_FOR_AQUA_BUTTONS_OFF_PNG)) {
			is = resource.openRawResource(R.raw.aqua_buttons_off);
			// The PNG branches serve the page's button, connection-state and picture images as
			// image/png.
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_AQUA_BUTTONS_ON_PNG)) {
			is = resource.openRawResource(R.raw.aqua_buttons_on);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING_ERROR1_PNG)) {
			is = resource.openRawResource(R.raw.connecting_error1);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING_ERROR2_PNG)) {
			is = resource.openRawResource(R.raw.connecting_error2);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING_ERROR3_PNG)) {
			is = resource.openRawResource(R.raw.connecting_error3);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING_ERROR4_PNG)) {
			is = resource.openRawResource(R.raw.connecting_error4);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING_ERROR5_PNG)) {
			is = resource.openRawResource(R.raw.connecting_error5);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING_OFF_PNG)) {
			is = resource.openRawResource(R.raw.connecting_off);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING0_PNG)) {
			is = resource.openRawResource(R.raw.connecting0);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING1_PNG)) {
			is = resource.openRawResource(R.raw.connecting1);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING2_PNG)) {
			is = resource.openRawResource(R.raw.connecting2);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING3_PNG)) {
			is = resource.openRawResource(R.raw.connecting3);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING4_PNG)) {
			is = resource.openRawResource(R.raw.connecting4);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_CONNECTING5_PNG)) {
			is = resource.openRawResource(R.raw.connecting5);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_DOCUMENT_PNG)) {
			is = resource.openRawResource(R.raw.document);
			type = MIME_TYPE_FOR_PNG;
		} else if (filename.equals(FILE_NAME_FOR_PHONE_SCREEN_PNG)) {
			is = resource.openRawResource(R.raw.phone_screen);
			type = MIME_TYPE_FOR_PNG;
		}

		// A non-null stream means the path was in the table. The file and its type are handed to
		// SendFILE.sendFile, which writes them to the client's stream before true is returned.
		if (is != null) {
			SendFILE.sendFile(is, type, out);
			result = true;
		} else {
			// For an unknown path, such as "/favicon.ico", nothing is sent. The false result
			// leaves the reply to the caller.
			result = false;
		}

		// The caller turns true into its "SendFile" marker and then writes no further response on
		// the socket.
		return result;
	}
}
