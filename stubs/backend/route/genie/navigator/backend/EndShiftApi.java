package route.genie.navigator.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (test code): the end of a driver's shift and the vehicle's crew, computed from
 * the shifts, orders, files and check lists in the Store. The assistant and the attendant log into
 * the shift in progress in their vehicle (kept on the shift as "assistant" / "attendant") and out
 * again; the driver's private-pay summary sums the payments collected on the shift's orders; the
 * personal logout ends the shift once its orders are done and the logout attestation is signed;
 * the DOT checklist download is a PDF of the vehicle's check lists, served on its own context
 * (Backend) since it is not JSON.
 */
final class EndShiftApi {

    static final String DOT_CHECKLIST = "/api/v1/vehicles/check_list/download_dot_checklist/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /** AppConstants.SignatureType.TYPE_LOGOUT, the kind of the logout attestation file. */
    private static final int LOGOUT_SIGNATURE = 3;

    private final Store store;

    EndShiftApi(Router router, Store store) {
        this.store = store;
        router.open("POST", "/api/v1/accounts/assistant_login/", call -> crewLogin(call, "assistant"));
        router.open("POST", "/api/v1/accounts/attendant_login/", call -> crewLogin(call, "attendant"));
        router.user("POST", "/api/v1/accounts/assistant_logout/", call -> crewLogout(call, "assistant"));
        router.user("POST", "/api/v1/accounts/attendant_logout/", call -> crewLogout(call, "attendant"));
        router.user("GET", "/api/v1/payments/driver_payments/", this::driverPayments);
        router.user("POST", "/api/v1/accounts/personal_logout/", this::personalLogout);
    }

    /**
     * IApiRequest.assistant_login / attendant_login: body {assistant|attendant, *_password, vehicle,
     * route}; the user of that role joins the shift in progress in the vehicle.
     */
    private JsonElement crewLogin(Router.Call call, String role) {
        JsonObject user = store.find("users", "username", call.text(role));
        if (user == null || !user.get("role").getAsString().equals(role)
                || !user.get("password").getAsString().equals(call.text(role + "_password"))) {
            throw Router.refuse(400, "non_field_errors", "Unable to log in with provided credentials.");
        }
        JsonObject shift = store.find("shifts", "id", call.text("route"));
        JsonObject vehicle = store.find("vehicles", "id", call.text("vehicle"));
        if (shift == null || vehicle == null || shift.get("status").getAsInt() != 2
                || !shift.get("vehicle_id").equals(vehicle.get("vehicle_id"))) {
            throw Router.refuse(400, "non_field_errors", "No shift is in progress in this vehicle.");
        }
        shift.add(role, user.get("id"));
        JsonObject answer = new JsonObject();
        answer.add(role, crewMember(store, user));
        return answer;
    }

