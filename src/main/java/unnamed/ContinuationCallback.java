/*
 * Adapts callback-style API calls to a coroutine continuation. A response resumes the continuation
 * with that response. A failure resumes it with a failure result built from the throwable.
 */
package unnamed;

public final class ContinuationCallback implements ApiCallback {
   public final Continuation continuation;

   public ContinuationCallback(Continuation continuation) {
      this.continuation = continuation;
   }

   @Override
   public void onFailure(ApiCall call, Throwable t) {
      Checks.requireParameter(call, "call");
      Checks.requireParameter(t, "");
      this.continuation.resumeWith(CoroutineUtilsKt.createFailure(t));
   }

   @Override
   public void onResponse(ApiCall call, ApiResponse response) {
      Checks.requireParameter(call, "call");
      Checks.requireParameter(response, "response");
      this.continuation.resumeWith(response);
   }
}
