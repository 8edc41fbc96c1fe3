/*
 * Reacts to the rate-us broadcasts by updating the side menu of the activity given at
 * construction, which is cast to MainActivity on every handled action. Actions other than the
 * three listed are ignored.
 */
package app.rate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.base.prefs.AppPrefs;

import com.dranotia.unitconverter.activity.MainActivity;

public class RateUsReceiver extends BroadcastReceiver {

    private final Activity activity;

    public RateUsReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case "broadcast_rate_us_cancel_clicked":
                    ((MainActivity) activity).addSideMenuItems();
                    break;
                case "broadcast_rate_us_rated_clicked":
                case "broadcast_rate_us_low_rate_clicked":
                    // Rated and low-rate clicks share this branch: both store RATE_US_CANCELED as
                    // false before the About item is added to the menu.
                    AppPrefs.getPreferences(activity).edit().putBoolean("RATE_US_CANCELED", false).apply();
                    ((MainActivity) activity).addSideMenuAboutItem();
                    break;
            }
        }
    }

}