    /** The Assistant / Attendant JSON of a crew member, with a token of its own. */
    static JsonObject crewMember(Store store, JsonObject user) {
        JsonObject member = new JsonObject();
        for (String field : new String[]{"id", "username", "first_name", "last_name", "avatar"}) {
            member.add(field, user.get(field));
        }
        member.addProperty("full_name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        member.addProperty("token", store.token(user));
        return member;
    }

    /** IApiRequest.assistant_logout / attendant_logout: the token's crew member leaves the shift. */
    private JsonElement crewLogout(Router.Call call, String role) {
        JsonObject shift = null;
        for (JsonObject candidate : store.all("shifts")) {
            if (candidate.get("status").getAsInt() == 2 && call.user.get("id").equals(candidate.get(role))) {
                shift = candidate;
            }
        }
        if (shift == null) {
            throw Router.refuse(400, "non_field_errors", "You are not on a shift in progress.");
        }
        shift.remove(role);
        store.endSession(call.user);
        return mustLogout();
    }

    /**
     * IApiRequest.getPrivatePay: the cash and checks (amounts) and vouchers (their count) of the
     * payments collected (PaymentApi) on the orders of the user's shift in progress.
     */
    private JsonElement driverPayments(Router.Call call) {
        JsonObject shift = inProgress(call.user);
        double cash = 0;
        double check = 0;
        double vouchers = 0;
        for (JsonObject payment : store.all("payments")) {
            JsonObject order = store.find("orders", "id", payment.getAsJsonArray("orders").get(0).getAsInt());
            if (order.get("route").getAsInt() != shift.get("id").getAsInt()) {
                continue;
            }
            double amount = payment.get("amount").getAsDouble();
            int method = payment.get("payment_method").getAsInt();
            cash += method == 2 ? amount : 0;
            check += method == 3 ? amount : 0;
            vouchers += method == 4 ? payment.get("voucher_number").getAsString().split(",").length : 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cash", cash);
        answer.addProperty("check", check);
        answer.addProperty("vouchers", vouchers);
        return answer;
    }

    /**
     * IApiRequest.logout: body {next_start, logout_text, device_id}. Ends the user's shift in
     * progress once none of its orders is still to run and the logout attestation is signed.
     */
    private JsonElement personalLogout(Router.Call call) {
        JsonObject shift = inProgress(call.user);
        for (JsonObject order : store.all("orders")) {
            int status = order.get("status").getAsInt();
            if (order.get("route").getAsInt() == shift.get("id").getAsInt() && status >= 1 && status <= 6) {
                throw Router.refuse(400, "non_field_errors", "Order #" + order.get("id").getAsInt()
                        + " is not finished: the shift can't end yet.");
            }
        }
        boolean signed = false;
        for (JsonObject file : store.all("files")) {
            signed |= file.get("kind").getAsInt() == LOGOUT_SIGNATURE
                    && file.get("object_id").getAsInt() == shift.get("id").getAsInt();
        }
        if (!signed) {
            throw Router.refuse(400, "non_field_errors", "Sign the attestation of the shift's trips first.");
        }
        shift.addProperty("status", 6);
        shift.addProperty("status_value", "Completed");
        shift.addProperty("end_time", LocalDateTime.now().format(TIME));
        shift.add("next_start", call.body().get("next_start"));
        shift.remove("assistant");
        shift.remove("attendant");
        return mustLogout();
    }

    /**
     * IApiRequest.downloadCheckListFilePDF: query vehicle_id, date_start, date_end (MM/dd/yyyy,
     * optional); a PDF listing the vehicle's check lists in that period.
     */
    void dotChecklist(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        String type = "application/pdf";
        synchronized (store) {
            try {
                store.userByAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                JsonObject vehicle = store.find("vehicles", "id", query.getOrDefault("vehicle_id", ""));
                if (vehicle == null) {
                    throw Router.refuse(404, "detail", "Not found.");
                }
                LocalDate from = query.containsKey("date_start") ? LocalDate.parse(query.get("date_start"), DAY) : LocalDate.MIN;
                LocalDate to = query.containsKey("date_end") ? LocalDate.parse(query.get("date_end"), DAY) : LocalDate.MAX;
                List<String> lines = new ArrayList<>();
                lines.add("DOT vehicle inspection checklists - " + vehicle.get("vehicle_id").getAsString()
                        + " (" + vehicle.get("plate").getAsString() + ")");
                for (JsonObject list : store.all("check_lists")) {
                    LocalDate day = LocalDateTime.parse(list.get("date").getAsString(), TIME).toLocalDate();
                    if (list.get("vehicle").equals(vehicle.get("id")) && !day.isBefore(from) && !day.isAfter(to)) {
                        JsonObject driver = store.find("users", "id", list.get("driver").getAsInt());
                        StringBuilder line = new StringBuilder(list.get("date").getAsString() + " "
                                + (list.get("check_type").getAsInt() == 1 ? "post-trip" : "pre-trip") + " by "
                                + driver.get("first_name").getAsString() + " " + driver.get("last_name").getAsString() + ":");
                        for (JsonElement answerElement : list.getAsJsonArray("answers")) {
                            JsonObject item = answerElement.getAsJsonObject();
                            String value = item.get("answer").getAsString();
                            line.append(" ").append(item.get("question").getAsString()).append(value.equals("true") ? " ok;"
                                    : value.equals("false") ? " DEFECT;" : " " + value + ";");
                        }
                        lines.add(line.toString());
                    }
                }
                if (lines.size() == 1) {
                    lines.add("No checklists in this period.");
                }
                answer = pdf(lines);
            } catch (Router.Refusal refusal) {
                status = refusal.status;
                type = "application/json";
                answer = refusal.body.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A one-page PDF with these lines of text (Helvetica). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private JsonObject inProgress(JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        throw Router.refuse(400, "non_field_errors", "You have no shift in progress.");
    }

    private static JsonObject mustLogout() {
        JsonObject answer = new JsonObject();
        answer.addProperty("device_must_logout", false);
        return answer;
    }
}
