/* Stand-in for the banner library's (1.4 API) click listener; position counts from 0. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
