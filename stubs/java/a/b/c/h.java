package a.b.c;

import android.app.Activity;

/**
 * Stand-in for the compat activity that every screen extends: a plain android.app.Activity.
 */
public class h extends Activity {
}
