/*
 * Handles incoming push data messages and token refreshes. A message is kept only when its
 * division matches whether a user is saved. A kept message is stored locally, its receipt is
 * reported to the server, and it is shown as a system notification unless the user's block window
 * is active. showNotification can download an optional picture and builds a notification whose tap
 * opens IntroActivity with the "message" extra set. onNewToken saves the token on non-old devices
 * and always sends a device update.
 */
package kr.zalrolio.mobile.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.config.AppConstants;
import app.api.tasks.DeviceUpdateTask;
import app.api.tasks.FcmStatusTask;
import app.task.BackgroundTask;
import app.task.UserPrefs;

import lib.shared.app.common.base.util.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoDevice;
import kr.zalrolio.mobile.api.Vo.VoMessage;
import kr.zalrolio.mobile.ui.activity.IntroActivity;

import org.json.JSONObject;

public class FCMService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Context context = getApplicationContext();
		UserPrefs authStore = new UserPrefs(context);

		// Any Throwable from reading, storing, reporting or showing is caught and dropped. A
		// failure therefore ends handling of this one message and nothing else.
		try {
			// Only the data payload is read. title, body and image are null when their keys are
			// absent, and a null image skips the picture download.
			Map<String, String> data = remoteMessage.getData();

			String title = data.get("title");
			String body = data.get("body");
			String image = data.get("image");

			VoMessage push = new VoMessage(data);

			// A message is for the no-saved-user state (AppConstants.DIVISION_GUEST) or the
			// saved-user state (DIVISION_MEMBER). Any other value is neither stored nor shown.
			boolean match = (!authStore.hasSavedUser() && AppConstants.DIVISION_GUEST == push.divisions)
			|| (authStore.hasSavedUser() && AppConstants.DIVISION_MEMBER == push.divisions);

			if (match) {
				// The entry is keyed by send_id, so a later push with the same send_id overwrites
				// the stored one. commit() writes synchronously before the receipt report starts.
				context.getSharedPreferences("message", Context.MODE_PRIVATE).edit()
				.putString(push.send_id, push.toString()).commit();

				// The receipt report carries only device id, send_id and recptn_yn "Y", and its
				// callback is null. It is sent before the block check, so a suppressed
				// notification is still reported as received.
				BackgroundTask<VoMessage, JSONObject> task = new FcmStatusTask(getApplicationContext(), null);
				VoMessage input = new VoMessage();
				input.device_id = AppUtils.getDeviceId(getApplicationContext());
				input.send_id = push.send_id;
				input.recptn_yn = "Y";

				task.execute(null, input);

				// Suppressed only when blocking is enabled and AppUtils.isNowBetween accepts the
				// saved from/to pair.
				if (authStore.prefs.getBoolean("noti_block", false) &&
				AppUtils.isNowBetween(authStore.getNotiBlockFrom(), authStore.getNotiBlockTo())) {
					// 알림이 차단 된 경우
				} else {
					showNotification(title, body, image);
				}
			}
		} catch(Throwable e) {}
	}

	@Override
	public void onNewToken(String push_id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The token is kept locally only when AppUtils.isOldDevice() is false. The device update is
		// sent either way.
		if (!AppUtils.isOldDevice()) {
			prefs.edit().putString("fcm_token", push_id).commit();
		}

		VoDevice input = new VoDevice();
		// device_id is read directly from Settings.Secure.ANDROID_ID here, while the receipt
		// report in onMessageReceived takes it from AppUtils.getDeviceId.
		input.device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		input.push_id = push_id;

		// The service itself is passed as context, with no callback, so the server's reply is not
		// handled here.
		new DeviceUpdateTask(this, null).execute(null, input);
	}

	public final void showNotification(String title, String body, String imageUrl) {
		Bitmap bitmap = null;

		// The picture is fetched synchronously on the calling thread. Any failure leaves bitmap
		// null, and the notification then falls back to title and text only.
		if (!AppUtils.isEmpty(imageUrl)) {
			try {
				URL url = new URL(imageUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();

				// try-with-resources closes the stream, and finally disconnects even when decoding
				// throws. decodeStream returns null for data it cannot decode.
				try (InputStream is = conn.getInputStream()) {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					conn.disconnect();
				}
			} catch(Throwable e) {}
		}

		// The "message" extra lets IntroActivity skip its fade-out, or forward straight to a
		// running MainActivity.
		Intent intent = new Intent(this, IntroActivity.class);
		intent.putExtra("message", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26. Re-creating an existing channel id updates only its
		// name and description, so the sound, light and vibration settings below apply only when
		// the channel is first created.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "kr.zalrolio.mobile";
			String channelName = getString(R.string.LABEL_APP_NAME);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

			AudioAttributes audioAttributes = new AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.build();

			channel.enableLights(true);
			channel.enableVibration(true);
			channel.setBypassDnd(false);
			channel.setShowBadge(false);
			channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
		}

		// This must be the same channel id as above. On API 26 and later the channel's settings
		// govern sound and vibration, and the builder's defaults and sound apply only on earlier
		// versions.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "kr.zalrolio.mobile");
		notificationBuilder.setSmallIcon(R.drawable.ic_notification);
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		notificationBuilder.setContentText(body);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setSound(defaultUri);
		notificationBuilder.setContentIntent(contentIntent);

		// Without a bitmap the notification stays plain. It is then posted with the current time
		// in whole seconds as its id, so two notifications posted within the same second share an
		// id and the later one replaces the earlier.
		if (bitmap != null) {
			NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
			pictureStyle.bigPicture(bitmap);
			notificationBuilder.setStyle(pictureStyle);
		}

		// 알림띄우기
		notificationManager.notify((int)(System.currentTimeMillis() / 1000), notificationBuilder.build());
	}
}
