/*
 * Only passes the layout attributes on to RecyclingImageView, giving the background its own view
 * class.
 */
package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.util.AttributeSet;

// The full-screen background (R.id.bkg).
public class CustomImageView extends RecyclingImageView {
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
