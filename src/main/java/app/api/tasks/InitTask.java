/*
 * Sends a VoInit to the init-list address and, when a response arrives, binds it into a new VoInit
 * with JsonBinder, hands both objects to AppUtils.copyFields and reports the request object
 * through ToastNotifier.showVoMessage. A null response shows the generic error string instead.
 * doInBackground must run before onPostExecute because it sets init.
 */
package app.api.tasks;

import android.content.Context;

import app.api.parse.JsonBinder;
import app.task.BackgroundTask;
import app.task.JsonHttpClient;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoInit;

import org.json.JSONObject;

public class InitTask extends BackgroundTask {
	public Context context;
	public ToastNotifier listener;
	public VoInit init;

	public InitTask(Context context, ToastNotifier listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	public Object doInBackground(Object value) {
		// Kept so onPostExecute can pass it to AppUtils.copyFields with the parsed response.
		init = (VoInit)value;
		String param = init.toString();

		JsonHttpClient jsonHttpClient = new JsonHttpClient();
		return jsonHttpClient.postJson("https://mobile.tvapp.example/app/getInitList", param);
	}

	@Override
	public void onPreExecute(){}

	@Override
	public void onPostExecute(Object value) {
		JSONObject jsonObj = (JSONObject)value;

		// Without a listener the response is dropped and no parsing happens.
		if(this.listener==null){ return; }

		if(jsonObj==null) {
			this.listener.showMessage(this.context.getString(R.string.MSG_ERROR_OCCURRED));
		} else {
			JsonBinder<VoInit> jsonBinder = new JsonBinder<VoInit>();
			VoInit vo = jsonBinder.fromJson(jsonObj, VoInit.class);

			AppUtils.copyFields(init, vo);

			listener.showVoMessage(init);
		}
	}
}
