/*
 * Resolves a colour resource to its ARGB value for the given context's theme.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun colorFromRes(context: Context, @ColorRes id: Int) = ContextCompat.getColor(context, id)
