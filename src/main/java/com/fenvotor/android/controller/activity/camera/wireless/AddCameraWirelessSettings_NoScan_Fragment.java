/*
 * A variant of the wireless step for cameras that skip network scanning. Instead of sending
 * settings to the camera, saveWirelessSettings encodes the network name, encryption type and
 * password as a Wi-Fi QR string and draws it into a bitmap sized to a fraction of the screen
 * width. The bitmap is handed to QRCodeGeneratorViewRelativeLayout through a static setter, and
 * QRCodeGeneratorActivity is opened with the flow's step data. On each resume that is not a
 * configuration change, the control model is reset to this step.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.view.camera.QRCodeGeneratorViewRelativeLayout;
import com.google.zxing.qrcode.QRCodeWriter;

public class AddCameraWirelessSettings_NoScan_Fragment extends AddCameraWirelessSettingsFragment {

    /**
     * Blocks a nested call to saveWirelessSettings while the QR code is being built.
     */
    public boolean qrCodeGenerating = false;

    @Override
    public final int getHeaderLayoutId() { return R.layout.camera_wireless_settings_no_scan_header; }
    @Override
    public final int getLayoutId() { return R.layout.camera_wireless_settings_no_scan; }

    // Create a Bitmap for showing a QR code with the given text and size
    private Bitmap createQRCodeBitmap(String hotspotText, int toImageSizeWidth, int toImageSizeHeight ) {
        com.google.zxing.Writer writer = new QRCodeWriter();
        Bitmap bmp = null;

        try {
            // Encodes the text as a QR matrix for the requested size. The drawing loop uses the
            // matrix's own width and height.
            com.google.zxing.common.BitMatrix bitMatrix = writer.encode(hotspotText, com.google.zxing.BarcodeFormat.QR_CODE, toImageSizeWidth, toImageSizeHeight);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha channel, which suits a black-and-white image.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Each matrix cell maps to one pixel: set cells are black, clear cells are
                    // white.
                    bmp.setPixel(x, y, bitMatrix.get(x,y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (com.google.zxing.WriterException e) {
            // On an encoding error, bmp stays null and that null is returned.
            e.printStackTrace();
        }

        return bmp;
    }

    private void gotoQRCodeGeneratorView() {

        Intent intent = new Intent(getActivity(), QRCodeGeneratorActivity.class);

        intent.putStringArrayListExtra(getResources().getString(R.string.add_camera_last_actions), this.lastActions);
        intent.putExtra(getResources().getString(R.string.add_camera_last_output), this.lastOutput);
        // The current step number is forwarded unchanged, not the next step's.
        intent.putExtra(getResources().getString(R.string.add_camera_step_number), this.stepNumber);
        intent.putExtra(getResources().getString(R.string.add_camera_camera_type), this.cameraType);

        startActivity(intent);

        getActivity().overridePendingTransition(R.anim.push_up_in,   R.anim.fadeout);
    }

    @Override
    public final void saveWirelessSettings(String networkName, String networkPassword, Enums.WirelessEncyptionType networkType) {
        if (!qrCodeGenerating) {
            qrCodeGenerating = true;

            // Create a String for encoding in a QR format
            String hotspotText = String.format("WIFI:S:%s;T:%s;P:%s;", escapeWifiQR(networkName), Enums.WirelessEncyptionType.localizeEncryptionType(this.getContext(), networkType), escapeWifiQR(networkPassword));

            // Full display width
            float toImageSizeWidth = (float) Resources.getSystem().getDisplayMetrics().widthPixels;

            // Modify so its less
            float percent = getContext().getResources().getFraction(R.fraction.qr_code_screen_width_percent, 1, 1);

            // Example: a display 1080 px wide with a fraction of 0.8 gives 864. Truncated to int,
            // it is used for both sides, so the code is square.
            toImageSizeWidth = toImageSizeWidth * percent;

            // Get the bitmap for the QR code
            Bitmap bmp = createQRCodeBitmap(hotspotText, (int) toImageSizeWidth, (int) toImageSizeWidth);

            // Hand the QR code to the full screen view
            QRCodeGeneratorViewRelativeLayout.setImage(bmp);

            // Goto the screen to display the QR code fullscreen
            gotoQRCodeGeneratorView();

            // Reset the guard
            qrCodeGenerating = false;
        }
    }

    @Override
    public final void onSettingsEdited(String networkName, String networkPassword, Enums.WirelessEncyptionType networkType) {
    }

    @Override
    public void onResume() {
        CCAndroidLog.d(getActivity(), TAG, "onResume");

        super.onResume();

        // Skipping the reset on rotation or other configuration changes keeps the model's state
        // across recreation.
        if (!getActivity().isChangingConfigurations()) {
            if (this.cameraControlModel != null){
                this.cameraControlModel.resetToStep(this.stepNumber);
            }
        }
    }


    public static AddCameraWirelessSettings_NoScan_Fragment newInstance(Bundle args) {
        AddCameraWirelessSettings_NoScan_Fragment fragment = new AddCameraWirelessSettings_NoScan_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

}
