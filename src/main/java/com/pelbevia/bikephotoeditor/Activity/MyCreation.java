/*
 * Shows every image found in a folder named after the app on external storage, as a grid, and
 * opens a tapped image in a full-screen dialog. loadImages fills the static imagePaths list,
 * walking the directory listing from its last entry to its first. ImageAdapter draws the grid from
 * that list. The same list and the static selectedPosition are read again when a cell is tapped. A
 * native banner ad is loaded into the banner_ad_g container once the ad library reports success.
 */
package com.pelbevia.bikephotoeditor.Activity;

import adapter.ImageAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbevia.bikephotoeditor.MainApps.StartAppActivity;
import com.pelbevia.bikephotoeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends AppCompatActivity {

    private GridView gridView;
    ImageAdapter adapter;
    /**
     * Index of the last tapped cell. Static, so it outlives this activity.
     */
    public static int selectedPosition=0;
    /**
     * Static, so it outlives the activity; onCreate clears it before each reload.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * This class shows the images saved in the app's folder.
     */

    private void loadImages(File f) {
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // added. Only files larger than 1024 bytes whose full path contains ".jpg", ".png" or
        // ".jpeg" are kept. The test is case-sensitive and matches anywhere in the path, so
        // "a.PNG" is left out.
        File[] files = f.listFiles();
        if (files != null)
            for (int i = (files.length - 1); i >= 0; i--) {
                String s = files[i].toString();
                File file = new File(s);
                if (file.length() > 1024) {
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        imagePaths.add(s);
                    }
                }
                System.out.println(s);
            }
    }

    private void loadBannerAd()
    {

            // The placement id comes from a string resource. When loading fails, onError does
            // nothing and the container stays empty.
            final NativeBannerAd bannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner));
            bannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {


                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Inflate Native Banner Ad into Container
                    NativeAdViewAttributes attr = new NativeAdViewAttributes().setBackgroundColor(Color.LTGRAY).setTitleTextColor(Color.WHITE).setButtonColor(Color.CYAN);
                    View adView = NativeBannerAdView.render(MyCreation.this, bannerAd, NativeBannerAdView.Type.HEIGHT_120, attr);
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.banner_ad_g);
                    adChoicesContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            bannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {

        // CLEAR_TOP returns to an existing StartAppActivity by finishing whatever lies above it in
        // the stack. finish also closes this screen.
        Intent intent = new Intent(getApplicationContext(), StartAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadBannerAd();


        gridView = (GridView) findViewById(R.id.lv_my_creation);
        adapter = new ImageAdapter(this, imagePaths);
        // The list is static, so without this clear, each visit would add the folder's files again
        // on top of the earlier ones.
        imagePaths.clear();
        loadImages(new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/"));

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.getItemId(position);
                selectedPosition = position;

                // Opens a dialog sized to the full display width and height, with no title bar,
                // that closes on an outside touch. It shows the path stored at the tapped
                // position.
                final Dialog full = new Dialog(MyCreation.this, android.R.style.Theme_Translucent);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double height = metrics.heightPixels;
                double width = metrics.widthPixels;
                full.requestWindowFeature(Window.FEATURE_NO_TITLE);
                full.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                full.setContentView(R.layout.activity_full_screen_view);
                full.getWindow().setLayout((int) (1.0 * width), (int) (1.0 * height));
                full.setCanceledOnTouchOutside(true);
                ImageView imageView = (ImageView) full.findViewById(R.id.iv_image);

                imageView.setImageURI(Uri.parse(imagePaths.get(selectedPosition)));
                full.show();

            }
        });
    }
}
