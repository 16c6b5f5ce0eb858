/*
 * Sends a VoState to the settings update address and handles the response the same way as the
 * other binding tasks. A null response shows the generic error string; otherwise the response is
 * bound to a new VoState and passed with the stored state to AppUtils.copyFields, and the stored
 * state goes to showVoMessage. A null listener makes onPostExecute do nothing.
 */
package app.api.tasks;

import android.content.Context;

import app.api.parse.JsonBinder;
import app.task.BackgroundTask;
import app.task.JsonHttpClient;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoState;

import org.json.JSONObject;

public class SettingsTask extends BackgroundTask {
	public Context context;
	public ToastNotifier listener;
	public VoState state;

	public SettingsTask(Context context, ToastNotifier listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	public Object doInBackground(Object value) {
		// Kept so onPostExecute can pass it to AppUtils.copyFields with the parsed response.
		this.state = (VoState)value;
		String param = this.state.toString();

		JsonHttpClient jsonHttpClient = new JsonHttpClient();
		return jsonHttpClient.postJson("https://mobile.tvapp.example/app/udtSettings", param);
	}

	@Override
	public void onPreExecute(){}

	@Override
	public void onPostExecute(Object value) {
		JSONObject jsonObj = (JSONObject)value;

		if(this.listener==null){ return; }

		if(jsonObj==null) {
			this.listener.showMessage(this.context.getString(R.string.MSG_ERROR_OCCURRED));
		} else {
			JsonBinder<VoState> jsonBinder = new JsonBinder<VoState>();
			// vo is null only if VoState has no public fields or cannot be constructed.
			VoState vo = jsonBinder.fromJson(jsonObj, VoState.class);

			AppUtils.copyFields(this.state, vo);

			listener.showVoMessage(this.state);
		}
	}
}
