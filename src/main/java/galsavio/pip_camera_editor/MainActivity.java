/*
 * Hosts the main screen: a toolbar, a navigation drawer whose clicks arrive in onItemClick, and a
 * content area. Drawer position 0 creates a LaunchFragment and sets the title; the other listed
 * positions open web or store pages with ACTION_VIEW intents. onCreate also prepares an
 * interstitial ad and a 60-second timer in static fields, which PhotoSettings reads to decide on
 * the interstitial, and onDestroy clears them. Back closes the drawer state when FragmentDrawer
 * reports it open; otherwise it starts ExitActivity, and this activity finishes when that returns
 * RESULT_OK.
 */
package galsavio.pip_camera_editor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.t;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import galsavio.pip_camera_editor.activity.FragmentDrawer;
import galsavio.pip_camera_editor.activity.LaunchFragment;
import galsavio.pip_camera_editor.util.PermissionHelper;
import galsavio.pip_camera_editor.exitpage.ExitActivity;

public class MainActivity extends android.support.v7.a.f implements FragmentDrawer.ItemClickListener
{
    private com.google.android.gms.ads.AdRequest        adRequest;
    public static com.google.android.gms.ads.g interstitialAd;
    /**
     * With adShownCount, this forms the gate PhotoSettings checks: either no ad shown and the
     * cooldown false, or at least one ad shown and the timer finished.
     */
    public static CountDownTimer                       adTimer;
    public static int                                  adShownCount   = 0;
    public static boolean                              adCooldownOver = false;

    /**
     * Kept so permission results can be handed to it; only position 0 assigns it.
     */
    LaunchFragment                                     contentFragment = null;

