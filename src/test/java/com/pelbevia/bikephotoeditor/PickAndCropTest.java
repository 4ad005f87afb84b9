/*
 * Robolectric tests, with native graphics, for picking a photo from the home screen and for the
 * free crop screen. The Start tap shows a progress dialog and asks for read permission with code
 * 101. Once reading is granted, it opens the image picker with code 100 and passes the picked URI
 * to the cropper. openCropper feeds the cropper a red and blue PNG registered under a content URI.
 * trace sends touch events through the window at the crop area's offset, so coordinates are in
 * crop-area pixels. The tests cover cutting a traced shape, Done before lifting the finger, a
 * picture that can't be opened, Done without a trace, rotate, reset and the hint.
 */
package com.pelbevia.bikephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevia.bikephotoeditor.Activity.BikeActivity;
import com.pelbevia.bikephotoeditor.Activity.FreeCropActivity;
import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.MainApps.StartAppActivity;
import com.pelbevia.bikephotoeditor.View.CropView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start: picking a photo, and the free crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {
    /**
     * The picked content URI; openCropper registers PNG bytes under it for the content resolver.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensThePickerOnceReadingIsAllowedAndThePickOpensTheCropper() {
        StartAppActivity home = Robolectric.setupActivity(StartAppActivity.class);
        home.findViewById(R.id.start).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // Idling closes the loading dialog and runs the permission check.
        idle();
        assertFalse(loading.isShowing());
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        // Drains every intent started for a result and checks none was the picker, since reading
        // wasn't yet allowed.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, asked.intent.getAction());
        }

        shadowOf(home.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        home.findViewById(R.id.start).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // Delivering RESULT_OK with the picked URI starts the cropper, which gets that URI as a
        // string under "uri_img".
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(PICKED.toString(), crop.getStringExtra("uri_img"));
    }

    /** Opens the crop screen on a 200x150 picture: red on its left half, blue on its right. */
    private FreeCropActivity openCropper() {
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        // Clipping to x 100 to 199 makes the second fill blue on the right half only.
        canvas.clipRect(100, 0, 200, 150);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(PICKED, new ByteArrayInputStream(png.toByteArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class).putExtra("uri_img", PICKED.toString());
        // Setup runs the whole life cycle, and idling lets the cropper finish loading the picture
        // into its crop area.
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Traces a rectangle with the finger, in the crop area's own pixels, through the window. */
    private static void trace(Activity activity, int left, int top, int right, int bottom) {
        trace(activity, true, new int[][]{{left, top}, {right, top}, {right, bottom}, {left, bottom}});
    }

    private static void trace(Activity activity, boolean lift, int[][] path) {
        int[] origin = new int[2];
        // The crop area's offset in the window, added to each point so the traced coordinates land
        // in crop-area pixels.
        activity.findViewById(R.id.crop_it).getLocationInWindow(origin);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            // The first point is DOWN, and the last is UP only when lift is set; the rest are
            // MOVE. Without a lift the trace stays open.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : lift && i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step 1 ms per point.
            MotionEvent event = MotionEvent.obtain(time, time + i, action, origin[0] + path[i][0], origin[1] + path[i][1], 0);
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it is dispatched.
            event.recycle();
        }
    }

    /** Well inside the shape the picture stays, but for the edge's soft blur. */
    private static void assertKept(int colour, int pixel) {
        // Alpha over 200, and red and blue within 8 of the expected colour, leave room for the
        // blurred edge.
        assertTrue(Color.alpha(pixel) > 200);
        assertEquals(Color.red(colour), Color.red(pixel), 8);
        assertEquals(Color.blue(colour), Color.blue(pixel), 8);
    }

    @Test
    public void aTracedShapeIsCutOutAndHandedToTheBikeEditor() {
        FreeCropActivity activity = openCropper();
        ViewGroup.LayoutParams cropArea = activity.findViewById(R.id.crop_it).getLayoutParams();
        // The 200x150 picture is shown at 321x239, and the trace uses these crop-area pixels.
        assertEquals(321, cropArea.width);
        assertEquals(239, cropArea.height);

        trace(activity, 60, 60, 260, 200);
        // The first point is the DOWN at (60, 60) and the fourth is the UP at (60, 200).
        assertEquals(60, CropView.points.get(0).x);
        assertEquals(200, CropView.points.get(3).y);

        activity.findViewById(R.id.done).performClick();
        assertNotNull(((ImageView) activity.findViewById(R.id.our_image)).getDrawable());
        // 100 ms lets the delayed handoff run before sharedBitmap is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap cut = NetworkUtils.sharedBitmap;
        // In crop pixels the colour boundary lies near x 160 (100 picture pixels at about 1.6
        // each). So x 110 is red, x 210 is blue, and both are inside the rectangle.
        assertKept(Color.RED, cut.getPixel(110, 130));
        assertKept(Color.BLUE, cut.getPixel(210, 130));
        // Corners outside the traced rectangle are fully transparent.
        assertEquals(0, Color.alpha(cut.getPixel(315, 5)));
        assertEquals(0, Color.alpha(cut.getPixel(5, 235)));
        assertEquals(BikeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneBeforeTheFingerLiftsSavesWhatThePreviewKeeps() {
        FreeCropActivity activity = openCropper();
        // A three-point path that never lifts, so the CropView is not closed when Done is tapped.
        trace(activity, false, new int[][]{{250, 45}, {300, 140}, {250, 235}});
        activity.findViewById(R.id.done).performClick();
        // The preview's bitmap is taken at once, before the handoff runs.
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.our_image)).getDrawable()).getBitmap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The shown preview and the bitmap handed to the bike editor must agree, both keeping red
        // at (150, 85).
        for (Bitmap cut : new Bitmap[]{preview, NetworkUtils.sharedBitmap}) {
            assertKept(Color.RED, cut.getPixel(150, 85));
        }
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheCropperWithAMessage() {
        // A file URI with nothing behind it, so the picture can't be decoded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCropActivity.class).putExtra("uri_img", "file:///sdcard/deleted.png");
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        // The cropper closes itself during setup and shows a toast.
        assertTrue(activity.isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWithoutATraceAsksToCrop() {
        FreeCropActivity activity = openCropper();
        // With no trace, Done only shows a snackbar and starts nothing.
        activity.findViewById(R.id.done).performClick();

        TextView message = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rotateTurnsThePictureResetClearsTheTraceAndTheHintHidesOnTap() {
        FreeCropActivity activity = openCropper();
        trace(activity, 60, 60, 260, 200);
        activity.findViewById(R.id.reset).performClick();
        // Reset empties the shared point list.
        assertEquals(0, CropView.points.size());

        activity.findViewById(R.id.rotate).performClick();
        // Rotate replaces the crop view instead of adding one, so the area still has exactly one
        // child.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.crop_it)).getChildCount());
        ViewGroup.LayoutParams cropArea = activity.findViewById(R.id.crop_it).getLayoutParams();
        assertEquals(239, cropArea.width);
        // Rotating swaps the area's sides, from 321x239 to 239x321.
        assertEquals(321, cropArea.height);

        activity.findViewById(R.id.closeView).performClick();
        // Tapping the hint hides it.
        assertEquals(View.GONE, activity.findViewById(R.id.closeView).getVisibility());
    }
}
