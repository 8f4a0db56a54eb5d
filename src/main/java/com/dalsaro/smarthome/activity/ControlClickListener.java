/*
 * Handles clicks on PlayRemoteActivity's controls, choosing the action by the integer mode given
 * at construction: mode 0 closes the activity, mode 1 toggles playback, and any other mode does
 * nothing. The target is held as Object and cast to PlayRemoteActivity in each branch.
 */
package com.dalsaro.smarthome.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalsaro.smarthome.R;

import unnamed.ResourceIds;

public final class ControlClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch(this.mode) {
            case 0: {
                ((PlayRemoteActivity)this.target).finish();
                return;
            }
            case 1: {
                // The icon shows what the next click does. While playing, a click shows the play
                // icon and sends stop; otherwise it shows pause and sends start. isPlaying is
                // flipped afterwards, so each click reverses the last one.
                if (((PlayRemoteActivity)this.target).isPlaying) {
                    ((AppCompatImageView)((PlayRemoteActivity)this.target).findCachedViewById(ResourceIds.imvPlay))
                            .setImageResource(R.drawable.ic_play);
                    ((PlayRemoteActivity)this.target).stopPlayback();
                } else {
                    ((AppCompatImageView)((PlayRemoteActivity)this.target)
                            .findCachedViewById(ResourceIds.imvPlay)).setImageResource(R.drawable.ic_pause);
                    ((PlayRemoteActivity)this.target).startPlayback();
                }

                ((PlayRemoteActivity)this.target).isPlaying = !((PlayRemoteActivity)this.target)
                        .isPlaying;
                return;
            }
            default: {
            }
        }
    }

    public ControlClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
