/*
 * Shows the full details of one order passed in the fragment arguments under "ORDER_ITEM", plus
 * two lists of notes about it. onViewCreated binds the views, sets up both note lists and their
 * view-model observers, fills the screen through init and requests the order's notes; init then
 * requests the client's personal notes. The order kept in orderDetail is shared with the two
 * EventBus handlers. An Order event with the same id and a cancel or unassign message closes the
 * screen. Some String events re-run init with the matching order from OrdersSingleton.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import route.genie.navigator.AppHelper;
import route.genie.navigator.DataLogic.ItemUILogic;
import route.genie.navigator.Model.Notes.NotesResponse;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.UI.Activity.MainActivity;
import route.genie.navigator.ViewModel.NoteViewModel;
import route.genie.navigator.ViewModel.PersonalNoteViewModel;

/**
 * initViewModel must have run before onViewCreated reaches the observers, because both view-model
 * fields are dereferenced there without a null check.
 */
public class OrderDetailFragment extends BaseFragment {

    /**
     * Log tag for the lifecycle and EventBus messages written with Log.w.
     */
    private final String TAG = "APP_ORDER_DETAIL_FRAG";
    /**
     * Holds whichever Rx subscription was assigned last: a click handler or an EventBus handler.
     * onDestroyView disposes the one it holds at that moment.
     */
    private Disposable disposable;
    /**
     * Order taken from the arguments. It stays null if the arguments hold none. The phone click
     * handler, both onEvent handlers and the personal-notes request in init read it.
     */
    private Order orderDetail;
    /**
     * Loads notes attached to the order itself, queried with the order content type in
     * onViewCreated.
     */
    private NoteViewModel noteViewModel;
    private NoteAdapter noteAdapter;
    /**
     * Loads notes attached to the client, queried with the client content type in init.
     */
    private PersonalNoteViewModel personalNoteViewModel;
    private NoteAdapter personalNoteAdapter;

