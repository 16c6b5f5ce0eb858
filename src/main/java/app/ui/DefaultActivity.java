package app.ui;

import a.b.c.h;

import android.os.Bundle;

public class DefaultActivity extends h {
    @Override
    public void onCreate(Bundle main) {
        super.onCreate(main);
    }
}
