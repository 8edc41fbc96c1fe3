/*
 * Checks two billing helpers under Robolectric. SkuInfo takes its sku from the productId in a
 * product's JSON. BoldTypefaceSpan sets a new typeface and fakes the bold or italic style that the
 * paint's previous typeface had and the new one lacks.
 */
package billing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.android.billingclient.api.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void skuInfoTakesTheProductsSku() throws Exception {
        j details = new j("{\"productId\":\"premium\",\"type\":\"inapp\",\"price\":\"1.99\",\"title\":\"Premium\",\"description\":\"No ads\"}");
        assertEquals("premium", new SkuInfo(details).getSku());
    }

    /**
     * Keeps the fake-bold choice itself: the Paint of this host does not.
     */
    private static class RecordingPaint extends TextPaint {
        /**
         * Written only by the overridden setter, so it holds exactly what the span requested.
         */
        boolean fakeBold;

        RecordingPaint(int style) {
            setTypeface(Typeface.create(Typeface.DEFAULT, style));
        }

        @Override
        public void setFakeBoldText(boolean fakeBold) {
            this.fakeBold = fakeBold;
        }
    }

    @Test
    public void boldTypefaceSpanFakesWhatTheNewTypefaceLacks() {
        // A bold paint switched to the plain DEFAULT typeface gets fake bold and no skew. An
        // italic paint gets a skew of -0.25 and no fake bold. The two cases cover updateDrawState
        // and updateMeasureState, one each.
        RecordingPaint bold = new RecordingPaint(Typeface.BOLD);
        new BoldTypefaceSpan("sans-serif", Typeface.DEFAULT).updateDrawState(bold);
        assertTrue(bold.fakeBold);
        assertEquals(0f, bold.getTextSkewX(), 0f);
        assertEquals(Typeface.DEFAULT, bold.getTypeface());

        RecordingPaint italic = new RecordingPaint(Typeface.ITALIC);
        new BoldTypefaceSpan("sans-serif", Typeface.DEFAULT).updateMeasureState(italic);
        assertFalse(italic.fakeBold);
        assertEquals(-0.25f, italic.getTextSkewX(), 0f);
    }
}
