/*
 * Stand-in for dmcbig MediaPicker's PickerConfig (not served): the picker grid's column count.
 */
package com.dmcbig.mediapicker;

public class PickerConfig {
    public static int GridSpanCount = 3;
}
