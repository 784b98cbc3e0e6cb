/*
 * Builds one styled piece of text: create(), then text, textSize and textColor in any order, then
 * build(context) turns it into a SpannableString whose size and colour spans each cover the whole
 * string.
 */
package span;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * One styled part of a FormatTextView text: the text, its size in sp and its colour resource.
 */
public class SpanBuilder {

    private String text;
    private int textSize;
    private int textColorRes;

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public SpanBuilder text(String text) {
        this.text = text;
        return this;
    }

    public SpanBuilder textSize(int sp) {
        this.textSize = sp;
        return this;
    }

    public SpanBuilder textColor(int colorRes) {
        this.textColorRes = colorRes;
        return this;
    }

    public CharSequence build(Context context) {
        // A null text becomes an empty string, so any spans then cover nothing.
        SpannableString s = new SpannableString(text == null ? "" : text);
        // A size of 0 or less adds no size span, and colour resource 0 adds no colour span, so
        // unset values keep the view's own style.
        if (textSize > 0) {
            s.setSpan(new AbsoluteSizeSpan(textSize, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textColorRes != 0) {
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, textColorRes)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
