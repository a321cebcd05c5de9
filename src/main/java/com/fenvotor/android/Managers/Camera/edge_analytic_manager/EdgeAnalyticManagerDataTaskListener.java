/*
 * Callback contract that receives a result text and the edge analytic data task's response.
 */
package com.fenvotor.android.Managers.Camera.edge_analytic_manager;

public interface EdgeAnalyticManagerDataTaskListener {

    public void onResult(String resultText, EdgeAnalyticManager.EdgeAnalyticManagerDataTask.EdgeAnalyticManagerDataResponse dataResponse);
}
