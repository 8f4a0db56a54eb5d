package unnamed;

import io.reactivex.functions.Consumer;

/** Gets the answer of a PermissionRequester request: true when every permission asked for is granted. */
public abstract class PermissionCallback implements Consumer<Object> {
    public abstract void onResult(Object granted);

    @Override
    public final void accept(Object granted) {
        onResult(granted);
    }
}
