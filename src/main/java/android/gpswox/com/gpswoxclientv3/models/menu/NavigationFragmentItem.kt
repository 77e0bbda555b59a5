package android.gpswox.com.gpswoxclientv3.models.menu

import androidx.fragment.app.Fragment

/** [fragmentTitle] is a string resource. */
data class NavigationFragmentItem(val id: Int, val fragment: Fragment, val fragmentTitle: Int)
