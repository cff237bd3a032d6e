/*
 * Shows a checklist dialog that loads questions from the server, lets the user answer them in a
 * list and sends the answers back. For a new checklist it fetches question items for the stored
 * vehicle and route. For an update it fetches the stored checklist by id and turns its saved
 * answers into list rows. The save button builds a request from the stored route and vehicle ids
 * and either creates or updates the checklist. Successful paths end in onSkip, and every network
 * error goes through one shared consumer that shows a toast and closes the dialog.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Adapter.MaintenanceAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Maintenance.CheckListRequest;
import route.genie.navigator.Model.Maintenance.Maintenance;
import route.genie.navigator.Model.Maintenance.MaintenanceResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.ICheckListDialog;
import route.genie.navigator.Utils.AppUtils;

public class CheckListDialog extends BaseDialog {

    private final String TAG = "APP_CheckListDialog";

    @BindView(R.id.recycler_defects)
    protected RecyclerView recycler_defects;

    @BindView(R.id.btn_save)
    protected Button btn_save;

    private ICheckListDialog iCheckListDialog;

    /**
     * Holds the rows shown in the list and the user's answers. isAllAnswer gates saving and
     * getAnswerList supplies the request body.
     */
    private final MaintenanceAdapter maintenanceAdapter;
    private ErrorConverter errorConverter;
    private final ApiRequest apiRequest;
    /**
     * Each request reassigns this field, so dismiss disposes only the most recently started
     * subscription.
     */
    private Disposable disposable;
    /**
     * Offset of the next question page, read from the response's next URL, or null when the server
     * reports no further page.
     */
    private String offset = "0";

    /**
     * check_type is sent as show_at when fetching and as the request's check type when saving.
     * isUpdate chooses between the create path and the edit path.
     */
    public CheckListDialog(Context context,int check_type,boolean isUpdate) {
        super(context);

        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(false);
        // Only an update can be cancelled with back; a new checklist must be saved or finished
        // through onSkip.
        if (isUpdate) setCancelable(true);
        setOnCancelListener(null);


        View view = View.inflate(context, R.layout.dialog_maintenance, null);
        ButterKnife.bind(this, view);

        setUIContent(view);

        errorConverter = new ErrorConverter();
        apiRequest = new ApiRequest(getContext());

        setContentView(view);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The first 100 items from offset 0 are requested only when a vehicle id is stored.
        // Without one, nothing loads and the list stays empty.
        if (SharedPreferencesManager.getInstance().getVehicleID() != null && !isUpdate)
            getCheckListItems(100, 0,check_type);

        if (isUpdate)
            getCheckList(SharedPreferencesManager.getInstance().getCheckListId(),check_type);

        maintenanceAdapter = new MaintenanceAdapter(context, R.layout.maintenance_item, new ArrayList<>());
        recycler_defects.setAdapter(maintenanceAdapter);

        disposable = RxView.clicks(btn_save).
                throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(aVoid ->
                {
                    // Disabled before validation so a second tap cannot send twice. It is
                    // re-enabled in the incomplete branch below and in throwableConsumer.
                    btn_save.setEnabled(false);

                    if (maintenanceAdapter.isAllAnswer()) {
                        CheckListRequest checkListRequest = new CheckListRequest();
                        checkListRequest.setRoute(SharedPreferencesManager.getInstance().getRouteId());
                        // The vehicle id is stored as a string. A non-numeric value throws here,
                        // which RxJava routes to the error handler below, closing the dialog.
                        checkListRequest.setVehicle(Integer.parseInt(SharedPreferencesManager.getInstance().getVehicleID()));
                        checkListRequest.setCheck_type(check_type);
                        checkListRequest.setAnswers(maintenanceAdapter.getAnswerList());
                        checkListRequest.setInclude_dot_template(true);

                        if (!isUpdate)
                            addCheckList(checkListRequest);
                        else
                            updateCheckList(SharedPreferencesManager.getInstance().getCheckListId(),checkListRequest);

                    } else {
                        btn_save.setEnabled(true);
                        AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.all_required_fields), Toast.LENGTH_SHORT);
                    }

                    // An empty list leaves nothing to answer, so a tap just closes the dialog.
                    if (maintenanceAdapter.getMaintenanceList().isEmpty())
                        if (isShowing())
                            dismiss();

                }, throwable -> {
                    // An error ends the click stream, so the dialog is closed rather than left
                    // with a button that no longer responds.
                    throwable.printStackTrace();
                    if (isShowing())
                        dismiss();
                });
    }

    public void setOnInspectionDialogListener(ICheckListDialog iCheckListDialog) {
        this.iCheckListDialog = iCheckListDialog;
    }

    @Override
    public void setUIContent(View view) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recycler_defects.setHasFixedSize(false);
        recycler_defects.setNestedScrollingEnabled(false);
        recycler_defects.setLayoutManager(linearLayoutManager);

    }

    /**
     * Builds the query from the paging values, the vehicle type in the stored profile, the route
     * id and type as show_at. The reply is handed to maintenanceLogic.
     */
    private void getCheckListItems(int limit, int offset,int type) {
        Map<String, String> data = new HashMap<>();
        data.put("limit", String.valueOf(limit));
        data.put("offset", String.valueOf(offset));
        data.put("vehicle_type", String.valueOf(SharedPreferencesManager.getInstance().getUserProfile().
                getProfile().getVehicle_detail().getVehicle_type()));
        data.put("route",String.valueOf(SharedPreferencesManager.getInstance().getRouteId()));
        data.put("show_at",String.valueOf(type));

        disposable = apiRequest.requestGetCheckListItems(SharedPreferencesManager.getInstance().getToken(), data)
                .subscribe(this::maintenanceLogic, throwableConsumer);
    }

    /**
     * Copies each saved answer into a Maintenance row. The question becomes the name, is_major
     * becomes status 1 or 0, and scale_to is copied only for scale-type answers. The rows are then
     * added to the adapter with addAll.
     */
    private void getCheckList(int id,int type) {
        Map<String, String> data = new HashMap<>();
        data.put("show_at",String.valueOf(type));

        disposable = apiRequest.requestGetCheckList(SharedPreferencesManager.getInstance().getToken(), id, data)
                .subscribe(CheckListResponse -> {
                    Log.w(TAG,new Gson().toJson(CheckListResponse));
                    List<Maintenance> list = new ArrayList<>();
                    for (int i = 0;i < CheckListResponse.getAnswers().size();i++)
                    {
                        Maintenance maintenance = new Maintenance();
                        maintenance.setId(CheckListResponse.getAnswers().get(i).getId());
                        maintenance.setName(CheckListResponse.getAnswers().get(i).getQuestion());
                        maintenance.setAnswer(CheckListResponse.getAnswers().get(i).getAnswer());
                        maintenance.setQuestion_type(CheckListResponse.getAnswers().get(i).getAnswer_type());
                        maintenance.setResolved(CheckListResponse.getAnswers().get(i).isResolved());
                        maintenance.setStatus(CheckListResponse.getAnswers().get(i).isIs_major()? 1 : 0);
                        if (CheckListResponse.getAnswers().get(i).getAnswer_type() ==  AppConstants.QuestionType.SCALE.getValue())
                            maintenance.setScale_to(CheckListResponse.getAnswers().get(i).getScale_to());

                        list.add(maintenance);
                    }
                    maintenanceAdapter.addAll(list);

                }, throwableConsumer);
    }

    /**
     * Stores the new checklist id so a later update can find it through getCheckListId. The
     * listener gets the response before onSkip closes the dialog.
     */
    public void addCheckList(CheckListRequest checkListRequest) {
        Log.w(TAG,new Gson().toJson(checkListRequest));
        disposable = apiRequest.requestAddCheckList(SharedPreferencesManager.getInstance().getToken(), checkListRequest)
                .subscribe(CheckListResponse -> {
                    Log.w(TAG,new Gson().toJson(CheckListResponse));
                    SharedPreferencesManager.getInstance().setCheckListId(CheckListResponse.getId());
                    if (iCheckListDialog != null) iCheckListDialog.onSendSignatureForCheckList(CheckListResponse);
                    onSkip();
                }, throwableConsumer);
    }

    /**
     * Unlike addCheckList, this does not notify the listener; success goes straight to onSkip.
     */
    public void updateCheckList(int id,CheckListRequest checkListRequest) {
        disposable = apiRequest.requestUpdateCheckList(SharedPreferencesManager.getInstance().getToken(), id,checkListRequest)
                .subscribe(CheckListResponse ->
                {
                    Log.w(TAG,new Gson().toJson(CheckListResponse));
                    onSkip();
                }, throwableConsumer);
    }

    /**
     * A non-empty page shows the save button. The first page (previous is null) goes through
     * addAll and later pages through add. For a next URL ending in "?limit=100&offset=100", offset
     * becomes "100".
     */
    public void maintenanceLogic(MaintenanceResponse maintenanceResponse) {
        Log.w(TAG,new Gson().toJson(maintenanceResponse));
        if (!maintenanceResponse.getMaintenance().isEmpty()) {
            btn_save.setVisibility(View.VISIBLE);
            if (maintenanceResponse.getPrevious() == null) {
                maintenanceAdapter.addAll(maintenanceResponse.getMaintenance());
            } else {
                maintenanceAdapter.add(maintenanceResponse.getMaintenance());
            }
            if (maintenanceResponse.getNext() != null) {
                Uri uri = Uri.parse(maintenanceResponse.getNext());
                offset = uri.getQueryParameter("offset");
            } else {
                offset = null;
            }
        }

        // When no questions exist at all, the checklist is treated as done.
        if (maintenanceAdapter.getMaintenanceList().isEmpty()) {
            onSkip();
        }
    }

    @Subscribe
    public void onEvent(LogoutWebSocket event) {
        if (isShowing()) dismiss();
    }

    /**
     * all throwable functions
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
        String errorBody = null;
        // Non-HTTP failures, such as no connection, fail the cast and fall to the lost-internet
        // text. A failed body read or a missing error body falls back to the throwable's message.
        try {
            HttpException httpException = (HttpException) throwable;
            errorBody = httpException.response().errorBody().string();
            Log.w(TAG, errorBody);
            errorBody = errorConverter.getError(httpException, errorBody);
        } catch (ClassCastException e) {
            e.printStackTrace();
            errorBody = getContext().getResources().getString(R.string.lost_internet);
        } catch (IOException e) {
            e.printStackTrace();
            errorBody = throwable.getMessage();
        } catch (NullPointerException e) {
            e.printStackTrace();
            errorBody = throwable.getMessage();
        }
        throwable.fillInStackTrace();

        // The button is re-enabled before the toast, then the dialog closes if it is still shown.
        btn_save.setEnabled(true);
        AppUtils.showToast(getContext(), errorBody, Toast.LENGTH_SHORT);

        if (isShowing()) dismiss();

    };

    @Override
    public void show() {
        super.show();
        // Guarded because EventBus rejects registering the same subscriber twice, which a repeated
        // show would otherwise do.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // Unregisters first so a logout event arriving during teardown cannot call dismiss again.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.dismiss();
    }

    /**
     * Marks the checklist as done in preferences and posts the plain string "COMPLETE_SETUP" to
     * String subscribers, then closes the dialog if it is still shown.
     */
    public void onSkip()
    {
        SharedPreferencesManager.getInstance().setIsCheckList(true);
        EventBus.getDefault().post("COMPLETE_SETUP");
        if (isShowing()) dismiss();
    }

}
