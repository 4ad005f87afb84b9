/*
 * Shows the image at NetworkUtils.imagePath with its path as text, and lets the user send it to
 * another app. Tapping the image opens it in a full-screen dialog. Each share icon checks that a
 * fixed package is installed and, if so, sends an ACTION_SEND intent through shareToApp with a
 * FileProvider content URI; the "more" icon opens the system chooser instead. A native banner ad
 * fills banner_ad_g once loaded. The menu's home item opens MyCreation.
 */
package com.pelbevia.bikephotoeditor.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This class shows the final saved image and can post it to Facebook, Instagram, WhatsApp and Hike.
     * You also can share it with other apps.
     * The image path is also shown as a text.
     */

    Intent shareIntent;
    TextView pathText;
    ImageView finalImage, whatsappIcon, facebookIcon, instagramIcon, hikeIcon, moreIcon;

    private void loadBannerAd() {

            // Loads the same banner placement as MyCreation; a failed load leaves the container
            // empty.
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
                    View adView = NativeBannerAdView.render(ShareActivity.this, bannerAd, NativeBannerAdView.Type.HEIGHT_120, attr);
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

    private void initViews() {

        finalImage = (ImageView) findViewById(R.id.finalimg);
        // NetworkUtils.imagePath must already be set and name a file path; Uri.parse throws on
        // null.
        finalImage.setImageURI(Uri.parse(NetworkUtils.imagePath));
        finalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewDialog();
            }
        });
        pathText = (TextView) findViewById(R.id.tvFinalImagePath);
        pathText.setText(NetworkUtils.imagePath);


        whatsappIcon = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon has its own listener rather than the activity's onClick.
                shareToWhatsapp(ShareActivity.this, NetworkUtils.imagePath);
            }
        });

        facebookIcon = (ImageView) findViewById(R.id.iv_facebook);
        facebookIcon.setOnClickListener(this);
        instagramIcon = (ImageView) findViewById(R.id.iv_instragram);
        instagramIcon.setOnClickListener(this);
        hikeIcon = (ImageView) findViewById(R.id.iv_Hike);
        hikeIcon.setOnClickListener(this);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(this);
    }

    private void showPreviewDialog() {
        final Dialog full = new Dialog(this, android.R.style.Theme_Translucent);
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

        File preViewImageFile = new File(NetworkUtils.imagePath);


        imageView.setImageURI(Uri.fromFile(preViewImageFile));
        full.show();
    }

    /**
     * Sends the image as image/jpeg to one app, or to a chooser when packageName is null. The
     * authority must match a FileProvider declared with the app id plus ".fileProvider", and the
     * file must lie under one of its configured paths, or getUriForFile throws
     * IllegalArgumentException, which is not caught here. The read-permission flag lets the
     * receiving app open the content URI. A missing target activity is only logged.
     */
    public void shareToApp(Context context, String path, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", new File(path));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (packageName != null) {
                intent.setPackage(packageName);
                context.startActivity(intent);


            } else {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_using)));
            }

        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }

    /**
     * These wrappers share only when their fixed package is installed and return whether they did.
     * Only shareToHike tells the user when its app is missing; the others return false silently.
     */
    public boolean shareToInstagram(Context context, String path) {
        if (isAppInstalled(context, "com.instagram.android")) {
            shareToApp(context, path, "com.instagram.android");
            return true;
        }
        return false;
    }

    public boolean shareToFacebook(Context context, String path) {
        if (isAppInstalled(context, "com.facebook.katana")) {
            shareToApp(context, path, "com.facebook.katana");
            return true;
        }
        return false;
    }

    public boolean shareToHike(Context context, String path) {
        if (isAppInstalled(context, "com.bsb.hike")) {
            shareToApp(context, path, "com.bsb.hike");
            return true;
        }
        Toast.makeText(this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
        return false;
    }


    public boolean shareToWhatsapp(Context context, String path) {
        if (isAppInstalled(context, "com.whatsapp")) {
            shareToApp(context, path, "com.whatsapp");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(NetworkUtils.imagePath)));

        // Each branch passes the same stored path. The "more" branch passes a null package, which
        // makes shareToApp open the chooser.
        switch (view.getId()) {
            case R.id.iv_facebook:
                shareToFacebook(this, NetworkUtils.imagePath);
                break;
            case R.id.iv_instragram:
                shareToInstagram(this, NetworkUtils.imagePath);
                break;
            case R.id.iv_Hike:
                shareToHike(this, NetworkUtils.imagePath);
                break;

            case R.id.iv_more:
                shareToApp(this, NetworkUtils.imagePath, null);


                break;
            case R.id.iv_whatsapp:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadBannerAd();

        initViews();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen. The menu's home item opens MyCreation, whose back
        // action then leads to StartAppActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.menu_home) {
            startActivity(new Intent(ShareActivity.this, MyCreation.class));
        }

        return super.onOptionsItemSelected(item);
    }
}
