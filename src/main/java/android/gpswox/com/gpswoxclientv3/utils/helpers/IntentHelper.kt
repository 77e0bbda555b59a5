/*
 * Hands work to other apps: a viewer for a link, or a chooser of mail apps with the addresses and
 * subject filled in.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri

class IntentHelper {
    fun openLink(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openEmailIntent(context: Context, chooserTitle: String, subject: String, emails: Array<String>) {
        // ACTION_SENDTO with a bare mailto: URI limits the offered apps to those that handle
        // mailto links.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, emails)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(intent, chooserTitle))
    }
}
