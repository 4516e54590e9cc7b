package com.pelvatix.visp.famoney.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberTextWatcher implements TextWatcher {

    private EditText etPhoneNumber;
    private boolean textLock = false;

    public PhoneNumberTextWatcher(EditText etPhoneNumber) {
        this.etPhoneNumber = etPhoneNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * textLock stops the setText below from re-entering this method through the same watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!textLock) {
            textLock = true;
            String mRawText = s.toString();
            this.etPhoneNumber.setText(formatNumber(s.toString()));
            int mTextLength = etPhoneNumber.getText().length();
            try {
                // On insertion the cursor goes to the end when typing at the end, otherwise to
                // just after the inserted text. On deletion it stays at start. Positions are
                // mapped by digit count into the formatted text.
                if (before == 0) {
                    etPhoneNumber.setSelection(start == s.length() - 1 ? mTextLength : mapCursor(mRawText, start + count));
                } else {
                    etPhoneNumber.setSelection(mapCursor(mRawText, start));
                }
            } catch (Exception e) {
                etPhoneNumber.setSelection(mTextLength);
            }
            textLock = false;
        }
    }

    /**
     * Maps a cursor position in the unformatted text to the position in the formatted text
     * that follows the same number of digits.
     */
    private int mapCursor(String raw, int pos) {
        int digits = getPlainNumber(raw.substring(0, Math.min(pos, raw.length()))).length();
        Editable text = etPhoneNumber.getText();
        int i = 0;
        for (int seen = 0; i < text.length() && seen < digits; i++) {
            char c = text.charAt(i);
            if (c > 47 && c < 58) {
                seen++;
            }
        }
        return i;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Returns the formatted number as (###) ###-####
     *
     * @param number a String to format
     * @return the format string
     */
    public String formatNumber(String number) {
        String mNumber = getPlainNumber(number);
        String formattedString = "";
        // Examples: "5551234567" gives "(555) 123-4567", "55512" gives "555-12", and "555" stays
        // "555". No digits gives "".
        if (mNumber.length() > 0 && mNumber.length() <= 10) {
            if (mNumber.length() > 7)
                formattedString = "(" + mNumber.substring(0, 3) + ") " + mNumber.substring(3, 6) + "-" + mNumber.substring(6, mNumber.length());
            else if (mNumber.length() > 3)
                formattedString = mNumber.substring(0, 3) + "-" + mNumber.substring(3, mNumber.length());
            else
                formattedString = mNumber;
        } else if (mNumber.length() > 10) {
            // Digits past the tenth are dropped before formatting.
            formattedString = formatNumber(mNumber.substring(0, 10));
        }
        return formattedString;
    }

    /**
     * Extracts number string in numeric only format
     *
     * @param number a String needs to be stripped off the formatting
     * @return the number string
     */
    private String getPlainNumber(String number) {
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // Keeps only the ASCII digits '0' to '9'.
            if (c > 47 && c < 58) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
