/*
 * Hosts one of three child fragments, picked by three tab-like buttons, through which the user
 * switches vehicle by vehicle id, plate number or QR code. Each fragment gets a listener that
 * reports success to this dialog's IChangeVehicleDialog listener and then dismisses the dialog. A
 * button tap highlights that button, greys the other two and swaps its fragment into the
 * fragment_change_vehicle container. AppSettings picks the start tab: vehicle id when vehicle-id
 * connection is allowed, otherwise plate number with the vehicle-id button hidden.
 */
package route.genie.navigator.UI.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.AppSettings;
import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.IChangeVehicleDialog;
import route.genie.navigator.UI.Fragments.PlateFragment;
import route.genie.navigator.UI.Fragments.QRCodeFragment;
import route.genie.navigator.UI.Fragments.VehicleIDFragment;

public class ChangeVehicleDialog extends DialogFragment {
  @BindView(R.id.btn_vehicle_id)
  protected Button btn_vehicle_id;
  @BindView(R.id.btn_plate_number)
  protected Button btn_plate_number;
  @BindView(R.id.btn_qr_code)
  protected Button btn_qr_code;
  private Disposable disposable;
  private IChangeVehicleDialog iChangeVehicleDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_change_vehicle, container, false);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Builds on the default dialog. The title feature must be requested before content is set, so
    // it is removed here and not in onViewCreated.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
    wmlp.gravity = Gravity.CENTER;
    dialog.getWindow().setAttributes(wmlp);
    // Back and outside taps close it.
    dialog.setCancelable(true);
    dialog.setTitle(null);
    return dialog;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Binding comes first so the button fields are set before any click stream or styling uses
    // them.
    ButterKnife.bind(this, view);
    super.onViewCreated(view, savedInstanceState);
    // The three fragments are created once per view, and the same instances are reused on every
    // tab swap. Each success listener null-checks the dialog listener, because setting one is
    // optional.
    PlateFragment plateFragment = new PlateFragment();
    plateFragment.setOnPlateNumberFragmentListener(() -> {
      if (iChangeVehicleDialog != null) {
        iChangeVehicleDialog.onChangeVehicleSuccess();
      }
      dismiss();
    });
    QRCodeFragment qrCodeFragment = new QRCodeFragment();
    qrCodeFragment.setOnQRCodeFragmentListener(() -> {
      if (iChangeVehicleDialog != null) {
        iChangeVehicleDialog.onChangeVehicleSuccess();
      }
      dismiss();
    });
    VehicleIDFragment vehicleIDFragment = new VehicleIDFragment();
    vehicleIDFragment.setOnVehicleIDFragmentListener(() -> {
      if (iChangeVehicleDialog != null) {
        iChangeVehicleDialog.onChangeVehicleSuccess();
      }
      dismiss();
    });
    // Every tap handler follows one pattern: the tapped button gets the btn_bg_corner background
    // and white text, the other two get the grey background and gray7 text, and replace commits
    // the matching fragment. The 500 ms throttle keeps a double tap from committing two
    // transactions.
    disposable = RxView.clicks(btn_vehicle_id).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(o -> {
          btn_vehicle_id.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
          btn_vehicle_id.setTextColor(getContext().getResources().getColor(android.R.color.white));
          btn_plate_number.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
          btn_plate_number.setTextColor(getContext().getResources().getColor(R.color.gray7));
          btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
          btn_qr_code.setTextColor(getContext().getResources().getColor(R.color.gray7));
          getChildFragmentManager().beginTransaction().replace(R.id.fragment_change_vehicle, vehicleIDFragment).commit();
        }, Throwable::printStackTrace);
    disposable = RxView.clicks(btn_plate_number).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(o -> {
          btn_plate_number.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
          btn_plate_number.setTextColor(getContext().getResources().getColor(android.R.color.white));
          btn_vehicle_id.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
          btn_vehicle_id.setTextColor(getContext().getResources().getColor(R.color.gray7));
          btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
          btn_qr_code.setTextColor(getContext().getResources().getColor(R.color.gray7));
          getChildFragmentManager().beginTransaction().replace(R.id.fragment_change_vehicle, plateFragment).commit();
        }, Throwable::printStackTrace);
    disposable = RxView.clicks(btn_qr_code).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(o -> {
          btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
          btn_qr_code.setTextColor(getContext().getResources().getColor(android.R.color.white));
          btn_vehicle_id.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
          btn_vehicle_id.setTextColor(getContext().getResources().getColor(R.color.gray7));
          btn_plate_number.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
          btn_plate_number.setTextColor(getContext().getResources().getColor(R.color.gray7));
          getChildFragmentManager().beginTransaction().replace(R.id.fragment_change_vehicle, qrCodeFragment).commit();
        }, Throwable::printStackTrace);
    // Picks the start tab. With vehicle-id connection allowed, the vehicle-id tab is shown and
    // active. Otherwise its button is GONE and plate number is active.
    if (AppSettings.getInstance().isMobile_can_use_vehicle_id_connection()) {
      btn_vehicle_id.setVisibility(View.VISIBLE);
      btn_vehicle_id.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
      btn_vehicle_id.setTextColor(getContext().getResources().getColor(android.R.color.white));
      btn_plate_number.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
      btn_plate_number.setTextColor(getContext().getResources().getColor(R.color.gray7));
      btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
      btn_qr_code.setTextColor(getContext().getResources().getColor(R.color.gray7));
      getChildFragmentManager().beginTransaction().replace(R.id.fragment_change_vehicle, vehicleIDFragment).commit();
    } else {
      btn_vehicle_id.setVisibility(View.GONE);
      btn_plate_number.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
      btn_plate_number.setTextColor(getContext().getResources().getColor(android.R.color.white));
      btn_vehicle_id.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
      btn_vehicle_id.setTextColor(getContext().getResources().getColor(R.color.gray7));
      btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
      btn_qr_code.setTextColor(getContext().getResources().getColor(R.color.gray7));
      getChildFragmentManager().beginTransaction().replace(R.id.fragment_change_vehicle, plateFragment).commit();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sets the size in onStart, after super.onStart has shown the dialog window, so the width
    // fills the screen and the height wraps the content.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void dismiss() {
    // Cancels the stored click subscription before the fragment dismisses itself.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    super.dismiss();
  }

  @Override
  public void setCancelable(boolean cancelable) {
    super.setCancelable(cancelable);
  }

  /**
   * Optional: with no listener set, the fragments still close the dialog on success, just without
   * a callback.
   */
  public void setOnChangeVehicleDialogListener(IChangeVehicleDialog iChangeVehicleDialog) {
    this.iChangeVehicleDialog = iChangeVehicleDialog;
  }
}
