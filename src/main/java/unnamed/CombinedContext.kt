/*
 * Stores coroutine context elements as an immutable chain where each node pairs one element with
 * the context to its left. Lookup, removal and equality walk from the newest node leftward, while
 * fold recurses left first so it visits elements in insertion order.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {
    /**
     * Tests the head element first and then walks left, so a newer element hides an older one with
     * the same key.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // A matching head is dropped by returning the remaining chain as it stands.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An unchanged left side reuses this node, and an emptied left side leaves the lone
            // element as the whole context.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return if (context === EmptyCoroutineContext) return this else context.fold(
            this,
            CombinedContextPlus()
        )
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is CombinedContext) {
            // Equal sizes, plus every element of other found here by key and equality, decide the
            // match.
            other.size() == size() && other.containsAll(this)
        } else {
            false
        }
    }

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else
                return contains(next as Element)
        }
    }

    private operator fun contains(element: Element): Boolean = get(element.key) == element

    private fun size(): Int {
        var cur = this
        // Starts at 2 because a node holds its own element and its left side holds at least one;
        // for example, ((A,B),C) returns 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * Elements A then B print as [A, B].
     */
    override fun toString(): String =
        "[" + fold("", CombinedContextFormatter()) + "]"
}
