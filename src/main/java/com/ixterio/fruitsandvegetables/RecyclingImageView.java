/*
 * Replaces the image an ImageView shows and, once the new drawable is installed, recycles the
 * bitmap of the RecyclingBitmapDrawable it replaced, so that bitmap's pixel memory is freed at
 * once.
 */
package com.ixterio.fruitsandvegetables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// Recycles the bitmap of a RecyclingBitmapDrawable it drops, never of other drawables.
public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // This is read before the super call, because afterwards getDrawable returns the new
        // drawable.
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        // Setting the same drawable again skips recycling, which would otherwise destroy the
        // bitmap still on screen.
        if (previous != drawable && previous instanceof RecyclingBitmapDrawable
                && ((RecyclingBitmapDrawable) previous).getBitmap() != null) {
            ((RecyclingBitmapDrawable) previous).getBitmap().recycle();
        }
    }
}
