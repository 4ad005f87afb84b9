/*
 * Lets the user trace a free-form outline over a picture and cut out either the traced region or
 * everything outside it. onCreate decodes the picture named by the "uri_img" extra into
 * NetworkUtils.sharedBitmap, scales a working copy to fit the screen and hands it to a CropView,
 * whose static point list holds the traced outline. Reset and Rotate rebuild the CropView. Done
 * turns a non-empty outline into a blurred mask, shows the masked preview, then stores a capture
 * in NetworkUtils.sharedBitmap and opens BikeActivity. Every step reads the same working bitmap
 * field, so a rotation changes what later crops draw.
 */
package com.pelbevia.bikephotoeditor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.R;
import com.pelbevia.bikephotoeditor.View.CropView;

import java.io.IOException;
import java.io.InputStream;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This class can help to crop any image.
     */
    private int screenHeight;
    private ProgressDialog progressDialog;
    private int screenWidth;
    /**
     * Working copy: the decoded picture after fit-to-screen scaling and any quarter turns.
     * setupCropView sizes the crop area from it, and both mask methods draw it at 0,0.
     */
    private Bitmap bitmap;
    private RelativeLayout closeViewLayout;
    private ImageView closeViewIcon;
    private ImageView showImage;
    private ImageView ourImage;
    private LinearLayout rotateLayout;
    private LinearLayout resetLayout, doneLayout;

    private RelativeLayout rootLayout;
    private TextView resetText, doneText, rotateText;
    private ImageView resetIcon, rotateIcon, doneIcon;

    private CropView cropView;
    private RelativeLayout cropLayout;
    private Uri imageUri;
    /**
     * Start as the decoded size and are stepped to the scaled size in onCreate; Rotate does not
     * update them.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Set to 90 on every Rotate press; earlier turns are carried by the bitmap itself, not by this
     * field.
     */
    int rotationAngle=0;



    /**
     * Returns a new bitmap turned about the origin; createBitmap sizes it to the rotated bounds,
     * so at 90 degrees a 1069x854 source comes back 854x1069. Filtering smooths the resampled
     * pixels.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Cuts the traced shape, or what lies outside it as in cropImage, out of the working bitmap
     * onto a canvas the size of the root view. The bitmap is drawn at 0,0, so the traced points
     * must be in bitmap pixels.
     */
    private Bitmap captureMaskedView(View rootView) {
        Bitmap screenshot = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);

        Paint paint = new Paint();
        // A normal blur of radius 40 spreads the path's alpha across its edge, so the cut-out
        // fades out gradually instead of ending on a hard line.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        // The points form an open polyline; with the paint's default fill style, drawPath fills it
        // as if the last point joined the first.
        for(int i=0;i<CropView.points.size();i++)
        {
            if (i == 0) {
                path.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
            } else {
                path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
            }
        }
        canvas.drawPath(path,paint);
        // The mode is set only after the path is drawn. As in cropImage, SRC_IN keeps bitmap pixels
        // only where the path already left alpha and SRC_OUT only where it left none; set earlier,
        // the path itself would be composited against an empty canvas.
        paint.setXfermode(new PorterDuffXfermode(cropView.hasSelection() ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bitmap, 0,0, paint);
        return screenshot;
    }

    private void initViews() {
        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetLayout = (LinearLayout) findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);
        doneLayout = (LinearLayout) findViewById(R.id.done);
        doneLayout.setOnClickListener(this);
        closeViewLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeViewLayout.setOnClickListener(this);
        closeViewIcon = (ImageView) findViewById(R.id.CloseView);


        showImage = (ImageView) findViewById(R.id.show);
        ourImage = (ImageView) findViewById(R.id.our_image);
        rotateLayout = (LinearLayout) findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        // Kept hidden until Done is pressed.
        rootLayout.setVisibility(View.INVISIBLE);

        resetText = (TextView) findViewById(R.id.tv_reset);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);
        doneText = (TextView) findViewById(R.id.tv_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);
        rotateText = (TextView) findViewById(R.id.tv_rotate);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);

        applyIconColors();
    }

    private void applyIconColors() {

        resetIcon.setColorFilter(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));
        rotateIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateText.setTextColor(getResources().getColor(R.color.white));
        doneIcon.setColorFilter(getResources().getColor(R.color.white));
        doneText.setTextColor(getResources().getColor(R.color.white));
    }

    private void saveImage() {

        // The capture runs 100 ms later on this main-thread handler, so the dialog can appear
        // before drawing blocks the thread. The runnable hands the capture to BikeActivity through
        // NetworkUtils.sharedBitmap, then clears the preview and replaces the CropView.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkUtils.sharedBitmap = captureMaskedView(rootLayout);
                startActivity(new Intent(FreeCropActivity.this, BikeActivity.class));
                ourImage.setImageBitmap(null);
                setupCropView();
                progressDialog.dismiss();
            }
        }, 100);

    }

    /**
     * Sizes the crop container to the working bitmap, so traced points line up with bitmap pixels,
     * then swaps in a new CropView built on that bitmap. Removing the old one first leaves a
     * single overlay in the container.
     */
    private void setupCropView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropLayout.removeView(cropView);
        cropView = new CropView(this, bitmap);
        cropLayout.addView(cropView);
    }

    /**
     * Builds the preview shown in ourImage. keepInside true keeps pixels under the traced shape
     * (SRC_IN); false keeps those outside it (SRC_OUT). The canvas has the screen's size with the
     * bitmap at its top-left corner, so any part beyond that size is cut off.
     */
    public void cropImage(boolean keepInside) {
        Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        Path path = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
            } else {
                path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
            }
        }
        System.out.println("points" + CropView.points.size());
        canvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        ourImage.setImageBitmap(result);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.closeView:
                closeViewLayout.setVisibility(View.GONE);
                break;

            // Drops the preview and rebuilds the CropView over the unchanged working bitmap.
            case R.id.reset:
                applyIconColors();
                resetIcon.setColorFilter(getResources().getColor(R.color.white));
                resetText.setTextColor(getResources().getColor(R.color.white));
                ourImage.setImageBitmap(null);
                setupCropView();
                break;

            case R.id.rotate:

                applyIconColors();
                rotateIcon.setColorFilter(getResources().getColor(R.color.white));
                rotateText.setTextColor(getResources().getColor(R.color.white));

                // Each press turns the working bitmap a further 90 degrees clockwise, because the
                // field is replaced by the rotated copy; setupCropView then resizes the crop area
                // to the swapped sides.
                rotationAngle = 90;
                bitmap = rotateBitmap(bitmap, rotationAngle);
                ourImage.setImageBitmap(null);
                setupCropView();

                break;

            case R.id.done:
                applyIconColors();
                doneIcon.setColorFilter(getResources().getColor(R.color.white));
                doneText.setTextColor(getResources().getColor(R.color.white));

                rootLayout.setVisibility(View.VISIBLE);
                // With no traced points there is nothing to mask, so only a hint is shown.
                if(cropView.points.size()==0)
                {
                    Snackbar bar = Snackbar.make(rootLayout,"Please Crop it", Snackbar.LENGTH_SHORT);
                    ((TextView) bar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    bar.show();

                }else
                {
                    // The same hasSelection result picks the mode here and in captureMaskedView,
                    // so preview and saved capture keep the same side of the outline.
                    boolean boolean_value = cropView.hasSelection();
                    System.out.println("boolean_value" + boolean_value);
                    cropImage(boolean_value);
                    saveImage();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The extra must hold a URI string; Uri.parse throws on null.
        imageUri = Uri.parse(getIntent().getStringExtra("uri_img"));


        // Cleared first, so a picture that cannot be read never leaves the last cut-out in its place.
        NetworkUtils.sharedBitmap = null;
        // try-with-resources closes the stream whether or not decoding works. An unreadable image
        // makes decodeStream return null rather than throw, and the null check below handles both
        // cases.
        try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
            NetworkUtils.sharedBitmap = BitmapFactory.decodeStream(imageStream);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        bitmap = NetworkUtils.sharedBitmap;
        if (bitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initViews();

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // Fit limits: one density step off the width and 60 density steps off the height. On a
        // 1080x1920 screen at density 3 they are 1077 and 1740.
        int maxWidth = screenWidth - (int) density;
        int maxHeight = screenHeight - (int) (density * 60);
        // Both sides below the limits: grow by a tenth per step, truncated to int by the compound
        // assignment, until width reaches limit minus 20 or height reaches its limit. A 500x400
        // picture on that screen steps 550x440, 605x484, ... 972x777 and stops at 1069x854, since
        // 1069 is not below 1057.
        if (imageWidth < maxWidth && imageHeight < maxHeight) {
            while (imageWidth < maxWidth - 20 && imageHeight < maxHeight) {
                imageWidth *= 1.1;
                imageHeight *= 1.1;
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        } else {
            // Otherwise shrink by a tenth per step until both sides fit. A 3000x2000 picture goes
            // 2700x1800, 2430x1620, ... 1160x773 and stops at 1044x695.
            while (imageWidth > maxWidth || imageHeight > maxHeight) {
                imageWidth *= 0.9;
                imageHeight *= 0.9;
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        }

        setupCropView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
