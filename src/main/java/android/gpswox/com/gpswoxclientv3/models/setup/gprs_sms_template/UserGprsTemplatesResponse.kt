/*
 * One page of GPRS templates, nested under items.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template

import android.gpswox.com.gpswoxclientv3.models.setup.Page

data class UserGprsTemplatesResponse(val items: Items = Items()) {
    /**
     * Only the title of each template is read.
     */
    data class Items(val userGprsTemplates: Page<TemplatesData> = Page())
}
