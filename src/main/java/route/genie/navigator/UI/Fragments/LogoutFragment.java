/*
 * Runs the driver's logout screen: it shows the driver profile, a seat summary for the vehicle,
 * the current street address, the route items, and the login state of two extra crew members
 * (assistant and attendant). Driver logout goes ahead only when no active orders remain. It
 * creates a logout signature, requests private-pay data and asks the host activity for the check
 * list and, optionally, the ending-mileage dialogs. Only the signature success callback then sends
 * the logout through the activity-scoped authorization view model. Crew login and logout go
 * through LoginDialog and AuthorizationLogic, with this fragment as listener for both, and each
 * result, EventBus event or websocket message redraws the crew panels from
 * SharedPreferencesManager. A check list PDF, optionally filtered by a picked date range, is
 * requested and opened in a chooser once downloaded.
 */
package route.genie.navigator.UI.Fragments;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.ItemAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.AuthorizationLogic;
import route.genie.navigator.DataLogic.CalendarLogic;
import route.genie.navigator.DataLogic.Interface.IAuthorizationLogic;
import route.genie.navigator.DataLogic.Interface.ISignatureLogic;
import route.genie.navigator.DataLogic.SignatureLogic;
import route.genie.navigator.Model.Location.LocationEvent;
import route.genie.navigator.Model.Login.Assistant;
import route.genie.navigator.Model.Login.Attendant;
import route.genie.navigator.Model.Login.Driver;
import route.genie.navigator.Model.Login.LoginRequest;
import route.genie.navigator.Model.Login.LoginResponse;
import route.genie.navigator.Model.Logout.Logout;
import route.genie.navigator.Model.Logout.LogoutResponse;
import route.genie.navigator.Model.Payment.PrivatePayResponse;
import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.Model.Vehicle.Vehicle;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.DownloadFileState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LogoutDeviceState;
import route.genie.navigator.State.LogoutFromShiftState;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.UI.CustomeView.ProgressEffect;
import route.genie.navigator.UI.Dialogs.Interface.ILoginDialog;
import route.genie.navigator.UI.Dialogs.ItemDialog;
import route.genie.navigator.UI.Dialogs.LoginDialog;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.AuthorizationViewModel;
import route.genie.navigator.ViewModel.CheckListViewModel;
import route.genie.navigator.ViewModel.ItemViewModel;
import route.genie.navigator.ViewModel.PaymentViewModel;
import route.genie.navigator.ViewModel.VehicleViewModel;

/**
 * Acts as listener for three roles: signature results, crew login and logout results, and login
 * dialog submissions. The host activity must implement ILogOutFragment, because onAttach casts the
 * context without checking it.
 */
public class LogoutFragment extends BaseFragment implements ISignatureLogic, IAuthorizationLogic, ILoginDialog {

