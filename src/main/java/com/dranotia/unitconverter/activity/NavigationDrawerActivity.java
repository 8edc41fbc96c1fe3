/*
 * Drives the app's main screen shell: it wires a navigation drawer to the toolbar, sends drawer
 * picks to the settings screen, an about dialog or the rate dialog, and sizes or hides the ad
 * banner. onCreate calls initialize on the superclass before inflating the layout, and it creates
 * the drawer toggle only after the toolbar becomes the action bar. Ad-free state is read through
 * isAdFree in onCreate, onResume and onAdsRemoved, so the banner is hidden whenever that state is
 * found. The about dialog is rebuilt on each request and kept in a field so that its close button
 * can dismiss it.
 */
package com.dranotia.unitconverter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import app.core.lib.info.AppInfoConfig;

import com.rennenia.applib.activity.AppLibActivity;
import com.rennenia.unitconverter.R;
import com.google.android.gms.ads.AdRequest;

public abstract class NavigationDrawerActivity extends AppLibActivity
{
	/**
	 * Created in onCreate; it draws the toolbar's drawer icon and follows the drawer opening and
	 * closing through the listener registered there.
	 */
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Holds the dialog from the most recent showAboutDialog call; the close button's listener
	 * reads it at click time, not at creation.
	 */
	Dialog aboutDialog;
	
	@Override
	protected void onDrawerItemClicked(int id)
	{
		// The superclass handles the call first; ids not matched below pass through the switch
		// with no action here.
		super.onDrawerItemClicked(id);

		// drawer item ids: 1000 settings, 1400 about, 1500 rate
		switch (id)
		{
			case SETTINGS_ITEM:
				Intent settingsIntent = new Intent(this, PreferencesActivity.class);
				startActivity(settingsIntent);
				break;

			case 1400:
				showAboutDialog();
				break;

			case 1500:
				showRateDialog();
				break;
		}
	}

	@Override
	protected boolean isNavigationDrawerEnabled() {
		return true;
	}

	@Override
	protected boolean isSettingsEnabled() {
		return true;
	}

	/**
	 * Picks a banner height in dp from the screen height in dp: above 720 gives 90, below 400
	 * gives 32, and 400 to 720 gives 50. Ad-free always gives 0 because that check runs last.
	 */
	private int computeBannerHeight(int displayHeight) {
		int bannerHeightDp = 50;

		if (displayHeight > 720) {
			bannerHeightDp = 90;
		}

		if (displayHeight < 400) {
			bannerHeightDp = 32;
		}

		if (isAdFree()) {
			bannerHeightDp = 0;
		}

		return bannerHeightDp;
	}

	protected int getBannerMinHeight(){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// Converts the pixel height to dp; for example, 1920 px at density 3.0 gives 640 dp, which
		// falls in the 50 dp band.
		int dpHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);

		int bannerHeightDp = computeBannerHeight(dpHeight);

