/*
 * Wraps the service interface returned by ApiRequestManager.getInstance().getiApiRequest() and
 * offers two ways to call it. The first half enqueues a call and reports to an optional feature
 * listener and to the general IApiRequestBase listener. Before the call each gets a prepare event.
 * Afterwards each gets either the parsed body or a (code, text) pair: HTTP errors carry the status
 * code and the first server message, and transport failures carry code 1 with the localized
 * lost-internet text. The second half returns RxJava Observables and Completables that run on the
 * io scheduler and deliver on the Android main thread, and no listener field takes part in them.
 * Listeners are plain fields set through the setOn...Listener methods and may stay null, so a
 * maintainer must register them before the matching request to see its outcome.
 */
package route.genie.navigator.API;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import route.genie.navigator.API.Interface.IApiRequestBase;
import route.genie.navigator.API.Interface.IAttentionMessage;
import route.genie.navigator.API.Interface.ILogoutPersonal;
import route.genie.navigator.API.Interface.IMultiLoad;
import route.genie.navigator.API.Interface.INotes;
import route.genie.navigator.API.Interface.IPersonalLogin;
import route.genie.navigator.API.Interface.IRun;
import route.genie.navigator.API.Interface.ISignatureSend;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Address.AddressDetail;
import route.genie.navigator.Model.Address.AutoAddress;
import route.genie.navigator.Model.Address.AutoAddressResponse;
import route.genie.navigator.Model.Address.ModifyAddressRequest;
import route.genie.navigator.Model.Address.ModifyAddressResponse;
import route.genie.navigator.Model.AppRequest;
import route.genie.navigator.Model.AppResponse;
import route.genie.navigator.Model.Attention.AttentionMessage;
import route.genie.navigator.Model.Attention.AttentionRead;
import route.genie.navigator.Model.Availability.Availability;
import route.genie.navigator.Model.Availability.AvailabilityException;
import route.genie.navigator.Model.Availability.AvailabilityExclusionRequest;
import route.genie.navigator.Model.Availability.AvailabilityRequest;
import route.genie.navigator.Model.Availability.AvailabilityResponse;
import route.genie.navigator.Model.Break.BreakResponse;
import route.genie.navigator.Model.Error.ErrorResponse;
import route.genie.navigator.Model.Login.LoginRequest;
import route.genie.navigator.Model.Login.LoginResponse;
import route.genie.navigator.Model.Logout.Logout;
import route.genie.navigator.Model.Logout.LogoutResponse;
import route.genie.navigator.Model.Maintenance.CheckListRequest;
import route.genie.navigator.Model.Maintenance.CheckListResponse;
import route.genie.navigator.Model.Maintenance.MaintenanceResponse;
import route.genie.navigator.Model.Message.ChatRoom;
import route.genie.navigator.Model.Message.ChatRoomResponse;
import route.genie.navigator.Model.Message.ClientThread;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.Message.MessageRead;
import route.genie.navigator.Model.Message.MessageResponse;
import route.genie.navigator.Model.Message.ThreadRequest;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.MultiLoad.MultiLoadRequest;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.Model.Notes.NoteCreateData;
import route.genie.navigator.Model.Notes.NotesResponse;
import route.genie.navigator.Model.Offline.OfflineData;
import route.genie.navigator.Model.Order.CancelOrderResponse;
import route.genie.navigator.Model.Order.FutureOrderRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.Model.Order.OrderResponse;
import route.genie.navigator.Model.Order.Reason;
import route.genie.navigator.Model.Order.RunLeg;
import route.genie.navigator.Model.Order.RunLegRequest;
import route.genie.navigator.Model.Order.UnPaidOrderRequest;
import route.genie.navigator.Model.Order.VehicleInRadiusRequest;
import route.genie.navigator.Model.Order.VehicleInRadiusResponse;
import route.genie.navigator.Model.Password.NewPasswordRequest;
import route.genie.navigator.Model.Payment.PaymentRequest;
import route.genie.navigator.Model.Payment.PaymentResponse;
import route.genie.navigator.Model.Payment.PrivatePayResponse;
import route.genie.navigator.Model.Profile.UserProfile;
import route.genie.navigator.Model.Questionnaire.Questionnaire;
import route.genie.navigator.Model.Questionnaire.QuestionnaireRequest;
import route.genie.navigator.Model.Questionnaire.QuestionnaireResponse;
import route.genie.navigator.Model.Route.RouteRequest;
import route.genie.navigator.Model.Route.RouteResponse;
import route.genie.navigator.Model.Route.VehicleRouteRequest;
import route.genie.navigator.Model.Route.VehicleRouteResponse;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.Model.Shift.ShiftResponse;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.Model.Signature.SignatureResponse;
import route.genie.navigator.Model.Transit.QRCodeRequest;
import route.genie.navigator.Model.Transit.QRCodeResponse;
import route.genie.navigator.Model.Transit.Transit;
import route.genie.navigator.Model.Transit.TransitNextPoint;
import route.genie.navigator.Model.Transit.TransitRequest;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.Model.Transit.UpdateTransitStopRequest;
import route.genie.navigator.Model.Vehicle.Item;
import route.genie.navigator.Model.Vehicle.ItemRequest;
import route.genie.navigator.Model.Vehicle.Mileage;
import route.genie.navigator.Model.Vehicle.Odometer;
import route.genie.navigator.Model.Vehicle.Vehicle;
import route.genie.navigator.Model.Vehicle.VehicleToDepotRequest;
import route.genie.navigator.Model.Vehicle.VehiclesResponse;
import route.genie.navigator.Model.Vehicle.Wheelchairs;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.Model.Visit.VisitRequest;
import route.genie.navigator.Model.Visit.VisitResponse;
import route.genie.navigator.R;

@SuppressWarnings("all")
public class ApiRequest {

    /**
     * Tag for status-line and body logs; transport failures are logged under the separate tag
     * "Bad" in every onFailure below, so filtering on this tag alone hides them.
     */
    private final String TAG = "APP_API";

