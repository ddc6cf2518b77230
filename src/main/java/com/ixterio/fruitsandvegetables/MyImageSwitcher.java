package com.ixterio.fruitsandvegetables;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Shows the images of ImagesActivity in the R.id.imageSwitcher of its layout, sliding them in,
 * and turns a horizontal swipe on it into the next or the previous item.
 */
public class MyImageSwitcher implements View.OnTouchListener {
    private final ImagesActivity mActivity;
    private final ImageSwitcher mSwitcher;
    private float mDownX;

    public MyImageSwitcher(ImagesActivity activity) {
        mActivity = activity;
        mSwitcher = activity.findViewById(R.id.imageSwitcher);
        mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new RecyclingImageView(mActivity);
            }
        });
        mSwitcher.setOnTouchListener(this);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        for (int i = 0; i < mSwitcher.getChildCount(); i++) {
            ((ImageView) mSwitcher.getChildAt(i)).setScaleType(scaleType);
        }
    }

    /**
     * @param direction 1 slides the image in from the right (next), 2 from the left (back), 0 not at all.
     */
    public void setActualImage(RecyclingBitmapDrawable image, char direction) {
        float from = direction == '\u0001' ? 1 : direction == '\u0002' ? -1 : 0;
        mSwitcher.setInAnimation(from == 0 ? null : slide(from, 0));
        mSwitcher.setOutAnimation(from == 0 ? null : slide(0, -from));
        mSwitcher.setImageDrawable(image);
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(300);
        return animation;
    }

    public void releaseImages() {
        for (int i = 0; i < mSwitcher.getChildCount(); i++) {
            ((ImageView) mSwitcher.getChildAt(i)).setImageDrawable(null);
        }
    }

    public void releaseListener() {
        mSwitcher.setOnTouchListener(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float distance = event.getX() - mDownX;
            if (Math.abs(distance) > ViewConfiguration.get(mActivity).getScaledPagingTouchSlop()) {
                if (distance < 0) {
                    mActivity.onSwitchNext(v);
                } else {
                    mActivity.onSwitchBack(v);
                }
            }
        }
        return true;
    }
}
