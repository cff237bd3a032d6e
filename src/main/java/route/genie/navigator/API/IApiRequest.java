/*
 * Declares the app's HTTP contract with its backend as a Retrofit service interface, where each
 * method binds one verb and path to a Java signature and Retrofit builds the implementation at
 * runtime. Most calls take the session token as their first argument, so a login call has to
 * succeed before the others can be used. The four login calls, create_recovery_code,
 * reset_password, getCompany and currentGooglePlayAppVersion are the ones sent without it. The
 * return type decides how a call runs: a Call is run by the caller, while Observable and
 * Completable need an RxJava 2 call adapter on the Retrofit instance and send nothing until
 * subscribed. Bodies are model objects converted to JSON, and filters travel in query maps.
 */
package route.genie.navigator.API;

import com.google.gson.JsonElement;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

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
import route.genie.navigator.Model.Company.CompanyRequest;
import route.genie.navigator.Model.Company.CompanyResponse;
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

/**
 * Retrofit checks each method's annotations when the method is first invoked, or at create time if
 * eager validation is on. A malformed path, a missing verb or a bad parameter mix therefore shows
 * up as an IllegalArgumentException at run time, not at compile time.
 */
public interface IApiRequest {

    /**
     * Interface fields are implicitly public static final, so this is a shared compile-time
     * constant. Every path below begins with a slash, so Retrofit resolves it against the host of
     * whatever base URL it is built with and drops any path that base URL carries.
     */
    String APP_CRM_BASE_URL = "https://backend.example";


