/*
 * Shows an about screen with a toolbar whose up arrow closes the activity, a version line built
 * from a string resource, and a website label that opens a fixed address through openUrl. Views
 * are looked up once through findCachedView and kept in a map keyed by resource id.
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

public final class AboutActivity extends AppCompatActivity {

    /**
     * Sends an ACTION_VIEW intent for the parsed address so the system picks the app that handles
     * it; startActivity throws if no app can.
     */
    public static final void openUrl(AboutActivity activity, String url) {
        Intent browseIntent = new Intent("android.intent.action.VIEW");
        browseIntent.setData(Uri.parse(url));
        activity.startActivity(browseIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) this.findCachedView(ResourceIds.toolBar));
        ActionBar actionBar = this.getSupportActionBar();
        // Throws if no action bar was installed, before the up arrow is enabled below.
        Intrinsics.checkNotNull(actionBar);

        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView tvVersion = (TextView) this.findCachedView(ResourceIds.tvVersion);
        tvVersion.setText(this.getString(R.string.version) + ' ' + "1.5.11");
        ((TextView) this.findCachedView(ResourceIds.tvWebsite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.openUrl(AboutActivity.this, "https://company.example");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // The home id is the up arrow enabled in onCreate; the activity finishes but the item
        // still goes to the superclass.
        Boolean isHome = item.getItemId() == android.R.id.home;
        if (isHome) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the map on first use, then returns the cached view or finds and stores it; an id
     * with no view caches null, so it is searched again on the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public HashMap viewCache;
}
