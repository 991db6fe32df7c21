/*
 * Runs the main screen: a toolbar, two tabs (all videos and favourites) in a ViewPager, a banner
 * ad, and an interstitial shown on back. At creation the favourites are read from a JSON file on
 * external storage and reversed so the newest comes first. The list and its adapter are published
 * through static fields so VideoPlayerActivity can edit them while this screen exists. Each
 * removal through the adapter rewrites the whole file in oldest-first order. Pressing back shows a
 * loaded interstitial and asks for exit confirmation after it closes, or asks at once when no ad
 * is ready.
 */
package com.lorrarix.chickenrecipes;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarix.chickenrecipes.adapter.FavouriteAdapter;
import com.lorrarix.chickenrecipes.fragment.AllVideosFragment;
import com.lorrarix.chickenrecipes.fragment.FavouriteFragment;
import com.lorrarix.chickenrecipes.model.Video;
import com.lorrarix.chickenrecipes.util.Requirements;
import com.lorrarix.chickenrecipes.util.ShareHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Home extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AdView adView;

    /**
     * VideoPlayerActivity adds and removes entries here and then notifies favouriteAdapter. It
     * stays null until this activity's onCreate runs in the process. The order is newest first,
     * the reverse of the file.
     */
    public static List<Video> favourites;
