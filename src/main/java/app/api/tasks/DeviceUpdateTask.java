/*
 * Posts the toString() text of the VoDevice passed to doInBackground to the device update address
 * through JsonHttpClient.postJson, keeping the device in a field. onPostExecute casts the result
 * to JSONObject and only checks it for null, so nothing is shown to the user either way.
 */
package app.api.tasks;

import android.content.Context;

import app.task.BackgroundTask;
import app.task.JsonHttpClient;

import kr.zalrolio.mobile.api.Vo.VoDevice;

import org.json.JSONObject;

public class DeviceUpdateTask extends BackgroundTask {
	public Context context;
	public VoDevice device;

	public DeviceUpdateTask(Context context, ToastNotifier listener){
		this.context = context;
	}

	@Override
	public Object doInBackground(Object value) {
		this.device = (VoDevice)value;
		String param = this.device.toString();

		JsonHttpClient jsonHttpClient = new JsonHttpClient();
		return jsonHttpClient.postJson("https://mobile.tvapp.example/app/udtDevice", param);
	}

	@Override
	public void onPreExecute(){}

	@Override
	public void onPostExecute(Object value) {
		JSONObject jsonObj = (JSONObject)value;

		if(jsonObj==null){ return; }
	}
}
