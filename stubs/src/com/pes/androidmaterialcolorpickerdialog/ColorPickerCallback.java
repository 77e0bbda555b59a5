// Stand-in for the material colour picker's callback (library not served): receives the chosen colour.
package com.pes.androidmaterialcolorpickerdialog;

public interface ColorPickerCallback {
    void onColorChosen(int color);
}
