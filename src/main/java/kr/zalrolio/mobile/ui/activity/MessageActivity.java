/*
 * Builds a message inbox from the "message" SharedPreferences file, where each value is one
 * message stored as JSON, and shows it in a ListView through the inner adapter. onCreate keeps
 * only the messages that match the login state. It marks messages older than the previous visit as
 * read, then overwrites that visit time so they show as read next time. It then sorts the list,
 * flags the first message of each day and clears the notifications on screen. getView reads those
 * flags to place date headers and dividers. It copies each row's url and send id onto the row
 * holder, and the row click listener reads them back to report confirmation and then open or
 * return the URL.
 */
package kr.zalrolio.mobile.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConstants;
import app.api.tasks.FcmStatusTask;
import app.task.BackgroundTask;
import app.task.UserPrefs;
import app.ui.DefaultActivity;

import lib.shared.app.common.base.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoMessage;

import org.json.JSONObject;

/**
 * Lists the stored push messages for the current login state, grouped by day. Tapping a row
 * reports it as confirmed, then either passes its URL to AppUtils.openUrl or returns it to the
 * caller.
 */
public class MessageActivity extends DefaultActivity {
    public Context appContext;
    public ListView messageList;
    public MessageAdapter adapter;
    /**
     * Replaced as a whole at the end of onCreate; the adapter reads this field directly, so the
     * new list shows only after notifyDataSetChanged.
     */
    public List<VoMessage> messages;


