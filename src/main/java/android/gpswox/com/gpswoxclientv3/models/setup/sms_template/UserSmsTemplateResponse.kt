/*
 * One page of the user's SMS templates. It reads the same JSON as the command screen's type, but
 * keeps only the titles.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

import android.gpswox.com.gpswoxclientv3.models.setup.Page
import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.TemplatesData

/** Same JSON as commands.smsCommands.SmsTemplatesResponse. */
data class UserSmsTemplateResponse(val items: Items = Items()) {
    /**
     * The property name userSmsTemplates must match the reply key for the page to be filled.
     */
    data class Items(val userSmsTemplates: Page<TemplatesData> = Page())
}
