// Stand-in for the TagView library's view, which no registry serves: it lays out its tags in
// rows, and a tap on an editable tag reports its delete.
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Tag;

public class TagView extends ViewGroup {

    /**
     * Told of a tap on an editable tag, which asks to delete it.
     */
    public interface b {

        void a(TagView view, Tag tag, int position);

    }

    public interface OnTagClickListener {

        void onTagClick(Tag tag, int position);

    }

    private static final int SPACING = 8;

    private List<Tag> tags = new ArrayList<>();
    private b deleteListener;
    private OnTagClickListener clickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shown tags themselves: a change shows after the next a(...).
     */
    public List<Tag> getTags() {
        return tags;
    }

    public void setOnTagDeleteListener(b listener) {
        deleteListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        clickListener = listener;
    }

    /**
     * Shows these tags in place of the ones shown.
     */
    public void a(List<Tag> newTags) {
        tags = new ArrayList<>(newTags);
        showTags();
    }

    public void a(Tag tag) {
        tags.add(tag);
        showTags();
    }

    /**
     * Removes the tag at position.
     */
    public void a(int position) {
        tags.remove(position);
        showTags();
    }

    private void showTags() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final Tag tag = tags.get(i);
            final int position = i;
            TextView tagText = new TextView(getContext());
            tagText.setText(tag.editable ? tag.text + "  \u00d7" : tag.text);
            tagText.setPadding(16, 8, 16, 8);
            tagText.setTextColor(Color.WHITE);
            tagText.setBackgroundColor(tag.editable ? Color.rgb(200, 66, 59) : Color.rgb(42, 92, 170));
            tagText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tag.editable && deleteListener != null) {
                        deleteListener.a(TagView.this, tag, position);
                    } else if (clickListener != null) {
                        clickListener.onTagClick(tag, position);
                    }
                }
            });
            addView(tagText);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(width, placeChildren(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        placeChildren(right - left, true);
    }

    /**
     * Puts the tags left to right, wrapping to a new row where one does not fit, and returns the
     * height they take.
     */
    private int placeChildren(int width, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (x > 0 && x + childWidth > width) {
                x = 0;
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            }
            x += childWidth + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        return y + rowHeight;
    }
}