    /**
     * The login variants that return Call leave the choice between execute and enqueue to the
     * caller. A non-2xx reply does not throw; it arrives as an unsuccessful Response with a null
     * body, so isSuccessful must be checked before LoginResponse is read.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/attendant_login/")
    Call<LoginResponse> attendant_login(@Body LoginRequest loginRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/assistant_login/")
    Call<LoginResponse> assistant_login(@Body LoginRequest loginRequest);

    /**
     * Unlike the two Call-based logins above, nothing is sent here until subscription, and each
     * new subscription sends a fresh request. A non-2xx status reaches onError as an HttpException
     * instead of arriving as a value.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/personal_pre_login/")
    Observable<LoginResponse> personal_pre_login(@Body LoginRequest loginRequest);

    /**
     * The token string becomes the Authorization header value verbatim, so any scheme prefix the
     * backend expects must already be part of it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/assistant_logout/")
    Call<LogoutResponse> assistant_logout(@Header("Authorization") String authorization, @Body Logout logout);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/attendant_logout/")
    Call<LogoutResponse> attendant_logout(@Header("Authorization") String authorization, @Body Logout logout);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/personal_pre_logout/")
    Observable<LogoutResponse> personal_pre_logout(@Header("Authorization") String authorization, @Body Logout logout);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/personal_login/")
    Observable<LoginResponse> personal_login(@Body LoginRequest loginRequest);

    /**
     * Each statusMap entry becomes one query parameter, for example {k=v} gives ?k=v. Retrofit
     * throws IllegalArgumentException for a null key or value, so absent filters must be left out
     * of the map rather than set to null. An empty map sends the bare path.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/transit/route_schedule/dispatching_driver/")
    Observable<List<Transit>> dispatching_driver (
            @Header("Authorization") String authorization,
            @QueryMap Map<String, String> statusMap);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/transit/route_schedule/dispatching_driver_future/")
    Observable<List<Transit>> dispatching_driver_future (
            @Header("Authorization") String authorization,
            @QueryMap Map<String, String> statusMap);

    /**
     * Pairs by path with personal_login; its Java name lacks the prefix the other logout methods
     * keep.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/personal_logout/")
    Observable<LogoutResponse> logout(@Header("Authorization") String authorization, @Body Logout logout);

    /**
     * A Completable ignores the response body. It completes on any 2xx status and signals onError
     * with an HttpException otherwise, so data the server returns here never reaches the caller.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/app/")
    Completable app_data(@Header("Authorization") String authorization, @Body AppRequest appRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/change_own_password/")
    Completable change_own_password(@Header("Authorization") String authorization, @Body NewPasswordRequest newPassword);

    /**
     * This call and reset_password carry no Authorization header, so they work without a session.
     * Both reuse NewPasswordRequest as the body, and the fields the caller fills are all the
     * server receives.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/create_recovery_code/")
    Completable create_recovery_code(@Body NewPasswordRequest newPassword);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/reset_password/")
    Completable reset_password(@Body NewPasswordRequest newPassword);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/training_video_seen/")
    Completable seenTrainingVideo(@Header("Authorization") String authorization);

    /**
     * Returns no orders to the caller: only success or an HttpException comes back.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/request_today_orders/")
    Completable today_orders(@Header("Authorization") String authorization, @Body RouteRequest routeRequest);

    @GET("/api/v1/accounts/availability/init_availability/")
    @Headers("Content-Type: application/json")
    Observable<AvailabilityResponse> init_availability(@Header("Authorization") String token, @QueryMap Map<String, String> statusMap);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/availability_exception/")
    Observable<AvailabilityException> availability_exception(@Header("Authorization") String token, @Body AvailabilityExclusionRequest exc);

    /**
     * The int id is written as decimal text into {id}, so 42 yields availability_exception/42/.
     * The DELETE below addresses the same resource.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/accounts/availability_exception/{id}/")
    Observable<AvailabilityException> edit_availability_exception(@Header("Authorization") String token, @Path("id") int id, @Body AvailabilityExclusionRequest exc);

    @Headers("Content-Type: application/json")
    @DELETE("/api/v1/accounts/availability_exception/{id}/")
    Completable delete_availability_exception(@Header("Authorization") String token, @Path("id") int id);

    /**
     * Unlike the exception calls, this returns the resulting availability as a JSON array read
     * into a List.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/accounts/availability/set_availability/")
    Observable<List<Availability>> set_availability(@Header("Authorization") String token, @Body AvailabilityRequest exc);

    /**
     * Shift reads come in three shapes: current is read as one Shift object, today as a JSON
     * array, and future and past as a ShiftResponse wrapper driven by the query map. Conversion
     * fails if the server's JSON shape differs from the declared type.
     */
    @GET("/api/v1/routes/driver_app_route/current/")
    @Headers("Content-Type: application/json")
    Observable<Shift> getCurrentShift(@Header("Authorization") String authorization);

    @GET("/api/v1/routes/driver_app_route/today/")
    @Headers("Content-Type: application/json")
    Observable<List<Shift>> getTodayShift(@Header("Authorization") String authorization);

