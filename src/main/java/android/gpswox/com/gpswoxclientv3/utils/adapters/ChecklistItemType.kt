/*
 * Maps a checklist type number to its label and adds a colour shortcut for Context.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

// Labels of the checklist types 1, 2, 3, in the order of R.array.template_type.
private val checklistTypes = listOf("Pre-trip", "Delivery", "Maintenance")

/**
 * The extension below compiles to the same JVM signature, getCorrectItemType(int), so this one is
 * renamed to avoid the clash.
 */
@JvmName("correctItemTypeOf")
fun getCorrectItemType(type: Int): String? = checklistTypes.getOrNull(type - 1)

fun Int.getCorrectItemType(): String? = getCorrectItemType(this)

/**
 * Resolves a colour resource through the context, so the colour follows the current theme.
 */
fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
