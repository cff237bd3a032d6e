package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in backend (test code): the company's data in memory, seeded from seed.json beside this
 * file. In the seed, "{day+N}" stands for the date N days from today (MM/dd/yyyy), so the shifts,
 * orders and visits keep their place relative to the day of the run. Users carry their password
 * and role (driver, case_manager, assistant, attendant); the tokens the server hands out live only
 * here. An order carries its account's private pay (account_is_private_pay).
 */
public final class Store {

    private static final String SEED = "route/genie/navigator/backend/seed.json";
    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)}");

    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> recoveryCodes = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Store() {
        String seed = readSeed();
        Matcher matcher = DAY.matcher(seed);
        StringBuilder text = new StringBuilder();
        while (matcher.find()) {
            String day = LocalDate.now().plusDays(Integer.parseInt(matcher.group(1)))
                    .format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            matcher.appendReplacement(text, day);
        }
        matcher.appendTail(text);
        data = JsonParser.parseString(text.toString()).getAsJsonObject();
        for (JsonObject order : all("orders")) {
            JsonObject account = order.has("account_detail") ? find("accounts", "id", order.getAsJsonObject("account_detail").get("id")) : null;
            if (account != null) {
                order.add("account_is_private_pay", account.get("is_private_pay"));
            }
        }
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return Files.readString(Paths.get("stubs/backend", SEED));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json of the stand-in backend not found", e);
        }
    }

    /** The company with its settings, as the seed and later changes leave it. */
    public JsonObject company() {
        return data.getAsJsonObject("company");
    }

    /** The records of one kind: users, vehicles, shifts, orders, visits, notes, threads, devices, files. */
    public List<JsonObject> all(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    /** The first record of a kind whose field has this value (compared as text), or null. */
    public JsonObject find(String kind, String field, Object value) {
        for (JsonObject record : all(kind)) {
            if (record.has(field) && !record.get(field).isJsonNull()
                    && record.get(field).getAsString().equals(String.valueOf(value))) {
                return record;
            }
        }
        return null;
    }

    /** Adds a record under the next free id of its kind. */
    public JsonObject add(String kind, JsonObject record) {
        int id = 0;
        for (JsonObject other : all(kind)) {
            id = Math.max(id, other.get("id").getAsInt());
        }
        record.addProperty("id", id + 1);
        data.getAsJsonArray(kind).add(record);
        return record;
    }

    /** The user's token, made on first login and kept until logout, as the app stores it. */
    String token(JsonObject user) {
        for (Map.Entry<String, JsonObject> entry : tokens.entrySet()) {
            if (entry.getValue() == user) {
                return entry.getKey();
            }
        }
        String token = hex(20);
        tokens.put(token, user);
        return token;
    }

    /** Ends the user's session: the token is refused from now on. */
    void endSession(JsonObject user) {
        tokens.values().remove(user);
    }

    /** The user of a bare token (as the socket's init sends it), or null. */
    JsonObject userByToken(String token) {
        return tokens.get(token);
    }

    /** The user of an "Authorization: Token ..." header; refused with 401 otherwise. */
    JsonObject userByAuthorization(String header) {
        if (header == null || !header.startsWith("Token ")) {
            throw Router.refuse(401, "detail", "Authentication credentials were not provided.");
        }
        JsonObject user = tokens.get(header.substring("Token ".length()).trim());
        if (user == null) {
            throw Router.refuse(401, "detail", "Invalid token.");
        }
        return user;
    }

    /** Makes a new recovery code for the user and sends it by text message to the user's phone. */
    void sendRecoveryCode(JsonObject user) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        recoveryCodes.put(user.get("username").getAsString(), code);
        JsonObject sms = new JsonObject();
        sms.addProperty("to", user.get("phone").getAsString());
        sms.addProperty("text", "Your recovery code is " + code);
        outbox.add(sms);
    }

    /** True once for the code last sent to this user; a used code is gone. */
    boolean useRecoveryCode(String username, String code) {
        return !code.isEmpty() && recoveryCodes.remove(username, code);
    }

    /** The text of the last message the server sent to this phone number, or null. */
    public synchronized String lastSms(String phone) {
        String text = null;
        for (JsonObject sms : outbox) {
            if (sms.get("to").getAsString().equals(phone)) {
                text = sms.get("text").getAsString();
            }
        }
        return text;
    }

    private String hex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02x", random.nextInt(256)));
        }
        return text.toString();
    }
}
