/*
 * Drives CompanionDeviceActivity under Robolectric and checks what it hands to Unity and to the
 * messaging service. Each test starts with launch, which builds the activity from the launcher
 * intent and keeps its controller. associate then starts device association and returns the
 * manager's shadow, whose recorded request and callback the tests inspect and invoke. Unity
 * messages are read back from the log tag "Unity", so each assertion compares every line the test
 * produced.
 */
package com.velrevan.unityandroidbluetoothlelib;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.companion.AssociationRequest;
import android.companion.BluetoothLeDeviceFilter;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.ParcelUuid;

import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCompanionDeviceManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CompanionDeviceActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An immutable sender wrapping an empty intent, passed to onDeviceFound; the tests check only
     * whether the activity tries to start it, not where it leads.
     */
    private final IntentSender chooser = PendingIntent.getActivity(
            context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    /**
     * Set by launch and kept so a later test can deliver a second intent to the same running
     * activity.
     */
    private ActivityController<CompanionDeviceActivity> controller;

    /** Starts the activity as Android does, from the manifest's launcher intent. */
    private CompanionDeviceActivity launch() {
        // If the manifest declared no launcher activity this would be null and the next line would
        // throw before the class comparison.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(CompanionDeviceActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume, so by the time it returns the activity has gone
        // through onCreate, which the currentActivity check relies on.
        controller = Robolectric.buildActivity(CompanionDeviceActivity.class, launcher).setup();
        return controller.get();
    }

    private ShadowCompanionDeviceManager associate() {
        CompanionDeviceActivity.showCompanionDeviceManager();
        // Every test launches before calling this, so the association starts from a live activity;
        // the shadow keeps the last request and callback.
        return shadowOf(context.getSystemService(CompanionDeviceManager.class));
    }

    /** What Unity received, as the stand-in logs it. */
    private static List<String> unityMessages() {
        // Reduces each logged item to its text, such as
        // "ScannerTestScript.BluetoothMessage(Error~No device found)".
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(toList());
    }

    @Test
    public void launcherStartsTheActivityAsTheCurrentUnityActivity() {
        assertEquals("nl.braravan.russia.shellsupercars", context.getPackageName());
        assertSame(launch(), UnityPlayer.currentActivity);
    }

    @Test
    public void chosenDeviceAddressReachesUnityAndCancelOrOtherCodeSendNothing() {
        CompanionDeviceActivity activity = launch();
        ShadowCompanionDeviceManager manager = associate();
        AssociationRequest request = manager.getLastAssociationRequest();
        assertTrue(request.isSingleDevice());
        assertEquals(ParcelUuid.fromString("0000FFF0-0000-1000-8000-00805F9B34FB"),
                ((BluetoothLeDeviceFilter) request.getDeviceFilters().get(0)).getScanFilter().getServiceUuid());

        // Simulates the system offering the chooser; the activity must start it for a result under
        // request code 42.
        manager.getLastAssociationCallback().onDeviceFound(chooser);
        assertEquals(42, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        ScanResult device = new ScanResult(context.getSystemService(BluetoothManager.class).getAdapter()
                .getRemoteDevice("00:11:22:AA:BB:CC"), null, 0, 0);
        Intent data = new Intent().putExtra(CompanionDeviceManager.EXTRA_DEVICE, device);
        // Both calls pass the same device, so only the result code and request code can explain
        // why neither sends a message.
        activity.onActivityResult(42, Activity.RESULT_CANCELED, data);
        activity.onActivityResult(7, Activity.RESULT_OK, data);
        assertTrue(unityMessages().isEmpty());
        // Only request 42 with RESULT_OK forwards the chosen device's address to Unity.
        activity.onActivityResult(42, Activity.RESULT_OK, data);
        assertEquals(List.of("ScannerTestScript.CompanionDeviceResult(00:11:22:AA:BB:CC)"), unityMessages());
    }

    @Test
    public void associationFailureReachesUnityAsError() {
        launch();
        associate().getLastAssociationCallback().onFailure("No device found");
        assertEquals(List.of("ScannerTestScript.BluetoothMessage(Error~No device found)"), unityMessages());
    }

    @Test
    public void chooserThatCannotBeLaunchedReachesUnityAsError() {
        // Makes starting the intent sender throw, so the found callback has to report the failure
        // instead of showing a chooser.
        shadowOf(launch()).setThrowIntentSenderException(true);
        associate().getLastAssociationCallback().onDeviceFound(chooser);
        assertEquals(List.of("ScannerTestScript.BluetoothMessage(Error~Error Showing Intent)"), unityMessages());
    }

    @Test
    public void newIntentIsForwardedToTheMessagingService() {
        CompanionDeviceActivity activity = launch();
        Uri data = Uri.parse("https://example.com/message");
        // Delivers the intent to the already running activity; its data and extras must arrive
        // unchanged on the forwarded service intent.
        controller.newIntent(new Intent().setData(data).putExtra("message", "hello"));

        Intent forwarded = shadowOf(activity).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("hello", forwarded.getStringExtra("message"));
        assertEquals(data, forwarded.getData());
    }
}
