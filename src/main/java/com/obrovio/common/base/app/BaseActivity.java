/*
 * Base screen that, after the platform's onCreate, runs initView then initData, and calls
 * refreshData on every onResume; subclasses must supply initView, and the other two hooks are
 * empty by default.
 */
package com.obrovio.common.base.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract void initView();

    public void initData() {

    }

    public void refreshData() {

    }
}
