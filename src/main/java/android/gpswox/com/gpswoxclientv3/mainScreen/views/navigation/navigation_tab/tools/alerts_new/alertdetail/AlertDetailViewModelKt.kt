@file:JvmName("AlertDetailViewModelKt")

package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

/** Returns a copy of the list with every item equal to [targetItem] replaced by [newItem]. **/
fun <T> List<T>.mapButReplace(
    targetItem: T,
    newItem: T
): List<T> {
    // Matching uses ==, so [1, 2, 1] with 1 -> 3 gives [3, 2, 3].
    return this.map { item -> if (item == targetItem) newItem else item }
}
