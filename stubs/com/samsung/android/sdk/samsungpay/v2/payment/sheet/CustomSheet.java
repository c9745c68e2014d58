// Stand-in for the Samsung Pay SDK (not on this device): the payment sheet and its controls.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls shown in the payment sheet.
 */
public class CustomSheet {
    private final List<SheetControl> mControls = new ArrayList<SheetControl>();

    public void addControl(SheetControl control) {
        mControls.add(control);
    }

    /** @return the control with this id, or null */
    public SheetControl getSheetControl(String controlId) {
        for (SheetControl control : mControls) {
            if (control.getControlId().equals(controlId)) {
                return control;
            }
        }
        return null;
    }
}
