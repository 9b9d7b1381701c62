// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title in a CommonNavigator.
// It must be a View.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    /** This title's page has become the selected page. */
    void onSelected(int index, int totalCount);

    /** This title's page was the selected page and no longer is. */
    void onDeselected(int index, int totalCount);

    /** The pager has moved [fraction] (0 to 1) of the way onto this title's page. */
    void onEnter(int index, int totalCount, float fraction);

    /** The pager has moved [fraction] (0 to 1) of the way off this title's page. */
    void onLeave(int index, int totalCount, float fraction);
}
