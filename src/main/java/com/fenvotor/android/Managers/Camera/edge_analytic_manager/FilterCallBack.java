/*
 * Empty marker interface that declares no methods, so implementers take on no required behavior.
 */
package com.fenvotor.android.Managers.Camera.edge_analytic_manager;

public interface FilterCallBack {
}