//    adapter:
    public static FavouriteAdapter favouriteAdapter;

    /**
     * Loaded once by setupInterstitial at the end of onCreate; showInterstitial checks it for null
     * and for a finished load before showing it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Kept so the tab listener reaches the same fragment instances the pager shows, because
     * getItem returns them from its list.
     */
    private TabsPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        // When an ad is shown, the exit dialog is deferred to its onAdClosed callback; this branch
        // only runs when no ad is ready, so it asks at once.
        if (!showInterstitial()) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog);
            // The dialog can't be cancelled by back or by an outside touch, so only its buttons
            // close it: No dismisses it and Yes finishes the activity.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tvNo = dialog.findViewById(R.id.dialog_no);
            TextView tvYes = dialog.findViewById(R.id.dialog_yes);

            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setupToolbar();

        tabLayout = findViewById(R.id.home_tabLayout);
        viewPager = findViewById(R.id.home_viewPager);

        // The removal listener below captures this Gson and list type, so saving writes the same
        // element type that loading reads.
        final Gson gson = new Gson();
        final Type listType = new TypeToken<ArrayList<Video>>() {
        }.getType();

        // Starts empty so the adapter still gets a list when the file is missing or empty; any
        // exception while loading is printed and ignored.
        favourites = new ArrayList<>();

        try {

            // saveFavourites, loadFavourites and VideoPlayerActivity use the same fixed path; a
            // zero-length file means no favourites.
            final File file = new File("/sdcard/chicken_recipes_app_fav.txt");

            if (file.exists() && file.length() != 0) {
                favourites = gson.fromJson(loadFavourites(), listType);

                // VideoPlayerActivity appends new favourites, so the file is oldest first;
                // reversing shows the newest first. Example: file [A, B, C] gives the list [C, B,
                // A].
                Collections.reverse(favourites);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        favouriteAdapter = new FavouriteAdapter(this, favourites, new FavouriteAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(int position) {
                // position indexes the newest-first list. Example: list [C, B, A], removing
                // position 0 leaves [B, A], which is written back as [A, B].
                favourites.remove(position);
                if (favourites.size() > 0) {
                    // The file keeps the oldest first, the reverse of this list.
                    final List<Video> oldestFirst = new ArrayList<>(favourites);
                    Collections.reverse(oldestFirst);
                    saveFavourites(gson.toJson(oldestFirst, listType));
                }else{
                    // The loaders skip zero-length files, so an empty file, not an empty JSON
                    // array, is what they read as no favourites.
                    saveFavourites("");
                    Toast.makeText(Home.this, "No Favourites", Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches so the list view shows the removal.
                favouriteAdapter.notifyDataSetChanged();
            }
        });

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

        // Only losing the All tab (position 0) does anything: its fragment's handleTabChange is
        // called. Other tab changes are ignored.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                final int position = tab.getPosition();

                switch (position){
                    case 0:
                        ((AllVideosFragment)pagerAdapter.getItem(0)).handleTabChange();
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // ad
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_id));
        // The banner is loaded once here; onPause, onResume and onDestroy below pass the activity
        // lifecycle on to it.
        adView = findViewById(R.id.adHome);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setupInterstitial();

    }

    /**
     * Tab order matters: the tab listener casts index 0 to AllVideosFragment, and setupTabs
     * expects exactly these two pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new AllVideosFragment(), "All");
        pagerAdapter.addFragment(new FavouriteFragment(), "Favourites");
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Replaces the whole file with stringFav by deleting, recreating and writing it. Returns false
     * after printing the error if any step throws IOException. Callers pass either a JSON array or
     * an empty string.
     */
    private boolean saveFavourites(String stringFav){
        try {

            final File file = new File("/sdcard/chicken_recipes_app_fav.txt");
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            final FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            final BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(stringFav);

            writer.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns the file's lines joined without line breaks, or null when the file is missing or
     * reading throws IOException. The result feeds straight into Gson.fromJson in onCreate.
     */
    private String loadFavourites() {

        try{
            StringBuilder customTextJSONBuilder = new StringBuilder();

            final File file = new File("/sdcard/chicken_recipes_app_fav.txt");

            if (!file.exists()) {
                return null;
            }

            final BufferedReader br = new BufferedReader(new FileReader("/sdcard/chicken_recipes_app_fav.txt"));
            String line;

            while ((line = br.readLine()) != null) {
                customTextJSONBuilder.append(line);
            }
            br.close();

            return customTextJSONBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Must run after tabLayout.setupWithViewPager, which creates the tabs; getTabAt(0) and
     * getTabAt(1) depend on the two pages added in setupViewPager.
     */
    private void setupTabs(){
        TextView allText = (TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        allText.setText("All");
        allText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_category_white, 0, 0);
        tabLayout.getTabAt(0).setCustomView(allText);

        TextView favText = (TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        favText.setText("Favourites");
        favText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_heart_white, 0, 0);
        tabLayout.getTabAt(1).setCustomView(favText);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.app_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both items still fall through to the superclass call, so its result is returned whether
        // or not an item matched.
        if (item.getItemId() == R.id.action_share_app){

            ShareHelper.share(Home.this, "https://play.google.com/store/apps/details?id=com.example.chickenrecipes");
        } else if (item.getItemId() == R.id.action_cool_app){

            ShareHelper.openLink(Home.this, "http://www.moreapps.example/more-app.html");
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupInterstitial(){

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial));
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Returns true when an ad was ready and shown, which tells onBackPressed to wait. The exit
     * dialog, the same as in onBackPressed, is then built in onAdClosed. Returns false when no ad
     * has finished loading.
     */
    private boolean showInterstitial(){
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    final Dialog dialog = new Dialog(Home.this);
                    dialog.setContentView(R.layout.dialog);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tvNo = dialog.findViewById(R.id.dialog_no);
                    TextView tvYes = dialog.findViewById(R.id.dialog_yes);

                    tvNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    tvYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    dialog.show();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fragments and titles sit in two parallel lists filled by addFragment, so index i of each
     * belongs to the same page. getItem returns the stored instance instead of creating a new one.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(adView!=null)
            adView.resume();

        // This check runs on every resume, including returns from other screens, not only at
        // startup.
        if(!Requirements.areMet(this)){
            Requirements.resolve(this);
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy and paused before super.onPause, but
        // resumed only after super.onResume.
        if(adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView != null)
            adView.pause();
        super.onPause();
    }
}
