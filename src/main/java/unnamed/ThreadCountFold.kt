/*
 * Counts elements in a fold started at 0: the first returns itself, the next gives 2 (non-Int
 * state counts as 1), and each later one adds one.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal object ThreadCountFold : (Any?, CoroutineContext.Element) -> Any? {

    override operator fun invoke(oldState: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            val count: Int = oldState as? Int ?: 1
            return if (count == 0) element else count + 1
        }
        return oldState
    }
}
