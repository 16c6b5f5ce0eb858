package a.e.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the compat notification builder. r carries the icon, defaults and flags that the
 * caller sets, f the content intent; a() builds a real Notification through Notification.Builder.
 */
public class l {
    public final Notification.Builder builder;
    public final Notification r = new Notification();
    public PendingIntent f;

    public l(Context context, String channelId) {
        this.builder = new Notification.Builder(context, channelId);
    }

    public l f(Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public l e(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public l d(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public l c(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public l g(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public l h(j style) {
        builder.setStyle(new Notification.BigPictureStyle().bigPicture(style.b));
        return this;
    }

    public Notification a() {
        builder.setSmallIcon(r.icon).setDefaults(r.defaults).setContentIntent(f);
        Notification notification = builder.build();
        notification.flags |= r.flags;
        return notification;
    }
}
