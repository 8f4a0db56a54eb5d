/*
 * Lets an Observable chain ask for a fixed set of permissions each time its upstream emits.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns each trigger into one answer: true when every permission asked for is granted.
 */
public final class PermissionTransformer implements ObservableTransformer<Object, Boolean> {
    private final PermissionRequester requester;
    private final String[] permissions;

    public PermissionTransformer(PermissionRequester requester, String[] permissions) {
        this.requester = requester;
        this.permissions = permissions;
    }

    @Override
    public ObservableSource<Boolean> apply(Observable<Object> upstream) {
        // Each trigger gathers the fragment's answers into one list of permissions.length items
        // and emits false if any is false, so true, false, true gives false.
        return upstream.flatMap(trigger -> requester.requestSubject.get().request(permissions)
                .buffer(permissions.length)
                .map(results -> !results.contains(false)));
    }
}
