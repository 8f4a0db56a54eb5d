package unnamed

import kotlin.coroutines.Continuation

/**
 * Starts [block] on [receiver] with itself as continuation on the first resume and
 * passes the block's result through on the second one.
 */
class ScopedBlockCoroutine(
    completion: Continuation<Any?>,
    parentCompletion: Continuation<Any?>,
    val block: Function2<Any?, Continuation<Any?>, Any?>?,
    val receiver: Any?
) : RestrictedContinuationBase(parentCompletion) {

    var label = 0

    /**
     * Label 0 starts the block, 1 passes its resumed result through as the final value, 2 is
     * finished and any further resume throws.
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
