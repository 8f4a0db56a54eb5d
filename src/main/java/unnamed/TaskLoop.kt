package unnamed

abstract class TaskLoop : EventLoopBase() {

    var refCount = 0L
	
    var shutdownRequested = false

    /**
     * Unconfined counts live in the upper 32 bits and confined ones in the lower, e.g. two
     * unconfined plus one confined gives 2 * 2^32 + 1.
     */
    fun countDelta(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L

    var taskQueue: ArrayQueue<DispatchedTask<*>>? = null

    fun incrementRefCount(unconfined: Boolean) {
        refCount += countDelta(unconfined)
        // Any confined increment marks the loop to shut down once the count returns to zero.
        if (!unconfined) shutdownRequested = true
    }

    /**
     * Decrements the task loop "reference count" after it was incremented with [incrementRefCount]
     * with the corresponding [unconfined] flag, and shuts the loop down once the count
     * drops to zero if a shutdown was requested.
     */
    fun decrementRefCount(unconfined: Boolean) {
        refCount -= countDelta(unconfined)
        // Shutdown waits until both halves of the count are zero.
        if (refCount > 0) return
        // not shutdown yet -- just exit
        if (!shutdownRequested) return
        // actually shutdown this task loop; only the concrete implementation reaches this point
        val loop = this as TaskLoopImpl
        ThreadLocalTaskLoop.current.set(null)
        loop._isCompleted = 1
        // close the task queue so that no new tasks are accepted
        while (true) {
            val queue = loop._queue
            if (queue == null) {
                // A lost compareAndSet means the queue changed under us, so it is read again.
                if (!TaskLoopImpl.queueUpdater.compareAndSet(loop, null, CLOSED_QUEUE)) continue
            } else if (queue is TaskQueueCore<*>) {
                queue.close()
            } else if (queue !== CLOSED_QUEUE) {
                // A single queued Runnable is wrapped in a core queue of capacity 8; a lost race
                // retries from a fresh read.
                val core = TaskQueueCore<Runnable>(8, true)
                core.addLast(queue as Runnable)
                if (!TaskLoopImpl.queueUpdater.compareAndSet(loop, queue, core)) continue
            }
            break
        }
        // run everything that is still pending
        while (loop.processNextEvent() <= 0L) {
        }
        // hand the remaining delayed tasks over to the default loop
        val now = System.nanoTime()
        while (true) {
            // With no delayed queue there is nothing to hand over; an empty one ends the loop.
            val delayed = loop._delayed as TaskLoopImpl.DelayedTaskQueue? ?: return
            val node = synchronized(delayed) {
                if (delayed._size > 0) delayed.removeAt(0) else null
            }
            val task = node as TaskLoopImpl.DelayedTask? ?: break
            DefaultLoop.schedule(now, task)
        }
    }

    /**
     * True only while at least one unconfined count (2^32) is held.
     */
    val isActive: Boolean
        get() = refCount >= countDelta(true)

    fun enqueue(task: DispatchedTask<*>) {
        val queue = taskQueue ?: ArrayQueue<DispatchedTask<*>>().also { taskQueue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // Masking wraps the index, which needs a power-of-two array size.
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        // Tail meeting head after an add means full, e.g. size 4, head 2: slots 2..3 move to 0..1,
        // slots 0..1 to 2..3, then head 0 and tail 4.
        if (queue.tail == head) {
            // the ring buffer is full: double it and unroll it so that it starts at index 0
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, 0, head)
            val current = queue.elements
            val currentHead = queue.head
            current.copyInto(newElements, current.size - currentHead, 0, currentHead)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    fun runQueue(): Boolean {
        val queue = taskQueue ?: return false
        val head = queue.head
        var task: Any? = null
        if (head != queue.tail) {
            val elements = queue.elements
            task = elements[head]
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            if (task == null) {
                // A null slot between head and tail means the queue is corrupt.
                throw NullPointerException("null cannot be cast to non-null type T")
            }
        }
        val dispatched = task as DispatchedTask<*>? ?: return false
        dispatched.run()
        return true
    }
}