    /**
     * Tag for the lifecycle warnings logged in onStop, onDestroy and onDetach.
     */
    private final String TAG = "APP_LogOutFragment";
    @BindView(R.id.edt_date_from)
    protected EditText edt_date_from;
    @BindView(R.id.edt_date_to)
    protected EditText edt_date_to;
    @BindView(R.id.tv_driver_id_value)
    protected TextView tv_driver_id_value;
    @BindView(R.id.btn_download_check_list)
    protected Button btn_download_check_list;
    @BindView(R.id.tv_attendant_name_value)
    protected TextView tv_attendant_name_value;
    @BindView(R.id.tv_assistant_name_value)
    protected TextView tv_assistant_name_value;
    @BindView(R.id.recycler_items)
    protected RecyclerView recycler_items;
    @BindView(R.id.tv_attendant_id_value)
    protected TextView tv_attendant_id_value;
    @BindView(R.id.tv_assistant_id_value)
    protected TextView tv_assistant_id_value;
    @BindView(R.id.tv_current_location)
    protected TextView tv_current_location;
    @BindView(R.id.tv_vehicle_id_value)
    protected TextView tv_vehicle_id_value;
    @BindView(R.id.tv_driver_name_value)
    protected TextView tv_driver_name_value;
    @BindView(R.id.tv_vehicle_kind_value)
    protected TextView tv_vehicle_kind_value;
    @BindView(R.id.tv_vehicle_wheelchair_value)
    protected TextView tv_vehicle_wheelchair_value;
    @BindView(R.id.tv_vehicle_seat_value)
    protected TextView tv_vehicle_seat_value;
    @BindView(R.id.img_driver)
    protected ImageView img_driver;
    @BindView(R.id.img_assistant)
    protected ImageView img_assistant;
    @BindView(R.id.img_attendant)
    protected ImageView img_attendant;
    @BindView(R.id.btn_logout)
    protected Button btn_logout;
    @BindView(R.id.btn_logout_assistant)
    protected Button btn_logout_assistant;
    @BindView(R.id.btn_edit_check_list)
    protected Button btn_edit_check_list;
    @BindView(R.id.btn_logout_attendant)
    protected Button btn_logout_attendant;
    @BindView(R.id.btn_edit_items)
    protected Button btn_edit_items;
    @BindView(R.id.assistant_content)
    protected LinearLayout assistant_content;
    @BindView(R.id.attendant_content)
    protected LinearLayout attendant_content;
    @BindView(R.id.assistant_layout)
    protected View assistant_layout;
    @BindView(R.id.attendant_layout)
    protected View attendant_layout;
    @BindView(R.id.tv_driver_type_value)
    protected TextView tv_driver_type_value;
    /**
     * Every click binding and EventBus handler assigns its subscription to this field, and
     * onDestroyView disposes whichever subscription it refers to at that moment.
     */
    private Disposable disposable;
    /**
     * Arguments read in onViewCreated; a logout-type value under "unset_driver_ready" starts the
     * logout flow as soon as the view is set up.
     */
    private Bundle bundle = null;
    /**
     * Host callback set in onAttach; each use checks it for null first.
     */
    private ILogOutFragment iLogOutFragment;
    private SignatureLogic signatureLogic;
    private AuthorizationViewModel authorizationViewModel;
    private VehicleViewModel vehicleViewModel;
    private CheckListViewModel checkListViewModel;
    private AuthorizationLogic authorizationLogic;
    /**
     * One calendar shared by createRequest for both date fields, so each formatting call
     * overwrites the date it holds.
     */
    private final CalendarLogic calendarLogic = new CalendarLogic();
    private ProgressEffect progressEffect;
    private PaymentViewModel paymentViewModel;
    /**
     * Both start at the current date and then keep the last picked day, so each picker reopens on
     * the previous choice.
     */
    private final Calendar date_from = Calendar.getInstance();
    private final Calendar date_to = Calendar.getInstance();
    private ItemViewModel itemViewModel;
    private ItemAdapter itemAdapter;

    public LogoutFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound first so that setUIContent and all the click bindings below find
        // non-null fields.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        setUIContent(view);
        // EventBus throws if the same subscriber registers twice, so the check matters when the
        // view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Any emitted state re-enables the download button that its click handler disabled, so a
        // failed request also makes it usable again; only DownloadFileState opens the file.
        checkListViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            btn_download_check_list.setEnabled(true);
            if (state instanceof DownloadFileState) {
                // The downloaded PDF is read from a fixed name in the external download folder;
                // FileProvider.getUriForFile turns it into a content URI and throws
                // IllegalArgumentException if that path is not in the provider's configured paths.
                File pdfFile = new File(Environment.getExternalStorageDirectory() + "/download/" + "check_list.pdf");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri photoURI = FileProvider.getUriForFile(getContext(), "route.genie.navigator.provider", pdfFile);
                intent.setDataAndType(photoURI, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The chooser lets the user pick a PDF viewer; when none exists,
                // ActivityNotFoundException is only logged and the user sees nothing.
                Intent intent1 = Intent.createChooser(intent, "Open File");
                try {
                    startActivity(intent1);
                } catch (ClassCastException e1) {
                    e1.printStackTrace();
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        });
        // The spinner is used by the authorization and payment observers and by both failure
        // callbacks further down.
        progressEffect = new ProgressEffect(getContext());
        signatureLogic = new SignatureLogic(getContext());
        signatureLogic.setOnSignatureLogicListener(this);
        // This view model is scoped to the activity in initViewModel. Loading starts the spinner,
        // both logout result states and errors stop it, and errors also show a long toast.
        authorizationViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                if (isAdded()) {
                    progressEffect.startProgress();
                }
            }

