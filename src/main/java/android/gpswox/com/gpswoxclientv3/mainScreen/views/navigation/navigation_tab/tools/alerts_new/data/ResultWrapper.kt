/*
 * Models an operation's outcome as one of three cases, Success carrying data, Error carrying a
 * message, or Loading, so callers branch on them with an exhaustive when.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data

sealed class ResultWrapper<out R> {
    data class Success<out T>(val data: T) : ResultWrapper<T>()
    data class Error(val errorMessage: String) : ResultWrapper<Nothing>()
    /**
     * Represents when the data is being loaded *
     */
    object Loading : ResultWrapper<Nothing>()

    override fun toString(): String {
        /**
         * The when needs no else branch because the sealed class has exactly these three
         * subclasses, and adding a fourth makes this stop compiling until it is handled.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[errorMessage=$errorMessage]"
            Loading -> "Loading"
        }
    }
}
