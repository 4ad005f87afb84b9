/*
 * Robolectric tests, with native graphics, for saving from the bike editor, the share screen and
 * the My Album grid. setUp grants write permission so Save goes ahead, and fixes the app folder
 * under external storage. savedPicture writes small JPEGs into it, the way a save would. The tests
 * check that Save writes a JPEG there and opens the share screen. They check that sharing sends a
 * FileProvider content URI to WhatsApp or a chooser, and that a missing Hike app brings a toast.
 * The album shows only real pictures, opens one full size, and goes back home with CLEAR_TOP.
 */
package com.pelbevia.bikephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevia.bikephotoeditor.Activity.BikeActivity;
import com.pelbevia.bikephotoeditor.Activity.MyCreation;
import com.pelbevia.bikephotoeditor.Activity.ShareActivity;
import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.MainApps.StartAppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bike editor and its save, the share screen and My Album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareAlbumTest {
    /**
     * The folder named after the app, under external storage, where BikeActivity writes.
     */
    private File folder;

    @Before
    public void setUp() {
        // BikeActivity saves only when storage permission is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        folder = new File(Environment.getExternalStorageDirectory(), "Bike Photo Editor");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved picture in the app's folder, as the bike editor leaves it. */
    private File savedPicture(String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // One coloured pixel per column along a wrapping diagonal, e.g. x 100 goes to row 10. This
        // keeps the image from being a single flat colour.
        for (int x = 0; x < 120; x++) {
            picture.setPixel(x, x % 90, Color.rgb(x * 2, 90, 200 - x));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void saveWritesAJpegIntoTheAppFolderAndOpensTheShareScreen() {
        Bitmap cutOut = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.GREEN);
        // BikeActivity shows the image held in sharedBitmap.
        NetworkUtils.sharedBitmap = cutOut;
        BikeActivity activity = Robolectric.setupActivity(BikeActivity.class);
        idle();

        activity.findViewById(R.id.save).performClick();
        // Save records the written file's path in NetworkUtils.imagePath, which the share screen
        // reads.
        File saved = new File(NetworkUtils.imagePath);
        assertEquals(folder, saved.getParentFile());
        // Over 1024 bytes shows a real picture was written, not an empty file.
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 1024);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareScreenShowsThePictureAndSendsItToTheChosenApp() throws IOException {
        NetworkUtils.imagePath = savedPicture("Bike_1.jpg").getPath();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installs a package named com.whatsapp so its share target exists; no Hike package is
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);

        assertNotNull(((ImageView) activity.findViewById(R.id.finalimg)).getDrawable());
        assertEquals(NetworkUtils.imagePath, ((TextView) activity.findViewById(R.id.tvFinalImagePath)).getText().toString());
        activity.findViewById(R.id.finalimg).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(((ImageView) preview.findViewById(R.id.iv_image)).getDrawable());

        // The FileProvider URI for the file, under the app's authority and the external_files
        // root. The space in the folder name becomes %20.
        Uri expected = Uri.parse("content://com.pelbevia.bikephotoeditor.fileProvider/external_files/Bike%20Photo%20Editor/Bike_1.jpg");
        activity.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(expected, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.iv_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(expected, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.iv_Hike).performClick();
        // With no Hike package, the button only shows a toast.
        assertEquals("Hike doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeMenuOpensMyAlbumAndUpClosesTheShareScreen() throws IOException {
        NetworkUtils.imagePath = savedPicture("Bike_2.jpg").getPath();
        ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);

        // The home menu item opens My Album, and the up button finishes the share screen.
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        assertEquals(MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myAlbumListsSavedPicturesOpensOneAndGoesBackHome() throws IOException {
        File picture = savedPicture("Bike_3.jpg");
        // A JPEG saved under a .txt name, and an empty .jpg next to it.
        savedPicture("notes.txt");
        new FileOutputStream(new File(folder, "tiny.jpg")).close();
        MyCreation activity = Robolectric.setupActivity(MyCreation.class);
        idle();

        GridView grid = activity.findViewById(R.id.lv_my_creation);
        // Only Bike_3.jpg is listed: the .txt name and the empty .jpg are both left out.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(picture.getPath(), grid.getAdapter().getItem(0));
        // Tapping the first cell opens a dialog showing that picture.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());

        // Back goes to the home screen with CLEAR_TOP and finishes the album.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartAppActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
