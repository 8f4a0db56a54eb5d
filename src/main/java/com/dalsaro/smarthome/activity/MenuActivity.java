/*
 * Shows the menu screen. onCreate installs the toolbar as an action bar with the up button
 * enabled, and gives each of three MenuGroupView groups a MenuItemClickListener, told apart by the
 * integers 0, 1 and 2. Each resume builds an ActivityInitializer on the application context and
 * launches a session restore when it reports enabled. The back key and the toolbar up button both
 * close the screen with the same fade and slide-out transition. Views are found through a
 * per-activity id cache.
 */
package com.dalsaro.smarthome.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.ui.menugroup.MenuGroupView;

import java.util.HashMap;

import unnamed.ActivityInitializer;
import unnamed.MenuItemClickListener;
import unnamed.RestoreSessionKt;
import unnamed.ResourceIds;

public final class MenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        new ActivityInitializer(this);
        setSupportActionBar((Toolbar) getCachedView(ResourceIds.toolBar));

        ActionBar actionBar = getSupportActionBar();
        //noinspection ConstantConditions
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((MenuGroupView) getCachedView(ResourceIds.mgHome)).setOnItemListener(new MenuItemClickListener(0, this));
        ((MenuGroupView) getCachedView(ResourceIds.mgOptions)).setOnItemListener(new MenuItemClickListener(1, this));

        ((MenuGroupView) getCachedView(ResourceIds.mgCloud)).setOnItemListener(new MenuItemClickListener(2, this));

    }

    @Override
    public void onResume() {
        super.onResume();

        Context applicationContext = this.getApplicationContext();
        ActivityInitializer initializer = new ActivityInitializer(applicationContext);
        if (initializer.isEnabled()) {
            RestoreSessionKt.launchRestoreSession(initializer, this);
        }
    }

    /**
     * overridePendingTransition is called right after finish so that the closing uses these
     * animations. The key event is still passed to the superclass, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left);
        }
        return super.onOptionsItemSelected(item);
    }

    public HashMap viewCache;

    /**
     * Looks each id up once with findViewById and keeps the view in viewCache. A null result is
     * stored but counts as a miss, so that id is searched again on the next call.
     */
    public View getCachedView(int id) {
        if (viewCache == null){
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

}
