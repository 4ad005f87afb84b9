package com.pelbevia.bikephotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the working bitmap at its own size and records the shape the user traces on it. The view
 * is laid out at the bitmap's size, so the traced points are in bitmap pixels.
 */
public class CropView extends View {
    /**
     * The trace of the newest CropView, read by FreeCropActivity to cut the shape out.
     */
    public static List<Point> points = new ArrayList<>();

    private final Bitmap bitmap;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean closed = false;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // The list is static and shared, so building a view drops the previous view's trace. Only
        // one trace exists at a time.
        points.clear();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setColor(Color.WHITE);
        // Dashes are 10 px on and 20 px off.
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    /**
     * True once a traced shape was closed by lifting the finger.
     */
    public boolean hasSelection() {
        return closed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn unscaled at the origin. Touch points match bitmap pixels only while
        // the view is the bitmap's size.
        canvas.drawBitmap(bitmap, 0, 0, null);
        Path path = new Path();
        // The first point starts the path and the rest extend it. An empty list draws nothing.
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are cut to whole pixels.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new trace.
                points.clear();
                // hasSelection turns false as soon as a new trace begins.
                closed = false;
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                // Ends the trace where it began, so the outline and the cut shape are closed.
                points.add(new Point(points.get(0)));
                closed = true;
                break;
            // Other actions, such as cancel, leave the trace and its closed state as they were and
            // skip the redraw.
            default:
                return false;
        }
        invalidate();
        // Returning true on the down event is what makes the move and up events come to this view.
        return true;
    }
}
