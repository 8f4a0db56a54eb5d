/*
 * Shows a support screen with an up button and two text entries, each opening a fixed web address
 * in whatever app handles the view intent. onCreate gives tvSupport a SupportClickListener with
 * index 0 and tvError one with index 1. Each listener passes its own address to the static
 * openUrl, which starts the external app.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsaro.smarthome.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceIds;

public final class SupportActivity extends AppCompatActivity {

    public HashMap viewCache;

    /**
     * Static so SupportClickListener can call it with the activity it holds; Uri.parse does not
     * validate the string, and startActivity throws ActivityNotFoundException if no installed app
     * accepts the intent.
     */
    public static final void openUrl(SupportActivity supportActivity, String str) {
        // The action string is the value of Intent.ACTION_VIEW.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        supportActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setSupportActionBar((Toolbar) getViewById(ResourceIds.toolBar));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) getViewById(ResourceIds.tvSupport)).setOnClickListener(new SupportClickListener(0, this));
        ((TextView) getViewById(ResourceIds.tvError)).setOnClickListener(new SupportClickListener(1, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNull(menuItem);
        if (menuItem.getItemId() == android.R.id.home) {
            // Up only closes the screen; super still runs for every item.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Looks up a view by id, caching the result
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is cached too, so a missing view is searched for again on each
        // call.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
