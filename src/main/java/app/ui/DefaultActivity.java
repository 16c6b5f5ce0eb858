/*
 * An activity that adds nothing to AppCompatActivity; onCreate only calls the parent.
 */
package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DefaultActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle main) {
        super.onCreate(main);
    }
}
