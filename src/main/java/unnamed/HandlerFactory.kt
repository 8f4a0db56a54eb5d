/*
 * Builds Handlers on a given Looper and picks the async path by API level: Handler.createAsync
 * from 28 on, otherwise the hidden three-argument constructor, or a plain Handler if that
 * constructor is missing. The object also tries to wrap an async main-looper Handler in a
 * HandlerContext and keeps null if that throws.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper

    object HandlerFactory {

    @JvmStatic
    fun createHandler(looper: Looper, requireAsync: Boolean): Handler {
        if (!requireAsync)
            return Handler(looper)

        return if (Build.VERSION.SDK_INT >= 28) {
            // createAsync is looked up and invoked reflectively as a static method, hence the null
            // receiver.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    .newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async constructor.
                Handler(looper)
            }
        }
    }

    private val main: HandlerDispatcher? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true), null, false)
    } catch (throwable: Throwable) {
        null
    }
}
