/*
 * Stand-in for the phone camera's QR code scanner. Reading a code needs the device's camera, which
 * is not there, so the scanned text comes from a plain source instead: a text field holding what the
 * camera would have read (a camera serial/UID printed as a QR code). Done returns it as the scanner
 * would: RESULT_OK with the text under R.string.qr_code_activity_result_key (AddCameraBaseFragment
 * puts it into the QR field it started the reader for). Back returns RESULT_CANCELED.
 */
package com.fenvotor.android.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenvotor.android.lib.R;

public class QRCodeReaderActivity2 extends CCFragmentActivity {

    private EditText scannedText = null;

    @Override
    public int getRes() {
        return R.layout.activity_qr_code_reader;
    }

    @Override
    public void loadUI() {
        super.loadUI();
        setTitle(getResources().getString(R.string.label_scan_qr_code));
        // Set only here; the done button's listener reads it at click time, after loadUI has run.
        scannedText = (EditText) findViewById(R.id.qr_code_scanned_text);
        findViewById(R.id.qr_code_done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a field holding only spaces counts as empty and the reader
                // stays open.
                codeScanned(scannedText.getText().toString().trim());
            }
        });
    }

    /**
     * An empty read is no code: the reader stays open.
     */
    private void codeScanned(String code) {
        if (code.length() == 0) {
            return;
        }
        Intent result = new Intent();
        // The extra's key is the resource string's text, so the caller must read it with the same
        // string resource.
        result.putExtra(getResources().getString(R.string.qr_code_activity_result_key), code);
        setResult(Activity.RESULT_OK, result);
        // The result is set before finish so that it is what the caller receives.
        finish();
    }
}
