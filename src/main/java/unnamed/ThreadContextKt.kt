/*
 * Saves and restores thread-local values for a coroutine context by folding over its elements.
 * updateThreadContext returns one of three results: ZERO when the context has no
 * ThreadContextElement, the element's own old value when there is exactly one, or a ThreadState
 * holding one value per element. restoreThreadContext takes that result back and handles the same
 * three cases.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

@JvmField
internal val ZERO: Symbol = Symbol("ZERO")

// Folds a context to the number of its ThreadContextElements, or to the element itself when there is exactly one
internal val updateState: (Any?, CoroutineContext.Element) -> Any? = ThreadCountFold
internal val findThreadLocal: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = ThreadLocalFinder
internal val updateThreadLocals: (ThreadState, CoroutineContext.Element) -> ThreadState = ThreadContextAccumulator.updating
internal val restoreThreadLocals: (ThreadState, CoroutineContext.Element) -> ThreadState = ThreadContextAccumulator.restoring

@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?): Unit {
    if (oldState === ZERO) {
        return
    }
    if (oldState is ThreadState) {
        // Resetting the index makes the restoring fold read values from the first slot, in the
        // same order the updating fold wrote them.
        oldState.index = 0
        context.fold(oldState, restoreThreadLocals)
    } else {
        val element = context.fold(null, findThreadLocal) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

@Suppress("IMPLICIT_BOXING_IN_IDENTITY_EQUALS")
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as the count or the element, so the counting fold is skipped.
    val countOrElement: Any = oldState ?: context.fold(0, updateState)!!
    return if (countOrElement === 0) {
        ZERO
    } else if (countOrElement is Int) {
        context.fold(ThreadState(context, countOrElement), updateThreadLocals)
    } else {
        (countOrElement as ThreadContextElement<*>).updateThreadContext(context)
    }
}