    /**
     * getPackageInfo throws when the named package is absent, and any exception falls back to the
     * web page URL instead of the in-app link.
     */
    public static Intent facebookIntent(Context context)
    {
        Intent launchIntent;
        try
        {
            // check whether the Facebook app is installed
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "100000000000000"));
        } catch (Exception e)
        {
            // no Facebook app
            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/SampleStudio/100000000000000?sk=likes"));
        }
        return launchIntent;
    }

    /**
     * Position 4 and unknown positions do nothing. Positions 1-3 and 5-8 only start another
     * activity and leave the current fragment alone. Only position 0 creates a new LaunchFragment.
     */
    private void showSection(int position)
    {
        String title = getString(R.string.app_name);
        switch (position)
        {
            case 0:
                contentFragment = new LaunchFragment();
                break;

            case 1:
                Uri webpage = Uri.parse(getResources().getString(R.string.app_url));
                Intent weblaunch = new Intent(Intent.ACTION_VIEW);
                weblaunch.setData(webpage);
                startActivity(weblaunch);
                break;

            case 2:
                startActivity(MainActivity.facebookIntent(getApplicationContext()));
                break;

            case 3:
                Uri browserlink = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
                Intent developerPage = new Intent(Intent.ACTION_VIEW);
                developerPage.setData(browserlink);
                startActivity(developerPage);
                break;

            case 5:
                Uri applink = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photo_album_maker");
                Intent appdetail = new Intent(Intent.ACTION_VIEW);
                appdetail.setData(applink);
                startActivity(appdetail);
                break;

            case 6:
                Uri applink2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photo_hoardings_wallpaper");
                Intent appdetail2 = new Intent(Intent.ACTION_VIEW);
                appdetail2.setData(applink2);
                startActivity(appdetail2);
                break;
            case 7:
                Uri applink3 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.background_changer_photos");
                Intent appdetail3 = new Intent(Intent.ACTION_VIEW);
                appdetail3.setData(applink3);
                startActivity(appdetail3);
                break;
            case 8:
                Uri applink4 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.love_photos_live_wallpaper");
                Intent appdetail4 = new Intent(Intent.ACTION_VIEW);
                appdetail4.setData(applink4);
                startActivity(appdetail4);
                break;
            default:
                break;
        }
        // show the fragment and set the toolbar title
        if(contentFragment != null && position == 0)
        {
            t transaction = e().a();
            transaction.a(R.id.container_body, contentFragment);
            transaction.a();

           f().a(title);
        }

    }

    @Override
    public void onItemClick(View view, int position)
    {
        showSection(position);
    }

    /**
     * Request 40 is the ExitActivity started from onBackPressed; only RESULT_OK from it closes
     * this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40)
        {
            if (resultCode == RESULT_OK)
                finish();
        }
    }


    /**
     * The drawer state is static in FragmentDrawer, and the open flag is cleared here by hand.
     */
    @Override
    public void onBackPressed()
    {
        if (FragmentDrawer.drawerOpened)
        {
            FragmentDrawer.drawerLayout.i(FragmentDrawer.drawerContainer);
            FragmentDrawer.drawerOpened = false;
        } else
        {
            Intent exitIntent = new Intent(getApplicationContext(), ExitActivity.class);
            startActivityForResult(exitIntent, 40);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PermissionHelper.initialize(MainActivity.this, getString(R.string.app_name));
        setContentView(R.layout.activity_main_page);

        // Ticks every 50 ms for 60 s. Each tick holds adCooldownOver false and onFinish sets it
        // true, so the flag turns true only a full minute after the last start. The timer is
        // started only from the listener callback that increments adShownCount.
        adTimer = new CountDownTimer(60000, 50)
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
                adCooldownOver = false;
            }

            @Override
            public void onFinish()
            {
                adCooldownOver = true;
            }
        };

        adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .b(getString(R.string.test_device))
                .a();

        interstitialAd = new com.google.android.gms.ads.g(getApplicationContext());
        interstitialAd.a(getResources().getString(R.string.wall_id));
        interstitialAd.a(adRequest);
        interstitialAd.a(new com.google.android.gms.ads.a_2()
        {

            @Override
            public void a()
            {

            }

            // Rebuilds the request and passes it to the ad again, but only when
            // AdHelper.canLoadAds allows it.
            @Override
            public void a(int errorCode)
            {
                if (AdHelper.canLoadAds(MainActivity.this))
                {
                    adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                            .b(getString(R.string.test_device))
                            .a();
                    interstitialAd.a(adRequest);
                }
            }

            // Counts one more ad and restarts the timer, so onTick sets the cooldown flag back to
            // false. The next request is built only if AdHelper.canLoadAds allows it.
            @Override
            public void b()
            {
                adShownCount++;
                adTimer.start();
                if (AdHelper.canLoadAds(MainActivity.this))
                {
                    adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                            .b(getString(R.string.test_device))
                            .a();
                    interstitialAd.a(adRequest);
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        f().a(true);

        FragmentDrawer drawerFragment = (FragmentDrawer)
        		e().a(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
        		(DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        // Registering this activity routes drawer clicks through onItemClick to showSection.
        drawerFragment.setItemClickListener(this);
        // display LaunchFragment on initial activity load
        showSection(0);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main1, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Cancelled so onFinish cannot set the static flag after this activity is gone; the ad,
        // whose listener holds this activity, is released and the counters are reset for the next
        // instance.
        if (adTimer != null)
        {
            adTimer.cancel();
        }
        interstitialAd = null;
        adCooldownOver = false;
        adShownCount = 0;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Shares the share_text_prefix string followed by the app URL as plain text, with
            // share_title as the subject, through a chooser. The superclass result is still
            // returned.
            case R.id.share_app:
                String Message = getString(R.string.share_title);
                String MessagePart = getString(R.string.share_text_prefix);
                String Url = getString(R.string.app_url);
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("text/plain");
                msg.putExtra(android.content.Intent.EXTRA_SUBJECT, Message);
                msg.putExtra(android.content.Intent.EXTRA_TEXT, MessagePart + Url);
                startActivity(Intent.createChooser(msg, "Share App via"));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Results go only to contentFragment, and the superclass is not called; before position 0 has
     * run, they are dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (contentFragment != null)
        {
            contentFragment.a(requestCode, permissions, grantResults);
        }
    }

}
