/*
 * Shows the rows of a ListMenu in the given layout, whose root must be a TextView. The base
 * adapter sets each text through toString, and getView adds the icon at the left.
 */
package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MenuListAdapter extends ArrayAdapter<ListMenu.Item> {
    public MenuListAdapter(Context context, int layout, ListMenu menu) {
        super(context, layout, menu.menuListArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).listItemImage, 0, 0, 0);
        return view;
    }
}
