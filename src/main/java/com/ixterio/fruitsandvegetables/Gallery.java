/*
 * Keeps a list of thumbnail drawables for ImagesActivity and shows them in a HorizontalListView.
 * Items are added with add. showGallery builds a new adapter over the list and selects a position.
 * A tap on a thumbnail hands its index to the activity's setImageFromGalleryClick. enabledFlags
 * holds a zero or non-zero flag for each item of the full list, and setSelected uses it to map a
 * full-list position to a thumbnail index.
 */
package com.ixterio.fruitsandvegetables;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Thumbnails of the enabled items in the HorizontalListView R.id.gallery_list.
 */
public class Gallery {
    private final ImagesActivity mActivity;
    /**
     * A raw list; setSelected casts each entry to int, so each must hold an Integer.
     */
    private final ArrayList mEnabledFlags;
    private final ArrayList<Integer> mDrawableIds = new ArrayList<>();
    private final HorizontalListView mList;

    public Gallery(ImagesActivity activity, ArrayList enabledFlags) {
        mActivity = activity;
        mEnabledFlags = enabledFlags;
        mList = activity.findViewById(R.id.gallery_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts thumbnails, not all items, since it comes straight from the
                // row.
                mActivity.setImageFromGalleryClick(position);
            }
        });
    }

    public void add(int drawableId) {
        mDrawableIds.add(drawableId);
    }

    public boolean isShown() {
        return mList.getVisibility() == View.VISIBLE;
    }

    public void showGallery(int position) {
        // The layout id 0 is never inflated, because getView builds each thumbnail itself.
        mList.setAdapter(new ArrayAdapter<Integer>(mActivity, 0, mDrawableIds) {
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // A new ImageView on each call, since HorizontalListView passes no view to reuse.
                ImageView thumb = new ImageView(mActivity);
                thumb.setAdjustViewBounds(true);
                thumb.setPadding(6, 6, 6, 6);
                thumb.setBackgroundResource(R.drawable.gallery_thumb);
                thumb.setImageResource(getItem(i));
                return thumb;
            }
        });
        mList.setVisibility(View.VISIBLE);
        setSelected(position);
    }

    public void hideGallery() {
        mList.setVisibility(View.GONE);
        // Dropping the adapter removes the thumbnail views while the row is hidden.
        mList.setAdapter(null);
    }

    /**
     * Marks the item at the position (an index of all items) among the shown ones.
     */
    public void setSelected(int position) {
        // Counts the enabled items before the position; e.g. flags 1,0,1,1 with position 3 give 2,
        // the third thumbnail.
        int shown = 0;
        for (int i = 0; i < position; i++) {
            if ((int) mEnabledFlags.get(i) != 0) {
                shown++;
            }
        }
        mList.setSelection(shown);
    }

    public void destroy() {
        hideGallery();
        mDrawableIds.clear();
    }
}
