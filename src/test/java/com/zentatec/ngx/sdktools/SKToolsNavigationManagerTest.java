/*
 * Drives SKToolsNavigationManager inside a Robolectric activity whose content view is a single
 * FrameLayout with CONTAINER_ID, and checks the order of the callbacks it produces. setUp starts
 * MapStandIn, initializes SKMaps, runs the main looper's pending tasks and resumes an
 * SKMapViewHolder, so each test's log is expected to open with "surface created".
 * RecordingNavigationListener and the surface listener both append to one shared events list, so
 * each assertion compares a single ordered log of map and navigation callbacks. GPS positions are
 * pushed through SKPositionerManager to move a running navigation forward, and tearDown destroys
 * SKMaps after every test.
 */
package com.zentatec.ngx.sdktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.SKMapsInitSettings;
import com.zentatec.ngx.SKMapsInitializationListener;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationConfiguration;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationManager;
import com.zentatec.ngx.util.SKDistanceUnitType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.backend.MapStandIn;

@RunWith(RobolectricTestRunner.class)
public class SKToolsNavigationManagerTest {

    /**
     * Id of the FrameLayout set as the activity's content view; each manager is built with it, and
     * the tests find the container by it to read the views the manager puts there.
     */
    private static final int CONTAINER_ID = 0x7f0a0001;

    /**
     * Ordered log shared by the surface listener and RecordingNavigationListener. Assertions
     * compare it with the whole expected sequence, so an extra, missing or reordered callback
     * fails the test.
     */
    private final List<String> events = new ArrayList<>();

    private Activity activity;

    private SKMapViewHolder mapHolder;

    @Before
    public void setUp() throws Exception {
        MapStandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
        SKMapsInitSettings settings = new SKMapsInitSettings();
        settings.setMapResourcesPath(activity.getFilesDir() + "/SKMaps/");
        SKMaps.getInstance().initializeSKMaps(activity.getApplication(), new SKMapsInitializationListener() {
            @Override
            public void onLibraryInitialized(boolean isMapBeingDownloaded) {
            }

            @Override
            public void onLibraryAlreadyInitialized() {
            }
        }, settings);
        // Runs any tasks the SKMaps initialization posted to the main looper, so they have
        // finished before the map view holder is built.
        shadowOf(Looper.getMainLooper()).idle();
        mapHolder = new SKMapViewHolder(activity);
        mapHolder.setMapSurfaceCreatedListener(holder -> events.add("surface created"));
        // Resuming the holder is expected to fire the surface-created listener, which is why
        // "surface created" heads the logs checked below.
        mapHolder.onResume();
    }

    @After
    public void tearDown() {
        // Pairs with the initializeSKMaps call in setUp, so each test runs against its own
        // initialization.
        SKMaps.getInstance().destroySKMaps();
    }

    /**
     * As NavigationZentatecMapFragment starts it: a route to the coordinate is calculated and
     * navigation starts; it ends when the position reaches the destination, and a new one ends
     * when stopped.
     */
    @Test
    public void routeIsCalculatedAndNavigationStartsAndEnds() {
        assertNotNull(mapHolder.getMapSurfaceView());
        SKToolsNavigationManager manager = new SKToolsNavigationManager(activity, CONTAINER_ID);
        manager.setNavigationListener(new RecordingNavigationListener());
        SKToolsNavigationConfiguration configuration = configuration(new SKCoordinate(42.88, -78.87), new SKCoordinate(42.90, -78.87));
        // The calculation is launched and navigation then started with the same configuration; the
        // expected log still shows one calculation started and completed, followed by navigation
        // started.
        manager.launchRouteCalculation(configuration, mapHolder);
        manager.startNavigation(configuration, mapHolder);

        FrameLayout container = activity.findViewById(CONTAINER_ID);
        // The first child the manager places in the container is expected to show the route length
        // in miles, the unit set by configuration().
        assertEquals("1.4 mi", ((TextView) container.getChildAt(0)).getText().toString());
        // The first position lies midway and must not end navigation; the second is within 0.0001
        // degrees of the destination and is expected to produce navigation ended.
        SKPositionerManager.getInstance().reportNewGPSPosition(new SKPosition(42.89, -78.87));
        SKPositionerManager.getInstance().reportNewGPSPosition(new SKPosition(42.9001, -78.8701));
        assertEquals(List.of("surface created", "calculation started", "calculation completed", "navigation started",
                "navigation ended"), events);

        // Removing the calculation screen empties the container, so the second manager starts with
        // no child views.
        manager.removeRouteCalculationScreen();
        assertEquals(0, container.getChildCount());
        // After clearing, the second run's expected log has no "surface created", because the
        // holder is not resumed again.
        events.clear();
        SKToolsNavigationManager next = new SKToolsNavigationManager(activity, CONTAINER_ID);
        next.setNavigationListener(new RecordingNavigationListener());
        SKToolsNavigationConfiguration back = configuration(new SKCoordinate(42.90, -78.87), new SKCoordinate(42.88, -78.87));
        next.launchRouteCalculation(back, mapHolder);
        next.startNavigation(back, mapHolder);
        // stopNavigation is called twice and the log must hold a single navigation ended, so the
        // second call reports nothing; the position then sent sits at this route's destination and
        // must add no event either.
        next.stopNavigation();
        next.stopNavigation();
        SKPositionerManager.getInstance().reportNewGPSPosition(new SKPosition(42.88, -78.87));
        assertEquals(List.of("calculation started", "calculation completed", "navigation started", "navigation ended"), events);
    }