    /**
     * Service proxy that every request in this class goes through; fetched once in the constructor
     * and never replaced, so later changes to the manager's instance do not reach an existing
     * ApiRequest.
     */
    private final IApiRequest iApiRequest;
    /**
     * Used only to read R.string.lost_internet when a call fails at transport level; it stays
     * referenced for as long as this object and any pending callback live.
     */
    private final Context context;

    /**
     * Optional feature listeners, each serving one group of callback-style requests. Every use is
     * null-checked, so a request made with no listener still runs and its result reaches only
     * iApiRequestBase, or nobody.
     */
    private ISignatureSend iSignatureSend;
    private INotes iNotes;
    private ILogoutPersonal iLogoutPersonal;
    private IPersonalLogin iPersonalLogin;
    private IMultiLoad iMultiLoad;
    private IAttentionMessage iAttentionMessage;
    /**
     * Generic listener that every callback-style method notifies, either in addition to the
     * feature listener or alone, as in requestOfflineModeBatch. Success bodies reach it
     * re-serialized to a JSON string rather than as model objects.
     */
    private IApiRequestBase iApiRequestBase;
    private IRun iRun;

    /**
     * Sets no listener; until a setter below is called, callback-style requests still go out but
     * their results are dropped.
     */
    public ApiRequest(Context context){
        this.context = context;
        iApiRequest = ApiRequestManager.getInstance().getiApiRequest();
    }

    /**
     * Replaces any earlier listener, and null switches the events off. Callbacks read the field
     * when the response arrives, not when the request was made, so a change here also redirects
     * requests already in flight. The same holds for every setter below.
     */
    public void setOnSignatureSendListener(ISignatureSend iSignatureSend) {
        this.iSignatureSend = iSignatureSend;
    }

    /**
     * Serves setRequestLastNotes, setRequestCreateNote and setRequestPersonalNotes; none of them
     * sends this listener a prepare event.
     */
    public void setOnNotesResponseListener(INotes iNotes){
        this.iNotes = iNotes;
    }

    /**
     * Serves both setAttendantLogin and setAssistantLogin, which fire the same callbacks.
     */
    public void setOnPersonalLoginListener(IPersonalLogin iPersonalLogin) {
        this.iPersonalLogin = iPersonalLogin;
    }

    /**
     * Serves setAttendantLogout and setAssistantLogout; they differ only in which success callback
     * fires.
     */
    public void setOnPersonalLogoutListener(ILogoutPersonal iLogoutPersonal) {
        this.iLogoutPersonal = iLogoutPersonal;
    }

    public void setOnMultiLoadListener(IMultiLoad iMultiLoad) {
        this.iMultiLoad = iMultiLoad;
    }

    /**
     * Serves setRequestAttentionMessages and setRequestAttentionMessageRead.
     */
    public void setOnAttentionMessageListener(IAttentionMessage iAttentionMessage) {
        this.iAttentionMessage = iAttentionMessage;
    }

    /**
     * Registers the listener that hears every callback-style method in this class: the same
     * onPrepareRequestTemplate, onResponseSuccessTemplate and onResponseFailTemplate whatever the
     * endpoint.
     */
    public void setOnApiRequestTemplateListener(IApiRequestBase iApiRequestBase) {
        this.iApiRequestBase = iApiRequestBase;
    }

    /**
     * Serves setRequestRunLegs and setRequestAcceptRunLeg; neither sends a prepare event to it.
     */
    public void setOnRunLegListener(IRun iRun) {
        this.iRun = iRun;
    }

    /////////////////////////////         Signature Notes             ///////////////////////////////

