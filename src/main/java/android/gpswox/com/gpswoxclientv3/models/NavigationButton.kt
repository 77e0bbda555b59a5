/*
 * Pairs a navigation button's title text with an action type number.
 */
package android.gpswox.com.gpswoxclientv3.models

data class NavigationButton(val buttonTitle: String, val buttonActionType: Int)
