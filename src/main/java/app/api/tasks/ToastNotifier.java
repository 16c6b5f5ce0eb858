/*
 * Shows short toasts on the stored Context, either for a plain message or for a Vo result whose
 * success flag is not "Y".
 */
package app.api.tasks;

import android.content.Context;
import android.widget.Toast;

import lib.shared.app.common.base.util.AppUtils;

import kr.zalrolio.mobile.api.Vo.Vo;

public class ToastNotifier {
	public Context context;

	public ToastNotifier(Context context){
		this.context = context;
	}

	public void showVoMessage(Vo result){
		// Only the exact string "Y" counts as success, so a null success shows a toast; an empty
		// msg falls back to a fixed error text.
		if(!"Y".equals(result.success)) {
			try {
				Toast.makeText(this.context, AppUtils.isEmpty(result.msg)?"오류가 발생했습니다.\n잠시 후 다시 시도해주십시오.":result.msg, Toast.LENGTH_SHORT).show();
			} catch (Throwable ignore) {
			}
		}
	}

	public void showMessage(String message){
		// An empty message shows nothing.
		if(!AppUtils.isEmpty(message)) {
			Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
