/*
 * Lets the user capture, review and upload a voucher photo for one order, at pick-up or drop-off
 * as chosen by signatureType. The camera writes into a file exposed through a FileProvider URI,
 * and the result callback loads that file, corrects EXIF rotation, shows the image and switches
 * the buttons to send and retake. Sending passes the bitmap to AppHelper.obtainBitmapToJPEG and
 * hands the resulting file to SignatureViewModel; its loaded state sets the order's voucher flag,
 * notifies the listener and closes the dialog. Meanwhile OrderDetailViewModel reloads the order's
 * options to show any existing photo, and EventBus order events close the dialog when the same
 * order reaches status 0 or 5.
 */
package route.genie.navigator.UI.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.UI.Dialogs.Interface.IVoucherPhotoCaptureDialog;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.OrderDetailViewModel;
import route.genie.navigator.ViewModel.SignatureViewModel;

public class VoucherPhotoCaptureDialog extends DialogFragment {
    /**
     * Shared with both view-model observers, which write the voucher flag and the refreshed
     * options into this same object before it reaches the listener.
     */
    private final Order order;
    @BindView(R.id.img_photo)
    protected ImageView img_photo;
    @BindView(R.id.photo_view)
    protected LinearLayout photo_view;
    @BindView(R.id.tv_place)
    protected TextView tv_place;
    @BindView(R.id.tv_passenger)
    protected TextView tv_passenger;
    @BindView(R.id.btn_take_photo)
    protected Button btn_take_photo;
    @BindView(R.id.btn_retake)
    protected Button btn_retake;
    @BindView(R.id.btn_send_photo)
    protected Button btn_send_photo;
    @BindView(R.id.btn_skip)
    protected Button btn_skip;
    // Photo variables
    private Bitmap photo;
    /**
     * Set by openCamera before each launch and read back by the result callback, so it refers to
     * the file of the latest capture request.
     */
    private Uri photoURI;
    // View models
    private SignatureViewModel signatureViewModel;
    private OrderDetailViewModel orderDetailViewModel;
    /**
     * Decides each pick-up versus drop-off branch: the place label, which existing photo URL is
     * used, which order flag is set, the file name prefix and the type value sent with the upload.
     */
    private final AppConstants.SignatureType signatureType;
    private Disposable disposable;
    private IVoucherPhotoCaptureDialog iVoucherPhotoCaptureDialog;

