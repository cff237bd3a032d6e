/*
 * Shows a map inside a fragment, runs in-app turn-by-turn navigation toward the next stop or the
 * held order, and reacts to events posted on the default EventBus. When the map surface is
 * created, the map is configured, the fragment registers for events, and a five-second timer
 * replays the stored next point into NextPointLogic. That logic calls back onStartNavigator,
 * onToDepot or onWaitInstructionsFromServer, which draw a callout and a radius circle and call
 * startNavigator. Later NextPoint, Order, String and ErrorResponse events clear overlays, rebuild
 * the route or reset state. A button hands the current target to Google Maps, and one instance is
 * shared through a static reference.
 */
package route.genie.navigator.UI.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKCircle;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.map.SKScreenPoint;
import com.zentatec.ngx.map.maplistener.SKMapSurfaceCreatedListener;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.positioner.SKCurrentPositionProvider;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationConfiguration;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.util.SKDistanceUnitType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.DataLogic.Interface.INextPointLogic;
import route.genie.navigator.DataLogic.NextPointLogic;
import route.genie.navigator.DataLogic.OrdersLogic;
import route.genie.navigator.Model.Error.ErrorResponse;
import route.genie.navigator.Model.Location.LocationEvent;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.MainContentState;
import route.genie.navigator.UI.CustomeView.ProgressEffect;
import route.genie.navigator.UI.Dialogs.OrderInfoDialog;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.MainActivityViewModel;

/**
 * Acts both as the map surface callback and as the listener NextPointLogic reports to. The host
 * activity is expected to implement INavigationZentatecMapFragment so that map failures and detach
 * requests reach it.
 */
public class NavigationZentatecMapFragment extends BaseFragment implements SKMapSurfaceCreatedListener, INextPointLogic {

    private final String TAG = "APP_NaviSKMapFragment";
    private INavigationZentatecMapFragment iNavigationZentatecMapFragment;
    /**
     * Shared instance returned by getInstance. onCreateView sets it to null when the map SDK is
     * not initialized or inflation fails, so the next getInstance call builds a new fragment.
     */
    private static NavigationZentatecMapFragment navigationZentatecMapFragment;
    /**
     * Created in onSurfaceCreated and cleared in onDestroyView; startProcess and the NextPoint
     * handler feed points into it, and it answers through the INextPointLogic callbacks below.
     */
    private NextPointLogic nextPointLogic;
    private SKMapViewHolder mapHolder;
    /**
     * Every Rx chain in this class stores its subscription here, so the field holds whichever one
     * was started most recently; onDestroyView disposes that one.
     */
    private Disposable disposable;
    private SKCurrentPositionProvider currentPositionProvider;
    /**
     * Non-null only between startNavigator and stopNavigator; onConfigurationChanged forwards
     * rotation to it only while it exists.
     */
    private SKToolsNavigationManager skNavigationManager;
    private LinearLayout order_content;
    private FrameLayout google_content;
    private TextView tv_orders_customers;
    private TextView tv_order_info;
    private ProgressEffect progressEffect;
    private FloatingActionButton fab_google;

    /**
     * -1 means no order is shown. getOrderInfo sets it, and onToDepot, stopNavigationSolution and
     * the ErrorResponse handler reset it; the order panel click opens a dialog only when it is not
     * -1.
     */
    private int orderId = -1;
    private SKMapSurfaceView mapView = null;
    /**
     * The map holder's callout, fetched in createPopUp; its child views are removed whenever
     * overlays are cleared.
     */
    private SKCalloutView mapPopupOrder = null;
    /**
     * Replaced by setOrdersContent on each onStartNavigator; the order panel click requires it to
     * be non-empty.
     */
    private List<Order> multiOrders = new ArrayList<>();
    /**
     * Makes the setup in onSurfaceCreated run once per view. onResume calls onSurfaceCreated
     * again, and this flag turns that call into a no-op; onViewCreated resets it so a newly
     * created view is configured.
     */
    private boolean isSKMapHolderInit = false;
    /**
     * Order handed in through setOrder. When segments are off it is the routing target, and the
     * Order event handler clears it on a matching cancel or unassign message.
     */
    private Order order;

    /**
     * No view model is kept here; onViewCreated fetches the activity's MainActivityViewModel
     * directly.
     */
    @Override
    public void initViewModel() {
    }

