/*
 * Shows one transport order to a driver and turns taps on it into host callbacks, dialogs and
 * view-model requests. The order, its route segment and its shift come in as fragment arguments,
 * and init draws every section from an Order. init runs again whenever a newer Order arrives: from
 * the wrong-address view model, from a finished questionnaire or photo dialog, or from an EventBus
 * string naming a refresh. Order notes and client notes are fetched through two view models into
 * two lists. Status, cancel, call-out and no-show taps go to the IOrderDetailsFragment listener,
 * and the bus registration and the disposable field are released in onDestroyView.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.NoteAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.ItemUILogic;
import route.genie.navigator.Model.Notes.NotesResponse;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Questionnaire.QuestionnaireResponse;
import route.genie.navigator.Model.Route.VehicleRoute;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.OrderState;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.UI.Dialogs.AddressDialog;
import route.genie.navigator.UI.Dialogs.Interface.IQuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.Interface.IVoucherPhotoCaptureDialog;
import route.genie.navigator.UI.Dialogs.QuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.VoucherPhotoCaptureDialog;
import route.genie.navigator.ViewModel.NoteViewModel;
import route.genie.navigator.ViewModel.PersonalNoteViewModel;
import route.genie.navigator.ViewModel.WrongAddressViewModel;

/**
 * Implements both dialog callbacks so the questionnaire and voucher photo dialogs it opens report
 * back here, and each report redraws the screen from the order the dialog hands back.
 */
