/*
 * Lets Unity open the Android companion-device chooser for Bluetooth LE devices that advertise one
 * service UUID, and reports the address of the chosen device back to Unity.
 * showCompanionDeviceManager builds the scan filter, device filter and association request, then
 * calls associate. Its callback launches the system chooser for a result. The result returns
 * through onActivityResult, which matches the request code and sends the address to Unity. The
 * static fields hold the context, manager, filter and request from the latest call. New intents
 * are forwarded to the Firebase messaging service.
 */
package com.velrevan.unityandroidbluetoothlelib;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.companion.AssociationRequest;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

public class CompanionDeviceActivity extends MessagingUnityPlayerActivity {

    private static Context mContext;

    /**
     * Links the chooser launch in onDeviceFound to the check in onActivityResult, so a result is
     * acted on only when both use this value.
     */
    private static final int SELECT_DEVICE_REQUEST_CODE = 42;

    private static AssociationRequest mPairingRequest;
    private static BluetoothLeDeviceFilter mDeviceFilter;
    private static CompanionDeviceManager mDeviceManager;


    @Override
    protected void onNewIntent(Intent intent) {
        // Forward incoming messages to the Firebase messaging service
        Intent forwardIntent = new Intent(this, MessageForwardingService.class);
        // The forwarded intent keeps the extras and data of the incoming one, so the messaging
        // service sees the original payload under the standard receive action.
        forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardIntent.putExtras(intent);
        forwardIntent.setData(intent.getData());
        this.startService(forwardIntent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Any player left in the inherited mUnityPlayer field is quit and cleared before the
        // superclass onCreate runs.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }

        super.onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choices and results for other request codes pass through with nothing sent to
        // Unity.
        if (requestCode == SELECT_DEVICE_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // User has chosen a device; report its address to Unity.
            ScanResult deviceToPair =
                    data.getParcelableExtra(CompanionDeviceManager.EXTRA_DEVICE);
            // The device's address string is the only parameter Unity receives.
            UnityPlayer.UnitySendMessage("ScannerTestScript", "CompanionDeviceResult", deviceToPair.getDevice().getAddress());
        }
    }



    /**
     * Static so Unity can call it directly. It takes its context from UnityPlayer.currentActivity,
     * so a Unity activity must be current.
     */
    public static void showCompanionDeviceManager() {
        // Use the current Unity activity as context
        mContext = UnityPlayer.currentActivity;
        mDeviceManager = mContext.getSystemService(CompanionDeviceManager.class);

        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid
                        .fromString("0000FFF0-0000-1000-8000-00805F9B34FB"))
                .build();

        mDeviceFilter = new BluetoothLeDeviceFilter.Builder()
                .setScanFilter(scanFilter)
                .build();

        mPairingRequest = new AssociationRequest.Builder()
                .addDeviceFilter(mDeviceFilter)
                .setSingleDevice(true)
                .build();

        mDeviceManager.associate(mPairingRequest,
                new CompanionDeviceManager.Callback() {
                    @Override
                    public void onDeviceFound(IntentSender chooserLauncher) {
                        try {
                            // The chooser result returns to the current Unity activity and is
                            // handled in onActivityResult only when that activity is this class.
                            UnityPlayer.currentActivity.startIntentSenderForResult(chooserLauncher,
                                    SELECT_DEVICE_REQUEST_CODE,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            UnityBluetoothLE.UnitySend("Error~" + "Error Showing Intent");
                        }
                    }
                    @Override
                    public void onFailure(CharSequence error) {
                        // Failures reach Unity as the error text after an "Error~" prefix, the
                        // same format as the launch error.
                        UnityBluetoothLE.UnitySend("Error~" + error.toString());
                    }
                }, null);
    }

}
