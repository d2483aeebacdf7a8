package com.dravelin.android.easywifikeyboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): runs the input method under Robolectric with a text field bound to it,
 * as Android would, prints the page's URL and the field's text at each change, and serves until
 * it is stopped. Run by name: mvn -q test -Dtest=ServeKeyboard
 */
@RunWith(RobolectricTestRunner.class)
public class ServeKeyboard {

    @Test
    public void serve() throws InterruptedException {
        // create() runs onCreate, which starts the server on a free port and stores that port in
        // the preference.
        IMEService ime = Robolectric.buildService(IMEService.class).create().get();
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                System.out.println("text: " + s);
            }
        });
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        // Open this URL in a browser on the same machine to type into the field.
        System.out.println("http://127.0.0.1:"
                + IMEServerPort.getPortFromPreference(ime) + "/input.html");
        // Never returns, so the server keeps serving until the process is stopped by hand.
        while (true) {
            Thread.sleep(1000);
        }
    }
}
