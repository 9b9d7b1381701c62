// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator shows and
// passes the pager's events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /** Called once the navigator is set on a MagicIndicator; builds its views. */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
