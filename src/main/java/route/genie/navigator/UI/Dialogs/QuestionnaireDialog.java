/*
 * Shows a dialog that loads questionnaires for an order, lets the user fill them in through
 * QuestionnaireAdapter, and posts the answers to the server. show_at picks the stage: 0 and 1
 * select the toolbar title, which stored answer is prefilled and which order flags are set after
 * saving. isUpdate switches loading between fetching questionnaires by vehicle type and account,
 * and fetching the order's saved answers for editing. The constructor builds the view, wires the
 * save button and calls init. show registers with EventBus, while dismiss unregisters and disposes
 * the current subscription, and bus events for logout or a matching order also trigger dismiss.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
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
import route.genie.navigator.Adapter.Interface.IQuestionnaireAdapter;
import route.genie.navigator.Adapter.QuestionnaireAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.InternetConnection;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Questionnaire.Question;
import route.genie.navigator.Model.Questionnaire.Questionnaire;
import route.genie.navigator.Model.Questionnaire.QuestionnaireAnswer;
import route.genie.navigator.Model.Questionnaire.QuestionnaireRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IQuestionnaireDialog;
import route.genie.navigator.Utils.AppUtils;

public class QuestionnaireDialog extends BaseDialog implements IQuestionnaireAdapter {
    private final String TAG = "APP_QuestionnaireDialog";

    @BindView(R.id.btn_save)
    protected Button btn_save;
    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * These are fixed at construction and reused by init when a reconnect event reloads the list.
     */
    private final Order order;
    private final int show_at;
    private final boolean isUpdate;

    private QuestionnaireAdapter questionnaireAdapter;

    private ErrorConverter errorConverter;
    private ApiRequest apiRequest;
    /**
     * Holds only the most recently started subscription. Each request or event reassigns it, and
     * dismiss disposes whichever one it holds at that moment.
     */
    private Disposable disposable;

    /**
     * Stays null unless setOnQuestionnaireListener is called, in which case a successful save is
     * not reported to anyone.
     */
    private IQuestionnaireDialog iQuestionnaireDialog;

    public QuestionnaireDialog(Context context, Order order, int show_at, boolean isUpdate, boolean isBackButton) {
        super(context);

        // Centres the window and keeps the soft keyboard shown, with the layout resizing above it.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setTitle(null);
        // Back presses and outside touches do not close the dialog; it closes through dismiss
        // calls instead, such as the toolbar navigation, a successful save or the bus events.
        setCancelable(false);
        setOnCancelListener(null);

        View v = View.inflate(context, R.layout.dialog_questionnaire, null);
        // Binding must come before setUIContent and the adapter setup, which use recycler_view,
        // toolbar and btn_save.
        ButterKnife.bind(this, v);

        setUIContent(v);

        this.order = order;
        this.show_at = show_at;
        this.isUpdate = isUpdate;

        // The adapter starts empty and init fills it asynchronously. The InternetConnection
        // handler uses an empty list to decide whether to load again.
        questionnaireAdapter = new QuestionnaireAdapter(getContext(), R.layout.questionnaire_item, new ArrayList<>());
        questionnaireAdapter.setOnQuestionnaireAdapter(this);
        recycler_view.setAdapter(questionnaireAdapter);

        // The navigation icon appears only when isBackButton is set, but the click listener below
        // is attached either way.
        if (isBackButton)
            toolbar.setNavigationIcon(getContext().getResources().getDrawable(R.drawable.ic_back_24dp));
        else
            toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(click -> dismiss());

        // throttleFirst drops further taps within 500 ms of the first one. The button also stays
        // disabled until the request succeeds or fails, which keeps repeated taps from sending the
        // answers twice.
        disposable = RxView.clicks(btn_save)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(btn -> {
                    btn_save.setEnabled(false);
                    // If a required answer is missing, nothing is sent. The button is re-enabled
                    // and a toast asks for all required fields.
                    if (questionnaireAdapter.isAllAnswer()) sendQuestionnaires(this.order, show_at);
                    else {
                        btn_save.setEnabled(true);
                        AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.all_required_fields), Toast.LENGTH_SHORT);
                    }
                    // With no questionnaires to answer, the tap just closes the dialog.
                    if (questionnaireAdapter.getListData().isEmpty()) dismiss();
                }, throwable -> {
                    throwable.printStackTrace();
                    dismiss();
                });

        setContentView(v);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Any show_at other than 0 or 1 leaves the toolbar title unset.
        if (show_at == 0)
            toolbar.setTitle(getContext().getResources().getString(R.string.pu_questionnaire));
        if (show_at == 1)
            toolbar.setTitle(getContext().getResources().getString(R.string.do_questionnaire));

        // The first load starts as soon as the dialog is built, before show registers with
        // EventBus.
        init(order, show_at, isUpdate);
    }

    @Override
    public void setUIContent(View v) {
        // Fixed size and nested scrolling are off, so the list grows with its content inside the
        // wrap-content window height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setHasFixedSize(false);
        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setLayoutManager(linearLayoutManager);
    }

    public void setOnQuestionnaireListener(IQuestionnaireDialog iQuestionnaireDialog) {
        this.iQuestionnaireDialog = iQuestionnaireDialog;
    }

    @Subscribe
    public void onEvent(LogoutWebSocket logoutWebSocket) {
        dismiss();
    }

    @Subscribe
    public void onEvent(Order order) {
        // Handled on the main thread. The dialog closes only for an event with this order's id and
        // status 0 or 5; for example, the same id with status 3 is ignored.
        disposable = Observable.just(order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.getId() == this.order.getId() && (res.getStatus() == 0 || res.getStatus() == 5))
                        dismiss();
                }, Throwable::printStackTrace);
    }

    @Subscribe
    public void onEvent(InternetConnection internetConnection) {
        // Loss-of-connection events are filtered out. On reconnect, init reloads only if the
        // adapter is still empty, so a list that is already loaded and partly answered is not
        // replaced.
        disposable = Observable.just(internetConnection)
                .filter(inter -> {
                    if (inter.isInternet())
                        return questionnaireAdapter != null && questionnaireAdapter.getListData().isEmpty();
                    else return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inter -> init(order, show_at, isUpdate), Throwable::printStackTrace);
    }

    @Override
    public void show() {
        super.show();
        // EventBus throws when an object is registered twice, so a repeated show checks
        // registration first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // Unregistering stops bus events from reaching a dismissed dialog, and the guard lets
        // dismiss be called more than once without EventBus errors.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        super.dismiss();
    }

    private void init(Order order, int show_at, boolean isUpdate) {
        // Fresh ErrorConverter and ApiRequest objects are made on every call, including reloads.
        // sendQuestionnaires and throwableConsumer read these fields, so init must run before
        // saving.
        this.errorConverter = new ErrorConverter();
        this.apiRequest = new ApiRequest(getContext());

        Map<String, String> param = new HashMap<>();
        param.put("show_at", String.valueOf(show_at));
        // For a new entry, questionnaires are fetched by stage, the user's vehicle type and the
        // order's account.
        if (!isUpdate) {
            param.put("vehicle_type", String.valueOf(SharedPreferencesManager.getInstance().getUserProfile().getProfile().getVehicle_detail().getVehicle_type()));
            param.put("account", String.valueOf(order.getAccount_detail().getId()));
            disposable = apiRequest.requestGetQuestionnaires(SharedPreferencesManager.getInstance().getToken(), param)
                    .subscribe(response -> {
                        Log.w(TAG, new Gson().toJson(response));
                        questionnaireAdapter.addAll(response);
                    }, throwableConsumer);
        } else {
            // For editing, the order's stored answers are fetched, and each QuestionnaireAnswer is
            // rebuilt into a Questionnaire so the adapter can show it like a freshly loaded one.
            disposable = apiRequest.requestGetQuestionnaire(SharedPreferencesManager.getInstance().getToken(), order.getId(), param)
                    .subscribe(response -> {
                        Log.w(TAG, new Gson().toJson(response));
                        List<Questionnaire> questionnaireList = new ArrayList<>();
                        for (QuestionnaireAnswer answer : response.getAnswers()) {
                            Questionnaire questionnaire = new Questionnaire();
                            questionnaire.setId(answer.getQuestionnaire_id());
                            questionnaire.setName(answer.getQuestionnaire_name());
                            questionnaire.setQuestions(answer.getAnswers());
                            questionnaire.setSections(answer.getQuestionnaire_sections());
                            questionnaireList.add(questionnaire);
                        }

                        // Prefilling must happen before addAll so that the adapter receives
                        // questions with their answers already set.
                        addAnswersForEdit(questionnaireList);

                        questionnaireAdapter.addAll(questionnaireList);
                    }, throwableConsumer);
        }
    }

    private void addAnswersForEdit(List<Questionnaire> questionnaireList) {
        // For each question, copies the stored answer for the current stage into the editable
        // answer: answer_on_load when show_at is 0, answer_on_complete when it is 1. A null stored
        // value leaves the answer unchanged, and other show_at values change nothing.
        for (Questionnaire questionnaire : questionnaireList)
            for (Question question : questionnaire.getQuestions()) {
                if (show_at == 0 && question.getAnswer_on_load() != null)
                    question.setAnswer(question.getAnswer_on_load());
                if (show_at == 1 && question.getAnswer_on_complete() != null)
                    question.setAnswer(question.getAnswer_on_complete());
            }
    }

    private void sendQuestionnaires(Order order, int show_at) {
        // Builds one QuestionnaireAnswer per adapter item, carrying its id, name, stage and the
        // questions with the user's answers. For example, two loaded questionnaires give a request
        // with two answers for this order id.
        QuestionnaireRequest request = new QuestionnaireRequest();
        request.setCheck_type(show_at);
        request.setOrder(order.getId());
        for (int i = 0; i < questionnaireAdapter.getListData().size(); i++) {
            QuestionnaireAnswer answer = new QuestionnaireAnswer();
            answer.setQuestionnaire_id(questionnaireAdapter.getListData().get(i).getId());
            answer.setQuestionnaire_name(questionnaireAdapter.getListData().get(i).getName());
            answer.setQuestionnaire_show_at(show_at);
            answer.setAnswers(questionnaireAdapter.getListData().get(i).getQuestions());
            request.getAnswers().add(answer);
        }

        disposable = apiRequest.requestAddQuestionnaires(SharedPreferencesManager.getInstance().getToken(), request)
                .subscribe(response -> {
                    Log.w(TAG, new Gson().toJson(response));
                    // The passed order is changed in place, so the listener and any other holder
                    // of that object see the new flags.
                    if (show_at == 0) {
                        order.setShould_answer_questionnaire_on_load(false);
                        order.setAnswered_questionnaire_on_load(true);
                    }
                    if (show_at == 1) {
                        order.setShould_answer_questionnaire_on_complete(false);
                        order.setAnswered_questionnaire_on_complete(true);
                    }
                    if (iQuestionnaireDialog != null)
                        iQuestionnaireDialog.onQuestionnaireComplete(order, response);
                    dismiss();
                }, throwable -> {
                    // On failure the button is re-enabled so the user can retry. The message is
                    // chosen the same way as in throwableConsumer.
                    btn_save.setEnabled(true);
                    Log.w(TAG, throwable.getMessage());
                    String message = "";
                    try {
                        HttpException error = (HttpException) throwable;
                        String jsonError = error.response().errorBody().string();
                        Log.w(TAG, jsonError);
                        message = errorConverter.getError(error, jsonError);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        message = getContext().getResources().getString(R.string.lost_internet);
                    } catch (IOException e) {
                        e.printStackTrace();
                        message = throwable.getMessage();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        message = throwable.getMessage();
                    }
                    throwable.fillInStackTrace();
                    AppUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
                });
    }

    @Override
    public void onSignature(Question question) {
        // Opens a SignatureDialog for the given question. A returned signature is converted to
        // Base64 through AppHelper and stored as the question's answer, and the whole list is
        // redrawn to show it.
        SignatureDialog dialog = new SignatureDialog(getContext(), null, null);
        dialog.setButtonBack(true);
        dialog.setOnSignatureDialogListener(signatureBitmap -> {
            question.setAnswer(AppHelper.prepareBase64(AppHelper.convertToBase64(signatureBitmap)));
            questionnaireAdapter.notifyDataSetChanged();
        });
        dialog.show();
    }

    /**
     * Error handler for the loading requests. An HttpException gets its message from
     * errorConverter using the response's error body. Any other throwable fails the cast and shows
     * the lost_internet string, and an unreadable or null body falls back to the throwable's own
     * message. The chosen message is always shown as a short toast.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
        String message = "";
        try {
            HttpException error = (HttpException) throwable;
            String jsonError = error.response().errorBody().string();
            Log.w(TAG, jsonError);
            message = errorConverter.getError(error, jsonError);
        } catch (ClassCastException e) {
            e.printStackTrace();
            message = getContext().getResources().getString(R.string.lost_internet);
        } catch (IOException e) {
            e.printStackTrace();
            message = throwable.getMessage();
        } catch (NullPointerException e) {
            e.printStackTrace();
            message = throwable.getMessage();
        }
        throwable.fillInStackTrace();

        AppUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
    };
}
