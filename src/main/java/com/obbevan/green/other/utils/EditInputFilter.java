/*
 * Builds an InputFilter that walks the changed text one code point at a time. It rebuilds the text
 * without any code point isEmoji matches and returns the replacement only when something was
 * dropped.
 */
package com.obbevan.green.other.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class EditInputFilter {

    /** Drops emoji from typed or pasted text; null keeps the input unchanged. */
    public static InputFilter emojiFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean removed = false;
                // Stepping by charCount keeps surrogate pairs whole: a code point at 0x1F000 or
                // above takes two chars, so i moves on by 2.
                int i = start;
                while (i < end) {
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        removed = true;
                    } else {
                        // Copies the original chars, both halves of a pair when there are two, so
                        // kept text is unchanged.
                        kept.append(source, i, i + len);
                    }
                    i += len;
                }
                return removed ? kept.toString() : null;
            }
        };
    }

    private static boolean isEmoji(int cp) {
        // Code points from 0x20000 to 0x3FFFF are left out of the first range, so they pass; the
        // other ranges are closed at both ends.
        return (cp >= 0x1F000 && (cp < 0x20000 || cp >= 0x40000))
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F;
    }
}
