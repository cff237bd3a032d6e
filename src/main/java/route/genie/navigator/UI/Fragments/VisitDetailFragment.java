/*
 * Shows one visit's details and lets the user move the visit through its status workflow. The
 * visit arrives as a parcelable argument or is fetched by id through VisitsViewModel, and every
 * arrival goes through setVisit, which fills the fields, asks NoteViewModel for notes and chooses
 * the visible action buttons from the numeric status. Button clicks send status requests to two
 * activity-scoped view models, whose LiveData results reach updateVisit, which redraws the screen
 * and posts the visit on EventBus. The visit field is the shared state that clicks, results and
 * EventBus events all read or replace. The view models are assigned in initViewModel, so that
 * method must run before onViewCreated registers its observers.
 */
package route.genie.navigator.UI.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.Adapter.NoteAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.UpdateStatusVisitState;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.CompleteVisitViewModel;
import route.genie.navigator.ViewModel.NoteViewModel;
import route.genie.navigator.ViewModel.UpdateStatusVisitViewModel;
import route.genie.navigator.ViewModel.VisitsViewModel;

public class VisitDetailFragment extends BaseFragment {
    private final String TAG = "APP_"+VisitDetailFragment.class.getSimpleName();

    /**
     * Stays null until an argument, a load by id, a status result or a matching EventBus event
     * supplies a visit; click handlers read it when the click happens, so they always act on the
     * latest visit.
     */
    private Visit visit = null;

