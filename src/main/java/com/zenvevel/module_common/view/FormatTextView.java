/*
 * Builds the text from a string resource by copying the literal parts and replacing each
 * placeholder with the built span of the matching part, then sets the result.
 */
package com.zenvevel.module_common.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import span.SpanBuilder;

/**
 * A TextView that fills a format string's %s / %1$s placeholders with styled parts.
 */
public class FormatTextView extends TextView {

    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");

    public FormatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormatText(int formatRes, SpanBuilder... parts) {
        String format = getContext().getString(formatRes);
        SpannableStringBuilder text = new SpannableStringBuilder();
        Matcher m = PLACEHOLDER.matcher(format);
        int end = 0;
        int next = 0;
        while (m.find()) {
            text.append(format, end, m.start());
            // An unnumbered %s takes the next part in order, while %n$s takes part n-1 and leaves
            // that count alone. With "%2$s sent %s", the parts used are parts[1] and then
            // parts[0]. More placeholders than parts throws ArrayIndexOutOfBoundsException.
            int index = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
            text.append(parts[index].build(getContext()));
            end = m.end();
        }
        text.append(format, end, format.length());
        setText(text);
    }
}
