package android.gpswox.com.gpswoxclientv3

import androidx.lifecycle.Observer

/**
 * [Observer] for [Event]s that passes the content to [onEventUnhandledContent]
 * only if the event has not been handled yet.
 */

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    /**
     * An event for which getContentIfNotHandled returns null is skipped, so the callback only
     * ever receives non-null content.
     */
    override fun onChanged(event: Event<T>) {
        event.getContentIfNotHandled()?.let { content ->
            onEventUnhandledContent(content)
        }
    }
}
