/*
 * Runs the driver's main screen: it binds the views, builds a four-tab host whose tabs load
 * fragments into containers, and turns view-model states, EventBus messages and callbacks from the
 * order, pick-up, drop-off, multiload, run-leg, signature and offline helpers into changes to one
 * event-card list and a set of dialogs. onCreate must register every observer and create every
 * helper before it asks for the current shift, because that answer starts the login and
 * order-loading chain. OrdersSingleton, NextPointSingleton and SharedPreferencesManager hold
 * shared state that the handlers read and onDestroy resets.
 */
package route.genie.navigator.UI.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.zentatec.ngx.SKDeveloperKeyException;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.SKMapsInitializationListener;
import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.versioning.SKVersioningManager;
import com.zentatec.ngx.versioning.listeners.SKMapVersioningListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.INotes;
import route.genie.navigator.Adapter.EventAdapter;
import route.genie.navigator.Adapter.Interface.IEventAdapter;
import route.genie.navigator.Adapter.Interface.INavigationAppAdapter;
import route.genie.navigator.Adapter.Interface.IOrderAction;
import route.genie.navigator.Adapter.Interface.IOrderActionOfflineMode;
import route.genie.navigator.Adapter.NavigationAppAdapter;
import route.genie.navigator.App;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.AppRingtone;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Converters.LoadCompleteAllQueryConverter;
import route.genie.navigator.DataLogic.AttentionLogic;
import route.genie.navigator.DataLogic.DropOffLogic;
import route.genie.navigator.DataLogic.Interface.IAttentionLogic;
import route.genie.navigator.DataLogic.Interface.IDropOffLogic;
import route.genie.navigator.DataLogic.Interface.IMultiLoadLogic;
import route.genie.navigator.DataLogic.Interface.INextPointLogic;
import route.genie.navigator.DataLogic.Interface.IOrdersImplementation;
import route.genie.navigator.DataLogic.Interface.IOrdersLogic;
import route.genie.navigator.DataLogic.Interface.IPickUpDropOffUILogic;
import route.genie.navigator.DataLogic.Interface.IPickUpLogic;
import route.genie.navigator.DataLogic.Interface.IRunLegLogic;
import route.genie.navigator.DataLogic.Interface.ISignatureLogic;
import route.genie.navigator.DataLogic.Interface.ITaxiUILogic;
import route.genie.navigator.DataLogic.Interface.IUpdateMultiOrderLogic;
import route.genie.navigator.DataLogic.Interface.IUpdateOrderLogic;
import route.genie.navigator.DataLogic.MultiLoadLogic;
import route.genie.navigator.DataLogic.NextPointLogic;
import route.genie.navigator.DataLogic.NextPointManager;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.DataLogic.PickUpDropOffUILogic;
import route.genie.navigator.DataLogic.PickUpLogic;
import route.genie.navigator.DataLogic.RunLegLogic;
import route.genie.navigator.DataLogic.SignatureLogic;
import route.genie.navigator.DataLogic.TaxiUILogic;
import route.genie.navigator.DataLogic.GallevoLogic;
import route.genie.navigator.Model.Attention.AttentionMessage;
import route.genie.navigator.Model.Attention.AttentionRead;
import route.genie.navigator.Model.Break.BreakResponse;
import route.genie.navigator.Model.Break.BreakWebSocketResponse;
import route.genie.navigator.Model.EventOrder;
import route.genie.navigator.Model.InternetConnection;
import route.genie.navigator.Model.Login.LoginResponse;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Maintenance.CheckListResponse;
import route.genie.navigator.Model.Maintenance.MaintenanceMessage;
import route.genie.navigator.Model.Map.MapInfo;
import route.genie.navigator.Model.Menu;
import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.Model.Notes.NoteCreateData;
import route.genie.navigator.Model.Notes.Notes;
import route.genie.navigator.Model.Notes.NotesResponse;
import route.genie.navigator.Model.Order.AvailableOrder;
import route.genie.navigator.Model.Order.ClientAuthorization;
import route.genie.navigator.Model.Order.FutureOrderRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.Model.Order.OrderResponse;
import route.genie.navigator.Model.Order.Reason;
import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegRequest;
import route.genie.navigator.Model.Order.RunLegResponse;
import route.genie.navigator.Model.Order.RunLegWebSocket;
import route.genie.navigator.Model.Route.RouteResponse;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.Model.WebSocket.WebSocketData;
import route.genie.navigator.Model.WebSocket.WebSocketInitData;
import route.genie.navigator.Model.WebSocket.WebSocketRemoteLogout;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.OfflineMode.OfflineModePresenter;
import route.genie.navigator.OfflineMode.OfflineModePresenterImpl;
import route.genie.navigator.OfflineMode.OfflineModeView;
import route.genie.navigator.OfflineMode.Repository.RequestRoom;
import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.EditState;
import route.genie.navigator.State.EndShiftState;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.ForceLoginLoaded;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginForceState;
import route.genie.navigator.State.LoginNotReadyState;
import route.genie.navigator.State.LoginReadyState;
import route.genie.navigator.State.LoginState;
import route.genie.navigator.State.LogoutDeviceState;
import route.genie.navigator.State.LogoutFromShiftState;
import route.genie.navigator.State.LogoutState;
import route.genie.navigator.State.MainContentState;
import route.genie.navigator.State.MainContentWithoutShiftState;
import route.genie.navigator.State.NoInternetState;
import route.genie.navigator.State.NoVehicleState;
import route.genie.navigator.State.OrderState;
import route.genie.navigator.State.RefreshProfileBeforeLoginState;
import route.genie.navigator.State.RefreshProfileState;
import route.genie.navigator.State.RefreshState;
import route.genie.navigator.State.RestartAppState;
import route.genie.navigator.State.ShiftContentState;
import route.genie.navigator.State.SignatureLoadedForCompleteOrder;
import route.genie.navigator.State.StartBreakState;
import route.genie.navigator.State.StopBreakState;
import route.genie.navigator.UI.Dialogs.AccountingDialog;
import route.genie.navigator.UI.Dialogs.AttentionMessageDialog;
import route.genie.navigator.UI.Dialogs.CapacityDialog;
import route.genie.navigator.UI.Dialogs.CheckListDialog;
import route.genie.navigator.UI.Dialogs.DownloadMapDialog;
import route.genie.navigator.UI.Dialogs.InfoDialog;
import route.genie.navigator.UI.Dialogs.Interface.IAccountingDialog;
import route.genie.navigator.UI.Dialogs.Interface.IAddVehicleBeforeLogin;
import route.genie.navigator.UI.Dialogs.Interface.IAddVehicleCurrentShift;
import route.genie.navigator.UI.Dialogs.Interface.IAttentionMessageDialog;
import route.genie.navigator.UI.Dialogs.Interface.ICheckListDialog;
import route.genie.navigator.UI.Dialogs.Interface.IDownLoadMapDialog;
import route.genie.navigator.UI.Dialogs.Interface.IMenuDialog;
import route.genie.navigator.UI.Dialogs.Interface.IMileageDialog;
import route.genie.navigator.UI.Dialogs.Interface.IReasonDialog;
import route.genie.navigator.UI.Dialogs.ItemDialog;
import route.genie.navigator.UI.Dialogs.MenuDialog;
import route.genie.navigator.UI.Dialogs.MileageDialog;
import route.genie.navigator.UI.Dialogs.OdometerDialog;
import route.genie.navigator.UI.Dialogs.OfflineMapsDialog;
import route.genie.navigator.UI.Dialogs.QuestionnaireDialog;
import route.genie.navigator.UI.Dialogs.ReasonDialog;
import route.genie.navigator.UI.Dialogs.RedispatchOrderDialog;
import route.genie.navigator.UI.Dialogs.SignatureDialog;
import route.genie.navigator.UI.Dialogs.TakeVehicleHomeDialog;
import route.genie.navigator.UI.Dialogs.UpdateOrderStatusDialog;
import route.genie.navigator.UI.Dialogs.VoucherPhotoCaptureDialog;
import route.genie.navigator.UI.Fragments.AvailabilityFragment;
import route.genie.navigator.UI.Fragments.DispatchOrdersFragment;
import route.genie.navigator.UI.Fragments.FutureShiftsFragment;
import route.genie.navigator.UI.Fragments.HistoryFragment;
import route.genie.navigator.UI.Fragments.LogoutFragment;
import route.genie.navigator.UI.Fragments.NavigationZentatecMapFragment;
import route.genie.navigator.UI.Fragments.OrdersFragment;
import route.genie.navigator.UI.Fragments.PastShiftsFragment;
import route.genie.navigator.UI.Fragments.ProfileFragment;
import route.genie.navigator.UI.Fragments.RouteFragment;
import route.genie.navigator.UI.Fragments.TodayShiftsFragment;
import route.genie.navigator.UI.Fragments.TransitScheduleFragment;
import route.genie.navigator.UI.Fragments.TripFragment;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.ActiveOrdersViewModel;
import route.genie.navigator.ViewModel.AppDataViewModel;
import route.genie.navigator.ViewModel.AuthorizationViewModel;
import route.genie.navigator.ViewModel.AvailableOrdersViewModel;
import route.genie.navigator.ViewModel.BaseViewModel;
import route.genie.navigator.ViewModel.BreakViewModel;
import route.genie.navigator.ViewModel.CurrentShiftViewModel;
import route.genie.navigator.ViewModel.DriverGoNowViewModel;
import route.genie.navigator.ViewModel.ForceCompleteOrderViewModel;
import route.genie.navigator.ViewModel.FutureOrdersViewModel;
import route.genie.navigator.ViewModel.MainActivityViewModel;
import route.genie.navigator.ViewModel.MultiUpdateOrderStatusViewModel;
import route.genie.navigator.ViewModel.ProfileViewModel;
import route.genie.navigator.ViewModel.SettingsViewModel;
import route.genie.navigator.ViewModel.ShiftViewModel;
import route.genie.navigator.ViewModel.SignatureViewModel;
import route.genie.navigator.ViewModel.TakeVehicleToHomeViewModel;
import route.genie.navigator.ViewModel.ToDepotViewModel;
import route.genie.navigator.ViewModel.TodayOrderViewModel;
import route.genie.navigator.ViewModel.UpdateStatusOrderViewModel;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;

/**
 * The helper classes call back into this activity through the many listener interfaces it
 * implements, so most of the public callbacks below are the far end of a request made by
 * OrdersLogic, MultiLoadLogic, PickUpLogic, DropOffLogic, RunLegLogic, SignatureLogic, the dialogs
 * or the fragments. Their job is to update the event adapter, open a dialog or send a status
 * request through a view model.
 */
