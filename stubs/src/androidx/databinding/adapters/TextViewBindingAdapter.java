// Stands in for androidx.databinding:databinding-adapters' TextViewBindingAdapter (text and two-way text).
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class TextViewBindingAdapter {
    private static final WeakHashMap<TextView, WeakReference<TextWatcher>> WATCHERS = new WeakHashMap<>();

    /** Leaves unchanged text alone, so watchers do not fire and the cursor stays. */
    public static void setText(TextView view, CharSequence text) {
        // Characters alone are compared; the library compares a Spanned with equals, so a change
        // of spans alone is set there but skipped here.
        if (TextUtils.equals(text == null ? "" : text, view.getText())) return;
        view.setText(text);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    public static void setTextWatcher(TextView view, final BeforeTextChanged before, final OnTextChanged on,
            final AfterTextChanged after, final InverseBindingListener textAttrChanged) {
        // The library adds no watcher when all four callbacks are null; this stub always adds one.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
                if (before != null) before.beforeTextChanged(s, start, count, afterCount);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                if (on != null) on.onTextChanged(s, start, beforeCount, count);
                if (textAttrChanged != null) textAttrChanged.onChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (after != null) after.afterTextChanged(s);
            }
        };
        WeakReference<TextWatcher> old = WATCHERS.put(view, new WeakReference<>(watcher));
        if (old != null && old.get() != null) view.removeTextChangedListener(old.get());
        view.addTextChangedListener(watcher);
    }

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }
}
