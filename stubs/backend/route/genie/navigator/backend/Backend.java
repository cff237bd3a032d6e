package route.genie.navigator.backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in backend (test code) for the company's servers that the app reaches: the CRM host
 * (ApiRequestCRMManager, through the system property crm.url), the company API of IApiRequest
 * (ApiRequestManager, base URL from the CompanyResponse the CRM returns) and the two WebSockets.
 * HTTP and sockets listen on loopback on free ports; the data lives in a Store seeded from
 * seed.json. Each area of the API is one class with one method per endpoint (AccountApi,
 * CommonApi, CrmApi, VehicleApi, ShiftApi, ShiftListApi, MessageApi, OrderApi, OrderDetailApi, TripApi,
 * VisitApi, BreakApi, SetupApi, AttentionApi, AvailabilityApi, TransitApi, PaymentApi, MultiLoadApi, RunLegApi,
 * AvailableOrderApi, WillCallApi, CancelApi, RouteApi, EndShiftApi; the dispatcher's side in Dispatcher)
 * registered on the Router.
 */
public final class Backend {

    private final Store store = new Store();
    private HttpServer http;
    private Sockets sockets;
    private OrderApi orders;
    private VisitApi visits;
    private BreakApi breaks;
    private AttentionApi attention;
    private MultiLoadApi multiLoads;
    private RunLegApi runLegs;
    private AvailableOrderApi availableOrders;
    private RouteApi routes;
    private OrderDetailApi details;
    private Dispatcher dispatcher;

    /** Starts the HTTP server (CRM and company API on one port) and the socket server. */
    public Backend start() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sockets = new Sockets(new InetSocketAddress(loopback, 0), store);
        sockets.open();
        Router router = new Router(store);
        new CrmApi(router, store, this);
        new AccountApi(router, store);
        new CommonApi(router, store);
        new VehicleApi(router, store);
        new ShiftApi(router, store);
        new ShiftListApi(router, store);
        dispatcher = new Dispatcher(store, sockets, new MessageApi(router, store, sockets));
        orders = new OrderApi(router, store, sockets);
        details = new OrderDetailApi(router, store, sockets, orders);
        orders.trips = new TripApi(router, store, sockets);
        visits = new VisitApi(router, store, sockets);
        breaks = new BreakApi(router, store, sockets);
        new SetupApi(router, store);
        attention = new AttentionApi(router, store, sockets);
        new AvailabilityApi(router, store);
        new TransitApi(router, store);
        new PaymentApi(router, store, sockets);
        multiLoads = new MultiLoadApi(router, store, sockets);
        runLegs = new RunLegApi(router, store, sockets);
        availableOrders = new AvailableOrderApi(router, store, sockets);
        new WillCallApi(router, store);
        new CancelApi(router, store);
        routes = new RouteApi(router, store, sockets);
        EndShiftApi endShift = new EndShiftApi(router, store);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", router);
        http.createContext(EndShiftApi.DOT_CHECKLIST, endShift::dotChecklist);
        http.start();
        return this;
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        sockets.stop(1000);
    }

    public Store store() {
        return store;
    }

    /** The dispatcher offers an unassigned order to the driver: to view, or to accept or decline. */
    public void offerOrder(int orderId, String username, boolean toAccept) {
        synchronized (store) {
            orders.offer(orderId, username, toAccept);
        }
    }

    /** The dispatcher sends the driver of the shift in progress to the depot. */
    public void sendToDepot(String username) {
        synchronized (store) {
            details.sendToDepot(username);
        }
    }

    /** The dispatcher asks the driver to keep waiting this many minutes for a called-out client. */
    public void keepWaiting(int orderId, int minutes) {
        synchronized (store) {
            orders.trips.keepWaiting(orderId, minutes);
        }
    }

    /** The visit endpoints, with the dispatcher's offer and cancel that the socket announces. */
    public VisitApi visits() {
        return visits;
    }

    /** The dispatcher's side of the drivers' breaks. */
    public BreakApi breaks() {
        return breaks;
    }

    /** The dispatcher's attention messages to drivers. */
    public AttentionApi attention() {
        return attention;
    }

    /** Drops the user's socket connections from the server's side; returns how many there were. */
    public int dropConnections(int user) {
        synchronized (store) {
            return sockets.drop(user);
        }
    }

    /** The dispatcher's multi-load offers. */
    public MultiLoadApi multiLoads() {
        return multiLoads;
    }

    /** The dispatcher's run-leg offers, changes and take-backs. */
    public RunLegApi runLegs() {
        return runLegs;
    }

    /** The orders the dispatcher opens to all drivers. */
    public AvailableOrderApi availableOrders() {
        return availableOrders;
    }

    /** The driver's route, with the dispatcher's resequencing that the socket announces. */
    public RouteApi routes() {
        return routes;
    }

    /** The dispatcher's pushes on the driver socket. */
    public Dispatcher dispatcher() {
        return dispatcher;
    }

    /** The value for the system property crm.url that ApiRequestCRMManager reads. */
    public String crmUrl() {
        return "http://" + host() + ":" + apiPort() + "/";
    }

    String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    int apiPort() {
        return http.getAddress().getPort();
    }

    int socketPort() {
        return sockets.getPort();
    }

    /** Runs the stand-in until the process is stopped and prints the crm.url to give the app. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start();
        System.out.println("crm.url=" + backend.crmUrl());
        System.out.println("installation code: " + backend.store().company().get("installation_code").getAsString());
        Thread.currentThread().join();
    }
}
