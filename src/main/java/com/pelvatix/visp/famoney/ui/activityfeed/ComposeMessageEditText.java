package com.pelvatix.visp.famoney.ui.activityfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The chat's message field. It wraps over several lines, yet the keyboard shows its action key
 * (the editor action the feed listens for to send) instead of a new-line key, which a multi-line
 * field would get by default.
 */
public class ComposeMessageEditText extends AppCompatEditText {

    public ComposeMessageEditText(Context context) {
        super(context);
    }

    public ComposeMessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeMessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }
}
