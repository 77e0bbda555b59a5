/*
 * One page of custom events, nested under items.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.custom_events

import android.gpswox.com.gpswoxclientv3.models.setup.Page

data class CustomEventsResponse(val items: Items = Items()) {
    /**
     * The paging fields come from Page, shared with the other paged lists.
     */
    data class Items(val customEvents: Page<CustomEventData> = Page())
}