    @Test
    public void routeWithoutDestinationIsCanceled() {
        SKToolsNavigationManager manager = new SKToolsNavigationManager(activity, CONTAINER_ID);
        manager.setNavigationListener(new RecordingNavigationListener());
        SKToolsNavigationConfiguration configuration = configuration(new SKCoordinate(42.88, -78.87), null);
        manager.launchRouteCalculation(configuration, mapHolder);
        manager.startNavigation(configuration, mapHolder);
        assertEquals(List.of("surface created", "calculation started", "calculation canceled", "calculation started",
                "calculation canceled"), events);
        assertNull(((FrameLayout) activity.findViewById(CONTAINER_ID)).getChildAt(0));
    }

    @Test
    public void routeWithoutDestinationEndsTheRunningNavigation() {
        SKToolsNavigationManager manager = new SKToolsNavigationManager(activity, CONTAINER_ID);
        manager.setNavigationListener(new RecordingNavigationListener());
        manager.startNavigation(configuration(new SKCoordinate(42.88, -78.87), new SKCoordinate(42.90, -78.87)), mapHolder);
        manager.startNavigation(configuration(new SKCoordinate(42.88, -78.87), null), mapHolder);
        SKPositionerManager.getInstance().reportNewGPSPosition(new SKPosition(42.89, -78.87));
        assertEquals(List.of("surface created", "calculation started", "calculation completed", "navigation started",
                "calculation started", "calculation canceled", "navigation ended"), events);
    }

    /**
     * Builds the configuration every test uses: only start and destination vary, with miles/feet
     * units, REAL navigation, EFFICIENT routes, automatic day/night off and no free drive after
     * the end. A null destination is passed through as is.
     */
    private static SKToolsNavigationConfiguration configuration(SKCoordinate start, SKCoordinate destination) {
        SKToolsNavigationConfiguration configuration = new SKToolsNavigationConfiguration();
        configuration.setStartCoordinate(start);
        configuration.setDestinationCoordinate(destination);
        configuration.setAutomaticDayNight(false);
        configuration.setDistanceUnitType(SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET);
        configuration.setNavigationType(SKNavigationSettings.SKNavigationType.REAL);
        configuration.setRouteType(SKRouteSettings.SKRouteMode.EFFICIENT);
        configuration.setContinueFreeDriveAfterNavigationEnd(false);
        return configuration;
    }

    /**
     * Appends one fixed string per navigation callback to the outer events list, so the order of
     * calls can be asserted as a list of strings.
     */
    private class RecordingNavigationListener implements SKToolsNavigationListener {
        @Override
        public void onNavigationStarted() {
            events.add("navigation started");
        }

        @Override
        public void onNavigationEnded() {
            events.add("navigation ended");
        }

        @Override
        public void onRouteCalculationStarted() {
            events.add("calculation started");
        }

        @Override
        public void onRouteCalculationCompleted() {
            events.add("calculation completed");
        }

        @Override
        public void onRouteCalculationCanceled() {
            events.add("calculation canceled");
        }
    }
}
