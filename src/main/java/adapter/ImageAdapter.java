/*
 * Backs a grid with one picture cell per entry of a list of path strings, in list order. getCount
 * and getItem read that list directly, and the item id is simply the position. getView reuses a
 * cell the grid hands back, or builds a new ImageView of fixed height that fills its column. Every
 * call then loads the picture for its position from the parsed path.
 */
package adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid cells for the saved pictures. It keeps the caller's list, so paths the caller adds later
 * are shown too.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> imagePaths;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so inserting a path ahead of another gives that later path a new
        // id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid passes back a cell this adapter made earlier, or null; only a new cell needs
        // its size and scale type set.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 120 density-independent pixels, e.g. 240 pixels tall at density 2.0.
            int size = (int) (120 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // This runs for reused cells too, so a recycled cell never keeps the picture of its
        // previous position.
        imageView.setImageURI(Uri.parse(imagePaths.get(position)));
        return imageView;
    }
}
