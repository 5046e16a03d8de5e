/*
 * Groups setting rows in a vertical card with the shadow style. It fills the parent's width with
 * 12 dp side margins and an 8 dp top margin, and pads its content by 4 dp on every side. The
 * shorter constructors pass null attributes and style 0 to the last one, which does all the setup.
 */
package com.elravo.phone.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.core.base.DisplayUtils;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.elravo.phone.R;

public class SettingAreaView extends ShapeLinearLayout {

    public SettingAreaView(Context context) {
        this(context, null);
    }

    public SettingAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.style.shadow_layout_style);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins come from dimension resources while the padding goes through dp2px; both are
        // pixel values by the time they are applied.
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(context, 4);
        setPadding(padding, padding, padding, padding);
    }
}
