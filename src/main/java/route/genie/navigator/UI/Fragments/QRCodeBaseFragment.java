/*
 * Runs a live camera preview that feeds a barcode detector, and hands each decoded value to the
 * subclass and to an optional listener. onViewCreated binds the views and builds the detector and
 * camera source. It starts the camera once the preview surface exists and camera permission is
 * held, and asks for the permission otherwise; onRequestPermissionsResult then starts the camera
 * after a grant. Switching cameras, configuration changes and view teardown all go through
 * stopDetect, which releases the current detector and source before a new pair is built.
 * Subclasses implement onQrCodeDetect and can play the success and declined animations.
 */
package route.genie.navigator.UI.Fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;

public abstract class QRCodeBaseFragment extends BaseFragment {

    private final String TAG = "APP_BaseQrCodeFragment";
    /**
     * Request code sent with the camera permission request; onRequestPermissionsResult matches it
     * to recognise the answer to that request.
     */
    private final int RequestCameraPermissionID = 1001;

    /**
     * Called from the detector's processor for every frame that holds at least one barcode, so the
     * same code keeps arriving for as long as it stays in view.
     */
    public abstract void onQrCodeDetect(String qr_code);

    @BindView(R.id.cameraPreview)
    protected SurfaceView cameraPreview;
    @BindView(R.id.img_change_camera)
    protected ImageView img_change_camera;
    @BindView(R.id.qr_code_success)
    protected View qr_code_success;
    @BindView(R.id.qr_code_declined)
    protected View qr_code_declined;
    @BindView(R.id.tv_qr_code_error)
    protected TextView tv_qr_code_error;
    @BindView(R.id.tv_error)
    protected TextView tv_error;

    private CameraSource cameraSource;
    /**
     * Second, optional receiver of each decoded value, set through
     * setOnBaseQrCodeFragmentListener; it is called after onQrCodeDetect for the same value.
     */
    private IBaseQrCodeFragment iBaseQrCodeFragment;

    /**
     * Holds the throttled camera-switch click subscription, which onDestroyView disposes.
     */
    protected Disposable disposable;
    /**
     * Replaced with a new instance on every createCameraSource call, so it always belongs to the
     * current cameraSource.
     */
    private BarcodeDetector barcodeDetector;
    /**
     * Remembers the last facing chosen by the switch button, so onConfigurationChanged rebuilds
     * the source on the same camera; it starts as front.
     */
    private int camera_facing = CameraSource.CAMERA_FACING_FRONT;

    public interface IBaseQrCodeFragment{
        void onQrCodeDetect(String qr_code);
    }

