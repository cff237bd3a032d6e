/*
 * Runs driver1's shift against a local backend and a rate-limited map server, then drives the
 * offline map dialogs. These are the download offered when the map tab opens, the catalogue
 * reached from the drawer button or the menu, and the state label each dialog shows. Every test
 * gets its own backend, login and started shift in setup. Teardown unregisters the refusal
 * listener, closes the web socket, and destroys the activity, service and backend. The helpers
 * wait for dialogs and labels rather than reading them at once, because downloads progress while
 * the test runs.
 */
package route.genie.navigator.UI.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentatec.ngx.SKMaps;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import route.genie.navigator.R;
import route.genie.navigator.Service.DriverService;
import route.genie.navigator.UI.Dialogs.DownloadMapDialog;
import route.genie.navigator.UI.Dialogs.MenuDialog;
import route.genie.navigator.UI.Dialogs.OfflineMapsDialog;
import route.genie.navigator.UI.Fragments.NavigationZentatecMapFragment;
import route.genie.navigator.WebSocket.WebSocketDriverManagerImpl;
import route.genie.navigator.backend.Backend;
import route.genie.navigator.backend.MapStandIn;

/**
 * Job C6: with no map package on the device, the map tab that opens as driver1's shift starts
 * offers the company's state; its package (from the map stand-in, served at 32 KB/s) is
 * downloaded, paused, resumed and installed, after which the map opens; the drawer's catalogue
 * then removes it; a running download is cancelled; away from the map screen a download from the
 * menu's catalogue is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapsTest {

    private Backend backend;
    private ActivityController<MainActivity> main;
    private ServiceController<DriverService> service;
    /**
     * Listener from the shift test that gathers socket refusals; it is registered on the default
     * event bus before login so the shift start can check them.
     */
    private final VehicleAndShiftTest.SocketRefusals refusals = new VehicleAndShiftTest.SocketRefusals();

    @Before
    public void startTheShift() throws Exception {
        MapStandIn.start();
        // At 32 KB/s the package downloads slowly enough for the test to see DOWNLOADING and pause
        // it before it finishes.
        MapStandIn.limitRate(32 * 1024);
        backend = new Backend().start();
        System.setProperty("crm.url", backend.crmUrl());
        Screens.freshInstall();
        // Registered before logging in and starting the shift, and unregistered first in teardown,
        // so it does not outlive this test.
        EventBus.getDefault().register(refusals);
        Intent home = LoginActivityTest.logIn(Screens.lookUpCompany("DEMO1"), "driver1", "drive-1", MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        service = OrdersTest.startShift(main.get(), refusals);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(refusals);
        WebSocketDriverManagerImpl.getInstance().closeWebSocket();
        main.pause().stop().destroy();
        service.destroy();
        backend.stop();
    }

    @Test
    public void offeredMapIsDownloadedPausedResumedInstalledAndRemoved() {
        // There is no other dialog to skip, so the first showing download dialog is the one
        // offered when the shift opened the map tab.
        DownloadMapDialog offered = dialog(DownloadMapDialog.class, null);
        state(offered, "NOT QUEUED");
        assertEquals("New York", ((TextView) offered.findViewById(R.id.tv_package_name)).getText().toString());
        // Start, pause, then start again; each click first waits out the dialog's click guard.
        click(offered, R.id.btn_start);
        state(offered, "DOWNLOADING");
        click(offered, R.id.btn_pause);
        state(offered, "PAUSED");
        click(offered, R.id.btn_start);
        // The dialog closes itself once the package is installed, which is also when the install
        // toast appears.
        Screens.waitUntil("the installed map", () -> !offered.isShowing());
        assertEquals("New York was installed", ShadowToast.getTextOfLatestToast());
        Screens.waitUntil("the map", () -> main.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof NavigationZentatecMapFragment && page.getView() != null));
        // The installed package is expected as a directory named after its code under the map
        // resources path; removal must delete it.
        File installed = new File(SKMaps.getInstance().getMapInitSettings().getMapResourcesPath(), "Maps/packages/USNY");
        assertTrue(installed.isDirectory());

        // Opens the catalogue from the drawer button; the offered dialog is passed so the search
        // skips it.
        DownloadMapDialog newYork = fromTheCatalogue("New York", offered, false);
        state(newYork, "INSTALLED");
        click(newYork, R.id.btn_cancel);
        state(newYork, "NOT QUEUED");
        assertEquals("New York was uninstalled", ShadowToast.getTextOfLatestToast());
        assertFalse(installed.exists());
    }

    /** A map downloading behind another map's dialog leaves that dialog's map as it was. */
    @Test
    public void mapInstalledBehindAnotherMapsDialogLeavesThatMapAlone() {
        // Half the usual rate keeps New York downloading while the test opens and inspects the New
        // Jersey dialog.
        MapStandIn.limitRate(16 * 1024);
        DownloadMapDialog offered = dialog(DownloadMapDialog.class, null);
        state(offered, "NOT QUEUED");
        click(offered, R.id.btn_start);
        state(offered, "DOWNLOADING");
        // Closing the dialog does not stop New York's download, which keeps the state code 2
        // checked below.
        click(offered, R.id.img_close);

        DownloadMapDialog newJersey = fromTheCatalogue("New Jersey", offered, true);
        state(newJersey, "NOT QUEUED");
        assertEquals(2, DownloadMapDialog.allMapResources.get("USNY").getDownloadState());
        // Ends either when New Jersey's dialog closes or when New York reaches state 6. A dialog
        // wrongly closed by New York's install therefore also ends the wait, and fails the next
        // check.
        Screens.waitUntil("New York installed", () -> !newJersey.isShowing()
                || DownloadMapDialog.allMapResources.get("USNY").getDownloadState() == 6);
        // Runs any work posted by the install before checking that New Jersey's dialog and records
        // are untouched.
        Screens.idle(0);
        assertTrue(newJersey.isShowing());
        assertEquals("NOT QUEUED", ((TextView) newJersey.findViewById(R.id.tv_current_state)).getText().toString());
        // The catalogue's data keeps New Jersey at state 0 and New York at 6, the same codes as
        // above.
        assertEquals(0, DownloadMapDialog.mapsDAO.getAvailableMapsForACertainType(null).get("USNJ").getDownloadState());
        assertEquals(6, DownloadMapDialog.mapsDAO.getAvailableMapsForACertainType(null).get("USNY").getDownloadState());

        click(newJersey, R.id.img_close);
        // The installed New York is then removed through the menu's catalogue, so nothing stays on
        // disk.
        DownloadMapDialog newYork = fromTheCatalogue("New York", newJersey, true);
        state(newYork, "INSTALLED");
        click(newYork, R.id.btn_cancel);
        state(newYork, "NOT QUEUED");
    }

    @Test
    public void runningDownloadIsCancelledAndAwayFromTheMapScreenRefused() {
        DownloadMapDialog offered = dialog(DownloadMapDialog.class, null);
        state(offered, "NOT QUEUED");
        click(offered, R.id.btn_start);
        state(offered, "DOWNLOADING");
        click(offered, R.id.btn_cancel);
        state(offered, "NOT QUEUED");
        // Cancelling a running download should leave no downloads folder under the maps path.
        assertFalse(new File(SKMaps.getInstance().getMapInitSettings().getMapsPath(), "downloads").exists());
        click(offered, R.id.img_close);

        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // Tab 1 is not the map tab, so the start click below must be refused with a toast and the
        // state left as it was.
        tabs.setCurrentTab(1);
        DownloadMapDialog newJersey = fromTheCatalogue("New Jersey", offered, true);
        state(newJersey, "NOT QUEUED");
        click(newJersey, R.id.btn_start);
        assertEquals("To download a map, you must go to the map screen!", ShadowToast.getTextOfLatestToast());
        assertEquals("NOT QUEUED", ((TextView) newJersey.findViewById(R.id.tv_current_state)).getText().toString());
    }

    /** Opens the catalogue from the drawer, or from the menu's first row, and picks the named map. */
    private DownloadMapDialog fromTheCatalogue(String name, Dialog before, boolean fromTheMenu) {
        // The menu path lays out the menu list first, since a RecyclerView's rows exist as child
        // views only after layout, then clicks row 0 to open the catalogue.
        if (fromTheMenu) {
            Screens.click(main.get(), R.id.img_menu);
            RecyclerView menu = dialog(MenuDialog.class, null).findViewById(R.id.recycler_menu);
            OrdersTest.layOut(menu);
            menu.getChildAt(0).performClick();
        } else {
            Screens.click(main.get(), R.id.btn_download_map);
        }
        // before is passed so that a dialog still showing from earlier is not taken for the
        // catalogue.
        OfflineMapsDialog catalogue = dialog(OfflineMapsDialog.class, before);
        RecyclerView list = catalogue.findViewById(R.id.recycler_map);
        // Waits for the catalogue's three maps before laying out the list.
        Screens.waitUntil("the catalogue", () -> list.getAdapter().getItemCount() == 3);
        OrdersTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the name plus a space at the start of the row text, e.g. "New York " for the
            // New York row. Every matching row is clicked, since the loop does not stop at the
            // first.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_map_info)).getText().toString().startsWith(name + " ")) {
                list.getChildAt(i).findViewById(R.id.btn_select_map).performClick();
            }
        }
        Screens.idle(0);
        // Selecting a map is expected to close the catalogue.
        assertFalse(catalogue.isShowing());
        // The new download dialog is the showing one that is not before.
        return dialog(DownloadMapDialog.class, before);
    }

    /** Waits for a showing dialog of this type other than the one given. */
    private static <T extends Dialog> T dialog(Class<T> type, Dialog other) {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        Object[] found = new Object[1];
        Screens.waitUntil(type.getSimpleName(), () -> {
            // Scans all shown dialogs on each check; when several match, the last one in the list
            // wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing() && dialog != other) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static void state(Dialog dialog, String state) {
        TextView text = dialog.findViewById(R.id.tv_current_state);
        // Besides the label text, the label and the download area must both be visible, so
        // matching text on a hidden dialog does not count.
        Screens.waitUntil(state, () -> text.getVisibility() == View.VISIBLE && state.equals(text.getText().toString())
                && dialog.findViewById(R.id.download_content).getVisibility() == View.VISIBLE);
    }

    /** Clicks the dialog's button, past the half second in which it ignores repeated clicks. */
    private static void click(Dialog dialog, int id) {
        Screens.idle(600);
        dialog.findViewById(id).performClick();
        // Runs what the click posted before the caller checks the result.
        Screens.idle(0);
    }
}
