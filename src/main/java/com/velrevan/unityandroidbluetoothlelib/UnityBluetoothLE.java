/*
 * Hands Bluetooth LE messages, such as the "Error~" reports of CompanionDeviceActivity, to the
 * game's ScannerTestScript object through its BluetoothMessage method.
 */
package com.velrevan.unityandroidbluetoothlelib;

import com.unity3d.player.UnityPlayer;

public class UnityBluetoothLE {

    public static void UnitySend(String message) {
        UnityPlayer.UnitySendMessage("ScannerTestScript", "BluetoothMessage", message);
    }
}