    /**
     * Called by the map SDK and again from onResume. The holder bound in setUIContent is
     * preferred, and the argument is the fallback when that holder has no surface yet.
     */
    @Override
    public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
        Log.w(TAG, "onSurfaceCreated");
        if (!isSKMapHolderInit) {
            if (mapHolder != null && mapHolder.getMapSurfaceView() != null) {
                mapView = mapHolder.getMapSurfaceView();
            } else {
                mapView = skMapViewHolder.getMapSurfaceView();
            }
            mapView.setMapVisible(true);
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            mapView.getMapSettings().setMapRotationEnabled(true);
            mapView.getMapSettings().setMapZoomingEnabled(true);
            mapView.getMapSettings().setMapPanningEnabled(true);
            mapView.getMapSettings().setZoomWithAnchorEnabled(true);
            mapView.getMapSettings().setInertiaRotatingEnabled(true);
            mapView.getMapSettings().setInertiaZoomingEnabled(true);
            mapView.getMapSettings().setInertiaPanningEnabled(true);
            mapView.getMapSettings().setHouseNumbersShown(true);
            mapView.getMapSettings().setCityPoisShown(true);

            mapView.getMapSettings().setCompassPosition(new SKScreenPoint(10, 80));
            mapView.getMapSettings().setCompassShown(true);

            mapView.getMapSettings().setCurrentPositionShown(true);
            // The camera starts at the last known location when one exists, otherwise at a fixed
            // fallback coordinate; zoom level 6 is used either way.
            if (!LocationSingleton.getInstance().isLocationEmpty()) {
                mapView.animateToLocation(new SKCoordinate(LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude), 6);
            } else {
                mapView.animateToLocation(new SKCoordinate(42.879572, -78.868387), 6);
            }
            mapView.setZoom(6);
            // NextPointLogic must be created and wired before the timer starts, because
            // startProcess calls setNextPoint on it when the timer fires.
            nextPointLogic = new NextPointLogic();
            nextPointLogic.onSetNextPointLogicListener(this);
            timeWaitZentatecMapLoad();
            isSKMapHolderInit = true;
        }
    }

    //get modified order point
    private LatLng getPointModifiedAddress(int order_id) {
        Order order1 = OrdersSingleton.getInstance().findOrderById(order_id);
        if (order1 != null) {
            if (order1.getModified_pick_up_address_details() != null &&
                    order1.getModified_pick_up_address_details().getAddress() != null &&
                    order1.getModified_pick_up_address_details().getAddress_point() != null &&
                    order1.getStatus() != 6) {
                return new LatLng(order1.getModified_pick_up_address_details().getAddress_point().getLat(), order1.getModified_pick_up_address_details().getAddress_point().getLng());
            } else if (order1.getModified_drop_off_address_details() != null &&
                    order1.getModified_drop_off_address_details().getAddress() != null &&
                    order1.getModified_drop_off_address_details().getAddress_point() != null &&
                    order1.getStatus() == 6) {
                return new LatLng(order1.getModified_drop_off_address_details().getAddress_point().getLat(), order1.getModified_drop_off_address_details().getAddress_point().getLng());
            }
        }
        return null;
    }

    /**
     * Not handled by this fragment.
     */
    @Override
    public void onPreToDepot(NextPoint nextPoint, long vehicleDelta) {

    }

    @Override
    public void onStartNavigator(NextPoint nextPoint, Order order) {
        if (isAdded()) {
            setOrdersContent(order);
            getOrderInfo(order);
            if (!LocationSingleton.getInstance().isLocationEmpty()) {
                LatLng latLng = null;
                // The ids arrive as strings and are parsed to ints. When both progress_orders and
                // way_orders are set, the way order's point wins because it is assigned second.
                if (nextPoint.getProgress_orders() != null) {
                    latLng = getPointModifiedAddress(Integer.parseInt(nextPoint.getProgress_orders()));
                }
                if (nextPoint.getWay_orders() != null) {
                    latLng = getPointModifiedAddress(Integer.parseInt(nextPoint.getWay_orders()));
                }
                // With no modified address, the route goes to the next point's own end point.
                if (latLng == null) {
                    latLng = new LatLng(nextPoint.getEnd_point().getLat(), nextPoint.getEnd_point().getLng());
                }
                startNavigator(
                        new LatLng(LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude),
                        latLng
                );
            }
        }
    }

    @Override
    public void onInRoute(NextPoint nextPoint, int orderId, Order order_param) {

    }

    @Override
    public void onMultiInRoute(NextPoint nextPoint, int orderId, Order order) {

    }

    /**
     * Only shows the point's kind value as a snack bar; no route is drawn or started.
     */
    @Override
    public void onWaitInstructionsFromServer(NextPoint nextPoint, Order order) {
        if (isAdded()) {
            showSnackBar(getView(), nextPoint.getKind_value());
        }
    }

    /**
     * Drives to home or depot instead of an order. Resetting orderId keeps the order dialog
     * closed, and drawCircle receives status -1, so it uses the unscaled PU_DIAMETER value as the
     * radius.
     */
    @Override
    public void onToDepot(NextPoint nextPoint) {
        if (isAdded()) {
            orderId = -1;

            LatLng latLng = new LatLng(nextPoint.getEnd_point().getLat(), nextPoint.getEnd_point().getLng());
            if (nextPoint.isVehicle_home()) {
                createPopUp(latLng, Color.argb(255, 50, 224, 16), getString(R.string.home), "", R.drawable.ic_home_black);
            } else {
                createPopUp(latLng, Color.argb(255, 50, 224, 16), getString(R.string.depot), "", R.drawable.ic_business_black);
            }
            drawCircle(latLng, -1);
            if (!LocationSingleton.getInstance().isLocationEmpty()) {
                startNavigator(
                        new LatLng(LocationSingleton.getInstance().getLastCoordinates().latitude, LocationSingleton.getInstance().getLastCoordinates().longitude),
                        new LatLng(nextPoint.getEnd_point().getLat(), nextPoint.getEnd_point().getLng())
                );
            }

            setDepoInfo(nextPoint);
        }
    }


    /**
     * Lazily creates the shared instance on first call; later calls return the same object until
     * onCreateView or setNavigationZentatecMapFragment replaces the reference.
     */
    public static NavigationZentatecMapFragment getInstance() {
        if (navigationZentatecMapFragment == null) {
            navigationZentatecMapFragment = new NavigationZentatecMapFragment();
        }
        return navigationZentatecMapFragment;
    }

    /**
     * The cast throws ClassCastException for any other fragment type; passing null clears the
     * shared instance.
     */
    public static void setNavigationZentatecMapFragment(Fragment fragment) {
        navigationZentatecMapFragment = (NavigationZentatecMapFragment) fragment;
    }

    /**
     * Returns a view only when the map SDK is initialized and inflation succeeds. Otherwise it
     * returns null, so the framework skips onViewCreated, and the host is told through
     * onSKMapDoNotInitialize.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //check SKMaps is initialize
        if (SKMaps.getInstance().isSKMapsInitialized()) {
            try {
                Log.w(TAG, "onCreateView");
                return inflater.inflate(R.layout.fragment_zentatec_map, container, false);
            } catch (Exception e) {
                e.printStackTrace();
                navigationZentatecMapFragment = null;
                // iNavigationZentatecMapFragment is set in onAttach only when the host implements
                // the interface. If the host does not, this line throws NullPointerException.
                iNavigationZentatecMapFragment.onSKMapDoNotInitialize();
            }
        } else {
            navigationZentatecMapFragment = null;
            iNavigationZentatecMapFragment.onSKMapDoNotInitialize();
        }
        return null;
    }

    /**
     * setUIContent must run first, because the click streams below subscribe to views it binds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        setUIContent(view);
        // Reset so that the surface callback for this new view runs the full map setup.
        isSKMapHolderInit = false;

        //order info dialog
        disposable = RxView.clicks(order_content).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(obj -> {
            // orderId comes from getOrderInfo and multiOrders from setOrdersContent, both filled
            // in onStartNavigator, so the dialog opens only after an order navigation has started.
            if (orderId != -1 && !multiOrders.isEmpty() && isVisible()) {
                OrderInfoDialog orderInfoDialog = new OrderInfoDialog(getActivity(), OrdersSingleton.getInstance().findOrderById(orderId), multiOrders);
                orderInfoDialog.show();
            }
        }, Throwable::printStackTrace);

        //google navigation view
        disposable = RxView.clicks(fab_google).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(obj -> {
            LatLng latLng = null;
            Order order1 = null;
            if (orderId != -1 && OrdersSingleton.getInstance().findOrderById(orderId) != null) {
                order1 = OrdersSingleton.getInstance().findOrderById(orderId);
            }
            if (order != null) {
                order1 = order;
            }
            if (order1 != null) {
                if (order1.getStatus() != 5 && order1.getStatus() != 6) {
                    latLng = new LatLng(order1.getPickUpPoint().getLat(), order1.getPickUpPoint().getLng());
                }
                if (order1.getStatus() == 5) {
                    latLng = new LatLng(order1.getPickUpPoint().getLat(), order1.getPickUpPoint().getLng());
                }
                if (order1.getStatus() == 6) {
                    latLng = new LatLng(order1.getDropOffPoint().getLat(), order1.getDropOffPoint().getLng());
                }
                if (latLng != null) {
                    // The google.navigation URI with q=lat,lng asks Maps to start guidance.
                    // Restricting the intent to the Maps package makes startActivity throw
                    // ActivityNotFoundException when that app is missing.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude);
                    try {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                        // In-app navigation is stopped only after the external app has launched,
                        // so a failed launch leaves the current route running.
                        stopNavigationSolution();
                    } catch (ActivityNotFoundException exception) {
                        AppUtils.showToast(getContext(), "Please install a Google Maps application", Toast.LENGTH_SHORT);
                    }
                }
            }
        }, Throwable::printStackTrace);

        //get active fragment content.
        MainActivityViewModel viewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        // Observing with the view lifecycle owner ends the observation when the view is destroyed.
        // A MainContentState tells the host to detach this fragment.
        viewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof MainContentState) {
                if (iNavigationZentatecMapFragment != null)
                    iNavigationZentatecMapFragment.onDetachNavigationZentatecMapFragment();
            }
        });
    }

    /**
     * Binds the views and registers this fragment for the surface callback. The position provider
     * forwards each GPS fix to the SDK positioner; updates are requested only when both fine and
     * coarse location are granted. Without them the map still gets positions from LocationEvent.
     */
    @Override
    public void setUIContent(View view) {
        mapHolder = view.findViewById(R.id.zentatec_map);
        mapHolder.setScaleViewEnabled(true);
        mapHolder.setMapSurfaceCreatedListener(this);
        try {
            // If construction throws NullPointerException, the provider stays null and the
            // listener setup below is skipped.
            currentPositionProvider = new SKCurrentPositionProvider(getContext());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (currentPositionProvider != null) {
            currentPositionProvider.setCurrentPositionListener(skPosition -> SKPositionerManager.getInstance().reportNewGPSPosition(skPosition));
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                currentPositionProvider.requestLocationUpdates(true, true, false);
            }
        }

        order_content = view.findViewById(R.id.order_content);
        // Both panels start hidden: getOrderInfo and setDepoInfo show the order panel, and
        // setNavigateToGoogle shows the Google panel.
        order_content.setVisibility(View.GONE);
        tv_orders_customers = view.findViewById(R.id.tv_orders_customers);
        tv_order_info = view.findViewById(R.id.tv_order_info);
        progressEffect = new ProgressEffect(getContext());

        google_content = view.findViewById(R.id.google_content);
        fab_google = view.findViewById(R.id.fab_google);
        google_content.setVisibility(View.GONE);
    }

    /**
     * Called from each startNavigator, so the Google button follows the current app setting every
     * time a route starts.
     */
    private void setNavigateToGoogle() {
        if (AppSettings.getInstance().isMobile_can_use_google_maps()) {
            google_content.setVisibility(View.VISIBLE);
        } else {
            google_content.setVisibility(View.GONE);
        }
    }

    /**
     * Rotation reaches the navigation UI only while a route is active; a NullPointerException from
     * the SDK is logged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (skNavigationManager != null) {
            try {
                skNavigationManager.notifyOrientationChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w(TAG, "onStart");
    }

    /**
     * Resumes the map holder. If the surface already exists, onSurfaceCreated is called again, and
     * the init flag makes that a no-op after the first setup.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");
        if (mapHolder != null) {
            mapHolder.onResume();
            if (mapHolder.getMapSurfaceView() != null) {
                onSurfaceCreated(mapHolder);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w(TAG, "onPause");
        if (mapHolder != null) {
            mapHolder.onPause();
        }
    }

    /**
     * Unregisters from EventBus first so that no handler runs against views being released. Then
     * the logic is cleared, the last subscription disposed, navigation and location updates
     * stopped, and overlays cleared. Exceptions in teardown are logged so that super.onDestroyView
     * still runs.
     */
    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (nextPointLogic != null) {
            nextPointLogic.clear();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        try {
            stopNavigator();
            if (currentPositionProvider != null) {
                currentPositionProvider.stopLocationUpdates();
            }
            if (mapView != null) {
                mapView.clearAllOverlays();
            }
            if (mapPopupOrder != null) {
                mapPopupOrder.removeAllViews();
            }
            // Other methods test these for null to tell that the view is gone.
            mapHolder = null;
            mapView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        super.onDestroyView();
    }

    /**
     * No state is saved. After recreation, the route is rebuilt from NextPointSingleton when the
     * surface timer fires.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    /**
     * If the host does not implement the interface, the cast fails and is logged, and the listener
     * field keeps its previous value, which is null on first attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            iNavigationZentatecMapFragment = (INavigationZentatecMapFragment) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "onDestroy");
    }

    /*
     * EventBus Start*/
    @Subscribe
    public void onEvent(final Order order1) {
        disposable = Observable.just(order1).filter(order2 -> order != null).filter(order2 -> {
            if (SharedPreferencesManager.getInstance().getWithSegments() &&
                    order2.getWebSocketMessage().equals("cancel_order") &&
                    order2.getId() == order.getId()) {
                return true;
            } else if (SharedPreferencesManager.getInstance().getWithSegments() &&
                    order2.getWebSocketMessage().equals("unassign_order")
                    && order2.getId() == order.getId()) {
                return true;
            } else {
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(order2 -> {
            order = null;
            google_content.setVisibility(View.GONE);
        }, Throwable::printStackTrace);
    }

    /**
     * update_processes tears the route down and, when segments are off, rebuilds it for the held
     * order; any other string only stops the progress indicator. Nothing happens while there is no
     * map view.
     */
    @Subscribe
    public void onEvent(final String data) {
        Log.w(TAG, data);
        disposable = Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            if (mapView != null) {
                switch (s) {
                    case "update_processes":
                        stopOrStarNavigationSolution();
                        break;
                    default:
                        progressEffect.stopProgress();
                        break;
                }
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Runs on the posting thread. It feeds the fix to the SDK positioner and, when segments are
     * off, passes it to OrdersLogic with the held order, which may be null.
     */
    @Subscribe
    public void onEvent(LocationEvent locationEvent) {
        if (mapView != null) {
            Log.w("APP_Map_Location", locationEvent.getLocation().getLatitude() + " " + locationEvent.getLocation().getLongitude());
            SKPositionerManager.getInstance().reportNewGPSPosition(new SKPosition(locationEvent.getLocation().getLatitude(), locationEvent.getLocation().getLongitude()));
            if (!SharedPreferencesManager.getInstance().getWithSegments()) {
                OrdersLogic.orderLogicForIndependent(locationEvent.getLocation(), order);
            }
        }
    }

    /**
     * On the main thread, clears the overlays and callout and stops the current route before
     * handing the point to NextPointLogic, which then calls one of the listener methods above.
     * Without a last coordinate or logic instance, only navigation is stopped.
     */
    @Subscribe
    public void onEvent(final NextPoint data) {
        disposable = Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(point -> {
            if (mapView != null && isAdded()) {
                progressEffect.stopProgress();
                if (LocationSingleton.getInstance().getLastCoordinates() != null && nextPointLogic != null) {
                    mapView.clearAllOverlays();
                    if (mapPopupOrder != null) {
                        mapPopupOrder.removeAllViews();
                    }
                    stopNavigator();
                    nextPointLogic.setNextPoint(point);
                } else {
                    stopNavigator();
                }
            }
        }, Throwable::printStackTrace);
    }

    /**
     * Runs on the posting thread. The stored next point is replaced with a fresh empty NextPoint,
     * and orderId is reset so that the order dialog stays closed.
     */
    @Subscribe
    public void onEvent(ErrorResponse errorResponse) {
        progressEffect.stopProgress();
        showSnackBar(getView(), errorResponse.getErrorMessage());
        NextPointSingleton.getInstance().setLastNextPoint(new NextPoint());
        orderId = -1;
    }
    /*
     *EventBus End*/

    private void startNavigator(LatLng startPoint, LatLng endPoint) {
        if (isAdded()) {
            setNavigateToGoogle();
            skNavigationManager = new SKToolsNavigationManager(getActivity(), R.id.map_content_navigator);
            SKToolsNavigationConfiguration navigationConfiguration = new SKToolsNavigationConfiguration();
            navigationConfiguration.setStartCoordinate(new SKCoordinate(startPoint.latitude, startPoint.longitude));
            navigationConfiguration.setDestinationCoordinate(new SKCoordinate(endPoint.latitude, endPoint.longitude));
            navigationConfiguration.setAutomaticDayNight(false);
            // Kilometres are used only when a profile exists and its use_km setting is true; a
            // null profile gives miles and feet.
            if (SharedPreferencesManager.getInstance().getUserProfile() != null && SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_km()) {
                navigationConfiguration.setDistanceUnitType(SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS);
            } else {
                navigationConfiguration.setDistanceUnitType(SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
            }
            navigationConfiguration.setNavigationType(SKNavigationSettings.SKNavigationType.REAL);
            navigationConfiguration.setRouteType(SKRouteSettings.SKRouteMode.EFFICIENT);
            navigationConfiguration.setContinueFreeDriveAfterNavigationEnd(false);
            try {
                skNavigationManager.setNavigationListener(skToolsNavigationListener);
                skNavigationManager.launchRouteCalculation(navigationConfiguration, mapHolder);
                skNavigationManager.startNavigation(navigationConfiguration, mapHolder);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the Google panel even when no route is active. The manager is nulled after stopping,
     * so repeated calls skip the SDK.
     */
    private void stopNavigator() {
        google_content.setVisibility(View.GONE);
        if (skNavigationManager != null) {
            try {
                skNavigationManager.removeRouteCalculationScreen();
            } catch (Exception e) {
                e.printStackTrace();
            }
            skNavigationManager.stopNavigation();
            skNavigationManager = null;
        }
    }

    /**
     * Resets every piece of route UI: orderId, progress, the navigation manager, overlays, the
     * order panel and the callout. Google handoff and update_processes use it.
     */
    private void stopNavigationSolution() {
        if (isAdded()) {
            orderId = -1;
            progressEffect.stopProgress();
            stopNavigator();
            mapView.clearAllOverlays();
            order_content.setVisibility(View.GONE);
            if (mapPopupOrder != null) {
                mapPopupOrder.removeAllViews();
            }
        }
    }

    /**
     * After the reset, and only when segments are off, the held order is looked up again in
     * OrdersSingleton. A missing order or status 8, 9 or 10 drops it; otherwise the fresh copy
     * replaces the field and the route is rebuilt. Example: a held order now at status 6 is
     * refreshed and routed to its drop-off point.
     */
    private void stopOrStarNavigationSolution() {
        stopNavigationSolution();
        if (!SharedPreferencesManager.getInstance().getWithSegments()) {
            if (order != null) {
                Order checkOrder = OrdersSingleton.getInstance().findOrder(order);
                if (checkOrder == null || checkOrder.getStatus() == 10 || checkOrder.getStatus() == 9 || checkOrder.getStatus() == 8) {
                    order = null;
                    google_content.setVisibility(View.GONE);
                } else {
                    order = checkOrder;
                    createRouteToPUorDO();
                }
            } else {
                google_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs a stored next point and an order whose status is not 8. Status 5 produces a PU callout
     * and text and status 6 a DO callout and text, each preferring the modified address. Other
     * statuses get empty text and a circle at the next point's end point. A NullPointerException
     * midway is logged and can leave the UI partly updated.
     */
    private void getOrderInfo(Order order_param) {
        try {
            if (NextPointSingleton.getInstance().getLastNextPoint() != null && order_param != null && order_param.getStatus() != 8) {
                StringBuilder order_info_text = new StringBuilder();
                // The circle centre starts at the next point's end point and moves to the modified
                // address only when one exists.
                LatLng latLng = new LatLng(NextPointSingleton.getInstance().getLastNextPoint().getEnd_point().getLat(), NextPointSingleton.getInstance().getLastNextPoint().getEnd_point().getLng());
                if (order_param.getStatus() == 5) {
                    LatLng popUpLatLng;
                    if (order_param.getModified_pick_up_address_details() != null &&
                            order_param.getModified_pick_up_address_details().getAddress() != null &&
                            order_param.getModified_pick_up_address_details().getAddress_point() != null) {
                        popUpLatLng = new LatLng(order_param.getModified_pick_up_address_details().getAddress_point().getLat(), order_param.getModified_pick_up_address_details().getAddress_point().getLng());
                    } else {
                        popUpLatLng = new LatLng(order_param.getPick_up_point().getLat(), order_param.getPick_up_point().getLng());
                    }
                    createPopUp(popUpLatLng, Color.argb(255, 50, 224, 16), "PU", order_param.getClient_detail().getFirstName() + " " + order_param.getClient_detail().getLastName(), R.drawable.ic_face_black);
                    order_info_text.append("PU: ");
                    order_info_text.append("<b>");
                    if (order_param.getModified_pick_up_address_details() != null &&
                            order_param.getModified_pick_up_address_details().getAddress() != null &&
                            order_param.getModified_pick_up_address_details().getAddress_point() != null) {
                        latLng = new LatLng(order_param.getModified_pick_up_address_details().getAddress_point().getLat(), order_param.getModified_pick_up_address_details().getAddress_point().getLng());
                        order_info_text.append(AppHelper.getAddress(order_param.getModified_pick_up_address_details().getAddress()));
                    } else {
                        order_info_text.append(AppHelper.getAddress(order_param.getPick_up_address()));
                    }
                    order_info_text.append("</b>");
                    order_info_text.append("   Time: ");
                    // Appointment orders show the perfect pick-up time; others show the initial
                    // time.
                    String time = order_param.isUse_appointment() ? AppHelper.get12hTime(order_param.getPerfect_pu_time()) : AppHelper.get12hTime(order_param.getInitial_time());
                    order_info_text.append("<b>");
                    order_info_text.append(time);
                    order_info_text.append("</b>");
                }
                if (order_param.getStatus() == 6) {
                    LatLng popUpLatLng;
                    if (order_param.getModified_drop_off_address_details() != null &&
                            order_param.getModified_drop_off_address_details().getAddress() != null &&
                            order_param.getModified_drop_off_address_details().getAddress_point() != null) {
                        popUpLatLng = new LatLng(order_param.getModified_drop_off_address_details().getAddress_point().getLat(), order_param.getModified_drop_off_address_details().getAddress_point().getLng());
                    } else {
                        popUpLatLng = new LatLng(order_param.getDrop_off_point().getLat(), order_param.getDrop_off_point().getLng());
                    }
                    createPopUp(popUpLatLng, Color.argb(255, 224, 16, 33), "DO", order_param.getClient_detail().getFirstName() + " " + order_param.getClient_detail().getLastName(), R.drawable.ic_face_black);
                    order_info_text.append("DO: ");
                    order_info_text.append("<b>");
                    if (order_param.getModified_drop_off_address_details() != null &&
                            order_param.getModified_drop_off_address_details().getAddress() != null &&
                            order_param.getModified_drop_off_address_details().getAddress_point() != null) {
                        latLng = new LatLng(order_param.getModified_drop_off_address_details().getAddress_point().getLat(), order_param.getModified_drop_off_address_details().getAddress_point().getLng());
                        order_info_text.append(AppHelper.getAddress(order_param.getModified_drop_off_address_details().getAddress()));
                    } else {
                        order_info_text.append(AppHelper.getAddress(order_param.getDrop_off_address()));
                    }
                    order_info_text.append("</b>");
                    order_info_text.append("   Time: ");
                    order_info_text.append("<b>");
                    // The drop-off time comes from the stored next point's end time, not from the
                    // order.
                    String end_time = "";
                    if (NextPointSingleton.getInstance().getLastNextPoint() != null) {
                        end_time = AppHelper.get12hTime(NextPointSingleton.getInstance().getLastNextPoint().getEnd_time());
                    }
                    order_info_text.append(end_time);
                    order_info_text.append("</b>");
                }
                drawCircle(latLng, order_param.getStatus());
                tv_order_info.setText(AppHelper.getHtmlText(order_info_text.toString()));
                // Setting orderId here is what enables the order-info dialog.
                orderId = order_param.getId();
                order_content.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Radius: status 5 uses PU_DIAMETER times 1000, status 6 uses DO_DIAMETER times 1000, and any
     * other status uses PU_DIAMETER unscaled. Example: with PU_DIAMETER 0.2, status 5 gives 200
     * and status -1 gives 0.2. Every circle gets identifier 11 and is drawn with 180 points.
     */
    private void drawCircle(LatLng latLng, int order_status) {
        try {
            float[] transperentColor = AppHelper.getFloatArrayFromARGB(getResources().getColor(R.color.transparent_blue));
            SKCircle circle = new SKCircle();
            circle.setMaskedObjectScale(1.5f);
            circle.setColor(transperentColor);
            circle.setCircleCenter(new SKCoordinate(latLng.latitude, latLng.longitude));
            float radiusDraw = (float) AppSettings.getInstance().getPU_DIAMETER();
            if (order_status == 5) {
                radiusDraw = (float) (AppSettings.getInstance().getPU_DIAMETER() * 1000);
            }
            if (order_status == 6) {
                radiusDraw = (float) (AppSettings.getInstance().getDO_DIAMETER() * 1000);
            }
            circle.setRadius(radiusDraw);
            circle.setOutlineColor(transperentColor);
            circle.setOutlineSize(0);
            circle.setNumberOfPoints(180);
            circle.setIdentifier(11);
            mapView.addCircle(circle);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //zentatec pop up.
    private void createPopUp(LatLng latLng, int color, String left, String right, Integer ic_image) {
        try {
            mapPopupOrder = mapHolder.getCalloutView();
            mapPopupOrder.setTitle(left).setDescription(right).setVisibility(View.VISIBLE);
            mapPopupOrder.setViewColor(color);
            mapPopupOrder.setVerticalOffset(30f);
            mapPopupOrder.setLeftImage(getResources().getDrawable(R.drawable.ic_address_black));
            mapPopupOrder.setRightImage(getResources().getDrawable(ic_image));
            mapPopupOrder.showAtLocation(new SKCoordinate(latLng.latitude, latLng.longitude), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * just emits one value, so after the 5-second delay startProcess runs on the main thread and
     * the completion block follows. Disposing the subscription before then cancels both.
     */
    private void timeWaitZentatecMapLoad() {
        // The next point is read by startProcess when the timer fires. On completion the
        // connectivity mode is set from the online-maps setting, with 1 for online and 2
        // otherwise.
        disposable = Observable.just(0L)
                .observeOn(Schedulers.computation())
                .delay(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nextPoint -> {
                    startProcess();
                }, Throwable::printStackTrace, () -> {
                    // on complete
                    if (SKMaps.getInstance().isSKMapsInitialized()) {
                        if (AppSettings.getInstance().isMobile_use_maps_online_mode()) {
                            SKMaps.getInstance().setConnectivityMode((byte) 1);
                        } else {
                            SKMaps.getInstance().setConnectivityMode((byte) 2);
                        }
                    }
                });
    }

    /**
     * Only stores the order. It becomes a route when startProcess or stopOrStarNavigationSolution
     * runs with segments off.
     */
    public void setOrder(Order order1) {
        this.order = order1;
    }

    /**
     * Replays the stored next point when it has a kind value. When segments are off, it also
     * routes to the held order, so both paths can run in one call.
     */
    private void startProcess() {
        if (isAdded()) {
            if (NextPointSingleton.getInstance().getLastNextPoint() != null && NextPointSingleton.getInstance().getLastNextPoint().getKind_value() != null) {
                progressEffect.stopProgress();
                nextPointLogic.setNextPoint(NextPointSingleton.getInstance().getLastNextPoint());
            }
            if (!SharedPreferencesManager.getInstance().getWithSegments()) {
                createRouteToPUorDO();
            }
        }
    }

    /**
     * Status 6 routes to the drop-off point and any other status to the pick-up point. The circle
     * is drawn even without a location, but the route starts only when one exists. The lambda
     * reads the order field again when the main-thread task runs.
     */
    private void createRouteToPUorDO() {
        if (order != null) {
            disposable = Observable.just(order).observeOn(AndroidSchedulers.mainThread()).subscribe(order1 -> {
                LatLng latLng = null;
                if (order.getStatus() == 6) {
                    latLng = new LatLng(order.getDropOffPoint().getLat(), order.getDropOffPoint().getLng());
                } else {
                    latLng = new LatLng(order.getPickUpPoint().getLat(), order.getPickUpPoint().getLng());
                }
                drawCircle(latLng, order.getStatus());
                if (!LocationSingleton.getInstance().isLocationEmpty()) {
                    startNavigator(LocationSingleton.getInstance().getLastCoordinates(), latLng);
                }
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Header and body text come from vehicle_home, and the order panel is shown either way.
     */
    private void setDepoInfo(NextPoint nextPoint) {
        if (nextPoint.isVehicle_home()) {
            tv_orders_customers.setText(getResources().getText(R.string.ride_to_home));
            tv_order_info.setText(getResources().getText(R.string.you_have_to_go_to_the_home));
        } else {
            tv_orders_customers.setText(getResources().getText(R.string.ride_to_depot));
            tv_order_info.setText(getResources().getText(R.string.you_have_to_go_to_the_depot));
        }
        order_content.setVisibility(View.VISIBLE);
    }


    /**
     * Every callback only stops the progress indicator, and two of them also request finalization.
     * Exceptions are logged so that they do not propagate back into the SDK.
     */
    private 
    final SKToolsNavigationListener skToolsNavigationListener = new SKToolsNavigationListener() {

        @Override
        public void onNavigationStarted() {
            try {
                progressEffect.stopProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNavigationEnded() {
            try {
                progressEffect.stopProgress();
                System.runFinalization();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRouteCalculationStarted() {
            try {
                progressEffect.stopProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRouteCalculationCompleted() {
            try {
                progressEffect.stopProgress();
                System.runFinalization();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRouteCalculationCanceled() {
            try {
                Log.w("APP_NaviSKMapFragment", "RouteCanceled");
                progressEffect.stopProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //set multi orders info
    private void setOrdersContent(Order order) {
        multiOrders = OrdersLogic.getOrdersOneAddress(order);
        if (!multiOrders.isEmpty()) {
            tv_orders_customers.setText(String.valueOf(multiOrders.size()));
            tv_orders_customers.append(" ");
            if (multiOrders.size() > 1) {
                tv_orders_customers.append(getResources().getString(R.string.customers));
            } else {
                tv_orders_customers.append(getResources().getString(R.string.customer_text));
            }
        } else {
            tv_orders_customers.setText("1 ");
            tv_orders_customers.append(getResources().getString(R.string.customer_text));
        }
    }

    /**
     * onSKMapDoNotInitialize is called from onCreateView when the map cannot be shown, and
     * onDetachNavigationZentatecMapFragment when the activity view model posts MainContentState.
     */
    public interface INavigationZentatecMapFragment {
        void onDetachNavigationZentatecMapFragment();

        void onSKMapDoNotInitialize();
    }
}
