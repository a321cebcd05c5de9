/*
 * Shows a scannable QR code carrying the Wi-Fi network a camera should join, rebuilt whenever the
 * SSID, password or encryption type is edited. onSettingsEdited stores the latest values and
 * passes them to the inherited validation. A valid set is encoded with ZXing into a bitmap sized
 * from a fraction of the screen width. An invalid set hides the code and, if the window has focus
 * and both fields are filled, shows the validation message. onCreateView replays the stored
 * values, so the code reappears when the view is recreated.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums.WirelessEncyptionType;
import com.fenvotor.android.view.CCView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class EditCameraWirelessSettingsQRFragment extends EditCameraWirelessSettingsFragment
{
    public static final String TAG = "EditCameraWirelessSettingsQRFragment";

    private ImageView qrCodeImage;
    private TextView bottomText;
    private PercentRelativeLayout imageContainer;
    /**
     * False until the activity reports window focus, so no error dialog appears while the window
     * is unfocused.
     */
    private boolean allowErrorDialog = false;
    
    /**
     * Kept so onCreateView can redraw the code for the last entered values; all three start null.
     */
    private String latestSSID;
    private String latestSSIDPassword;
    private WirelessEncyptionType latestEncryptType;

    public static EditCameraWirelessSettingsQRFragment newInstance(String key, String cameraHash)
    {
        EditCameraWirelessSettingsQRFragment fragment = new EditCameraWirelessSettingsQRFragment();
        Bundle args = new Bundle();
        args.putString(key, cameraHash);
        fragment.setArguments(args);
        return fragment;
    }
        
    @Override
    public final void onSettingsEdited(final String newSSID, final String newPassword, final WirelessEncyptionType newEncype) 
    {
    	// Save the latest SSID and password
    	latestSSID = newSSID;
    	latestSSIDPassword = newPassword;
		latestEncryptType = newEncype;
    	
    	// Check to see if the SSID and password are valid
    	this.validateSettings(newSSID, newPassword, newEncype, new WirelessSettingsValidateResult(){
			@Override public void onResult(boolean gotValidated, String title, String msg) 
			{
                // If so, generate the QR code in the mid of the screen
				if(gotValidated) {
					generateQRImage(newSSID, newPassword, newEncype);
                    bottomText.setText(getResources().getString(R.string.sCameraWirelessSettings_QR_Text_On));
                    imageContainer.setVisibility(View.VISIBLE);
                   
				} else {
					bottomText.setText(getResources().getString(R.string.sCameraWirelessSettings_QR_Text_Off));
                    imageContainer.setVisibility(View.GONE);
                    // Error dialogs need a non-empty SSID and password as well as focus, so a
                    // half-filled form only swaps the text and hides the image.
                    if(newSSID != null && newPassword != null && newSSID.length() > 0 && newPassword.length() > 0 && allowErrorDialog) 
                    	showAlertDialog(title, msg, null);
				}
			}
    	});
    }
    
    @Override
    public final int getHeaderLayoutId()
    {
        return R.layout.camera_wireless_settings_qr_header;
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.camera_wireless_settings_qr;
    }
    
    @Override
    public final boolean loadCameraModel(Bundle savedInstanceState)
    {
    	// Sets the inherited networkRetrieved flag before the parent loads, so the parent already
    	// sees it set during loadCameraModel.
    	super.networkRetrieved = true;
        return super.loadCameraModel(savedInstanceState);
    }
    
    @Override
    public final String getLogTag()
    {
        return TAG;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // These views must be found before onSettingsEdited runs below, because its callback
        // writes to bottomText and imageContainer.
        qrCodeImage = (ImageView) rootView.findViewById(R.id.qrCodeImage);
        bottomText = (TextView) rootView.findViewById(R.id.bottomText);
        imageContainer = (PercentRelativeLayout) rootView.findViewById(R.id.imageContainer);
        
        CCView.skin(bottomText);

        // Try to parse the latest ssid and password here
        this.onSettingsEdited(latestSSID, latestSSIDPassword, latestEncryptType);
        return rootView;
    }
    
    private Bitmap createQRCodeBitmap(String content, int width, int height)
    {
        QRCodeWriter writer = new QRCodeWriter();
        Bitmap resultBitmap = null;
        
        try
        {
            // The bitmap takes its size from the matrix, which the writer may make larger than the
            // requested width and height.
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);

            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            // RGB_565 has no alpha channel, which is enough for pure black and white modules.
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            
            for (int x = 0; x < width; x++)
            {
                for (int y = 0; y < height; y++)
                {
                    // x runs along the width and y along the height, matching the argument order
                    // of BitMatrix.get; set bits become black and clear bits white.
                    resultBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        catch (WriterException e)
        {
            // On an encoding error the stack trace is printed and null is returned, and
            // setImageBitmap then receives that null.
            e.printStackTrace();
        }
        
        return resultBitmap;
    }    
    
    private void generateQRImage(String SSID, String password, WirelessEncyptionType encryptType) {
        // Standard Wi-Fi QR payload "WIFI:S:ssid;T:type;P:password;"; a ';', ':', ',' or '\'
        // in the SSID or password is preceded by a backslash so the fields stay intact.
        String qrCodeString = String.format("WIFI:S:%s;T:%s;P:%s;", escapeWifiQR(SSID), WirelessEncyptionType.localizeEncryptionType(getContext(), encryptType), escapeWifiQR(password));

        // Resources.getSystem() reports the full display width, not the fragment's; for example,
        // 1080 px with a fraction of 0.6 requests a 648 by 648 code.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // With base and pbase both 1, getFraction returns the resource as a plain multiplier
        // whether it is written as a plain or a parent-relative percentage.
        float percent = getContext().getResources().getFraction(R.fraction.qr_code_screen_width_percent, 1, 1);
        int destWidth = (int) (screenWidth * percent);
        int destHeight = destWidth;

        Bitmap bitmap = createQRCodeBitmap(qrCodeString, destWidth, destHeight);
        qrCodeImage.setImageBitmap(bitmap);
	}
    
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Called by the hosting activity on every focus change; losing focus turns error dialogs
    	// off again.
    	allowErrorDialog = hasFocus;
    }
}