    public void setOnBaseQrCodeFragmentListener(IBaseQrCodeFragment iBaseQrCodeFragment){
        this.iBaseQrCodeFragment = iBaseQrCodeFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old detector and source are released before a new pair is built with the remembered
        // facing; the new source is then started on the existing preview surface, and start errors
        // are only printed.
        stopDetect();
        createCameraSource(camera_facing);
        try {
            cameraSource.start(cameraPreview.getHolder());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qr_code, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound first so that setUIContent and the surface and click setup below find
        // the injected fields filled.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG,"onViewCreated");
        setUIContent(view);
        // The first source is built for the front camera, whatever camera_facing holds.
        createCameraSource(CameraSource.CAMERA_FACING_FRONT);
        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Without camera permission the request is sent and starting the camera is left to
                // onRequestPermissionsResult; with permission the source starts on this surface
                // right away.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    QRCodeBaseFragment.this.requestPermissions(new String[]{
                            android.Manifest.permission.CAMERA
                                },
                            RequestCameraPermissionID
                    );
                } else {
                    try {
                        cameraSource.start(cameraPreview.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The source can already be null here when stopDetect has run, for example during
                // view teardown.
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        });

        // Toggles between the front and back camera and restarts detection
        disposable = RxView.clicks(img_change_camera).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {

            // throttleFirst drops clicks within 500 ms of an accepted one. The next facing is read
            // from the running source, so front becomes back and back becomes front, and it is
            // stored in camera_facing for later rebuilds.
            if (cameraSource.getCameraFacing() == CameraSource.CAMERA_FACING_FRONT){
                camera_facing = CameraSource.CAMERA_FACING_BACK;
            } else {
                camera_facing = CameraSource.CAMERA_FACING_FRONT;
            }
            stopDetect();
            createCameraSource(camera_facing);
            cameraSource.start(cameraPreview.getHolder());
        }, (Throwable::printStackTrace));


    }

    /**
     * Builds a fresh detector for all barcode formats and a 640x480 autofocus source on the given
     * facing, then attaches the processor. Both fields are overwritten, so callers release the
     * previous pair through stopDetect first.
     */
    private void createCameraSource(int camera_facing) {
        barcodeDetector = new BarcodeDetector.Builder(getContext())
                .setBarcodeFormats(Barcode.ALL_FORMATS)
                .build();
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(camera_facing)
                .setAutoFocusEnabled(true)
                .build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() { }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> qrCode = detections.getDetectedItems();
                // Only the item at index 0 of the frame's SparseArray is used; with two codes in
                // view, only that one is reported.
                if (qrCode.size() != 0) {
                    Log.w(TAG,qrCode.valueAt(0).displayValue);
                    String barcode = qrCode.valueAt(0).displayValue;
                    onQrCodeDetect(barcode);
                    if (iBaseQrCodeFragment != null){
                        iBaseQrCodeFragment.onQrCodeDetect(barcode);
                    }
                }
            }
        });

    }

    /**
     * Releases both the detector and the source. Only cameraSource is set to null, so
     * barcodeDetector keeps pointing at the released detector until createCameraSource replaces
     * it.
     */
    private void stopDetect(){
        if (barcodeDetector != null){
            barcodeDetector.release();
        }
        if (cameraSource != null){
            cameraSource.release();
            cameraSource = null;
        }
    }

    public void onResume() {
        Log.w(TAG,"onResume");
        super.onResume();
    }

    public void onStart() {
        Log.w(TAG,"onStart");
        super.onStart();
    }

    public void onStop() {
        Log.w(TAG,"onStop");
        super.onStop();
    }

    /**
     * The click subscription is disposed and the detector and source are released here; the
     * camera is also stopped through surfaceDestroyed.
     */
    public void onDestroyView() {
        Log.w(TAG,"onDestroyView");
        if (disposable != null && !disposable.isDisposed() ){
            disposable.dispose();
        }
        // Runs after the click subscription is disposed, so a late click cannot rebuild a source
        // after it has been released.
        stopDetect();
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
        Log.w(TAG,"onDetach");
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViewModel() {

    }

    @Override
    public void setUIContent(View view) {
        // Hides the error text and both result overlays so that only the preview shows at the
        // start; onViewCreated calls this after binding.
        tv_qr_code_error.setVisibility(View.GONE);
        qr_code_success.setVisibility(View.GONE);
        qr_code_declined.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on this class's request code when the first result is a grant. The permission
        // is checked again before starting, and the method returns if it is still missing.
        if (requestCode == RequestCameraPermissionID){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                    return;
                }
                try {
                    cameraSource.start(cameraPreview.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RuntimeException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the success overlay to INVISIBLE so it takes up layout space but stays unseen until the
     * scale animation begins. The overlay is shown when the animation starts and removed with GONE
     * when it ends.
     */
    protected void animationQrSuccess(){
        qr_code_success.setVisibility(View.INVISIBLE);
        Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                qr_code_success.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                qr_code_success.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        qr_code_success.startAnimation(animation2);
    }

    protected void animationQrDeclined(String error_message){
        // The error text is set before the animation runs and cleared when it ends, so the
        // declined overlay never shows a stale message.
        tv_error.setText(error_message);
        qr_code_declined.setVisibility(View.INVISIBLE);
        Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                qr_code_declined.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                qr_code_declined.setVisibility(View.GONE);
                tv_error.setText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        qr_code_declined.startAnimation(animation2);
    }

}
