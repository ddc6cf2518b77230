/*
 * Lists the entries of a Languages object, each with its flag at the left. The layout's root must
 * be a CheckedTextView. The rows are langList itself, and selectedItem is read on every getView,
 * so a change shows once the list redraws.
 */
package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class LangListAdapter extends ArrayAdapter<LangListItem> {
    private final Languages mLanguages;

    public LangListAdapter(Context context, int layout, Languages languages) {
        super(context, layout, languages.langList);
        mLanguages = languages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).langFlag, 0, 0, 0);
        view.setChecked(position == mLanguages.selectedItem);
        return view;
    }
}