		// Turns the dp height back into pixels for setMinimumHeight; in the same example, 50 dp at
		// density 3.0 becomes 150 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeightDp, displayMetrics));
	}

	public void showAboutDialog() {
		// Uses a full-screen theme with a transparent window background so that only the layout's
		// own content shows; the no-title feature is requested before setContentView, as Android
		// requires.
		aboutDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aboutDialog.setContentView(R.layout.alert_aboutus);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Joins the label, the package versionName and the integer resource with a dot;
			// versionName "2.1" with a resource value of 7 gives "<label> 2.1.7".
			String version = this.getString(R.string.applib_version_nr)
					+ " " + pInfo.versionName + "."
					+ getResources().getInteger(R.integer.applib_version);
			TextView about_us_ver = aboutDialog.findViewById(R.id.about_us_ver);
			about_us_ver.setText(version);
		} catch (PackageManager.NameNotFoundException e) {

			// If the lookup fails, the version view keeps whatever text the layout gives it.
			e.printStackTrace();
		}

		TextView about_us_www = aboutDialog.findViewById(R.id.about_us_www);
		SpannableString content = new SpannableString(this.getString(R.string.www_exa));
		// Underlines the whole text so that the line reads as a link.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		about_us_www.setText(content);
		about_us_www.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A scheme is put in front of the page resource before parsing, since the intent
                // needs a full URL.
                String url = "http://" + NavigationDrawerActivity.this.getString(R.string.www_page);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                NavigationDrawerActivity.this.startActivity(i);
            }
        });

		View close = aboutDialog.findViewById(R.id.about_us_close);
		close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses the dialog only if it exists and is still showing.
                if(aboutDialog != null) {
                    if(aboutDialog.isShowing())
                        aboutDialog.dismiss();
                }
            }
        });

        TextView about_us_mail = aboutDialog.findViewById(R.id.about_us_main_mail);
        SpannableString content1 = new SpannableString(this.getString(R.string.mail_addr));
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        about_us_mail.setText(content1);
        about_us_mail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Collects the app name, the Android release and the device model for the message
                // body; if the versionName lookup fails, the exception is swallowed and the app
                // line lacks the version.
                String m_szAppName = NavigationDrawerActivity.this.getString(R.string.app_name);
                String m_szAppVersion = "App: " + m_szAppName;
                String m_szDeviceVersion = "Version: " + Build.VERSION.RELEASE;
                String m_szDeviceName = "Model: " + Build.MODEL;
                try
                {
                    m_szAppVersion = m_szAppVersion + " v." + NavigationDrawerActivity.this.getPackageManager().getPackageInfo(NavigationDrawerActivity.this.getPackageName(), 0).versionName;
                }
                catch(Exception e)
                {

                }

                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                // This MIME type asks for apps that handle mail messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { NavigationDrawerActivity.this.getString(R.string.mail_addr) });

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, NavigationDrawerActivity.this.getString(R.string.app_name));

                // The leading blank lines leave room for the user's own text above a dashed
                // separator and the device details.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n--------------------------------------------------\n" + m_szAppVersion+"\n"+m_szDeviceVersion+"\n"+m_szDeviceName);

                NavigationDrawerActivity.this.startActivity(Intent.createChooser(emailIntent, NavigationDrawerActivity.this.getString(R.string.send_to_exa)));//email
            }
        });

        // Lets Back or a tap outside close the dialog as well as the close button.
        aboutDialog.setCancelable(true);
        aboutDialog.show();
    }

	@Override
	protected AdRequest getBannerAdRequest()
	{
		return new AdRequest.Builder().build();
	}

	@Override
	protected AdRequest getInterstitialAdRequest()
	{
		return new AdRequest.Builder().build();
	}

	@Override
	protected String getPublisherMarketUrl()
	{
		return "market://search?q=pub:\"Sample Apps Ltd\"";
	}

	@Override
	@SuppressLint("MissingSuperCall")
	protected void onCreate(Bundle savedInstanceState)
	{
		// Stands in place of super.onCreate, which is why the MissingSuperCall lint check is
		// suppressed; it has to run before setContentView.
		super.initialize(savedInstanceState, 1909, 0, 0);
		setContentView(R.layout.activity_main);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// The toggle needs the toolbar already set as the support action bar; syncState then
		// matches the icon to the drawer's current open or closed state.
		drawerToggle = new ActionBarDrawerToggle(this, getDrawerLayout(), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		
		getDrawerLayout().addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Only when ads are shown does the banner get the minimum height from getBannerMinHeight.
		if (!isAdFree())
			findViewById(R.id.banner).setMinimumHeight(getBannerMinHeight());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's home button opens or closes the drawer, and the item still goes on to the
		// superclass.
		if (item.getItemId() == android.R.id.home)
		{
			toggleDrawer();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onAdsRemoved()
	{
		super.onAdsRemoved();
		// Hides the banner at once when ads are removed while this screen is active.
		findViewById(R.id.banner).setVisibility(View.GONE);
	}
	
	@Override
	protected AppInfoConfig createAppInfoConfig()
	{
		AppInfoConfig.AppInfoConfigBuilder builder = new AppInfoConfig.AppInfoConfigBuilder(this, R.mipmap.ic_launcher, R.string.app_name);
		builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
		return builder.build();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Catches an ad-free state gained while the activity was not in the foreground.
		if (isAdFree())
		{
			findViewById(R.id.banner).setVisibility(View.GONE);
		}
	}
}
