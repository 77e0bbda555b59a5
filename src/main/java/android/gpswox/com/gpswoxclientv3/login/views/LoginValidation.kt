/*
 * Checks text against Android's built-in e-mail and web URL patterns; the whole string must match,
 * not just part of it.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.util.Patterns

fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

fun isUrlValid(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()
