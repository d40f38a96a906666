// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// the view a MagicIndicator shows, fed the pager's scroll events.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
