package com.pelbevia.bikephotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.MainApps.PermissionUtils;
import com.pelbevia.bikephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BikeActivity extends AppCompatActivity {

    /**
     * This class places the cut-out on a bike picture and saves the result in the app's folder,
     * the one MyCreation lists.
     */
    private RelativeLayout bikeFrame;

    /**
     * Draws the frame as it is shown into a JPEG in the app's folder, then opens the share screen
     * on it.
     */
    private void saveImage() {
        // The bitmap is as large as the laid-out frame, so saving needs layout to have run. A
        // width or height of 0 makes createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(bikeFrame.getWidth(), bikeFrame.getHeight(), Bitmap.Config.ARGB_8888);
        bikeFrame.draw(new Canvas(picture));
        // The folder name comes from app_name. Renaming that string moves where pictures are saved
        // and where the album looks.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/");
        // The result is ignored. If the folder cannot be made, opening the stream fails and the
        // toast shows.
        folder.mkdirs();
        // Names differ only by save time in milliseconds.
        File file = new File(folder, "Bike_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is set only after the stream closed without error. On failure the path from the
        // last save stays.
        NetworkUtils.imagePath = file.getPath();
        startActivity(new Intent(this, ShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The cut-out shown next comes from the shared bitmap the crop screen left.
        bikeFrame = (RelativeLayout) findViewById(R.id.bike_frame);
        ((ImageView) findViewById(R.id.bike_cutout)).setImageBitmap(NetworkUtils.sharedBitmap);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission it is requested, and the user taps Save again.
                if (PermissionUtils.hasStoragePermission(BikeActivity.this)) {
                    saveImage();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like Back. The super call still runs afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