    /**
     * Only the close view is registered with this listener, so any other id falls through with no
     * action.
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.MESSAGE_VW_CLOSE:
                finish();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        appContext = getApplicationContext();
        messages = new ArrayList<>();
        adapter = new MessageAdapter();
        messageList = findViewById(R.id.MESSAGE_LV_MESSAGES);
        messageList.setAdapter(adapter);

        findViewById(R.id.MESSAGE_VW_CLOSE).setOnClickListener(closeListener);

        // 받은 메세지 가져오기
        Map<String, ?> stored = appContext.getSharedPreferences("message", Context.MODE_PRIVATE).getAll();

        List<VoMessage> all = new ArrayList<>(stored.size());
        UserPrefs userPrefs = new UserPrefs(appContext);
        // Time of the previous visit, stored under "message" in the user prefs; it is 0 when never
        // set, which makes every message unread on a first visit.
        long checkedTime = userPrefs.prefs.getLong("message", 0);

        // Only messages whose divisions matches the login state are shown: DIVISION_MEMBER with a
        // saved user, DIVISION_GUEST without.
        int division = userPrefs.hasSavedUser() ? AppConstants.DIVISION_MEMBER : AppConstants.DIVISION_GUEST;
        for (Map.Entry<String, ?> e : stored.entrySet()) {
            // An entry that fails to parse or to build a VoMessage is skipped, so one bad entry
            // does not hide the rest.
            try {
                JSONObject o = new JSONObject(e.getValue().toString());
                VoMessage msg = new VoMessage(o);
                if (msg.divisions == division && !AppUtils.isEmpty(msg.title) && !AppUtils.isEmpty(msg.body)) {
                    // A message counts as read only if it arrived strictly before the previous
                    // visit: with checkedTime 1000, a message at 999 is read and one at 1000 is
                    // new.
                    msg.read = checkedTime > msg.time;
                    all.add(msg);
                }
            } catch (Throwable ignored) {}
        }

        // 조회 시간 갱신
        long loadedTime = System.currentTimeMillis();
        // Written after the loop so the read flags above compare against the previous visit, not
        // this one; commit writes synchronously before continuing.
        userPrefs.prefs.edit().putLong("message", loadedTime).commit();

        // 정렬 후 날짜별 첫 메세지 표시
        Collections.sort(all, VoMessage.comparator);
        // lastDay starts empty, so the first message in sorted order always gets the flag. With
        // days A, A, B in that order, the first and third messages are flagged and later shown
        // with a date header.
        String lastDay = "";
        for (VoMessage msg : all) {
            String day = AppUtils.formatTime(msg.time, "yyyy-MM-dd");
            if (!lastDay.equals(day)) {
                lastDay = day;
                msg.last_of_day = true;
            }
        }
        messages = all;

        // An empty result hides the list view entirely.
        findViewById(R.id.MESSAGE_LV_MESSAGES).setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);

        adapter.notifyDataSetChanged();

        // 표시된 알림 모두 제거
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationManager.cancelAll removes every notification this app has shown, not only
        // message ones.
        notificationManager.cancelAll();
    }

    public class MessageAdapter extends BaseAdapter {
        @Override
        public VoMessage getItem(int position) {
            // Returns null past the end instead of throwing; getView then skips binding for that
            // row.
            if (messages != null && messages.size() > position)
                return messages.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // stored as the view's tag, while a recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(appContext).inflate(R.layout.listview_message, null);
                holder.dateView = convertView.findViewById(R.id.MESSAGE_TV_DATE);
                holder.timeView = convertView.findViewById(R.id.MESSAGE_TV_TIME);
                holder.titleView = convertView.findViewById(R.id.MESSAGE_TV_TITLE);
                holder.bodyView = convertView.findViewById(R.id.MESSAGE_TV_MESSAGE);
                holder.newMarkView = convertView.findViewById(R.id.MESSAGE_VW_NEW);
                holder.readMarkView = convertView.findViewById(R.id.MESSAGE_VW_READ);
                holder.lineView = convertView.findViewById(R.id.MESSAGE_VW_LINE);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            VoMessage item = getItem(position);
            // url and sendId are set only when an item exists, so a recycled row bound to a null
            // item keeps the previous row's values.
            if (holder != null && item != null) {
                if (holder.dateView != null) {
                    String date = AppUtils.formatTime(item.time, "yyyy-MM-dd");
                    holder.dateView.setText(date == null ? "" : date);
                }
                if (holder.timeView != null) {
                    String time = AppUtils.formatTime(item.time, "HH:mm");
                    holder.timeView.setText(time == null ? "" : time);
                }
                if (holder.titleView != null) {
                    String title = item.title;
                    holder.titleView.setText(title == null ? "" : title);
                }
                if (holder.bodyView != null) {
                    String body = item.body;
                    holder.bodyView.setText(body == null ? "" : body);
                }
                if (holder.newMarkView != null)
                    holder.newMarkView.setVisibility(item.read ? View.INVISIBLE : View.VISIBLE);
                if (holder.readMarkView != null)
                    holder.readMarkView.setVisibility(item.read ? View.VISIBLE : View.INVISIBLE);
                // The date text shows only on the first row of a day, using the last_of_day flag
                // set in onCreate.
                if (holder.dateView != null)
                    holder.dateView.setVisibility(item.last_of_day ? View.VISIBLE : View.GONE);
                // The divider is hidden under a row whose next row starts a new day, so no line
                // sits right above a date header; the final row always keeps its line.
                if (holder.lineView != null)
                    holder.lineView.setVisibility(messages.size() > (position + 1) && messages.get(position + 1).last_of_day ? View.GONE : View.VISIBLE);

                holder.url = item.url;
                holder.sendId = item.send_id;
            }

            // The listener gets the holder back from the view's tag, which is why url and sendId
            // are copied onto the holder above.
            convertView.setOnClickListener(itemClickListener);

            return convertView;
        }

        public class ViewHolder {
            public TextView dateView, timeView, titleView, bodyView;
            public View newMarkView, readMarkView, lineView;
            public String url;
            public String sendId;
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder holder = (ViewHolder) v.getTag();

                // Confirmation and receipt are reported on every tap, before the URL check, so a
                // row with no URL is still reported as confirmed.
                BackgroundTask<VoMessage, JSONObject> task = new FcmStatusTask(getApplicationContext(), null);
                VoMessage msg = new VoMessage();
                msg.device_id = AppUtils.getDeviceId(getApplicationContext());
                msg.send_id = holder.sendId;
                msg.cnfirm_yn = "Y";
                msg.recptn_yn = "Y";
                task.execute(null, msg);

                // With no URL the screen stays open after the toast.
                if (AppUtils.isEmpty(holder.url)) {
                    Toast.makeText(appContext, R.string.MSG_NO_URL, Toast.LENGTH_SHORT).show();
                    return;
                }

                Uri uri = Uri.parse(holder.url);
                String ktvPopup = uri.getQueryParameter("ktvPopup");
                // If the query has ktvPopup=Y, the URL goes to AppUtils.openUrl. Otherwise it is
                // returned as the "url" extra with RESULT_OK. The screen closes in both cases.
                if ("Y".equals(ktvPopup)) {
                    AppUtils.openUrl(appContext, holder.url);
                } else {
                    Intent intent = new Intent().putExtra("url", holder.url);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        };
    }
}
