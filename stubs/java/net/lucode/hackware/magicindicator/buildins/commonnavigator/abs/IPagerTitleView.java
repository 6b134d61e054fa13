// Stand-in for MagicIndicator (not served): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab title: told when its page is selected, left or entered (percent runs 0 to 1). */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
