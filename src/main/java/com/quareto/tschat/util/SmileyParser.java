/*
 * Replaces bracketed emoticon tokens in text with inline images. A static block registers every
 * token twice, as a literal regex in patternIcons for matching and by name in nameIcons for
 * lookup. applyEmoticons scans a Spannable with each pattern and sets an ImageSpan per match, and
 * buildSpannable wraps plain text and sizes the images from a TextView's text size.
 */
package com.quareto.tschat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.quareto.tschat.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class for annotating a CharSequence with spans to convert textual emoticons
 * to graphical ones.
 */
public class SmileyParser {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    private static final Map<Pattern, Integer> patternIcons = new HashMap<Pattern, Integer>();
    private static final Map<String, Integer> nameIcons = new HashMap<String, Integer>();

    /**
     * Pattern.quote makes the brackets literal, so "[ok]" matches only that exact text rather than
     * acting as a character class. Registering the same token again would replace its earlier
     * resource in both maps.
     */
    private static void registerEmoticon(Map<Pattern, Integer> patternIcon, String emoticon, int resId) {
        patternIcon.put(Pattern.compile(Pattern.quote(emoticon)), resId);
        nameIcons.put(emoticon, resId);
    }

    static {
        // Every token begins with '[' and ends with ']' and has no brackets inside, so matches of
        // different tokens can't overlap; for example, "[ku]" never matches inside "[kuaikule]".
        // The HashMap's unordered iteration therefore gives the same spans.
        registerEmoticon(patternIcons, "[aini]", R.drawable.aini);
        registerEmoticon(patternIcons, "[aoman]", R.drawable.aoman);
        registerEmoticon(patternIcons, "[baobao]", R.drawable.baobao);
        registerEmoticon(patternIcons, "[chajing]", R.drawable.chajing);
        registerEmoticon(patternIcons, "[dabian]", R.drawable.dabian);
        registerEmoticon(patternIcons, "[gouyin]", R.drawable.gouyin);
        registerEmoticon(patternIcons, "[haochi]", R.drawable.haochi);
        registerEmoticon(patternIcons, "[kafei]", R.drawable.kafei);
        registerEmoticon(patternIcons, "[lanqiu]", R.drawable.lanqiu);
        registerEmoticon(patternIcons, "[no]", R.drawable.no);
        registerEmoticon(patternIcons, "[ok]", R.drawable.ok);
        registerEmoticon(patternIcons, "[peifu]", R.drawable.peifu);
        registerEmoticon(patternIcons, "[pingpang]", R.drawable.pingpang);
        registerEmoticon(patternIcons, "[woquan]", R.drawable.woquan);
        registerEmoticon(patternIcons, "[woshou]", R.drawable.woshou);
        registerEmoticon(patternIcons, "[yeah]", R.drawable.yeah);
        registerEmoticon(patternIcons, "[yueliang]", R.drawable.yueliang);
        registerEmoticon(patternIcons, "[zhuakuang]", R.drawable.zhuakuang);

        registerEmoticon(patternIcons, "[baiyan]", R.drawable.baiyan);
        registerEmoticon(patternIcons, "[bishi]", R.drawable.bishi);
        registerEmoticon(patternIcons, "[bizui]", R.drawable.bizui);
        registerEmoticon(patternIcons, "[cahan]", R.drawable.cahan);
        registerEmoticon(patternIcons, "[ciya]", R.drawable.ciya);
        registerEmoticon(patternIcons, "[dabing]", R.drawable.dabing);
        registerEmoticon(patternIcons, "[daku]", R.drawable.daku);
        registerEmoticon(patternIcons, "[deyi]", R.drawable.deyi);
        registerEmoticon(patternIcons, "[fadai]", R.drawable.fadai);
        registerEmoticon(patternIcons, "[fanu]", R.drawable.fanu);
        registerEmoticon(patternIcons, "[fendou]", R.drawable.fendou);
        registerEmoticon(patternIcons, "[ganga]", R.drawable.ganga);
        registerEmoticon(patternIcons, "[guzhang]", R.drawable.guzhang);
        registerEmoticon(patternIcons, "[haha]", R.drawable.haha);
        registerEmoticon(patternIcons, "[haixiu]", R.drawable.haixiu);
        registerEmoticon(patternIcons, "[haqian]", R.drawable.haqian);
        registerEmoticon(patternIcons, "[huaixiao]", R.drawable.huaixiao);
        registerEmoticon(patternIcons, "[jingkong]", R.drawable.jingkong);
        registerEmoticon(patternIcons, "[jingya]", R.drawable.jingya);
        registerEmoticon(patternIcons, "[keai]", R.drawable.keai);
        registerEmoticon(patternIcons, "[kelian]", R.drawable.kelian);
        registerEmoticon(patternIcons, "[ku]", R.drawable.ku);

        registerEmoticon(patternIcons, "[kuaikule]", R.drawable.kuaikule);
        registerEmoticon(patternIcons, "[kulou]", R.drawable.kulou);
        registerEmoticon(patternIcons, "[kun]", R.drawable.kun);
        registerEmoticon(patternIcons, "[lenghan]", R.drawable.lenghan);
        registerEmoticon(patternIcons, "[liuhan]", R.drawable.liuhan);
        registerEmoticon(patternIcons, "[liulei]", R.drawable.liulei);
        registerEmoticon(patternIcons, "[ma]", R.drawable.ma);
        registerEmoticon(patternIcons, "[nanguo]", R.drawable.nanguo);
        registerEmoticon(patternIcons, "[pizui]", R.drawable.pizui);
        registerEmoticon(patternIcons, "[qiang]", R.drawable.qiang);

        registerEmoticon(patternIcons, "[qiaoda]", R.drawable.qiaoda);
        registerEmoticon(patternIcons, "[qinqin]", R.drawable.qinqin);
        registerEmoticon(patternIcons, "[qioudale]", R.drawable.qioudale);
        registerEmoticon(patternIcons, "[ruo]", R.drawable.ruo);
        registerEmoticon(patternIcons, "[se]", R.drawable.se);
        registerEmoticon(patternIcons, "[shuai]", R.drawable.shuai);
        registerEmoticon(patternIcons, "[shuijiao]", R.drawable.shuijiao);
        registerEmoticon(patternIcons, "[tiaopi]", R.drawable.tiaopi);
        registerEmoticon(patternIcons, "[touxiao]", R.drawable.touxiao);
        registerEmoticon(patternIcons, "[tu]", R.drawable.tu);

        registerEmoticon(patternIcons, "[wabi]", R.drawable.wabi);
        registerEmoticon(patternIcons, "[weiqu]", R.drawable.weiqu);
        registerEmoticon(patternIcons, "[weixiao]", R.drawable.weixiao);
        registerEmoticon(patternIcons, "[xia]", R.drawable.xia);
        registerEmoticon(patternIcons, "[xu]", R.drawable.xu);
        registerEmoticon(patternIcons, "[yinxian]", R.drawable.yinxian);
        registerEmoticon(patternIcons, "[yiwen]", R.drawable.yiwen);
        registerEmoticon(patternIcons, "[youhengheng]", R.drawable.youhengheng);
        registerEmoticon(patternIcons, "[yun]", R.drawable.yun);
        registerEmoticon(patternIcons, "[zaijian]", R.drawable.zaijian);

        registerEmoticon(patternIcons, "[zhemo]", R.drawable.zhemo);
        registerEmoticon(patternIcons, "[zuohengheng]", R.drawable.zuohengheng);
        registerEmoticon(patternIcons, "[zhu]", R.drawable.zhu);
    }

