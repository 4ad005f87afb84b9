/*
 * Stand-in for the Android support library's GridLayoutManager (not served by Maven Central):
 * holds the span count that the RecyclerView stand-in lays its items out by (the RecyclerView
 * stand-in is horizontal only).
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    public static final int HORIZONTAL = 0;

    final int spanCount;

    /**
     * The orientation and reverseLayout arguments are ignored here.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = spanCount;
    }
}
