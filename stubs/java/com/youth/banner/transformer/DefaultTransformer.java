/* Stand-in for the banner library's default page transition: pages slide side by side. */
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setAlpha(1);
        page.setScaleX(1);
        page.setScaleY(1);
    }
}
