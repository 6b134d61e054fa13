// Stand-in for text.convert.core.TextConverter (not served): only what this app calls.
package text.convert.core;

import java.io.IOException;
import java.text.Normalizer;

/**
 * Normalises a search key: full-width letters and digits become half-width, and traditional
 * Chinese becomes simplified where the platform has ICU's transliterator (Android 10 and later).
 */
public class TextConverter {
    private static final TextConverter INSTANCE = new TextConverter();
    private Object transliterator;
    private boolean looked;

    public static TextConverter getInstance() {
        return INSTANCE;
    }

    public synchronized String convert(String text) throws IOException {
        if (text == null) return null;
        String s = Normalizer.normalize(text, Normalizer.Form.NFKC);
        if (!looked) {
            looked = true;
            try {
                transliterator = android.icu.text.Transliterator.getInstance("Traditional-Simplified");
            } catch (Throwable e) {
                transliterator = null;
            }
        }
        return transliterator == null ? s : ((android.icu.text.Transliterator) transliterator).transliterate(s);
    }
}
