package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Starts [block] on [receiver] with itself as continuation on the first resume and
 * passes the block's result through on the second one.
 */
class ReceiverBlockCoroutine(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    parentCompletion: Continuation<Any?>,
    parentContext: CoroutineContext,
    val block: Function2<Any?, Continuation<Any?>, Any?>?,
    val receiver: Any?
) : ContextContinuationBase(parentCompletion, parentContext) {

    var label = 0

    /**
     * Label 0 runs the block with this continuation, 1 returns the value it resumed with, 2
     * rejects another resume; a failed result is rethrown at either step.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val current = label
        if (current != 0) {
            if (current != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            throwOnFailure(result)
            return result
        }
        label = 1
        throwOnFailure(result)
        return (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
    }
}
