/*
 * Runs the given builder once and returns the SpannableString it made.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.text.SpannableString

fun spannable(build: () -> SpannableString): SpannableString = build()
