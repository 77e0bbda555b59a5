// Stand-in for SimpleSearchDialogCompat (not served): a dialog with a filter box over a list; the picked item goes to the listener.
package ir.mirrajabi.searchdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimpleSearchDialogCompat<T extends Searchable> extends AlertDialog {

    /** The filter argument is unused: the title filter below always applies. */
    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> listener) {
        super(context);
        List<T> shown = new ArrayList<>(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        for (T item : shown) adapter.add(item.getTitle());
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> listener.onSelected(this, shown.get(position), position));
        EditText search = new EditText(context);
        search.setHint(searchHint);
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase(Locale.ROOT);
                shown.clear();
                adapter.clear();
                for (T item : items) {
                    if (item.getTitle().toLowerCase(Locale.ROOT).contains(query)) {
                        shown.add(item);
                        adapter.add(item.getTitle());
                    }
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        setTitle(title);
        setView(layout);
    }
}
