/*
 * Shows an ad's sponsored marker as either an icon or a text label, next to a slot for an
 * ad-choices view. The constructor inflates the layout into this frame and keeps the three child
 * views; setSponsoredLabel then switches which of icon and label is visible.
 */
package com.android.matrixad.ui.nativead;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.library.admatrix.R;

public class MatrixSponsoredView extends FrameLayout {
  public ImageView iconView;
  public TextView sponsoredLabel;
  public FrameLayout adChoicesContainer;

  public MatrixSponsoredView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);
    View view = inflate(context, R.layout.layout_sponsoredview, this);
    iconView = view.findViewById(R.id.logo);
    sponsoredLabel = view.findViewById(R.id.sponsored);
    adChoicesContainer = view.findViewById(R.id.container);

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatrixSponsoredView);
      // Index 0 of the MatrixSponsoredView styleable gives an optional icon; when it is absent the
      // layout's own image stays.
      final Drawable iconDrawable = a.getDrawable(0);
      if (iconDrawable != null) {
        iconView.setImageDrawable(iconDrawable);
      }
      // The TypedArray has to be recycled once its values are read.
      a.recycle();
    }
  }

  public void setAdChoicesView(View adChoicesView) {
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Clearing first leaves exactly one ad-choices view in the container, even when this is called
    // again.
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adChoicesView, 0, params);
  }

  public TextView getSponsoredLabel() {
    return sponsoredLabel;
  }

  public void setSponsoredLabel(String title) {
    // Null or empty shows the icon and hides the label; a title such as "Ad" hides the icon and
    // shows the label with that text.
    if (TextUtils.isEmpty(title)) {
      iconView.setVisibility(VISIBLE);
      sponsoredLabel.setVisibility(GONE);
    } else {
      iconView.setVisibility(GONE);
      sponsoredLabel.setVisibility(VISIBLE);
      sponsoredLabel.setText(title);
    }
  }
}
