/*
 * Keeps the tags in a list and rebuilds the whole text from it in render: each tag as a ChipSpan
 * followed by a space, or as plain "tag, " text when chips are off. Text after the last chip, or
 * after the plain-text marker span, is pending input; a typed separator, the Done action, getTags
 * and getStringTags commit it through commitPending, and a picked suggestion arrives through
 * replaceText. A tap on a chip's right end removes that tag. The updating flag keeps the text
 * watcher from reacting to render's own setText.
 */
package com.fentador.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A text field that turns what is typed into tags shown as chips: a comma (or a space, unless tags with
 * spaces are allowed), the Done key, or a pick from the suggestions ends a tag. A chip's close mark removes it.
 */
public class TagsEditText extends AppCompatAutoCompleteTextView {

    /** Told when the user removes a chip. */
    public interface ChipRemoveListener {
        void onChipRemoved(int position, String label);
    }

    /**
     * Both ends a typed tag and joins getStringTags; addTag swaps it for a space, so no stored tag
     * contains it.
     */
    private static final String SEPARATOR = ",";

    /**
     * The source of truth: the shown text is regenerated from this list, and chip indexes point
     * into it.
     */
    private final List<String> tags = new ArrayList<>();
    private boolean tagsWithSpacesEnabled;
    private int tagsTextColor;
    private float tagsTextSize;
    private Drawable closeDrawable;
    private ChipRemoveListener chipRemoveListener;
    private boolean updating;

