package com.ixterio.fruitsandvegetables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

// Held by one RecyclingImageView only, which recycles its bitmap when dropping it.
public class RecyclingBitmapDrawable extends BitmapDrawable {
    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
