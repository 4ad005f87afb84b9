/*
 * Stand-in for the Android support library's AppCompatActivity (not served by Maven Central):
 * a framework Activity whose support action bar is the framework's own action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
