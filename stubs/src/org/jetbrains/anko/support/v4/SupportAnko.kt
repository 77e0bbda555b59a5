// Stand-in for Anko support-v4 (not served): the same helpers on an androidx Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.selector as contextSelector

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

fun Fragment.selector(title: CharSequence, items: List<CharSequence?>, onClick: (DialogInterface, Int) -> Unit) =
    requireActivity().contextSelector(title, items, onClick)
