// Stand-in for Banner 1.4.x (com.youth.banner), a library no registry here serves:
// told the position of the page the user taps.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