    /**
     * Realization of activity results for adding a photo
     */
    ActivityResultLauncher<Intent> photoResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only RESULT_OK is handled; if the camera is cancelled, the previous photo and
                // button states stay as they were.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        // Reads the full image the camera wrote to photoURI, which the intent
                        // supplied through EXTRA_OUTPUT.
                        photo = MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(), photoURI);
                        photo = rotateImageIfRequired(photo, photoURI);
                        img_photo.setImageBitmap(photo);
                    } catch (IOException e) {
                        // After a failure here, photo keeps its last assigned value, yet the
                        // buttons below still switch to the review state.
                        e.printStackTrace();
                    }
                    // Disabling the image stops taps on it from reopening the camera; after this,
                    // retake is the only way to capture again.
                    img_photo.setEnabled(false);
                    btn_take_photo.setVisibility(View.GONE);
                    btn_send_photo.setVisibility(View.VISIBLE);
                    btn_retake.setVisibility(View.VISIBLE);
                    btn_skip.setVisibility(View.GONE);
                }
            });

    public VoucherPhotoCaptureDialog(Order order, AppConstants.SignatureType signatureType) {
        this.order = order;
        this.signatureType = signatureType;
    }

    public void setOnVoucherPhotoCaptureListener(IVoucherPhotoCaptureDialog listener) {
        iVoucherPhotoCaptureDialog = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_voucher_photo_capture, container, false);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                                                        .getAttributes();

        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow()
              .setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.setTitle(null);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        // EventBus rejects registering the same subscriber twice, hence the check; registering
        // lets onEvent receive Order events while the view exists.
        if (!EventBus.getDefault()
                     .isRegistered(this)) {
            EventBus.getDefault()
                     .register(this);
        }

        img_photo.setEnabled(true);
        btn_send_photo.setVisibility(View.GONE);
        btn_retake.setVisibility(View.GONE);
        // isCancelable reflects the fragment's flag, which callers can change through
        // setCancelable before showing the dialog.
        if (isCancelable()) {
            btn_skip.setVisibility(View.VISIBLE);
        } else {
            btn_skip.setVisibility(View.GONE);
        }

        // If order or its client details are null, the exception is caught after tv_place has
        // already been set, and the passenger label keeps its layout text.
        try {
            if (signatureType == AppConstants.SignatureType.FILE_VOUCHER_AT_PU) {
                tv_place.setText(getResources().getString(R.string.pick_up_text));
            } else {
                tv_place.setText(getResources().getString(R.string.drop_off_text));
            }
            tv_passenger.setText(getString(R.string.passenger) + " " + order.getClient_detail()
                                                                             .getFullName());

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        signatureViewModel = new ViewModelProvider(this).get(SignatureViewModel.class);
        signatureViewModel.getLiveData()
                          .observe(getViewLifecycleOwner(), state -> {
                              // After a successful upload, the pick-up or drop-off voucher flag is
                              // set on the order, the updated order goes to the listener if one is
                              // set, and the dialog closes.
                              if (state instanceof LoadedState) {
                                  if (signatureType == AppConstants.SignatureType.FILE_VOUCHER_AT_PU) {
                                      order.setHas_voucher_photo_at_pu(true);
                                  } else {
                                      order.setHas_voucher_photo_at_do(true);
                                  }

                                  if (iVoucherPhotoCaptureDialog != null) {
                                      iVoucherPhotoCaptureDialog.onVoucherPhotoCaptureCompleted(order);
                                  }
                                  dismiss();
                              }
                              // A failed upload only shows the error message; the dialog stays
                              // open so the photo can be sent again.
                              if (state instanceof ErrorState) {
                                  AppUtils.showToast(getContext(), ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
                              }
                          });

        orderDetailViewModel = new ViewModelProvider(this).get(OrderDetailViewModel.class);
        orderDetailViewModel.getLiveData()
                            .observe(getViewLifecycleOwner(), state -> {
                                if (state instanceof LoadedState) {
                                    // Only the options are copied from the reloaded order into the
                                    // held one, so its other fields keep their current values.
                                    order.setOptions(((Order) ((LoadedState) state).getData()).getOptions());
                                    setBeforeImage(order);
                                }
                            });
        // Starts the load whose LoadedState result is handled by the observer above.
        orderDetailViewModel.getOrderLogic(order, signatureType);

        // Every button is throttled to one event per 500 ms, so a burst of taps opens the camera
        // or closes the dialog once.
        disposable = RxView
                .clicks(btn_skip)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> dismiss(), Throwable::printStackTrace);
        disposable = RxView
                .clicks(btn_take_photo)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> openCamera(), Throwable::printStackTrace);
        // The image acts as a capture button until it is disabled, either after a capture or when
        // an existing photo is shown.
        disposable = RxView
                .clicks(img_photo)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> openCamera(), Throwable::printStackTrace);
        disposable = RxView
                .clicks(btn_retake)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> openCamera(), Throwable::printStackTrace);
        disposable = RxView
                .clicks(btn_send_photo)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Does nothing until a photo has been captured. The upload carries the JPEG
                    // file written under a newly generated name, the order id, the order content
                    // type from SharedPreferencesManager, and signatureType's value.
                    if (photo != null && order != null) {
                        SignatureData signatureData = formatDataForSignature(
                                false, AppHelper.obtainBitmapToJPEG(getContext(), photo, "/Pictures/APP_BF_Voucher_Capture/", createFileName()),
                                String.valueOf(order.getId()), String.valueOf(SharedPreferencesManager.getInstance()
                                                                                                      .getContentTypes()
                                                                                                      .getOrder()), signatureType.getValue());
                        // The outcome arrives through the signatureViewModel observer rather than
                        // here.
                        signatureViewModel.sendSignature(signatureData, AppConstants.SignatureKind.NONE);
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike the other dialogs, this one fills the screen in both directions once it has
        // started.
        getDialog().getWindow()
                   .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // commitAllowingStateLoss lets the dialog be added even after the host's state has
            // been saved, where a plain commit would throw; any remaining IllegalStateException is
            // only logged.
            manager.beginTransaction()
                   .add(this, tag)
                   .commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Unregistering before closing stops onEvent for a dismissed dialog; onDestroyView repeats
        // this for paths that destroy the view without dismiss, and the isRegistered checks let
        // both run safely.
        if (EventBus.getDefault()
                    .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault()
                    .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Subscribe
    public void onEvent(Order orderEvent) {
        // @Subscribe without a thread mode runs on the posting thread, so the check is moved to
        // the main thread before dismiss touches the UI.
        disposable = Observable
                .just(orderEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderSubject -> {
                    // Only an event with the same order id and status 0 or 5 closes the dialog;
                    // for example, a matching id with status 5 dismisses, while status 3 or a
                    // different id is ignored.
                    if (orderSubject.getId() == order.getId()) {
                        if (orderSubject.getStatus() == 0 || orderSubject.getStatus() == 5) {
                            dismiss();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setBeforeImage(Order order) {
        // Without options nothing is shown; with them, the pick-up or drop-off URL is loaded if
        // present and the image is disabled so tapping it won't open the camera.
        if (order.getOptions() != null) {
            if (signatureType == AppConstants.SignatureType.FILE_VOUCHER_AT_PU) {
                if (order.getOptions()
                         .getVoucher_photo_at_pu_url() != null) {
                    AppHelper.setImageSimple(getContext(), img_photo, order.getOptions()
                                                                            .getVoucher_photo_at_pu_url());
                    img_photo.setEnabled(false);
                }
            } else {
                if (order.getOptions()
                         .getVoucher_photo_at_do_url() != null) {
                    AppHelper.setImageSimple(getContext(), img_photo, order.getOptions()
                                                                            .getVoucher_photo_at_do_url());
                    img_photo.setEnabled(false);
                }
            }
        }
    }

    private SignatureData formatDataForSignature(boolean many_routes, File full_path, String id, String ct, String type) {
        SignatureData signatureData = new SignatureData();
        signatureData.formatData(many_routes, full_path, id, ct, type);
        return signatureData;
    }

    /**
     * Rotate image if required.
     *
     * @param img           input image
     * @param selectedImage Image URI
     * @return The resulting Bitmap after manipulation
     * @throws IOException IOException
     */
    private Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {
        // A second stream on the same URI is opened because the EXIF data is read separately from
        // the decoded bitmap.
        InputStream input = requireContext().getContentResolver()
                                            .openInputStream(selectedImage);
        ExifInterface ei;
        ei = new ExifInterface(input);
        // An image without an orientation tag reads as ORIENTATION_NORMAL and is returned
        // unchanged.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are corrected; mirrored or transposed orientations fall
        // to default and return the input bitmap.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return TransformationUtils.rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return TransformationUtils.rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return TransformationUtils.rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Joins a prefix, the order id and the current time; order 42 at pick-up gives
     * "Photo_Verification_PU_42_" followed by the DATE_TIME1 timestamp. It is called both when the
     * camera opens and when sending, and each call takes the time at that moment.
     */
    private String createFileName() {
        String name = signatureType == AppConstants.SignatureType.FILE_VOUCHER_AT_PU
                ? "Photo_Verification_PU_"
                : "Photo_Verification_DO_";
        return name + order.getId() + "_" + AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME1.getValue());
    }

    private void openCamera() {
        // The file is created before launch so the camera has a target to write into.
        File imageFile = AppHelper.createFile(getContext(), "/Pictures/APP_BF_Voucher_Capture/", createFileName());
        // The authority string must match a FileProvider declared for this app, or the URI cannot
        // be built.
        photoURI = FileProvider.getUriForFile(
                requireContext(), "route.genie.navigator.provider", imageFile);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        photoResultLauncher.launch(intent);
    }
}
