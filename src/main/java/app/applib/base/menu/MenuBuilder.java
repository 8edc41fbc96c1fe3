/*
 * Builds one side-menu row as a TextView. A caller gets a fresh MenuItemBuilder from obtain and
 * chains setters that only store values; build then reads them all at once. One 16dp value serves
 * as the padding on every side and as the gap between icon and text, and a resource id of 0 leaves
 * the icon or the text unset.
 */
package app.applib.base.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the rows of the side menu.
 */
public class MenuBuilder {

    public static class MenuItemBuilder {

        private final Context context;
        private int icon;
        private int text;
        private boolean highlighted;
        /**
         * True by default, so a row can be tapped unless setEnabled(false) is called;
         * AppLibActivity attaches its click listener only to rows that are enabled when they are
         * added.
         */
        private boolean enabled = true;

        private MenuItemBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call returns a new builder, so no setting carries over from a previous row.
         */
        public static MenuItemBuilder obtain(Context context) {
            return new MenuItemBuilder(context);
        }

        /**
         * A drawable resource id; 0 for none.
         */
        public MenuItemBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * A string resource id; 0 for none.
         */
        public MenuItemBuilder setText(int text) {
            this.text = text;
            return this;
        }

        /**
         * A highlighted item shows its text in bold.
         */
        public MenuItemBuilder setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        /**
         * A disabled item shows, but taps on it do nothing.
         */
        public MenuItemBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public View build() {
            TextView item = new TextView(context);
            // Converts 16dp to pixels for this screen and truncates the result: at density 2.0
            // that is 32px, and at 1.5 it is 24px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            item.setPadding(padding, padding, padding, padding);
            item.setCompoundDrawablePadding(padding);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (icon != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
            if (text != 0) {
                item.setText(text);
            }
            // With a null typeface the style applies to the default family: bold when highlighted,
            // normal otherwise.
            item.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
            item.setEnabled(enabled);
            return item;
        }
    }
}
