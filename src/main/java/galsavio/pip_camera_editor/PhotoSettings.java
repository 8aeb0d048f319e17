/*
 * A settings screen built from R.xml.pref with a banner ad, which also calls MainActivity's static
 * interstitial when that activity's counters allow it. It keeps the touch and stars checkboxes
 * opposite, mirrors the touch state into SunsetClock.touchEnabled, and shows the chosen sparks
 * level in that list's summary. A change listener registered in onCreate and removed in onDestroy
 * reapplies these rules on each preference change. The five app rows are MyImagePreference items
 * whose image, text and store link are set in setupAppLinks.
 */
package galsavio.pip_camera_editor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdView;

public class PhotoSettings extends PreferenceActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener
{
    com.google.android.gms.ads.AdRequest adRequest;
    SharedPreferences prefs;
    /**
     * One editor is reused for every write; each block puts both keys before applying or
     * committing.
     */
    private SharedPreferences.Editor prefsEditor;
    private CheckBoxPreference touchPref;
    private CheckBoxPreference starsPref;
    private ListPreference sparksPref;
	
	
	@Override
	public void onBackPressed()
	{		
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource (R.xml.pref);
		setContentView(R.layout.preference_main);
		AdView adView = (AdView) findViewById(R.id.adView);
	
		adRequest = new com.google.android.gms.ads.AdRequest.Builder()
		.b(getString(R.string.test_device)).a();
		adView.loadAd(adRequest);
		
        // && binds tighter than ||, so the two pairs are tested separately. The interstitial is
        // used on a first visit, when no ad has been shown and the cooldown is false, or once the
        // 60 s timer has finished after at least one ad. Between an ad and the end of the timer,
        // nothing happens here.
        if(!MainActivity.adCooldownOver && MainActivity.adShownCount == 0 || MainActivity.adCooldownOver && MainActivity.adShownCount > 0)
        {
        	
        	// interstitialAd is static; it is null before MainActivity.onCreate and after its onDestroy.
        	if(MainActivity.interstitialAd != null && MainActivity.interstitialAd.a())
            {        		
                MainActivity.interstitialAd.b();
            }
        }

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener (this);
		prefsEditor= prefs.edit();
		sparksPref = (ListPreference) findPreference("sparks");
		touchPref = (CheckBoxPreference) findPreference("touch");
		starsPref = (CheckBoxPreference) findPreference("stars");
		// Reads the stored value with the same "1" default used for the dialog.
		updateParticleSummary (prefs.getString ("sparks", "1"));

        // The stored touch flag, true when absent, decides both checkboxes on opening, and stars
        // is written as its opposite, so the two leave this block opposite.
        if (prefs.getBoolean("touch", true))
        {
            SunsetClock.touchEnabled = true;
            prefsEditor.putBoolean("touch", true);
            prefsEditor.putBoolean("stars", false);
			prefsEditor.apply();
            touchPref.setChecked(true);
            starsPref.setChecked(false);
        }
		else
		{
            SunsetClock.touchEnabled = false;
            prefsEditor.putBoolean("touch", false);
            prefsEditor.putBoolean("stars", true);
			prefsEditor.apply();
            touchPref.setChecked(false);
            starsPref.setChecked(true);
		}
		setupAppLinks();
	}
	/**
	 * Each key from app1 to app5 must exist in R.xml.pref as a MyImagePreference, or the cast or
	 * field write fails. A click opens the matching store page and reports the click as handled.
	 */
	private void setupAppLinks() {

		MyImagePreference appPref;
		appPref = (MyImagePreference) findPreference("app1");
		appPref.imageResId = R.mipmap.flowers_3d_touch_project_icon;
		appPref.description = "3D Flowers Touch Wallpaper";
		appPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
	    		Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.flowers_3d_live_wallpaper");
				 Intent appdetail = new Intent(Intent.ACTION_VIEW);
				   appdetail.setData(applink);
				   startActivity(appdetail);
				return true;
			}
		});
		
		appPref = (MyImagePreference) findPreference("app2");
		appPref.imageResId = R.mipmap.edit_photo_project_icon;
		appPref.description = "Edit Photo";
		appPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
	    		Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.edit_photo");
				 Intent appdetail = new Intent(Intent.ACTION_VIEW);
				   appdetail.setData(applink);
				   startActivity(appdetail);
				return true;
			}
		});
		
		appPref = (MyImagePreference) findPreference("app3");
		appPref.imageResId = R.mipmap.background_changer_photos_project_icon;
		appPref.description = "Background Changer For Photos";
		appPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
	    		Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.background_changer_photos");
				 Intent appdetail = new Intent(Intent.ACTION_VIEW);
				   appdetail.setData(applink);
				   startActivity(appdetail);
				return true;
			}
		});
		
		appPref = (MyImagePreference) findPreference("app4");
		appPref.imageResId = R.mipmap.love_photos_live_wallpaper_project_icon;
		appPref.description = "Love Photos Live Wallpaper";
		appPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
	    		Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.love_photos_live_wallpaper");
				 Intent appdetail = new Intent(Intent.ACTION_VIEW);
				   appdetail.setData(applink);
				   startActivity(appdetail);
				return true;
			}
		});
		
		appPref = (MyImagePreference) findPreference("app5");
		appPref.imageResId = R.mipmap.add_photo_in_hoardings_icon;
		appPref.description = "Add Photo In Hoardings";
		appPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

	    		Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photo_hoardings_wallpaper");
				 Intent appdetail = new Intent(Intent.ACTION_VIEW);
				   appdetail.setData(applink);
				   startActivity(appdetail);
				return true;
			}
		});

	}
	
	@Override
	protected void onDestroy()
	{
		// Removes the same listener that onCreate registered on the default preferences.
		PreferenceManager.getDefaultSharedPreferences(this)
		.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 	
	{			
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();

	}
	
	/**
	 * Runs for every changed key. A touch change first sets stars to its opposite with commit;
	 * then, for any key, the stored stars value decides the final pair. For example, checking
	 * stars makes touch false, and checking touch writes stars false, so the final block sets
	 * touch true.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		if(key.equals("sparks"))
			updateParticleSummary (sparksPref.getValue ());
		else if(key.equals("touch"))
        {
            if (prefs.getBoolean("touch", true))
            {
                SunsetClock.touchEnabled = true;
                prefsEditor.putBoolean("touch", true);
                prefsEditor.putBoolean("stars", false);
				prefsEditor.commit();
                touchPref.setChecked(true);
                starsPref.setChecked(false);
            }
			else
			{
                SunsetClock.touchEnabled = false;
                prefsEditor.putBoolean("touch", false);
                prefsEditor.putBoolean("stars", true);
				prefsEditor.commit();
                touchPref.setChecked(false);
                starsPref.setChecked(true);
			}
        }
        
        if(prefs.getBoolean("stars", false))
        {
            SunsetClock.touchEnabled = false;
            prefsEditor.putBoolean("touch", false);
            prefsEditor.putBoolean("stars", true);
			prefsEditor.apply();
            touchPref.setChecked(false);
            starsPref.setChecked(true);		
        }
		else
		{
            SunsetClock.touchEnabled = true;
            prefsEditor.putBoolean("touch", true);
            prefsEditor.putBoolean("stars", false);
			prefsEditor.apply();
            touchPref.setChecked(true);
            starsPref.setChecked(false);		
		}
	}
	
	/**
	 * Stored values "0" to "3" map to particle1 through particle4. Any other string shows
	 * particle5, and a null value would throw in the string switch.
	 */
	private void updateParticleSummary (String currentValue)
	{
		String appendString ="";
		switch (currentValue)
		{
		case "0":
			appendString = getString (R.string.particle1);
			break;
		case "1":
			appendString = getString (R.string.particle2);
			break;
		case "2":
			appendString = getString (R.string.particle3);
			break;
		case "3":
			appendString = getString (R.string.particle4);
			break;
		default:
			appendString = getString (R.string.particle5);
			break;
		}
		sparksPref.setSummary (
				getString (R.string.particle_summary) + ":  " + appendString);
	}
}
