/*
 * Runs the launch screen. It asks for storage permission, shows a native ad and fills a two-row
 * horizontal list of promoted apps. The start button leads through an interstitial ad to the
 * gallery picker and then to FreeCropActivity. The list lives in the static appList: AppLoadTask
 * fills it from the network, and when offline a Gson copy saved in default SharedPreferences is
 * shown instead. NetworkChangeReceiver, registered in loadApps and unregistered in onDestroy,
 * retries the load four seconds after connectivity returns unless a fetch has set appsLoaded.
 */
package com.pelbevia.bikephotoeditor.MainApps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbevia.bikephotoeditor.Activity.FreeCropActivity;
import com.pelbevia.bikephotoeditor.Activity.MyCreation;
import com.pelbevia.bikephotoeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartAppActivity extends Activity {
    /**
     * Static, so it outlives this Activity within the process; loadApps shows a non-empty list
     * again instead of refetching it.
     */
    public static ArrayList<AppInfo> appList = new ArrayList();
    /**
     * KEY_ROOT names the JSON array in the fetched feed; the other three keys name the string
     * fields read from each entry.
     */
    static String KEY_ICON = "app_icon";
    static String KEY_LINKS = "app_links";
    static String KEY_NAME = "app_name";
    static String KEY_ROOT = "bestframe";
    /**
     * Preference key under which saveApps writes the list and loadSavedApps reads it back.
     */
    public static String PREF_APP_LIST = "applistmain";
    BroadcastReceiver networkReceiver;
    private TextView myAlbumButton, rateButton, startButton;
    private Uri selectedImageUri;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    /**
     * exitPending stays true for two seconds after a first back press. appsLoaded becomes true
     * only when a fetch returns a feed, and that suppresses the delayed refresh.
     */
    boolean exitPending = false;
    boolean loadPending = false;
    boolean appsLoaded = false;


    public class NetworkChangeReceiver extends BroadcastReceiver {
        boolean firstEvent = true;

        /**
         * Delivered on the main thread for Wi-Fi state and connectivity changes.
         */
        public void onReceive(Context context, Intent intent) {
            Log.d("Network Available ", "Flag No 11");
            if (this.firstEvent) {
                this.firstEvent = false;
                StartAppActivity.this.loadPending = true;
                Log.d("Network Available ", "Flag No 22");
            }
            NetworkInfo wifiNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Either network type may be unsupported on the device, in which case its info is null
            if ((wifiNetInfo != null && wifiNetInfo.isAvailable()) || (mobNetInfo != null && mobNetInfo.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");
                // Needs a Wi-Fi or mobile network reporting available and an active network that
                // is connected or connecting. It schedules a refresh and clears appsLoaded now, so
                // the refresh four seconds later runs unless a feed arrives in between.
                if (StartAppActivity.this.isNetworkAvailable(context)) {
                    Log.d("Network Available ", "Flag No 2");
                    StartAppActivity.this.refreshAppsDelayed(context);
                    StartAppActivity.this.loadPending = false;
                    StartAppActivity.this.appsLoaded = false;
                }
            }
        }
    }

    /**
     * Returns null when nothing is saved under key, because Gson yields null for a null string;
     * loadApps checks for this before showing the cache.
     */
    public static ArrayList<AppInfo> loadSavedApps(Context context, String key) {
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(key, null), new TypeToken<ArrayList<AppInfo>>() {
        }.getType());
    }


    /*
     *
     * FACEBOOK AD NETWORK
     * start
     * */

    /**
     * Load Native Ad into the native ad container
     */
    private void loadNativeAd() {
        // Failures are ignored, leaving native_ad_container empty; on success a rendered template
        // view is appended to it.
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(Color.LTGRAY)
                        .setTitleTextColor(Color.WHITE)
                        .setButtonColor(Color.CYAN);

                View adView = NativeAdView.render(StartAppActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300, adViewAttributes);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }

        });
        // Request an ad
        nativeAd.loadAd();
    }

    /*
     *
     * FACEBOOK AD NETWORK
     * ...End
     * */


    private void openGallery() {
        // Request code 100 is the one onActivityResult matches before passing the picked image on
        // to cropping.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
    }

    /**
     * A non-empty static list from an earlier load is shown as it is. An empty one is fetched when
     * online, or replaced by the saved copy when offline; with no saved copy the grid gets no
     * adapter. The receiver registered at the end is paired with the unregister in onDestroy.
     */
    private void loadApps() {
        loadPending = true;
        setupRecycler();

        if (appList.size() == 0) {
            if (isNetworkAvailable(this)) {
                new AppLoadTask(NetworkUtils.APP_LIST_URL, this).execute(new String[0]);
            } else {
                appsLoaded = false;
                if (loadSavedApps(this, PREF_APP_LIST) != null) {
                    displayCachedAdapter(this);

                }
            }
        } else {
            displayAdapter(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        this.networkReceiver = new NetworkChangeReceiver();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkReceiver, intentFilter);
    }

    private void setupRecycler() {
        // Must run after setContentView, because the RecyclerView is looked up in the inflated
        // layout.
        this.recyclerView = (RecyclerView) findViewById(R.id.c_exgv_maindata);
        // Two rows laid out horizontally, so items scroll sideways.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));

    }

    /**
     * Binds the shared static list itself, replacing any earlier adapter.
     */
    void displayAdapter(Context con) {
        this.adapter = new AppListAdapter(con, appList);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * commit() writes synchronously, and the whole list is serialised on each call.
     */
    void saveApps(Context context, ArrayList<AppInfo> apps, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, new Gson().toJson(apps));
        editor.commit();
    }

    public boolean isNetworkAvailable(Context ctx) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Binds a freshly deserialised list and leaves the static appList empty, so a later delayed
     * refresh still fetches.
     */
    void displayCachedAdapter(Context con) {
        this.adapter = new AppListAdapter(con, loadSavedApps(this, PREF_APP_LIST));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Handler() binds to the calling thread's looper, here the main thread, and the check runs
     * after 4000 ms. An empty list starts a fetch; a filled one is only rebound.
     */
    public void refreshAppsDelayed(final Context context) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!StartAppActivity.this.appsLoaded) {
                    if (StartAppActivity.this.isNetworkAvailable(context)) {
                        try {
                            if (StartAppActivity.appList.size() == 0) {
                                new AppLoadTask(NetworkUtils.APP_LIST_URL, context).execute(new String[0]);
                            } else {
                                StartAppActivity.this.displayAdapter(context);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }, 4000);
    }

    /**
     * onPreExecute empties appList on the main thread, doInBackground fetches off it, and
     * onPostExecute passes the result to parseApps back on the main thread, where the list and
     * views may be changed.
     */
    private class AppLoadTask extends AsyncTask {
        Context context;
        JSONArray apps = new JSONArray();
        String url;

        AppLoadTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * Ignores params and fetches this.url; parseApps treats a null result as a failed fetch.
         */
        protected JSONObject fetchJson(String... params) {
            return new JsonFetcher().fetch(this.url);
        }

        protected void parseApps(JSONObject feed) {
            // A null feed skips parsing and leaves appsLoaded false, so a later delayed refresh
            // may fetch again.
            if (feed != null) {
                StartAppActivity.this.appsLoaded = true;
                // Another fetch may have filled the list since onPreExecute cleared it.
                StartAppActivity.appList.clear();
                try {
                    // Each entry needs all three string keys, and a missing key throws
                    // JSONException, which ends the loop. For example, if entry 3 of 5 lacks
                    // app_icon, entries 0 to 2 remain both in appList and in the saved copy,
                    // because saveApps runs after every add.
                    this.apps = feed.getJSONArray(StartAppActivity.KEY_ROOT);
                    int i = 0;
                    while (i < this.apps.length()) {
                        AppInfo appInfo = new AppInfo();
                        JSONObject entry = this.apps.getJSONObject(i);
                        String name = entry.getString(StartAppActivity.KEY_NAME);
                        String link = entry.getString(StartAppActivity.KEY_LINKS);
                        String icon = entry.getString(StartAppActivity.KEY_ICON);
                        appInfo.setName(name);
                        appInfo.setLink(link);
                        appInfo.setIcon(icon);
                        StartAppActivity.appList.add(appInfo);
                        StartAppActivity.this.saveApps(this.context, StartAppActivity.appList, StartAppActivity.PREF_APP_LIST);
                        i++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success and failure alike. scrollView is assigned in onCreate after this
            // task starts, but onPostExecute only runs after onCreate returns.
            StartAppActivity.this.displayAdapter(this.context);
            StartAppActivity.this.scrollView.scrollTo(0, 0);
        }

        protected Object doInBackground(Object[] params) {
            return fetchJson((String[]) params);
        }

        protected void onPostExecute(Object result) {
            parseApps((JSONObject) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the fetch; parseApps clears it again, because a
            // second fetch started meanwhile would otherwise append duplicates.
            StartAppActivity.appList.clear();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other results, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // The URI is passed to FreeCropActivity as a string under "uri_img".
            this.selectedImageUri = intent.getData();
            Intent cropIntent = new Intent(this, FreeCropActivity.class);
            cropIntent.putExtra("uri_img", this.selectedImageUri.toString());
            startActivity(cropIntent);
        }
    }

    /**
     * Two presses within two seconds exit. A press at 0 s sets the flag and shows the toast; a
     * press at 1.5 s exits, while one at 2.5 s finds the flag reset and starts over.
     */
    public void onBackPressed() {
        if (this.exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StartAppActivity.this.exitPending = false;
            }
        }, 2000);
    }

    /**
     * setContentView must come before every findViewById, including those in loadApps. The
     * permission check's result is unused; the call only starts a request or a rationale dialog.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launch);

        PermissionUtils.hasStoragePermission(StartAppActivity.this);
        loadNativeAd();
        loadApps();
        this.scrollView = (ScrollView) findViewById(R.id.scroll);
        this.startButton = (TextView) findViewById(R.id.start);
        // If the interstitial loads, it is shown and the gallery opens after it is dismissed; if
        // it fails, the gallery opens at once. Either way, the gallery opens only below API 23 or
        // with READ_EXTERNAL_STORAGE granted. Otherwise that permission is requested under code
        // 101 and the tap ends there.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ProgressDialog dialog = new ProgressDialog(StartAppActivity.this);
                dialog.setMessage("Ads Loading....");
                dialog.show();

                final InterstitialAd interstitialAd = new InterstitialAd(StartAppActivity.this, StartAppActivity.this.getResources().getString(R.string.fb_Interstitial));
                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            openGallery();
                        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        dialog.dismiss();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            openGallery();
                        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
                        }

                    }
                };

                interstitialAd.setAdListener(listener);
                interstitialAd.loadAd();

            }
        });
        this.myAlbumButton = (TextView) findViewById(R.id.my_album);
        this.myAlbumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StartAppActivity.this.startActivity(new Intent(StartAppActivity.this, MyCreation.class));
            }
        });
        this.rateButton = (TextView) findViewById(R.id.rate);
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flags open the store as a separate document task kept out of history.
                // Without a store app, ActivityNotFoundException is thrown and the web listing
                // opens instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + StartAppActivity.this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    StartAppActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    StartAppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + StartAppActivity.this.getPackageName())));
                }
            }
        });
    }

    protected void onDestroy() {
        // Balances the registerReceiver in loadApps; a receiver still registered after destruction
        // leaks the Activity.
        unregisterReceiver(this.networkReceiver);
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }
}
