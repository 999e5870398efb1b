package com.dradaria.h2oconverter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The about screen, opened over H2OConverterActivity by its info image; Done returns to it. */
public class splashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Finishing pops this screen, so the converter that opened it shows again; nothing new is
        // started.
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
