/*
 * Receives binder death notices and holds two callback classes that reach the bridge only through
 * weak references. Holding one of these callbacks therefore does not keep the bridge reachable.
 * Construction creates one weak callback and hands it to a new ControllerHolder.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class MediaControllerBridge implements IBinder.DeathRecipient {
    public MediaControllerStub controller;

    /**
     * Receives controller events through the Stub base; every handler reads the weak reference,
     * which yields null once the bridge has been collected.
     */
    public static class ControllerCallback extends MediaControllerStub.Stub {
        public final WeakReference<MediaControllerBridge> ownerRef;

        /**
         * Only a weak reference is kept, so this callback cannot extend the bridge's lifetime.
         */
        public ControllerCallback(MediaControllerBridge mediaControllerBridge) {
            this.ownerRef = new WeakReference<>(mediaControllerBridge);
        }

        @Override
        public void onExtrasChanged(Bundle bundle) {
            MediaControllerBridge mediaControllerBridge = this.ownerRef.get();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
            MediaControllerBridge mediaControllerBridge = this.ownerRef.get();
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> list) {
            MediaControllerBridge mediaControllerBridge = this.ownerRef.get();
        }

        @Override
        public void onQueueTitleChanged(CharSequence charSequence) {
            MediaControllerBridge mediaControllerBridge = this.ownerRef.get();
        }

        @Override
        public void onSessionDestroyed() {
            MediaControllerBridge mediaControllerBridge = this.ownerRef.get();
        }

        @Override
        public void onVolumeInfoChanged(ParcelableVolumeInfo parcelableVolumeInfo) {
            MediaControllerBridge mediaControllerBridge = this.ownerRef.get();
        }
    }

    /**
     * Callback given to the holder built in the constructor; like ControllerCallback it reaches
     * the bridge only through a weak reference.
     */
    public static class WeakCallbackStub implements MediaCallback {
        public final WeakReference<MediaControllerBridge> ownerRef;

        public WeakCallbackStub(MediaControllerBridge mediaControllerBridge) {
            this.ownerRef = new WeakReference<>(mediaControllerBridge);
        }
    }

    /**
     * Each new bridge gets its own WeakCallbackStub, wrapped in a fresh ControllerHolder.
     */
    public MediaControllerBridge() {
        WeakCallbackStub callback = new WeakCallbackStub(this);
        new ControllerHolder<>(callback);
    }

    /**
     * Invoked by the platform when the process hosting a binder this recipient was linked to dies.
     */
    @Override // android.os.IBinder.DeathRecipient
    public void binderDied() {
    }
}
