// Stand-in for the material colour picker dialog (not served): red, green and blue SeekBars, a preview and an OK button.
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Shows only a preview, three bars and OK, while the library's dialog also shows each channel's
 * number and a hex text field.
 */
public class ColorPicker extends Dialog {
    private final SeekBar[] bars = new SeekBar[3];
    private ColorPickerCallback callback;
    private boolean autoClose;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        View preview = new View(activity);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 150);
        int[] start = {red, green, blue};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(activity);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(color());
                }
                @Override public void onStartTrackingTouch(SeekBar bar) {}
                @Override public void onStopTrackingTouch(SeekBar bar) {}
            });
            layout.addView(bars[i]);
        }
        preview.setBackgroundColor(color());
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (callback != null) callback.onColorChosen(color());
            if (autoClose) dismiss();
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private int color() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    public void enableAutoClose() {
        autoClose = true;
    }

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }
}
