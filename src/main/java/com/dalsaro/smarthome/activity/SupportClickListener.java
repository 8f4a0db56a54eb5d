/*
 * Click handler for the two support entries: index 0 and index 1 each open a different fixed
 * address through SupportActivity.openUrl, and any other index fails at throw null.
 */
package com.dalsaro.smarthome.activity;

import android.view.View;

public final class SupportClickListener implements View.OnClickListener {
    public final int index;
    public final Object activity;

    /**
     * The object must be a SupportActivity; the cast happens at click time.
     */
    public SupportClickListener(int i, Object obj) {
        this.index = i;
        this.activity = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        if (i == 0) {
            SupportActivity.openUrl((SupportActivity) this.activity, "https://fb.com/example-support-page");
        } else if (i == 1) {
            SupportActivity.openUrl((SupportActivity) this.activity, "http://ticket.support.example");
        } else {
            throw null;
        }
    }
}
