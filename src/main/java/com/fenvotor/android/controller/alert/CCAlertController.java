/*
 * Builds and shows a dialog reporting network test results from a map of string codes. Each known
 * key fills its row through setTestResultText, which turns "0", "1" or "-1" into a failed, passed
 * or not-tested label and colour. A key that is absent or maps to null removes that row's layout
 * from the inflated view instead. The extra-message row is removed when that message is null or
 * empty. A help button that opens a URL is added only when the help URL resource is non-empty.
 */
package com.fenvotor.android.controller.alert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.lib.R;

import java.util.HashMap;

/**
 * Helper for displaying alert dialogs.
 */

public class CCAlertController {

    @SuppressLint("InflateParams")
    public static void displayTestResultsAlert(final Activity activity, HashMap<String, Object> testResults) {
        // Shorter form with no extra message and no OK listener; with a null listener the OK
        // button just dismisses the dialog.
        displayTestResultsAlert(activity, testResults, null, null);
    }

    public static void displayTestResultsAlert(final Activity activity, HashMap<String, Object> testResults,
                                               String extraMessage, DialogInterface.OnClickListener okClickListener) {
        // OK is the neutral button, leaving the positive slot free for the optional help button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(activity.getResources()
                .getString(R.string.label_network_test_results)).setNeutralButton(R.string.label_alert_ok, okClickListener);
        final String helpUrl = activity.getResources().getString(R.string.network_test_failed_get_help_url);
        // An empty help URL resource leaves the dialog without a help button.
        if (helpUrl.length() > 0) {
            builder.setPositiveButton(R.string.action_get_help, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_VIEW with the parsed URL hands the page to whichever installed app
                    // handles that link.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
                    activity.startActivity(browserIntent);
                }
            });
        }
        // The dialog is created here, and its content view is attached later with setView, once
        // all unused rows have been removed.
        AlertDialog alert = builder.create();

        // Inflated without a parent because it becomes the dialog's custom view.
        View resultsView = activity.getLayoutInflater().inflate(R.layout.view_test_failed_results, null);
        if ((extraMessage != null) && (extraMessage.length() > 0)) {
            ((TextView) resultsView.findViewById(R.id.test_result_extra_message)).setText(extraMessage);
        } else {
            // Removing the view from its parent takes it out of the hierarchy, so neither its
            // space nor its label remains.
            View xtraView = resultsView.findViewById(R.id.test_result_extra_message);
            ((ViewGroup) xtraView.getParent()).removeView(xtraView);
        }

        // Each value is cast to String, so a non-String value under one of these keys throws
        // ClassCastException; a missing or null key removes the whole row, label included.
        if (testResults.get("httpResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.http_port_forwarding_result),
                    (String) testResults.get("httpResult"));
        } else {
            View httpResultView = resultsView.findViewById(R.id.http_port_forwarding_result_layout);
            ((ViewGroup) httpResultView.getParent()).removeView(httpResultView);
        }

        if (testResults.get("rtspResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.rtsp_port_forwarding_result),
                    (String) testResults.get("rtspResult"));
        } else {
            View rtspResultView = resultsView.findViewById(R.id.rtsp_port_forwarding_result_layout);
            ((ViewGroup) rtspResultView.getParent()).removeView(rtspResultView);
        }

        if (testResults.get("p2pResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.p2p_connection_result),
                    (String) testResults.get("p2pResult"));
        } else {
            View p2pResultView = resultsView.findViewById(R.id.p2p_connection_result_layout);
            ((ViewGroup) p2pResultView.getParent()).removeView(p2pResultView);
        }

        if (testResults.get("connectionResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.connection_result),
                    (String) testResults.get("connectionResult"));
        } else {
            View connectionResultView = resultsView.findViewById(R.id.connection_result_layout);
            ((ViewGroup) connectionResultView.getParent()).removeView(connectionResultView);
        }

        if (testResults.get("credentialsResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.credentials_result),
                    (String) testResults.get("credentialsResult"));
        } else {
            View credentialsResultView = resultsView.findViewById(R.id.credentials_result_layout);
            ((ViewGroup) credentialsResultView.getParent()).removeView(credentialsResultView);
        }

        // The label depends on a second key: with httpResult present the path is reported as an
        // MJPEG path, otherwise as an RTSP path. For example, httpResult "1" with pathResult "0"
        // shows the MJPEG label with a failed result.
        if (testResults.get("pathResult") != null) {
            ((TextView) resultsView.findViewById(R.id.path_result_label)).setText(activity.getResources().getString(
                    (testResults.get("httpResult") != null) ? R.string.label_mjpeg_path_results : R.string.label_rtsp_path_results));
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.path_result), (String) testResults.get("pathResult"));
        } else {
            View pathResultView = resultsView.findViewById(R.id.path_result_layout);
            ((ViewGroup) pathResultView.getParent()).removeView(pathResultView);
        }

        if (testResults.get("recordingResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.recording_result),
                    (String) testResults.get("recordingResult"));
        } else {
            View recordingResultView = resultsView.findViewById(R.id.recording_result_layout);
            ((ViewGroup) recordingResultView.getParent()).removeView(recordingResultView);
        }

        if (testResults.get("eventsResult") != null) {
            setTestResultText(activity, (TextView) resultsView.findViewById(R.id.events_result),
                    (String) testResults.get("eventsResult"));
        } else {
            View eventsResultView = resultsView.findViewById(R.id.events_result_layout);
            ((ViewGroup) eventsResultView.getParent()).removeView(eventsResultView);
        }

        // Only the rows that survived the checks above are shown, because the view is attached
        // after all removals.
        alert.setView(resultsView);
        alert.show();
    }

    /**
     * Maps a result code onto text and colour; for example "1" gives the passed label in
     * network_test_success_color.
     */
    private static void setTestResultText(Context context, TextView textView, String result) {
        String text;
        int colorId;
        if ("0".equals(result)) {
            text = context.getResources().getString(R.string.label_network_test_failed);
            colorId = R.color.network_test_failed_color;
        } else if ("1".equals(result)) {
            text = context.getResources().getString(R.string.label_network_test_passed);
            colorId = R.color.network_test_success_color;
        } else if ("-1".equals(result)) {
            text = context.getResources().getString(R.string.label_network_test_not_tested);
            colorId = R.color.network_test_not_tested_color;
        } else {
            // Any other code, for example "2", leaves the row visible with whatever text and
            // colour the layout gave it.
            return;
        }
        textView.setText(text);
        // ContextCompat.getColor resolves the colour resource to a colour int for the current
        // theme and API level.
        textView.setTextColor(ContextCompat.getColor(context, colorId));
    }

}