    /**
     * Adds ImageSpans to a Spannable that replace textual emoticons such as
     * [aini] with a graphical version.
     *
     * @param context A Context necessary to be able to get Drawables.
     * @param text    A Spannable possibly containing emoticons
     * @return true if at least one emoticon span was set.
     */
    public static boolean applyEmoticons(final Context context, int smileySize,
                                         Spannable text) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : patternIcons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(text);
            // Each match is handled on its own, so "[ok][ok]" yields two spans.
            while (matcher.find()) {
                boolean set = true;
                // ImageSpans lying wholly inside the match are removed, so a repeated call
                // replaces images rather than stacking them. One reaching outside the match stops
                // the loop and leaves this match without a new span.
                for (ImageSpan span : text.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (text.getSpanStart(span) >= matcher.start()
                            && text.getSpanEnd(span) <= matcher.end())
                        text.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // The resource is decoded at full size and then scaled to a smileySize square.
                    // The original is recycled only when createScaledBitmap returned a new bitmap,
                    // since it can return the same object when the size already matches.
                    Bitmap bitmap = MediaUtils.loadResourceBitmap(context, entry
                            .getValue());
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, smileySize,
                            smileySize, true);
                    if (scaled != bitmap)
                        bitmap.recycle();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token out of
                    // the image span.
                    text.setSpan(new ImageSpan(context, scaled), matcher
                            .start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // True only when at least one match received a new span; removing old spans alone doesn't
        // count.
        return hasChanges;
    }


    public static Spannable buildSpannable(Context context,
                                           TextView textView, CharSequence text) {
        // Null becomes empty text, which yields a Spannable with no images.
        if (text == null)
            text = "";
        Spannable span = new Spannable.Factory().newSpannable(text);
        // getTextSize is in pixels and the fraction is dropped, so 42.5 px text gives 42 px
        // emoticons.
        int smileySize = (int) textView.getTextSize();
        applyEmoticons(context, smileySize, span);
        return span;
    }

    public static Map<String, Integer> getEmoticonNames() {
        // Returns the internal map itself, so changes made by callers alter this registry.
        return nameIcons;
    }
}
