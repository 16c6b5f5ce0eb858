/*
 * Posts the toString() text of the VoMessage passed to doInBackground to the FCM status update
 * address through JsonHttpClient.postJson, keeping the message in a field. onPostExecute casts the
 * result to JSONObject and only checks it for null, so the user sees nothing whatever the outcome.
 */
package app.api.tasks;

import android.content.Context;

import app.task.BackgroundTask;
import app.task.JsonHttpClient;

import kr.zalrolio.mobile.api.Vo.VoMessage;

import org.json.JSONObject;

public class FcmStatusTask extends BackgroundTask {
	public Context context;
	public VoMessage message;

	public FcmStatusTask(Context context, ToastNotifier listener){
		this.context = context;
	}

	@Override
	public Object doInBackground(Object value) {
		this.message = (VoMessage)value;
		String param = this.message.toString();

		JsonHttpClient jsonHttpClient = new JsonHttpClient();
		return jsonHttpClient.postJson("https://mobile.tvapp.example/app/udtUserFcmStatus", param);
	}

	@Override
	public void onPreExecute(){}

	@Override
	public void onPostExecute(Object value) {
		JSONObject jsonObj = (JSONObject)value;

		if(jsonObj==null){ return; }
	}
}
