/*
 * Shows a left drawer menu that swaps fragments into R.id.fragment_content, and a sliding panel
 * that lists visits held in visitAdapter. Visits reach the panel from NewVisitViewModel batches
 * and from Visit events posted on the default EventBus. Accepting or declining a visit goes
 * through UpdateStatusVisitViewModel, and the result removes the visit again through
 * updateStatusVisit. CaseManagerService is started on each onCreate and stopped in onDestroy only
 * when no token is stored. initViewModel must set the view models before onCreate attaches
 * observers, and the views must be bound before setUIContent runs.
 */
package route.genie.navigator.UI.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.Interface.INavigationAppAdapter;
import route.genie.navigator.Adapter.Interface.IVisitAdapter;
import route.genie.navigator.Adapter.NavigationAppAdapter;
import route.genie.navigator.Adapter.VisitAdapter;
import route.genie.navigator.App;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Menu;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitRequest;
import route.genie.navigator.Model.Visit.VisitResponse;
import route.genie.navigator.R;
import route.genie.navigator.Service.CaseManagerService;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LogoutState;
import route.genie.navigator.State.RestartAppState;
import route.genie.navigator.State.UpdateStatusVisitState;
import route.genie.navigator.UI.Fragments.AvailabilityFragment;
import route.genie.navigator.UI.Fragments.AvailableVisitsFragment;
import route.genie.navigator.UI.Fragments.CaregiverSupVisitsFragment;
import route.genie.navigator.UI.Fragments.FutureVisitsFragment;
import route.genie.navigator.UI.Fragments.PastVisitsFragment;
import route.genie.navigator.UI.Fragments.ProfileFragment;
import route.genie.navigator.UI.Fragments.TodayVisitsFragment;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.AppDataViewModel;
import route.genie.navigator.ViewModel.AuthorizationViewModel;
import route.genie.navigator.ViewModel.NewVisitViewModel;
import route.genie.navigator.ViewModel.SettingsViewModel;
import route.genie.navigator.ViewModel.UpdateStatusVisitViewModel;

