/*
 * Keeps the first ThreadContextElement seen in a fold and ignores any later one, so a context
 * without one yields null.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal object ThreadLocalFinder : (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? {

    override operator fun invoke(state: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        return (state ?: if (element is ThreadContextElement<*>) element else null)
    }
}
