/*
 * One page of drivers, nested under items.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.driver

import android.gpswox.com.gpswoxclientv3.models.setup.Page

data class DriversDataResponse(val items: Items = Items()) {
    data class Items(val drivers: Page<Data> = Page())
}
