/*
 * An EditText that calls its listener each time an edit leaves it empty.
 */
package com.obsatro.pinnengenterprise.view.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/** A field that tells its listener when its text has been cleared. */
public class MyEditText extends EditText {
    private EditTextContentChange contentChange;

    public interface EditTextContentChange {
        void clearEditTextContent(View v);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is registered in the constructor, so the check applies to every instance
        // from its creation.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > 0 means characters were just removed, so only an edit that empties the
                // field fires, not setting empty text on a field that is already empty. For
                // example, deleting "ab" one key at a time fires once, on the second delete.
                if (s.length() == 0 && before > 0 && contentChange != null) {
                    contentChange.clearEditTextContent(MyEditText.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setEditTextContentChange(EditTextContentChange contentChange) {
        this.contentChange = contentChange;
    }
}
