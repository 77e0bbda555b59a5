// Stand-in for Anko commons (not served): activity starters, alert/selector dialogs and doAsync/uiThread.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.jetbrains.anko.internals.AnkoInternals
import java.util.concurrent.Executors

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>) =
    AnkoInternals.createIntent(this, T::class.java, params)

class AlertBuilder(ctx: Context, message: CharSequence) {
    private val builder = AlertDialog.Builder(ctx).setMessage(message)

    fun positiveButton(buttonText: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit) = AlertBuilder(this, message).apply(init)

fun AlertBuilder.yesButton(handler: (DialogInterface) -> Unit) = positiveButton(android.R.string.yes, handler)

fun AlertBuilder.noButton(handler: (DialogInterface) -> Unit) = negativeButton(android.R.string.no, handler)

fun Context.selector(title: CharSequence, items: List<CharSequence?>, onClick: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(this).setTitle(title)
        .setItems(items.toTypedArray()) { dialog, which -> onClick(dialog, which) }
        .show()
}

/**
 * Holds the receiver strongly, while Anko keeps a weak reference so that uiThread skips the block
 * once the receiver is collected.
 */
class AnkoAsyncContext<T>(val receiver: T)

private val asyncExecutor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    asyncExecutor.execute {
        try {
            context.task()
        } catch (e: Throwable) {
            Log.e("doAsync", "Background task failed", e)
        }
    }
}

/**
 * Always posts, even from the main thread, and returns nothing, whereas Anko runs the block at
 * once on the main thread and returns whether it ran.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
