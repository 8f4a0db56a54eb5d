/*
 * Completion listener bound to one intent: when the pending task finishes, it calls service.d with
 * the stored intent.
 */
package unnamed;

import android.content.Intent;

import com.google.firebase.messaging.EnhancedIntentService;

public final class ServiceIntentTask implements TaskCompletionListener {
    public final EnhancedIntentService service;
    public final Intent intent;

    public ServiceIntentTask(EnhancedIntentService enhancedIntentService, Intent intent) {
        this.service = enhancedIntentService;
        this.intent = intent;
    }

    @Override // unnamed.TaskCompletionListener
    public final void onComplete(PendingTask task) {
        // The task argument is not inspected, so success and failure are handled alike.
        this.service.d(this.intent);
    }
}
