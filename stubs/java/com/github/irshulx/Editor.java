// Stand-in for com.github.irshulx.Editor of the laser-native-editor library (not served by Maven Central):
// an editable view whose styles apply to the paragraph under the cursor as spans, with typefaces loaded from
// the given asset paths, and whose content android.text.Html turns into HTML. Only the members the app calls.
package com.github.irshulx;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.github.irshulx.models.EditorTextStyle;

import java.util.Map;

public class Editor extends EditText {
    private static final int INDENT = 48;
    private Typeface heading;

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the view ready for writing: text from the top, cursor in it. */
    public void render() {
        setGravity(Gravity.TOP | Gravity.START);
        requestFocus();
        setSelection(length());
    }

    public void updateTextStyle(EditorTextStyle style) {
        int[] p = paragraph();
        switch (style) {
            case H2:
            case H3:
                float size = style == EditorTextStyle.H2 ? 1.5f : 1.17f;
                boolean same = false;
                for (Heading h : getText().getSpans(p[0], p[1], Heading.class)) {
                    same |= h.getSizeChange() == size;
                    getText().removeSpan(h);
                }
                if (!same) {
                    getText().setSpan(new Heading(size), p[0], p[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                break;
            case BOLD:
            case ITALIC:
                int face = style == EditorTextStyle.BOLD ? Typeface.BOLD : Typeface.ITALIC;
                boolean had = false;
                for (StyleSpan s : getText().getSpans(p[0], p[1], StyleSpan.class)) {
                    if (s.getStyle() == face) {
                        getText().removeSpan(s);
                        had = true;
                    }
                }
                if (!had) {
                    getText().setSpan(new StyleSpan(face), p[0], p[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                break;
            case INDENT:
                getText().setSpan(new LeadingMarginSpan.Standard(INDENT), p[0], p[2], Spanned.SPAN_PARAGRAPH);
                break;
            case OUTDENT:
                LeadingMarginSpan.Standard[] margins = getText().getSpans(p[0], p[1], LeadingMarginSpan.Standard.class);
                if (margins.length > 0) {
                    getText().removeSpan(margins[0]);
                }
                break;
            case BLOCKQUOTE:
                toggle(QuoteSpan.class, new QuoteSpan(), p);
                break;
        }
    }

    /** A bulleted paragraph, or with numbered true the next number of the list above it. */
    public void insertList(boolean numbered) {
        int[] p = paragraph();
        if (!numbered) {
            toggle(BulletSpan.class, new BulletSpan(), p);
            return;
        }
        int number = 1;
        String before = getText().subSequence(0, p[0]).toString();
        String[] lines = before.split("\n", -1);
        for (int i = lines.length - 2; i >= 0 && lines[i].matches("\\d+\\. .*"); i--) {
            number++;
        }
        getText().insert(p[0], number + ". ");
    }

    public void clearAllContents() {
        getText().clear();
        getText().clearSpans();
    }

    public String getContentAsHTML() {
        return Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
    }

    /** Keys are Typeface styles, values asset paths; headings use the NORMAL one. */
    public void setHeadingTypeface(Map<Integer, String> typefaces) {
        heading = Typeface.createFromAsset(getContext().getAssets(), typefaces.get(Typeface.NORMAL));
    }

    public void setContentTypeface(Map<Integer, String> typefaces) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), typefaces.get(Typeface.NORMAL)));
    }

    /** Start and end of the cursor's paragraph, and its end including the line break. */
    private int[] paragraph() {
        Editable text = getText();
        int at = Math.max(getSelectionStart(), 0);
        int start = text.toString().lastIndexOf('\n', at - 1) + 1;
        int end = text.toString().indexOf('\n', at);
        if (end < 0) {
            end = text.length();
        }
        return new int[]{start, end, end < text.length() ? end + 1 : end};
    }

    private <T> void toggle(Class<T> kind, Object span, int[] p) {
        T[] old = getText().getSpans(p[0], p[1], kind);
        for (T o : old) {
            getText().removeSpan(o);
        }
        if (old.length == 0) {
            getText().setSpan(span, p[0], p[2], Spanned.SPAN_PARAGRAPH);
        }
    }

    /** Heading size that also draws in the heading typeface. */
    private class Heading extends RelativeSizeSpan {
        Heading(float size) {
            super(size);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            if (heading != null) {
                paint.setTypeface(heading);
            }
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            super.updateMeasureState(paint);
            if (heading != null) {
                paint.setTypeface(heading);
            }
        }
    }
}
