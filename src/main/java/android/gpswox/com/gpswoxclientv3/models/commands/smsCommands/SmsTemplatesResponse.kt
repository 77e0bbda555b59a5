/*
 * Wraps one page of the user's SMS templates, nested under items.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.smsCommands

import android.gpswox.com.gpswoxclientv3.models.setup.Page

/**
 * Every property has a default, so a reply with no items still gives an empty page.
 */
data class SmsTemplatesResponse(val items: Items = Items()) {
    data class Items(val userSmsTemplates: Page<Data> = Page())
}
