/*
 * Runs doInBackground on a new thread between two callbacks: execute calls onPreExecute on the
 * caller's thread first, and run then posts onPostExecute to the activity's UI thread.
 */
package app.task;

import android.app.Activity;

/**
 * 간단한 백그라운드 작업 처리를 위한 Abstract 클래스
 * @param <T1> 입력값 형
 * @param <T2> 리턴값 형
 */
public abstract class BackgroundTask<T1, T2> implements Runnable {

    public Activity activity;
    public T1 input;
    public T2 result;

    public final void execute(Activity activity, T1 param) {
        this.activity = activity;
        this.input = param;
        this.onPreExecute();
        new Thread(this).start();
    }

    public abstract void onPreExecute();
    public abstract T2 doInBackground(T1 param);
    public abstract void onPostExecute(T2 result);

    @Override
    public void run() {
        this.result = this.doInBackground(this.input);
        // With a null activity the value stays in result, but onPostExecute never runs.
        if (activity != null)
            activity.runOnUiThread(() -> onPostExecute(result));
    }
}
