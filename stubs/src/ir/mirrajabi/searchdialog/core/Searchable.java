// Stand-in for SimpleSearchDialogCompat's Searchable (library not served): an item with a title to search by.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
