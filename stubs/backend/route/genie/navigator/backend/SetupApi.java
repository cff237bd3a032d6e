package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend (test code): the setup of a driver's shift after it starts, computed from the
 * Store: the vehicle inspection checklist (the seed's check_list_questions, the driver's
 * check_lists), taking the vehicle home, the wheelchair capacity, the mileage, the route's items
 * (the seed's items catalogue) and complete_setup. What the app sends is kept on the shift in
 * progress, on the vehicle or as a check_lists record, and shows in the later answers.
 */
final class SetupApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;

    SetupApi(Router router, Store store) {
        this.store = store;
        router.user("GET", "/api/v1/vehicles/check_list/questions/", this::questions);
        router.user("POST", "/api/v1/vehicles/check_list/", this::addCheckList);
        router.user("GET", "/api/v1/vehicles/check_list/{id}/", this::checkList);
        router.user("PUT", "/api/v1/vehicles/check_list/{id}/", this::updateCheckList);
        router.user("POST", "/api/v1/routes/vehicle_to_home/", this::vehicleToHome);
        router.user("POST", "/api/v1/routes/set_wheelchairs/", this::setWheelchairs);
        router.user("POST", "/api/v1/vehicles/vehicle_mileage/", this::vehicleMileage);
        router.user("PUT", "/api/v1/routes/route/{route}/capture_miles/", this::captureMiles);
        router.user("GET", "/api/v1/invoices/item/", this::itemCatalogue);
        router.user("GET", "/api/v1/routes/route_items/", this::routeItems);
        router.user("POST", "/api/v1/routes/route_items/", this::addRouteItems);
        router.user("POST", "/api/v1/routes/complete_setup/", this::completeSetup);
    }

    /**
     * IApiRequest.getCheckListItems: query {show_at, vehicle_type, limit, offset}; one page of the
     * questions asked at that check (0 start, 1 end) for that vehicle type.
     */
    private JsonElement questions(Router.Call call) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "100"));
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject question : store.all("check_list_questions")) {
            if (contains(question.getAsJsonArray("show_at"), call.query.get("show_at"))
                    && contains(question.getAsJsonArray("vehicle_types"), call.query.get("vehicle_type"))) {
                found.add(question);
            }
        }
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            results.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", found.size());
        answer.addProperty("next", offset + limit < found.size() ? page(call, limit, offset + limit) : null);
        answer.addProperty("previous", offset > 0 ? page(call, limit, Math.max(0, offset - limit)) : null);
        answer.add("results", results);
        return answer;
    }

    private static String page(Router.Call call, int limit, int offset) {
        return "/api/v1/vehicles/check_list/questions/?show_at=" + call.query.get("show_at") + "&vehicle_type="
                + call.query.get("vehicle_type") + "&limit=" + limit + "&offset=" + offset;
    }

    /**
     * IApiRequest.addCheckList: body CheckListRequest {route, vehicle, check_type, answers[]}; kept as
     * the driver's check_lists record. Every pass/fail and yes/no question needs an answer.
     */
    private JsonElement addCheckList(Router.Call call) {
        JsonObject shift = ownShift(call, call.body().get("route").getAsInt());
        if (store.find("vehicles", "id", call.text("vehicle")) == null) {
            throw Router.refuse(400, "vehicle", "Invalid pk \"" + call.text("vehicle") + "\" - object does not exist.");
        }
        JsonObject record = new JsonObject();
        record.add("route", shift.get("id"));
        record.add("vehicle", call.body().get("vehicle"));
        record.add("check_type", call.body().get("check_type"));
        record.add("driver", call.user.get("id"));
        record.addProperty("date", LocalDateTime.now().format(TIME));
        record.add("answers", answers(call));
        return store.add("check_lists", record);
    }

    /** IApiRequest.getCheckList: one of the driver's checklists, with whether its signature is on file. */
    private JsonElement checkList(Router.Call call) {
        JsonObject record = ownCheckList(call);
        JsonObject answer = record.deepCopy();
        boolean signed = false;
        for (JsonObject file : store.all("files")) {
            signed |= file.get("object_id").getAsInt() == record.get("id").getAsInt()
                    && file.get("content_type").equals(store.company().getAsJsonObject("content_types").get("checklist"));
        }
        answer.addProperty("has_signature", signed);
        return answer;
    }

    /** IApiRequest.updateCheckList: the driver's new answers to one of their checklists. */
    private JsonElement updateCheckList(Router.Call call) {
        JsonObject record = ownCheckList(call);
        record.add("answers", answers(call));
        record.addProperty("date", LocalDateTime.now().format(TIME));
        return record;
    }

    private JsonObject ownCheckList(Router.Call call) {
        JsonObject record = store.find("check_lists", "id", call.pathInt("id"));
        if (record == null || !record.get("driver").equals(call.user.get("id"))) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return record;
    }

    private static JsonArray answers(Router.Call call) {
        JsonArray answers = call.body().has("answers") ? call.body().getAsJsonArray("answers") : new JsonArray();
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            int type = answer.has("answer_type") ? answer.get("answer_type").getAsInt() : -1;
            if ((type == 0 || type == 1) && (!answer.has("answer") || answer.get("answer").getAsString().isEmpty())) {
                throw Router.refuse(400, "answers", "Answer \"" + answer.get("question").getAsString() + "\".");
            }
        }
        return answers;
    }

    /** IApiRequest.vehicleToHome: the driver takes the shift's vehicle home, where the profile allows it. */
    private JsonElement vehicleToHome(Router.Call call) {
        JsonObject shift = shiftInProgress(call);
        if (!call.user.getAsJsonObject("profile").get("vehicle_home").getAsBoolean()) {
            throw Router.refuse(400, "non_field_errors", "This driver may not take the vehicle home.");
        }
        shift.addProperty("vehicle_to_home", true);
        return shift;
    }

    /** IApiRequest.setWheelchairs: body {regular, extra}; the wheelchair places of a wheelchair vehicle. */
    private JsonElement setWheelchairs(Router.Call call) {
        JsonObject shift = shiftInProgress(call);
        int type = store.find("vehicles", "vehicle_id", shift.get("vehicle_id").getAsString()).get("vehicle_type").getAsInt();
        if (type != 1 && type != 2) {
            throw Router.refuse(400, "non_field_errors", "The shift's vehicle takes no wheelchairs.");
        }
        JsonObject wheelchairs = new JsonObject();
        wheelchairs.addProperty("regular", call.body().has("regular") ? call.body().get("regular").getAsInt() : 0);
        wheelchairs.addProperty("extra", call.body().has("extra") ? call.body().get("extra").getAsInt() : 0);
        shift.add("wheelchairs", wheelchairs);
        return wheelchairs;
    }

    /** IApiRequest.addMileage: body {mileage, vehicle}; the vehicle's odometer, never lower than before. */
    private JsonElement vehicleMileage(Router.Call call) {
        JsonObject vehicle = store.find("vehicles", "id", call.text("vehicle"));
        if (vehicle == null) {
            throw Router.refuse(400, "vehicle", "Invalid pk \"" + call.text("vehicle") + "\" - object does not exist.");
        }
        int mileage = call.body().get("mileage").getAsInt();
        if (mileage < vehicle.get("millage").getAsInt()) {
            throw Router.refuse(400, "non_field_errors", "The vehicle's last mileage was " + vehicle.get("millage").getAsInt() + ".");
        }
        vehicle.addProperty("millage", mileage);
        JsonObject answer = new JsonObject();
        answer.addProperty("mileage", mileage);
        answer.add("vehicle", vehicle.get("id"));
        return answer;
    }

    /** IApiRequest.captureMiles: body {miles, kind "start" or "end"}; kept on the driver's shift. */
    private JsonElement captureMiles(Router.Call call) {
        JsonObject shift = ownShift(call, call.pathInt("route"));
        String kind = call.text("kind");
        if (!kind.equals("start") && !kind.equals("end")) {
            throw Router.refuse(400, "kind", "\"" + kind + "\" is not a valid choice.");
        }
        shift.add(kind + "_miles", call.body().get("miles"));
        JsonObject answer = new JsonObject();
        answer.add("miles", call.body().get("miles"));
        answer.addProperty("kind", kind);
        return answer;
    }

    /** IApiRequest.getItemList: query {fields, visible_for_drivers}; the items catalogue, with only the fields asked for. */
    private JsonElement itemCatalogue(Router.Call call) {
        String visible = call.query.get("visible_for_drivers");
        JsonArray items = new JsonArray();
        for (JsonObject item : store.all("items")) {
            if (visible != null && !item.get("visible_for_drivers").getAsString().equals(visible)) {
                continue;
            }
            JsonObject shown = new JsonObject();
            for (String field : call.query.getOrDefault("fields", "id,name,description").split(",")) {
                shown.add(field, item.get(field));
            }
            items.add(shown);
        }
        return items;
    }

    /** IApiRequest.getRouteItems: the items the driver took on the shift in progress. */
    private JsonElement routeItems(Router.Call call) {
        JsonObject shift = shiftInProgress(call);
        return shift.has("items") ? shift.get("items") : new JsonArray();
    }

    /** IApiRequest.addItems: body {items[{id, count}]}; the catalogue's items the driver takes, by count. */
    private JsonElement addRouteItems(Router.Call call) {
        JsonObject shift = shiftInProgress(call);
        JsonArray taken = new JsonArray();
        for (JsonElement element : call.body().getAsJsonArray("items")) {
            JsonObject item = store.find("items", "id", element.getAsJsonObject().get("id").getAsInt());
            if (item == null) {
                throw Router.refuse(400, "items", "Invalid pk \"" + element.getAsJsonObject().get("id") + "\" - object does not exist.");
            }
            JsonObject routeItem = new JsonObject();
            routeItem.add("id", item.get("id"));
            routeItem.add("name", item.get("name"));
            routeItem.add("count", element.getAsJsonObject().get("count"));
            taken.add(routeItem);
        }
        shift.add("items", taken);
        return taken;
    }

    /** IApiRequest.complete_setup: the shift in progress is set up; the current shift says so from now on. */
    private JsonElement completeSetup(Router.Call call) {
        JsonObject shift = shiftInProgress(call);
        shift.addProperty("setup_completed", true);
        JsonObject answer = new JsonObject();
        answer.add("route", shift.get("id"));
        answer.addProperty("setup_completed", true);
        return answer;
    }

    private JsonObject shiftInProgress(Router.Call call) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(call.user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        throw Router.refuse(400, "non_field_errors", "You have no shift in progress.");
    }

    private JsonObject ownShift(Router.Call call, int route) {
        JsonObject shift = store.find("shifts", "id", route);
        if (shift == null || !shift.get("driver").equals(call.user.get("id"))) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return shift;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
