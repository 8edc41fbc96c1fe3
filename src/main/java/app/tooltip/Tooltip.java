/*
 * Builds and shows a rounded text popup next to an anchor view. TooltipBuilder collects the text,
 * the colours and the dimension resource ids, and build passes the builder to the private
 * constructor. The constructor resolves the dimensions, draws the background, measures the text
 * and shows the PopupWindow at once. The returned Tooltip keeps only the popup, so dismiss is the
 * one later call it supports.
 */
package app.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text in a small rounded popup to the left of its anchor, offset pixels away from it.
 */
public class Tooltip {

    /**
     * Showing from the end of the constructor onward; dismiss hides it.
     */
    private final PopupWindow popup;

    private Tooltip(TooltipBuilder builder) {
        // The context and resources come from the anchor, which the builder's constructor
        // requires.
        Context context = builder.anchor.getContext();
        Resources resources = context.getResources();
        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setTextColor(builder.textColor);
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(builder.textSize));
        int padding = resources.getDimensionPixelSize(builder.padding);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(resources.getDimension(builder.cornerRadius));
        text.setBackground(background);
        // Measured with no size limits so that its natural width is known before the popup is
        // placed.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // showAsDropDown puts the popup's top-left corner at the anchor's bottom-left plus the
        // offsets given. x moves left by the text's width plus offset, and y moves up by the
        // anchor's height so the tops line up. With a 200px text, an offset of 8 and a 48px
        // anchor, the offsets are -208 and -48, which leaves an 8px gap left of the anchor.
        popup.showAsDropDown(builder.anchor, -text.getMeasuredWidth() - builder.offset, -builder.anchor.getHeight());
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * Sizes are dimension resource ids, colours are colour values.
     */
    public static class TooltipBuilder {

        private final View anchor;
        private CharSequence text;
        /**
         * setCornerRadius, setPadding and setTextSize must be called before build: each id is
         * looked up with getDimension or getDimensionPixelSize, which throw for an id that names
         * no resource. A colour left at 0 is fully transparent.
         */
        private int cornerRadius;
        private int backgroundColor;
        private int padding;
        private int textSize;
        private int textColor;
        /**
         * Pixels, not a resource id, unlike the sizes above.
         */
        private int offset;

        public TooltipBuilder(View anchor) {
            this.anchor = anchor;
        }

        public TooltipBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public TooltipBuilder setCornerRadius(int dimenId) {
            this.cornerRadius = dimenId;
            return this;
        }

        public TooltipBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public TooltipBuilder setPadding(int dimenId) {
            this.padding = dimenId;
            return this;
        }

        public TooltipBuilder setTextSize(int dimenId) {
            this.textSize = dimenId;
            return this;
        }

        public TooltipBuilder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public TooltipBuilder setOffset(int pixels) {
            this.offset = pixels;
            return this;
        }

        /**
         * Shows the tooltip.
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
