/*
 * Stand-in for the Android support library's GridLayoutManager (not served by Maven Central):
 * holds the span count and orientation that the RecyclerView stand-in lays its items out by.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    public static final int HORIZONTAL = 0;

    final int spanCount;
    final int orientation;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }
}