    /**
     * Passes false for attachToRoot because the fragment framework adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container,false);
    }

    /**
     * Nothing is lost by skipping the save: onViewCreated reads the order from the arguments again
     * each time the view is rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally does not save any state
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must come before setUIContent and the adapter setup, since both use @BindView
        // fields that are null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);

        // The guard matters because EventBus throws when an already-registered subscriber
        // registers again. That can happen if the view is rebuilt while this fragment instance is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Both adapters start empty, use the same item layout and full-view mode. Rows are added
        // only from the observers below.
        noteAdapter = new NoteAdapter(getContext(), R.layout.note_black_item, new ArrayList<>());
        noteAdapter.setFullView(true);
        recycler_view.setAdapter(noteAdapter);

        personalNoteAdapter = new NoteAdapter(getContext(), R.layout.note_black_item, new ArrayList<>());
        personalNoteAdapter.setFullView(true);
        recycler_view_personal.setAdapter(personalNoteAdapter);

        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // bound views are never touched after onDestroyView. A loaded non-empty list is added and
        // shown, an empty one hides the list, and an ErrorState shows its message in a snackbar.
        noteViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                // Order notes arrive as a raw List from getDataList, unlike personal notes, which
                // come wrapped in a response object.
                List notes = ((LoadedState) state).getDataList();
                if (!notes.isEmpty()) {
                    noteAdapter.addAll(notes);
                    recycler_view.setVisibility(View.VISIBLE);
                }
                else
                    recycler_view.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState){
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });
        // Same handling as the order notes, except the data is read through getData and unwrapped
        // from a NotesResponse.
        personalNoteViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadedState) {
                // The cast assumes every LoadedState from this view model carries a NotesResponse;
                // any other type throws ClassCastException here.
                NotesResponse response = (NotesResponse) ((LoadedState) state).getData();
                if (!response.getNotes().isEmpty()) {
                    personalNoteAdapter.addAll(response.getNotes());
                    recycler_view_personal.setVisibility(View.VISIBLE);
                }
                else
                    recycler_view_personal.setVisibility(View.GONE);
            }
            if (state instanceof ErrorState){
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // getArguments() is null when the fragment was created without arguments. The resulting
        // exception is caught, so the screen simply stays unfilled.
        try {
            Order order = getArguments().getParcelable("ORDER_ITEM");
            if(order != null) {
                // orderDetail is set before init because init's personal-notes request reads the
                // client id from orderDetail, not from its parameter.
                orderDetail = order;
                init(order);

                // Order-note query: the order content type from preferences, the order id as
                // object, last_active "1" and is_active "yes". If getContentTypes() returns null,
                // the NullPointerException is caught by the surrounding try. init has already run
                // by then, so only the order-notes request is skipped.
                Map<String, String> options = new HashMap<>();
                options.put("ct", String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getOrder()));
                options.put("object", String.valueOf(order.getId()));
                options.put("last_active", "1");
                options.put("is_active", "yes");
                noteViewModel.getNotes(options);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // throttleFirst lets the first tap in each 500 ms window through and drops the rest, so a
        // double tap triggers a single back press.
        disposable = RxView.clicks(img_back)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if(getActivity()!=null)
                        getActivity().onBackPressed();
                });

        // Tapping the phone text calls the client's first phone number through the host activity.
        // Nothing happens if the order, client detail or phone is null. The cast assumes the host
        // activity is a MainActivity.
        disposable = RxView.clicks(tv_phone_value)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    MainActivity activity = (MainActivity) getActivity();
                    String phone = null;
                    if(orderDetail!=null && orderDetail.getClient_detail()!=null
                            && orderDetail.getClient_detail().getPhone1()!=null) {
                        phone = orderDetail.getClient_detail().getPhone1();
                    }
                    if (phone!=null)
                        if(activity!=null)
                            activity.callToPhone(phone);

                });

    }

    /**
     * Unregisters from EventBus first, so no further event can assign a new subscription to
     * disposable, then disposes the current one before the view goes away.
     */
    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (disposable != null)
            if (!disposable.isDisposed()) disposable.dispose();
        super.onDestroyView();
    }

    /**
     * The fields below are filled by ButterKnife.bind in onViewCreated. Each *_content layout is a
     * row that init shows or hides, and the matching tv_*_value holds that row's text.
     */
    @BindView(R.id.toolbar)
    protected CardView toolbar;

    @BindView(R.id.img_back)
    protected ImageView img_back;

    @BindView(R.id.tv_client_name)
    protected TextView tv_client_name;

    @BindView(R.id.tv_phone_value)
    protected TextView tv_phone_value;

    @BindView(R.id.tv_pu_address)
    protected TextView tv_pu_address;

    @BindView(R.id.tv_pu_address_value)
    protected TextView tv_pu_address_value;

    @BindView(R.id.tv_do_address)
    protected TextView tv_do_address;

    @BindView(R.id.tv_do_address_value)
    protected TextView tv_do_address_value;

    @BindView(R.id.tv_date_value)
    protected TextView tv_date_value;

    @BindView(R.id.tv_time_value)
    protected TextView tv_time_value;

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

    @BindView(R.id.price_content)
    protected LinearLayout price_content;

    @BindView(R.id.tv_price_value)
    protected TextView tv_price_value;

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

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    @BindView(R.id.recycler_view_personal)
    protected RecyclerView recycler_view_personal;


    /**
     * Called from onViewCreated right after binding. Each list gets its own vertical
     * LinearLayoutManager, because a layout manager can serve only one RecyclerView.
     * setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
     */
    @Override
    public void setUIContent(View parent) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        recycler_view_personal.setHasFixedSize(true);
        recycler_view_personal.setLayoutManager(layoutManager2);


    }

    /**
     * ViewModelProvider(this) scopes both view models to this fragment, so they outlive
     * configuration changes and are shared with any other provider lookup on the same fragment.
     */
    @Override
    public void initViewModel() {
        noteViewModel = new ViewModelProvider(this).get(NoteViewModel.class);
        personalNoteViewModel = new ViewModelProvider(this).get(PersonalNoteViewModel.class);
    }

    /**
     * Writes every detail field from the given order, and is re-run for each matching EventBus
     * String event. It returns at once when the fragment is not added, since getResources() would
     * throw while detached. A NullPointerException from any missing nested object is caught,
     * leaving the fields after the failing line unchanged.
     */
    private void init(Order current_order){

        if(!isAdded())
            return;

        try {

            // Header text is the client's first and last name, a space, a dash and the order's
            // status value.
            String name_color = current_order.getClient_detail().getFirstName()+" "+current_order.getClient_detail().getLastName()+" - "+current_order.getStatus_value();
            tv_client_name.setText(name_color);

            String time = "";
            String date = "";

            // Date and time come from perfect_pu_time when the order uses an appointment,
            // otherwise from initial_time, both formatted through AppHelper.
            if (current_order.isUse_appointment()){
                date = AppHelper.getDateOrder(current_order.getPerfect_pu_time());
                time = AppHelper.get12hTime(current_order.getPerfect_pu_time());
            }else{
                date = AppHelper.getDateOrder(current_order.getInitial_time());
                time = AppHelper.get12hTime(current_order.getInitial_time());
            }

            // Status 5 turns the toolbar dark holo blue; status 6 turns it green1 and replaces the
            // shown time with planned_do when present. Both also turn the header text and back
            // icon white.
            if (current_order.getStatus() == 5){
                toolbar.setCardBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
                tv_client_name.setTextColor(getResources().getColor(android.R.color.white));
                AppHelper.imageIconColor(img_back, getResources().getColor(android.R.color.white));
            }
            if (current_order.getStatus() == 6){
                toolbar.setCardBackgroundColor(getResources().getColor(R.color.green1));
                tv_client_name.setTextColor(getResources().getColor(android.R.color.white));
                AppHelper.imageIconColor(img_back, getResources().getColor(android.R.color.white));
                if (current_order.getPlanned_do()!=null){
                    time = AppHelper.get12hTime(current_order.getPlanned_do());
                }
            }

            // The fake status is checked after the real one with the same two values, so when set
            // it overrides the toolbar colour and the time chosen above.
            if (current_order.getFake_status()!=null){
                if (current_order.getFake_status()==5){
                    toolbar.setCardBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
                    tv_client_name.setTextColor(getResources().getColor(android.R.color.white));
                    AppHelper.imageIconColor(img_back, getResources().getColor(android.R.color.white));
                }
                if (current_order.getFake_status()==6){
                    toolbar.setCardBackgroundColor(getResources().getColor(R.color.green1));
                    tv_client_name.setTextColor(getResources().getColor(android.R.color.white));
                    AppHelper.imageIconColor(img_back, getResources().getColor(android.R.color.white));
                    if (current_order.getPlanned_do()!=null){
                        time = AppHelper.get12hTime(current_order.getPlanned_do());
                    }
                }
            }

            tv_phone_value.setText(current_order.getClient_detail().getPhone1());

            // The pickup label is formatted with an empty argument; the address itself goes in the
            // separate value view.
            tv_pu_address.setText(getResources().getString(R.string.pu_address, ""));
            String text_to_pu_address_value = "";

            // Pickup text is the facility, then the entrance if any, then the address, each on its
            // own line. For example, facility F, entrance E and address A give "F\nE\nA". With no
            // facility the text is the address alone, even if an entrance name exists.
            if (current_order.getFacility_name()!=null && !current_order.getFacility_name().isEmpty()) {
                text_to_pu_address_value += current_order.getFacility_name();
                if (current_order.getEntrance_name()!=null && !current_order.getEntrance_name().isEmpty()) {
                    text_to_pu_address_value += "\n";
                    text_to_pu_address_value += current_order.getEntrance_name();
                }
                text_to_pu_address_value += "\n";
            }
            tv_pu_address_value.setText(text_to_pu_address_value);
            tv_pu_address_value.append(current_order.getPick_up_address());

            tv_do_address.setText(getResources().getString(R.string.do_address, ""));
            String text_to_do_address_value = "";

            // Drop-off text follows the same facility, entrance, address layout as pickup.
            if (current_order.getDo_facility_name()!=null && !current_order.getDo_facility_name().isEmpty()) {
                text_to_do_address_value += current_order.getDo_facility_name();
                if (current_order.getDo_entrance_name()!=null && !current_order.getDo_entrance_name().isEmpty()) {
                    text_to_do_address_value += "\n";
                    text_to_do_address_value += current_order.getDo_entrance_name();
                }
                text_to_do_address_value += "\n";
            }
            tv_do_address_value.setText(text_to_do_address_value);
            tv_do_address_value.append(current_order.getDrop_off_address());

            tv_date_value.setText(date);
            tv_time_value.setText(time);

            // The account row is hidden when there is no account detail or it has no mobile name.
            // It is never set visible here, so it relies on the layout's own visibility.
            if (current_order.getAccount_detail()!=null) {
                if (current_order.getAccount_detail().getMobile_name() != null) {
                    tv_account_name_value.setText(current_order.getAccount_detail().getMobile_name());
                } else {
                    account_content.setVisibility(View.GONE);
                }
            }else{
                account_content.setVisibility(View.GONE);
            }

            tv_trip_type_value.setText(current_order.getCustom_trip_type_value());
            // Distance is shown exactly as String.valueOf renders it, with no unit or rounding.
            tv_mileage_value.setText(String.valueOf(current_order.getDistance()));

            if (current_order.getTrip_purpose_text() != null) {
                tv_trip_purpose_text.setText(current_order.getTrip_purpose_text());
                trip_purpose_content.setVisibility(View.VISIBLE);
            }else{
                trip_purpose_content.setVisibility(View.GONE);
            }


            // Weight is the client's value followed by " lbs", for example 180 becomes "180 lbs".
            String weight = current_order.getClient_detail().getWeight() + " lbs";
            tv_client_weight_value.setText(weight);

            // Yes or No is always written, but the row is shown only for the trip type base
            // checked below.
            if (current_order.isNeed_wheelchair())
                tv_need_wheelchairs_value.setText(getActivity().getResources().getString(R.string.Yes));
            else
                tv_need_wheelchairs_value.setText(getContext().getResources().getString(R.string.No));

            // The wheelchair row is visible only when custom_trip_type_base equals 2.
            if (current_order.getCustom_trip_type_base() == 2) {
                need_wheelchairs_content.setVisibility(View.VISIBLE);
            }else{
                need_wheelchairs_content.setVisibility(View.GONE);
            }

            // The price row is hidden when the user profile turns off order pricing. The price
            // text is still filled below either way.
            if (!SharedPreferencesManager.getInstance().getUserProfile().getProfile().isShow_orders_pricing())
                price_content.setVisibility(View.GONE);

            // Price is the driver price followed by a dollar sign, for example 25.5 becomes
            // "25.5$".
            String price = current_order.getDriver_price()+"$";
            tv_price_value.setText(price);

            // Pickup floor, room, bed and suite rows appear only when the value is non-null,
            // non-empty and not the literal "N/A". The stairs row appears only for a non-zero
            // count.
            if (current_order.getFloor() != null && !current_order.getFloor().isEmpty() && !current_order.getFloor().equals("N/A")) {
                tv_floor_value.setText(current_order.getFloor());
                floor_content.setVisibility(View.VISIBLE);
            }else{
                floor_content.setVisibility(View.GONE);
            }
            if (current_order.getRoom() != null && !current_order.getRoom().isEmpty() && !current_order.getRoom().equals("N/A")) {
                tv_room_value.setText(current_order.getRoom());
                room_content.setVisibility(View.VISIBLE);
            }else{
                room_content.setVisibility(View.GONE);
            }
            if (current_order.getBed() != null && !current_order.getBed().isEmpty() && !current_order.getBed().equals("N/A")) {
                tv_bed_value.setText(current_order.getBed());
                bed_content.setVisibility(View.VISIBLE);
            }else{
                bed_content.setVisibility(View.GONE);
            }
            if (current_order.getSuite() != null && !current_order.getSuite().isEmpty() && !current_order.getSuite().equals("N/A")) {
                tv_suite_value.setText(current_order.getSuite());
                suite_content.setVisibility(View.VISIBLE);
            }else{
                suite_content.setVisibility(View.GONE);
            }
            if (current_order.getStairs() != 0) {
                tv_stairs_value.setText(String.valueOf(current_order.getStairs()));
                stairs_content.setVisibility(View.VISIBLE);
            }else{
                stairs_content.setVisibility(View.GONE);
            }


            // Drop-off floor, room, bed, suite and stairs use the same show-or-hide rules as the
            // pickup rows above.
            if (current_order.getDo_floor() != null && !current_order.getDo_floor().isEmpty() && !current_order.getDo_floor().equals("N/A")) {
                tv_do_floor_value.setText(current_order.getDo_floor());
                do_floor_content.setVisibility(View.VISIBLE);
            }else{
                do_floor_content.setVisibility(View.GONE);
            }

            if (current_order.getDo_room() != null && !current_order.getDo_room().isEmpty() && !current_order.getDo_room().equals("N/A")) {
                tv_do_room_value.setText(current_order.getDo_room());
                do_room_content.setVisibility(View.VISIBLE);
            }else{
                do_room_content.setVisibility(View.GONE);
            }

            if (current_order.getDo_bed() != null && !current_order.getDo_bed().isEmpty() && !current_order.getDo_bed().equals("N/A")) {
                tv_do_bed_value.setText(current_order.getDo_bed());
                do_bed_content.setVisibility(View.VISIBLE);
            }else{
                do_bed_content.setVisibility(View.GONE);
            }

            if (current_order.getDo_suite() != null && !current_order.getDo_suite().isEmpty() && !current_order.getDo_suite().equals("N/A")) {
                tv_do_suite_value.setText(current_order.getDo_suite());
                do_suite_content.setVisibility(View.VISIBLE);
            }else{
                do_suite_content.setVisibility(View.GONE);
            }

            if (current_order.getDo_stairs() != 0) {
                tv_do_stairs_value.setText(String.valueOf(current_order.getDo_stairs()));
                do_stairs_content.setVisibility(View.VISIBLE);
            }else{
                do_stairs_content.setVisibility(View.GONE);
            }

            // Requests the first page of client notes: limit 10, offset 0, client content type and
            // this order's id. The guard checks current_order's client, but the object id is read
            // from orderDetail. When init runs from an EventBus refresh, the id therefore comes
            // from the order the screen was opened with.
            if(current_order.getClient_detail()!=null
                    && (current_order.getClient_detail().getId()!=0)
                    && SharedPreferencesManager.getInstance().getContentTypes()!=null){
                Map<String, String> options = new HashMap<>();
                options.put("limit", String.valueOf(10));
                options.put("offset", String.valueOf(0));
                options.put("ct", String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getClient()));
                options.put("object", String.valueOf(orderDetail.getClient_detail().getId()));
                options.put("is_active", "yes");
                options.put("order_id", String.valueOf(current_order.getId()));
                personalNoteViewModel.getNotes(options);
            }

            // Clearing first stops repeated init calls from stacking duplicate item rows before
            // ItemUILogic adds the current ones.
            items_content.removeAllViews();
            new ItemUILogic(getContext()).setAllItems(items_content, current_order.getOrder_items());

        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onEvent(final Order order) {
        disposable = Observable.just(order)
                .observeOn(Schedulers.computation())
                .filter(order1 -> order1.getId() == orderDetail.getId() && (order1.getWebSocketMessage().equals("cancel_order")
                        || order1.getWebSocketMessage().equals("unassign_order")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order1 -> {
                    if(getActivity()!=null)
                        getActivity().onBackPressed();
                }, Throwable::printStackTrace);
    }

    /**
     * Looks up the current copy of orderDetail in OrdersSingleton on the posting thread. If one is
     * found, "new_order", "update_processes", "multiload" and "resume" re-render the screen with
     * it on the main thread. Any other message, or no match, does nothing.
     */
    @Subscribe
    public void onEvent(final String msg) {
        Log.w(TAG, "EventBus "+ msg);

        Order current_order = OrdersSingleton.getInstance().findOrder(orderDetail);

        disposable = Observable.just(msg)
                .filter(data -> current_order != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {
                    // All four handled messages do the same thing: log the message and call init
                    // with the looked-up order.
                    switch (message) {
                        case "new_order":
                            Log.w(TAG, msg);
                            init(current_order);
                            break;
                        case "update_processes":
                            Log.w(TAG, msg);
                            init(current_order);
                            break;
                        case "multiload":
                            Log.w(TAG, msg);
                            init(current_order);
                            break;
                        case "resume":
                            Log.w(TAG, msg);
                            init(current_order);
                            break;
                    }

                }, Throwable::printStackTrace);
    }


}
