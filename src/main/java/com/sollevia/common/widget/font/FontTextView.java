/*
 * Extends TextView with a selectable typeface, upper-case or capitalized display, and a custom
 * ellipsis that replaces the platform one when text runs past the line limit. The untruncated text
 * is kept in mFullText, and the widget's own setText calls send shortened text to the superclass.
 * After each measure or text change, computeTruncation reads the built layout. It then either
 * restores the full text or cuts it at the last allowed line and appends mEllipsizeText plus an
 * optional underlined, link-coloured mEllipsizeLink. mLastTreatedText records the last text the
 * widget produced, so the text change that its own setText fires does not start another pass.
 */
package com.sollevia.common.widget.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollevia.common.R;
import com.sollevia.m6info.util.TextWidgetUtils;

/**
 * A TextView which allows font modification and a customized ellipsize
 *
 */
public class FontTextView extends TextView implements FontWidget {

    private static final String DEFAULT_ELLIPSIZE_TEXT = "...";
    private static final String DEFAULT_ELLIPSIZE_LINK = "";

    private int mMaxLines;
    private TextUtils.TruncateAt mTruncateAt;
    private CharSequence mFullText = "";
    private CharSequence mTruncatedText = "";
    private CharSequence mLastTreatedText = "";
    private boolean mUseCustomEllipsize = true;
    private String mEllipsizeText = DEFAULT_ELLIPSIZE_TEXT;
    private String mEllipsizeLink = DEFAULT_ELLIPSIZE_LINK;

    public FontTextView(final Context context) {
        super(context);
    }

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Field initializers run after the TextView constructor returns, so the text and ellipsize
     * mode are read back here from the state the superclass set up. mMaxLines has no initializer,
     * so a value stored by a setter override during construction survives; zero means none was
     * set, and it then becomes unlimited.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        mFullText = getText();
        mTruncateAt = getEllipsize();

        if (mMaxLines <= 0) {
            mMaxLines = Integer.MAX_VALUE;
        }

        if (!isInEditMode() && attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, defStyle, 0);

            setTypeFace(a.getString(R.styleable.FontTextView_font));

            mUseCustomEllipsize = a.getBoolean(R.styleable.FontTextView_customEllipsize,
                    true);

            final String ellipsizeText = a.getString(R.styleable.FontTextView_customEllipsizeText);
            if (ellipsizeText != null) {
                mEllipsizeText = ellipsizeText;
            }

            final String ellipsizeLink = a.getString(R.styleable.FontTextView_customEllipsizeLink);
            if (ellipsizeLink != null) {
                mEllipsizeLink = ellipsizeLink;
            }

            // Upper case wins when both attributes are true; capitalize is applied only when upper
            // case is off.
            if (a.getBoolean(R.styleable.FontTextView_uppercase, false)) {
                setUpperCase(true);
            } else if (a.getBoolean(R.styleable.FontTextView_capitalize, false)) {
                setCapitalize(true);
            }

