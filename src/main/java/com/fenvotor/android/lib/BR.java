/*
 * Binding field ids for this module; only _all, with id 0, is defined.
 */
package com.fenvotor.android.lib;

public class BR {
  public static final int _all = 0;

}
