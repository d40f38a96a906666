// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// the view drawn over the titles that marks the current page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The library's indicator is given a list of PositionData, not the title views themselves.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The title views, laid out in the indicator's own coordinates. */
    void onTitlesLaidOut(List<View> titles);
}
