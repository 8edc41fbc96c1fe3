/*
 * Holds an app's icon id, resolved name and colour as immutable fields, and only
 * AppInfoConfigBuilder can make one. The builder resolves the name string resource in its
 * constructor, so the Context is used once and not kept. build copies the three values into a new
 * AppInfoConfig.
 */
package app.core.lib.info;

import android.content.Context;
import android.graphics.Color;

/**
 * What the side menu's header shows of the app: its icon, its name and its colour.
 */
public class AppInfoConfig {

    public final int icon;
    public final String name;
    public final int color;

    private AppInfoConfig(int icon, String name, int color) {
        this.icon = icon;
        this.name = name;
        this.color = color;
    }

    public static class AppInfoConfigBuilder {

        private final int icon;
        private final String name;
        /**
         * Dark gray unless setColor is called.
         */
        private int color = Color.DKGRAY;

        public AppInfoConfigBuilder(Context context, int icon, int name) {
            this.icon = icon;
            this.name = context.getString(name);
        }

        public AppInfoConfigBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public AppInfoConfig build() {
            return new AppInfoConfig(icon, name, color);
        }
    }
}
