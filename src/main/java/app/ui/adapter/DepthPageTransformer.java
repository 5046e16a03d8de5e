/*
 * Page transformer for a ViewPager2 that enlarges the centred page and eases neighbouring pages
 * back to normal size, nudging them slightly toward the centre.
 */
package app.ui.adapter;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class DepthPageTransformer implements ViewPager2.PageTransformer {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View page, float position) {
        // position 正数：page 从右边移进来；负数：page 从左边移出去
        if (position <= 1) { // 已定义移动范围
            // Scale runs linearly from 1.2 at position 0 to 1.0 at ±1; for example, position 0.5
            // gives 1.1 and a shift of −2.2 pixels.
            float factor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(factor);
            if (position > 0) {
                page.setTranslationX(-factor * 2);
            } else if (position < 0) {
                page.setTranslationX(factor * 2);
            }
            page.setScaleY(factor);
        } else { // 已在屏幕视图之外
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
