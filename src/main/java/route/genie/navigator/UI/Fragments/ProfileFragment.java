/*
 * Shows the driver's profile and vehicle, a device value from stored preferences and a sound
 * switch, and handles logout, password change and company change. profileLogic starts the profile
 * load. Each RefreshProfileState fills the driver views and then calls vehicleLogic, so the
 * vehicle is requested only after a profile arrives. A LoadedState from the vehicle view model
 * then fills the vehicle views. Driver and vehicle views stay hidden from setUIContent until their
 * data comes. Logout and company change both go through the activity-scoped
 * AuthorizationViewModel, and a password change goes through PasswordViewModel with the stored
 * password as the old one.
 */
package route.genie.navigator.UI.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Password.NewPasswordRequest;
import route.genie.navigator.Model.Profile.UserProfile;
import route.genie.navigator.Model.Vehicle.Vehicle;
import route.genie.navigator.R;
import route.genie.navigator.SettingsLocal;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.RefreshProfileState;
import route.genie.navigator.State.RestartAppState;
import route.genie.navigator.UI.Dialogs.ChangePasswordDialog;
import route.genie.navigator.ViewModel.AuthorizationViewModel;
import route.genie.navigator.ViewModel.PasswordViewModel;
import route.genie.navigator.ViewModel.ProfileViewModel;
import route.genie.navigator.ViewModel.VehicleViewModel;

public class ProfileFragment extends BaseFragment {

    private final String TAG = "APP_ProfileFragment";

    @BindView(R.id.img_profile)
    protected ImageView img_profile;

    @BindView(R.id.tv_driver_name)
    protected TextView tv_driver_name;

    @BindView(R.id.tv_driver_id)
    protected TextView tv_driver_id;

    @BindView(R.id.tv_vehicle_kind_value)
    protected TextView tv_vehicle_kind_value;

    @BindView(R.id.vehicle_layout)
    protected LinearLayout vehicle_layout;

    @BindView(R.id.tv_vehicle_id_value)
    protected TextView tv_vehicle_id_value;

    @BindView(R.id.tv_vehicle_seats_value)
    protected TextView tv_vehicle_seats_value;

    @BindView(R.id.layout_logout)
    protected LinearLayout layout_logout;

    @BindView(R.id.tv_imei)
    protected TextView tv_imei;

    @BindView(R.id.change_password_layout)
    protected LinearLayout change_password_layout;

    @BindView(R.id.change_company_layout)
    protected LinearLayout change_company_layout;

    @BindView(R.id.switch_sound)
    protected SwitchCompat switch_sound;

