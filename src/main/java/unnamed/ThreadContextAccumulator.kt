/*
 * Serves as one fold step over a coroutine context, applying each ThreadContextElement to the
 * current thread. Each element reads or writes one slot of the shared ThreadState and advances
 * state.index. Restoring therefore needs the index reset to 0 and must visit elements in the same
 * order as updating.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

// Mode 0 restores each element from the saved states, mode 1 updates each element and saves its old state
class ThreadContextAccumulator internal constructor(val mode: Int) : (ThreadState, CoroutineContext.Element) -> ThreadState {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        when (this.mode) {
            0 -> {
                if (element is ThreadContextElement<*>) {
                    (element as ThreadContextElement<Any?>).restoreThreadContext(state.context, state.values[state.index++])
                }
                // Elements that are not ThreadContextElements leave the state and index unchanged.
                return state
            }
            1 -> {
                if (element is ThreadContextElement<*>) {
                    val oldValue = element.updateThreadContext(state.context)
                    state.values[state.index++] = oldValue
                }
                return state
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        @JvmField
        val restoring = ThreadContextAccumulator(0)
        @JvmField
        val updating = ThreadContextAccumulator(1)
    }
}
