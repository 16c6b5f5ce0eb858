/*
 * Forwards every click, whatever view was clicked, to toggleNavigation on the MainActivity given
 * at construction.
 */
package app.ui;

import android.view.View;

import kr.zalrolio.mobile.ui.activity.MainActivity;

public class MainMenuClickListener implements View.OnClickListener {

    public final MainActivity activity;

    @Override
    public void onClick(View view) {
        activity.toggleNavigation();
    }

    public MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
