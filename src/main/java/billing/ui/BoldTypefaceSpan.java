/*
 * Applies a given Typeface both when drawing and when measuring, so that the measured width
 * matches the drawn text.
 */
package billing.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class BoldTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public BoldTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    // Emulates the styles the old typeface had but the new one lacks
    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        // A paint without a typeface counts as normal style, so nothing gets faked.
        int oldStyle = old != null ? old.getStyle() : 0;
        // Keeps the style bits the old face had and the new one lacks: old BOLD_ITALIC over a BOLD
        // face leaves only ITALIC, which is then simulated by skewing.
        int fake = oldStyle & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