    private PasswordViewModel passwordViewModel;
    /**
     * Taken from the activity's ViewModelProvider, unlike the other three, so this instance is
     * shared with the host activity.
     */
    private AuthorizationViewModel authorizationViewModel;
    private ProfileViewModel profileViewModel;
    private VehicleViewModel vehicleViewModel;

    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bound first, because setUIContent and the click streams use the bound views.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        // Only reports the result of a password change. Loaded shows a fixed success message, and
        // Error shows the server's message.
        passwordViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                showSnackBar(getView(), "Password successfully changed!");
            }

            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // Started before the observer is added. LiveData still hands its latest value to an
        // observer once it becomes active, so a result set earlier is not lost.
        profileViewModel.profileLogic();

        profileViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof RefreshProfileState) {
                Log.w(TAG, "RefreshProfileState");
                setProfile((UserProfile) ((RefreshProfileState) state).getData());
                // The vehicle is loaded only after a profile, and again after every refreshed
                // profile.
                vehicleViewModel.vehicleLogic();
            }
        });

        vehicleViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                setVehicle((Vehicle) ((LoadedState) state).getData());
            }

            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });


        // Logout passes null, while the company change below passes a RestartAppState. What
        // follows each is left to preLogout.
        disposable = RxView.clicks(layout_logout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> authorizationViewModel.preLogout(null), Throwable::printStackTrace);

        disposable = RxView.clicks(change_password_layout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {

            // Opens the dialog only while the fragment is added and shown, so a throttled tap that
            // arrives late does not open it.
            if (isVisible()) {

                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog(getContext());
                // The old password is not typed by the user. It is read from
                // SharedPreferencesManager, and only the new one comes from the dialog.
                changePasswordDialog.setOnChangePasswordDialogListener(newPassword ->
                        passwordViewModel.changeOwnPassword(
                                NewPasswordRequest.newBuilder()
                                        .setOld_password(SharedPreferencesManager.getInstance().getPass())
                                        .setNew_password(newPassword)
                                        .build()
                        )
                );
                changePasswordDialog.show();
            }
        }, Throwable::printStackTrace);

        disposable = RxView.clicks(change_company_layout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> authorizationViewModel.preLogout(new RestartAppState()), Throwable::printStackTrace);

        // Each toggle is saved at once. setUIContent sets the switch's initial state before this
        // listener exists, so that setChecked call saves nothing.
        switch_sound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsLocal.getInstance().setSound(isChecked);
            SettingsLocal.getInstance().save();
        });
    }

    @Override
    public void setUIContent(View view) {

        // Hidden until setProfile and setVehicle fill them, so no empty fields show before the
        // data loads.
        tv_driver_name.setVisibility(View.GONE);
        tv_driver_id.setVisibility(View.GONE);

        vehicle_layout.setVisibility(View.GONE);
        tv_vehicle_seats_value.setVisibility(View.GONE);

        // Shows the value returned by getDvImei as stored in preferences, not read from the device
        // here.
        tv_imei.setText(SharedPreferencesManager.getInstance().getDvImei());

        switch_sound.setChecked(SettingsLocal.getInstance().isSound());
    }

    @Override
    public void initViewModel() {
        passwordViewModel =
                new ViewModelProvider(this).get(PasswordViewModel.class);

        authorizationViewModel = new ViewModelProvider(requireActivity()).get(AuthorizationViewModel.class);

        vehicleViewModel =
                new ViewModelProvider(this).get(VehicleViewModel.class);

        profileViewModel =
                new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        if ((disposable != null) && !disposable.isDisposed())
            disposable.dispose();

        super.onDestroyView();
    }

    private void setProfile(UserProfile userModel) {

        // With no avatar the image view keeps what the layout gives it.
        if (userModel.getAvatar() != null) AppHelper.setImage(getContext(), img_profile, userModel.getAvatar());

        tv_driver_name.setText(userModel.getName());
        // The id_value string resource formats the username, so its wording comes from resources.
        tv_driver_id.setText(getResources().getString(R.string.id_value, userModel.getUsername()));

        tv_driver_name.setVisibility(View.VISIBLE);
        tv_driver_id.setVisibility(View.VISIBLE);
    }


    /**
     * Builds the seats text with setText and then appends, counting each capacity list by size.
     * For example, type 2 with 1 stretcher, 2 wheelchair and 1 ambulatory entry gives "1 ST, 2 WC
     * ,1 AM ".
     */
    private void setVehicle(Vehicle vehicle) {

        tv_vehicle_id_value.setText(vehicle.getVehicle_id());
        tv_vehicle_kind_value.setText(vehicle.getVehicle_type_value());

        // Vehicle types: 0 ambulatory, 1 wheelchair, 2 stretcher
        if (vehicle.getVehicle_type() == 0) {
            tv_vehicle_seats_value.setText(String.valueOf(vehicle.getCapacity().getAmbulatory().size()));
            tv_vehicle_seats_value.append(" AM ");
        }

        if (vehicle.getVehicle_type() == 2) {
            tv_vehicle_seats_value.setText(String.valueOf(vehicle.getCapacity().getStretcher().size()));
            tv_vehicle_seats_value.append(" ST, ");

            tv_vehicle_seats_value.append(vehicle.getCapacity().getWheelchair().size() + " WC ");

            // For type 2 the ambulatory part is added only when that list is present and
            // non-empty. Types 0 and 1 read it without this test.
            if (vehicle.getCapacity().getAmbulatory() != null && !vehicle.getCapacity().getAmbulatory().isEmpty()) {

                tv_vehicle_seats_value.append(",");
                tv_vehicle_seats_value.append(vehicle.getCapacity().getAmbulatory().size() + " AM ");
            }
        }

        if (vehicle.getVehicle_type() == 1) {
            tv_vehicle_seats_value.setText(String.valueOf(vehicle.getCapacity().getWheelchair().size()));
            tv_vehicle_seats_value.append(" WC, ");

            tv_vehicle_seats_value.append(vehicle.getCapacity().getAmbulatory().size() + " AM ");
        }

        // Shown for any vehicle type. For a type other than 0, 1 or 2 the seats text is not set
        // here and keeps its previous content.
        tv_vehicle_seats_value.setVisibility(View.VISIBLE);
        vehicle_layout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
