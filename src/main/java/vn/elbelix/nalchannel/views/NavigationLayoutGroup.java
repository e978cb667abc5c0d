package vn.elbelix.nalchannel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of navigation items: it reports a tap on a child with the child's index, and marks one
 * child selected, the first at start.
 */
public class NavigationLayoutGroup extends LinearLayout {

    public interface OnChildItemClickListener {

        void onChildItemClick(View childView, int index);

    }

    public NavigationLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setSelectedItem(0);
    }

    public void setOnChildItemClickListener(final OnChildItemClickListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onChildItemClick(view, index);
                }
            });
        }
    }

    public void setSelectedItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
