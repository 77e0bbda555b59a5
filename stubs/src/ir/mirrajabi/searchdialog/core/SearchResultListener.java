// Stand-in for SimpleSearchDialogCompat's SearchResultListener (library not served): receives the picked item.
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;

public interface SearchResultListener<T> {
    void onSelected(Dialog dialog, T item, int position);
}
