/*
 * Wraps one value so that only the first getContentIfNotHandled call returns it and every later
 * call returns null, while peekContent returns it every time.
 */
package android.gpswox.com.gpswoxclientv3

/**
 * LiveData content that is handed out once through [getContentIfNotHandled] (see EventObserver);
 * [peekContent] reads it regardless.
 */
class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else {
        hasBeenHandled = true
        content
    }

    fun peekContent(): T = content
}
