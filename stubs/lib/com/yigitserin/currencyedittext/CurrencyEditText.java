// Stand-in for CurrencyEditText (com.yigitserin.currencyedittext), which no registry serves: an
// EditText that, as the user types, keeps only the digits and groups them in threes with its
// locale's grouping separator (the device locale until setLocale is called).
package com.yigitserin.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CurrencyEditText extends EditText {

    private char groupingSeparator = DecimalFormatSymbols.getInstance(Locale.getDefault()).getGroupingSeparator();
    private boolean formatting;

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                format(s);
            }
        });
    }

    /** Groups by this locale's separator from now on, the text already there included. */
    public void setLocale(Locale locale) {
        groupingSeparator = DecimalFormatSymbols.getInstance(locale).getGroupingSeparator();
        format(getText());
    }

    private void format(Editable s) {
        if (formatting) {
            return;
        }
        int cursor = getSelectionEnd() < 0 ? s.length() : getSelectionEnd();
        StringBuilder digits = new StringBuilder();
        int digitsAfterCursor = 0;
        for (int i = 0; i < s.length(); i++) {
            int d = Character.digit(s.charAt(i), 10);
            if (d >= 0) {
                digits.append((char) ('0' + d));
                if (i >= cursor) {
                    digitsAfterCursor++;
                }
            }
        }
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                grouped.append(groupingSeparator);
            }
            grouped.append(digits.charAt(i));
        }
        if (grouped.toString().equals(s.toString())) {
            return;
        }
        formatting = true;
        // a digits-only input type filters the text; the separators are put in past that filter
        InputFilter[] filters = s.getFilters();
        s.setFilters(new InputFilter[0]);
        s.replace(0, s.length(), grouped);
        s.setFilters(filters);
        formatting = false;
        // put the cursor back before the same number of digits
        int position = grouped.length();
        for (int left = digitsAfterCursor; left > 0; position--) {
            if (Character.isDigit(grouped.charAt(position - 1))) {
                left--;
            }
        }
        setSelection(position);
    }
}
