/*
 * Opens the private "push_type" preferences file, the same one UserPrefs clears whenever a user is
 * saved.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PushTypePrefs {

    public SharedPreferences prefs;

    public PushTypePrefs(Context context) {
        this.prefs = context.getSharedPreferences("push_type", Context.MODE_PRIVATE);
    }
}