public class OrderDetailsFragment extends BaseFragment implements IQuestionnaireDialog, IVoucherPhotoCaptureDialog {
    /**
     * Views are injected by ButterKnife in onViewCreated, so none of these fields may be touched
     * before ButterKnife.bind runs there.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Its background drawable is swapped by init to mark the order status, for example the blue
     * corner background for status 3.
     */
    @BindView(R.id.client_content)
    protected RelativeLayout client_content;
    @BindView(R.id.pu_questionnaire_content)
    protected LinearLayout pu_questionnaire_content;
    @BindView(R.id.do_questionnaire_content)
    protected LinearLayout do_questionnaire_content;
    @BindView(R.id.tv_client_name)
    protected TextView tv_client_name;
    @BindView(R.id.tv_status)
    protected TextView tv_status;
    @BindView(R.id.btn_cancel)
    protected Button btn_cancel;
    /**
     * The pick-up and drop-off photo rows sit inside photo_verification_view; init shows one, both
     * or neither according to the order's voucher photo capture setting.
     */
    @BindView(R.id.pick_up_photo_verification)
    protected LinearLayout pick_up_photo_verification;
    @BindView(R.id.drop_off_photo_verification)
    protected LinearLayout drop_off_photo_verification;
    @BindView(R.id.btn_call_out)
    protected Button btn_call_out;
    @BindView(R.id.btn_pu_take_photo)
    protected Button btn_pu_take_photo;
    @BindView(R.id.btn_pu_retake)
    protected Button btn_pu_retake;
    @BindView(R.id.btn_do_take_photo)
    protected Button btn_do_take_photo;
    @BindView(R.id.btn_do_retake)
    protected Button btn_do_retake;
    @BindView(R.id.btn_no_show)
    protected Button btn_no_show;
    @BindView(R.id.btn_wrong_address)
    protected Button btn_wrong_address;
    @BindView(R.id.btn_pu_questionnaire_edit)
    protected Button btn_pu_questionnaire_edit;
    @BindView(R.id.btn_do_questionnaire_edit)
    protected Button btn_do_questionnaire_edit;
    /**
     * Second note list, for notes tied to the client rather than the order, filled by
     * personalNoteViewModel.
     */
    @BindView(R.id.recycler_view_personal)
    protected RecyclerView recycler_view_personal;
    @BindView(R.id.img_pu_status)
    protected ImageView img_pu_status;
    @BindView(R.id.img_do_status)
    protected ImageView img_do_status;
    @BindView(R.id.img_pu_photo_check)
    protected ImageView img_pu_photo_check;
    @BindView(R.id.img_do_photo_check)
    protected ImageView img_do_photo_check;
    @BindView(R.id.tv_pu_address)
    protected TextView tv_pu_address;
    @BindView(R.id.tv_do_address)
    protected TextView tv_do_address;
    @BindView(R.id.tv_phone_value)
    protected TextView tv_phone_value;
    @BindView(R.id.tv_date_value)
    protected TextView tv_date_value;
    @BindView(R.id.tv_time)
    protected TextView tv_time;
    @BindView(R.id.tv_account_name_value)
    protected TextView tv_account_name_value;
    @BindView(R.id.account_content)
    protected LinearLayout account_content;
    @BindView(R.id.tv_trip_type_value)
    protected TextView tv_trip_type_value;
    @BindView(R.id.tv_mileage_value)
    protected TextView tv_mileage_value;
    @BindView(R.id.trip_purpose_content)
    protected LinearLayout trip_purpose_content;
    @BindView(R.id.tv_trip_purpose_text)
    protected TextView tv_trip_purpose_text;
    @BindView(R.id.tv_client_weight_value)
    protected TextView tv_client_weight_value;
    @BindView(R.id.need_wheelchairs_content)
    protected LinearLayout need_wheelchairs_content;
    @BindView(R.id.tv_need_wheelchairs_value)
    protected TextView tv_need_wheelchairs_value;
    @BindView(R.id.collect_content)
    protected LinearLayout collect_content;
    @BindView(R.id.tv_preview_collect)
    protected TextView tv_preview_collect;
    @BindView(R.id.price_content)
    protected LinearLayout price_content;
    @BindView(R.id.tv_price_value)
    protected TextView tv_price_value;
    /**
     * Main status action: init sets its label and colour, and the click handler maps status and
     * fake status to a listener callback.
     */
    @BindView(R.id.cardView_status)
    protected CardView cardView_status;
    @BindView(R.id.tv_trip_status)
    protected TextView tv_trip_status;
    @BindView(R.id.floor_content)
    protected LinearLayout floor_content;
    @BindView(R.id.tv_floor_value)
    protected TextView tv_floor_value;
    @BindView(R.id.room_content)
    protected LinearLayout room_content;
    @BindView(R.id.tv_room_value)
    protected TextView tv_room_value;
    @BindView(R.id.bed_content)
    protected LinearLayout bed_content;
    @BindView(R.id.tv_bed_value)
    protected TextView tv_bed_value;
    @BindView(R.id.suite_content)
    protected LinearLayout suite_content;
    @BindView(R.id.tv_suite_value)
    protected TextView tv_suite_value;
    @BindView(R.id.stairs_content)
    protected LinearLayout stairs_content;
    @BindView(R.id.tv_stairs_value)
    protected TextView tv_stairs_value;
    @BindView(R.id.do_floor_content)
    protected LinearLayout do_floor_content;
    @BindView(R.id.tv_do_floor_value)
    protected TextView tv_do_floor_value;
    @BindView(R.id.do_room_content)
    protected LinearLayout do_room_content;
    @BindView(R.id.tv_do_room_value)
    protected TextView tv_do_room_value;
    @BindView(R.id.do_bed_content)
    protected LinearLayout do_bed_content;
    @BindView(R.id.tv_do_bed_value)
    protected TextView tv_do_bed_value;
    @BindView(R.id.do_suite_content)
    protected LinearLayout do_suite_content;
    @BindView(R.id.tv_do_suite_value)
    protected TextView tv_do_suite_value;
    @BindView(R.id.do_stairs_content)
    protected LinearLayout do_stairs_content;
    @BindView(R.id.tv_do_stairs_value)
    protected TextView tv_do_stairs_value;
    @BindView(R.id.items_content)
    protected LinearLayout items_content;
    /**
     * Driven only by wrongAddressViewModel states; setUIContent hides it at start.
     */
    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;
    /**
     * List of notes attached to the order itself, filled by noteViewModel.
     */
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.photo_verification_view)
    protected View photo_verification_view;

    /**
     * Log tag for the lifecycle and EventBus messages below.
     */
    private final String TAG = "APP_OrderDetails";

    /**
     * All three view models must be non-null when onViewCreated attaches their LiveData observers;
     * initViewModel creates them scoped to this fragment.
     */
    private PersonalNoteViewModel personalNoteViewModel;
    private NoteViewModel noteViewModel;
    private WrongAddressViewModel wrongAddressViewModel;
    private NoteAdapter noteAdapter;
    private NoteAdapter personalNoteAdapter;
    /**
     * Route segment from the SEGMENT_ITEM argument. Its kind decides whether init shows the
     * pick-up or drop-off date and time, and it is passed unchanged to every later init call.
     */
    private VehicleRoute vehicleRoute;
    /**
     * Order that the click handlers and EventBus filters act on. It is set from ORDER_ITEM and
     * replaced on EventBus string events by the singleton's copy. Other init callers render their
     * own Order argument and leave this field as it was.
     */
    private Order orderDetail;
    /**
     * Host callback for status, cancel, call-out and no-show taps; each handler checks it for
     * null, so taps made before it is set do nothing.
     */
    private IOrderDetailsFragment iOrderDetailsFragment;
    /**
     * Reassigned by every click binding and event handler below, and onDestroyView disposes
     * whatever it holds at that moment.
     */
    private Disposable disposable;

    /**
     * The handlers read the field at click time, so the host may set the listener before or after
     * the view exists.
     */
    public void setOnOrderDetailsFragmentListener(IOrderDetailsFragment listener) {
        iOrderDetailsFragment = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding happens before super.onViewCreated and before setUIContent, so every @BindView
        // field is already set when either of them runs.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        // Layout managers are attached here, before the adapters below are set on the same lists.
        setUIContent(view);

        // The check avoids a second registration if the bus still holds this instance;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both lists start empty and are filled later by the observers; setFullView(true) is
        // applied to each adapter.
        noteAdapter = new NoteAdapter(getContext(), R.layout.note_black_item, new ArrayList<>());
        noteAdapter.setFullView(true);
        recycler_view.setAdapter(noteAdapter);

        personalNoteAdapter = new NoteAdapter(getContext(), R.layout.note_black_item, new ArrayList<>());
        personalNoteAdapter.setFullView(true);
        recycler_view_personal.setAdapter(personalNoteAdapter);

        // Order notes: a LoadedState carries a list. A non-empty list is added to the adapter and
        // the list is shown, an empty one hides the list. An ErrorState only shows a snackbar, and
        // other states are ignored.
        noteViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                List notes = ((LoadedState) state).getDataList();
                if (!notes.isEmpty()) {
                    noteAdapter.addAll(notes);
                    recycler_view.setVisibility(View.VISIBLE);
                } else {
                    recycler_view.setVisibility(View.GONE);
                }
            }
            if (state instanceof ErrorState) showSnackBar(getView(), ((ErrorState) state).getError_message());
        });
        // Client notes arrive as a NotesResponse from LoadedState.getData rather than getDataList,
        // and an empty notes list hides the list. The request is issued from init, so this
        // observer can fire after each redraw.
        personalNoteViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                NotesResponse response = (NotesResponse) ((LoadedState) state).getData();
                if (!response.getNotes().isEmpty()) {
                    personalNoteAdapter.addAll(response.getNotes());
                    recycler_view_personal.setVisibility(View.VISIBLE);
                } else {
                    recycler_view_personal.setVisibility(View.GONE);
                }
            }
            if (state instanceof ErrorState) showSnackBar(getView(), ((ErrorState) state).getError_message());
        });
        // Wrong-address flow: LoadingState shows the progress bar, and OrderState redraws from the
        // order the view model returns, then hides the bar. LoadedState and ErrorState hide it
        // too, the latter with a snackbar. The orderDetail field is not replaced here, so later
        // clicks still use the earlier object.
        wrongAddressViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) pg_bar.setVisibility(View.VISIBLE);
            if (state instanceof LoadedState) pg_bar.setVisibility(View.GONE);
            if (state instanceof OrderState) {
                init((Order) ((OrderState) state).getData(), vehicleRoute);
                pg_bar.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState) {
                pg_bar.setVisibility(View.GONE);
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // Missing arguments raise NullPointerException, which is caught. vehicleRoute then stays
        // null, and init falls back to the pick-up date and time.
        try {
            vehicleRoute = getArguments().getParcelable("SEGMENT_ITEM");
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }

        // The observers are attached above before init runs, so the client notes request made
        // inside init is delivered to a live observer.
        try {
            // This local shadows the field until it is copied in below. A null ORDER_ITEM leaves
            // the screen undrawn and requests no notes.
            Order orderDetail = getArguments().getParcelable("ORDER_ITEM");
            Shift shift = getArguments().getParcelable("SHIFT");
            if (orderDetail != null) {
                this.orderDetail = orderDetail;
                init(orderDetail, vehicleRoute);
                // Order notes query: ct is the shift's order content type, object is the order id,
                // and the two flags are fixed strings. If SHIFT is missing, getContent_types
                // throws after init has already drawn the order. The catch swallows that, and no
                // order notes are requested.
                Map<String, String> params = new HashMap<>();
                params.put("ct", String.valueOf(shift.getContent_types().getOrder()));
                params.put("object", String.valueOf(orderDetail.getId()));
                params.put("last_active", "1");
                params.put("is_active", "yes");
                noteViewModel.getNotes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back arrow uses the activity's back handling, the same path taken when the order is
        // cancelled or unassigned.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        // Each click stream uses throttleFirst(500 ms): the first tap passes and further taps
        // within the next 500 ms are dropped, so a double tap fires one action.
        disposable = RxView.clicks(cardView_status).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            // Status 3 without a fake status calls clickOnInRoute, and fake status 5 calls
            // clickOnLoadedMultiLoad. Fake status 6 or status 6 calls clickOnComplete, and status
            // 5 without a fake status calls clickOnLoaded. The checks are independent ifs, so
            // every matching branch fires; status 6 with fake status 5, for example, triggers both
            // clickOnLoadedMultiLoad and clickOnComplete.
            if (iOrderDetailsFragment != null && orderDetail != null) {
                if (orderDetail.getStatus() == 3 && orderDetail.getFake_status() == null)
                    iOrderDetailsFragment.clickOnInRoute(orderDetail);
                if (orderDetail.getFake_status() != null && orderDetail.getFake_status() == 5)
                    iOrderDetailsFragment.clickOnLoadedMultiLoad(orderDetail);
                if (orderDetail.getFake_status() != null && orderDetail.getFake_status() == 6)
                    iOrderDetailsFragment.clickOnComplete(orderDetail);
                if (orderDetail.getStatus() == 5 && orderDetail.getFake_status() == null)
                    iOrderDetailsFragment.clickOnLoaded(orderDetail);
                if (orderDetail.getStatus() == 6) iOrderDetailsFragment.clickOnComplete(orderDetail);
            }
        }, Throwable::printStackTrace);
        // Dials the client's first phone number through MainActivity, so the host activity must be
        // a MainActivity or the cast throws. That error, like a null orderDetail, goes to the
        // error consumer and ends this click stream.
        disposable = RxView.clicks(tv_phone_value).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            MainActivity activity = (MainActivity) getActivity();
            String phone = orderDetail.getClient_detail().getPhone1() != null ? orderDetail.getClient_detail().getPhone1() : null;
            if (phone != null && activity != null) {
                activity.callToPhone(phone);
            }
        }, Throwable::printStackTrace);
        // Cancel, call-out and no-show only forward the current order; init decides whether each
        // button is reachable by setting its visibility.
        disposable = RxView.clicks(btn_cancel).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (iOrderDetailsFragment != null) {
                iOrderDetailsFragment.clickOnCancel(orderDetail);
            }
        }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_call_out).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (iOrderDetailsFragment != null) {
                iOrderDetailsFragment.clickOnCallOut(orderDetail);
            }
        }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_no_show).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (iOrderDetailsFragment != null) {
                iOrderDetailsFragment.clickOnNoShow(orderDetail);
            }
        }, Throwable::printStackTrace);
        // Opens AddressDialog only while the fragment is visible. The entered address goes to
        // wrongAddressViewModel with the current order, and the result comes back through the
        // observer above as an OrderState redraw.
        disposable = RxView.clicks(btn_wrong_address).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                AddressDialog addressDialog = new AddressDialog(getContext());
                addressDialog.setOnAddressDialogListener(address -> {
                    wrongAddressViewModel.modifyAddressByDriver(orderDetail, address);
                });

                addressDialog.show();
            }
        }, Throwable::printStackTrace);
        // Pick-up questionnaire: index 0 with the on-load answered flag, while the drop-off button
        // below passes 1 with the on-complete flag. The fragment is the listener, so completion
        // reruns init with the returned order.
        disposable = RxView.clicks(btn_pu_questionnaire_edit).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                QuestionnaireDialog dialog = new QuestionnaireDialog(getContext(), orderDetail, 0, orderDetail.isAnswered_questionnaire_on_load(), true);
                dialog.setOnQuestionnaireListener(this);
                dialog.show();
            }
        }, Throwable::printStackTrace);
        disposable = RxView.clicks(btn_do_questionnaire_edit).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                QuestionnaireDialog dialog = new QuestionnaireDialog(getContext(), orderDetail, 1, orderDetail.isAnswered_questionnaire_on_complete(), true);
                dialog.setOnQuestionnaireListener(this);
                dialog.show();
            }
        }, Throwable::printStackTrace);

        // The photo capture dialog is shown through getFragmentTransaction. An
        // IllegalStateException from showing it is caught, so the tap is dropped instead of ending
        // the click stream.
        disposable = RxView.clicks(btn_pu_take_photo).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                try {
                    VoucherPhotoCaptureDialog dialog = new VoucherPhotoCaptureDialog(orderDetail, AppConstants.SignatureType.FILE_VOUCHER_AT_PU);
                    dialog.setOnVoucherPhotoCaptureListener(this);
                    dialog.show(getFragmentTransaction(), null);
                    dialog.setCancelable(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, Throwable::printStackTrace);
        // Opens the same pick-up capture dialog but registers no listener on it, so this
        // fragment's onVoucherPhotoCaptureCompleted is not attached to this dialog.
        disposable = RxView.clicks(btn_pu_retake).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                try {
                    VoucherPhotoCaptureDialog dialog = new VoucherPhotoCaptureDialog(orderDetail, AppConstants.SignatureType.FILE_VOUCHER_AT_PU);
                    dialog.show(getFragmentTransaction(), null);
                    dialog.setCancelable(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, Throwable::printStackTrace);
        // Drop-off counterpart of the pick-up capture: it uses FILE_VOUCHER_AT_DO and reports back
        // to this fragment.
        disposable = RxView.clicks(btn_do_take_photo).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                try {
                    VoucherPhotoCaptureDialog dialog = new VoucherPhotoCaptureDialog(orderDetail, AppConstants.SignatureType.FILE_VOUCHER_AT_DO);
                    dialog.setOnVoucherPhotoCaptureListener(this);
                    dialog.show(getFragmentTransaction(), null);
                    dialog.setCancelable(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, Throwable::printStackTrace);
        // Drop-off retake: like the pick-up retake, it shows the dialog without registering this
        // fragment as listener.
        disposable = RxView.clicks(btn_do_retake).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (isVisible()) {
                try {
                    VoucherPhotoCaptureDialog dialog = new VoucherPhotoCaptureDialog(orderDetail, AppConstants.SignatureType.FILE_VOUCHER_AT_DO);
                    dialog.show(getFragmentTransaction(), null);
                    dialog.setCancelable(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Empty override: super is not called and nothing is written to outState, so on recreation the
     * screen is rebuilt only from its arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Teardown mirrors onViewCreated. The bus is unregistered so events stop reaching a fragment
     * whose views are gone, then the subscription held in disposable is disposed before super
     * runs.
     */
    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void setUIContent(View view) {
        // Each list gets its own LinearLayoutManager, because a layout manager serves one
        // RecyclerView. setHasFixedSize tells the list that adapter changes do not alter its own
        // size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        recycler_view_personal.setHasFixedSize(true);
        recycler_view_personal.setLayoutManager(layoutManager2);

        // The bar stays hidden until the wrong-address view model reports loading.
        pg_bar.setVisibility(View.GONE);
    }

    @Override
    public void initViewModel() {
        // Scoped to this fragment, so each provider returns the same instances for as long as the
        // fragment's ViewModelStore lives.
        noteViewModel = new ViewModelProvider(this).get(NoteViewModel.class);
        personalNoteViewModel = new ViewModelProvider(this).get(PersonalNoteViewModel.class);
        wrongAddressViewModel = new ViewModelProvider(this).get(WrongAddressViewModel.class);
    }

    /**
     * Redraws every section from the order; vehicleRoute only affects the date and time lines. The
     * isAdded guard is needed because getResources and getActivity need an attached fragment.
     * Everything runs inside one NullPointerException catch, so a null anywhere, such as a missing
     * client_detail, stops the redraw at that point and leaves later views with their earlier
     * values.
     */
    private void init(Order orderDetail, VehicleRoute vehicleRoute) {
        if (isAdded()) {
            // Re-enabled on every redraw because the fake status 6 branch below disables it, and a
            // later order without that status must be clickable again.
            cardView_status.setEnabled(true);
            try {
                String clientName = orderDetail.getClient_detail().getFirstName() + " " + orderDetail.getClient_detail().getLastName();
                tv_client_name.setText(clientName);

                // With a PU segment, or no segment at all, the date comes from initial_time, and
                // the time from perfect_pu_time when use_appointment is set, else from
                // initial_time. A DO segment prefers scheduled_appointment_time and falls back to
                // appointment_time. Any other kind leaves both strings empty.
                String date = "";
                String time = "";
                if (vehicleRoute != null) {
                    if (vehicleRoute.getKind().equals("PU")) {
                        date = AppHelper.getDateOrder(orderDetail.getInitial_time());
                        if (orderDetail.isUse_appointment())
                            time = getResources().getString(R.string.scheduled_pu, AppHelper.get12hTime(orderDetail.getPerfect_pu_time()));
                        else
                            time = getResources().getString(R.string.scheduled_pu, AppHelper.get12hTime(orderDetail.getInitial_time()));
                    }

                    // Example: a DO segment whose scheduled_appointment_time is null shows
                    // appointment_time for both the date and the 12-hour time.
                    if (vehicleRoute.getKind().equals("DO")) {
                        if (orderDetail.getScheduled_appointment_time() != null) {
                            date = AppHelper.getDateOrder(orderDetail.getScheduled_appointment_time());
                            time = getResources().getString(R.string.scheduled_do, AppHelper.get12hTime(orderDetail.getScheduled_appointment_time()));
                        } else {
                            date = AppHelper.getDateOrder(orderDetail.getAppointment_time());
                            time = getResources().getString(R.string.scheduled_do, AppHelper.get12hTime(orderDetail.getAppointment_time()));
                        }
                    }
                } else {
                    date = AppHelper.getDateOrder(orderDetail.getInitial_time());
                    if (orderDetail.isUse_appointment())
                        time = getResources().getString(R.string.scheduled_pu, AppHelper.get12hTime(orderDetail.getPerfect_pu_time()));
                    else
                        time = getResources().getString(R.string.scheduled_pu, AppHelper.get12hTime(orderDetail.getInitial_time()));
                }

                tv_status.setText(orderDetail.getStatus_value());
                // Wrong-address is offered only while no modified pick-up address is recorded.
                // Status 6 and fake status 6 decide it again from the modified drop-off address.
                // The feature flag and statuses 0, 4, 7 and 10 can still hide it.
                if (orderDetail.getModified_pick_up_address_details() != null && orderDetail.getModified_pick_up_address_details().getAddress() != null) {
                    btn_wrong_address.setVisibility(View.GONE);
                } else {
                    btn_wrong_address.setVisibility(View.VISIBLE);
                }
                // Call-out is enabled only when the order has no call out yet and the Twilio
                // setting is on; otherwise it is greyed and disabled. Its visibility is set
                // separately by the status branches.
                if (orderDetail.isCall_out() == false && AppSettings.getInstance().isEnable_twilio()) {
                    btn_call_out.setTextColor(getResources().getColor(R.color.color_main1));
                    btn_call_out.setEnabled(true);
                } else {
                    btn_call_out.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    btn_call_out.setEnabled(false);
                }
                // Either driver setting alone shows cancel. Statuses 0, 4, 6, 7 and 10 and fake
                // status 6 hide it again further down.
                if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings() != null && (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_anytime() || SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isDriver_cancel_order_on_weekend())) {
                    btn_cancel.setVisibility(View.VISIBLE);
                } else {
                    btn_cancel.setVisibility(View.GONE);
                }

                // DO_NOT hides the whole photo section, AT_PU and AT_DO show one row, and
                // AT_PU_AND_DO shows both. Any other value shows the section without touching the
                // rows. Statuses 0, 3, 4, 5 and 7 and fake status 5 later hide the section
                // regardless.
                if (orderDetail.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.DO_NOT.getValue()) {
                    photo_verification_view.setVisibility(View.GONE);
                } else {
                    photo_verification_view.setVisibility(View.VISIBLE);
                }
                if (orderDetail.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.AT_PU.getValue()) {
                    pick_up_photo_verification.setVisibility(View.VISIBLE);
                    drop_off_photo_verification.setVisibility(View.GONE);
                }
                if (orderDetail.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.AT_DO.getValue()) {
                    pick_up_photo_verification.setVisibility(View.GONE);
                    drop_off_photo_verification.setVisibility(View.VISIBLE);
                }
                if (orderDetail.getVoucher_photo_capture() == AppConstants.VoucherPhotoCapture.AT_PU_AND_DO.getValue()) {
                    pick_up_photo_verification.setVisibility(View.VISIBLE);
                    drop_off_photo_verification.setVisibility(View.VISIBLE);
                }

                // For each stop, an existing photo shows the check mark and the retake button;
                // otherwise only take-photo is shown.
                if (orderDetail.isHas_voucher_photo_at_pu() == true) {
                    img_pu_photo_check.setVisibility(View.VISIBLE);
                    btn_pu_retake.setVisibility(View.VISIBLE);
                    btn_pu_take_photo.setVisibility(View.GONE);
                } else {
                    img_pu_photo_check.setVisibility(View.GONE);
                    btn_pu_retake.setVisibility(View.GONE);
                    btn_pu_take_photo.setVisibility(View.VISIBLE);
                }
                if (orderDetail.isHas_voucher_photo_at_do() == true) {
                    img_do_photo_check.setVisibility(View.VISIBLE);
                    btn_do_retake.setVisibility(View.VISIBLE);
                    btn_do_take_photo.setVisibility(View.GONE);
                } else {
                    img_do_photo_check.setVisibility(View.GONE);
                    btn_do_retake.setVisibility(View.GONE);
                    btn_do_take_photo.setVisibility(View.VISIBLE);
                }

                // Status branches run in order and later ones overwrite earlier settings. Status 3
                // offers start now and hides no-show, call-out and photos. Status 5 offers load
                // and shows no-show and call-out. Status 6 offers complete and hides cancel.
                if (orderDetail.getStatus() == 3) {
                    tv_trip_status.setText(getResources().getString(R.string.start_now));
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_blue));
                    cardView_status.setCardBackgroundColor(getResources().getColor(R.color.green7));
                    btn_no_show.setVisibility(View.GONE);
                    btn_call_out.setVisibility(View.GONE);
                    photo_verification_view.setVisibility(View.GONE);
                }

                if (orderDetail.getStatus() == 5) {
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_green));
                    tv_trip_status.setText(getResources().getString(R.string.load));
                    cardView_status.setCardBackgroundColor(getResources().getColor(R.color.green3));
                    btn_no_show.setVisibility(View.VISIBLE);
                    btn_call_out.setVisibility(View.VISIBLE);
                    photo_verification_view.setVisibility(View.GONE);
                }
                // Status 6 decides wrong-address again from the drop-off modification, overriding
                // the pick-up based decision above.
                if (orderDetail.getStatus() == 6) {
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_green1));
                    tv_trip_status.setText(getResources().getString(R.string.complete));
                    cardView_status.setCardBackgroundColor(getResources().getColor(R.color.turquoise));
                    btn_cancel.setVisibility(View.GONE);
                    btn_no_show.setVisibility(View.GONE);
                    btn_call_out.setVisibility(View.GONE);
                    if (orderDetail.getModified_drop_off_address_details() != null && orderDetail.getModified_drop_off_address_details().getAddress() != null) {
                        btn_wrong_address.setVisibility(View.GONE);
                    } else {
                        btn_wrong_address.setVisibility(View.VISIBLE);
                    }
                }
                // Fake status is applied after the real status, so it wins for the shared views:
                // status 3 with fake status 5, for example, ends with the load label and the
                // green3 card. Fake status 6 also greys and disables the status card, so its click
                // listener is not called.
                if (orderDetail.getFake_status() != null) {
                    if (orderDetail.getFake_status() == 5) {
                        client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_green));
                        tv_trip_status.setText(getResources().getString(R.string.load));
                        cardView_status.setCardBackgroundColor(getResources().getColor(R.color.green3));
                        btn_no_show.setVisibility(View.VISIBLE);
                        btn_call_out.setVisibility(View.VISIBLE);
                        photo_verification_view.setVisibility(View.GONE);
                    }
                    if (orderDetail.getFake_status() == 6) {
                        client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_green1));
                        tv_trip_status.setText(getResources().getString(R.string.complete));
                        cardView_status.setCardBackgroundColor(getResources().getColor(R.color.gray9));
                        cardView_status.setEnabled(false);
                        btn_cancel.setVisibility(View.GONE);
                        btn_no_show.setVisibility(View.GONE);
                        btn_call_out.setVisibility(View.GONE);
                        if (orderDetail.getModified_drop_off_address_details() != null && orderDetail.getModified_drop_off_address_details().getAddress() != null) {
                            btn_wrong_address.setVisibility(View.GONE);
                        } else {
                            btn_wrong_address.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Checked after the status branches, so a disabled feature hides the wrong-address
                // button whatever they decided.
                if (AppSettings.getInstance().isWrong_address_feature() == false) {
                    btn_wrong_address.setVisibility(View.GONE);
                }
                // The icon reads only the should-answer flag: no pending questionnaire shows the
                // double check, a pending one shows the cancel icon.
                if (orderDetail.isShould_answer_questionnaire_on_load() == false) {
                    img_pu_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_double_check));
                } else {
                    img_pu_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cancel));
                }

                if (orderDetail.isShould_answer_questionnaire_on_complete() == false) {
                    img_do_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_double_check));
                } else {
                    img_do_status.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cancel));
                }

                // A questionnaire section stays visible if it is still to be answered or has been
                // answered, so answers remain editable. It is hidden only when neither flag is
                // set.
                if (orderDetail.isShould_answer_questionnaire_on_load() == false && orderDetail.isAnswered_questionnaire_on_load() == false) {
                    pu_questionnaire_content.setVisibility(View.GONE);
                } else {
                    pu_questionnaire_content.setVisibility(View.VISIBLE);
                }

                if (orderDetail.isShould_answer_questionnaire_on_complete() == false && orderDetail.isAnswered_questionnaire_on_complete() == false) {
                    do_questionnaire_content.setVisibility(View.GONE);
                } else {
                    do_questionnaire_content.setVisibility(View.VISIBLE);
                }


                // Statuses 0, 7 and 4 are applied last and hide the status card, all actions, both
                // questionnaires and the photo section, overriding every earlier decision; each
                // has its own background.
                if (orderDetail.getStatus() == 0) {
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_yellow));
                    cardView_status.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_no_show.setVisibility(View.GONE);
                    btn_call_out.setVisibility(View.GONE);
                    pu_questionnaire_content.setVisibility(View.GONE);
                    do_questionnaire_content.setVisibility(View.GONE);
                    btn_wrong_address.setVisibility(View.GONE);
                    photo_verification_view.setVisibility(View.GONE);
                }

                if (orderDetail.getStatus() == 7) {
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_violet));
                    cardView_status.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_no_show.setVisibility(View.GONE);
                    btn_call_out.setVisibility(View.GONE);
                    pu_questionnaire_content.setVisibility(View.GONE);
                    do_questionnaire_content.setVisibility(View.GONE);
                    btn_wrong_address.setVisibility(View.GONE);
                    photo_verification_view.setVisibility(View.GONE);
                }
                if (orderDetail.getStatus() == 4) {
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_brown));
                    cardView_status.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_no_show.setVisibility(View.GONE);
                    btn_call_out.setVisibility(View.GONE);
                    pu_questionnaire_content.setVisibility(View.GONE);
                    do_questionnaire_content.setVisibility(View.GONE);
                    btn_wrong_address.setVisibility(View.GONE);
                    photo_verification_view.setVisibility(View.GONE);
                }
                // Status 10 hides the card and the actions but leaves the questionnaire and photo
                // sections as set above.
                if (orderDetail.getStatus() == 10) {
                    client_content.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
                    cardView_status.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                    btn_no_show.setVisibility(View.GONE);
                    btn_call_out.setVisibility(View.GONE);
                    btn_wrong_address.setVisibility(View.GONE);
                }

                // The address text is the facility line, an entrance line if a facility is
                // present, a blank line, then the address line. With both names set it reads
                // facility, line break, entrance, two line breaks, address. Without a facility
                // only the address line appears, and an entrance name alone is ignored.
                String pu_address = "";
                if (orderDetail.getFacility_name() != null && !orderDetail.getFacility_name().isEmpty()) {
                    pu_address += getResources().getString(R.string.pu_facility, orderDetail.getFacility_name());
                    if (orderDetail.getEntrance_name() != null && !orderDetail.getEntrance_name().isEmpty()) {
                        pu_address += "\n";
                        pu_address += getResources().getString(R.string.pu_entrance, orderDetail.getEntrance_name());
                    }
                    pu_address += "\n\n";
                }
                pu_address += getResources().getString(R.string.pu, orderDetail.getPick_up_address());
                tv_pu_address.setText(pu_address);

                String do_address = "";
                if (orderDetail.getDo_facility_name() != null && !orderDetail.getDo_facility_name().isEmpty()) {
                    do_address += getResources().getString(R.string.do_facility, orderDetail.getDo_facility_name());
                    if (orderDetail.getDo_entrance_name() != null && !orderDetail.getDo_entrance_name().isEmpty()) {
                        do_address += "\n";
                        do_address += getResources().getString(R.string.do_entrance, orderDetail.getDo_entrance_name());
                    }
                    do_address += "\n\n";
                }
                do_address += getResources().getString(R.string.do_value, orderDetail.getDrop_off_address());
                tv_do_address.setText(do_address);

                tv_phone_value.setText(orderDetail.getClient_detail().getPhone1());


                tv_date_value.setText(date);
                tv_time.setText(time);

                // The account row is hidden when there is no account or no mobile name, but
                // nothing here makes it visible again, so it stays hidden across later redraws.
                if (orderDetail.getAccount_detail() != null && orderDetail.getAccount_detail().getMobile_name() != null) {
                    tv_account_name_value.setText(orderDetail.getAccount_detail().getMobile_name());
                } else {
                    account_content.setVisibility(View.GONE);
                }
                // Trip type and mileage are written as given, with mileage turned to text by
                // String.valueOf.
                String type_value = orderDetail.getCustom_trip_type_value();
                tv_trip_type_value.setText(type_value);

                tv_mileage_value.setText(String.valueOf(orderDetail.getDistance()));

                if (orderDetail.getTrip_purpose_text() != null) {
                    tv_trip_purpose_text.setText(orderDetail.getTrip_purpose_text());
                    trip_purpose_content.setVisibility(View.VISIBLE);
                } else {
                    trip_purpose_content.setVisibility(View.GONE);
                }

                // Raw value with a fixed lbs suffix, so 180 becomes 180 lbs.
                String weight = orderDetail.getClient_detail().getWeight() + " lbs";
                tv_client_weight_value.setText(weight);

                // The yes/no text is always set, but its row is visible only when the custom trip
                // type base is 2.
                if (orderDetail.isNeed_wheelchair()) {
                    tv_need_wheelchairs_value.setText(getActivity().getResources().getString(R.string.Yes));
                } else {
                    tv_need_wheelchairs_value.setText(getActivity().getResources().getString(R.string.No));
                }
                if (orderDetail.getCustom_trip_type_base() == 2) {
                    need_wheelchairs_content.setVisibility(View.VISIBLE);
                } else {
                    need_wheelchairs_content.setVisibility(View.GONE);
                }

                // The collect row is shown with the must-collect amount when payment is private or
                // fare and at least one payment method exists. If the order is also paid, the row
                // is hidden again and its text is replaced by the method and collected amount, so
                // it stays hidden. Example: private pay with a price of 25.0, unpaid, shows the
                // must-collect text with 25.0.
                double actualityPrice = orderDetail.getActualityPrice();
                if (orderDetail.isPrivateOrFarePayment() && orderDetail.getPayment_methods().isEmpty() == false) {
                    collect_content.setVisibility(View.VISIBLE);
                    tv_preview_collect.setText(getResources().getString(R.string.you_must_collect_private_pay, String.valueOf(actualityPrice)));
                } else {
                    collect_content.setVisibility(View.GONE);
                }

                if (orderDetail.isPrivateOrFarePayment() && orderDetail.isIs_payed()) {
                    collect_content.setVisibility(View.GONE);
                    tv_preview_collect.setText(getResources().getString(R.string.collected_in_amount, orderDetail.getPayment_method_value(), String.valueOf(actualityPrice)));
                }
                // The pricing row is only hidden here, when the profile turns pricing off; the
                // price text is still filled. The price is plain concatenation, so a driver price
                // printing as 12.5 shows as $12.5.
                if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().isShow_orders_pricing() == false) {
                    price_content.setVisibility(View.GONE);
                }
                String driver_price = "$" + orderDetail.getDriver_price();
                tv_price_value.setText(driver_price);


                // Each pick-up location row is shown only for a value that is not null, not empty
                // and not N/A, and stairs rows show for any non-zero count. The drop-off rows
                // below follow the same rules.
                if (orderDetail.getFloor() != null && !orderDetail.getFloor().isEmpty() && !orderDetail.getFloor().equals("N/A")) {
                    tv_floor_value.setText(orderDetail.getFloor());
                    floor_content.setVisibility(View.VISIBLE);
                } else {
                    floor_content.setVisibility(View.GONE);
                }
                if (orderDetail.getRoom() != null && !orderDetail.getRoom().isEmpty() && !orderDetail.getRoom().equals("N/A")) {
                    tv_room_value.setText(orderDetail.getRoom());
                    room_content.setVisibility(View.VISIBLE);
                } else {
                    room_content.setVisibility(View.GONE);
                }
                if (orderDetail.getBed() != null && !orderDetail.getBed().isEmpty() && !orderDetail.getBed().equals("N/A")) {
                    tv_bed_value.setText(orderDetail.getBed());
                    bed_content.setVisibility(View.VISIBLE);
                } else {
                    bed_content.setVisibility(View.GONE);
                }
                if (orderDetail.getSuite() != null && !orderDetail.getSuite().isEmpty() && !orderDetail.getSuite().equals("N/A")) {
                    tv_suite_value.setText(orderDetail.getSuite());
                    suite_content.setVisibility(View.VISIBLE);
                } else {
                    suite_content.setVisibility(View.GONE);
                }
                if (orderDetail.getStairs() != 0) {
                    tv_stairs_value.setText(String.valueOf(orderDetail.getStairs()));
                    stairs_content.setVisibility(View.VISIBLE);
                } else {
                    stairs_content.setVisibility(View.GONE);
                }

                if (orderDetail.getDo_floor() != null && !orderDetail.getDo_floor().isEmpty() && !orderDetail.getDo_floor().equals("N/A")) {
                    tv_do_floor_value.setText(orderDetail.getDo_floor());
                    do_floor_content.setVisibility(View.VISIBLE);
                } else {
                    do_floor_content.setVisibility(View.GONE);
                }
                if (orderDetail.getDo_room() != null && !orderDetail.getDo_room().isEmpty() && !orderDetail.getDo_room().equals("N/A")) {
                    tv_do_room_value.setText(orderDetail.getDo_room());
                    do_room_content.setVisibility(View.VISIBLE);
                } else {
                    do_room_content.setVisibility(View.GONE);
                }
                if (orderDetail.getDo_bed() != null && !orderDetail.getDo_bed().isEmpty() && !orderDetail.getDo_bed().equals("N/A")) {
                    tv_do_bed_value.setText(orderDetail.getDo_bed());
                    do_bed_content.setVisibility(View.VISIBLE);
                } else {
                    do_bed_content.setVisibility(View.GONE);
                }
                if (orderDetail.getDo_suite() != null && !orderDetail.getDo_suite().isEmpty() && !orderDetail.getDo_suite().equals("N/A")) {
                    tv_do_suite_value.setText(orderDetail.getDo_suite());
                    do_suite_content.setVisibility(View.VISIBLE);
                } else {
                    do_suite_content.setVisibility(View.GONE);
                }
                if (orderDetail.getDo_stairs() != 0) {
                    tv_do_stairs_value.setText(String.valueOf(orderDetail.getDo_stairs()));
                    do_stairs_content.setVisibility(View.VISIBLE);
                } else {
                    do_stairs_content.setVisibility(View.GONE);
                }
                // Items are rebuilt from scratch on each redraw; removing the old views first
                // keeps repeated init calls from stacking item rows.
                items_content.removeAllViews();
                new ItemUILogic(getContext()).setAllItems(items_content, orderDetail.getOrder_items());

                // Client notes are requested on every redraw: the first ten from offset 0, keyed
                // by the shift's client content type and the client id. The id is read from the
                // orderDetail field rather than the order argument, so a null field throws into
                // the catch below and no request is made.
                Shift shift = getArguments().getParcelable("SHIFT");
                if (orderDetail.getClient_detail() != null && orderDetail.getClient_detail().getId() != 0 && shift != null) {
                    Map<String, String> personalNoteparams = new HashMap<>();
                    personalNoteparams.put("limit", String.valueOf(10));
                    personalNoteparams.put("offset", String.valueOf(0));
                    personalNoteparams.put("ct", String.valueOf(shift.getContent_types().getClient()));
                    personalNoteparams.put("object", String.valueOf(this.orderDetail.getClient_detail().getId()));
                    personalNoteparams.put("is_active", "yes");
                    personalNoteparams.put("order_id", String.valueOf(orderDetail.getId()));
                    personalNoteViewModel.getNotes(personalNoteparams);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order events close this screen when they carry this order's id and a cancel_order or
     * unassign_order message. Filtering runs on the computation scheduler and the back press on
     * the main thread. A null message or a null orderDetail throws inside the filter and only
     * reaches the error printer.
     */
    @Subscribe
    public void onEvent(final Order order) {
        disposable = Observable.just(order)
                .observeOn(Schedulers.computation())
                .filter(order1 -> (order1.getId() == orderDetail.getId() && (order1.getWebSocketMessage().equals("cancel_order") || order1.getWebSocketMessage().equals("unassign_order"))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order1 -> {
                    if (getActivity() != null) getActivity().onBackPressed();
                }, Throwable::printStackTrace);
    }

    /**
     * String events first refresh orderDetail from OrdersSingleton, for every string, before
     * filtering. If the singleton returns null the event is dropped and the field stays null. Only
     * update_processes, multiload, resume and new_order trigger a redraw; other strings are only
     * logged.
     */
    @Subscribe
    public void onEvent(final String query) {
        Log.w(TAG, "EventBus " + query);
        orderDetail = OrdersSingleton.getInstance().findOrder(orderDetail);
        disposable = Observable.just(query)
                .filter(event -> orderDetail != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    switch (event) {
                        case "update_processes":
                        case "multiload":
                        case "resume":
                        case "new_order":
                            Log.w(TAG, query);
                            init(orderDetail, vehicleRoute);
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Redraws from the order the questionnaire dialog returns, keeping vehicleRoute; the
     * orderDetail field is left as it was.
     */
    @Override
    public void onQuestionnaireComplete(Order order, QuestionnaireResponse response) {
        init(order, vehicleRoute);
    }

    /**
     * Same path for a finished voucher photo: the returned order is drawn and the orderDetail
     * field is left as it was.
     */
    @Override
    public void onVoucherPhotoCaptureCompleted(Order order) {
        init(order, vehicleRoute);
    }

    /**
     * Actions the host must implement. This fragment only passes the current order and changes no
     * status itself.
     */
    interface IOrderDetailsFragment {
        void clickOnLoadedMultiLoad(Order order);

        void clickOnLoaded(Order order);

        void clickOnCallOut(Order order);

        void clickOnInRoute(Order order);

        void clickOnCancel(Order order);

        void clickOnComplete(Order order);

        void clickOnNoShow(Order order);
    }
}
