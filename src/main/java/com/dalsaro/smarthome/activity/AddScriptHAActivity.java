/*
 * Shows only the add-script layout; no toolbar, views or result are set up here.
 */
package com.dalsaro.smarthome.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.dalsaro.smarthome.R;

public final class AddScriptHAActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_script_ha);
    }
}
