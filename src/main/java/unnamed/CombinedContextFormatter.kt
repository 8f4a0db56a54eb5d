/*
 * Joins element strings with ", " when folded from an empty accumulator, giving for example "A,
 * B".
 */
package unnamed

import kotlin.coroutines.CoroutineContext.Element

class CombinedContextFormatter : Function2<String, Element, String> {
    override fun invoke(acc: String, element: Element): String =
        if (acc.isEmpty()) element.toString() else "$acc, $element"
}
