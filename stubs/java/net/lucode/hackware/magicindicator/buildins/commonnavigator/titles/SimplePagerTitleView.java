// Stand-in for MagicIndicator (not served): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A text title shown in the selected colour while its page is selected, else the normal one. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int selectedColor, normalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        // The library's SimplePagerTitleView also sets 10dp of left and right padding here; this
        // stub sets none, so titles sit tighter.
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