public class MainActivity extends BaseActivity implements NavigationZentatecMapFragment.INavigationZentatecMapFragment,
        OrdersFragment.IOrdersFragment,
        TripFragment.ITripFragment,
        INextPointLogic,
        IAccountingDialog,
        INotes,
        IOrdersLogic,
        IUpdateOrderLogic,
        IOrdersImplementation,
        IMultiLoadLogic,
        IUpdateMultiOrderLogic,
        ISignatureLogic,
        IDownLoadMapDialog,
        IPickUpLogic,
        IDropOffLogic,
        IPickUpDropOffUILogic,
        IMenuDialog,
        IAttentionLogic,
        ICheckListDialog,
        IMileageDialog,
        ITaxiUILogic,
        IRunLegLogic,
        OfflineModeView,
        LogoutFragment.ILogOutFragment,
        TodayShiftsFragment.ITodayShiftsFragment,
        FutureShiftsFragment.IFutureShiftsFragment {

    /**
     * Log tag shared by the lifecycle and map logs in this class; a few other logs use their own
     * literal tags.
     */
    private final String TAG_MAIN_ACTIVITY = "APP_MAIN_ACTIVITY";
    @BindView(R.id.tabhost)
    protected TabHost tabHost;
    /**
     * Floating button that onEvent(Integer) tints and shows for a pending pick-up or drop-off.
     * closeBackTime hides it, and so does the back timer when it ends.
     */
    @BindView(R.id.fab_show_pop)
    protected FloatingActionButton fab_show_pop;
    @BindView(R.id.event_content)
    protected LinearLayout event_content;
    /**
     * List of event cards that eventAdapter fills. Many handlers make it visible and grey the
     * expand icon so a new card can be seen, and onHide hides it and colours that icon blue.
     */
    @BindView(R.id.recycler_event)
    protected RecyclerView recycler_event;
    @BindView(R.id.btn_current_shift)
    protected Button btn_current_shift;
    @BindView(R.id.card_view_need_help)
    protected CardView card_view_need_help;
    @BindView(R.id.btn_reply)
    protected Button btn_reply;
    @BindView(R.id.tv_vehicle)
    protected TextView tv_vehicle;
    @BindView(R.id.tv_company)
    protected TextView tv_company;
    @BindView(R.id.tv_user_name)
    protected TextView tv_user_name;
    @BindView(R.id.tv_phone)
    protected TextView tv_phone;
    @BindView(R.id.tv_online)
    protected TextView tv_online;
    @BindView(R.id.tv_new_message_value)
    protected TextView tv_new_message_value;
    @BindView(R.id.tv_sender)
    protected TextView tv_sender;
    @BindView(R.id.btn_download_map)
    protected Button btn_download_map;
    @BindView(R.id.layout_vehicle)
    protected LinearLayout layout_vehicle;
    @BindView(R.id.img_change_vehicle)
    protected ImageView img_change_vehicle;
    @BindView(R.id.img_restart_app)
    protected ImageView img_restart_app;
    @BindView(R.id.btn_training_video)
    protected Button btn_training_video;
    @BindView(R.id.tv_break)
    protected TextView tv_break;
    @BindView(R.id.img_chat)
    protected ImageView img_chat;
    @BindView(R.id.img_menu)
    protected ImageView img_menu;
    @BindView(R.id.img_expand)
    protected ImageView img_expand;
    @BindView(R.id.img_dispatch)
    protected ImageView img_dispatch;
    @BindView(R.id.new_message_content)
    protected LinearLayout new_message_content;
    /**
     * Order detail panel that is passed to PickUpDropOffUILogic together with event_content.
     * setUIContent starts it as INVISIBLE.
     */
    @BindView(R.id.order_info_content)
    protected View order_info_content;
    @BindView(R.id.current_shift_content)
    protected LinearLayout current_shift_content;
    /**
     * Container for the pulsing marker views that onEvent(Integer) adds. closeBackTime and the
     * back timer's onFinish empty it.
     */
    @BindView(R.id.pulsator_content)
    protected LinearLayout pulsator_content;
    /**
     * Left navigation drawer. Menu picks and the shift buttons close it, and the screens shown
     * with no shift open it.
     */
    @BindView(R.id.panel_layout)
    protected DrawerLayout panel_layout;
    @BindView(R.id.btn_nav)
    protected Button btn_nav;
    /**
     * Force-login button, shown when the driver has no shift. It is hidden again once today's
     * shifts load with at least one entry, or once a login or forced login succeeds.
     */
    @BindView(R.id.btn_force_login)
    protected Button btn_force_login;
    @BindView(R.id.recycler_menu)
    protected RecyclerView recycler_menu;
    @BindView(R.id.img_profile)
    protected ImageView img_profile;
    /**
     * Bottom-sheet view handed to TaxiUILogic, which shows available orders inside it.
     */
    @BindView(R.id.bottom_sheet_content)
    protected View bottom_sheet_content;
    @BindView(R.id.btn_end_shift)
    protected Button btn_end_shift;

    /**
     * Countdown for an active break. showBreakTimer creates it, and closeBreakTimer cancels it and
     * swaps the break label back for the online label.
     */
    private CountDownTimer breakTimer;
    /**
     * Countdown that delays the automatic pick-up or drop-off prompt. showBackTimer creates it and
     * closeBackTime cancels it, so a newer action can stop a prompt that is still pending.
     */
    private CountDownTimer backTimer;

    /**
     * Created in onCreate on the main thread, so Runnables posted to it run on the UI thread.
     * EventBus handlers use it to leave whatever thread posted the event.
     */
    private Handler handler;
    private App app;
    /**
     * Reassigned by each Rx subscription in this class; onDestroy disposes whichever subscription
     * it refers to at that moment.
     */
    private Disposable disposable;
    private AppRingtone ringtone;
    /**
     * OrdersLogic sorts active orders and status changes, then calls this activity back through
     * IOrdersLogic, IUpdateOrderLogic and IOrdersImplementation.
     */
    private OrdersLogic ordersLogic;
    private ApiRequest apiRequest;
    private NextPointLogic nextPointLogic;
    /**
     * Adapter behind recycler_event. Cards are keyed by an integer event code and an order,
     * multiload or run leg, and most handlers remove or add cards by those keys.
     */
    private EventAdapter eventAdapter;
    private MultiLoadLogic multiLoadLogic;
    private SignatureLogic signatureLogic;
    private PickUpLogic pickUpLogic;
    private DropOffLogic dropOffLogic;
    private PickUpDropOffUILogic pickUpDropOffUILogic;
    private AccountingDialog accountingDialog;
    private TakeVehicleHomeDialog takeVehicleHomeDialog;
    private AttentionLogic attentionLogic;
    private NavigationAppAdapter navigationAppAdapter;
    private RunLegLogic runLegLogic;
    private TaxiUILogic taxiUILogic;
    private OfflineModePresenter offlineModePresenter;
    /**
     * All view models are assigned in initViewModel. onCreate observes them at once, so they must
     * be set before the first observe call runs.
     */
    private MainActivityViewModel mainActivityViewModel;
    private CurrentShiftViewModel currentShiftViewModel;
    private ActiveOrdersViewModel activeOrdersViewModel;
    private ShiftViewModel shiftViewModel;
    private TakeVehicleToHomeViewModel takeVehicleToHomeViewModel;
    private FutureOrdersViewModel futureOrdersViewModel;
    private TodayOrderViewModel todayOrderViewModel;
    private AvailableOrdersViewModel availableOrdersViewModel;
    private AuthorizationViewModel authorizationViewModel;
    private ProfileViewModel profileViewModel;
    private SettingsViewModel settingsViewModel;
    private BreakViewModel breakViewModel;
    private ToDepotViewModel toDepotViewModel;
    private DriverGoNowViewModel driverGoNowViewModel;
    private UpdateStatusOrderViewModel updateStatusOrderViewModel;
    private ForceCompleteOrderViewModel forceCompleteOrderViewModel;
    private MultiUpdateOrderStatusViewModel multiUpdateOrderStatusViewModel;
    private SignatureViewModel signatureViewModel;

    /**
     * setTabs reads this array at indexes 0 to 3 next to R.array.tab_array, so it needs four icons
     * in the same order as the tab titles.
     */
    private final Integer[] tab_image_array =
            {
                    R.drawable.schedule_selected,
                    R.drawable.orders_selected,
                    R.drawable.history_selected,
                    R.drawable.profile_selected,

            };


    /**
     * Used as the callback of the change-vehicle dialog when the driver is not yet logged in. It
     * reloads the profile with RefreshProfileBeforeLoginState, and the profile observer answers
     * that by calling onPreLogin. Integer.parseInt throws NumberFormatException if the stored user
     * ID is not numeric.
     */
    IAddVehicleBeforeLogin iAddVehicleBeforeLogin = () -> profileViewModel.getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileBeforeLoginState());

    /**
     * Used as the callback of the change-vehicle dialog during a shift. It only calls
     * isFullProfile with a null state and ignores the boolean it returns.
     */
    IAddVehicleCurrentShift iAddVehicleCurrentShift = () -> profileViewModel.isFullProfile(null);


    /**
     * Setup order matters here. Views are bound, the tabs are built, the driver service is started
     * and the activity joins EventBus. Then every LiveData observer is registered, the logic
     * helpers and adapter listeners are created, and click streams, the menu and the header text
     * are wired. The current-shift request comes last, so the whole chain it sets off finds its
     * observers and helpers in place.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.w(TAG_MAIN_ACTIVITY, "onCreate");
        // Must run before setUIContent, which touches tabHost, recycler_event and the other bound
        // views.
        ButterKnife.bind(this);
        app = (App) getApplication();

        setUIContent();

        // onDestroy stops this service again, but only when no shift is stored.
        App.getInstance().startService(DriverService.class);

        ringtone = new AppRingtone(this);

        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when this instance is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // LiveData hands states to observers only once the activity is at least STARTED, so these
        // handlers run after onCreate returns, when navigationAppAdapter and the helpers exist.
        mainActivityViewModel.getLiveData().observe(this, state -> {

            // Menu screens: the map is torn down and fragment_shift_content is shown again (see
            // removeMapContent).
            if (state instanceof MainContentState) {
                removeMapContent();
                panel_layout.closeDrawer(Gravity.LEFT);
            }

            // Returns to the working shift view: showMainUI clears the shift fragments and opens
            // either the map tab or the orders tab.
            if (state instanceof ShiftContentState) {
                showMainUI();
                navigationAppAdapter.updateMenu();
                panel_layout.closeDrawer(Gravity.LEFT);
            }

            // Shows the logout flow, but only while a shift is stored; with no shift this state
            // changes nothing.
            if (state instanceof EndShiftState) {
                if (SharedPreferencesManager.getInstance().getShift() != null) {
                    showMainUILogout();
                    navigationAppAdapter.updateMenu();
                    panel_layout.closeDrawer(Gravity.LEFT);
                }
            }

            // No-shift layout: force-login button on, shift block off, first menu entry selected,
            // drawer opened.
            if (state instanceof MainContentWithoutShiftState) {
                btn_force_login.setVisibility(View.VISIBLE);
                current_shift_content.setVisibility(View.GONE);
                navigationAppAdapter.setSelectMenu(0);
                panel_layout.openDrawer(Gravity.LEFT);
            }

        });
        // Reacts to the current-shift lookup that onCreate, LoginState, onLifeAfterLogout and
        // remote logout all trigger.
        currentShiftViewModel.getLiveData().observe(this, currentShiftState -> {
            // With no vehicle, the change-vehicle dialog opens with the in-shift callback, which
            // only rechecks the profile.
            if (currentShiftState instanceof NoVehicleState)
                openChangeVehicleDialog(iAddVehicleCurrentShift, false);

            // A forced login waits on the server. A blank Order is posted as event 5, and the
            // shift and tab containers are hidden until a remote-logout answer shows them again.
            if (currentShiftState instanceof LoginForceState) {
                btn_download_map.setVisibility(View.GONE);
                eventAdapter.addNewData(new Order(), 5);
                setBtn_current_shift();
                img_change_vehicle.setVisibility(View.GONE);
                btn_force_login.setVisibility(View.GONE);
                layout_vehicle.setEnabled(false);
                findViewById(R.id.fragment_shift_content).setVisibility(View.GONE);
                findViewById(R.id.tab_content).setVisibility(View.GONE);
            }

            // The driver is logged in and ready. The header is filled, the vehicle is locked, and
            // in this order the setup pop-ups, the active-orders load, the signature and attention
            // polling, the unconfirmed-route check and GallevoLogic are started.
            if (currentShiftState instanceof LoginReadyState) {
                // The map download button makes sense only when isEnable_zentatec() is on, which
                // is also what keeps the map tab visible.
                if (AppSettings.getInstance().isEnable_zentatec())
                    btn_download_map.setVisibility(View.VISIBLE);
                else
                    btn_download_map.setVisibility(View.GONE);

                btn_current_shift.setText("");
                setBtn_current_shift();
                img_change_vehicle.setVisibility(View.GONE);
                layout_vehicle.setEnabled(false);

                // When isFullProfile returns true, the setup pop-ups run at once. The
                // RefreshProfileState it receives is the state the profile observer below answers
                // by refreshing the header and running routePopUpLogic again.
                if (profileViewModel.isFullProfile(new RefreshProfileState()))
                    routePopUpLogic();

                // Passing a fresh OrderState means the result comes back to the OrderState branch
                // of the active-orders observer, which hands the list to ordersLogic.
                activeOrdersViewModel.getActiveOrders(new OrderState());
                signatureLogic.startLogic();

                // проверяем незановтрженные маршруты
                initUnconfirmedRoutes();

                attentionLogic.startLogic();

                // zendriver logic
                GallevoLogic.getInstance().initGallevo(this);
            }

            // Logged in but not ready: the vehicle can be changed again, the no-shift layout is
            // requested and GallevoLogic is turned off.
            if (currentShiftState instanceof LoginNotReadyState) {
                btn_download_map.setVisibility(View.GONE);
                img_change_vehicle.setVisibility(View.VISIBLE);
                layout_vehicle.setEnabled(true);
                mainActivityViewModel.onShowMainContentWithoutShift();

                // disable_zendriver
                GallevoLogic.getInstance().disableGallevo(this);
            }

            // Runs for every current-shift state, whichever branch above matched or none did, so
            // today's shifts are refreshed after each lookup.
            shiftViewModel.getTodayShifts();

        });

        // Any shift scheduled for today hides the force-login button. An empty list leaves the
        // button as it is.
        shiftViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadedState) {
                LoadedState loadedState = (LoadedState) state;
                if (!loadedState.getDataList().isEmpty()) {
                    btn_force_login.setVisibility(View.GONE);
                }
            }
        });

        // Generic loading, loaded and error hooks of the authorization view model are mapped to
        // the activity's progress indicator and a toast.
        authorizationViewModel.setOnBaseViewModelListener(new BaseViewModel.IBaseViewModel() {
            @Override
            public void onLoading() {
                MainActivity.this.startProgress();
            }

            @Override
            public void onLoaded() {
                MainActivity.this.stopProgress();
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast(MainActivity.this.getApplicationContext(), message, 1);
            }
        });

        authorizationViewModel.getLiveData().observe(this, state -> {

            if (state instanceof LoadingState)
                startProgress();

            // Forced login accepted: the same blank event 5 card and hidden containers as
            // LoginForceState, plus the drawer is closed.
            if (state instanceof ForceLoginLoaded) {
                btn_force_login.setVisibility(View.GONE);
                img_change_vehicle.setVisibility(View.GONE);
                layout_vehicle.setEnabled(false);

                stopProgress();
                eventAdapter.addNewData(new Order(), 5);
                findViewById(R.id.fragment_shift_content).setVisibility(View.GONE);
                findViewById(R.id.tab_content).setVisibility(View.GONE);
                panel_layout.closeDrawer(Gravity.LEFT);
            }

            // A normal login ends by asking for the current shift again, which sends the flow back
            // through the current-shift observer.
            if (state instanceof LoginState) {
                btn_force_login.setVisibility(View.GONE);
                stopProgress();
                currentShiftViewModel.getCurrentShift();
            }

            if (state instanceof LogoutState) {
                stopProgress();
                finish();
            }

            if (state instanceof RestartAppState)
                App.getInstance().changeCompany();


            // Logging out of a shift keeps the activity open and resets it through
            // onLifeAfterLogout; LogoutState and LogoutDeviceState close it instead.
            if (state instanceof LogoutFromShiftState) {
                onLifeAfterLogout();
            }

            if (state instanceof LogoutDeviceState) {
                finish();
            }

            if (state instanceof ErrorState) {
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
                stopProgress();
            }

        });

        // The profile view model can be told which state to emit after a reload, so the caller of
        // getProfileByID picks the follow-up that happens here.
        profileViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            if (state instanceof RefreshProfileState) {
                setDriverData();
                setNeedHelp();
                routePopUpLogic();
                stopProgress();
            }

            // Every pre-login path meets here: the force-login button, the shift-list callbacks,
            // the login activity result and the no-socket vehicle callback. All of them reload the
            // profile with this state, and the chain continues in onPreLogin.
            if (state instanceof RefreshProfileBeforeLoginState) {
                stopProgress();
                this.onPreLogin();
            }
            if (state instanceof ErrorState) {
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
                stopProgress();
            }
        });

        // After a successful take-vehicle-home request the dialog is closed. With no internet the
        // dialog opens again so the driver can retry.
        takeVehicleToHomeViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadedState)
                closeTakeVehicleHomeDialog();

            if (state instanceof NoInternetState)
                MainActivity.this.openTakeVehicleHomeDialog();

            if (state instanceof ErrorState) {
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
                stopProgress();
            }
        });

        // Errors from the future-orders request are received but produce no visible result.
        futureOrdersViewModel.getLiveData().observe(this, state -> {
            if (state instanceof ErrorState) {

            }
        });

        todayOrderViewModel.getLiveData().observe(this, state -> {
            if (state instanceof ErrorState)
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);

        });

        // Results for the taxi bottom sheet. A LoadedState must hold an OrderResponse and an
        // EditState an Order, otherwise the casts throw ClassCastException.
        availableOrdersViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            if (state instanceof LoadedState) {
                LoadedState loadedState = (LoadedState) state;
                this.taxiUILogic.addAvailableOrders(((OrderResponse)loadedState.getData()).getOrderList());
                stopProgress();
            }

            if (state instanceof EditState) {
                EditState editState = (EditState) state;
                this.taxiUILogic.removeAvailableOrder((Order)editState.getData());
                stopProgress();
            }

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }
        });

        // Once settings load, the first (map) tab is hidden if isEnable_zentatec() is off,
        // matching what setTabs does at start-up.
        settingsViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadedState) {
                if (!AppSettings.getInstance().isEnable_zentatec()) {
                    tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
                }
            }
        });

        breakViewModel.getLiveData().observe(this, state -> {
            if (state instanceof StartBreakState)
                this.onStartBreak((BreakResponse) ((StartBreakState) state).getData());

            if (state instanceof StopBreakState)
                this.onStopBreak((BreakResponse) ((StopBreakState) state).getData());

            if (state instanceof ErrorState)
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);

        });

        // After a to-depot request, the event 8 card (the one onPreToDepot adds) is removed, and
        // "update_processes" is posted so the back timer and next-point state are reset.
        toDepotViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadedState) {
                eventAdapter.removeEventByEvent(8);
                EventBus.getDefault().post("update_processes");
                stopProgress();
            }

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }
        });

        // Go-now result. The route-related cards 2, 11 and 9 are cleared first. If the route
        // response has no orders, the order is sent straight to "in_route"; otherwise an event 9
        // card carrying the route response lets the driver answer, and onGoNowNo removes it again.
        driverGoNowViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadedState) {
                LoadedState loadedState = (LoadedState) state;
                eventAdapter.removeEventByEvent(2);
                eventAdapter.removeEventByEvent(11);
                eventAdapter.removeEventByEvent(9);

                // если нет роута, то надо отправить водителя на заказ
                if (((RouteResponse)loadedState.getData()).getOrders().isEmpty()) {
                    Map<String, String> query = new HashMap<>();
                    updateStatusOrderViewModel.updateStatusOrder(((RouteResponse)loadedState.getData()).getOrder(), "in_route", query);
                } else {
                    EventOrder eventOrder = new EventOrder();
                    eventOrder.setOrder(((RouteResponse)loadedState.getData()).getOrder());
                    eventOrder.setEvent(9);
                    eventOrder.setRouteResponse(((RouteResponse)loadedState.getData()));
                    eventAdapter.addData(eventOrder);
                }
            }

            if (state instanceof ErrorState)
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);

        });

        activeOrdersViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            if (state instanceof LoadedState)
                stopProgress();

            // RefreshState asks ordersLogic to look for new orders in the list it already holds,
            // without handing it a new one.
            if (state instanceof RefreshState) {
                ordersLogic.searchNewOrder();
                stopProgress();
            }

            // Only the OrderState branch passes the loaded list on. onResponseActiveOrdersSuccess
            // then calls onActiveOrdersImplementation, which starts the follow-up requests.
            if (state instanceof OrderState) {
                this.ordersLogic.onResponseActiveOrdersSuccess(((OrderState)state).getDataList());
                stopProgress();
            }

            // When the active-orders load fails, onNavigationReady still switches to the shift
            // view, so the driver is not left on a menu screen.
            if (state instanceof ErrorState) {
                this.onNavigationReady();
                eventAdapter.notifyDataSetChanged();
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }

        });

        updateStatusOrderViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            // Each confirmed status change goes back to ordersLogic, which picks one of the
            // onOrder... callbacks below. The unchecked cast assumes the view model put an Order
            // in the state.
            if (state instanceof LoadedState) {
                stopProgress();
                ordersLogic.updateStatusOrderLogic(((LoadedState<Order>)state).getData());
            }

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }

        });

        forceCompleteOrderViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            if (state instanceof LoadedState) {
                stopProgress();
                ordersLogic.updateStatusOrderLogic(((LoadedState<Order>)state).getData());
            }

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }

        });

        multiUpdateOrderStatusViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            // Multiload status updates use a separate path that ends in multiLoadLogic instead of
            // ordersLogic.
            if (state instanceof LoadedState) {
                stopProgress();
                multiLoadLogic.multiUpdateOrderStatusLogic(((LoadedState<Order>)state).getData());
            }

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }

        });

        // A signature can be a step before completing an order. When
        // SignatureLoadedForCompleteOrder arrives, the order's complete type decides between a
        // single drop-off completion and a complete-all request.
        signatureViewModel.getLiveData().observe(this, state -> {
            if (state instanceof LoadingState)
                startProgress();

            if (state instanceof SignatureLoadedForCompleteOrder) {
                Order order = (Order) ((SignatureLoadedForCompleteOrder) state).getData();
                if (order.getCompleteOrderType() == AppConstants.CompleteOrderType.SIMPLE)
                    onComplete(order);
                else
                    onCompleteWhole(order);
            }

            if (state instanceof LoadedState)
                stopProgress();

            if (state instanceof ErrorState) {
                stopProgress();
                AppUtils.showToast(MainActivity.this.getApplicationContext(), ((ErrorState)state).getError_message(), 1);
            }

        });

        // new Handler() binds to the looper of the thread it is created on, here the main thread,
        // which is what lets EventBus handlers post view work to it.
        handler = new Handler();

        // The note request object reports back through the INotes callbacks this activity
        // implements; only onNoteFail does anything with them.
        apiRequest = new ApiRequest(this);
        apiRequest.setOnNotesResponseListener(this);

        // One OrdersLogic instance serves three listener roles, and all three are this activity.
        ordersLogic = new OrdersLogic(this);
        ordersLogic.setOnOrderLogicListener(this);
        ordersLogic.setOnUpdateOrderLogicListener(this);
        ordersLogic.setOnOrdersImplementationListener(this);

        multiLoadLogic = new MultiLoadLogic(this);
        multiLoadLogic.setOnMultiLoadLogicListener(this);
        multiLoadLogic.setOnMultiUpdateOrderLogicListener(this);

        this.nextPointLogic = new NextPointLogic();
        this.nextPointLogic.onSetNextPointLogicListener(this);

        signatureLogic = new SignatureLogic(this);
        signatureLogic.setOnSignatureLogicListener(this);

        this.pickUpLogic = new PickUpLogic();
        this.pickUpLogic.setOnPickUpLogicListener(this);

        this.dropOffLogic = new DropOffLogic();
        this.dropOffLogic.setOnDropOffLogicListener(this);

        // The pick-up/drop-off UI helper drives the card area and the order detail panel that are
        // passed in here.
        this.pickUpDropOffUILogic = new PickUpDropOffUILogic(this, event_content, order_info_content);
        this.pickUpDropOffUILogic.setOnPickUpDropOffUILogicListener(this);

        this.attentionLogic = new AttentionLogic(this);
        this.attentionLogic.setOnAttentionLogicListener(this);

        this.taxiUILogic = new TaxiUILogic(this, bottom_sheet_content);
        this.taxiUILogic.setOnTaxiLogicListener(this);

        this.runLegLogic = new RunLegLogic(this);
        this.runLegLogic.setOnRunLegLogicListener(this);

        // The offline presenter reports offline status changes through the OfflineModeView
        // callbacks. onDestroy detaches it.
        this.offlineModePresenter = new OfflineModePresenterImpl();
        this.offlineModePresenter.onAttachView(this);

        // The adapter starts empty; cards arrive later from the view-model results and EventBus
        // messages.
        eventAdapter = new EventAdapter(this,
                R.layout.event_item,
                new ArrayList<>());

        // Buttons on order cards mapped to status requests. Most build the status request straight
        // from the order; accept and decline send a "view" request with the accept flag set to
        // true or false.
        eventAdapter.setOnOrderActionAdapterListener(new IOrderAction() {

            @Override
            public void onView(Order order) {
                updateStatusOrderViewModel.updateStatusOrder(order, "view", new HashMap<>());
            }

            @Override
            public void onAccept(Order order) {
                updateStatusOrderViewModel.updateStatusOrder(OrderRequest
                        .newBuilder()
                        .setStatus("view")
                        .setOrder(order.getId())
                        .setAccept(true)
                        .build(), new HashMap<>());
            }

            @Override
            public void onDecline(Order order) {
                updateStatusOrderViewModel.updateStatusOrder(OrderRequest
                        .newBuilder()
                        .setStatus("view")
                        .setOrder(order.getId())
                        .setAccept(false)
                        .build(), new HashMap<>());
            }

            @Override
            public void onGoNow(Order order) {
                driverGoNowViewModel.goNow(order);
            }

            @Override
            public void onInRoute(Order order) {
                updateStatusOrderViewModel.updateStatusOrder(order, "in_route", new HashMap<>());
            }

            @Override
            public void onGoNowYes(Order order) {

            }

            @Override
            public void onGoNowNo(Order order) {
                eventAdapter.removeEventByEvent(9);
                EventBus.getDefault().post("update_processes");
            }

            // Goes through requestLoadedLogic, which sends a multiload update when the order has
            // both a fake status and a multiload, and a plain "start" status otherwise.
            @Override
            public void onLoaded(Order order) {
                requestLoadedLogic(order);
            }

            @Override
            public void onNoShow(Order order) {
                requestNO_SHOW(order);
            }

            @Override
            public void onCallOut(Order order) {
                requestCallOut(order);
            }

            @Override
            public void onNavigateTo(Order order) {

            }

            @Override
            public void onNavigateToGoogle(Order order) {

            }

            // Completing from a card removes the card, opens the accounting dialog and silences
            // the ringtone. When the last next point is a multiload, the drop-off payment dialog
            // is opened as well, and the signature, questionnaire and voucher checks for a
            // just-loaded order run last.
            @Override
            public void onComplete(Order order) {
                eventAdapter.removeEventByOrder(order);
                openAccountingDialog(order, AppConstants.CompleteOrderType.SIMPLE);
                ringtone.stopRingtone();

                if (NextPointSingleton.getInstance().getLastNextPoint().isIs_multiload())
                    onShowDropOffPaymentForSingleOrder(order);

                isPickUpActions(order);
            }

            @Override
            public void onCancel(Order order) {

            }

            @Override
            public void onWrongAddress(Order order) {

            }

            @Override
            public void onDispatch(Order order) {

            }

        });

        // Offline counterparts of the card actions: requests are handed to the offline presenter
        // instead of the view models, and its answers arrive later through the OfflineModeView
        // callbacks.
        eventAdapter.setOnOrderActionOfflineModeAdapterListener(new IOrderActionOfflineMode() {
            @Override
            public void onInRouteOffline(Order order) {
                offlineModePresenter.onInRouteOrderToOffline(order);
            }

            @Override
            public void onLoadedOffline(Order order) {
                offlineModePresenter.onLoadedOrderToOffline(order);
            }

            @Override
            public void onNoShowOffline(Order order) {
                offlineModePresenter.onNoShowOrderToOffline(order);
            }

            // Offline completion still opens the accounting dialog at once, the same way as the
            // online card action.
            @Override
            public void onCompleteOffline(Order order) {
                eventAdapter.removeEventByOrder(order);
                openAccountingDialog(order, AppConstants.CompleteOrderType.SIMPLE);
            }

            @Override
            public void onNavigateToOffline(Order order) {

            }
        });

        // Card-level actions that are not order status requests: cancel, depot, show and hide,
        // multiload and run-leg cards, and the pick-up/drop-off panel.
        this.eventAdapter.setOnEventAdapterListener(new IEventAdapter() {
            @Override
            public void onCancel(Order order) {
                // Cancelling a card does not change the order on the server. It drops the card
                // and, if OrdersSingleton still knows the order, starts the pick-up flow again
                // depending on its status.
                MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                eventAdapter.removeEventByOrder(order);

                // restart the pick-up logic for an order that is still known
                MainActivity.this.disposable = Observable.just(order)
                        .filter(cancelledOrder -> OrdersSingleton.getInstance().findOrder(cancelledOrder) != null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cancelledOrder -> {
                            // Pick-up restarts for status 5, for a fake status of 5, or for status
                            // 3 on a route without segments. The last case first marks the pick-up
                            // dialog as shown on the stored order.
                            if (OrdersSingleton.getInstance().findOrder(order).getStatus() == 5) {
                                pickUpLogic.startLogic(order);
                            }
                            if (OrdersSingleton.getInstance().findOrder(order).getFake_status() != null
                                    && OrdersSingleton.getInstance().findOrder(order).getFake_status().intValue() == 5) {
                                pickUpLogic.startLogic(order);
                            }
                            if (OrdersSingleton.getInstance().findOrder(order).getStatus() == 3
                                    && !SharedPreferencesManager.getInstance().getWithSegments()) {
                                OrdersSingleton.getInstance().findOrder(order).setDialogShowPickUp(true);
                                pickUpLogic.startLogic(order);
                            }
                        }, Throwable::printStackTrace);
            }

            @Override
            public void onToDepot() {
                toDepotViewModel.toDepot();
            }

            @Override
            public void onHideEvent() {
                MainActivity.this.onHide();
            }

            @Override
            public void onShowEvent() {
                MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                AppHelper.imageIconColor(img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                pickUpDropOffUILogic.onShowOrHideUI(eventAdapter.getListData());
            }

            // Viewing and accepting a multiload card both call acceptMultiLoad; no separate view
            // request is sent.
            @Override
            public void onMultiOrderView(MultiLoad multiLoad) {
                multiLoadLogic.acceptMultiLoad(multiLoad);
            }

            @Override
            public void onMultiOrderAccept(MultiLoad multiLoad) {
                multiLoadLogic.acceptMultiLoad(multiLoad);
            }

            @Override
            public void onMultiOrderClose(EventOrder eventOrder) {
                eventAdapter.removeEventByMultiLoadId(eventOrder.getMultiLoad());
            }

            // RUN LEG
            @Override
            public void onRunLegView(RunLegRequest runLegRequest) {
                runLegLogic.requestRunLegAccept(runLegRequest);
            }

            @Override
            public void onRunLegAccept(RunLegRequest runLegRequest) {
                runLegLogic.requestRunLegAccept(runLegRequest);
            }

            @Override
            public void onRunLegClose(EventOrder eventOrder) {
                eventAdapter.removeEventByRunLegId(eventOrder.getRunLeg());
            }

            @Override
            public void onShowPUDO() {
                pickUpDropOffUILogic.onShowUI();
            }

            @Override
            public void onHidePUDO() {
                pickUpDropOffUILogic.onHideUI();
            }

        });

        this.recycler_event.setAdapter(eventAdapter);

        // setTabs gives the tabs the tags "0" to "3", and navigateTab switches on these strings.
        this.tabHost.setOnTabChangedListener(tabId -> {
            Log.w(TAG_MAIN_ACTIVITY, "current_tab: " + tabId);
            navigateTab(tabId);
        });

        // throttleFirst(500 ms) lets the first tap through and ignores taps for the next 500 ms.
        // For taps at 0, 200 and 600 ms, the ones at 0 and 600 ms open the chat. The chat icon is
        // reset to white as the chat opens.
        disposable = RxView.clicks(new_message_content)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    AppHelper.imageIconColor(img_chat, MainActivity.this.getResources().getColor(android.R.color.white));
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_MENU", "BUNDLE_CHAT");
                    openActivity(DetailActivity.class, bundle);
                }, Throwable::printStackTrace);

        // The dispatch screen is added on top of tab_content with a back-stack entry, which is
        // what lets onBackPressed pop it. A commit after the state is saved throws
        // IllegalStateException, which is caught and only printed.
        disposable = RxView.clicks(img_dispatch)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    try {
                        getSupportFragmentManager().beginTransaction().add(R.id.tab_content, new DispatchOrdersFragment()).addToBackStack(null).commit();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);

        // The expand icon shows the card list again, lets the pick-up/drop-off helper decide on
        // its panel from the current cards, and then runs showPaymentDialog.
        disposable = RxView.clicks(img_expand)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    AppHelper.imageIconColor(img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                    MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                    pickUpDropOffUILogic.onShowOrHideUI(eventAdapter.getListData());
                    showPaymentDialog();
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(img_chat)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    AppHelper.imageIconColor(img_chat, MainActivity.this.getResources().getColor(android.R.color.white));
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_MENU", "BUNDLE_CHAT");
                    openActivity(DetailActivity.class, bundle);
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(img_restart_app)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> App.getInstance().restartApp(), Throwable::printStackTrace);

        disposable = RxView.clicks(img_menu)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    if (!this.isFinishing()) {
                        MenuDialog menuDialog = new MenuDialog(MainActivity.this);
                        menuDialog.setOnMenuDialogListener(MainActivity.this);
                        menuDialog.show();
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_nav)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> panel_layout.openDrawer(Gravity.LEFT), Throwable::printStackTrace);

        // Uses a longer 1000 ms throttle. The force flag is stored before the profile reload, so
        // routePopUpLogic later skips the dialogs gated on getIsForce.
        disposable = RxView.clicks(btn_force_login)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    SharedPreferencesManager.getInstance().setIsForce(true);
                    profileViewModel.getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileBeforeLoginState());
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_training_video)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> openYoutubeVideoActivity(false), Throwable::printStackTrace);

        // Opens the map list; picking a map from it opens the download dialog, whose finish
        // callback reopens navigation through onMapDownLoadFinish.
        disposable = RxView.clicks(btn_download_map)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    panel_layout.closeDrawer(Gravity.LEFT);
                    if (!this.isFinishing()) {
                        OfflineMapsDialog offlineMapsDialog = new OfflineMapsDialog(this);
                        offlineMapsDialog.setOnOfflineMapDialogListener(mapInfo -> {
                            if (!this.isFinishing()) {
                                DownloadMapDialog downloadMapDialog = new DownloadMapDialog(this, mapInfo);
                                downloadMapDialog.setOnDownLoadMapDialogListener(this);
                                downloadMapDialog.show();
                            }
                        });
                        offlineMapsDialog.show();
                    }
                }, Throwable::printStackTrace);

        // From the header the change-vehicle dialog opens with no callback and a true flag, unlike
        // the login-time and in-shift paths.
        disposable = RxView.clicks(layout_vehicle)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> openChangeVehicleDialog(null, true));

        // Both shift buttons only send a state to mainActivityViewModel; the observer registered
        // above does the UI work.
        disposable = RxView.clicks(btn_current_shift)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    mainActivityViewModel.onShowShiftContent();
                    panel_layout.closeDrawer(Gravity.LEFT);
                });

        disposable = RxView.clicks(btn_end_shift)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    mainActivityViewModel.onShowEndShiftContent();
                    panel_layout.closeDrawer(Gravity.LEFT);
                });

        // Must run before any MainContentState, ShiftContentState or EndShiftState is delivered,
        // because those branches call navigationAppAdapter.
        initMenuApp();

        if (SharedPreferencesManager.getInstance().getCompany() != null)
            tv_company.setText(SharedPreferencesManager.getInstance().getCompany().getName());
        setDriverData();
        if (SharedPreferencesManager.getInstance().getVehicleName() != null)
            tv_vehicle.setText(getString(R.string.vehicle, SharedPreferencesManager.getInstance().getVehicleName()));

        // This request starts the login and loading chain. It comes last so every observer and
        // helper above is ready for its answer.
        currentShiftViewModel.getCurrentShift();

        // Logs only whether a token is stored, not the token itself.
        Log.w("APP_BASE", "token present: " + (SharedPreferencesManager.getInstance().getToken() != null));
    }

    private void setDriverData() {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null) {
            tv_user_name.setText(SharedPreferencesManager.getInstance().getUserProfile().getName());
            if (SharedPreferencesManager.getInstance().getUserProfile().getAvatar() != null) {
                AppHelper.setImage(this, img_profile, SharedPreferencesManager.getInstance().getUserProfile().getAvatar());
            }
        }
    }

    /**
     * Builds the shift button text as "<shift_in_progress> <start>" and, when a planned end
     * exists, " - <end>", both in 12-hour form with the start time in a lighter colour. Any
     * exception is printed and leaves whatever text was appended so far.
     */
    private void setBtn_current_shift() {
        try {
            btn_current_shift.setText(getResources().getString(R.string.shift_in_progress));
            btn_current_shift.append(" ");
            if (SharedPreferencesManager.getInstance().getShift() != null &&
                    SharedPreferencesManager.getInstance().getShift().getStart_time() != null) {
                btn_current_shift.append(AppHelper.setDifferentColor(getResources().getColor(R.color.white50), AppHelper.get12hTime(SharedPreferencesManager.getInstance().getShift().getStart_time())));
                if (SharedPreferencesManager.getInstance().getShift().getPlan_end() != null) {
                    btn_current_shift.append( " - ");
                    btn_current_shift.append(AppHelper.get12hTime(SharedPreferencesManager.getInstance().getShift().getPlan_end()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful LOGIN result reloads the profile with RefreshProfileBeforeLoginState, which
     * goes on to onPreLogin. Other request codes only reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppUtils.RequestCode.LOGIN.intValue()) {
            if (resultCode == Activity.RESULT_OK) {
                profileViewModel.getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileBeforeLoginState());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With an open web socket and no stored shift, it starts progress and sends a "pre_login"
     * message carrying the device ID as JSON; the reply arrives as a socket event, and this method
     * does not stop the progress itself. With no socket, the change-vehicle dialog opens with
     * iAddVehicleBeforeLogin, whose reload ends here again. With a socket and a shift stored,
     * nothing happens.
     */
    public void onPreLogin() {
        if (WebSocketDriverManagerImpl.getInstance().getWebSocket() != null) {

            if (SharedPreferencesManager.getInstance().getShift() == null) {
                this.startProgress();
                WebSocketInitData data = new WebSocketInitData();
                data.setType("pre_login");
                data.setDevice_id(SharedPreferencesManager.getInstance().getDvImei());

                Gson gson = new Gson();
                WebSocketDriverManagerImpl.getInstance().sendText(gson.toJson(data));

                Log.w("APP_WebSocket", "send " + gson.toJson(data));
            }

        } else
            openChangeVehicleDialog(iAddVehicleBeforeLogin, true);
    }

    /**
     * removeFragments emits the container ID once the shift fragments are gone. The back stack is
     * then cleared, that container hidden and the map released. Selecting a different tab fires
     * the tab listener, but selecting the current one does not, so the already-current case calls
     * openNavigation or navigateTab("1") directly.
     */
    private void showMainUI() {
        btn_force_login.setVisibility(View.GONE);
        current_shift_content.setVisibility(View.VISIBLE);
        disposable = removeFragments(R.id.fragment_shift_content).subscribe(resource -> {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            MainActivity.this.findViewById(resource).setVisibility(View.GONE);

            this.destroySKMaps();

            if (AppSettings.getInstance().isEnable_zentatec()) {
                if (MainActivity.this.tabHost.getCurrentTab() != 0) {
                    MainActivity.this.tabHost.setCurrentTab(0);
                    MainActivity.this.tabHost.getTabWidget().setCurrentTab(0);
                } else
                    MainActivity.this.openNavigation();
            } else {
                if (MainActivity.this.tabHost.getCurrentTab() != 1) {
                    MainActivity.this.tabHost.setCurrentTab(1);
                    MainActivity.this.tabHost.getTabWidget().setCurrentTab(1);
                } else
                    MainActivity.this.navigateTab("1");
            }

        }, Throwable::printStackTrace);
    }

    /**
     * Same clean-up as showMainUI, then the logout tab is selected. Selecting tab 3 reaches
     * navigateTab("3") through the tab listener when the tab changes, and openFragment then puts a
     * LogoutFragment that carries the "unset_driver_ready" argument into fragment_content.
     */
    private void showMainUILogout() {
        btn_force_login.setVisibility(View.GONE);
        current_shift_content.setVisibility(View.VISIBLE);
        disposable = removeFragments(R.id.fragment_shift_content).subscribe(resource -> {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            MainActivity.this.findViewById(resource).setVisibility(View.GONE);
            this.destroySKMaps();

            Bundle bundle = new Bundle();
            bundle.putString("unset_driver_ready", AppConstants.SignatureType.TYPE_LOGOUT.getValue());
            MainActivity.this.tabHost.setCurrentTab(3);
            this.openFragment(new LogoutFragment(), bundle, R.id.fragment_content, false);
        }, Throwable::printStackTrace);
    }

    /**
     * Releases the map first, then removes whatever sits in fragment_content and shows the shift
     * menu container once that removal emits.
     */
    private void removeMapContent() {
        this.destroySKMaps();
        disposable = removeFragments(R.id.fragment_content).subscribe(integer -> MainActivity.this.findViewById(R.id.fragment_shift_content).setVisibility(View.VISIBLE), Throwable::printStackTrace);
    }

    /**
     * If earlier routes were never attested, one signature is requested for the first route in the
     * list, and the prompt gives the total count. With two stored routes the text reads "... on
     * previous 2 shift(s) ...".
     */
    private void initUnconfirmedRoutes() {
        if (!SharedPreferencesManager.getInstance().getUnconfirmedRoutesObject().isEmpty()) {
            try {
                signatureLogic.createSignature(true,
                        "/Pictures/APP_Logout/",
                        String.valueOf(SharedPreferencesManager.getInstance().getUnconfirmedRoutesObject().get(0).getId()),
                        String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getRoute()),
                        AppConstants.SignatureType.TYPE_LOGOUT.getValue(),
                        "You didn\u2019t attest to performed trips on previous "
                                + SharedPreferencesManager.getInstance().getUnconfirmedRoutesObject().size() + " shift(s). Please sign to attest trip performed.", false, "", false, AppConstants.SignatureKind.NONE);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Four fixed menu entries, then transit only when the profile, its inner profile and settings
     * all exist and both transit flags are true, then profile last. The labels come by index from
     * R.array.navigation_array, so that array needs index 10 whenever transit is shown.
     */
    private void initMenuApp() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recycler_menu.setHasFixedSize(true);
        this.recycler_menu.setLayoutManager(linearLayoutManager);

        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu(R.drawable.ic_today_shifts, this.getResources().getStringArray(R.array.navigation_array)[0], "BUNDLE_TODAY_SHIFTS"));
        menuList.add(new Menu(R.drawable.ic_shifts, this.getResources().getStringArray(R.array.navigation_array)[1], "BUNDLE_FUTURE_SHIFTS"));
        menuList.add(new Menu(R.drawable.ic_date, this.getResources().getStringArray(R.array.navigation_array)[2], "BUNDLE_HISTORY"));
        menuList.add(new Menu(R.drawable.ic_event_available, this.getResources().getStringArray(R.array.navigation_array)[3], "BUNDLE_AVAILABILITY"));

        if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null)
            if (SharedPreferencesManager.getInstance().getUserProfile().getSettings() != null && SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_transit() && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isTransit_enabled()) {
                menuList.add(new Menu(R.drawable.ic_directions_bus, this.getResources().getStringArray(R.array.navigation_array)[10], "BUNDLE_TRANSIT"));
            }
        menuList.add(new Menu(R.drawable.ic_profile, this.getResources().getStringArray(R.array.navigation_array)[4], "BUNDLE_PROFILE"));

        this.navigationAppAdapter = new NavigationAppAdapter(MainActivity.this, R.layout.item_menu, menuList);
        this.navigationAppAdapter.setOnNavigationAppAdapterListener(new INavigationAppAdapter() {
            @Override
            public void onSelectAppMenu(Menu menu) {
                // Sending MainContentState first tears down the map and shows
                // fragment_shift_content, into which the chosen fragment is then opened.
                MainActivity.this.mainActivityViewModel.onShowMainContent();
                switch (menu.getMenu()) {
                    case "BUNDLE_HISTORY":
                        MainActivity.this.openFragment(new PastShiftsFragment(), null, R.id.fragment_shift_content, false);
                        break;

                    case "BUNDLE_FUTURE_SHIFTS":
                        MainActivity.this.openFragment(new FutureShiftsFragment(), null, R.id.fragment_shift_content, false);
                        break;

                    case "BUNDLE_AVAILABILITY":
                        MainActivity.this.openFragment(new AvailabilityFragment(), null, R.id.fragment_shift_content, false);
                        break;

                    case "BUNDLE_TODAY_SHIFTS":
                        MainActivity.this.openFragment(new TodayShiftsFragment(), null, R.id.fragment_shift_content, false);
                        break;

                    case "BUNDLE_TRANSIT":
                        MainActivity.this.openFragment(new TransitScheduleFragment(), null, R.id.fragment_shift_content, false);
                        break;

                    case "BUNDLE_PROFILE":
                        MainActivity.this.openFragment(new ProfileFragment(), null, R.id.fragment_shift_content, false);
                        break;
                }
                panel_layout.closeDrawer(Gravity.LEFT);
            }

            @Override
            public void onAlreadySelectedAppMenu(Menu menu) {
                panel_layout.closeDrawer(Gravity.LEFT);
            }
        });

        this.recycler_menu.setAdapter(this.navigationAppAdapter);

    }

    /**
     * The tab widget is emptied before the four tabs are added, so rebuilding the tabs does not
     * duplicate them. Each tab's real content is a fragment that navigateTab loads, so FakeContent
     * only gives TabHost the empty view it requires.
     */
    private void setTabs() {
        this.tabHost.getTabWidget().removeAllViews();
        String[] tabArray = getResources().getStringArray(R.array.tab_array);
        for (int i = 0; i < 4; i++) {
            TabHost.TabSpec tabSpec = this.tabHost.newTabSpec("" + i);
            tabSpec.setIndicator(createTabView(MainActivity.this, tabArray[i], this.getResources().getDrawable(this.tab_image_array[i])));
            tabSpec.setContent(new FakeContent(MainActivity.this));
            this.tabHost.addTab(tabSpec);
        }
        if (!AppSettings.getInstance().isEnable_zentatec()) {
            tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
        }
    }

    private View createTabView(final Context context, final String text, final Drawable image) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null, false);
        TextView tv = view.findViewById(R.id.tab_text);
        ImageView img = view.findViewById(R.id.tab_image);
        tv.setText(text);
        img.setImageDrawable(image);
        return view;
    }

    /**
     * Every tab switch clears the whole back stack and releases the map before loading the new
     * tab's fragment. Tab "1" shows TripFragment only when the route has segments and
     * isUpdated_order_view() is on; otherwise it shows RouteFragment.
     */
    private void navigateTab(final String current_tab) {
        try {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.destroySKMaps();

        switch (current_tab) {
            case "0":
                this.openNavigation();
                break;

            case "1":
                if (SharedPreferencesManager.getInstance().getWithSegments() && AppSettings.getInstance().isUpdated_order_view()) {
                    openFragment(new TripFragment(), null, R.id.fragment_content, false);
                }
                else {
                    openFragment(new RouteFragment(), null, R.id.fragment_content, false);
                }
                break;

            case "2":
                openFragment(new HistoryFragment(), null, R.id.fragment_content, false);
                break;

            case "3":
                openFragment(new LogoutFragment(), null, R.id.fragment_content, false);
                break;
        }
    }

    /**
     * The tab widget is disabled while the map starts. It is enabled again one second after the
     * map fragment is committed, or by the "depot_circle" message, a new order, or
     * onLifeAfterLogout.
     */
    private void openNavigation() {
        if (AppSettings.getInstance().isEnable_zentatec()) {
            this.tabHost.getTabWidget().setEnabled(false);
            this.showNavigationZentatecMap(false);
        }
    }

    /**
     * Points the SKMaps SDK at map folders under the app's external files directory and then opens
     * the map fragment. If the SDK is not yet initialized, the fragment opens from the SDK
     * callback, and when no local map version exists yet, only after the version is set. Any other
     * exception, including a null external files directory, is printed and stops progress.
     */
    private void showNavigationZentatecMap(boolean isLocalMap) {
// ############### ZENTATEC INIT BLOCK #################
        try {
            Log.w("APP_SKMap", "is Initialize: " + SKMaps.getInstance().isSKMapsInitialized());
            SKMaps.getInstance().setUpdateToLatestSDKVersion(true);

            SKLogging.enableLogs(true);

            SKLogging.writeLog("APP_SKMap INIT", "Initialize SKMaps", (byte) 0);

            SKMapsInitSettings mapsInitSettings = new SKMapsInitSettings();

            mapsInitSettings.setMapResourcesPath(this.getExternalFilesDir(null).toString() + "/SKMaps/");
            mapsInitSettings.setPreinstalledMapsPath(this.getExternalFilesDir(null).toString() + "/SKMaps/PreinstalledMaps/");
            mapsInitSettings.setMapDetailLevel("full/");
            mapsInitSettings.setConnectivityMode(1);

            SKMaps.getInstance().setCurrentAppContext(this.getApplicationContext());

            // Initialization is asynchronous, so all further work happens in the listener
            // callbacks.
            if (!SKMaps.getInstance().isSKMapsInitialized()) {
                SKMaps.getInstance().initializeSKMaps(this.getApplication(), new SKMapsInitializationListener() {

                    @Override
                    public void onLibraryInitialized(boolean isMapBeingDownloaded) {

                        Log.w("APP_SKMAP_init", "init " + isMapBeingDownloaded);
                        // Only a true flag in this callback leads to the map fragment; false is
                        // logged as a failure and just stops progress.
                        if (isMapBeingDownloaded) {

                            if (SKMaps.getInstance().isSKMapsInitialized()) {
                                Log.w(TAG_MAIN_ACTIVITY, "Zentatec XML Version: " + SKPackageManager.getInstance().getMapsXMLPathForCurrentVersion());
                                Log.w(TAG_MAIN_ACTIVITY, "SK local map: " + SKVersioningManager.getInstance().getLocalMapVersion());
                            }

                            // no local map version yet: wait until the version is set
                            if (SKMaps.getInstance().isSKMapsInitialized() && SKVersioningManager.getInstance().getLocalMapVersion() == 0) {
                                SKVersioningManager.getInstance().setMapVersioningListener(new SKMapVersioningListener() {

                                    @Override
                                    public void onNewVersionDetected(int newVersion) {
                                        Log.w(TAG_MAIN_ACTIVITY, "MapVersion New: " + newVersion);
                                    }

                                    @Override
                                    public void onMapVersionSet(int mapVersion) {
                                        Log.w(TAG_MAIN_ACTIVITY, "MapVersionSet: " + mapVersion);
                                        MainActivity.this.openNavigationFragment(null, R.id.fragment_content);
                                    }

                                    @Override
                                    public void onNoNewVersionDetected() {
                                        Log.w(TAG_MAIN_ACTIVITY, "NoNewVersionDetected");
                                    }

                                    @Override
                                    public void onVersionFileDownloadTimeout() {
                                    }
                                });
                            } else
                                MainActivity.this.openNavigationFragment(null, R.id.fragment_content);
                        } else {
                            Log.w("APP_SKMAP_init", "init fail!");
                        }
                        MainActivity.this.stopProgress();
                    }

                    @Override
                    public void onLibraryAlreadyInitialized() {
                        MainActivity.this.openNavigationFragment(null, R.id.fragment_content);
                    }
                }, mapsInitSettings);
            } else {
                openNavigationFragment(null, R.id.fragment_content);
                stopProgress();
            }
        } catch (SKDeveloperKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            stopProgress();
        }
    }

    /**
     * Without a stored token the activity closes every time it becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (SharedPreferencesManager.getInstance().getToken() == null)
            finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Storing the new intent means later getIntent() calls return it instead of the one that
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Teardown also resets the shared order and next-point singletons and removes SHIFT_ID from
     * preferences. The driver service is stopped only when no shift is stored, so it keeps running
     * during a shift after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        Log.w(TAG_MAIN_ACTIVITY, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        if (eventAdapter != null)
            eventAdapter.onDetachedFromRecyclerView(MainActivity.this.recycler_event);

        if (this.taxiUILogic != null)
            this.taxiUILogic.clear();

        this.offlineModePresenter.onDetachView();

        if (this.nextPointLogic != null) {
            this.nextPointLogic.clear();
        }
        OrdersSingleton.getInstance().clearAll();
        NextPointSingleton.getInstance().setLastNextPoint(new NextPoint());
        NextPointManager.setIsNextPointStop(false);
        SharedPreferencesManager.getInstance().remove("SHIFT_ID");
        if (SharedPreferencesManager.getInstance().getShift() == null)
            App.getInstance().stopService(DriverService.class);

        this.destroySKMaps();

        super.onDestroy();
    }

    /**
     * TabHost used without a TabActivity must have setup() called before tabs are added, so setup
     * comes before setTabs.
     */
    @Override
    public void setUIContent() {
        this.tabHost.setup();
        this.setTabs();
        this.fab_show_pop.hide();
        this.pulsator_content.removeAllViews();

        this.order_info_content.setVisibility(View.INVISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recycler_event.setHasFixedSize(true);
        this.recycler_event.setLayoutManager(linearLayoutManager);

        this.new_message_content.setVisibility(View.GONE);

        this.tv_break.setVisibility(View.GONE);

        // The dispatch icon shows only for driver type 1 on routes without segments whose profile
        // allows managing will-calls. A missing profile hides it.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1
                && !SharedPreferencesManager.getInstance().getWithSegments()
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isManage_will_calls()) {
            this.img_dispatch.setVisibility(View.VISIBLE);
        } else
            this.img_dispatch.setVisibility(View.GONE);

        this.tv_vehicle.setText(this.getResources().getString(R.string.vehicle_value));

        this.tv_phone.setAutoLinkMask(Linkify.PHONE_NUMBERS);

        this.setNeedHelp();
    }

    /**
     * new ViewModelProvider(this) scopes each view model to this activity, so the same instances
     * survive configuration changes. AppDataViewModel is obtained so it exists in this activity's
     * store, but no reference to it is kept.
     */
    @Override
    public void initViewModel() {
        new ViewModelProvider(this).get(AppDataViewModel.class);
        mainActivityViewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        currentShiftViewModel = new ViewModelProvider(this).get(CurrentShiftViewModel.class);
        activeOrdersViewModel = new ViewModelProvider(this).get(ActiveOrdersViewModel.class);
        shiftViewModel = new ViewModelProvider(this).get(ShiftViewModel.class);
        authorizationViewModel = new ViewModelProvider(this).get(AuthorizationViewModel.class);
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        takeVehicleToHomeViewModel = new ViewModelProvider(this).get(TakeVehicleToHomeViewModel.class);
        futureOrdersViewModel = new ViewModelProvider(this).get(FutureOrdersViewModel.class);
        todayOrderViewModel = new ViewModelProvider(this).get(TodayOrderViewModel.class);
        availableOrdersViewModel = new ViewModelProvider(this).get(AvailableOrdersViewModel.class);
        settingsViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        breakViewModel = new ViewModelProvider(this).get(BreakViewModel.class);
        toDepotViewModel = new ViewModelProvider(this).get(ToDepotViewModel.class);
        driverGoNowViewModel = new ViewModelProvider(this).get(DriverGoNowViewModel.class);
        updateStatusOrderViewModel = new ViewModelProvider(this).get(UpdateStatusOrderViewModel.class);
        forceCompleteOrderViewModel = new ViewModelProvider(this).get(ForceCompleteOrderViewModel.class);
        multiUpdateOrderStatusViewModel = new ViewModelProvider(this).get(MultiUpdateOrderStatusViewModel.class);
        signatureViewModel = new ViewModelProvider(this).get(SignatureViewModel.class);
    }

    /**
     * The help card shows only when the profile, its settings, the support flag and a support
     * phone are all present; the phone is shown in masked form.
     */
    private void setNeedHelp() {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null &&
                SharedPreferencesManager.getInstance().getUserProfile().getSettings() != null &&
                SharedPreferencesManager.getInstance().getUserProfile().getSettings().isDriver_support_enabled() &&
                SharedPreferencesManager.getInstance().getUserProfile().getSettings().getDriver_support_phone() != null) {
            this.card_view_need_help.setVisibility(View.VISIBLE);
            tv_phone.setText(AppHelper.addMaskToPhone(SharedPreferencesManager.getInstance().getUserProfile().getSettings().getDriver_support_phone()));
        } else
            this.card_view_need_help.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(final LoginResponse loginResponse) {
        disposable = Observable.just(loginResponse).filter(loginUser -> SharedPreferencesManager.getInstance().getShift() == null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginUser -> currentShiftViewModel.getCurrentShift(), Throwable::printStackTrace);
    }

    /**
     * Order messages from the web socket are routed by getWebSocketMessage(). An unknown message
     * falls through every branch and is ignored. Branches that change views post to the handler
     * because the calling thread is not known.
     */
    @Subscribe
    public void onEvent(final Order order) {
        // new orders
        if (order.getWebSocketMessage().equals("new_order")) {
            // A status 1 order becomes an event 1 card and a status 2 order an event 4 card, each
            // only if the adapter's checkEvent allows it. Either one replaces the depot card
            // (event 8), rings, and posts "close_chat".
            if (order.getStatus() == 1) {
                this.handler.post(() -> {
                    if (MainActivity.this.eventAdapter.checkEvent(order, 1)) {
                        MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                        MainActivity.this.tabHost.getTabWidget().setEnabled(true);
                        eventAdapter.removeEventByEvent(8);
                        ringtone.playRingtone(R.raw.order, 10);
                        eventAdapter.addNewData(order, 1);
                        EventBus.getDefault().post("close_chat");
                    }
                });
            }
            if (order.getStatus() == 2) {
                this.handler.post(() -> {
                    if (MainActivity.this.eventAdapter.checkEvent(order, 4)) {
                        MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                        eventAdapter.removeEventByEvent(8);
                        ringtone.playRingtone(R.raw.order, 10);
                        eventAdapter.addNewData(order, 4);
                        EventBus.getDefault().post("close_chat");
                    }
                });
            }
        }
        // auto pu or do
        if (order.getWebSocketMessage().equals("pick_up")) {
            showBackTimer(order, AppSettings.getInstance().TIME_PICK_UP_DIALOG);
        }
        if (order.getWebSocketMessage().equals("drop_off")) {
            showBackTimer(order, AppSettings.getInstance().TIME_DROP_OFF_DIALOG);
        }
        // cancel order
        if (order.getWebSocketMessage().equals("cancel_order")) {
            // Cancellations for orders not in OrdersSingleton are ignored completely.
            if (OrdersSingleton.getInstance().findOrder(order) == null)
                return;
            // The route cards 2, 11 and 9 and the order's own card are removed, the status dialog
            // is shown, any payment or accounting dialog for that order is closed, and two refresh
            // messages are posted.
            this.handler.post(() -> {
                MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                eventAdapter.removeEventByEvent(2);
                eventAdapter.removeEventByEvent(11);
                eventAdapter.removeEventByEvent(9);
                eventAdapter.removeEventByOrder(order);
                openUpdateOrderStatusDialog(order);
                closeWhereToPayDialog(order);
                closePaymentDialog(order);
                closeAccountingDialog(order);
                EventBus.getDefault().post("update_processes");
                EventBus.getDefault().post("update_event");
            });
        }
        // unassign order
        if (order.getWebSocketMessage().equals("unassign_order")) {
            if (OrdersSingleton.getInstance().findOrder(order) == null)
                return;
            this.handler.post(() -> {
                MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                // Unlike a cancellation, an unassignment also removes the order from
                // OrdersSingleton before the same card and dialog clean-up.
                OrdersSingleton.getInstance().removeOrder(order);
                eventAdapter.removeEventByEvent(2);
                eventAdapter.removeEventByEvent(11);
                eventAdapter.removeEventByEvent(9);
                eventAdapter.removeEventByOrder(order);
                openUpdateOrderStatusDialog(order);
                closeWhereToPayDialog(order);
                closePaymentDialog(order);
                closeAccountingDialog(order);
                EventBus.getDefault().post("update_processes");
                EventBus.getDefault().post("update_event");
            });
        }
        // change status
        if (order.getWebSocketMessage().equals("manual_order_update")) {
            if (OrdersSingleton.getInstance().findOrder(order) == null)
                return;
            this.handler.post(() -> {
                MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                Order updateOrder = OrdersSingleton.getInstance().findOrder(order);
                // For statuses 5, 6 and 10, the pending prompt and the accounting dialog are
                // closed unless both the pick-up and drop-off dialog flags on the stored order are
                // already true.
                if ((order.getStatus() == 5 || order.getStatus() == 6 || order.getStatus() == 10) &&
                        updateOrder != null)
                    if (!updateOrder.isDialogShowPickUp() || !updateOrder.isDialogShowDropOff()) {
                        Log.w("APP_EventAction", order.getId() + "\n" + order.getStatus());
                        closeBackTime();
                        closeAccountingDialog();
                    }
                // A status 10 update may first ask for the drop-off signature; see
                // manualCompleteOrderLogic.
                manualCompleteOrderLogic(order);

                if (order.getStatus() == 5) {
                    closeWhereToPayDialog(order);
                    closePaymentDialog(order);
                }
                // Status 6 runs the same checks as a local load: odometer, voucher photo, pick-up
                // signature and questionnaire on load, the last two cancelable.
                if (order.getStatus() == 6) {
                    this.pickUpLogic.checkPickUpOrdersForOdometer(order);
                    this.pickUpLogic.checkPickUpOrderVoucherPhotoCapture(order, true);
                    this.onSignatureLoadedOrder(order);
                    this.onQuestionnaireLoadedOrder(order, true);
                }

                // Status 10 runs the drop-off odometer and voucher checks, closes the payment
                // dialogs and may open the completion questionnaire, which cannot be cancelled.
                if (order.getStatus() == 10) {
                    this.dropOffLogic.checkDropOffOrdersForOdometer(order);
                    this.dropOffLogic.checkDropOffOrderVoucherPhotoCapture(order);
                    closeWhereToPayDialog(order);
                    closePaymentDialog(order);
                    this.openQuestionnaireDialog(order, order.isShould_answer_questionnaire_on_complete(), 1, false);
                }

                GallevoLogic.getInstance().logicPeriod(this, order);

                eventAdapter.removeEventByOrder(order);
                EventBus.getDefault().post("update_processes");
            });
        }
    }

    /**
     * A new multiload becomes an event 10 card. The card object is built on the IO scheduler, and
     * it is added on the main thread after the depot card is removed.
     */
    @Subscribe
    public void onEvent(final MultiLoad multiLoad) {
        if (multiLoad.getWebSocketMessage().equals("multiload")) {
            disposable = Observable.just(multiLoad).observeOn(Schedulers.io()).map(load -> {
                EventOrder eventOrder = new EventOrder();
                eventOrder.setEvent(10);
                eventOrder.setMultiLoad(load);
                return eventOrder;
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(eventOrder -> {
                MainActivity.this.eventAdapter.removeEventByEvent(8);
                ringtone.playRingtone(R.raw.order, 10);
                MainActivity.this.eventAdapter.addData(eventOrder);
            }, Throwable::printStackTrace);
        }
        // A manual multiload change only removes the event 10 card and asks for a process refresh.
        if (multiLoad.getWebSocketMessage().equals("manual_multiload_update")) {
            disposable = Observable.just(multiLoad).observeOn(AndroidSchedulers.mainThread()).subscribe(load -> {
                MainActivity.this.eventAdapter.removeEventByEvent(10);
                EventBus.getDefault().post("update_processes");
            });
        }
    }

    /**
     * Run-leg messages mirror multiloads: a new one adds an event 12 card, and an unassignment or
     * update removes that run leg's card and posts "update_processes".
     */
    @Subscribe
    public void onEvent(final RunLegWebSocket runLegWebSocket) {
        if (runLegWebSocket.getType().equals("new_run_leg")) {
            disposable = Observable.just(runLegWebSocket.getData()).observeOn(Schedulers.io())
                    .map(runLeg -> {
                        EventOrder order = new EventOrder();
                        order.setEvent(12);
                        order.setRunLeg(runLeg);
                        return order;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(eventOrder -> {
                        MainActivity.this.eventAdapter.removeEventByEvent(8);
                        ringtone.playRingtone(R.raw.order, 10);
                        MainActivity.this.eventAdapter.addData(eventOrder);
                        MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                    }, Throwable::printStackTrace);
        }

        if (runLegWebSocket.getType().equals("unassign_run_leg")) {
            disposable = Observable.just(runLegWebSocket.getData()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(runLeg -> {
                        MainActivity.this.eventAdapter.removeEventByRunLegId(runLeg);
                        EventBus.getDefault().post("update_processes");
                    }, Throwable::printStackTrace);
        }

        if (runLegWebSocket.getType().equals("update_run_leg")) {
            disposable = Observable.just(runLegWebSocket.getData()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(runLeg -> {
                        MainActivity.this.eventAdapter.removeEventByRunLegId(runLeg);
                        EventBus.getDefault().post("update_processes");
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Plain string events are command names, posted by this class and by other senders on
     * EventBus. Each is handled on the main thread, and unknown strings are only logged.
     */
    @Subscribe
    public void onEvent(final String message) {
        disposable = Observable.just(message)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    switch (s) {
                        case "websocket_connect_success":
                            if (SharedPreferencesManager.getInstance().getVehicleName() != null)
                                MainActivity.this.tv_vehicle.setText(getString(R.string.vehicle, SharedPreferencesManager.getInstance().getVehicleName()));
                            break;

                        case "update_processes":
                            Log.w("APP_EVENT", message);
                            this.setUpdateProcesses();
                            break;

                        // There is no break, so "update_orders" asks for active orders with a null
                        // state and then also runs every step of "refresh_orders_status".
                        case "update_orders":
                            activeOrdersViewModel.getActiveOrders(null);

                        // Full refresh: every card is removed, and multiloads and run legs are
                        // requested again so their cards can come back.
                        case "refresh_orders_status":
                            Log.w("APP_EVENT", message);
                            AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                            this.eventAdapter.removeAllEvent();
                            this.recycler_event.setVisibility(View.VISIBLE);
                            this.setUpdateProcesses();
                            multiLoadLogic.getMultiLoad();
                            runLegLogic.requestGetRunLegs(new HashMap<>());
                            break;

                        case "websocket_connect_close":
                            this.tv_vehicle.setText(getResources().getString(R.string.vehicle_value));
                            this.stopProgress();
                            break;

                        case "update_event":
                            Log.w("APP_EVENT", message);
                            eventAdapter.removeOrderEvent();
                            break;

                        // The login uses the credentials stored in preferences; its result arrives
                        // at the authorization observer.
                        case "ready_to_login":
                            authorizationViewModel.login(SharedPreferencesManager.getInstance().getLogin(), SharedPreferencesManager.getInstance().getPass());
                            break;

                        case "LOAD_COMPLETE_OUTSIDE_RADIUS_TIME_OVER":
                            this.closeBackTime();
                            break;

                        case "init_error":
                            GallevoLogic.getInstance().disableGallevo(this);
                            App.getInstance().restartApp();
                            break;

                        case "outside_waiting_place":
                            this.showInfoDialog();
                            break;

                        case "depot_circle":
                            MainActivity.this.tabHost.getTabWidget().setEnabled(true);
                            break;

                        default:
                            Log.w(TAG_MAIN_ACTIVITY, message);
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Cancels the pending pick-up or drop-off prompt, replaces the last next point with an empty
     * one, clears the stop flag and silences the ringtone, so the next NextPoint event is handled
     * with no stale state.
     */
    private void setUpdateProcesses() {
        this.closeBackTime();
        NextPointSingleton.getInstance().setLastNextPoint(new NextPoint());
        NextPointManager.setIsNextPointStop(false);
        ringtone.stopRingtone();
    }

    /**
     * A chat message shows a banner that slides in, stays for 5 seconds after the slide-in ends,
     * slides out and is then hidden. The sender name comes from getSender() and, when that is
     * null, from getClient_sender().
     */
    @Subscribe
    public void onEvent(final Message message) {
        disposable = Observable.just(message).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message1 -> {
                    AppHelper.imageIconColor(MainActivity.this.img_chat, MainActivity.this.getResources().getColor(android.R.color.holo_blue_dark));
                    AppHelper.playChatRingtone(MainActivity.this);
                    if (message1.getSender() != null) {
                        tv_sender.setText(message1.getSender().getFirst_name() + " " + message1.getSender().getLast_name());
                    } else {
                        tv_sender.setText(message1.getClient_sender().getFirst_name() + " " + message1.getClient_sender().getLast_name());
                    }

                    tv_new_message_value.setText(message1.getMessage_text());
                    final Animation top_to_bottom_animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.new_message_top_to_bottom);
                    final Animation bottom_to_top_animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.new_message_bottom_to_top);
                    MainActivity.this.new_message_content.startAnimation(top_to_bottom_animation);
                    top_to_bottom_animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MainActivity.this.disposable = Observable.timer(5, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> MainActivity.this.new_message_content.startAnimation(bottom_to_top_animation), Throwable::printStackTrace);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bottom_to_top_animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MainActivity.this.new_message_content.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // RxView.clicks installs the button's single OnClickListener, so each new
                    // message replaces the reply target and Reply opens the thread of the latest
                    // message.
                    disposable = RxView.clicks(MainActivity.this.btn_reply)
                            .subscribe(aVoid -> {
                                AppHelper.imageIconColor(img_chat, MainActivity.this.getResources().getColor(android.R.color.white));
                                ChatRoom chatRoom = new ChatRoom();
                                chatRoom.setId(message1.getThread());
                                chatRoom.setParticipants_list(message1.getThread_data().getParticipants_list());

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("CHAT_ROOM", chatRoom);
                                bundle.putString("BUNDLE_MENU", "BUNDLE_MESSAGE");
                                MainActivity.this.openActivity(DetailActivity.class, bundle);
                            });

                    MainActivity.this.new_message_content.setVisibility(View.VISIBLE);
                });
    }

    /**
     * These socket messages carry only an order ID, and all that is done with them is to remove
     * that order's card.
     */
    @Subscribe
    public void onEvent(WebSocketData webSocketData) {
        disposable =  Observable.just(webSocketData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    eventAdapter.removeEventById(data.getOrder_id());
                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(final WebSocketResponseData webSocketResponseData) {
        // Shows the server's message as a toast when one is present.
        if (webSocketResponseData.getType().equals("pinit_error")) {
            disposable = Observable.just(webSocketResponseData).filter(data -> data.getMsg() != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> AppUtils.showToast(MainActivity.this, data.getMsg(), 0));
        }

        // OrdersSingleton is looked up on the posting thread. An unknown order ends handling here.
        // Otherwise the event 5 card and the order's card are replaced by an event 6 card whose
        // time is the wait in minutes turned into milliseconds, so a wait of 3 gives 180000.
        if (webSocketResponseData.getType().equals("keep_waiting")) {
            final Order order = OrdersSingleton.getInstance().findOrderById(webSocketResponseData.getData().getOrder_id());
            if (order == null)
                return;
            OrdersSingleton.getInstance().replaceItemPositionIsDialogShow(order);
            disposable = Observable.just(order).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(order1 -> {
                        MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                        eventAdapter.removeEventById(webSocketResponseData.getData().getOrder_id());
                        eventAdapter.removeEventByEvent(5);
                        eventAdapter.addNewData(order1, 6, webSocketResponseData.getData().getWaitTime() * 1000 * 60);
                    }, Throwable::printStackTrace);
        }

        // After an approved no-show, the order's card is removed. If the order is still known, the
        // redispatch dialog is shown and the order is removed from OrdersSingleton; a process
        // refresh follows either way.
        if (webSocketResponseData.getType().equals("no_show_approve")) {
            disposable = Observable.just(webSocketResponseData).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        Order order = OrdersSingleton.getInstance().findOrderById(data.getData().getOrder_id());
                        eventAdapter.removeEventById(data.getData().getOrder_id());
                        if (order != null) {
                            if (!MainActivity.this.isFinishing())
                                new RedispatchOrderDialog(MainActivity.this, order).show();
                            OrdersSingleton.getInstance().removeOrder(order);
                        }
                        EventBus.getDefault().post("update_processes");
                    }, Throwable::printStackTrace);
        }

        // The end-shift view is shown, with a notice giving the wait time from the message in
        // minutes.
        if (webSocketResponseData.getType().equals("depot_prepare_logout")) {
            disposable = Observable.just(webSocketResponseData).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        mainActivityViewModel.onShowEndShiftContent();
                        openInfoDialog("You will automatically be logged out in " + data.getData().getWaitTime() + " minutes!");
                    }, Throwable::printStackTrace);
        }

        if (webSocketResponseData.getType().equals("unset_driver_ready")) {
            disposable = Observable.just(webSocketResponseData).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> mainActivityViewModel.onShowEndShiftContent(), Throwable::printStackTrace);
        }

        if (webSocketResponseData.getType().equals("maintenance_status"))
            handler.post(() -> openInfoDialog(getResources().getString(R.string.report_maintenance)));

        if (webSocketResponseData.getType().equals("next_route_start_notification")) {
            handler.post(() -> {
                // The notice is skipped when the message has no data or empty text.
                if (webSocketResponseData.getData() != null && !webSocketResponseData.getData().getText().isEmpty())
                    openInfoDialog(webSocketResponseData.getData().getText());
            });
        }

        // A changed route restarts the whole app instead of reloading in place.
        if (webSocketResponseData.getType().equals("route_changed"))
            handler.post(() -> App.getInstance().restartApp());

    }

    /**
     * Both break messages are passed to breakViewModel.breakLogic, which sends the start or stop
     * state that the break observer uses to run or cancel the timer. Each also shows a notice
     * while the activity is not finishing.
     */
    @Subscribe
    public void onEvent(final BreakWebSocketResponse breakWebSocketResponse) {
        disposable = Observable.just(breakWebSocketResponse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getType().equals("at_break")) {
                        MainActivity.this.breakViewModel.breakLogic(response.getData());
                        if (!MainActivity.this.isFinishing())
                            new InfoDialog(MainActivity.this,
                                    "A " + response.getData().getTime_left() + " break has been scheduled for you. This break will begin now.").show();
                    }

                    if (response.getType().equals("out_break")) {
                        MainActivity.this.breakViewModel.breakLogic(response.getData());
                        if (!MainActivity.this.isFinishing())
                            new InfoDialog(MainActivity.this, getResources().getString(R.string.your_break_is_now_over)).show();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Counts down the break in 1-second ticks from the minutes left. The label shows minutes
     * within the hour and seconds. With 3725000 ms left, toMinutes gives 62 and the hour part
     * removes 60, leaving 2; seconds are 3725 - 3720 = 5, so "02:05" is shown. Whole hours never
     * appear in the label.
     */
    private void showBreakTimer(BreakResponse data) {
        this.handler.post(() -> {
            tv_online.setVisibility(View.GONE);
            tv_break.setText(getResources().getString(R.string.break_left));
            tv_break.setVisibility(View.VISIBLE);
            this.breakTimer = new CountDownTimer(data.getTime_left_minutes() * 60L * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    MainActivity.this.tv_break.setText(MainActivity.this.getResources().getText(R.string.break_left)
                            + " " + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                }

                @Override
                public void onFinish() {
                    MainActivity.this.closeBreakTimer();
                }

            }.start();
        });
    }

    /**
     * When the countdown ends, or when the break stops, the online label returns in place of the
     * break label.
     */
    private void closeBreakTimer() {
        tv_online.setVisibility(View.VISIBLE);
        tv_break.setVisibility(View.GONE);
        if (this.breakTimer != null)
            this.breakTimer.cancel();
    }

    /**
     * The remote-logout answer is reduced to one boolean. For kinds "delay" and "force" it is the
     * isAccepted() value; any other kind counts as not accepted. Both outcomes remove the event 5
     * waiting card, refresh today's shifts and show again the containers that the forced-login
     * states hid.
     */
    @Subscribe
    public void onEvent(final WebSocketRemoteLogout webSocketRemoteLogout) {
        disposable = Observable.just(webSocketRemoteLogout)
                .map(data -> {
                    boolean value = false;
                    if (data.getRemoteLogout().getKind().equals("delay"))
                        value = data.getRemoteLogout().isAccepted();
                    if (data.getRemoteLogout().getKind().equals("force"))
                        value = data.getRemoteLogout().isAccepted();
                    return value;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Accepted: the current shift is reloaded. Refused: the no-shift layout is
                    // restored, the logout reset runs and the waiting result is shown with false.
                    if (aBoolean) {
                        MainActivity.this.eventAdapter.removeEventByEvent(5);
                        currentShiftViewModel.getCurrentShift();
                    } else {
                        MainActivity.this.eventAdapter.removeEventByEvent(5);
                        btn_force_login.setVisibility(View.VISIBLE);
                        current_shift_content.setVisibility(View.GONE);
                        panel_layout.openDrawer(Gravity.LEFT);
                        onLifeAfterLogout();
                        this.showWaitingDialogResult(false);
                    }
                    shiftViewModel.getTodayShifts();
                    findViewById(R.id.fragment_shift_content).setVisibility(View.VISIBLE);
                    findViewById(R.id.tab_content).setVisibility(View.VISIBLE);
                }, Throwable::printStackTrace);
    }

    /**
     * If the device must log out, the activity closes; otherwise it resets through
     * onLifeAfterLogout. GallevoLogic is turned off in both cases, and the completion action,
     * which runs right after the single item, clears the next-point stop flag.
     */
    @Subscribe
    public void onEvent(LogoutWebSocket logoutWebSocket) {
        disposable = Observable.just(logoutWebSocket)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (s.getLogoutResponse().isDevice_must_logout())
                        onCloseActivity();
                    else {
                        this.onLifeAfterLogout();
                    }
                    GallevoLogic.getInstance().disableGallevo(this);
                }, Throwable::printStackTrace, () -> NextPointManager.setIsNextPointStop(false));
    }

    /**
     * Next-point updates are applied on the main thread, and only while nextPointLogic exists.
     */
    @Subscribe
    public void onEvent(final NextPoint nextPoint) {
        this.handler.post(() -> {
            if (MainActivity.this.nextPointLogic != null) {
                MainActivity.this.nextPointLogic.setNextPoint(nextPoint);
            }
        });
    }

    /**
     * An order ID on its own means the driver is near that order. The order is looked up on the
     * posting thread, so the button reflects the order as it was at that moment. A blue pulse goes
     * with statuses 3 and 5 and a green pulse with status 6. The button then shows, and tapping it
     * starts pick-up or drop-off.
     */
    @Subscribe
    public void onEvent(final Integer order_id) {
        Log.w(TAG_MAIN_ACTIVITY, "second circle order id: " + order_id);
        final Order order = OrdersSingleton.getInstance().findOrderById(order_id);
        this.handler.post(() -> {

            if (order != null && (order.getStatus() == 3 || order.getStatus() == 5)) {
                MainActivity.this.pulsator_content.addView(AppHelper.getPulsar(MainActivity.this, Color.rgb(0, 153, 204)));
                MainActivity.this.fab_show_pop.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.holo_blue_dark)));
            }

            if (order != null && order.getStatus() == 6) {
                MainActivity.this.pulsator_content.addView(AppHelper.getPulsar(MainActivity.this, Color.rgb(56, 204, 95)));
                MainActivity.this.fab_show_pop.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green1)));
            }

            MainActivity.this.fab_show_pop.show();
            disposable = RxView.clicks(MainActivity.this.fab_show_pop)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(aVoid -> {
                        MainActivity.this.recycler_event.setVisibility(View.VISIBLE);
                        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
                        MainActivity.this.closeBackTime();

                        if (order != null && (order.getStatus() == 3 || order.getStatus() == 5)) {
                            MainActivity.this.pickUpLogic.startLogic(order);
                        }

                        if (order != null && order.getStatus() == 6) {
                            // The drop-off dialog flag is set on the order before drop-off starts,
                            // the same way the cancel path sets the pick-up flag.
                            order.setDialogShowDropOff(true);
                            MainActivity.this.dropOffLogic.startLogic(order);
                        }
                    }, Throwable::printStackTrace);
        });
    }

    @Subscribe
    public void onEvent(AttentionMessage attentionMessage) {
        disposable = Observable.just(attentionMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShowAttentionMessage, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(MaintenanceMessage maintenanceMessage) {
        disposable = Observable.just(maintenanceMessage).filter(data -> data.getMaintenance_message() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> openInfoDialog(data.getMaintenance_message()), Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(AvailableOrder availableOrder) {
        // Available-order counts are handled only when the profile allows seeing them and the
        // driver type is 1, or 0 on a route without segments. The list is fetched again only when
        // the reported count differs from what TaxiUILogic holds after setCount.
        disposable = Observable.just(availableOrder)
                .filter(data -> SharedPreferencesManager.getInstance().getUserProfile() != null && (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1 || SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 && !SharedPreferencesManager.getInstance().getWithSegments()) && SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_see_available_orders())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (ringtone != null)
                        ringtone.playRingtone(R.raw.available_order, 3);
                    taxiUILogic.setCount(data);
                    if (availableOrder.getCount() != taxiUILogic.getCount()) {
                        availableOrdersViewModel.getAvailableOrders();
                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(ClientAuthorization clientAuthorization) {
        disposable = Observable.just(clientAuthorization)
                .filter(data -> data.getMessage() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(client -> new InfoDialog(MainActivity.this, clientAuthorization.getMessage()).show(), Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(final InternetConnection internetConnection) {
        // The online label turns blue with the online text or grey with the offline text, and the
        // cards are refreshed so they match the connection state. The 1-second timeout covers the
        // wait for the value after it moves to the main thread.
        disposable = Observable.just(internetConnection).observeOn(Schedulers.computation()).map(InternetConnection::isInternet).observeOn(AndroidSchedulers.mainThread()).timeout(1, TimeUnit.SECONDS).subscribe(isInternet -> {
            if (isInternet) {
                MainActivity.this.tv_online.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                MainActivity.this.tv_online.setText(getResources().getText(R.string.online));
            } else {
                MainActivity.this.tv_online.setTextColor(getResources().getColor(R.color.light_gray));
                MainActivity.this.tv_online.setText(getResources().getText(R.string.offline));
            }
            eventAdapter.updateEvents();

        }, Throwable::printStackTrace);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Other subscribers get the new configuration through EventBus.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventBus.getDefault().post(newConfig);
    }

    /**
     * The override is empty and does not call super, so nothing is written to outState from here
     * or from the superclass implementations.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * With an empty back stack, Back does nothing, so the main screen cannot be closed that way.
     * With entries, the top one is popped as usual.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            return;
        super.onBackPressed();
    }

    /**
     * TabHost needs a content view for each tab, but the real content is loaded into fragment
     * containers, so this factory returns an empty, zero-minimum-size view.
     */
    private static class FakeContent implements TabHost.TabContentFactory {

        private final Context mContext;

        FakeContent(final Context context) {
            this.mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(this.mContext);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }

    }

    /**
     * The preference flag is set to false while the dialog is open. Yes sends the take-home
     * request, whose success closes the dialog; No closes it at once.
     */
    private void openTakeVehicleHomeDialog() {
        SharedPreferencesManager.getInstance().setIsVehicleHomeDialog(false);
        this.takeVehicleHomeDialog = new TakeVehicleHomeDialog(this);
        this.takeVehicleHomeDialog.setOnVehicleHomeListener(value -> {
            if (value)
                this.takeVehicleToHomeViewModel.takeVehicleToHome();
            else
                this.closeTakeVehicleHomeDialog();
        });
        if (!this.isFinishing())
            this.takeVehicleHomeDialog.show();
    }

    /**
     * Closing stores the flag as true, so routePopUpLogic will not offer the dialog again, and
     * posts "COMPLETE_SETUP" to EventBus.
     */
    private void closeTakeVehicleHomeDialog() {
        SharedPreferencesManager.getInstance().setIsVehicleHomeDialog(true);
        EventBus.getDefault().post("COMPLETE_SETUP");
        if (this.takeVehicleHomeDialog != null && !this.isFinishing()) {
            this.takeVehicleHomeDialog.dismiss();
        }
    }

    /**
     * Waits time seconds without ticking, then shows the cards, clears the pulse and button, and
     * runs the prompt. A time of 30 gives a 30000 ms timer. closeBackTime cancels it if something
     * else handles the order first.
     */
    private void showBackTimer(Order order, int time) {
        this.handler.post(() -> {
            MainActivity.this.backTimer = new CountDownTimer(1000L * time, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    recycler_event.setVisibility(View.VISIBLE);
                    AppHelper.imageIconColor(img_expand, getResources().getColor(android.R.color.darker_gray));
                    pulsator_content.removeAllViews();
                    fab_show_pop.hide();
                    pickUpDropOffLogic(order);
                }
            }.start();
        });
    }

    private void closeBackTime() {
        this.pulsator_content.removeAllViews();
        this.fab_show_pop.hide();
        if (this.backTimer != null)
            this.backTimer.cancel();
    }

    private void openUpdateOrderStatusDialog(Order order) {
        if (!this.isFinishing()) {
            UpdateOrderStatusDialog updateOrderStatusDialog = new UpdateOrderStatusDialog(this, order);
            // The dialog's callback is left empty, so it only informs the driver.
            updateOrderStatusDialog.setOnDialogListener(() -> {

            });
            updateOrderStatusDialog.show();
        }
    }

    /**
     * When the timer ends, the order object from the socket event is checked again: "pick_up" with
     * status 3 or 5 starts pick-up, and "drop_off" with status 6 starts drop-off. Any other
     * combination does nothing.
     */
    private void pickUpDropOffLogic(Order order) {
        if (order != null) {
            if (order.getWebSocketMessage().equals("pick_up") && (order.getStatus() == 3 || order.getStatus() == 5)) {
                ringtone.playRingtone(R.raw.order, 10);
                this.pickUpLogic.startLogic(order);
            }

            if (order.getWebSocketMessage().equals("drop_off") && order.getStatus() == 6) {
                ringtone.playRingtone(R.raw.order, 10);
                this.dropOffLogic.startLogic(order);
            }
        }
    }

    private void openCapacityDialog() {
        if (!this.isFinishing()) {
            CapacityDialog capacityDialog = new CapacityDialog(this);
            capacityDialog.show();
        }
    }

    /**
     * Start-of-shift pop-ups run until setup is marked complete. Most are skipped during forced or
     * delayed logins, and each has its own already-done preference. A null anywhere in the profile
     * or vehicle detail throws NullPointerException, which is caught and skips every check after
     * that point.
     */
    private void routePopUpLogic() {
        try {
            if (!SharedPreferencesManager.getInstance().getSetupComplete()) {
                if (!this.isFinishing() && !SharedPreferencesManager.getInstance().getIsCheckList() && !SharedPreferencesManager.getInstance().getIsForce() && !SharedPreferencesManager.getInstance().getIsDelay()) {
                    this.showCheckListDialog(0, false);
                }

                if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().isVehicle_home() && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0 && !SharedPreferencesManager.getInstance().getIsForce() && !SharedPreferencesManager.getInstance().getIsDelay() && !SharedPreferencesManager.getInstance().getVehicleHomeDialog()) {
                    this.openTakeVehicleHomeDialog();
                }

                // The capacity dialog applies only to vehicle types 1 and 2.
                if ((SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getVehicle_type() == 2 || SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getVehicle_type() == 1) && !SharedPreferencesManager.getInstance().getIsForce() && !SharedPreferencesManager.getInstance().getIsDelay() && !SharedPreferencesManager.getInstance().getCapacityDialog()) {
                    this.openCapacityDialog();
                }

                //Mileage Dialog
                if (!this.isFinishing() && !SharedPreferencesManager.getInstance().getIsMileage() && !SharedPreferencesManager.getInstance().getIsForce() && !SharedPreferencesManager.getInstance().getIsDelay() && AppSettings.getInstance().isMileage_check()) {
                    MileageDialog mileageDialog = new MileageDialog(this, AppConstants.MilesKind.START);
                    mileageDialog.setOnMileageDialogListener(this);
                    mileageDialog.show();

                }

                //Items Dialog
                if (!this.isFinishing() && !SharedPreferencesManager.getInstance().getIsItems() && !SharedPreferencesManager.getInstance().getIsForce() && !SharedPreferencesManager.getInstance().getIsDelay()) {
                    new ItemDialog(this).show();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any route cards 2 and 9 with an event 2 card counting down to the order.
     * time_to_order is in minutes, so 12 becomes 720000 ms.
     */
    @Override
    public void onInRoute(NextPoint nextPoint, int time_to_order, Order order) {
        this.recycler_event.setVisibility(View.VISIBLE);
        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
        eventAdapter.removeEventByEvent(2);
        eventAdapter.removeEventByEvent(9);
        EventOrder eventOrder = new EventOrder();
        eventOrder.setEvent(2);
        eventOrder.setTime_to_order(time_to_order * 1000L * 60L);
        eventOrder.setOrder(order);
        this.eventAdapter.addData(eventOrder);
    }

    /**
     * Multiload variant: it runs only when the order has no fake status, and it uses an event 11
     * card that also carries the next point.
     */
    @Override
    public void onMultiInRoute(NextPoint nextPoint, int time_to_order, Order order) {
        if (order.getFake_status() == null) {
            this.recycler_event.setVisibility(View.VISIBLE);
            AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
            eventAdapter.removeEventByEvent(11);
            eventAdapter.removeEventByEvent(9);
            EventOrder eventOrder = new EventOrder();
            eventOrder.setEvent(11);
            eventOrder.setTime_to_order(time_to_order * 1000L * 60L);
            eventOrder.setOrder(order);
            eventOrder.setNextPoint(nextPoint);
            this.eventAdapter.addData(eventOrder);
        }
    }

    /**
     * Shows the depot card (event 8) with the given duration. A negative duration is replaced by
     * 1000 ms, so the card still gets a positive countdown.
     */
    @Override
    public void onPreToDepot(NextPoint nextPoint, long duration) {
        this.recycler_event.setVisibility(View.VISIBLE);
        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
        eventAdapter.removeEventByEvent(8);
        EventOrder eventOrder = new EventOrder();
        eventOrder.setEvent(8);
        eventOrder.setNextPoint(nextPoint);
        if (duration < 0)
            eventOrder.setTime_to_order(1000L);
        else
            eventOrder.setTime_to_order(duration);
        this.eventAdapter.addData(eventOrder);
    }

    /**
     * Moves to the map tab only if it is not already selected, so being on it already leaves the
     * screen unchanged.
     */
    @Override
    public void onToDepot(NextPoint nextPoint) {
        if (MainActivity.this.tabHost.getCurrentTab() != 0) {
            MainActivity.this.tabHost.setCurrentTab(0);
            MainActivity.this.tabHost.getTabWidget().setCurrentTab(0);
        }
    }

    /**
     * The field keeps the last dialog created, which is the one the close methods dismiss.
     */
    private void openAccountingDialog(Order order, AppConstants.CompleteOrderType completeOrderType) {
        this.accountingDialog = new AccountingDialog(this, order, completeOrderType);
        this.accountingDialog.setOnAccountingDialogListener(this);
        if (!this.isFinishing() && !this.accountingDialog.isShowing())
            this.accountingDialog.show();
    }

    private void closeAccountingDialog() {
        if (!this.isFinishing()) {
            if (this.accountingDialog != null) {
                this.accountingDialog.dismiss();
            }
        }
    }

    /**
     * Dismisses only when the open dialog belongs to the same order ID, so the other orders'
     * accounting stays open.
     */
    private void closeAccountingDialog(Order order) {
        if (!this.isFinishing()) {
            if (this.accountingDialog != null) {
                if (this.accountingDialog.getOrder().getId() == order.getId())
                    this.accountingDialog.dismiss();
            }
        }
    }

    /**
     * Runs the load-time checks for an order: pick-up signature and questionnaire on load, both
     * gated on status 6 inside, and the voucher photo, here not cancelable.
     */
    private void isPickUpActions(Order order) {
        this.onSignatureLoadedOrder(order);
        this.onQuestionnaireLoadedOrder(order, false);
        this.pickUpLogic.checkPickUpOrderVoucherPhotoCapture(order, false);
    }

    /**
     * The accounting dialog is closed first. The drop-off signature captured here is sent as an
     * order signature with the DO kind; a null file is only logged.
     */
    @Override
    public void onSignature(Order order) {
        closeAccountingDialog();
        SignatureDialog signatureDialog = new SignatureDialog(MainActivity.this, "/Pictures/APP_Order/", AppHelper.createFileNameSignatureForOrder(order));
        signatureDialog.setUITitle(getResources().getString(R.string.signature_drop_off) + "\n" + order.getClient_detail().getFirstName()
                + " " + order.getClient_detail().getLastName());
        signatureDialog.setOnSignatureSendListener(file -> {
            if (file != null) {
                requestSignature(order, file, AppConstants.SignatureType.TYPE_ORDER.getValue());
            } else
                Log.w(TAG_MAIN_ACTIVITY, "Signature: file is null");
        });
        signatureDialog.show();
    }

    /**
     * Also reached from the signature observer when the order's complete type is SIMPLE.
     */
    @Override
    public void onComplete(Order order) {
        this.dropOffLogic.onCompleteOrder(order);
    }

    @Override
    public void onCompleteWhole(Order order) {
        completeWhole(order);
    }

    /**
     * Builds the upload payload for an order-content signature and sends it through
     * onPostCreateSignature, which queues it offline or uploads it online.
     */
    private void requestSignature(Order order, File file, String type) {
        SignatureData signatureData = this.signatureLogic.formatDataForSignature(false, file, String.valueOf(order.getId()), String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getOrder()), type);
        this.onPostCreateSignature(signatureData, AppConstants.SignatureKind.DO);
    }

    private void manualCompleteOrderLogic(Order order) {
        // Asks for the drop-off signature only at status 10 when collection at drop-off is on,
        // none is on file and the order needs a signature.
        if (order.getStatus() == 10
                && order.isCollect_signature_at_do()
                && !order.isHas_client_signature_do()
                && order.isSignature_need()) {
            this.signatureLogic.createSignature(false,
                    "/Pictures/APP_Order/",
                    String.valueOf(order.getId()),
                    String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getOrder()),
                    AppConstants.SignatureType.TYPE_ORDER.getValue(),
                    getResources().getString(R.string.signature_drop_off) + "\n" + order.getClient_detail().getFirstName()
                            + " " + order.getClient_detail().getLastName(), false,
                    AppHelper.createFileNameSignatureForOrder(order), false, AppConstants.SignatureKind.DO);
        }
    }

    /**
     * LoadCompleteAllQueryConverter turns the order into query parameters for "complete_all",
     * which are sent together with a "finish" status.
     */
    private void completeWhole(Order order) {
        LoadCompleteAllQueryConverter loadCompleteAllQueryConverter = new LoadCompleteAllQueryConverter();
        Map<String, String> query = loadCompleteAllQueryConverter.getQuery(order, "complete_all");
        updateStatusOrderViewModel.updateStatusOrder(order, "finish", query);
    }

    @Override
    public void onCreateNote(Order order, String message) {
        NoteCreateData noteCreateData = new NoteCreateData();
        noteCreateData.setContent_type(SharedPreferencesManager.getInstance().getContentTypes().getOrder());
        noteCreateData.setObject_id(order.getId());
        noteCreateData.setNote_text(message);
        this.apiRequest.setRequestCreateNote(SharedPreferencesManager.getInstance().getToken(), noteCreateData);
    }

    @Override
    public void onNoteFail(int code, String desc) {
        AppUtils.showToast(getApplicationContext(), desc, 0);
    }

    /**
     * Opens the given tab and hands the order to the map fragment. The order is marked "in_route"
     * offline or online unless it is already at status 5 or 6.
     */
    @Override
    public void onNavigateToOrder(int tab_id, Order order) {
        this.tabHost.setCurrentTab(tab_id);
        if (order.getStatus() != 5 && order.getStatus() != 6) {
            if (OfflineModeLogic.getInstance().isOfflineMode())
                this.offlineModePresenter.onNavigateToOrderToOffline(order);
            else
                this.updateStatusOrderViewModel.updateStatusOrder(order, "in_route", new HashMap<>());
        }
        NavigationZentatecMapFragment.getInstance().setOrder(order);
        this.tabHost.getTabWidget().setCurrentTab(0);
    }

    /**
     * The destination is the drop-off point for status 6 and the pick-up point otherwise. Any
     * status other than 5 or 6 also sends "in_route" first.
     */
    @Override
    public void onNavigateToGoogleOrder(Order order) {
        LatLng latLng = null;

        if (order.getStatus() == 5 || order.getStatus() == 6)
            latLng = new LatLng(order.getPickUpPoint().getLat(), order.getPickUpPoint().getLng());
        else {
            if (OfflineModeLogic.getInstance().isOfflineMode())
                this.offlineModePresenter.onNavigateToOrderToOffline(order);
            else
                this.updateStatusOrderViewModel.updateStatusOrder(order, "in_route", new HashMap<>());
            latLng = new LatLng(order.getPickUpPoint().getLat(), order.getPickUpPoint().getLng());
        }

        if (order.getStatus() == 5)
            latLng = new LatLng(order.getPickUpPoint().getLat(), order.getPickUpPoint().getLng());

        if (order.getStatus() == 6)
            latLng = new LatLng(order.getDropOffPoint().getLat(), order.getDropOffPoint().getLng());

        if (latLng != null)
            this.navigateToMap(latLng);

    }

    /**
     * Status requests from the orders list go through the offline presenter or the view models.
     * Odometer, voucher and load checks for "start" and "finish" run in both modes, while the
     * finish dialogs and the payment prompt appear only online.
     */
    @Override
    public void onUpdateStatusOrderFromOrdersFragment(Order order, OrderRequest orderRequest) {
        if (orderRequest.getStatus().equals("in_route")) {
            if (OfflineModeLogic.getInstance().isOfflineMode())
                this.offlineModePresenter.onInRouteOrderToOffline(orderRequest);
            else
                this.updateStatusOrderViewModel.updateStatusOrder(orderRequest, new HashMap<>());
        }

        if (orderRequest.getStatus().equals("start")) {
            if (OfflineModeLogic.getInstance().isOfflineMode())
                this.offlineModePresenter.onLoadedOrderToOffline(orderRequest);
            else
                this.updateStatusOrderViewModel.updateStatusOrder(orderRequest, new HashMap<>());

            this.pickUpLogic.checkPickUpOrdersForOdometer(order);
        }

        if (orderRequest.getStatus().equals("no_show")) {
            if (OfflineModeLogic.getInstance().isOfflineMode())
                this.offlineModePresenter.onNoShowOrderToOffline(orderRequest);

            else this.requestNO_SHOW(order);
        }

        if (orderRequest.getStatus().equals("finish")) {
            if (OfflineModeLogic.getInstance().isOfflineMode())
                this.offlineModePresenter.onCompleteOrderToOffline(orderRequest);
            else {
                MainActivity.this.closeBackTime();
                this.openAccountingDialog(order, AppConstants.CompleteOrderType.SIMPLE);
                this.onDropOffOrderQuestionnaire(order);
                this.paymentMethodLogic(order, AppConstants.PaymentOption.DO);
            }
            this.dropOffLogic.checkDropOffOrdersForOdometer(order);
            this.dropOffLogic.checkDropOffOrderVoucherPhotoCapture(order);
            this.isPickUpActions(order);
        }
    }

    @Override
    public void onClickOrderPayment(Order order) {
        paymentMethodLogic(order, AppConstants.PaymentOption.PU);
    }

    @Override
    public void onMultiLoadOrder(Order order) {
        this.requestLoadedLogic(order);
    }

    @Override
    public void onClickCallOut(Order order) {
        this.requestCallOut(order);
    }

    /**
     * Loads every order of a multiload at once. A fake status plus a multiload goes to the
     * multiload endpoint, anything else to a plain "start"; the pick-up odometer check follows.
     */
    @Override
    public void onLoadWholeMultiLoad(Order firstOrder) {
        LoadCompleteAllQueryConverter loadCompleteAllQueryConverter = new LoadCompleteAllQueryConverter();
        Map<String, String> query = loadCompleteAllQueryConverter.getQuery(firstOrder, "load_all");
        if (firstOrder.getFake_status() != null && firstOrder.getMultiload() != null)
            multiUpdateOrderStatusViewModel.multiUpdateOrderStatus(firstOrder, query);
        else
            updateStatusOrderViewModel.updateStatusOrder(firstOrder, "start", query);

        this.pickUpLogic.checkPickUpOrdersForOdometer(firstOrder);
    }

    @Override
    public void onCompleteWholeMultiLoad(Order order) {
        MainActivity.this.closeBackTime();
        this.openAccountingDialog(order, AppConstants.CompleteOrderType.COMPLETE_ALL);
        this.onDropOffOrderQuestionnaire(order);
        this.dropOffLogic.checkDropOffOrdersForOdometer(order);
        this.dropOffLogic.checkDropOffOrderVoucherPhotoCapture(order);
        this.isPickUpActions(order);
    }

    /**
     * Reposting the order as "new_order" sends it through onEvent(Order), so orders found locally
     * get the same card handling as ones pushed by the socket.
     */
    @Override
    public void onSearchNewOrder(Order order) {
        order.setWebSocketMessage("new_order");
        EventBus.getDefault().post(order);
    }

    @Override
    public void onKeepWaitingOrder(Order order) {
        // The server's keep-waiting time is in seconds, with one second added: 30 seconds left
        // gives a 31000 ms countdown.
        this.eventAdapter.addNewData(order, 6, order.getKeep_waiting_left() * 1000 + 1000);
    }

    @Override
    public void findOrderForPayment(Order order) {
        this.whereToPayLogic(order);
    }

    /**
     * Offline, the signature JSON is queued in Room with kind "SIGNATURE" and the cached order is
     * marked as having a pick-up signature, whatever the kind. Online it is uploaded with its
     * kind. The object ID must parse as an integer.
     */
    @Override
    public void onPostCreateSignature(SignatureData data, AppConstants.SignatureKind signatureKind) {
        if (OfflineModeLogic.getInstance().isOfflineMode()) {
            RequestRoom requestRoom = new RequestRoom();
            requestRoom.setJson(data.getJson());
            requestRoom.setKind("SIGNATURE");
            OfflineModeLogic.getInstance().insertToRoom(requestRoom);
            if (OrdersSingleton.getInstance().findOrderById(Integer.parseInt(data.getObject().getId())) != null)
                OrdersSingleton.getInstance().findOrderById(Integer.parseInt(data.getObject().getId())).setHas_client_signature_pu(true);
        } else
            this.signatureViewModel.sendSignature(data, signatureKind);

    }

    /**
     * The map opens when an offline map is marked as loaded or online map mode is on. Otherwise
     * the download dialog is offered for the company's state, or for a fixed map code and name
     * when the company has none.
     */
    private void openNavigationFragment(Bundle bundle, int id_fragment) {
        if (!this.isFinishing()) {
            boolean isMapLoaded = app.getMapPreferences().getBooleanPreference("MAP_OFFLINE_IS_LOADED");

            if (AppSettings.getInstance().isMobile_use_maps_online_mode()) isMapLoaded = true;

            if (isMapLoaded) {
                Log.w(TAG_MAIN_ACTIVITY, "NavigationZentatecMapFragment is added: " + NavigationZentatecMapFragment.getInstance().isAdded());
                // A map fragment instance that is already added is discarded so the getInstance
                // call below builds a fresh one.
                if (NavigationZentatecMapFragment.getInstance().isAdded()) {
                    NavigationZentatecMapFragment.setNavigationZentatecMapFragment(null);
                }
                NavigationZentatecMapFragment navigationMapFragment = NavigationZentatecMapFragment.getInstance();
                if (bundle != null)
                    navigationMapFragment.setArguments(bundle);
                // If commit is refused after the state was saved, the same replacement is done
                // again with commitAllowingStateLoss.
                try {
                    FragmentTransaction fragmentTransaction = getFragmentTransaction();
                    fragmentTransaction.replace(id_fragment, navigationMapFragment);
                    fragmentTransaction.commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    FragmentTransaction fragmentTransaction = getFragmentTransaction();
                    fragmentTransaction.replace(id_fragment, navigationMapFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }

                // A second later, the shift menu container is hidden and the tabs that
                // openNavigation disabled are enabled again.
                disposable = Observable.just(R.id.fragment_shift_content)
                        .delay(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> {
                            findViewById(integer).setVisibility(View.GONE);
                            tabHost.getTabWidget().setEnabled(true);
                        });
            } else {
                MapInfo mapInfo = new MapInfo();
                if (SharedPreferencesManager.getInstance().getCompany() != null &&
                        SharedPreferencesManager.getInstance().getCompany().getState_code() != null &&
                        SharedPreferencesManager.getInstance().getCompany().getState_name() != null) {
                    mapInfo.setMap_code(SharedPreferencesManager.getInstance().getCompany().getState_code());
                    mapInfo.setMap_name(SharedPreferencesManager.getInstance().getCompany().getState_name());
                } else {
                    mapInfo.setMap_code("USNY");
                    mapInfo.setMap_name("New York");
                }
                if (!this.isFinishing()) {
                    DownloadMapDialog downloadMapDialog = new DownloadMapDialog(this, mapInfo);
                    downloadMapDialog.setOnDownLoadMapDialogListener(this);
                    downloadMapDialog.show();
                }
            }
        }

    }

    @Override
    public void onMapDownLoadCancel() {

    }

    /**
     * After a download, the map area is cleared and navigation starts again, this time finding the
     * map.
     */
    @Override
    public void onMapDownLoadFinish() {
        this.removeMapContent();
        this.openNavigation();
    }

    @Override
    public void onHide() {
        AppHelper.imageIconColor(img_expand, MainActivity.this.getResources().getColor(android.R.color.holo_blue_dark));
        recycler_event.setVisibility(View.GONE);
        this.pickUpDropOffUILogic.onHideUI();
    }

    /**
     * A map fragment that reports no SDK initialization just sends navigation through the start-up
     * path again.
     */
    @Override
    public void onSKMapDoNotInitialize() {
        Log.w(TAG_MAIN_ACTIVITY, "SKMap is not Initialize!");
        this.openNavigation();
    }

    @Override
    public void onDetachNavigationZentatecMapFragment() {
        this.removeMapContent();
    }

    /**
     * addNewDataAndCheckEvent adds the pick-up card (event 3) through the adapter's own check,
     * while onShowDropOff adds event 7 with plain addNewData.
     */
    @Override
    public void onShowPickUp(Order order) {
        this.eventAdapter.addNewDataAndCheckEvent(order, 3);
        this.pickUpDropOffUILogic.showUIPU(order);
    }

    @Override
    public void onPickUpOrdersForOdometer(List<Order> orders) {
        if (!this.isFinishing()) {
            OdometerDialog odometerDialog = new OdometerDialog(MainActivity.this, orders, true);
            odometerDialog.show();
        }
    }

    @Override
    public void onPickUpOrderQuestionnaire(Order order) {
        this.openQuestionnaireDialog(order, order.isShould_answer_questionnaire_on_load(), 0, true);
    }

    /**
     * Cancelable is set after show, and the IllegalStateException from showing after the state is
     * saved is caught here, though not in the drop-off version.
     */
    @Override
    public void onPickUpOrderVoucherPhotoCapture(Order order, boolean isCancel) {
        try {
            VoucherPhotoCaptureDialog voucherPhotoCaptureDialog = new VoucherPhotoCaptureDialog(order, AppConstants.SignatureType.FILE_VOUCHER_AT_PU);
            voucherPhotoCaptureDialog.show(MainActivity.this.getSupportFragmentManager(), null);
            voucherPhotoCaptureDialog.setCancelable(isCancel);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowDropOff(Order order) {
        this.eventAdapter.addNewData(order, 7);
        this.pickUpDropOffUILogic.showUIDO(order);
    }

    @Override
    public void onShowDropOffPaymentForSingleOrder(Order order) {
        paymentMethodLogic(order, AppConstants.PaymentOption.DO);
    }

    /**
     * Both completions go offline when offline mode is on. Online, a simple completion sends
     * "finish", while a forced one uses the force-complete view model.
     */
    @Override
    public void onSimpleComplete(Order order) {
        if (OfflineModeLogic.getInstance().isOfflineMode())
            this.offlineModePresenter.onCompleteOrderToOffline(order);
        else
            this.updateStatusOrderViewModel.updateStatusOrder(order, "finish", new HashMap<>());
    }

    @Override
    public void onForceComplete(Order order) {
        if (OfflineModeLogic.getInstance().isOfflineMode())
            this.offlineModePresenter.onCompleteOrderToOffline(order);
        else
            forceCompleteOrderViewModel.forceCompleteOrder(order);
    }

    @Override
    public void onDropOffOrdersForOdometer(List<Order> orders) {
        if (!this.isFinishing()) {
            OdometerDialog odometerDialog = new OdometerDialog(MainActivity.this, orders, false);
            odometerDialog.show();
        }
    }

    @Override
    public void onDropOffOrderQuestionnaire(Order order) {
        this.openQuestionnaireDialog(order, order.isShould_answer_questionnaire_on_complete(), 1, false);
    }

    @Override
    public void onDropOffOrderVoucherPhotoCapture(Order order) {
        VoucherPhotoCaptureDialog voucherPhotoCaptureDialog = new VoucherPhotoCaptureDialog(order, AppConstants.SignatureType.FILE_VOUCHER_AT_DO);
        voucherPhotoCaptureDialog.show(MainActivity.this.getSupportFragmentManager(), null);
        voucherPhotoCaptureDialog.setCancelable(false);
    }

    @Override
    public void onTrainingVideo() {
        this.openYoutubeVideoActivity(false);
    }

    @Override
    public void onDownloadMap() {
        if (!this.isFinishing() && AppSettings.getInstance().isEnable_zentatec()) {
            OfflineMapsDialog offlineMapsDialog = new OfflineMapsDialog(MainActivity.this);
            offlineMapsDialog.setOnOfflineMapDialogListener(mapInfo -> {
                if (!MainActivity.this.isFinishing()) {
                    DownloadMapDialog downloadMapDialog = new DownloadMapDialog(MainActivity.this, mapInfo);
                    downloadMapDialog.setOnDownLoadMapDialogListener(MainActivity.this);
                    downloadMapDialog.show();
                }
            });
            offlineMapsDialog.show();
        }
    }

    @Override
    public void onTodayOrders() {
        todayOrderViewModel.getTodayOrders(SharedPreferencesManager.getInstance().getRouteId());
    }

    /**
     * The dialog can confirm the message as read or ask for a signature tied to the attention
     * message. A SecurityException while showing it is caught and printed.
     */
    @Override
    public void onShowAttentionMessage(AttentionMessage attentionMessage) {
        AttentionMessageDialog dialog = new AttentionMessageDialog(this, attentionMessage);
        dialog.setOnIAttentionMessageDialogListener(new IAttentionMessageDialog() {
            @Override
            public void onAttentionView(AttentionRead attentionRead) {
                attentionLogic.confirmAttention(attentionRead);
            }

            @Override
            public void onAttentionSign(int attention_id) {
                signatureLogic.createSignature(false,
                        "/Pictures/APP_BF_Attention/",
                        String.valueOf(attention_id),
                        String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getAttentionmessage()),
                        AppConstants.SignatureType.TYPE_ATTENTION.getValue(),
                        getString(R.string.attention_signature), false, "", false, AppConstants.SignatureKind.NONE);
            }

        });
        if (!this.isFinishing() && !this.isDestroyed()) {
            try {
                dialog.show();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrderUpdateCompleteSuccessStart(Order order) {
        this.recycler_event.setVisibility(View.VISIBLE);
        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * ordersLogic's status callbacks follow a pattern. Branches that take the order out of the
     * route clear cards 2, 11 and 9 plus the order's card. Call-out branches refresh the order's
     * card in place, and no-show branches that have no keep-waiting replace it with an event 5
     * card.
     */
    @Override
    public void onOrderUNASSIGNED(Order order) {
        eventAdapter.removeEventByEvent(2);
        eventAdapter.removeEventByEvent(11);
        eventAdapter.removeEventByEvent(9);
        eventAdapter.removeEventByOrder(order);
    }

    @Override
    public void onOrderASSIGNED(Order order) {
        eventAdapter.removeEventByEvent(2);
        eventAdapter.removeEventByEvent(11);
        eventAdapter.removeEventByEvent(9);
        eventAdapter.removeEventByOrder(order);
    }

    @Override
    public void onOrderASSIGNEDAndWithOutSegments(Order order) {
        this.eventAdapter.removeEventByOrder(order);
    }

    @Override
    public void onOrderASSIGNEDAndWithOutSegmentsAndNoSHow(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        this.eventAdapter.addNewData(order, 5);
    }

    @Override
    public void onOrderFakeIN_ROUTEAndNoCallOut(Order order) {
        eventAdapter.removeEventByEvent(2);
        eventAdapter.removeEventByEvent(11);
        eventAdapter.removeEventByEvent(9);
        eventAdapter.removeEventByOrder(order);
    }

    @Override
    public void onOrderFakeIN_ROUTEAndCallOut(Order order) {
        eventAdapter.updateEventByOrder(order);
    }

    @Override
    public void onOrderFakeIN_ROUTEAndNoShowAndNoKeepWaiting(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        this.eventAdapter.addNewData(order, 5);
    }

    /**
     * Unlike the fake IN_ROUTE variant, the order's own card is kept here; only the route cards
     * are cleared.
     */
    @Override
    public void onOrderIN_ROUTEAndNoCallOut(Order order) {
        eventAdapter.removeEventByEvent(2);
        eventAdapter.removeEventByEvent(11);
        eventAdapter.removeEventByEvent(9);
    }

    @Override
    public void onOrderIN_ROUTEAndCallOut(Order order) {
        eventAdapter.updateEventByOrder(order);
    }

    @Override
    public void onOrderIN_ROUTEAndNoShowAndNoKeepWaiting(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        this.eventAdapter.addNewData(order, 5);
    }

    /**
     * A loaded order loses its card, then runs the payment lookup and the cancelable pick-up
     * signature, questionnaire and voucher checks.
     */
    @Override
    public void onOrderLOADED(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        this.whereToPayLogic(order);
        this.onSignatureLoadedOrder(order);
        this.onQuestionnaireLoadedOrder(order, true);
        this.pickUpLogic.checkPickUpOrderVoucherPhotoCapture(order, true);
    }

    @Override
    public void onOrderCOMPELETE(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        closeAccountingDialog();
    }

    @Override
    public void onOrderNO_SHOW(Order order) {
        this.eventAdapter.removeEventByOrder(order);
    }

    @Override
    public void onOrderUpdateCompleteSuccess(Order order) {
        MainActivity.this.stopProgress();
    }

    /**
     * Replaces the multiload card (event 10) with the one just loaded.
     */
    @Override
    public void onGetMultiLoads(EventOrder eventOrder) {
        MainActivity.this.eventAdapter.removeEventByEvent(10);
        MainActivity.this.eventAdapter.addData(eventOrder);
        MainActivity.this.stopProgress();
    }

    @Override
    public void onAcceptMultiLoad() {
        MainActivity.this.eventAdapter.removeEventByEvent(10);
        EventBus.getDefault().post("update_processes");
        MainActivity.this.stopProgress();
    }

    @Override
    public void onMultiLoadShowProgress() {
        MainActivity.this.startProgress();
    }

    @Override
    public void onMultiLoadHideProgress() {
        MainActivity.this.stopProgress();
    }

    @Override
    public void onMultiLoadFail(int code, String desc) {
        MainActivity.this.stopProgress();
        AppUtils.showToast(getApplicationContext(), desc, 1);
    }

    @Override
    public void onMultiOrderUpdateStart(Order order) {
        this.recycler_event.setVisibility(View.VISIBLE);
        AppHelper.imageIconColor(MainActivity.this.img_expand, MainActivity.this.getResources().getColor(android.R.color.darker_gray));
    }

    @Override
    public void onMultiOrderASSIGNEDFakeIN_ROUTEandCallOut(Order order) {
        this.eventAdapter.updateEventByOrder(order);
    }

    @Override
    public void onMultiOrderASSIGNEDFakeIN_ROUTEandNoCallOut(Order order) {
        eventAdapter.removeEventByEvent(2);
        eventAdapter.removeEventByEvent(11);
        eventAdapter.removeEventByEvent(9);
    }

    @Override
    public void onMultiOrderASSIGNEDFakeIN_ROUTEandNoShowAndNoKeepWaiting(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        this.eventAdapter.addNewData(order, 5);
    }

    @Override
    public void onMultiOrderASSIGNEDFakeLOADED(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        this.whereToPayLogic(order);
    }

    @Override
    public void onMultiOrderUpdateCompleteSuccess(Order order) {
        MainActivity.this.stopProgress();
    }

    /**
     * Runs once the active orders are sorted. The requests start in this order: future
     * non-will-call orders, keep-waiting search, the last next point reapplied, new and unpaid
     * order searches, multiloads, run legs, then the break for the current route.
     */
    @Override
    public void onActiveOrdersImplementation(List<Order> resultList) {
        futureOrdersViewModel.getFutureOrders(
                FutureOrderRequest.newBuilder()
                        .setIs_will_call(false).build()
        );

        this.ordersLogic.searchOrdersIfKeepWaiting();
        this.nextPointLogic.setNextPoint(NextPointSingleton.getInstance().getLastNextPoint());
        this.ordersLogic.searchNewOrder();
        this.ordersLogic.searchNotPaidOrders();
        this.multiLoadLogic.getMultiLoad();
        this.runLegLogic.requestGetRunLegs(new HashMap<>());
        this.breakViewModel.getBreak(SharedPreferencesManager.getInstance().getRouteId());
    }

    /**
     * Any path that marks navigation ready switches to the shift view through the main view model.
     */
    @Override
    public void onNavigationReady() {
        mainActivityViewModel.onShowShiftContent();
    }

    /**
     * A submitted checklist is followed by a car-maintenance signature request tied to the
     * checklist ID. A NullPointerException, for example from missing content types, is caught and
     * printed.
     */
    @Override
    public void onSendSignatureForCheckList(CheckListResponse data) {
        if (!this.isFinishing()) {
            try {
                this.signatureLogic.createSignature(false,
                        "/Pictures/APP_BF_Maintenance/",
                        String.valueOf(data.getId()),
                        String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getChecklist()),
                        AppConstants.SignatureType.TYPE_CAR_MAINTENANCE.getValue(),
                        getString(R.string.check_list_signature), false, "", false, AppConstants.SignatureKind.NONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestSendSignatureFail(String error) {

    }

    @Override
    public void onSignatureSendForLogOut() {

    }

    @Override
    public void onTakeBreak() {

    }

    @Override
    public void onTaxiBottomSheetOpen() {
        availableOrdersViewModel.getAvailableOrders();
    }

    @Override
    public void onTaxiBottomSheetClose() {

    }

    @Override
    public void onTaxiAcceptOrder(Order order) {
        availableOrdersViewModel.availableOrder(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setRoute(SharedPreferencesManager.getInstance().getRouteId())
                .build());
    }

    /**
     * A run leg from the run-leg logic replaces the depot card with an event 12 card.
     */
    @Override
    public void onRungLeg(RunLeg runLeg) {
        EventOrder eventOrder = new EventOrder();
        eventOrder.setEvent(12);
        eventOrder.setRunLeg(runLeg);
        this.eventAdapter.removeEventByEvent(8);
        this.eventAdapter.addData(eventOrder);
    }

    @Override
    public void onRungLegAccepted(RunLeg runLeg) {
        this.eventAdapter.removeEventByRunLegId(runLeg);
    }

    @Override
    public void onRungLegs(List<RunLeg> runLegs) {

    }

    @Override
    public void onRungLegs(RunLegResponse runLegResponse) {
    }

    /**
     * Asks for the pick-up signature only at status 6 when collection at pick-up is on, none is on
     * file and the order needs a signature.
     */
    private void onSignatureLoadedOrder(Order order) {
        if (order.getStatus() == 6
                && order.isCollect_signature_at_pu()
                && !order.isHas_client_signature_pu()
                && order.isSignature_need()) {
            this.signatureLogic.createSignature(false,
                    "/Pictures/APP_Order/", String.valueOf(order.getId()),
                    String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getOrder()),
                    AppConstants.SignatureType.TYPE_PICK_UP_ORDER.getValue(),
                    getResources().getString(R.string.signature_pick_up) + "\n" + order.getClient_detail().getFirstName()
                            + " " + order.getClient_detail().getLastName(), false,
                    AppHelper.createFileNameSignatureForOrder(order), false, AppConstants.SignatureKind.PU);
        }
    }

    private void onQuestionnaireLoadedOrder(Order order, boolean isCancel) {
        if (order.getStatus() == 6) {
            this.openQuestionnaireDialog(order, order.isShould_answer_questionnaire_on_load(), 0, isCancel);
        }
    }

    /**
     * show_at is 0 for the load questionnaire and 1 for completion. isVisible is the order's own
     * flag, so a false flag or a finishing activity shows nothing.
     */
    private void openQuestionnaireDialog(Order order, boolean isVisible, int show_at, boolean isCancel) {
        if (isVisible && !this.isFinishing()) {
            QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(MainActivity.this, order, show_at, false, isCancel);
            questionnaireDialog.show();
        }
    }

    public void onStartBreak(BreakResponse data) {
        this.showBreakTimer(data);
    }

    /**
     * The stop data is not used; the timer is cancelled and the label restored.
     */
    public void onStopBreak(BreakResponse data) {
        this.closeBreakTimer();
    }

    private void requestLoadedLogic(Order order) {
        if (order.getFake_status() != null && order.getMultiload() != null)
            multiUpdateOrderStatusViewModel.multiUpdateOrderStatus(order, new HashMap<>());
        else
            updateStatusOrderViewModel.updateStatusOrder(order, "start", new HashMap<>());
    }

    private void requestCallOut(Order order) {
        updateStatusOrderViewModel.updateStatusOrder(order, "call_out", new HashMap<>());
    }

    /**
     * When the driver settings turn no-show reasons on, a reason dialog comes first. The chosen
     * reason ID is sent with "no_show", and a company without reasons sends plain "no_show". With
     * reasons off, or the settings missing, plain "no_show" is sent directly.
     */
    private void requestNO_SHOW(Order order) {
        if (SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings() != null && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isEnabled_for_drivers() && SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isEnabled_no_show_reasons()) {
            Map<String, String> data = new HashMap<>();
            data.put("action", "no_show");
            data.put("order_id", String.valueOf(order.getId()));
            if (!this.isFinishing()) {
                ReasonDialog reasonDialog = new ReasonDialog(MainActivity.this, order, data);
                reasonDialog.setOnReasonDialogListener(new IReasonDialog() {
                    @Override
                    public void onGetReason(Reason reason) {
                        MainActivity.this.updateStatusOrderViewModel.updateStatusOrder(OrderRequest.newBuilder()
                                .setOrder(order.getId())
                                .setReason(reason.getId())
                                .setStatus("no_show")
                                .build(), new HashMap<>());
                    }

                    @Override
                    public void onNoReasons() {
                        MainActivity.this.updateStatusOrderViewModel.updateStatusOrder(order, "no_show", new HashMap<>());
                    }
                });
                reasonDialog.show();
            }
        } else
            this.updateStatusOrderViewModel.updateStatusOrder(order, "no_show", new HashMap<>());
    }

    /**
     * Offline status changes come back from the presenter and go through the same ordersLogic
     * routing as online answers, so the cards update the same way.
     */
    @Override
    public void onInRouteOrderOfflineModeView(Order order) {
        this.ordersLogic.updateStatusOrderLogic(order);
    }

    @Override
    public void onNavigateToOrderOfflineModeView(Order order) {
        this.ordersLogic.updateStatusOrderLogic(order);
    }

    @Override
    public void onKeepWaitingOrderOfflineModeView(Order order) {
        this.eventAdapter.removeEventByOrder(order);
        // Offline keep-waiting uses a fixed 5 minutes, 1000 * 60 * 5 = 300000 ms.
        this.eventAdapter.addNewData(order, 6, 1000 * 60 * 5);
    }

    @Override
    public void onNoShowOrderOfflineModeView(Order order) {
        this.ordersLogic.updateStatusOrderLogic(order);
    }

    @Override
    public void onLoadedOrderOfflineModeView(Order order) {
        this.ordersLogic.updateStatusOrderLogic(order);
    }

    @Override
    public void onCompleteOrderOfflineModeView(Order order) {
        this.ordersLogic.updateStatusOrderLogic(order);
    }

    @Override
    public void onGetMileage(String data) {

    }

    @Override
    public void onGetActiveOrders(List<Order> orders) {

    }

    @Override
    public void getOnScheduleOrders(List<Order> orders) {

    }

    @Override
    public void onShowMileageEnding() {
        new MileageDialog(this, AppConstants.MilesKind.END).show();
    }

    @Override
    public void onNoOrders() {

    }

    @Override
    public void onCreateNote(Note data) {

    }

    @Override
    public void onResponseNotes(List<Note> noteList) {

    }

    @Override
    public void onResponseNote(Notes notes) {

    }

    @Override
    public void onResponsePersonalNotes(NotesResponse notesResponse) {

    }

    /**
     * Resets the screen after a logout from the shift: the taxi sheet is hidden, all cards are
     * removed, the tabs are enabled, the map is cleared and the current shift is requested again.
     */
    public void onLifeAfterLogout() {
        if (this.taxiUILogic != null)
            this.taxiUILogic.hidden();
        this.eventAdapter.clear();
        this.tabHost.getTabWidget().setEnabled(true);
        this.removeMapContent();
        this.currentShiftViewModel.getCurrentShift();
    }

    @Override
    public void onShowCheckListDialogBeforeLogout(int check_type, boolean isUpdate) {
        this.showCheckListDialog(check_type, isUpdate);
    }

    private void showCheckListDialog(int check_type, boolean isUpdate) {
        if (!this.isFinishing()) {
            CheckListDialog checkListDialog = new CheckListDialog(MainActivity.this, check_type, isUpdate);
            checkListDialog.setOnInspectionDialogListener(this);
            checkListDialog.show();
        }
    }

    @Override
    public void onCheckTrainingVideo() {
    }

    /**
     * A normal login clears the force flag and the stored shift ID, then reloads the profile so
     * onPreLogin runs.
     */
    @Override
    public void onLoginToShift(Shift shift) {
        SharedPreferencesManager.getInstance().setIsForce(false);
        SharedPreferencesManager.getInstance().remove("SHIFT_ID");
        profileViewModel.getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileBeforeLoginState());
    }

    /**
     * A forced login into a listed shift stores that shift's ID, while a forced login into a new
     * shift stores none; both set the force flag so routePopUpLogic skips the gated dialogs.
     */
    @Override
    public void onForceLoginToShift(Shift shift) {
        SharedPreferencesManager.getInstance().setIsForce(true);
        SharedPreferencesManager.getInstance().setShiftId(shift.getId());
        profileViewModel.getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileBeforeLoginState());
    }

    @Override
    public void onLoginToNewShift() {
        SharedPreferencesManager.getInstance().setIsForce(true);
        profileViewModel.getProfileByID(Integer.parseInt(SharedPreferencesManager.getInstance().getUserID()), new RefreshProfileBeforeLoginState());
    }

    @Override
    public void onWaitInstructionsFromServer(NextPoint nextPoint, Order order) {
    }

    @Override
    public void onStartNavigator(NextPoint nextPoint, Order order) {

    }

}
