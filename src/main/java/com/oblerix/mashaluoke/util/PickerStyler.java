/*
 * Styles three NumberPickers as a set. Each picker gets a transparent selection divider set
 * through reflection, plus a range and labels taken from the string array at the same index.
 * initPickers is the entry point and calls setSelectionDivider on each picker before setting its
 * values.
 */
package com.oblerix.mashaluoke.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class PickerStyler {

    /**
     * Searches NumberPicker's declared fields for mSelectionDivider and sets it on this picker; if
     * no such field exists nothing changes, and reflection failures are only printed.
     */
    public static void setSelectionDivider(Context context, NumberPicker picker, Drawable drawable)
    {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider"))
            {
                pf.setAccessible(true);
                try {
                    pf.set(picker,drawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Expects at least three pickers and three arrays, paired by index. Alpha 0 makes each divider
     * invisible, and the first child of each picker is made unfocusable. Each range runs from 0 to
     * length-1, so every value has a label and starts at the first one.
     */
    public static void initPickers(Context context, NumberPicker[] pickers, String[][] arrays)
    {
        // fully transparent divider
        PickerStyler.setSelectionDivider(context, pickers[0], new ColorDrawable(0x00FFFFFF));
        pickers[0].getChildAt(0).setFocusable(false);
        PickerStyler.setSelectionDivider(context, pickers[1], new ColorDrawable(0x00FFFFFF));
        pickers[1].getChildAt(0).setFocusable(false);
        PickerStyler.setSelectionDivider(context, pickers[2], new ColorDrawable(0x00FFFFFF));
        pickers[2].getChildAt(0).setFocusable(false);

        pickers[0].setMaxValue(arrays[0].length-1);
        pickers[0].setMinValue(0);
        pickers[0].setValue(0);
        pickers[0].setDisplayedValues(arrays[0]);

        pickers[1].setMinValue(0);
        pickers[1].setMaxValue(arrays[1].length - 1);
        pickers[1].setValue(0);
        pickers[1].setDisplayedValues(arrays[1]);

        pickers[2].setMinValue(0);
        pickers[2].setMaxValue(arrays[2].length - 1);
        pickers[2].setValue(0);
        pickers[2].setDisplayedValues(arrays[2]);
    }
}