    @GET("/api/v1/routes/driver_app_route/future/")
    @Headers("Content-Type: application/json")
    Observable<ShiftResponse> getFutureShift(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/routes/driver_app_route/past/")
    @Headers("Content-Type: application/json")
    Observable<ShiftResponse> getPastShift(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/visits/visits/")
    @Headers("Content-Type: application/json")
    Observable<VisitResponse> getVisits(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * The int passed as visit_id fills {id}; the PUT, PATCH calls below address visits the same
     * way.
     */
    @GET("/api/v1/visits/visits/{id}/")
    @Headers("Content-Type: application/json")
    Observable<Visit> getVisit(@Header("Authorization") String authorization, @Path("id") int visit_id);

    /**
     * A PUT with no body sends an empty payload, so the visit id in the path is the only input.
     */
    @PUT("/api/v1/visits/in_visit_radius/{id}/")
    @Headers("Content-Type: application/json")
    Observable<VehicleInRadiusResponse> visit_in_radius(@Header("Authorization") String authorization, @Path("id") int visit_id);

    /**
     * Bodiless PATCH. The updated Visit comes back, so callers can replace their copy from the
     * emission.
     */
    @PATCH("/api/v1/visits/visits/{id}/complete_sup_visit/")
    @Headers("Content-Type: application/json")
    Observable<Visit> completeVisit(@Header("Authorization") String authorization, @Path("id") int visit_id);

    /**
     * Same visit path as completeVisit, but the workflow change is described by the VisitRequest
     * body.
     */
    @PATCH("/api/v1/visits/visits/{id}/workflow/")
    @Headers("Content-Type: application/json")
    Observable<Visit> updateStatusVisit(@Header("Authorization") String authorization, @Path("id") int visit_id, @Body VisitRequest updateStatusRequest);

    /**
     * getActiveOrders below reads this same path but expects a bare JSON array instead of an
     * OrderResponse object. The query parameters each caller passes must make the server answer in
     * the matching shape.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/driver_order/")
    Observable<OrderResponse> getHistoryOrders(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * The map values are Integers, and Retrofit converts each with toString, so {k=3} is sent as
     * ?k=3.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/driver_order/")
    Observable<List<Order>> getActiveOrders(@Header("Authorization") String authorization, @QueryMap Map<String, Integer> state);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/available_orders/")
    Observable<OrderResponse> getAvailableOrders(@Header("Authorization") String authorization);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/preassigned_orders/")
    Observable<OrderResponse> getPreAssignedOrders(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * Returned as a Call, so the list arrives through a Response whose body is null when the
     * status is not 2xx.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/driver_multiloads/")
    Call<List<MultiLoad>> getMultiLoad(@Header("Authorization") String authorization);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/vehicles/vehicle/")
    Observable<VehiclesResponse> getVehicles(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/vehicles/vehicle/{id}/")
    @Headers("Content-Type: application/json")
    Observable<Vehicle> vehicleByID(@Header("Authorization") String authorization, @Path("id") int id);

    @GET("/api/v1/vehicles/driver_vehicle_lookup/{vehicle_name}/")
    @Headers("Content-Type: application/json")
    Observable<Vehicle> vehicleByName(@Header("Authorization") String authorization, @Path("vehicle_name") String vehicle_name);

    @Streaming
    @GET("/api/v1/vehicles/check_list/download_dot_checklist/")
    Observable<ResponseBody> downloadCheckListFilePDF(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * The int passed as vehicleID fills {id}, and the date map is added as query parameters.
     * updateCheckList below PUTs to this same path, while addCheckList POSTs to the collection
     * path with no id.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/vehicles/check_list/{id}/")
    Observable<CheckListResponse> getCheckList(@Header("Authorization") String authorization,
                                               @Path("id") int vehicleID, @QueryMap Map<String, String> dateMap);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/vehicles/check_list/")
    Observable<CheckListResponse> addCheckList(@Header("Authorization") String authorization, @Body CheckListRequest checkListRequest);

    @GET("/api/v1/vehicles/check_list/questions/")
    @Headers("Content-Type: application/json")
    Observable<MaintenanceResponse> getCheckListItems(@Header("Authorization") String authorization, @QueryMap Map<String, String> typeMap);

    /**
     * The route number is written as decimal text into {route}.
     */
    @GET("/api/v1/vehicles/break/{route}/")
    @Headers("Content-Type: application/json")
    Observable<BreakResponse> getBreak(@Header("Authorization") String authorization, @Path("route") int route);

    @Headers("Content-Type: application/json")
    @PUT("/api/v1/vehicles/check_list/{id}/")
    Observable<CheckListResponse> updateCheckList(@Header("Authorization") String authorization,
                                                  @Path("id") int vehicleID, @Body CheckListRequest checkListRequest);

    /**
     * Bodiless POST; the token alone tells the server which vehicle is meant.
     */
    @POST("/api/v1/routes/vehicle_to_home/")
    @Headers("Content-Type: application/json")
    Completable vehicleToHome(@Header("Authorization") String authorization);

    @POST("/api/v1/orders/driver_to_depot/")
    @Headers("Content-Type: application/json")
    Completable driverToDepot(@Header("Authorization") String authorization, @Body VehicleToDepotRequest orderRequest);

    /**
     * Unlike today_orders, which takes the same RouteRequest body, this call returns a
     * RouteResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/routes/driver_go_now/")
    Observable<RouteResponse> driverGoNow(@Header("Authorization") String authorization, @Body RouteRequest routeRequest);

    /**
     * The request, decline and dispatch calls all post an OrderRequest and emit the Order the
     * server returns.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/request_available_order/")
    Observable<Order> request_available_order(@Header("Authorization") String authorization, @Body OrderRequest orderRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/decline_pre_assigned/")
    Observable<Order> declinePreAssignedOrder(@Header("Authorization") String authorization, @Body OrderRequest orderRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/dispatch_now_by_driver/")
    Observable<Order> dispatch_now_by_driver(@Header("Authorization") String authorization, @Body OrderRequest orderRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/transit/route/start_by_driver/")
    Observable<TransitRoute> start_by_driver(@Header("Authorization") String authorization, @Body TransitRequest cReq);

    /**
     * The segment id goes in the path, while the scanned data travels in the QRCodeRequest body.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/transit/segment/{segment_id}/transaction_qr/")
    Observable<QRCodeResponse> transaction_qr(@Header("Authorization") String authorization,
                                              @Path("segment_id") int segment_id,
                                              @Body QRCodeRequest qrCodeRequest);

    /**
     * The route id fills the single placeholder.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/transit/route/{route_id}/close/")
    Observable<TransitRoute> closeTransitRoute(@Header("Authorization") String token,
                                              @Path("route_id") int routId);

    /**
     * The id is sent into {route_id}, as in closeTransitRoute above, but this is a read that does
     * not close the route.
     */
    @GET("/api/v1/transit/route/{route_id}/details_for_driver/")
    @Headers("Content-Type: application/json")
    Observable<TransitRoute> transitRouteDetail(@Header("Authorization") String token,
                                                @Path("route_id") int routeId);

    /**
     * The run-leg and multiload calls use Call, so their results are read from a Response rather
     * than a stream.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/accept_run_leg/")
    Call<RunLeg> accept_run_leg(@Header("Authorization") String authorization, @Body RunLegRequest runLegRequestRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/accept_multiload/")
    Call<MultiLoad> acceptMultiLoad(@Header("Authorization") String authorization, @Body MultiLoadRequest multiLoadRequest);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/driver_run_legs/")
    Call<List<RunLeg>> driver_run_legs(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * The response is mapped onto AppSettings from the root package, not onto a Model type.
     */
    @GET("/api/v1/commons/tablet_settings/")
    @Headers("Content-Type: application/json")
    Observable<AppSettings> getAppSettings(@Header("Authorization") String authorization);

    /**
     * The filter travels in the FutureOrderRequest body, not the URL, so this read is sent as a
     * POST.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/future_orders/")
    Observable<List<Order>> getFutureOrders(@Header("Authorization") String authorization, @Body FutureOrderRequest mFutureOrder);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/payments/mobile_pay/")
    Observable<PaymentResponse> paymentOrder(@Header("Authorization") String authorization, @Body PaymentRequest paymentRequest);

    /**
     * With Call<Void>, Retrofit skips body conversion, so only the Response status reports the
     * outcome.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/commons/read_attention_message/")
    Call<Void> confirmAttentionMessage(@Header("Authorization") String authorization, @Body AttentionRead attentionRead);

    /**
     * Unlike visit_in_radius, this PUT carries a VehicleInRadiusRequest body alongside the order
     * id in the path.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/orders/vehicle_in_radius/{id}/")
    Observable<VehicleInRadiusResponse> vehicle_in_radius(@Header("Authorization") String authorization, @Path("id") int order_id, @Body VehicleInRadiusRequest mVehicleRadius);

    /**
     * Combines a JSON body with query parameters. Both are sent in one request, and an empty map
     * adds nothing to the URL.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/super_cancel/")
    Observable<CancelOrderResponse> super_cancelOrder(@Header("Authorization") String authorization, @Body OrderRequest orderRequest, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/commons/addresses/")
    @Headers("Content-Type: application/json")
    Observable<AutoAddressResponse> autoAddresses(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * Takes an AutoAddress as the request body and returns an AddressDetail.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/commons/address_details/")
    Observable<AddressDetail> addressesDetail(@Header("Authorization") String authorization, @Body AutoAddress autoAddress);

    @GET("/api/v1/commons/reason/")
    @Headers("Content-Type: application/json")
    Observable<List<Reason>> getReasonList(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * This call and updateStatusOrder below use the same pattern: the body names the target, the
     * query map carries extra flags, and the updated Order is emitted.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/pickup_multiload/")
    Observable<Order> multiUpdateOrderStatus(@Header("Authorization") String authorization, @Body MultiLoadRequest updateMultiLoad, @QueryMap Map<String, String> statusMap);

    /**
     * The same Odometer type serves as both request and response, so the emission reflects what
     * the server stored.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/odometer/")
    Observable<Odometer> setOdometer(@Header("Authorization") String authorization, @Body Odometer odometer);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/update_by_driver/")
    Observable<Order> updateStatusOrder(@Header("Authorization") String authorization, @Body OrderRequest mUpdateOrderRequest, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/orders/order/{id}/")
    @Headers("Content-Type: application/json")
    Observable<Order> getOrder(@Header("Authorization") String authorization, @Path("id") int order_id);

    /**
     * The unpaid filter is posted in the body instead of being sent as query parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/driver_unpaid/")
    Observable<List<Order>> getUnPaidOrder(@Header("Authorization") String authorization, @Body UnPaidOrderRequest mUnPaidOrder);

    /**
     * Four methods read this one path. Two expect a JSON array of Note and two expect a
     * NotesResponse wrapper, each in a Call and an Observable form. The query map must steer the
     * server into the shape the chosen method declares, or conversion fails.
     */
    @GET("/api/v1/commons/note/")
    @Headers("Content-Type: application/json")
    Call<List<Note>> getActiveNotes(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/commons/note/")
    @Headers("Content-Type: application/json")
    Call<NotesResponse> getPersonalNotes(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/commons/note/")
    @Headers("Content-Type: application/json")
    Observable<NotesResponse> notes(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/commons/note/")
    @Headers("Content-Type: application/json")
    Observable<List<Note>> getNotes(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * A POST to the same path as the four reads above creates a single note and returns it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/commons/note/")
    Call<Note> createNote(@Header("Authorization") String authorization,@Body NoteCreateData note);

    @GET("/api/v1/commons/list_attention_message/")
    @Headers("Content-Type: application/json")
    Call<List<AttentionMessage>> getAttentionMessages(@Header("Authorization") String authorization);

    @GET("/api/v1/payments/driver_payments/")
    @Headers("Content-Type: application/json")
    Observable<PrivatePayResponse> getPrivatePay(@Header("Authorization") String authorization);

    /**
     * The int fills {id}, so any account's profile is addressed by number, not by the token.
     */
    @GET("/api/v1/accounts/profile/{id}/")
    @Headers("Content-Type: application/json")
    Observable<UserProfile> getProfileByID(@Header("Authorization") String authorization, @Path("id") int id);

    /**
     * The order id goes in the path and the new address in the body; the result is a
     * ModifyAddressResponse, not an Order.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/orders/modify_address_by_driver/{id}/")
    Observable<ModifyAddressResponse> modify_address_by_driver(@Header("Authorization") String authorization,
                                                               @Path("id") int order_id, @Body ModifyAddressRequest mModifyAddressRequest);

    /**
     * Bodiless PATCH. completedTransitSegment below uses the same path pattern and adds an
     * UpdateTransitStopRequest body.
     */
    @Headers("Content-Type: application/json")
    @PATCH("/api/v1/transit/segment/{segment_id}/arrived/")
    Observable<TransitSegment> arrivedTransitSegment(@Header("Authorization") String token,
                                                          @Path("segment_id") int segmentId);

    @Headers("Content-Type: application/json")
    @PATCH("/api/v1/transit/segment/{segment_id}/completed/")
    Observable<TransitSegment> completedTransitSegment(@Header("Authorization") String token,
                                                       @Path("segment_id") int segmentId,
                                                       @Body UpdateTransitStopRequest updateRequest);

    /**
     * Takes the same OrderRequest body as the other order actions but posts to force_complete.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/force_complete/")
    Observable<Order> forceCompleteOrder(@Header("Authorization") String authorization, @Body OrderRequest orderRequest);

    /**
     * The whole list is serialized as one JSON array and sent in a single request. Call<Void>
     * reports only the status, so a failure gives no partial result.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/offline_mode_batch/")
    Call<Void> offline_mode_batch(@Header("Authorization") String authorization, @Body List<OfflineData> offline);

    /**
     * This call and getItemList below both yield List<Item>, but from different paths. Which one
     * is used decides whether route items or invoice items are returned.
     */
    @GET("/api/v1/routes/route_items/")
    @Headers("Content-Type: application/json")
    Observable<List<Item>> getRouteItems(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/invoices/item/")
    @Headers("Content-Type: application/json")
    Observable<List<Item>> getItemList(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * addMileage posts to the vehicle collection, while captureMiles below PUTs a Mileage against
     * one route id in {route}.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/vehicles/vehicle_mileage/")
    Observable<Mileage> addMileage(@Header("Authorization") String authorization, @Body Mileage mileage);

    @Headers("Content-Type: application/json")
    @PUT("/api/v1/routes/route/{route}/capture_miles/")
    Observable<Mileage> captureMiles(@Header("Authorization") String authorization, @Path("route") int route, @Body Mileage mileage);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/routes/route_items/")
    Completable addItems(@Header("Authorization") String authorization, @Body ItemRequest mItemRequest);

    /**
     * The reply is parsed into a generic JsonElement tree instead of a model, so any valid JSON
     * value is accepted. The POST has no body.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/routes/complete_setup/")
    Observable<JsonElement> complete_setup(@Header("Authorization") String authorization);

    /**
     * Answers are posted here, and getQuestionnaire below reads them back by the order id in {id}.
     * getQuestionnaires reads the question sets from a different path.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/orders/questionnaire_answer/")
    Observable<QuestionnaireResponse> addQuestionnaires(@Header("Authorization") String authorization, @Body QuestionnaireRequest questionnaireRequest);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/commons/questionnaire/")
    Observable<List<Questionnaire>> getQuestionnaires(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @Headers("Content-Type: application/json")
    @GET("/api/v1/orders/questionnaire_answer/{id}/")
    Observable<QuestionnaireResponse> getQuestionnaire(@Header("Authorization") String authorization, @Path("id") int order_id, @QueryMap Map<String, String> statusMap);

    /**
     * Sent without a token: the CompanyRequest body alone identifies the installation.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/crm/installation_code/")
    Observable<CompanyResponse> getCompany(@Body CompanyRequest mCompanyRequest);

    @GET("/api/v1/routes/driver_app_route/{route_id}/route_orders/")
    @Headers("Content-Type: application/json")
    Observable<List<Order>> getRouteOrders(@Header("Authorization") String token,
            @Path("route_id") int routeId);

    /**
     * The update PUTs to a route_sequence path keyed by route id. The save call below POSTs the
     * same request type to an apply path with no id in the URL.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/routes/route_sequence/{route_id}/")
    Observable<VehicleRouteResponse> detailedVehicleRouteUpdate(@Header("Authorization") String token, @Path("route_id") int route,
                                                                @Body VehicleRouteRequest routeRequest);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/routes/route_sequence_apply/")
    Observable<VehicleRouteResponse> detailedVehicleRouteSave(@Header("Authorization") String token, @Body VehicleRouteRequest routeRequest);

    @GET("/api/v1/routes/detailed_vehicle_route/")
    @Headers("Content-Type: application/json")
    Observable<VehicleRouteResponse> getDetailedVehicleRoute(@Header("Authorization") String token,
                                                             @QueryMap Map<String, String> statusMap);

    /**
     * Transit next point comes from a transit path; getNextPoint further down reads a routes path
     * into a different type.
     */
    @GET("/api/v1/transit/route/next_point/")
    @Headers("Content-Type: application/json")
    Observable<TransitNextPoint> nextPointTransit(@Header("Authorization") String token);

    @Multipart
    @POST("/api/v1/commons/sync_file/")
    Observable<SignatureResponse> sendSignatureRx(@Header("Authorization") String authorization,
                                                         @Query("many_routes") boolean manyRoutes,
                                                         @Part("object_id") RequestBody description,
                                                         @Part("content_type") RequestBody type,
                                                         @Part("kind") RequestBody kind,
                                                         @Part MultipartBody.Part file);

    /**
     * Sends the same multipart request as sendSignatureRx but as a Call<Void>, so the caller sees
     * only the status.
     */
    @Multipart
    @POST("/api/v1/commons/sync_file/")
    Call<Void> sendSignature(@Header("Authorization") String authorization,
                                  @Query("many_routes") boolean manyRoutes,
                                  @Part("object_id") RequestBody description,
                                  @Part("content_type") RequestBody type,
                                  @Part("kind") RequestBody kind,
                                  @Part MultipartBody.Part file);

    /**
     * The same Wheelchairs type is both the body and the result.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/routes/set_wheelchairs/")
    Observable<Wheelchairs> setWheelchairs(@Header("Authorization") String authorization, @Body Wheelchairs mWheelchairs);

    /**
     * Takes no arguments and no Authorization header, so it can run before login.
     */
    @GET("/api/v1/commons/tablet_url/")
    @Headers("Content-Type: application/json")
    Observable<AppResponse> currentGooglePlayAppVersion();

    /**
     * POST to this path returns a single ChatRoom, while the GET below on the same path returns a
     * paged ChatRoomResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/dialogs/thread/")
    Observable<ChatRoom> getThread(@Header("Authorization") String authorization, @Body ThreadRequest threadRequest);

    @GET("/api/v1/dialogs/thread/")
    @Headers("Content-Type: application/json")
    Observable<ChatRoomResponse> getChatRooms(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @GET("/api/v1/dialogs/client_participants/")
    @Headers("Content-Type: application/json")
    Observable<List<ClientThread>> getClientChatRooms(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    /**
     * Messages are read here through a query map, and sendMessage below posts a Message to the
     * same path. The same type is used for the request and the emitted result.
     */
    @GET("/api/v1/dialogs/message/")
    @Headers("Content-Type: application/json")
    Observable<MessageResponse> getMessages(@Header("Authorization") String authorization, @QueryMap Map<String, String> statusMap);

    @Headers("Content-Type: application/json")
    @POST("/api/v1/dialogs/message/")
    Observable<Message> sendMessage(@Header("Authorization") String token, @Body Message messageRequest);

    @GET("/api/v1/routes/next_point/")
    @Headers("Content-Type: application/json")
    Observable<NextPoint> getNextPoint(@Header("Authorization") String token);

    /**
     * Completable: read status is reported only as success or failure, with no body returned.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/dialogs/set_read/")
    Completable sendReadMessage(@Header("Authorization") String token, @Body MessageRead messageReadRequest);
}
