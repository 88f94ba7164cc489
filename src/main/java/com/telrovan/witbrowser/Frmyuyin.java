/*
 * Shows the activity_frmyuyin layout when created and has no other state, listeners or behavior.
 */
package com.telrovan.witbrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Frmyuyin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmyuyin);
    }
}
