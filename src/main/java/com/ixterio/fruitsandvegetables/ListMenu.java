/*
 * Builds the menu rows, each an icon drawable with its text, from a fixed table of six pairs. The
 * texts are resolved once through the given context, and toString lets an ArrayAdapter show the
 * text.
 */
package com.ixterio.fruitsandvegetables;

import android.content.Context;

import java.util.ArrayList;

public class ListMenu {
    public static class Item {
        public int listItemImage;
        public String listItemText;

        Item(int image, String text) {
            listItemImage = image;
            listItemText = text;
        }

        @Override
        public String toString() {
            return listItemText;
        }
    }

    public final ArrayList<Item> menuListArray = new ArrayList<>();

    public ListMenu(Context context) {
        // The order here is the row order, and so it fixes the position a click on the list
        // reports.
        int[][] rows = {
                {R.drawable.menu_buttons_flag, R.string.menu_language},
                {R.drawable.menu_buttons_hand, R.string.menu_rate},
                {R.drawable.menu_buttons_share, R.string.menu_share},
                {R.drawable.menu_buttons_termofuse, R.string.menu_terms},
                {R.drawable.menu_buttons_message, R.string.menu_report},
                {R.drawable.menu_buttons_more, R.string.otherAppsTitle}};
        for (int[] row : rows)
            menuListArray.add(new Item(row[0], context.getString(row[1])));
    }
}