    public void setRequestSignature(String auth, boolean many_routes, final SignatureData signatureData){
        // Both prepare events run synchronously on the calling thread before the call is even
        // queued, so a progress indicator shown there is up before any response can arrive.
        if(iSignatureSend != null){
            iSignatureSend.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }

        // The id, content type, type and body all come from signatureData, but many_routes comes
        // from the separate parameter, whereas requestSignatureRx reads it from signatureData
        // itself. The result is Void, so nothing from the server body is used.
        iApiRequest.sendSignature(auth, many_routes, signatureData.getId(), signatureData.getContentType(),
                signatureData.getType(), signatureData.getBody()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                Log.w(TAG,"response_signature: "+response.code()+"\n"+response.message()+"\n");

                // isSuccessful means a status from 200 to 299. Because the body type is Void,
                // response.body() is null here and Gson turns it into the four-character string
                // "null" for the template listener.
                if(response.isSuccessful()){
                    if(iSignatureSend != null){
                        // Reports the type and id of signatureData's inner object, which the
                        // caller supplied, not anything from the response, which has no body.
                        iSignatureSend.responseSignatureSuccess(signatureData.getObject().getType(),
                                signatureData.getObject().getId());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }
                else {
                    // Extraction of the server's message: read the raw error body, parse it as
                    // ErrorResponse and take the first non-field error. A null error body, JSON
                    // that does not match, or a missing or empty list each throws inside the try
                    // and is swallowed, leaving body null. The same block recurs in most callbacks
                    // below.
                    String body = null;

                    try {
                        Gson gson = new GsonBuilder().create();
                        // errorBody().string() consumes the stream, so it can be read only once;
                        // the text is kept in a local variable for both the log and the parse.
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fallback to the reason phrase the server sent. For example, a 400 whose JSON
                    // has an empty non-field list makes get(0) throw, so the listeners receive
                    // (400, "Bad Request") when the server sends that phrase, or an empty string
                    // when it sends none.
                    if (body==null) {
                        body = response.message();
                    }

                    // The feature listener is told first, then the template listener, with the
                    // same code and text.
                    if(iSignatureSend != null){
                        iSignatureSend.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The log call is guarded so that nothing it throws, for instance over a null
                // message, can keep the listeners below from being told.
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iSignatureSend != null){
                    // Code 1 marks every transport-level failure, which Retrofit routes to
                    // onFailure: no connection, timeout, or a successful body that could not be
                    // converted. Real HTTP statuses are never below 100, so listeners can tell the
                    // two kinds apart by the code alone.
                    iSignatureSend.responseFail(1, context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    public void setRequestLastNotes(String auth, Map<String,String> request_map){
        // Only the template listener hears that the request starts; iNotes has no prepare event
        // here. request_map is passed to the service unchanged.
        if(iApiRequestBase != null){
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.getActiveNotes(auth, request_map).enqueue(new Callback<List<Note>>() {
            @Override
            public void onResponse(Call<List<Note>> call, Response<List<Note>> response) {

                Log.w(TAG,"note_response: "+response.code()+" "+response.message());

                if(response.isSuccessful()){
                    if(iNotes != null){
                        // The list is passed as-is and may be empty. A 2xx response with no body,
                        // such as a 204, passes null, so the listener must allow for that.
                        iNotes.onResponseNotes(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }else {

                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    // iNotes has one failure callback for HTTP errors and transport errors alike;
                    // the code (1 versus an HTTP status) is the only way to tell them apart.
                    if(iNotes != null){
                        iNotes.onNoteFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Note>> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iNotes != null){
                    iNotes.onNoteFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /**
     * Posts noteCreateData and hands the Note the server returns to onCreateNote. Failures use the
     * same onNoteFail as the note queries, so a listener serving several note requests cannot tell
     * from the callback which one failed.
     */
    public void setRequestCreateNote(String auth, NoteCreateData noteCreateData){
        if(iApiRequestBase != null){
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.createNote(auth,noteCreateData).enqueue(new Callback<Note>() {
            @Override
            public void onResponse(Call<Note> call, Response<Note> response) {

                Log.w(TAG,"create_note_response: "+response.code()+" "+response.message());

                if (response.isSuccessful()){
                    if(iNotes != null){
                        iNotes.onCreateNote(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iNotes != null){
                        iNotes.onNoteFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }

            }

            @Override
            public void onFailure(Call<Note> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iNotes != null){
                    iNotes.onNoteFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /////////////////////////////         Multi Load            ////////////////////////////////////

    public void setRequestAcceptMultiLoad(String auth, MultiLoadRequest multiLoadRequest){
        // Accepting multi-loads sends prepare events to both listeners, unlike the notes methods
        // above.
        if(iMultiLoad != null){
            iMultiLoad.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.acceptMultiLoad(auth,multiLoadRequest).enqueue(new Callback<MultiLoad>() {
            @Override
            public void onResponse(Call<MultiLoad> call, Response<MultiLoad> response) {
                Log.w(TAG,"MultiLoad_response: "+response.code()+" "+response.message());
                if (response.isSuccessful()) {
                    if(iMultiLoad != null){
                        // Success here passes a single MultiLoad, while setRequestGetMultiLoad
                        // passes a List to the same callback name, so the listener must accept
                        // both shapes.
                        iMultiLoad.responseMultiLoadSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                } else{
                    String body=null;

                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iMultiLoad != null){
                        iMultiLoad.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<MultiLoad> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iMultiLoad != null){
                    iMultiLoad.responseFail(1, context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }


    /**
     * Same flow as setRequestAcceptMultiLoad, but with no request body, and the listener receives
     * the whole list of multi-loads.
     */
    public void setRequestGetMultiLoad(String auth){
        if(iMultiLoad != null){
            iMultiLoad.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.getMultiLoad(auth).enqueue(new Callback<List<MultiLoad>>() {
            @Override
            public void onResponse(Call<List<MultiLoad>> call, Response<List<MultiLoad>> response) {
                Log.w(TAG,"MultiLoads_response: "+response.code()+" "+response.message());
                if (response.isSuccessful()) {
                    if(iMultiLoad != null){
                        iMultiLoad.responseMultiLoadSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                } else{
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iMultiLoad != null){
                        iMultiLoad.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }

            }

            @Override
            public void onFailure(Call<List<MultiLoad>> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iMultiLoad != null){
                    iMultiLoad.responseFail(1, context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /////////////////////////////         Attention Message             ///////////////////////////////

    public void setRequestAttentionMessages(String auth){
        // Fetches attention messages; on success the full body is logged as JSON in addition to
        // the status line, before the listeners see it.
        if(iAttentionMessage != null){
            iAttentionMessage.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.getAttentionMessages(auth).enqueue(new Callback<List<AttentionMessage>>() {
            @Override
            public void onResponse(Call<List<AttentionMessage>> call, Response<List<AttentionMessage>> response) {
                Log.w(TAG,"attention_response: "+response.code()+" "+response.message());
                if (response.isSuccessful()) {
                    Log.w(TAG,"attention_response: "+"\n"+new Gson().toJson(response.body()));
                    if(iAttentionMessage != null){
                        iAttentionMessage.responseSuccessAttentionMessage(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                } else{
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iAttentionMessage != null){
                        iAttentionMessage.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AttentionMessage>> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iAttentionMessage != null){
                    iAttentionMessage.responseFail(1, context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /**
     * Confirms one attention message as read. The response carries no data, so
     * responseSuccessAttentionMessageRead takes no argument, and both the log and the template
     * listener get the string "null".
     */
    public void setRequestAttentionMessageRead(String auth, AttentionRead attentionRead){
        if(iAttentionMessage != null){
            iAttentionMessage.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.confirmAttentionMessage(auth,attentionRead).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.w(TAG,"att_read_response: "+response.code()+" "+response.message());
                if (response.isSuccessful()) {
                    Log.w(TAG,"att_read_response: "+"\n"+new Gson().toJson(response.body()));
                    if(iAttentionMessage != null){
                        // The success callback says nothing about which message was read; a
                        // listener that needs this must remember the attentionRead it sent.
                        iAttentionMessage.responseSuccessAttentionMessageRead();
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                } else{
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iAttentionMessage != null){
                        iAttentionMessage.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(iAttentionMessage != null){
                    iAttentionMessage.responseFail(1, context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /////////////////////////////////         Personal Notes            /////////////////////////////

    public void setRequestPersonalNotes(String auth, Map<String,String> request_map){
        // Returns a NotesResponse wrapper instead of the plain list that setRequestLastNotes gets,
        // and routes it to onResponsePersonalNotes. Errors share onNoteFail with the other note
        // requests.
        if(iApiRequestBase != null){
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.getPersonalNotes(auth, request_map).enqueue(new Callback<NotesResponse>() {
            @Override
            public void onResponse(Call<NotesResponse> call, Response<NotesResponse> response) {

                Log.w(TAG,"p_note_response: "+response.code()+" "+response.message());

                if(response.isSuccessful()){
                    // The whole body is written to the log as JSON on every success, in addition
                    // to the status line.
                    Log.w(TAG,"p_note_response_json: "+"\n"+new Gson().toJson(response.body()));
                    if(iNotes != null){
                        iNotes.onResponsePersonalNotes(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iNotes != null){
                        iNotes.onNoteFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<NotesResponse> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iNotes != null){
                    iNotes.onNoteFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /////////////////////////////////            Run Legs            ////////////////////////////////

    public void setRequestRunLegs(String auth, Map<String, String> request_map){
        // Fetches run legs filtered by request_map, which is passed on unchanged. iRun gets no
        // prepare event, only onResponseRunLegsSuccess or onRunLegFail.
        if (iApiRequestBase != null){
            iApiRequestBase.onPrepareRequestTemplate();
        }

        iApiRequest.driver_run_legs(auth, request_map).enqueue(new Callback<List<RunLeg>>() {
            @Override
            public void onResponse(Call<List<RunLeg>> call, Response<List<RunLeg>> response) {
                Log.w(TAG, "run_legs_response: "+response.code()+" "+response.message());

                if (response.isSuccessful()){
                    // The list is serialized twice on success, once for this log and once more for
                    // the template listener.
                    Log.w(TAG, "run_legs_response_json: "+"\n"+new Gson().toJson(response.body()));
                    if(iRun != null){
                        iRun.onResponseRunLegsSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }
                else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iRun != null){
                        iRun.onRunLegFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RunLeg>> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iRun != null){
                    iRun.onRunLegFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }
    
    /**
     * Accepts one run leg and hands the RunLeg the server returns to
     * onResponseRunLegAcceptSuccess. Its failures share onRunLegFail with setRequestRunLegs.
     */
    public void setRequestAcceptRunLeg(String auth, RunLegRequest runLegRequest) {
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.accept_run_leg(auth,runLegRequest).enqueue(new Callback<RunLeg>() {
            @Override
            public void onResponse(Call<RunLeg> call, Response<RunLeg> response) {
                Log.w(TAG, "run_leg_response: "+response.code()+" "+response.message());

                if (response.isSuccessful()){
                    Log.w(TAG, "run_leg_response_json: "+"\n"+new Gson().toJson(response.body()));
                    if(iRun != null){
                        iRun.onResponseRunLegAcceptSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }
                else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iRun != null){
                        iRun.onRunLegFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<RunLeg> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iRun != null){
                    iRun.onRunLegFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }



    /////////////////////////////////         Personal Login            /////////////////////////////

    public void setAttendantLogin(LoginRequest loginRequest) {
        // Login takes no auth argument; the LoginRequest alone is sent. Both listeners get a
        // prepare event before the call.
        if (iPersonalLogin != null) {
            iPersonalLogin.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.attendant_login(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Log.w(TAG,"login_att_response: "+response.code()+" "+response.message());

                if (response.isSuccessful()) {
                    // Logs only whether a body arrived, so the contents of the LoginResponse never
                    // reach the log.
                    Log.w(TAG,"response_login_json: "+(response.body() != null));
                    if(iPersonalLogin != null){
                        iPersonalLogin.onRequestLoginSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                } else {
                    // Unlike the other methods, the Gson instance is built outside the try, and
                    // the error body is checked field by field. Each non-empty list overwrites
                    // body, so the last match wins in the order non-field, driver, assistant,
                    // attendant.
                    String body=null;
                    Gson gson = new GsonBuilder().create();

                    try {
                        String errorBody = response.errorBody().string();

                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);

                        // Checking isEmpty before get(0) avoids the exception on an empty list. A
                        // null list still throws, which skips the remaining checks and keeps
                        // whatever body already holds.
                        if(!mError.getNonFieldsErrors().isEmpty()){
                            body = mError.getNonFieldsErrors().get(0);
                        }
                        // Worked example: an error body with driver ["D"] and attendant ["A"]
                        // calls onRequestFailDriver(code, "D"), then responseFail(code, "A")
                        // inside this block, and responseFail(code, "A") once more after it,
                        // because body ends as "A".
                        if (!mError.getDriver().isEmpty()){
                            body = mError.getDriver().get(0);
                            if(iPersonalLogin != null){
                                iPersonalLogin.onRequestFailDriver(response.code(), body);
                            }
                        }
                        if (!mError.getAssistant().isEmpty()){
                            body = mError.getAssistant().get(0);
                            if(iPersonalLogin != null){
                                iPersonalLogin.onRequestFailAssistant(response.code(), body);
                            }
                        }

                        // An attendant-field error reaches responseFail here, and responseFail is
                        // called again below with the same text.
                        if (!mError.getAttendant().isEmpty()){
                            body = mError.getAttendant().get(0);
                            if(iPersonalLogin != null){
                                iPersonalLogin.responseFail(response.code(), body);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    // Runs for every HTTP error, including after a role-specific callback above
                    // has fired, so the listener always gets a general failure with the final
                    // body.
                    if(iPersonalLogin != null){
                        iPersonalLogin.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iPersonalLogin != null){
                    iPersonalLogin.responseFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /**
     * No prepare event is sent to iLogoutPersonal; only the template listener hears that the
     * request starts.
     */
    public void setAttendantLogout(String auth, Logout logoutRequest) {
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.attendant_logout(auth,logoutRequest).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                Log.w(TAG,"logout_att_response: "+response.code()+" "+response.message());

                if (response.isSuccessful()){
                    if(iLogoutPersonal != null){
                        // The attendant success callback differs from the assistant one in
                        // setAssistantLogout, but both share responseLogoutFail for errors.
                        iLogoutPersonal.onLogoutAttendantSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iLogoutPersonal != null){
                        iLogoutPersonal.responseLogoutFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iLogoutPersonal != null){
                    iLogoutPersonal.responseLogoutFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }

            }
        });
    }

    /**
     * Same flow and error parsing as setAttendantLogin, but it calls the assistant endpoint. The
     * same IPersonalLogin callbacks fire, so a listener used for both logins knows which role
     * answered only by tracking which method it called.
     */
    public void setAssistantLogin(LoginRequest loginRequest) {
        if (iPersonalLogin != null) {
            iPersonalLogin.onPrepareRequest();
        }
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.assistant_login(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                Log.w(TAG,"login_ass_response: "+response.code()+" "+response.message());

                if (response.isSuccessful()) {

                    // As in the attendant login, only whether a body is present is logged, never
                    // its contents.
                    Log.w(TAG,"response_login_json: "+(response.body() != null));
                    if(iPersonalLogin != null){
                        iPersonalLogin.onRequestLoginSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }

                } else {
                    String body=null;
                    Gson gson = new GsonBuilder().create();

                    try {
                        String errorBody = response.errorBody().string();

                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);

                        if(!mError.getNonFieldsErrors().isEmpty()){
                            body = mError.getNonFieldsErrors().get(0);
                        }
                        if (!mError.getDriver().isEmpty()){
                            body = mError.getDriver().get(0);
                            if(iPersonalLogin != null){
                                iPersonalLogin.onRequestFailDriver(response.code(), body);
                            }
                        }
                        if (!mError.getAssistant().isEmpty()){
                            body = mError.getAssistant().get(0);
                            if(iPersonalLogin != null){
                                iPersonalLogin.onRequestFailAssistant(response.code(), body);
                            }
                        }

                        if (!mError.getAttendant().isEmpty()){
                            body = mError.getAttendant().get(0);
                            if(iPersonalLogin != null){
                                iPersonalLogin.responseFail(response.code(), body);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }
                    if(iPersonalLogin != null){
                        iPersonalLogin.responseFail(response.code(), body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iPersonalLogin != null){
                    iPersonalLogin.responseFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }

    /**
     * Counterpart of setAttendantLogout for the assistant endpoint; success goes to
     * onLogoutAssistantSuccess.
     */
    public void setAssistantLogout(String auth, Logout logoutRequest) {
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }
        iApiRequest.assistant_logout(auth,logoutRequest).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                Log.w(TAG,"logout_ass_response: "+response.code()+" "+response.message());
                if (response.isSuccessful()){
                    if(iLogoutPersonal != null){
                        iLogoutPersonal.onLogoutAssistantSuccess(response.body());
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if(iLogoutPersonal != null){
                        iLogoutPersonal.responseLogoutFail(response.code(),body);
                    }
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(iLogoutPersonal != null){
                    iLogoutPersonal.responseLogoutFail(1,context.getResources().getString(R.string.lost_internet));
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }

            }
        });
    }


    /**
     * Uploads the whole offline queue in one call, with token filling the same first argument that
     * auth fills elsewhere. Only the template listener hears the outcome; no feature listener
     * exists for this request.
     */
    public void requestOfflineModeBatch(String token, List<OfflineData> offlineRequests) {
        if (iApiRequestBase != null) {
            iApiRequestBase.onPrepareRequestTemplate();
        }

        // The entire list is logged as JSON before sending, so a long queue produces a large log
        // entry on each upload.
        Log.w(TAG,new Gson().toJson(offlineRequests));

        iApiRequest.offline_mode_batch(token, offlineRequests).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.w(TAG, "offline_response: " + response.code() + " " + response.message());
                // Success means only a 2xx status. The body is Void, so the listener receives
                // "null", and nothing here tells it which records the server took.
                if (response.isSuccessful()){
                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseSuccessTemplate(new Gson().toJson(response.body()));
                    }
                }else {
                    String body=null;
                    try {
                        Gson gson = new GsonBuilder().create();
                        String errorBody = response.errorBody().string();
                        Log.w(TAG, errorBody);
                        ErrorResponse mError=gson.fromJson(errorBody, ErrorResponse.class);
                        body = mError.getNonFieldsErrors().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body==null) {
                        body = response.message();
                    }

                    if (iApiRequestBase != null) {
                        iApiRequestBase.onResponseFailTemplate(response.code(), body);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                try{
                    Log.w("Bad",t.getMessage());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (iApiRequestBase != null) {
                    iApiRequestBase.onResponseFailTemplate(1,context.getResources().getString(R.string.lost_internet));
                }
            }
        });
    }


    /////////////////////        Bunch of Methods with RxJava       ////////////////////////////////

    public Observable<LoginResponse> requestPersonal_pre_login(LoginRequest loginRequest) {
        // From here on each method is a thin wrapper. It returns the service's Observable or
        // Completable with the network work subscribed on the io scheduler and results observed on
        // the Android main thread. Nothing is sent until the caller subscribes, every subscription
        // sends the request again, and HTTP or transport errors reach the subscriber's onError. No
        // listener field and no lost-internet text take part.
        return iApiRequest.personal_pre_login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs the auth header value, unlike the two login wrappers around it, which send only the
     * LoginRequest.
     */
    public Observable<LogoutResponse> requestPersonal_pre_logout(String auth, Logout logout) {
        return iApiRequest.personal_pre_logout(auth, logout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The LoginResponse arrives in onNext; unlike setAttendantLogin and setAssistantLogin there is
     * no per-field error parsing, so callers inspect the error themselves.
     */
    public Observable<LoginResponse> requestPersonal_login(LoginRequest loginRequest) {
        return iApiRequest.personal_login(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    public Observable<LogoutResponse> requestLogout(String auth, Logout logout) {
        return iApiRequest.logout(auth, logout)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Yields an untyped JsonElement, so the subscriber must read any fields by hand.
     */
    public Observable<JsonElement> requestComplete_setup(String auth) {
        return iApiRequest.complete_setup(auth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * id is passed to the service unchanged; no range check is made here.
     */
    public Observable<UserProfile> requestGetProfileByID(String auth, int id) {
        return iApiRequest.getProfileByID(auth, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A single Shift for the current moment, whereas requestTodayShifts yields a list.
     */
    public Observable<Shift> requestCurrentShifts(String authorization) {
        return iApiRequest.getCurrentShift(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Shift>> requestTodayShifts(String authorization) {
        return iApiRequest.getTodayShift(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * params is passed through unchanged; the result is a ShiftResponse wrapper rather than a bare
     * list, as with requestPastShifts.
     */
    public Observable<ShiftResponse> requestFutureShifts(String authorization, Map<String, String> params) {
        return iApiRequest.getFutureShift(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ShiftResponse> requestPastShifts(String authorization, Map<String, String> params) {
        return iApiRequest.getPastShift(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * route is a boxed Integer and is passed on without unboxing, so this method itself does not
     * throw on null.
     */
    public Observable<List<Order>> requestShiftOrders(String authorization, Integer route) {
        return iApiRequest.getRouteOrders(authorization, route)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the detailed route selected by params; requestDetailedVehicleRouteUpdate and
     * requestDetailedVehicleRouteSave send a VehicleRouteRequest and yield the same response type.
     */
    public Observable<VehicleRouteResponse> requestDetailedVehicleRoute(String authorization,
                                                                        Map<String,String> params) {
        return iApiRequest.getDetailedVehicleRoute(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Targets an existing route by routeId, while the save variant below sends no id.
     */
    public Observable<VehicleRouteResponse> requestDetailedVehicleRouteUpdate(String authorization,
                                                                              Integer routeId,
                                                                              VehicleRouteRequest vehicleRouteRequest) {
        return iApiRequest.detailedVehicleRouteUpdate(authorization, routeId, vehicleRouteRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VehicleRouteResponse> requestDetailedVehicleRouteSave(String authorization,
                                                                            VehicleRouteRequest vehicleRouteRequest) {
        return iApiRequest.detailedVehicleRouteSave(authorization, vehicleRouteRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * requestVehicleByName looks up the same Vehicle type by name instead of by numeric id.
     */
    public Observable<Vehicle> requestVehicleByID(String authorization,int id) {
        return iApiRequest.vehicleByID(authorization,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Vehicle> requestVehicleByName(String authorization,String veh_name) {
        return iApiRequest.vehicleByName(authorization,veh_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The response is mapped straight onto AppSettings, the model used elsewhere in the app for
     * settings.
     */
    public Observable<AppSettings> requestGetSettings(String authorization) {
        return iApiRequest.getAppSettings(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NextPoint> requestNextPoint(String authorization) {
        return iApiRequest.getNextPoint(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The raw ResponseBody is passed on unparsed; the subscriber must read it, for example into a
     * file, and close it afterwards.
     */
    public Observable<ResponseBody> requestDownloadCheckListFilePDF(String authorization, Map<String, String> params) {
        return iApiRequest.downloadCheckListFilePDF(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * requestEditAvailability sends an AvailabilityRequest and yields a list of Availability, not
     * this wrapper.
     */
    public Observable<AvailabilityResponse> requestInitAvailability(String authorization, Map<String, String> params) {
        return iApiRequest.init_availability(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Availability>> requestEditAvailability(String authorization, AvailabilityRequest availabilityRequest) {
        return iApiRequest.set_availability(authorization,availabilityRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AvailabilityException> requestAvailabilityException(String authorization, AvailabilityExclusionRequest availabilityExclusionRequest) {
        return iApiRequest.availability_exception(authorization,availabilityExclusionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Edits the exception given by exceptionId, while requestAvailabilityException creates one
     * from the same request type.
     */
    public Observable<AvailabilityException> requestEditAvailabilityException(String authorization, int exceptionId, AvailabilityExclusionRequest availabilityExclusionRequest) {
        return iApiRequest.edit_availability_exception(authorization,exceptionId,availabilityExclusionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A Completable only completes or errors, so a successful delete carries no data back.
     */
    public Completable requestDeleteAvailabilityException(String authorization, int exceptionId) {
        return iApiRequest.delete_availability_exception(authorization,exceptionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VehiclesResponse> requestGetVehicles(String authorization, Map<String, String> params) {
        return iApiRequest.getVehicles(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the auth value and reports completion with no body.
     */
    public Completable requestVehicleToHome(String authorization) {
        return iApiRequest.vehicleToHome(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The only filter map in this class typed Map<String, Integer>; the others take strings.
     */
    public Observable<List<Order>> requestActiveOrders(String authorization, Map<String, Integer> data){
        return iApiRequest.getActiveOrders(authorization, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Order> requestGetOrder(String authorization, Integer order_number) {
        return iApiRequest.getOrder(authorization, order_number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Needs no auth, so it can run before anyone is logged in; requestResetPassword works the same
     * way, and both send the same NewPasswordRequest type.
     */
    public Completable requestRecoveryCode(NewPasswordRequest request) {
        return iApiRequest.create_recovery_code(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Completable requestResetPassword(NewPasswordRequest request) {
        return iApiRequest.reset_password(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the two calls above, this one needs the auth value.
     */
    public Completable requestChangeOwnPassword(String authorization, NewPasswordRequest request) {
        return iApiRequest.change_own_password(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends both a request body and a params map and yields the updated Order;
     * requestMultiUpdateOrderStatus does the same with a MultiLoadRequest body.
     */
    public Observable<Order> requestUpdateStatusOrder(String authorization, OrderRequest request, Map<String, String> params) {
        return iApiRequest.updateStatusOrder(authorization, request, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body type as the status update, but no params map.
     */
    public Observable<Order> requestForceCompleteOrder(String authorization, OrderRequest request) {
        return iApiRequest.forceCompleteOrder(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Order> requestMultiUpdateOrderStatus(String authorization, MultiLoadRequest request, Map<String, String> params) {
        return iApiRequest.multiUpdateOrderStatus(authorization, request, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VisitResponse> requestGetVisits(String authorization, Map<String, String> params) {
        return iApiRequest.getVisits(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * requestCompleteVisit, just below, needs only visitID and sends no request body.
     */
    public Observable<Visit> requestUpdateStatusVisit(String authorization, int visitID, VisitRequest request) {
        return iApiRequest.updateStatusVisit(authorization, visitID, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Visit> requestCompleteVisit(String authorization, int visitID) {
        return iApiRequest.completeVisit(authorization, visitID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Visit> requestGetVisit(String authorization, int visitID) {
        return iApiRequest.getVisit(authorization, visitID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports only completion; nothing from the server comes back.
     */
    public Completable requestAppData(String authorization, AppRequest request) {
        return iApiRequest.app_data(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Yields a plain list of notes, whereas requestNotes with the same arguments yields the
     * NotesResponse wrapper.
     */
    public Observable<List<Note>> requestGetNotes(String authorization, Map<String, String> params) {
        return iApiRequest.getNotes(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NotesResponse> requestNotes(String authorization, Map<String, String> params) {
        return iApiRequest.notes(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Questionnaire>> requestGetQuestionnaires(String authorization, Map<String, String> params) {
        return iApiRequest.getQuestionnaires(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up one questionnaire by requestId, with extra params, and yields the same
     * QuestionnaireResponse type as requestAddQuestionnaires.
     */
    public Observable<QuestionnaireResponse> requestGetQuestionnaire(String authorization, int requestId, Map<String, String> params) {
        return iApiRequest.getQuestionnaire(authorization, requestId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<QuestionnaireResponse> requestAddQuestionnaires(String authorization, QuestionnaireRequest request) {
        return iApiRequest.addQuestionnaires(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * address_id picks the address to change; the request body holds the new data.
     */
    public Observable<ModifyAddressResponse> requestModifyAddressByDriver(String authorization, int address_id, ModifyAddressRequest request) {
        return iApiRequest.modify_address_by_driver(authorization, address_id, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AutoAddressResponse> requestAutoAddresses(String authorization, Map<String, String> params) {
        return iApiRequest.autoAddresses(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a chosen AutoAddress, as found by requestAutoAddresses, and yields its AddressDetail.
     */
    public Observable<AddressDetail> requestAddressesDetail(String authorization, AutoAddress request) {
        return iApiRequest.addressesDetail(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PrivatePayResponse> requestPrivatePay(String authorization) {
        return iApiRequest.getPrivatePay(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The filter travels as a FutureOrderRequest body rather than a params map.
     */
    public Observable<List<Order>> requestFutureOrders(String authorization, FutureOrderRequest request) {
        return iApiRequest.getFutureOrders(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Order> requestDispatchOrder(String authorization, OrderRequest request) {
        return iApiRequest.dispatch_now_by_driver(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Order> requestDeclinePreAssignedOrder(String authorization, OrderRequest request) {
        return iApiRequest.declinePreAssignedOrder(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Paged or wrapped result in OrderResponse; requestPreAssignedOrder and the one-argument
     * requestAvailableOrder return the same type.
     */
    public Observable<OrderResponse> requestHistoryOrders(String authorization, Map<String, String> params) {
        return iApiRequest.getHistoryOrders(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OrderResponse> requestPreAssignedOrder(String authorization, Map<String, String> params) {
        return iApiRequest.getPreAssignedOrders(authorization, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a RouteRequest and yields only completion, while requestDriverGoNow sends the same
     * type and yields a RouteResponse.
     */
    public Completable requestTodayOrders(String authorization, RouteRequest request) {
        return iApiRequest.today_orders(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Order>> requestUnPaidOrders(String authorization, UnPaidOrderRequest request) {
        return iApiRequest.getUnPaidOrder(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PaymentResponse> requestPaymentOrder(String authorization, PaymentRequest request) {
        return iApiRequest.paymentOrder(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Overloaded name: with only auth it lists available orders, and the two-argument form below
     * requests one of them and yields a single Order.
     */
    public Observable<OrderResponse> requestAvailableOrder(String authorization) {
        return iApiRequest.getAvailableOrders(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Order> requestAvailableOrder(String authorization, OrderRequest request) {
        return iApiRequest.request_available_order(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls super_cancelOrder with both body and params, and yields a CancelOrderResponse rather
     * than an Order.
     */
    public Observable<CancelOrderResponse> requestCancelOrder(String authorization, OrderRequest request,
                                                              Map<String, String> params) {
        return iApiRequest.super_cancelOrder(authorization, request, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads many_routes from signatureData itself, where setRequestSignature takes it as a
     * separate parameter. This form also returns a SignatureResponse body instead of Void.
     */
    public Observable<SignatureResponse> requestSignatureRx(String authorization, SignatureData signatureData) {
        return iApiRequest.sendSignatureRx(authorization,
                signatureData.isMany_routes(),
                signatureData.getId(),
                signatureData.getContentType(),
                signatureData.getType(),
                signatureData.getBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends an Odometer and yields the server's Odometer; the caller's object is not changed here.
     */
    public Observable<Odometer> requestOdometer(String authorization, Odometer request) {
        return iApiRequest.setOdometer(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Mileage> requestAddMileage(String authorization, Mileage request) {
        return iApiRequest.addMileage(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like requestAddMileage, but tied to routeId.
     */
    public Observable<Mileage> requestCaptureMiles(String authorization, int routeId, Mileage request) {
        return iApiRequest.captureMiles(authorization, routeId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ChatRoomResponse> requestGetChatRooms(String authorization, Map<String, String> params) {
        return iApiRequest.getChatRooms(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Yields a plain list of ClientThread, while requestGetChatRooms yields the ChatRoomResponse
     * wrapper.
     */
    public Observable<List<ClientThread>> requestGetClientChatRooms(String authorization, Map<String, String> params) {
        return iApiRequest.getClientChatRooms(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens or looks up one thread from a ThreadRequest and yields its ChatRoom.
     */
    public Observable<ChatRoom> requestGeThread(String authorization, ThreadRequest threadRequest) {
        return iApiRequest.getThread(authorization,threadRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Message> requestSendMessage(String authorization, Message messageRequest) {
        return iApiRequest.sendMessage(authorization,messageRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MessageResponse> requestMessages(String authorization, Map<String, String> params) {
        return iApiRequest.getMessages(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks messages read and reports only completion.
     */
    public Completable requestReadMessage(String authorization, MessageRead request) {
        return iApiRequest.sendReadMessage(authorization,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Wheelchairs> requestWheelchairs(String authorization, Wheelchairs request) {
        return iApiRequest.setWheelchairs(authorization,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the checklist items in a MaintenanceResponse; the three checklist calls below
     * create, read and update one checklist, all as CheckListResponse.
     */
    public Observable<MaintenanceResponse> requestGetCheckListItems(String authorization, Map<String, String> params) {
        return iApiRequest.getCheckListItems(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CheckListResponse> requestAddCheckList(String authorization, CheckListRequest checkListRequest) {
        return iApiRequest.addCheckList(authorization,checkListRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CheckListResponse> requestGetCheckList(String authorization, int checkListId, Map<String, String> params) {
        return iApiRequest.getCheckList(authorization,checkListId,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * checkListId selects the checklist, and the CheckListRequest carries the new content.
     */
    public Observable<CheckListResponse> requestUpdateCheckList(String authorization, int checkListId, CheckListRequest checkListRequest) {
        return iApiRequest.updateCheckList(authorization,checkListId,checkListRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only auth and reports completion.
     */
    public Completable requestSeenTrainingVideo(String authorization) {
        return iApiRequest.seenTrainingVideo(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * routeId is passed straight to the service; the break data arrives as BreakResponse.
     */
    public Observable<BreakResponse> requestGetBreak(String authorization, int routeId) {
        return iApiRequest.getBreak(authorization,routeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports only completion; VehicleToDepotRequest is the sole payload.
     */
    public Completable requestToDepot(String authorization, VehicleToDepotRequest request) {
        return iApiRequest.driverToDepot(authorization,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RouteResponse> requestDriverGoNow(String authorization, RouteRequest request) {
        return iApiRequest.driverGoNow(authorization,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reasons come back as a plain list; the filter is in params.
     */
    public Observable<List<Reason>> requestGetReasons(String authorization, Map<String, String> params) {
        return iApiRequest.getReasonList(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Item>> requestGetItems(String authorization, Map<String, String> params) {
        return iApiRequest.getItemList(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds items and reports only completion; requestGetItems and requestGetRouteItems read them
     * back as lists.
     */
    public Completable requestAddItems(String authorization, ItemRequest request) {
        return iApiRequest.addItems(authorization,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Item>> requestGetRouteItems(String authorization, Map<String, String> params) {
        return iApiRequest.getRouteItems(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The only call in this class with no arguments at all, so it needs no login.
     */
    public Observable<AppResponse> requestCurrentGooglePlayAppVersion() {
        return iApiRequest.currentGooglePlayAppVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * requestDispatchingDriverFuture takes the same arguments and yields the same list type from
     * another endpoint.
     */
    public Observable<List<Transit>> requestDispatchingDriver(String authorization, Map<String, String> params) {
        return iApiRequest.dispatching_driver(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Transit>> requestDispatchingDriverFuture(String authorization, Map<String, String> params) {
        return iApiRequest.dispatching_driver_future(authorization,params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts a transit route from a TransitRequest and yields the TransitRoute;
     * requestCloseTransitRoute ends one by routeID.
     */
    public Observable<TransitRoute> requestStartTransitRoute(String authorization, TransitRequest transitRequest) {
        return iApiRequest.start_by_driver(authorization,transitRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TransitNextPoint> requestTransitNextPoint(String authorization) {
        return iApiRequest.nextPointTransit(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TransitRoute> requestTransitRouteDetail(String authorization, int route_id) {
        return iApiRequest.transitRouteDetail(authorization,route_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Marks a segment arrived using only its id, whereas completing one, below, also sends an
     * UpdateTransitStopRequest.
     */
    public Observable<TransitSegment> requestArrivedTransitSegment(String authorization, int segment_id) {
        return iApiRequest.arrivedTransitSegment(authorization,segment_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TransitSegment> requestCompletedTransitSegment(String authorization, int segment_id, UpdateTransitStopRequest transitStopRequest) {
        return iApiRequest.completedTransitSegment(authorization,segment_id,transitStopRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * transitID selects the transit, and the QRCodeRequest body carries the rest.
     */
    public Observable<QRCodeResponse> requestTransactionQR(String authorization, int transitID, QRCodeRequest qrCodeRequest) {
        return iApiRequest.transaction_qr(authorization,transitID,qrCodeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TransitRoute> requestCloseTransitRoute(String authorization, int routeID) {
        return iApiRequest.closeTransitRoute(authorization,routeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both radius calls yield VehicleInRadiusResponse; this one sends a request body, while
     * requestVisitInRadius sends only routeID.
     */
    public Observable<VehicleInRadiusResponse> requestVehicleInRadius(String authorization, int routeID,VehicleInRadiusRequest vehicleInRadiusRequest) {
        return iApiRequest.vehicle_in_radius(authorization,routeID,vehicleInRadiusRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VehicleInRadiusResponse> requestVisitInRadius(String authorization, int routeID) {
        return iApiRequest.visit_in_radius(authorization,routeID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
