/*
 * Handles the fan screen's two buttons, picked by the index given at construction: 0 opens
 * WifiDeviceDetailsActivity with the current channel id, and 1 sends toggle with an empty data
 * map. Any other index throws a NullPointerException on click.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.view.View;

public final class FanActionListener implements View.OnClickListener {
    public final int which;
    public final Object activity;

    public FanActionListener(int i, Object obj) {
        this.which = i;
        this.activity = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.which;
        if (i == 0) {
            Intent intent = new Intent((ControlFanActivity) this.activity, WifiDeviceDetailsActivity.class);
            // Reading the channel throws UninitializedPropertyAccessException if no channel update
            // has arrived yet.
            intent.putExtra("channelId", ControlFanActivity.access$getCurChannel$p((ControlFanActivity) this.activity).getId());
            ((ControlFanActivity) this.activity).startActivity(intent);
        } else if (i == 1) {
            ControlFanActivity.sendCommand$default((ControlFanActivity) this.activity, "toggle", null, 2);
        } else {
            throw null;
        }
    }
}
