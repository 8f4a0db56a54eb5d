/*
 * Hosts an account screen: onCreate sets the layout and a toolbar with an up arrow, and each
 * onResume puts a new AccountFragment into the navigation container. After that, an
 * ActivityInitializer built from the application context decides through shouldRun whether
 * launchRestoreSession is started with this activity. The toolbar lookup uses the same id-keyed
 * view map the other activities keep, written inline here.
 */
package com.dalsaro.smarthome.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsaro.smarthome.R;

import java.util.HashMap;

import unnamed.AccountFragment;
import unnamed.ActivityInitializer;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlinx.coroutines.GlobalScope;
import unnamed.RestoreSessionKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceIds;

public final class AccountActivity extends AppCompatActivity {
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account);
        // Inline map lookup: create the map if needed, reuse a cached toolbar or find it and store
        // it under its id.
        int toolBarId = ResourceIds.toolBar;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View toolBar = (View) this.viewCache.get(toolBarId);
        if (toolBar == null) {
            toolBar = this.findViewById(toolBarId);
            this.viewCache.put(toolBarId, toolBar);
        }
        this.setSupportActionBar((Toolbar) toolBar);
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "supportFragmentManager.beginTransaction()");
        // This runs on every resume, so each return to the screen replaces the old fragment with a
        // fresh one; commit schedules the change rather than applying it at once.
        transaction.replace(R.id.flNavigationFragment, new AccountFragment(), null);
        transaction.commit();
        Context applicationContext = getApplicationContext();
        ActivityInitializer initializer = new ActivityInitializer(applicationContext);
        // The session restore is launched only when shouldRun reports true; otherwise resuming
        // just shows the fragment.
        if (initializer.shouldRun()) {
            RestoreSessionKt.launchRestoreSession(initializer, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // The up arrow finishes the screen; the item is still passed to the superclass afterwards.
        Boolean isHome = item.getItemId() == android.R.id.home;
        if (isHome) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
