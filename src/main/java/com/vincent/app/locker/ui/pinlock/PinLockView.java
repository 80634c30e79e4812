/*
 * Four-digit PIN entry view: inflates a layout with four dot images and a keypad grid, tints the
 * dot drawables from XML attributes, and wires a PinAdapter whose click listeners edit the public
 * pin field and call back into updateDots and playErrorShake. A caller sets the expected password
 * and an OnPinListener. On a wrong four-digit entry the dots turn the error color, the row shakes,
 * and the entry is then reset to empty.
 */
package com.vincent.app.locker.ui.pinlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vincent.app.locker.R;

import anim.ShakeInterpolator;

public class PinLockView extends FrameLayout {
    public String correctPassword = "";
    public LinearLayout pinContainer;
    public GridView keypad;

    public ImageView dot1;
    public ImageView dot2;
    public ImageView dot3;
    public ImageView dot4;
    public String pin = "";
    public Drawable dotFilledDrawable;
    public Drawable dotEmptyDrawable;
    public Drawable dotErrorDrawable;
    public PinAdapter adapter;
    public float originalTranslationX;

    public OnPinListener listener;

    public int keyTextColor = Color.WHITE;
    public int filledDotColor = Color.WHITE;
    public int errorColor = Color.RED;

    /**
     * Called from both constructors; the layout must supply keypad, dot1 to dot4 and
     * pin_container, since every later method uses these fields.
     */
    public final void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // main container
        inflate(context, R.layout.pin_function_layout,
                this);
        keypad = findViewById(R.id.keypad);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);
        pinContainer = findViewById(R.id.pin_container);
        dotFilledDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.dot_oval_filled);
        dotEmptyDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.dot_circle_empty);
        // The error drawable comes from the same filled oval resource and differs only by the
        // error tint applied below.
        dotErrorDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.dot_oval_filled);
        // Captured before any shake so the animation's end can put the container back at this
        // offset.
        originalTranslationX = pinContainer.getTranslationX();
        // Without attributes the white key, white dot and red error defaults above stay in effect.
        if (attrs != null) {
            // get stuff from attrs
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs,
                            R.styleable.PinLockView);
            keyTextColor = typedArray.getColor(
                    R.styleable.PinLockView_pinKeyTextColor, Color.WHITE);
            filledDotColor = typedArray.getColor(
                    R.styleable.PinLockView_pinDotColor, Color.WHITE);
            errorColor = typedArray.getColor(
                    R.styleable.PinLockView_pinErrorColor, Color.RED);
            typedArray.recycle();
        }
        dotErrorDrawable.setColorFilter(errorColor,
                PorterDuff.Mode.SRC_ATOP);

        dotEmptyDrawable.setColorFilter(filledDotColor,
                PorterDuff.Mode.SRC_ATOP);
        dotFilledDrawable.setColorFilter(filledDotColor,
                PorterDuff.Mode.SRC_ATOP);
        // Starts with all four dots empty.
        updateDotsWithError(false, 0);

        adapter = new PinAdapter();
        adapter.textColor = keyTextColor;
        adapter.notifyDataSetChanged();
        keypad.setAdapter(adapter);
        // The listener is assigned after setAdapter; this works because the click listeners fetch
        // it only when a key is pressed.
        adapter.listener = new PinLockListener(this);
    }

    /**
     * Clears the PIN, empties all dots and removes the backspace cell; removing "12" when it is
     * absent changes nothing.
     */
    public void reset() {
        pin = "";
        updateDots(pin.length());
        adapter.items.remove("12");
        adapter.notifyDataSetChanged();
    }

    public PinLockView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PinLockView(@NonNull Context context,
                       @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Fills the first len dots: len 2 shows two filled and two empty, len 0 empties all, and
     * values above 4 fill all four.
     */
    public void updateDots(int len) {
        dot1.setBackground(len >= 1 ? dotFilledDrawable : dotEmptyDrawable);
        dot2.setBackground(len >= 2 ? dotFilledDrawable : dotEmptyDrawable);
        dot3.setBackground(len >= 3 ? dotFilledDrawable : dotEmptyDrawable);
        dot4.setBackground(len >= 4 ? dotFilledDrawable : dotEmptyDrawable);
    }

    /**
     * Same as updateDots, except that when error is true the filled dots use the error drawable.
     */
    public final void updateDotsWithError(boolean error,
                                          int len) {
        dot1.setBackground(len >= 1 ? (error ? dotErrorDrawable : dotFilledDrawable) : dotEmptyDrawable);
        dot2.setBackground(len >= 2 ? (error ? dotErrorDrawable : dotFilledDrawable) : dotEmptyDrawable);
        dot3.setBackground(len >= 3 ? (error ? dotErrorDrawable : dotFilledDrawable) : dotEmptyDrawable);
        dot4.setBackground(len >= 4 ? (error ? dotErrorDrawable : dotFilledDrawable) : dotEmptyDrawable);
    }

    /**
     * The shake runs 300 ms on the container: on start the typed dots turn the error color, and on
     * end the translation is restored, the PIN is reset, and the dots are redrawn empty because
     * the PIN length is then 0.
     */
    public void playErrorShake() {
        pinContainer.clearAnimation();
        pinContainer.animate()
                .xBy(-100f)
                .setInterpolator(new ShakeInterpolator())
                .setDuration(300)
                .setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                updateDotsWithError(true, pin.length());
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                pinContainer.setTranslationX(originalTranslationX);
                                reset();
                                updateDotsWithError(false, pin.length());
                            }
                        })
                .start();
    }

    public void setCorrectPassword(String correctPassword) {
        this.correctPassword = correctPassword;
    }

    public void setOnSuccessListener(OnPinListener listener) {
        this.listener = listener;
    }

    public interface OnPinListener {

        void onPinChanged(String curPin);

        void onPinCorrect(String correctPwd);

        void onPinWrong();
    }
}
