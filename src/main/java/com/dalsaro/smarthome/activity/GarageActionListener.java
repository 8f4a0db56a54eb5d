/*
 * Handles the garage screen's two buttons by the index given at construction: 0 toggles the door
 * through ControlGarageActivity.toggleDoor, and 1 opens WifiDeviceDetailsActivity with the current
 * channel id. Opening details throws if no channel update has arrived yet, and any other index
 * throws a NullPointerException.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.view.View;

public final class GarageActionListener implements View.OnClickListener {
    public final int which;
    public final Object activity;

    public GarageActionListener(int i, Object obj) {
        this.which = i;
        this.activity = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.which;
        if (i == 0) {
            ControlGarageActivity.toggleDoor((ControlGarageActivity) this.activity);
        } else if (i == 1) {
            Intent intent = new Intent((ControlGarageActivity) this.activity, WifiDeviceDetailsActivity.class);
            intent.putExtra("channelId", ControlGarageActivity.access$getCurChannel$p((ControlGarageActivity) this.activity).getId());
            ((ControlGarageActivity) this.activity).startActivity(intent);
        } else {
            throw null;
        }
    }
}