            if (state instanceof LogoutFromShiftState) {
                if (isAdded()) {
                    progressEffect.stopProgress();
                }
            }

            if (state instanceof LogoutDeviceState) {
                if (isAdded()) {
                    progressEffect.stopProgress();
                }
            }
            if (state instanceof ErrorState) {
                if (isAdded()) {
                    progressEffect.stopProgress();
                    AppUtils.showToast(getContext(), ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
                }
            }
        });
        // Filled by the getVehicle call near the end of this method; a loaded vehicle is rendered
        // by setVehicle.
        vehicleViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                setVehicle((Vehicle) ((LoadedState) state).getData());
            }
            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // The private-pay result requested in onLogoutLogic is passed to MainActivity's dialog;
        // the cast expects the host to be MainActivity.
        paymentViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                if (isAdded()) {
                    progressEffect.stopProgress();
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.showPrivatePayDialog((PrivatePayResponse) ((LoadedState) state).getData());
                    }
                }
            }
            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // Each load passes the whole list to addAllData; loads come from the initial request below
        // and from the item dialog's callback.
        itemViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                itemAdapter.addAllData(((LoadedState) state).getDataList());
            }
            if (state instanceof ErrorState) {
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        authorizationLogic = new AuthorizationLogic(getContext());
        authorizationLogic.setOnAuthorizationLogicListener(this);
        // Every click stream uses throttleFirst(500 ms): the first tap passes and further taps
        // within the next 500 ms are dropped, so a double tap starts a flow once.
        disposable = RxView.clicks(btn_logout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    onLogoutLogic();
                }, Throwable::printStackTrace);
        disposable = RxView.clicks(img_assistant)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The login dialog opens only when no token is stored for that crew member.
                    // The assistant handler passes 1 and the attendant handler passes 2, the same
                    // codes its logout request uses below.
                    if (SharedPreferencesManager.getInstance().getAssistantToken() == null) {
                        if (isVisible()) {
                            LoginDialog loginDialog = new LoginDialog(getContext(), 1);
                            loginDialog.setOnLoginDialogListener(this);
                            loginDialog.show();
                        }
                    }
                }, Throwable::printStackTrace);
        disposable = RxView.clicks(img_attendant)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (SharedPreferencesManager.getInstance().getAttendantToken() == null) {
                        if (isVisible()) {
                            LoginDialog loginDialog = new LoginDialog(getContext(), 2);
                            loginDialog.setOnLoginDialogListener(this);
                            loginDialog.show();
                        }
                    }
                }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_logout_assistant)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Logout logout = new Logout();
                    // The next start point comes from the last coordinates held by
                    // LocationSingleton, and the logout text is the crew name currently shown on
                    // screen.
                    logout.setNext_start(new Point(LocationSingleton.getInstance().getLastCoordinates().latitude,LocationSingleton.getInstance().getLastCoordinates().longitude));
                    logout.setLogoutText(tv_assistant_name_value.getText().toString());
                    authorizationLogic.requestLogout(logout, 1);
                }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_logout_attendant)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    Logout logout = new Logout();
                    logout.setNext_start(new Point(LocationSingleton.getInstance().getLastCoordinates().latitude,LocationSingleton.getInstance().getLastCoordinates().longitude));
                    logout.setLogoutText(tv_attendant_name_value.getText().toString());
                    authorizationLogic.requestLogout(logout, 2);
                }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_edit_items).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                ItemDialog dialog = new ItemDialog(getContext());
                // When the item dialog reports back, route items are fetched again with an empty
                // filter map.
                dialog.setOnItemDialogListener(() -> itemViewModel.getRouteItems(new HashMap<>()));
                dialog.show();
            }
        }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_edit_check_list)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Passes status 0 and whether a check list id is stored, meaning the stored id
                    // is non-zero.
                    if (iLogOutFragment != null) {
                        iLogOutFragment.onShowCheckListDialogBeforeLogout(0, SharedPreferencesManager.getInstance().getCheckListId() != 0);
                    }
                }, Throwable::printStackTrace);
        //update state view for download check list
        disposable = RxView.clicks(btn_download_check_list)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Disabled until checkListViewModel emits a state. Dates are added only when
                    // both fields are filled, so one empty field sends just vehicle_id.
                    btn_download_check_list.setEnabled(false);
                    Map<String, String> map = new HashMap<>();
                    map.put("vehicle_id", SharedPreferencesManager.getInstance().getVehicleID());
                    if (!edt_date_from.getText().toString().isEmpty() && !edt_date_to.getText().toString().isEmpty()) {
                        map.put("date_start", edt_date_from.getText().toString());
                        map.put("date_end", edt_date_to.getText().toString());
                    }
                    checkListViewModel.getFilePDFofCheckList(map);
                }, Throwable::printStackTrace);
        edt_date_from.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog;
            // From API 21 the app's date dialog style is applied; older versions get a numeric
            // theme value instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog = new DatePickerDialog(getContext(), R.style.AppDialogDate, dateFromSetListener,
                        date_from.get(Calendar.YEAR), date_from.get(Calendar.MONTH), date_from.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(getContext(), 5, dateFromSetListener,
                        date_from.get(Calendar.YEAR), date_from.get(Calendar.MONTH), date_from.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
            // Tapping the EditText would otherwise bring up the soft keyboard behind the picker.
            closeKeyboard(edt_date_from);
        });
        edt_date_to.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog = new DatePickerDialog(getContext(), R.style.AppDialogDate, dateToSetListener,
                        date_to.get(Calendar.YEAR), date_to.get(Calendar.MONTH), date_to.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(getContext(), 5, dateToSetListener,
                        date_to.get(Calendar.YEAR), date_to.get(Calendar.MONTH), date_to.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show();
            closeKeyboard(edt_date_to);
        });
        // The vehicle id is stored as text; a null or non-numeric value makes parseInt throw
        // NumberFormatException, which is only logged, and the vehicle fields stay empty.
        try {
            vehicleViewModel.getVehicle(Integer.parseInt(SharedPreferencesManager.getInstance().getVehicleID()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A bundle without the "unset_driver_ready" key makes getString return null, and the
        // resulting NullPointerException is absorbed by the broad catch.
        try {
            bundle = getArguments();
            if (bundle != null) {
                if (bundle.getString("unset_driver_ready").equals(AppConstants.SignatureType.TYPE_LOGOUT.getValue())) {
                    onLogoutLogic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is created last. The observers above receive values only once the view
        // lifecycle is started, after this method returns, so the item observer already finds it
        // set.
        itemAdapter = new ItemAdapter(getContext(), R.layout.item_info_item, new ArrayList<>());
        recycler_items.setAdapter(itemAdapter);
        itemViewModel.getRouteItems(new HashMap<>());
    }

    /**
     * Blocks logout while any order is active. Otherwise it creates the signature if a location is
     * known, requests private pay and shows the check list dialog with status 1. It then shows the
     * mileage dialog when ending mileage is enabled. The logout request itself waits for
     * onSignatureSendForLogOut.
     */
    private void onLogoutLogic() {
        if (OrdersSingleton.getInstance().getActiveOrders().isEmpty()) {
            sendSome();
            paymentViewModel.getPrivatePay();
            if (iLogOutFragment != null) {
                iLogOutFragment.onShowCheckListDialogBeforeLogout(1, false);
                if (AppSettings.getInstance().isEnding_mileage()) {
                    iLogOutFragment.onShowMileageEnding();
                }
            }
        } else {
            showSnackBar(getView(), getString(R.string.driver_cannot_logout));
        }
    }

    /**
     * DatePickerDialog reports a zero-based month, the same convention Calendar.MONTH uses, so the
     * value is stored unchanged; picking March gives monthOfYear 2, which the MM pattern renders
     * as 03.
     */
    private final DatePickerDialog.OnDateSetListener dateFromSetListener = (v, year, monthOfYear, dayOfMonth) -> {
        String request = createRequest(year, monthOfYear, dayOfMonth);
        date_from.set(Calendar.YEAR, year);
        date_from.set(Calendar.MONTH, monthOfYear);
        date_from.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        edt_date_from.setText(request);
    };
    private final DatePickerDialog.OnDateSetListener dateToSetListener = (v, year, monthOfYear, dayOfMonth) -> {
        String request = createRequest(year, monthOfYear, dayOfMonth);
        date_to.set(Calendar.YEAR, year);
        date_to.set(Calendar.MONTH, monthOfYear);
        date_to.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        edt_date_to.setText(request);
    };

    /**
     * Sets the shared calendar to the picked day and returns CalendarLogic's text for the
     * MM/dd/yyyy pattern; this is the text sent as date_start and date_end.
     */
    private String createRequest(int year, int monthOfYear, int dayOfMonth) {
        calendarLogic.getCalendar().set(year, monthOfYear, dayOfMonth);
        return calendarLogic.toString("MM/dd/yyyy");
    }

    /**
     * Builds the seat summary from capacity list sizes by type code: 0 shows ambulatory only, 1
     * shows wheelchair and ambulatory, and 2 shows stretcher and wheelchair plus ambulatory when
     * present. For type 2 with 1, 2 and 3 entries the text is "1 ST, 2 WC ,3 AM ". Other codes
     * leave the seat text unchanged.
     */
    private void setVehicle(@NonNull Vehicle vehicle) {
        if (isAdded()) {
            tv_vehicle_id_value.setText(vehicle.getVehicle_id());
            tv_vehicle_kind_value.setText(vehicle.getVehicle_type_value());
            if (vehicle.getVehicle_type() == 0) {
                tv_vehicle_seat_value.setText(String.valueOf(vehicle.getCapacity().getAmbulatory().size()));
                tv_vehicle_seat_value.append(" AM ");

            }
            if (vehicle.getVehicle_type() == 2) {
                tv_vehicle_seat_value.setText(String.valueOf(vehicle.getCapacity().getStretcher().size()));
                tv_vehicle_seat_value.append(" ST, ");
                tv_vehicle_seat_value.append(vehicle.getCapacity().getWheelchair().size() + " WC ");
                if (vehicle.getCapacity().getAmbulatory() != null && !vehicle.getCapacity().getAmbulatory().isEmpty()) {
                    tv_vehicle_seat_value.append(",");
                    tv_vehicle_seat_value.append(vehicle.getCapacity().getAmbulatory().size() + " AM ");
                }
            }
            if (vehicle.getVehicle_type() == 1) {
                tv_vehicle_seat_value.setText(String.valueOf(vehicle.getCapacity().getWheelchair().size()));
                tv_vehicle_seat_value.append(" WC, ");
                tv_vehicle_seat_value.append(vehicle.getCapacity().getAmbulatory().size() + " AM ");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open signature dialog when the configuration changes, such as on rotation.
        signatureLogic.closeDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ILogOutFragment.
        iLogOutFragment = (ILogOutFragment) context;
    }

    /**
     * The body is empty, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    @Override
    public void onDestroyView() {
        // Unregisters to match the registration in onViewCreated, so events stop arriving once the
        // views are gone, then disposes the subscription the field currently holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(Assistant loginAssistant) {
        // EventBus may deliver on any thread, so the panel is redrawn on the main thread. The
        // event payload is ignored and the data is read back from SharedPreferencesManager.
        disposable = Observable.just(loginAssistant)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> setAssistantData(), Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(Attendant loginAttendant) {
        disposable = Observable.just(loginAttendant)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> setAttendantData(), Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(WebSocketResponseData webSocketResponseData) {
        // Only the "logout_assistant" and "logout_attendant" message types redraw a panel; every
        // other type is ignored here.
        disposable = Observable.just(webSocketResponseData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getType().equals("logout_assistant")) {
                        setAssistantData();
                    }
                    if (response.getType().equals("logout_attendant")) {
                        setAttendantData();
                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(LocationEvent locationEvent) {
        // Geocoder.getFromLocation blocks, so the lookup runs on the computation scheduler. It
        // keeps the first address line of the first result. If the list is empty, get(0) throws,
        // the exception is caught and an empty string is shown.
        disposable = Observable.just(locationEvent.getLocation())
                .observeOn(Schedulers.computation())
                .map(location -> {
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        Geocoder geoCoder = new Geocoder(getActivity());
                        List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        Address address = addresses.get(0);
                        stringBuilder.append(address.getAddressLine(0));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return stringBuilder.toString();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        tv_current_location.setText(s);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * If any argument chain throws NullPointerException, for example when getContentTypes returns
     * null, it is only logged. No signature is created, so the logout request is never sent.
     */
    private void sendSignature() {
        try {
            signatureLogic.createSignature(false, "/Pictures/APP_Logout/", String.valueOf(SharedPreferencesManager.getInstance().getRouteId()), String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getRoute()), AppConstants.SignatureType.TYPE_LOGOUT.getValue(), getString(R.string.attest_to_all_trips_performed), true, "", true, AppConstants.SignatureKind.NONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a known location the signature is skipped and a snackbar shows the location error.
     * onLogoutRequest is reached only from onSignatureSendForLogOut, so the driver stays logged
     * in.
     */
    private void sendSome() {
        if (!LocationSingleton.getInstance().isLocationEmpty()) {
            sendSignature();
        } else {
            showError(getString(R.string.location_error));
        }
    }

    /**
     * Fills the driver section from the stored profile, each part in its own try so that a missing
     * name or profile does not stop the rest. Driver type 1 hides the assistant section, and the
     * check list edit button is always hidden here.
     */
    @Override
    public void setUIContent(@NonNull View view) {
        if (isAdded()) {
            if (SharedPreferencesManager.getInstance().getUserProfile() != null) {
                if (SharedPreferencesManager.getInstance().getUserProfile().getAvatar() != null) {
                    AppHelper.setImage(getActivity(), img_driver, SharedPreferencesManager.getInstance().getUserProfile().getAvatar());
                }
            }
            StringBuilder result = new StringBuilder();
            try {
                result.append(SharedPreferencesManager.getInstance().getUserProfile().getFirst_name()).append(" ").append(SharedPreferencesManager.getInstance().getUserProfile().getLast_name());
                tv_driver_name_value.setText(result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tv_driver_id_value.setText(SharedPreferencesManager.getInstance().getUserProfile().getUsername());
                tv_driver_type_value.setText(SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type_value());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1) {
                    assistant_content.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recycler_items.setHasFixedSize(true);
            recycler_items.setLayoutManager(layoutManager);
            btn_edit_check_list.setVisibility(View.GONE);
            setAssistantData();
            setAttendantData();
        }
    }

    @Override
    public void initViewModel() {
        // Check list, vehicle, payment and item view models are scoped to this fragment, and the
        // authorization view model to the activity. All must be set before onViewCreated registers
        // its observers on them.
        checkListViewModel = new ViewModelProvider(this).get(CheckListViewModel.class);
        authorizationViewModel = new ViewModelProvider(requireActivity()).get(AuthorizationViewModel.class);
        vehicleViewModel = new ViewModelProvider(this).get(VehicleViewModel.class);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        itemViewModel = new ViewModelProvider(this).get(ItemViewModel.class);
    }

    /**
     * The stored attendant token decides the panel. With a token, the logout button and details
     * show, using the avatar or a default icon. Without one, both are hidden and img_attendant
     * shows the login icon, which its click handler then uses to open the login dialog.
     */
    private void setAttendantData() {
        if (isAdded()) {
            if (SharedPreferencesManager.getInstance().getAttendantToken() != null) {
                btn_logout_attendant.setVisibility(View.VISIBLE);
                attendant_layout.setVisibility(View.VISIBLE);
                if (SharedPreferencesManager.getInstance().getAttendant() != null) {
                    if (SharedPreferencesManager.getInstance().getAttendant().getAvatar() != null) {
                        AppHelper.setImage(getContext(), img_attendant, SharedPreferencesManager.getInstance().getAttendant().getAvatar());
                    } else {
                        img_attendant.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_blue));
                    }
                    tv_attendant_name_value.setText(SharedPreferencesManager.getInstance().getAttendant().getFull_name());
                    tv_attendant_id_value.setText(SharedPreferencesManager.getInstance().getAttendant().getUsername());
                }
            } else {
                btn_logout_attendant.setVisibility(View.GONE);
                attendant_layout.setVisibility(View.GONE);
                img_attendant.setImageDrawable(getResources().getDrawable(R.drawable.ic_login));
            }
        }
    }

    private void setAssistantData() {
        if (isAdded()) {
            if (SharedPreferencesManager.getInstance().getAssistantToken() != null) {
                btn_logout_assistant.setVisibility(View.VISIBLE);
                assistant_layout.setVisibility(View.VISIBLE);
                if (SharedPreferencesManager.getInstance().getAssistant() != null) {
                    if (SharedPreferencesManager.getInstance().getAssistant().getAvatar() != null) {
                        AppHelper.setImage(getContext(), img_assistant, SharedPreferencesManager.getInstance().getAssistant().getAvatar());
                    } else {
                        img_assistant.setImageDrawable(getResources().getDrawable(R.drawable.ic_profile_blue));
                    }
                    // The assistant name joins first and last name, while the attendant panel uses
                    // the stored full name.
                    tv_assistant_name_value.setText(SharedPreferencesManager.getInstance().getAssistant().getFirst_name() + " " + SharedPreferencesManager.getInstance().getAssistant().getLast_name());
                    tv_assistant_id_value.setText(SharedPreferencesManager.getInstance().getAssistant().getUsername());
                }
            } else {
                assistant_layout.setVisibility(View.GONE);
                btn_logout_assistant.setVisibility(View.GONE);
                img_assistant.setImageDrawable(getResources().getDrawable(R.drawable.ic_login));
            }
        }
    }

    /**
     * Sends the driver logout through the activity-scoped view model; its states reach the
     * authorization observer in onViewCreated.
     */
    private void onLogoutRequest() {
        authorizationViewModel.logout();
    }

    private void showError(String message) {
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the logout only if the fragment is still added and its activity is not finishing, so a
     * late signature callback does nothing.
     */
    @Override
    public void onSignatureSendForLogOut() {
        if (isAdded()) {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    onLogoutRequest();
                }
            }
        }
    }

    /**
     * Stops the spinner, shows the message and re-enables the logout button so the driver can try
     * again.
     */
    @Override
    public void onRequestSendSignatureFail(String message) {
        if (isAdded()) {
            progressEffect.stopProgress();
            showError(message);
            btn_logout.setEnabled(true);
        }
    }

    @Override
    public void onAssistantLogin(Assistant loginAssistant) {
        setAssistantData();
    }

    @Override
    public void onAttendantLogin(Attendant loginAttendant) {
        setAttendantData();
    }

    @Override
    public void onDriverLogin(Driver loginDriver) {

    }

    @Override
    public void onLogin(LoginResponse loginResponse) {

    }

    @Override
    public void onLoginError(String message) {
        showError(message);
    }

    /**
     * Same recovery as a signature failure: the spinner stops, the message shows and the logout
     * button is re-enabled.
     */
    @Override
    public void onLogoutError(String message) {
        if (isAdded()) {
            progressEffect.stopProgress();
            showError(message);
            btn_logout.setEnabled(true);
        }
    }

    /**
     * Redraws from SharedPreferencesManager, so the assistant panel hides only if the stored token
     * is null by then.
     */
    @Override
    public void onLogoutAssistant(LogoutResponse logoutResponse) {
        setAssistantData();
    }

    @Override
    public void onLogoutAttendant(LogoutResponse logoutResponse) {
        setAttendantData();
    }

    /**
     * Login dialog submissions go to AuthorizationLogic, and their results return through
     * onAssistantLogin, onAttendantLogin or onLoginError.
     */
    @Override
    public void onLoginAssistantDialog(LoginRequest loginRequest) {
        authorizationLogic.requestAssistantLogin(loginRequest);
    }

    @Override
    public void onLoginAttendantDialog(LoginRequest loginRequest) {
        authorizationLogic.requestAttendantLogin(loginRequest);
    }

    @Override
    public void onPostCreateSignature(SignatureData signatureData, AppConstants.SignatureKind signatureKind) {

    }

    /**
     * Implemented by the host activity. onLogoutLogic passes status 1 with false, and the edit
     * button passes 0 with whether a check list id is stored.
     */
    public interface ILogOutFragment {
        void onShowCheckListDialogBeforeLogout(int status, boolean isEmpty);

        void onShowMileageEnding();
    }
}
