/*
 * Drives the vehicle dialog's QR tab against an in-process Backend from login to a saved vehicle.
 * The test logs driver1 in, starts MainActivity, then starts DriverService from the intent the
 * activity queued, and waits for its first socket exchange to settle. It then opens the QR tab,
 * stands in for the camera surface and the permission grant, and passes an unknown code and then a
 * known one to onQrCodeDetect. The stop method tears down what the test built in reverse order.
 * The two helpers find the dialog and its fragment again on each call, because the fragments
 * change while the test waits.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.ChangeVehicleDialog;
import route.genie.navigator.UI.Fragments.QRCodeFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;

/**
 * Job B1 by QR code: ChangeVehicleDialog's QR tab. The camera is a device, so the test hands the
 * detector's decoded text to the fragment's own onQrCodeDetect; the socket's pre_init names the
 * vehicle, or refuses an unknown code.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleQrCodeTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    /**
     * Registered on the process-wide default EventBus in the test body and unregistered in stop,
     * so it receives nothing after this test ends.
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @After
    public void stop() throws Exception {
        // The socket is closed before the activity and service are destroyed, and the backend is
        // stopped last, after nothing is left talking to it.
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        backend.stop();
    }

    @Test
    public void scannedCodeNamesTheVehicleAndAnUnknownOneIsRefused() throws Exception {
        backend = new Backend().start();
        // Set right after the backend starts and before any screen is built, so the login below
        // talks to this backend.
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        Intent started;
        // The loop body is empty because the condition does the work: each getNextStartedService
        // call removes one queued intent, and intents for other services are skipped until the
        // DriverService one is found.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !started.getComponent().getClassName().equals(DriverService.class.getName())) {
            continue;
        }
        Screens.currentShiftAnswered(main.get());
        // Only create() is run on the service, using the exact intent MainActivity started.
        service = Robolectric.buildService(DriverService.class, started).create();
        // The test waits until the refusal has been seen and no socket is left open, so the QR
        // step starts with no vehicle chosen.
        Screens.waitUntil("the refused pre_init", () -> refusals.settled()
                && WebSocketDriverManagerImpl.getInstance().getWebSocket() == null);

        Screens.click(main.get(), R.id.layout_vehicle);
        Screens.waitUntil("the vehicle dialog", () -> vehicleDialog() != null);
        View dialog = vehicleDialog().requireView();
        dialog.findViewById(R.id.btn_qr_code).performClick();
        Screens.waitUntil("the QR tab", () -> qrCode() != null && qrCode().getView() != null);
        QRCodeFragment scanner = qrCode();
        TextView error = scanner.requireView().findViewById(R.id.tv_qr_code_error);

        // Without the camera permission the preview asks for it; once granted, the camera starts.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Camera id 0 faces back and id 1 faces front, and the assertion below expects id 1, so
        // the scanner is expected to open the front-facing camera rather than the first one
        // listed.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        SurfaceHolder preview = ((SurfaceView) scanner.requireView().findViewById(R.id.cameraPreview)).getHolder();
        // Calls every callback the fragment registered on the preview holder, as a device would
        // when the surface appears.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) preview).getCallbacks()) {
            callback.surfaceCreated(preview);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The permission is granted at application level before the result is delivered, so any
        // permission check made while handling the result sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        scanner.onQrCodeDetect("QR-V-999");
        Screens.waitUntil("the refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("No vehicle matches this vehicle ID, plate or QR code.", error.getText().toString());
        // A refused code leaves no vehicle name stored.
        assertNull(SharedPreferencesManager.getInstance().getVehicleName());

        scanner.onQrCodeDetect("QR-V-102");
        TextView vehicle = main.get().findViewById(R.id.tv_vehicle);
        Screens.waitUntil("the vehicle's name", () -> vehicle.getText().toString().equals("Vehicle: V-102"));
        assertEquals("V-102", SharedPreferencesManager.getInstance().getVehicleName());
        assertEquals("QR-V-102", SharedPreferencesManager.getInstance().getQrCode());
        // Saving the vehicle also dismisses the dialog, and vehicleDialog returns null once it is
        // no longer added.
        Screens.waitUntil("the dialog to close", () -> vehicleDialog() == null);
    }

    /**
     * Expects the vehicle dialog to be present, because it calls vehicleDialog() without a null
     * check. Returns the first QRCodeFragment among the dialog's child fragments, or null before
     * the QR tab is shown.
     */
    private QRCodeFragment qrCode() {
        for (Fragment fragment : vehicleDialog().getChildFragmentManager().getFragments()) {
            if (fragment instanceof QRCodeFragment) {
                return (QRCodeFragment) fragment;
            }
        }
        return null;
    }

    private ChangeVehicleDialog vehicleDialog() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            // isAdded skips a dialog that is still listed in the fragment manager but has already
            // been removed, so the close wait can end.
            if (fragment instanceof ChangeVehicleDialog && fragment.isAdded()) {
                return (ChangeVehicleDialog) fragment;
            }
        }
        return null;
    }
}
