/*
 * Resumes a dispatched continuation as a runnable task. run takes the stored state and installs
 * the continuation's thread context. It then resumes with a success or failure built from that
 * state. Any throwable from this machinery or from afterTask goes through handleFatalException.
 */
package unnamed

import kotlin.coroutines.Continuation

abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : SchedulerTask() {
    internal abstract fun getDelegate(): Continuation<T>

    internal abstract fun takeState(): Any?

    @Suppress("UNCHECKED_CAST")
    internal open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    final override fun run() {
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            val delegate = getDelegate() as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val context = continuation.context
            val state = takeState() // NOTE: Must take state in any case, even if cancelled
            val oldValue = updateThreadContext(context, delegate.countOrElement)
            try {
                // A state wrapped in CompletedExceptionally resumes as a failure with its cause,
                // and any other state is the success value.
                val exception = (state as? CompletedExceptionally)?.cause
                val job = if (resumeMode.isCancellableMode) context[Job] else null
                // Cancellation overrides only a successful state, and only in cancellable modes;
                // an exceptional state keeps its own cause.
                val result = if (exception == null && job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(state, cause)
                    Result.failure(cause)
                } else {
                    if (exception == null)
                        Result.success(getSuccessfulResult(state))
                    else
                        Result.failure(exception)
                }
                continuation.resumeWith(result)
            } finally {
                // Restoring the context in finally puts the thread's context back even when
                // resumeWith throws.
                restoreThreadContext(context, oldValue)
            }
        } catch (e: Throwable) {
            fatalException = e
        } finally {
            // afterTask always runs, and its own failure is caught so it can be reported alongside
            // any earlier one.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    /**
     * Called when the job was no longer active before the continuation was resumed.
     */
    internal open fun onCancellation(state: Any?, cause: Throwable) {}

    /**
     * Must be called from the [run] method of the [DispatchedTask] to handle the fatal exception that happened
     * in the coroutine machinery.
     */
    internal fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            // When both steps failed, the afterTask error is attached as suppressed to the first
            // error, which becomes the reported cause.
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            cause!!)
        handleCoroutineException(getDelegate().context, reason)
    }
}
