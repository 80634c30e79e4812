/*
 * A ViewPager that passes window insets to all of its pages and reports the top system-window
 * inset to an optional listener. It asks for insets again when attached and after each page
 * change, so a newly shown page gets them too.
 */
package com.nordanix.fingerprint.ui.window;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class WindowInsetsViewPager extends ViewPager {

    /**
     * Null until set; while null, onApplyWindowInsets skips the report.
     */
    private OnWindowTopPaddingListener mOnWindowTopPaddingListener;

    public interface OnWindowTopPaddingListener {
        void onWindowTopPadding(int topPadding);
    }

    public WindowInsetsViewPager(Context context) {
        super(context);
        init();
    }

    public WindowInsetsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-requesting makes the framework run onApplyWindowInsets again, which reaches
                // pages added since the last pass.
                ViewCompat.requestApplyInsets(WindowInsetsViewPager.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewCompat.requestApplyInsets(this);
    }

    /**
     * WindowInsets exists from API 20, the level this method targets.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (mOnWindowTopPaddingListener != null) {
            int topPadding = insets.getSystemWindowInsetTop();
            mOnWindowTopPaddingListener.onWindowTopPadding(topPadding);
        }

        // Pass the insets on to every page
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        // Returning consumed insets keeps them from being applied again after this view has
        // already given them to each page.
        return insets.consumeSystemWindowInsets();
    }

    public void setOnWindowTopPaddingListener(OnWindowTopPaddingListener listener) {
        this.mOnWindowTopPaddingListener = listener;
    }
}