    public TagsEditText(Context context) {
        super(context);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Chips start with the field's own text colour and size.
        tagsTextColor = getCurrentTextColor();
        tagsTextSize = getTextSize();
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitPending();
            }
            // Returning false leaves the action to the editor's default handling after the commit.
            return false;
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text written by render is not fresh input.
                if (updating) {
                    return;
                }
                String pending = pendingText();
                // "red," ends a tag; "red " also does unless spaces are allowed in tags, in which
                // case only the comma does.
                boolean ended = pending.endsWith(SEPARATOR) || (!tagsWithSpacesEnabled && pending.endsWith(" "));
                if (ended) {
                    commitPending();
                }
            }
        });
    }

    private boolean chipsEnabled = true;
    /**
     * Span covering the plain-text tags, so pendingText can tell where they end when chips are
     * off.
     */
    private final Object plainTagsMarker = new Object();

    /** With chips off, the tags show as plain comma-separated text. */
    public void setChipsEnabled(boolean enabled) {
        this.chipsEnabled = enabled;
        render();
    }

    public void setTagsWithSpacesEnabled(boolean enabled) {
        this.tagsWithSpacesEnabled = enabled;
    }

    /** The chips' text colour, from a colour resource. */
    public void setTagsTextColor(int colorRes) {
        this.tagsTextColor = ContextCompat.getColor(getContext(), colorRes);
        render();
    }

    /** The chips' text size, from a dimension resource. */
    public void setTagsTextSize(int dimenRes) {
        this.tagsTextSize = getResources().getDimension(dimenRes);
        render();
    }

    /** The close mark drawn at each chip's right, from a drawable resource. */
    public void setCloseDrawableRight(int drawableRes) {
        this.closeDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        render();
    }

    public void setOnChipRemoveListener(ChipRemoveListener listener) {
        this.chipRemoveListener = listener;
    }

    /** Shows these tags (replacing those shown). */
    public void setTags(String... newTags) {
        // A null array just clears the tags.
        tags.clear();
        if (newTags != null) {
            for (String tag : newTags) {
                addTag(tag);
            }
        }
        render();
    }

    public void setTags(List<String> newTags) {
        setTags(newTags == null ? null : newTags.toArray(new String[0]));
    }

    public List<String> getTags() {
        // Pending input is committed first, so a tag typed without a separator is included; this
        // re-renders the field.
        commitPending();
        return new ArrayList<>(tags);
    }

    /** The tags, joined by commas ("" when none). */
    public String getStringTags() {
        commitPending();
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(tag);
        }
        return builder.toString();
    }

    @Override
    protected void replaceText(CharSequence text) {
        // a suggestion picked from the list becomes a tag
        addTag(text == null ? null : text.toString());
        render();
    }

    private void addTag(String tag) {
        if (tag == null) {
            return;
        }
        // "a,b " becomes "a b"; blank results are dropped, while duplicates are kept.
        String value = tag.replace(SEPARATOR, " ").trim();
        if (value.length() > 0) {
            tags.add(value);
        }
    }

    private String pendingText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        // The furthest chip end marks where committed tags stop; chips cover only the tag text, so
        // the pending text begins with render's trailing space.
        ChipSpan[] spans = text.getSpans(0, text.length(), ChipSpan.class);
        int end = 0;
        for (ChipSpan span : spans) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        // getSpanEnd gives -1 when the marker is not attached, so the chip end stands.
        end = Math.max(end, text.getSpanEnd(plainTagsMarker));
        return text.subSequence(Math.min(end, text.length()), text.length()).toString();
    }

    private void commitPending() {
        String pending = pendingText();
        // Blank pending text neither adds tags nor re-renders.
        if (pending.trim().length() == 0) {
            return;
        }
        // Without spaces in tags, "a b,c" gives a, b and c; with them, "new york,la" gives "new
        // york" and "la". The empty piece from the leading space is dropped by addTag.
        for (String part : pending.split(tagsWithSpacesEnabled ? SEPARATOR : "[, ]")) {
            addTag(part);
        }
        render();
    }

    private void render() {
        updating = true;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            int start = builder.length();
            builder.append(tags.get(i));
            if (chipsEnabled) {
                // Each chip carries its position in the list, which removeTag uses; the space
                // after it stays outside the span.
                builder.setSpan(new ChipSpan(i), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            } else {
                builder.append(SEPARATOR).append(" ");
            }
        }
        if (!chipsEnabled && builder.length() > 0) {
            builder.setSpan(plainTagsMarker, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces all text, so the pending input committed earlier now lives only in the list;
        // the caret goes to the end for further typing.
        setText(builder);
        Editable text = getText();
        if (text != null) {
            setSelection(text.length());
        }
        updating = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && closeDrawable != null && getLayout() != null
                && getText() != null) {
            // Moves the touch into layout coordinates, accounting for padding and scrolling.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = getLayout().getLineForVertical(y);
            int offset = getLayout().getOffsetForHorizontal(line, x);
            for (ChipSpan span : getText().getSpans(offset, offset, ChipSpan.class)) {
                // The chip's right end: its left in the layout plus the width measured in getSize.
                float chipEnd = getLayout().getPrimaryHorizontal(getText().getSpanStart(span)) + span.width;
                // The close zone is the icon plus two paddings from that end; for a 40px text size
                // and 12px padding that is 36 + 24 = 60px.
                if (x >= chipEnd - closeSize() - chipPadding() * 2 && x <= chipEnd) {
                    removeTag(span.index);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void removeTag(int index) {
        if (index < 0 || index >= tags.size()) {
            return;
        }
        // The listener gets the removed tag's old position and text; render has already renumbered
        // the remaining chips.
        String label = tags.remove(index);
        render();
        if (chipRemoveListener != null) {
            chipRemoveListener.onChipRemoved(index, label);
        }
    }

    private float chipPadding() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
    }

    private int closeSize() {
        // The close mark is 90% of the tag text size, and zero when there is none.
        return closeDrawable == null ? 0 : (int) (tagsTextSize * 0.9f);
    }

    /** One tag drawn as a rounded chip with its close mark. */
    private final class ChipSpan extends ReplacementSpan {

        final int index;
        /**
         * Set by getSize and read by draw and onTouchEvent, so both rely on a measure having run
         * first.
         */
        int width;

        ChipSpan(int index) {
            this.index = index;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint chipPaint = new Paint(paint);
            chipPaint.setTextSize(tagsTextSize);
            float padding = chipPadding();
            // Text width plus padding on both sides, plus the close mark and one more padding when
            // present: 100 of text, 12 padding and a 36 icon give 172.
            width = (int) (chipPaint.measureText(text, start, end) + padding * 2
                    + (closeDrawable == null ? 0 : closeSize() + padding));
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            Paint chipPaint = new Paint(paint);
            chipPaint.setTextSize(tagsTextSize);
            float padding = chipPadding();
            chipPaint.setColor(0x1F000000);
            // Inset by 2px top and bottom; a corner radius of half the height gives the chip round
            // ends.
            RectF rect = new RectF(x, top + 2, x + width, bottom - 2);
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, chipPaint);
            chipPaint.setColor(tagsTextColor);
            canvas.drawText(text, start, end, x + padding, y, chipPaint);
            if (closeDrawable != null) {
                int size = closeSize();
                // The close mark sits one padding in from the chip's right end, centred
                // vertically.
                int left = (int) (x + width - padding - size);
                int iconTop = (int) (rect.centerY() - size / 2f);
                closeDrawable.setBounds(left, iconTop, left + size, iconTop + size);
                closeDrawable.draw(canvas);
            }
        }
    }

    @Override
    public String toString() {
        return "TagsEditText" + Arrays.toString(tags.toArray());
    }
}
