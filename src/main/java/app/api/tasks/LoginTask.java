/*
 * Logs in by POSTing user_id and user_pw from a VoArchiveUser as a URL-encoded form over
 * HttpURLConnection, then reads the body line by line and parses it as a JSONObject. Any failure
 * along the way, from connecting to parsing, yields null, and onPostExecute turns that into the
 * generic error toast. Otherwise the body is bound to a VoArchiveUser and passed with the stored
 * request user to AppUtils.copyFields, and the request user goes to showVoMessage.
 */
package app.api.tasks;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.config.AppConstants;
import app.api.parse.JsonBinder;
import app.task.BackgroundTask;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.VoArchiveUser;

import org.json.JSONObject;

public class LoginTask extends BackgroundTask {
	public Context context;
	public ToastNotifier listener;
	public VoArchiveUser archiveUser;

	public LoginTask(Context context, ToastNotifier listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public Object doInBackground(Object value) {
		this.archiveUser = (VoArchiveUser)value;

		ArrayList<Pair> params = new ArrayList<>();
		// A null user_id or user_pw makes toString below throw, which is caught like any other
		// failure, and the task returns null.
		params.add(new Pair("user_id", this.archiveUser.user_id));
		params.add(new Pair("user_pw", this.archiveUser.user_pw));

		StringBuilder responseStr = new StringBuilder();
		InputStream input = null;
		InputStreamReader reader = null;
		BufferedReader buffReader = null;

		try {
			URL url = new URL("https://archive.tvapp.example/app/loginApi");
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(AppConstants.TIMEOUT_MILLIS);
			conn.setReadTimeout(AppConstants.TIMEOUT_MILLIS);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; UTF-8");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.connect();

			if(!params.isEmpty()) {
				boolean addAmp = false;
				try (OutputStream out = conn.getOutputStream()) {
					for (Pair param : params) {
						// Example: user_id "a b" and user_pw "x&y" are written as
						// user_id=a+b&user_pw=x%26y, with the ampersand going before every pair
						// but the first.
						if (addAmp) { out.write("&".getBytes("UTF-8")); }
						out.write(URLEncoder.encode(param.first.toString(), "UTF-8").getBytes("UTF-8"));
						out.write("=".getBytes("UTF-8"));
						out.write(URLEncoder.encode(param.second.toString(), "UTF-8").getBytes("UTF-8"));
						addAmp = true;
					}
				}
			}

			// Any status other than 200 leaves responseStr empty, so the parse below fails and
			// null is returned.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = conn.getInputStream();
				reader = new InputStreamReader(input);
				buffReader = new BufferedReader(reader);
				String tmp;
				while ((tmp = buffReader.readLine()) != null) {
					responseStr.append(tmp + "\n");
				}
			}
		} catch (Throwable ignore){
		} finally {
			// Closed in reverse order of opening, each in its own try so one failing close does
			// not skip the rest.
			if(buffReader != null) try{buffReader.close();}catch(Throwable ignore){}
			if(reader != null) try{reader.close();}catch(Throwable ignore){}
			if(input != null) try{input.close();}catch(Throwable ignore){}
		}

		JSONObject jsonObject = null;
		try{ jsonObject = new JSONObject(responseStr.toString());}catch (Throwable ignore){}

		return jsonObject;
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
			JsonBinder<VoArchiveUser> jsonBinder = new JsonBinder<VoArchiveUser>();
			VoArchiveUser vo = jsonBinder.fromJson(jsonObj, VoArchiveUser.class);

			AppUtils.copyFields(this.archiveUser, vo);

			listener.showVoMessage(this.archiveUser);
		}
	}
}