            a.recycle();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Truncation needs a built layout and a real width, because line counts and ellipsis
        // positions come from getLayout().
        if (mUseCustomEllipsize && getLayout() != null && getMeasuredWidth() > 0) {
            computeTruncation();
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!TextUtils.isEmpty(getText())) {
            if (mUseCustomEllipsize && getLayout() != null && getMeasuredWidth() > 0) {
                // Skipping text equal to mLastTreatedText stops the recursion that would follow
                // when computeTruncation's own super.setText fires this callback again.
                if (!stringOfCharSequencesAreEqual(text, mLastTreatedText)) {
                    computeTruncation();
                }
            }
        }
    }

    /**
     * Uses line mMaxLines - 1, the last visible one, as the cut line. Example: mMaxLines 2 with a
     * three-line layout and a cut index of 137 shows the first 137 characters plus "..." plus the
     * link. When the index is 0 or at or past the end of the text, the full text and the platform
     * ellipsize mode come back.
     */
    private void computeTruncation() {
        if (mMaxLines > getLineCount()) {
            mLastTreatedText = mFullText;
            if (!stringOfCharSequencesAreEqual(mFullText, getText())) {
                super.setEllipsize(mTruncateAt);
                super.setText(mFullText);
            }
        } else {
            final int truncateIndex = getTruncateIndex(mMaxLines - 1);

            if (truncateIndex > 0 && truncateIndex < mFullText.length()) {
                mTruncatedText = mFullText.subSequence(0, truncateIndex)
                        + mEllipsizeText + mEllipsizeLink;
                mLastTreatedText = mTruncatedText;
                if (!stringOfCharSequencesAreEqual(mTruncatedText, getText())) {
                    if (!TextUtils.isEmpty(mEllipsizeLink)) {
                        // The link span starts after the prefix and the ellipsis text. Example:
                        // index 137 with "..." gives start 140, and a 9-character link gives end
                        // 149.
                        final int start = truncateIndex + mEllipsizeText.length();
                        final int end = start + mEllipsizeLink.length();
                        final Spannable spannable = new SpannableString(mTruncatedText);
                        spannable.setSpan(new ForegroundColorSpan(getLinkTextColors().getDefaultColor()),
                                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The platform ellipsis is turned off while custom truncated text is
                        // shown, so it cannot cut the appended link a second time.
                        super.setEllipsize(null);
                        super.setText(spannable, BufferType.SPANNABLE);
                    } else {
                        super.setEllipsize(null);
                        super.setText(mTruncatedText, BufferType.NORMAL);
                    }
                }
            } else {
                mLastTreatedText = mFullText;
                if (!stringOfCharSequencesAreEqual(mFullText, getText())) {
                    super.setEllipsize(mTruncateAt);
                    super.setText(mFullText, BufferType.NORMAL);
                }
            }
        }
    }

    /**
     * Prefers the layout's own ellipsis position: a line starting at 120 with an ellipsis start of
     * 15 gives 135. Otherwise it backs off from the line end by the ellipsis and link length, so a
     * line end of 140 with "..." and no link gives 137. Returns -1 when the line end is too short
     * or already reaches the end of the text.
     */
    private int getTruncateIndex(final int line) {
        final int index;

        final int ellipseStart = getLayout().getEllipsisStart(line);
        if (ellipseStart > 0) {
            final int lineStart = getLayout().getLineStart(line);
            index = lineStart + ellipseStart;
        } else {
            final int lineEnd = getLayout().getLineEnd(line);
            final int ellipsizeLength = mEllipsizeText.length() + mEllipsizeLink.length();
            if (lineEnd > ellipsizeLength
                    && lineEnd < mFullText.length()) {
                index = lineEnd - ellipsizeLength;
            } else {
                index = -1;
            }
        }

        return index;
    }

    @Override
    public void setMaxLines(final int maxlines) {
        // resetFullText is called before the new limit is stored, because it sets mMaxLines to
        // unlimited as a side effect.
        resetFullText();
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @Override
    public void setLines(final int lines) {
        resetFullText();
        mMaxLines = lines;
        // This goes through the overridden setMaxLines, which resets the text again and also
        // applies the limit to the superclass.
        setMaxLines(lines);
    }

    @Override
    public void setSingleLine() {
        resetFullText();
        mMaxLines = 1;
        super.setSingleLine();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        resetFullText();
        mMaxLines = singleLine ? 1 : Integer.MAX_VALUE;
        super.setSingleLine(singleLine);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        if (text != null) {
            // Text equal to the last truncated text is treated as the widget's own output, so
            // mFullText keeps the untruncated original, and only new text restores the chosen
            // ellipsize mode.
            if (!text.equals(mTruncatedText)) {
                mFullText = text;
                super.setEllipsize(mTruncateAt);
            }
        } else {
            mFullText = null;
            mTruncatedText = null;
        }
        super.setText(text, type);
    }

    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
        super.setEllipsize(where);
        mTruncateAt = where;
    }

    public void setUseCustomEllipsize(final boolean value) {
        mUseCustomEllipsize = value;
    }

    /**
     * Puts the full text back and clears the line limit, but only in custom-ellipsize mode, so the
     * next layout pass truncates against the new limit from scratch.
     */
    private void resetFullText() {
        if (mUseCustomEllipsize) {
            mMaxLines = Integer.MAX_VALUE;
            if (!stringOfCharSequencesAreEqual(getText(), mFullText)) {
                super.setEllipsize(mTruncateAt);
                super.setText(mFullText);
            }
        }
    }

    /**
     * Compares plain string content and ignores spans; two nulls are equal, and one null is not
     * equal to anything else.
     */
    private static boolean stringOfCharSequencesAreEqual(CharSequence cs1,
                                                         CharSequence cs2) {
        return cs1 == cs2 ? true : (cs1 == null || cs2 == null) ? false : cs1
                .toString().equals(cs2.toString());
    }

    @Override
    public void setTypeFace(final String typeFace) {
        final Typeface tf = TextWidgetUtils.getTypeFace(getContext(), typeFace);

        // A name that resolves to no typeface leaves the current one unchanged.
        if (tf != null) {
            setTypeface(tf);
        }
    }

    @Override
    public void setCapitalize(final boolean enabled) {
        // Passing false clears any transformation method, including the upper-case one set by
        // setUpperCase.
        setTransformationMethod(enabled ? TextWidgetUtils.getCapitalizeTransformationMethod() : null);
    }

    @Override
    public void setUpperCase(final boolean enabled) {
        setTransformationMethod(enabled ? TextWidgetUtils.getUppercaseTransformationMethod() : null);
    }

}
