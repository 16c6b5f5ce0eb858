/*
 * Collects an id and password and runs a login request. At most one request is in flight at a
 * time, and touches are blocked until it answers. If the response succeeds and the user is saved,
 * every activity in the task is finished and IntroActivity starts again. On every outcome the form
 * is unblocked and the in-flight marker is cleared.
 */
package kr.zalrolio.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import app.api.tasks.LoginTask;
import app.api.tasks.ToastNotifier;
import app.task.UserPrefs;
import app.ui.DefaultActivity;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.R;
import kr.zalrolio.mobile.api.Vo.Vo;
import kr.zalrolio.mobile.api.Vo.VoArchiveUser;

public class LoginActivity extends DefaultActivity {
	public Context context;
	public EditText idInput;
	public EditText pwInput;

	/**
	 * loginTask is non-null while a request is in flight. Both callbacks reset it to null.
	 */
	public LoginTask loginTask;
	public VoArchiveUser user;

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
				case R.id.LOGIN_VW_CLOSE:
					finish();
					break;

				case R.id.LOGIN_BT_LOGIN:
					user = new VoArchiveUser();
					user.user_id = idInput.getText().toString();
					user.user_pw = pwInput.getText().toString();

					// The id is checked first, so with both fields empty only the id message shows
					// and the id field gets focus.
					if (AppUtils.isEmpty(user.user_id)) {
						Toast.makeText(context, R.string.MSG_INPUT_ID, Toast.LENGTH_SHORT)
						.show();
						idInput.requestFocus();
					} else if (AppUtils.isEmpty(user.user_pw)) {
						Toast.makeText(context, R.string.MSG_INPUT_PW, Toast.LENGTH_SHORT)
						.show();
						pwInput.requestFocus();
					} else synchronized(LoginActivity.this) {
						if (loginTask == null) {
							// The window ignores touches until a callback clears this flag.
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							loginTask = new LoginTask(context, loginCallback);
							loginTask.input = user;
							loginTask.activity = LoginActivity.this;
							new Thread(loginTask).start();
						}
					}
					break;
			}
		}
	};

	public ToastNotifier loginCallback = new ToastNotifier(LoginActivity.this) {
        @Override
        public void showVoMessage(Vo vo) {
            super.showVoMessage(vo);
            
            if ("Y".equals(vo.success)) {
                // The app restarts at IntroActivity only when saveUser reports success. A failed
                // save leaves the user on this form.
                if (new UserPrefs(LoginActivity.this).saveUser((VoArchiveUser) vo)) {
                    finishAffinity();
                    startActivity(new Intent(context, IntroActivity.class));
                }
            }

            // This runs for every response, including failures and failed saves, so the form
            // becomes usable again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loginTask = null;
        }

		@Override
		public void showMessage(String msg) {
			// Other messages, such as network errors, also unblock the form and allow a new
			// attempt.
			super.showMessage(msg);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			loginTask = null;
		}
	};

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);

		setContentView(R.layout.activity_login);

		context = getApplicationContext();

		idInput = findViewById(R.id.LOGIN_ET_ID);
		pwInput = findViewById(R.id.LOGIN_ET_PW);

		findViewById(R.id.LOGIN_VW_CLOSE).setOnClickListener(clickListener);
		findViewById(R.id.LOGIN_BT_LOGIN).setOnClickListener(clickListener);
	}
}
