/*
 * A one-argument function that ignores the throwable it receives, cancels the held call and
 * returns the unit instance.
 */
package unnamed;

public final class CancellationHandler extends LambdaBase implements UnaryFunction<Throwable, UnitValue> {
    public final CancelableCall call;

    public CancellationHandler(CancelableCall call) {
        super(1);
        this.call = call;
    }

    @Override // unnamed.UnaryFunction
    public Object invoke(Object throwable) {
        this.call.cancel();
        return UnitValue.INSTANCE;
    }
}
