/*
 * Drawer-based main screen for an assistant or attendant. onCreate inflates the layout, binds
 * views through ButterKnife, fills the drawer header from SharedPreferencesManager and then builds
 * a five-entry navigation menu. Picking an entry sets the toolbar title, places the matching
 * fragment into R.id.fragment_content and closes the drawer. Vehicle, force-login, shift and map
 * controls in the layout are hidden on this screen. initViewModel creates activity-scoped AppData,
 * Settings and Shift view models and asks for today's shifts.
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

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Adapter.Interface.INavigationAppAdapter;
import route.genie.navigator.Adapter.NavigationAppAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Menu;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Fragments.AvailabilityFragment;
import route.genie.navigator.UI.Fragments.FutureShiftsFragment;
import route.genie.navigator.UI.Fragments.PastVisitsFragment;
import route.genie.navigator.UI.Fragments.ProfileFragment;
import route.genie.navigator.UI.Fragments.TodayShiftsFragment;
import route.genie.navigator.ViewModel.AppDataViewModel;
import route.genie.navigator.ViewModel.SettingsViewModel;
import route.genie.navigator.ViewModel.ShiftViewModel;

public class AssistantAttendantActivity extends BaseAppActivity {

    /**
     * Tag used for the lifecycle messages logged at warning level.
     */
    private final String TAG = "APP_AssAttActivity";

    protected @BindView(R.id.toolbar)
    Toolbar toolbar;

    protected @BindView(R.id.img_profile)
    ImageView img_profile;
    protected @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    protected @BindView(R.id.tv_vehicle)
    TextView tv_vehicle;
    protected @BindView(R.id.tv_company)
    TextView tv_company;
    protected @BindView(R.id.btn_force_login)
    Button btn_force_login;

    protected @BindView(R.id.current_shift_content)
    LinearLayout current_shift_content;
    protected @BindView(R.id.btn_current_shift)
    Button btn_current_shift;
    protected @BindView(R.id.btn_end_shift)
    Button btn_end_shift;
    protected @BindView(R.id.recycler_menu)
    RecyclerView recycler_menu;
    /**
     * Created in initMenuApp; its listener turns menu taps into fragment changes.
     */
    private NavigationAppAdapter navigationAppAdapter;

    protected @BindView(R.id.btn_training_video)
    Button btn_training_video;
    protected @BindView(R.id.btn_download_map)
    Button btn_download_map;

    protected @BindView(R.id.layout_vehicle)
    LinearLayout layout_vehicle;

    // kontrolka pro přepnutí vozidla
    protected @BindView(R.id.img_change_vehicle)
    ImageView img_change_vehicle;
    protected @BindView(R.id.panel_layout)
    DrawerLayout panel_layout;

    protected @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        // setUIContent and the toolbar listener use the bound fields, so both run after binding.
        setContentView(R.layout.activity_assistant_attendant);

        ButterKnife.bind(this);
        setUIContent();

        // Tapping the toolbar navigation icon opens the left drawer that holds the menu.
        toolbar.setNavigationOnClickListener(view -> {
            panel_layout.openDrawer(Gravity.LEFT);
        });

        initMenuApp();
    }

    /**
     * onStart and onResume only log under TAG and do no other work.
     */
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
     * Fills the drawer header from the stored user profile. Nothing changes when no profile is
     * stored, and the avatar image is loaded only when the avatar is non-null.
     */
    private void setProfileData() {
        if (SharedPreferencesManager.getInstance().getUserProfile() != null) {
            tv_user_name.setText(SharedPreferencesManager.getInstance().getUserProfile().getName());
            if (SharedPreferencesManager.getInstance().getUserProfile().getAvatar() != null) {
                AppHelper.setImage(this, img_profile, SharedPreferencesManager.getInstance().getUserProfile().getAvatar());
            }
        }
    }

    @Override
    public void setUIContent() {
        // Gives the list a vertical LinearLayoutManager; setHasFixedSize tells RecyclerView that
        // item changes do not alter the list's own size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(linearLayoutManager);

        //hide
        layout_vehicle.setVisibility(View.GONE);
        // Layout controls that this screen does not use are set to GONE so they take no space.
        btn_force_login.setVisibility(View.GONE);
        btn_current_shift.setVisibility(View.GONE);
        btn_download_map.setVisibility(View.GONE);
        btn_end_shift.setVisibility(View.GONE);

        // The company name is shown only when a company is stored; otherwise the layout's own text
        // stays.
        if (SharedPreferencesManager.getInstance().getCompany() != null) {
            tv_company.setText(SharedPreferencesManager.getInstance().getCompany().getName());
        }
        setProfileData();
    }

    @Override
    public void initViewModel() {
        // ViewModelProvider(this).get creates each view model on the first call and returns the
        // same activity-scoped instance after that, so fragments can obtain it through the
        // activity. Only ShiftViewModel is asked for data here.
        new ViewModelProvider(this).get(AppDataViewModel.class);
        new ViewModelProvider(this).get(SettingsViewModel.class);
        new ViewModelProvider(this).get(ShiftViewModel.class).getTodayShifts();


    }

    @Override
    protected void onDestroy() {
        // Disposed only when one is set and still active.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Builds the drawer menu list. Each Menu holds an icon, a label and a key string that
     * onSelectAppMenu switches on.
     */
    private void initMenuApp() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_menu.setHasFixedSize(true);
        recycler_menu.setLayoutManager(linearLayoutManager);

        // Labels come from R.array.navigation_array at indexes 0 to 4, so the array needs at least
        // five entries.
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(R.drawable.ic_today_shifts, getResources().getStringArray(R.array.navigation_array)[0], "BUNDLE_TODAY_SHIFTS"));
        list.add(new Menu(R.drawable.ic_shifts, getResources().getStringArray(R.array.navigation_array)[1], "BUNDLE_FUTURE_VISITS"));
        list.add(new Menu(R.drawable.ic_date, getResources().getStringArray(R.array.navigation_array)[2], "BUNDLE_HISTORY"));
        list.add(new Menu(R.drawable.ic_event_available, getResources().getStringArray(R.array.navigation_array)[3], "BUNDLE_AVAILABILITY"));
        list.add(new Menu(R.drawable.ic_profile, getResources().getStringArray(R.array.navigation_array)[4], "BUNDLE_PROFILE"));

        navigationAppAdapter = new NavigationAppAdapter(this, R.layout.item_menu, list);
        navigationAppAdapter.setOnNavigationAppAdapterListener(new INavigationAppAdapter() {
            @Override
            public void onSelectAppMenu(Menu menu) {
                toolbar.setTitle(menu.getName());
                // Each key opens a new fragment instance in R.id.fragment_content with null
                // arguments. A key with no matching case only changes the toolbar title and closes
                // the drawer. Both future keys open FutureShiftsFragment.
                switch (menu.getMenu()) {
                    case "BUNDLE_TODAY_SHIFTS":
                        openFragment(new TodayShiftsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_FUTURE_SHIFTS":
                    case "BUNDLE_FUTURE_VISITS":
                        openFragment(new FutureShiftsFragment(), null, R.id.fragment_content, false);
                        break;
                    case "BUNDLE_HISTORY":
                        openFragment(new PastVisitsFragment(), null, R.id.fragment_content, false);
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
        recycler_menu.setAdapter(navigationAppAdapter);

        // Marks index 0, the today-shifts entry, as selected in the adapter once it is attached.
        navigationAppAdapter.setSelectMenu(0);
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only when the fragment back stack has entries. At the root it is
        // ignored, so Back does not close this activity.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
        }
    }
}
