/*
 * Stand-in for the Android support library's RecyclerView (not served by Maven Central): a
 * horizontally scrolling framework GridLayout that creates and binds one holder per item when the
 * adapter is set, filling columns of the layout manager's span count. No recycling; only the
 * horizontal orientation, the one this app uses.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;

public class RecyclerView extends HorizontalScrollView {
    private final GridLayout grid;
    private GridLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        addView(grid);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Every item is bound once, when the adapter is set. Later adapter changes never show, unlike
     * RecyclerView, which rebinds on notify calls.
     */
    public void setAdapter(Adapter adapter) {
        grid.removeAllViews();
        grid.setOrientation(GridLayout.VERTICAL);
        grid.setRowCount(layoutManager.spanCount);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            grid.addView(holder.itemView);
        }
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getPosition() {
            return position;
        }
    }
}
