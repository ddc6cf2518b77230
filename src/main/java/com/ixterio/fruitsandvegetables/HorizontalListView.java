package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal, scrolling row of the views of a ListAdapter, with item clicks.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        addView(mItems);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces the row by the views of the adapter; null empties it.
     */
    public void setAdapter(ListAdapter adapter) {
        mItems.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, mItems);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(null, v, position, position);
                }
            });
            mItems.addView(item);
        }
    }

    /**
     * Marks the item at the position as selected and scrolls it to the middle.
     */
    public void setSelection(final int position) {
        for (int i = 0; i < mItems.getChildCount(); i++) {
            mItems.getChildAt(i).setSelected(i == position);
        }
        post(new Runnable() {
            @Override
            public void run() {
                View item = mItems.getChildAt(position);
                if (item != null) {
                    smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
                }
            }
        });
    }
}
