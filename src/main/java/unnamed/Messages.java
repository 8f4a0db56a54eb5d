package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The "nothing more to do" action of a message dialog: its OK button only closes it.
 */
public final class Messages extends Lambda<Unit> implements Function0<Unit> {
    public static final Messages INSTANCE = new Messages();
    public static final Messages instance = INSTANCE;

    private Messages() {
        super(0);
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
