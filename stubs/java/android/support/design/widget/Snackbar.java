/*
 * Stand-in for the Android design support library's Snackbar (not served by Maven Central): a
 * short message bar added at the bottom of the screen's content frame, removed after its duration.
 */
package android.support.design.widget;

import android.graphics.Color;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final ViewGroup parent;
    private final TextView view;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        view = new TextView(parent.getContext());
        view.setId(R.id.snackbar_text);
        view.setText(text);
        view.setBackgroundColor(Color.DKGRAY);
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Shows on the screen's content frame that holds the given view.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        View content = view.getRootView().findViewById(android.R.id.content);
        return new Snackbar((ViewGroup) content, text);
    }

    public View getView() {
        return view;
    }

    /**
     * Shows for LENGTH_SHORT, the only length this app uses.
     */
    public void show() {
        // This is always removed after 1500 ms, whatever duration make got, unlike Snackbar, which
        // honours LENGTH_LONG and LENGTH_INDEFINITE.
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, 1500);
    }
}
