/*
 * Provides an edit field that colors every occurrence of a set of known tokens with the accent
 * color. Highlighting reruns on each text change and whenever the tokens are replaced. insertToken
 * puts a token at the cursor, and its setText call triggers a fresh highlight.
 */
package org.briritia.domometer.controls;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.briritia.domometer.R;

public class TaggedEditText extends AppCompatEditText
{
    private static final String TAG = TaggedEditText.class.getSimpleName();

    protected List<String> knownTokens = new ArrayList<>();

    public TaggedEditText (Context context)
    {
        super(context);
    }

    public TaggedEditText (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void highlightTokens()
    {
        Editable text = getText();
        // The null check matters because the superclass constructor can call onTextChanged before
        // the field initializers have created knownTokens.
        if(knownTokens == null || knownTokens.size() == 0)
            return;

        // Every ForegroundColorSpan is removed first, so old highlights don't linger after a token
        // is edited away.
        ForegroundColorSpan[] spansToRemove = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spansToRemove)
            text.removeSpan(span);

        int tokenColor = ContextCompat.getColor(getContext(), R.color.colorAccent);

        for(String token : knownTokens)
        {
            // Pattern.quote makes the token match literally, so characters such as dots or
            // brackets need no escaping.
            Pattern pattern = Pattern.compile(Pattern.quote(token));
            Matcher matcher = pattern.matcher(text);

            while(matcher.find())
                text.setSpan(new ForegroundColorSpan(tokenColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void insertToken(String token)
    {
        String text = this.getText().toString();

        int length = text.length();
        int cursorPosition = this.getSelectionStart();

        // The text is split at the selection start only, and any selected text is kept after the
        // token. For example, "abcd" with the cursor at 2 and the token "X1" gives "abX1cd" with
        // the cursor at 4.
        CharSequence substing1 = text.subSequence(0, cursorPosition);
        CharSequence substring2 = text.subSequence(cursorPosition, length);

        this.setText(substing1 + token + substring2);
        // Move cursor to the end of the inserted text
        int cursorPalcement = cursorPosition + token.length();
        this.setSelection(cursorPalcement, cursorPalcement);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        highlightTokens();
    }

    public void setKnownTokens(Collection<String> toknes)
    {
        knownTokens.clear();
        knownTokens.addAll(toknes);

        highlightTokens();
    }
}
