/*
 * Carries the four display settings that one add-camera cell applies on refresh.
 */
package com.fenvotor.android.obfuscation.viewholders;

class UpgradeCenterItem_Add_Cell_Configuration {
    boolean showCog;
    boolean showSpinner;
    String buttonText;
    String info;
    public UpgradeCenterItem_Add_Cell_Configuration() {
        super();
    }
}