    private NoteViewModel noteViewModel;
    private VisitsViewModel visitsViewModel;
    private UpdateStatusVisitViewModel updateStatusVisitViewModel;
    private CompleteVisitViewModel completeVisitViewModel;
    /**
     * Each subscription below is assigned here in turn, so the field ends up holding the one made
     * most recently, and onDestroyView disposes whatever it holds.
     */
    private Disposable disposable;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.btn_cancel)
    protected Button btn_cancel;
    @BindView(R.id.btn_decline)
    protected Button btn_decline;
    @BindView(R.id.btn_accept)
    protected Button btn_accept;
    @BindView(R.id.btn_clock_in)
    protected Button btn_clock_in;
    @BindView(R.id.btn_clock_out)
    protected Button btn_clock_out;
    @BindView(R.id.btn_in_route)
    protected Button btn_in_route;
    @BindView(R.id.btn_complete)
    protected Button btn_complete;
    @BindView(R.id.btn_no_show)
    protected Button btn_no_show;
    @BindView(R.id.button_action_content)
    protected LinearLayout button_action_content;
    @BindView(R.id.img_navigate_to)
    protected ImageView img_navigate_to;
    @BindView(R.id.img_map)
    protected ImageView img_map;
    @BindView(R.id.tv_client)
    protected TextView tv_client;
    @BindView(R.id.tv_address)
    protected TextView tv_address;
    @BindView(R.id.tv_phone)
    protected TextView tv_phone;
    @BindView(R.id.tv_status)
    protected TextView tv_status;
    @BindView(R.id.tv_duration)
    protected TextView tv_duration;
    @BindView(R.id.content_suite)
    protected LinearLayout content_suite;
    @BindView(R.id.tv_suite)
    protected TextView tv_suite;
    @BindView(R.id.content_room)
    protected LinearLayout content_room;
    @BindView(R.id.tv_room)
    protected TextView tv_room;
    @BindView(R.id.content_bed)
    protected LinearLayout content_bed;
    @BindView(R.id.tv_bed)
    protected TextView tv_bed;
    @BindView(R.id.content_floor)
    protected LinearLayout content_floor;
    @BindView(R.id.tv_floor)
    protected TextView tv_floor;
    @BindView(R.id.content_stairs)
    protected LinearLayout content_stairs;
    @BindView(R.id.tv_stairs)
    protected TextView tv_stairs;
    @BindView(R.id.tv_date)
    protected TextView tv_date;
    @BindView(R.id.tv_time)
    protected TextView tv_time;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.notes_content)
    protected LinearLayout notes_content;
    @BindView(R.id.main_content)
    protected LinearLayout main_content;

    private NoteAdapter noteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visit_detail,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views are bound before the base call and before anything below touches them.
        ButterKnife.bind(this,view);
        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG,"onViewCreated");

        // The check stops the same fragment from being registered with EventBus a second time.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // The adapter starts empty and is filled only by the notes observer below.
        noteAdapter = new NoteAdapter(getContext(), R.layout.note_item, new ArrayList<>());
        recycler_view.setAdapter(noteAdapter);

        // Notes are appended to whatever the adapter already holds. An empty list hides the notes
        // section, and an error is shown as a snackbar on the fragment's root view.
        noteViewModel.getLiveData().observe(getViewLifecycleOwner(),state->{
            if(state instanceof LoadedState){
                List notes = ((LoadedState) state).getDataList();

                if(!notes.isEmpty()){
                    noteAdapter.addAll(notes);
                    notes_content.setVisibility(View.VISIBLE);
                }else{
                    notes_content.setVisibility(View.GONE);
                }
            }

            if(state instanceof ErrorState){
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        // A loaded visit replaces the field and redraws everything. This is the path taken when
        // only an id was passed in.
        visitsViewModel.getLiveData().observe(getViewLifecycleOwner(),state->{
            if(state instanceof LoadedState){
                visit = (Visit) ((LoadedState) state).getData();
                setVisit(visit);
            }

            if(state instanceof ErrorState){
                showSnackBar(getView(), ((ErrorState) state).getError_message());
            }
        });

        /*Get Visit object from parcelableArgument*/
        try{
            // With no arguments, getArguments() returns null and the NPE is caught. With arguments
            // that lack the parcelable, setVisit receives null and throws on its first call, which
            // is also caught, so main_content stays hidden until a load by id succeeds.
            visit = getArguments().getParcelable("BUNDLE_VISIT");

            setVisit(visit);
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        /*Get Visit by id*/
        try{
            // A default of 0 means that no id was passed, so no request is made. Any other id
            // triggers a fetch that will redraw through the observer above.
            int visit_id = getArguments().getInt("BUNDLE_VISIT_ID", 0);

            if(visit_id != 0){
                visitsViewModel.getVisit(visit_id);
            }
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        toolbar.setNavigationOnClickListener(v->{
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        });

        // Both this view model and the one below are activity-scoped, so LiveData may replay a
        // result that another screen caused, or a previous instance of this one. updateVisit
        // filters these by id, and errors are shown as long toasts.
        updateStatusVisitViewModel.getLiveData().observe(getViewLifecycleOwner(),state->{
            if(state instanceof UpdateStatusVisitState){
                Visit visit = (Visit) ((UpdateStatusVisitState) state).getData();
                updateVisit(visit);
            }

            if(state instanceof ErrorState){
                AppUtils.showToast(getContext(),((ErrorState) state).getError_message(),Toast.LENGTH_LONG);
            }
        });

        completeVisitViewModel.getLiveData().observe(getViewLifecycleOwner(),state->{
            if(state instanceof LoadedState){
                Visit visit = (Visit) ((LoadedState) state).getData();
                updateVisit(visit);
            }

            if(state instanceof ErrorState){
                AppUtils.showToast(getContext(),((ErrorState) state).getError_message(),Toast.LENGTH_LONG);
            }
        });

        // throttleFirst lets only the first click in each 500 ms window through. For example, taps
        // at 0 ms and 300 ms send one request, and a third tap at 600 ms sends another.
        disposable = RxView.clicks(btn_accept).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(true).setStatus("view").build());
        },Throwable::printStackTrace);

        // Decline sends the same "view" status as accept, differing only in the accept flag (false
        // here, true above).
        disposable = RxView.clicks(btn_decline).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(false).setStatus("view").build());
        },Throwable::printStackTrace);

        disposable = RxView.clicks(btn_clock_in).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(false).setStatus("start").build());
        },Throwable::printStackTrace);

        disposable = RxView.clicks(btn_clock_out).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(false).setStatus("finish").build());
        },Throwable::printStackTrace);

        disposable = RxView.clicks(btn_in_route).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(false).setStatus("in_route").build());
        },Throwable::printStackTrace);

        disposable = RxView.clicks(btn_no_show).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(false).setStatus("no_show").build());
        },Throwable::printStackTrace);

        // Cancel, like accept, sets accept to true, while the clock, route and no-show buttons
        // send false.
        disposable = RxView.clicks(btn_cancel).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            updateStatusVisitViewModel.updateStatusVisit(visit,
                    VisitRequest.newBuilder().setAccept(true).setStatus("cancel").build());
        },Throwable::printStackTrace);

        // Completion goes through its own view model rather than a status request, and its result
        // reaches updateVisit through the observer above.
        disposable = RxView.clicks(btn_complete).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            completeVisitViewModel.completeVisit(visit);
        },Throwable::printStackTrace);

        // The navigation icon hands the visit's address point to the base fragment's navigation
        // helper.
        disposable = RxView.clicks(img_navigate_to).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe(v->{
            navigateToAnotherNavigation(visit.getAddress_point());
        },Throwable::printStackTrace);
    }

    @Override
    public void setUIContent(View view) {
        // The content stays hidden until setVisit finishes filling it, so a visit that fails
        // partway through never shows a half-filled screen.
        main_content.setVisibility(View.GONE);
        img_map.setVisibility(View.GONE);

        // Phone numbers in the phone text become tappable links.
        tv_phone.setAutoLinkMask(Linkify.PHONE_NUMBERS);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
    }

    @Override
    public void initViewModel() {
        // These two view models are scoped to this fragment and are created fresh for each
        // fragment instance.
        noteViewModel = new ViewModelProvider(this).get(NoteViewModel.class);
        visitsViewModel = new ViewModelProvider(this).get(VisitsViewModel.class);
        // These two are scoped to the activity and shared with other fragments in it, which is why
        // their results need the id check in updateVisit.
        updateStatusVisitViewModel = new ViewModelProvider(requireActivity()).get(UpdateStatusVisitViewModel.class);
        completeVisitViewModel = new ViewModelProvider(requireActivity()).get(CompleteVisitViewModel.class);
    }

    @Subscribe
    public void onEvent(Visit updateVisit){
        // EventBus delivers on the posting thread by default, so the visit is moved onto the main
        // thread before any view is touched.
        disposable = Observable.just(updateVisit).observeOn(AndroidSchedulers.mainThread()).subscribe(v->{
            // An event is ignored until a visit is shown, and then only an event with the same id
            // replaces it. A post from updateVisit comes back here, so setVisit runs a second time
            // for the same visit.
            if(visit!=null){
                if(visit.getId()==updateVisit.getId()){
                    visit = updateVisit;
                    setVisit(visit);
                }
            }
        },Throwable::printStackTrace);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG,"onDestroyView");

        // Unregistering before the base call stops later events from redrawing views that are
        // being destroyed.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        // Only the subscription held in the field is disposed here.
        if(disposable != null){
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }

        super.onDestroyView();
    }

    /**
     * The update is taken only when a visit is shown and its id matches the visit on screen.
     * Results for other visits are ignored.
     */
    private void updateVisit(Visit visit_data){
        // The id check runs before the field is replaced, so the comparison is against the visit
        // that was on screen.
        if(visit != null && visit.getId() == visit_data.getId()){
            visit = visit_data;
            setVisit(visit);
            // The post tells other EventBus subscribers about the new state, including this
            // fragment, whose onEvent runs again for the same id.
            EventBus.getDefault().post(visit);
        }
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void setVisit(Visit visit){
        // This is the default for the action row. The status 0 and 1 branches below set the row's
        // visibility again, so for example a past visit with status 1 still shows accept and
        // decline.
        if(visit.isOn_future() || visit.isOn_past()){
            button_action_content.setVisibility(View.GONE);
        }else{
            button_action_content.setVisibility(View.VISIBLE);
        }

        try{
            // Notes are filtered by the visit content type from the stored case manager, by this
            // visit's id and by the active flags. If any link in that chain is null, the NPE is
            // caught and the rest of the screen is still filled, only without notes.
            noteViewModel.setRequestParam("ct",String.valueOf(SharedPreferencesManager
                    .getInstance()
                    .getCaseManager()
                    .getContent_types()
                    .getVisit()));
            noteViewModel.setRequestParam("object",String.valueOf(visit.getId()));
            noteViewModel.setRequestParam("last_active","1");
            noteViewModel.setRequestParam("is_active","yes");
            noteViewModel.getNotes(noteViewModel.getRequestParams());
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

        tv_client.setText(new StringBuilder().append(visit.getClient_detail().getFirstName())
                .append(" ").append(visit.getClient_detail().getLastName()));
        tv_phone.setText(visit.getClient_detail().getPhone1());
        tv_address.setText(visit.getAddress());
        tv_status.setText(visit.getStatus_value_short());

        // The duration is read as seconds and converted to milliseconds, and the 1000L literal
        // makes the product a long.
        long duration = visit.getDuration()*1000L;
        // Minutes are the total minutes less the whole hours. For example, 5400 s gives 1 hour and
        // 90 − 60 = 30 minutes, shown as "1 hr 30 min", and 3660 s gives "1 hr 01 min".
        String hm = String.format("%01d hr %02d min",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration)-
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)));
        tv_duration.setText(getContext().getResources().getString(R.string.duration,hm));
        tv_date.setText(AppHelper.getDateTime(visit.getPlan_start(),"MM/dd/yyyy hh:mm","MM/dd/yyyy"));

        String time = "";

        // Actual times take precedence over planned ones, each end chosen on its own. A visit that
        // has started but not ended shows its actual start against its planned end.
        if(visit.getStart_time() != null){
            time = AppHelper.get12hTime(visit.getStart_time());
        }else{
            time = AppHelper.get12hTime(visit.getPlan_start());
        }

        if(visit.getEnd_time() != null){
            time += " - "+AppHelper.get12hTime(visit.getEnd_time());
        }else{
            time += " - "+AppHelper.get12hTime(visit.getPlan_end());
        }

        tv_time.setText(time);

        // Each optional location field is hidden when it is null or empty. Stairs, being numeric,
        // is hidden when it is 0.
        if(visit.getFloor() != null && !visit.getFloor().isEmpty()){
            tv_floor.setText(visit.getFloor());
            content_floor.setVisibility(View.VISIBLE);
        }else{
            content_floor.setVisibility(View.GONE);
        }

        if(visit.getRoom() != null && !visit.getRoom().isEmpty()){
            tv_room.setText(visit.getRoom());
            content_room.setVisibility(View.VISIBLE);
        }else{
            content_room.setVisibility(View.GONE);
        }

        if(visit.getBed() != null && !visit.getBed().isEmpty()){
            tv_bed.setText(visit.getBed());
            content_bed.setVisibility(View.VISIBLE);
        }else{
            content_bed.setVisibility(View.GONE);
        }

        if(visit.getSuite() != null && !visit.getSuite().isEmpty()){
            tv_suite.setText(visit.getSuite());
            content_suite.setVisibility(View.VISIBLE);
        }else{
            content_suite.setVisibility(View.GONE);
        }

        if(visit.getStairs() != 0){
            tv_stairs.setText(String.valueOf(visit.getStairs()));
            content_stairs.setVisibility(View.VISIBLE);
        }else{
            content_stairs.setVisibility(View.GONE);
        }

        /*Show Action Button by Status*/
        if(visit.getStatus() == 0){
            // Status 0 hides every per-status control. The action row, with only the complete
            // button, is shown only for a visit where isIs_sup_visit() is true.
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_yellow));

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            img_navigate_to.setVisibility(View.GONE);

            // This overrides the row visibility set from the future and past flags at the top of
            // the method.
            if(visit.isIs_sup_visit()){
                btn_complete.setVisibility(View.VISIBLE);
                button_action_content.setVisibility(View.VISIBLE);
            }else{
                btn_complete.setVisibility(View.GONE);
                button_action_content.setVisibility(View.GONE);
            }
        }

        // Status 1 offers only accept and decline, and it forces the action row visible whatever
        // the date flags say.
        if(visit.getStatus() == 1){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_brown));

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.VISIBLE);
            btn_accept.setVisibility(View.VISIBLE );
            img_navigate_to.setVisibility(View.GONE);
            btn_complete.setVisibility(View.GONE);

            button_action_content.setVisibility(View.VISIBLE);
        }

        // Statuses 2, 3 and 4 show the navigation icon.
        if(visit.getStatus() == 2){
            // Status 2 shows only the navigation icon among the controls and leaves the row
            // visibility as the date flags set it.
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_blue1));
            img_navigate_to.setVisibility(View.VISIBLE);

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            btn_complete.setVisibility(View.GONE);
        }

        // Status 3 offers cancel and in-route alongside navigation.
        if(visit.getStatus() == 3){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_blue));
            img_navigate_to.setVisibility(View.VISIBLE);

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_in_route.setVisibility(View.VISIBLE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            btn_complete.setVisibility(View.GONE);
        }

        // Status 4 offers clock-in and no-show alongside navigation.
        if(visit.getStatus() == 4){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_green));
            img_navigate_to.setVisibility(View.VISIBLE);

            btn_clock_in.setVisibility(View.VISIBLE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            btn_complete.setVisibility(View.GONE);
        }

        // Status 5 offers only clock-out, and the navigation icon is hidden again.
        if(visit.getStatus() == 5){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_green1));

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.VISIBLE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            img_navigate_to.setVisibility(View.GONE);
            btn_complete.setVisibility(View.GONE);
        }

        // Statuses 7 and 6 share the same orange style and both hide every action control.
        if(visit.getStatus() == 7){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_orange));

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            img_navigate_to.setVisibility(View.GONE);
            btn_complete.setVisibility(View.GONE);
        }

        if(visit.getStatus() == 6){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_orange));

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            img_navigate_to.setVisibility(View.GONE);
            btn_complete.setVisibility(View.GONE);
        }

        // Status 8 also hides every action control. The status checks are separate ifs over
        // distinct values, so at most one runs; a status outside 0–8 keeps the button states and
        // badge from the previous call.
        if(visit.getStatus() == 8){
            tv_status.setBackground(getContext().getResources().getDrawable(R.drawable.circle_stroke_gray));

            btn_clock_in.setVisibility(View.GONE);
            btn_clock_out.setVisibility(View.GONE);
            btn_no_show.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_in_route.setVisibility(View.GONE );
            btn_decline.setVisibility(View.GONE);
            btn_accept.setVisibility(View.GONE );
            img_navigate_to.setVisibility(View.GONE);
            btn_complete.setVisibility(View.GONE);
        }

        // Reached only when nothing above threw, so the screen appears only after it is completely
        // filled.
        main_content.setVisibility(View.VISIBLE);
    }
}