public class CaseManagerActivity extends BaseAppActivity {
    /**
     * Tag for the lifecycle log lines written in onStart and onResume.
     */
    private final String TAG = "APP_CaseManagerActivity";
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.img_profile)
    protected ImageView img_profile;
    @BindView(R.id.tv_user_name)
    protected TextView tv_user_name;
    @BindView(R.id.tv_vehicle)
    protected TextView tv_vehicle;
    @BindView(R.id.tv_company)
    protected TextView tv_company;
    @BindView(R.id.btn_force_login)
    protected Button btn_force_login;
    @BindView(R.id.current_shift_content)
    protected LinearLayout current_shift_content;
    @BindView(R.id.btn_current_shift)
    protected Button btn_current_shift;
    @BindView(R.id.btn_end_shift)
    protected Button btn_end_shift;
    @BindView(R.id.recycler_menu)
    protected RecyclerView recycler_menu;
    @BindView(R.id.btn_training_video)
    protected Button btn_training_video;
    @BindView(R.id.btn_download_map)
    protected Button btn_download_map;
    @BindView(R.id.layout_vehicle)
    protected LinearLayout layout_vehicle;
    @BindView(R.id.img_change_vehicle)
    protected ImageView img_change_vehicle;
    @BindView(R.id.panel_layout)
    protected DrawerLayout panel_layout;
    @BindView(R.id.sliding_layout)
    protected SlidingUpPanelLayout sliding_layout;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    /**
     * Sends accept or decline changes and reports the changed visit back as an
     * UpdateStatusVisitState.
     */
    private UpdateStatusVisitViewModel updateStatusVisitViewModel;

    /**
     * Delivers batches of visits as a LoadedState that holds a VisitResponse.
     */
    private NewVisitViewModel newVisitViewModel;
    @BindView(R.id.tv_visit_count)
    protected TextView tv_visit_count;

    /**
     * Holds only the subscription made by the most recent onEvent call.
     */
    private Disposable disposable;
    private AuthorizationViewModel authorizationViewModel;
    /**
     * Backs the sliding panel. The batch observer, onEvent and updateStatusVisit all change it,
     * and each recomputes tv_visit_count from it.
     */
    private VisitAdapter visitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_manager);
        // Must come before setUIContent and initMenuApp, which use the bound views.
        ButterKnife.bind(this);
        // The check is needed because EventBus throws if the same subscriber registers twice;
        // onDestroy unregisters behind the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setUIContent();
        // Runs on every onCreate; onDestroy decides whether the service is stopped.
        App.getInstance().startService(CaseManagerService.class);

        toolbar.setNavigationOnClickListener(v -> {
            // The navigation icon opens the drawer from the left edge.
            panel_layout.openDrawer(Gravity.LEFT);
        });

        initMenuApp();
        // The adapter starts empty; rows come from the new-visit batches and from Visit events.
        visitAdapter = new VisitAdapter(this, R.layout.visit_item, new ArrayList<>());

        // Only the decline, select and accept callbacks act here. The other callbacks are empty,
        // so those row actions do nothing on this screen.
        visitAdapter.setOnVisitAdapterListener(new IVisitAdapter() {
            @Override
            public void onNavigateTo(Visit visit) {

            }

            @Override
            public void onClockIn(Visit visit) {

            }

            @Override
            public void onInRoute(Visit visit) {

            }

            @Override
            public void onClockOut(Visit visit) {

            }

            @Override
            public void onComplete(Visit visit) {

            }

            @Override
            public void onCancel(Visit visit) {

            }

            @Override
            public void onNoShow(Visit visit) {

            }

            @Override
            public void onDecline(Visit visit) {
                // Declining sends accept false with status "view"; the UpdateStatusVisitState that
                // follows removes the visit from the panel.
                updateStatusVisitViewModel
                        .updateStatusVisit(visit, VisitRequest.newBuilder().setAccept(false).setStatus("view").build());
            }

            @Override
            public void onSelectVisit(Visit visit) {
                Bundle bundle = new Bundle();
                // DetailActivity receives the visit under "BUNDLE_VISIT" and the
                // "BUNDLE_VISIT_DETAIL" marker under "BUNDLE_MENU".
                bundle.putParcelable("BUNDLE_VISIT", visit);
                bundle.putString("BUNDLE_MENU", "BUNDLE_VISIT_DETAIL");
                openActivity(DetailActivity.class, bundle);
            }

            @Override
            public void onAccept(Visit visit) {

                // This is the same request as decline but with accept true; the visit is likewise
                // removed once the update state arrives.
                updateStatusVisitViewModel
                        .updateStatusVisit(visit, VisitRequest.newBuilder().setAccept(true).setStatus("view").build());
            }
        });
        recycler_view.setAdapter(visitAdapter);

        // These observers are tied to this activity's lifecycle, so states reach them only while
        // the activity is at least started.
        authorizationViewModel.getLiveData().observe(this, state -> {

            if (state instanceof LoadingState) startProgress();

            if (state instanceof LogoutState) {
                stopProgress();
                // Logging out closes this screen; onDestroy then checks the stored token to decide
                // whether to stop the service.
                finish();
            }

            if (state instanceof RestartAppState) {
                // The company change is left entirely to App.changeCompany; no progress or finish
                // call is made here.
                App.getInstance().changeCompany();
            }

            if (state instanceof ErrorState) {
                AppUtils.showToast(getApplicationContext(), ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
                stopProgress();
            }
        });

        updateStatusVisitViewModel.getLiveData().observe(this, state -> {

            // The state's data is cast to Visit, so it must hold one; that visit then leaves the
            // panel.
            if (state instanceof UpdateStatusVisitState)
                updateStatusVisit((Visit) ((UpdateStatusVisitState) state).getData());

            if (state instanceof ErrorState) {
                AppUtils.showToast(getApplicationContext(), ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
            }
        });

        newVisitViewModel.getLiveData().observe(this, state -> {

            if (state instanceof LoadedState) {
                // The cast assumes the loaded data is a VisitResponse, and isEmpty below needs a
                // non-null results list.
                VisitResponse visit = (VisitResponse) ((LoadedState) state).getData();

                if (!visit.getResults().isEmpty()) {
                    visitAdapter.addAll(visit.getResults());

                    // A non-empty batch gives the panel a peek height from the text_size100dp
                    // dimension, which makes it visible.
                    sliding_layout.setPanelHeight(getResources().getDimensionPixelOffset(R.dimen.text_size100dp));

                    // Any state other than EXPANDED, such as HIDDEN or ANCHORED, becomes
                    // COLLAPSED. The panel then shows its peek strip, and a panel the user already
                    // opened stays open.
                    if (sliding_layout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                } else {
                    // An empty batch hides the panel with zero height even if the adapter still
                    // holds rows from earlier; the count below still includes those rows.
                    sliding_layout.setPanelHeight(0);
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

                // Counts every row in the adapter, not just the rows from this batch.
                tv_visit_count.setText(String.valueOf(visitAdapter.getItemCount()));
            }

            if (state instanceof ErrorState) {
                AppUtils.showToast(getApplicationContext(), ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
            }

        });

        try {
            // An Intent extra named "BUNDLE" is passed unchanged to DetailActivity once this
            // screen is set up.
            if (getIntent().getBundleExtra("BUNDLE") != null) {
                openActivity(DetailActivity.class, getIntent().getBundleExtra("BUNDLE"));
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w(TAG, "onStart");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");
    }


    /**
     * No thread mode is given, so EventBus calls this on the posting thread; observeOn moves the
     * adapter and view work to the main thread.
     */
    @Subscribe
    public void onEvent(Visit visit) {
        // Each event replaces disposable, so onDestroy can dispose only the last one.
        disposable = Observable.just(visit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // status 1 puts the visit in the panel, any other status removes it
                    if (item.getStatus() == 1) {
                        // Uses the same counting and panel sizing as a loaded batch, applied to
                        // one event at a time.
                        visitAdapter.updateOrAddItem(item);
                        tv_visit_count.setText(String.valueOf(visitAdapter.getItemCount()));

                        sliding_layout.setPanelHeight(getResources().getDimensionPixelOffset(R.dimen.text_size100dp));
                        if (sliding_layout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        } else {
                            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }

                    } else {
                        // Any status other than 1 takes the removal path, which also hides the
                        // panel when it empties.
                        updateStatusVisit(item);
                    }

                }, Throwable::printStackTrace);
    }


    /**
     * Removes the visit and refreshes the count, and hides the panel only when the list becomes
     * empty. With two rows, removing one leaves a count of 1 and the panel unchanged. Removing the
     * last row gives a count of 0, height 0 and COLLAPSED.
     */
    private void updateStatusVisit(Visit visit) {
        visitAdapter.remove(visit);
        tv_visit_count.setText(String.valueOf(visitAdapter.getItemCount()));

        if (visitAdapter.getListData().isEmpty()) {
            sliding_layout.setPanelHeight(0);
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

    }

    /**
     * With no stored profile, the name and picture keep their layout content. A profile without an
     * avatar updates only the name.
     */
    private void setProfileData() {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null) {
            tv_user_name.setText(SharedPreferencesManager.getInstance().getUserProfile().getName());
            if (SharedPreferencesManager.getInstance().getUserProfile().getAvatar() != null) {
                AppHelper.setImage(
                        this,
                        img_profile,
                        SharedPreferencesManager.getInstance()
                                .getUserProfile()
                                .getAvatar());
            }
        }
    }

    /**
     * Called from onCreate after binding; puts the screen in its starting state before any visits
     * arrive.
     */
    @Override
    public void setUIContent() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(linearLayoutManager);

        // Zero height keeps the panel out of view until a batch or event with visits sets a peek
        // height.
        sliding_layout.setPanelHeight(0);
        // The vehicle and shift controls are hidden here; btn_training_video and
        // current_shift_content are not touched and keep their layout visibility.
        layout_vehicle.setVisibility(View.GONE);
        btn_force_login.setVisibility(View.GONE);
        btn_current_shift.setVisibility(View.GONE);
        btn_download_map.setVisibility(View.GONE);
        btn_end_shift.setVisibility(View.GONE);

        // Without a stored company, tv_company keeps its layout text.
        if (SharedPreferencesManager.getInstance().getCompany() != null) {
            tv_company.setText(SharedPreferencesManager.getInstance().getCompany().getName());
        }

        setProfileData();
    }

    /**
     * AppDataViewModel and SettingsViewModel are fetched without keeping a reference. The fetch
     * still creates them and keeps them in this activity's ViewModelStore.
     */
    @Override
    public void initViewModel() {
        new ViewModelProvider(this).get(AppDataViewModel.class);
        new ViewModelProvider(this).get(SettingsViewModel.class);
        // onCreate uses the three view models kept here, so this must run before those observer
        // calls.
        authorizationViewModel = new ViewModelProvider(this).get(AuthorizationViewModel.class);
        newVisitViewModel = new ViewModelProvider(this).get(NewVisitViewModel.class);
        updateStatusVisitViewModel = new ViewModelProvider(this).get(UpdateStatusVisitViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further Visit events from reaching an activity whose views are being
        // torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // With no stored token the service is stopped; otherwise it keeps running after this
        // screen is destroyed.
        if (SharedPreferencesManager.getInstance().getToken() == null) {
            App.getInstance().stopService(CaseManagerService.class);
        }

        // super runs last, after the cleanup above.
        super.onDestroy();
    }

    /**
     * Builds the drawer entries in a fixed order, then selects the first one. Each entry pairs an
     * icon, a label from navigation_array and a key that the listener below switches on.
     */
    private void initMenuApp() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_menu.setHasFixedSize(true);
        recycler_menu.setLayoutManager(layoutManager);

        List<Menu> menuList = new ArrayList<>();
        // The navigation_array indexes 6, 7, 2, 9, 8, 3 and 4 must match the string array's order; an
        // index past its end throws.
        menuList.add(new Menu(
                R.drawable.ic_today_shifts,
                getResources().getStringArray(R.array.navigation_array)[6],
                "BUNDLE_TODAY_VISITS"));

        menuList.add(new Menu(
                R.drawable.ic_shifts,
                getResources().getStringArray(R.array.navigation_array)[7],
                "BUNDLE_FUTURE_VISITS"));

        menuList.add(new Menu(
                R.drawable.ic_date,
                getResources().getStringArray(R.array.navigation_array)[2],
                "BUNDLE_HISTORY"));

        // Skipped if no user profile or settings are stored.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getSettings() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getSettings().isUse_sup_visits())
            menuList.add(new Menu(
                    R.drawable.ic_event_available,
                    getResources().getStringArray(R.array.navigation_array)[9],
                    "BUNDLE_CAREGIVER_SUP"));

        menuList.add(new Menu(R.drawable.ic_shifts, getResources().getStringArray(R.array.navigation_array)[8], "BUNDLE_AVAILABLE_VISITS"));
        menuList.add(new Menu(R.drawable.ic_event_available, getResources().getStringArray(R.array.navigation_array)[3], "BUNDLE_AVAILABILITY"));

        menuList.add(new Menu(
                R.drawable.ic_profile,
                getResources().getStringArray(R.array.navigation_array)[4],
                "BUNDLE_PROFILE"));

        NavigationAppAdapter navigationAdapter =
                new NavigationAppAdapter(this, R.layout.item_menu, menuList);

        // Selecting an entry sets the toolbar title to its label, opens the matching fragment in
        // R.id.fragment_content and closes the drawer. A key with no case opens no fragment but
        // still sets the title and closes the drawer.
        navigationAdapter.setOnNavigationAppAdapterListener(new INavigationAppAdapter() {
            @Override
            public void onSelectAppMenu(Menu menu) {

                toolbar.setTitle(menu.getName());

                switch (menu.getMenu()) {

                    case "BUNDLE_AVAILABLE_VISITS":
                        openFragment(new AvailableVisitsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_TODAY_VISITS":
                        openFragment(new TodayVisitsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_FUTURE_VISITS":
                        openFragment(new FutureVisitsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_HISTORY":
                        openFragment(new PastVisitsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_CAREGIVER_SUP":
                        openFragment(new CaregiverSupVisitsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_AVAILABILITY":
                        openFragment(new AvailabilityFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_PROFILE":
                        openFragment(new ProfileFragment(), null, R.id.fragment_content, false);
                        break;
                }

                panel_layout.closeDrawer(Gravity.LEFT);
            }

            @Override
            public void onAlreadySelectedAppMenu(Menu menu) {
                panel_layout.closeDrawer(Gravity.LEFT);
            }
        });

        recycler_menu.setAdapter(navigationAdapter);
        // Position 0 is always the today-visits entry, because it is added first.
        navigationAdapter.setSelectMenu(0);
    }

    @Override
    public void onBackPressed() {
        // With an empty fragment back stack the press is ignored, so back never closes this
        // activity; otherwise super handles it, popping the fragment back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
        }
    }

}
