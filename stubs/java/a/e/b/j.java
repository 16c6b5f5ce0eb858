package a.e.b;

import android.graphics.Bitmap;

/**
 * Stand-in for the compat big-picture notification style: b is the picture.
 */
public class j {
    public Bitmap b;
}
