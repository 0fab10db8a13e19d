// Stands in for the app's REST server: in-memory HTTP on 127.0.0.1:8765 (/v1/...), seeded from stubs/backend-seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public static final int PORT = 8765;
    private static final Pattern ID_ROUTE = Pattern.compile("^(users|scooters|charger/drop|charger/collect|plans|reports|charger_requests)/([^/]+)(.*)$");
    private static final Random RND = new Random();
    private static HttpServer server;
    private static boolean chargesGoThrough;
    private static int nextId;
    private static JsonObject settings, zones;
    private static JsonArray parkings, areas, places;
    private static final Map<String, JsonObject> users = new LinkedHashMap<>(), scooters = new LinkedHashMap<>(),
            reports = new LinkedHashMap<>(), chargerRequests = new LinkedHashMap<>(), loginMeta = new HashMap<>();
    private static final Map<String, String> deviceTokens = new HashMap<>(), loginCodes = new HashMap<>(), sessions = new HashMap<>(),
            reservations = new LinkedHashMap<>(), collected = new LinkedHashMap<>(), deletionCodes = new HashMap<>(),
            pushTokens = new HashMap<>(), unlinkTokens = new HashMap<>(), unlinkCodes = new HashMap<>();
    private static final Map<String, Integer> otpCounts = new HashMap<>();
    private static final Map<String, List<String>> boughtPlans = new HashMap<>();
    private static final List<JsonObject> rides = new ArrayList<>(), drops = new ArrayList<>(),
            contactMessages = new ArrayList<>(), nolTransactions = new ArrayList<>();

    public static synchronized void start() {
        if (server != null) return;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void reset() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/backend-seed.json"))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map<?, ?> m : new Map<?, ?>[]{users, scooters, reports, chargerRequests, loginMeta, deviceTokens, loginCodes, sessions,
                reservations, collected, deletionCodes, pushTokens, unlinkTokens, unlinkCodes, otpCounts, boughtPlans}) m.clear();
        rides.clear(); drops.clear(); contactMessages.clear(); nolTransactions.clear();
        chargesGoThrough = false;
        nextId = 100;
        settings = seed.getAsJsonObject("settings");
        zones = seed.getAsJsonObject("zones");
        parkings = seed.getAsJsonArray("parkings");
        areas = seed.getAsJsonArray("areas");
        places = seed.getAsJsonArray("places");
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("scooters")) scooters.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("reservations").entrySet()) reservations.put(e.getKey(), e.getValue().getAsString());
    }

    public static synchronized void setCardChargesGoThrough(boolean goThrough) { chargesGoThrough = goThrough; }

    /** The next request under this path (e.g. "/v1/reports/") has its connection closed unanswered: a network failure. */
    public static synchronized void dropNextRequestTo(String path) {
        server.createContext(path, ex -> {
            server.removeContext(path);
            ex.close();
        });
    }

    public static synchronized String lastCodeFor(String login) { return loginCodes.get(login); }

    public static synchronized String deletionCodeFor(String userId) { return deletionCodes.get(userId); }

    public static synchronized String unlinkCodeFor(String unlinkToken) { return unlinkCodes.get(unlinkToken); }

    public static synchronized String tokenFor(String userId) {
        String token = hex(24);
        sessions.put(token, userId);
        return "Bearer " + token;
    }

    public static Map<String, JsonObject> users() { return users; }
    public static Map<String, JsonObject> scooters() { return scooters; }
    public static Map<String, JsonObject> reports() { return reports; }
    public static Map<String, JsonObject> chargerRequests() { return chargerRequests; }
    public static Map<String, String> deviceTokens() { return deviceTokens; }
    public static Map<String, String> reservations() { return reservations; }
    public static Map<String, String> collected() { return collected; }
    public static Map<String, String> pushTokens() { return pushTokens; }
    public static Map<String, String> unlinkTokens() { return unlinkTokens; }
    public static Map<String, List<String>> boughtPlans() { return boughtPlans; }
    public static List<JsonObject> rides() { return rides; }
    public static List<JsonObject> drops() { return drops; }
    public static List<JsonObject> contactMessages() { return contactMessages; }
    public static List<JsonObject> nolTransactions() { return nolTransactions; }
    public static JsonObject settings() { return settings; }
    public static JsonObject zones() { return zones; }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            synchronized (Backend.class) {
                r = dispatch(new Req(ex));
            }
        } catch (Exception e) {
            r = new Reply(500, err("Server error"));
        }
        byte[] b = r.body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(r.code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static Reply dispatch(Req q) {
        switch (q.method + " " + q.path) {
            case "POST devices/token": return deviceToken(q);
            case "POST users/login": return login(q);
            case "POST users/verify_otp": return verifyOtp(q);
            case "POST users/sign_up": return signUp(q);
            case "POST users/social_login": return socialLogin(q);
            case "POST users/check_referral":
                return byReferral(q.get("referral_code")) != null ? ok(status("success", 1)) : new Reply(400, err("Referral code invalid"));
            case "GET place/autocomplete/json": return places(q);
            case "GET nol/payment-cards": return ok(obj("cardList", nolCards(byMobile(q.get("mobile")))));
            case "POST nol/unlink-otp": return unlinkOtp(q);
            case "POST nol/unlink": return unlink(q);
            case "POST nol/pay": return nolPay(q);
            default:
        }
        if (q.user == null || !users.containsKey(q.user)) return new Reply(401, err("Session expired"));
        JsonObject u = users.get(q.user);
        switch (q.method + " " + q.path) {
            case "GET users/profile": return ok(profile(u));
            case "PUT users/device_token":
                pushTokens.put(q.user, str(q.json.getAsJsonObject("users"), "device_id"));
                return ok();
            case "POST users/clear_balance": return clearBalance(q, u);
            case "DELETE users/account": return deleteAccount(q, u);
            case "POST users/account/delete_otp":
                if (!q.get("otp").equals(deletionCodes.get(q.user))) return new Reply(422, status("success", "Invalid OTP"));
                deleteUser(q.user);
                return ok(status("success", "Account deleted"));
            case "DELETE users/logout":
                sessions.remove(q.token);
                return ok();
            case "POST users/referral": return referral(q, u);
            case "POST wallet/recharge": return recharge(q, u);
            case "GET app/settings": return ok(settings.deepCopy());
            case "GET cards": return ok(obj("cards", u.has("cards") ? u.get("cards") : new JsonArray()));
            case "GET rides/active": return activeRides(q);
            case "GET scooters": return scooterList(q);
            case "GET parkings": return parkingList(q, u);
            case "GET scooters/reserved": return reserved(q);
            case "GET charger/collected": return ok(obj("collected_skurtts", scootersWhere(collected, q.user)));
            case "POST rides/start": return startRide(q);
            case "GET scooters/check_qr":
            case "POST scooters/check_qr":
                JsonObject s = byNo(q.get("qr_code"));
                return s == null ? new Reply(404, err("Invalid QR Code")) : ok(s);
            case "POST rides/end": return endRide(q);
            case "POST nol/transactions": return nolTransaction(q);
            case "GET plans": return plans(q);
            case "POST reports": return saveReport(q);
            case "POST charger_requests": return chargerRequest(q, u);
            case "POST contact_messages": return contact(q);
            default:
        }
        Matcher m = ID_ROUTE.matcher(q.path);
        if (!m.matches()) return new Reply(404, err("Not found"));
        String id = m.group(2);
        switch (q.method + " " + m.group(1) + "/{id}" + m.group(3)) {
            case "PUT users/{id}": return updateUser(q, u, id);
            case "POST scooters/{id}/beep": return scooters.containsKey(id) ? ok() : new Reply(404, err("Scooter not found"));
            case "POST scooters/{id}/reserve": return reserve(q, id);
            case "POST charger/collect/{id}": return collect(q, id);
            case "POST charger/drop/{id}": return drop(q, id);
            case "POST plans/{id}/buy": return buyPlan(q, u, id);
            case "POST reports/{id}/images": return addImage(reports.get(id), q);
            case "POST charger_requests/{id}/images": return addImage(chargerRequests.get(id), q);
            default: return new Reply(404, err("Not found"));
        }
    }

    private static Reply deviceToken(Req q) {
        if (q.get("device_id").isEmpty()) return new Reply(422, err("Device id is required"));
        String token = hex(12) + "1234abcd".charAt(RND.nextInt(8));
        deviceTokens.put(q.get("device_id"), token);
        return ok(obj("data", token));
    }

    private static Reply login(Req q) {
        String name = q.get("login_name"), token = deviceTokens.get(q.get("device_id"));
        if (token == null || !q.get("data_auth").contains(token.substring(0, token.length() - 1)))
            return new Reply(422, obj("status", obj("error", array("Invalid device token, please try again"))));
        if (name.isEmpty()) return new Reply(400, obj("error", array("Please enter your email or phone number")));
        loginMeta.put(name, obj("login_type", q.get("login_type"), "country_code", q.get("country_code").replace("+", "")));
        int count = sendLoginCode(name);
        JsonObject u = byLogin(name);
        return ok(obj("data", u == null ? "0" : str(u, "id"), "otp_count", count));
    }

    private static Reply signUp(Req q) {
        String email = q.get("email"), phone = q.get("mobile_number");
        if (!email.isEmpty() && byLogin(email) != null) return new Reply(422, err("Email is already registered"));
        if (phone.isEmpty()) return new Reply(422, err("Please enter valid phone number"));
        if (byLogin(phone) != null) return new Reply(422, err("Phone number is already registered"));
        JsonObject u = newUser("", "");
        u.addProperty("email", email);
        u.addProperty("mobile_number", phone);
        u.addProperty("country_code", q.get("country_code").replace("+", ""));
        JsonObject from = byReferral(q.get("referral_code"));
        if (from != null) u.addProperty("referred_by", str(from, "referral_code"));
        return ok(obj("data", str(u, "id"), "otp_count", sendLoginCode(phone)));
    }

    /** Keeps a new code for the login name (read by tests through lastCodeFor); returns how many were sent. */
    private static int sendLoginCode(String name) {
        loginCodes.put(name, code());
        return otpCounts.merge(name, 1, Integer::sum);
    }

    private static Reply verifyOtp(Req q) {
        String name = q.get("login_name");
        if (!q.get("otp").equals(loginCodes.get(name))) return new Reply(422, err("Invalid verification code"));
        loginCodes.remove(name);
        JsonObject u = byLogin(name);
        if (u != null) return session(u, false);
        JsonObject meta = loginMeta.get(name);
        u = newUser("", "");
        if ("phone".equals(str(meta, "login_type"))) {
            u.addProperty("mobile_number", name);
            u.addProperty("country_code", str(meta, "country_code"));
        } else {
            u.addProperty("email", name);
        }
        return session(u, true);
    }

    private static Reply socialLogin(Req q) {
        String email = q.get("email");
        if (email.isEmpty()) return new Reply(422, err("Email is required"));
        JsonObject u = byLogin(email);
        if (u != null) return session(u, false);
        u = newUser(q.get("first_name"), q.get("last_name"));
        u.addProperty("email", email);
        u.addProperty("google_id", q.get("uid"));
        return session(u, true);
    }

    private static JsonObject newUser(String first, String last) {
        String id = String.valueOf(nextId++);
        JsonObject u = obj("id", id, "first_name", first, "last_name", last, "enable_nol", false, "clearPlans_topup", false,
                "wallet", obj("balance", "0.00"), "charger_wallet", obj("balance", "0.00"), "remaining_minutes", 0,
                "charging_cost", "5", "charger_request", new JsonArray(), "contact_messages_count", 0, "referral_code", "REF" + id,
                "cards", new JsonArray());
        users.put(id, u);
        return u;
    }

    private static Reply session(JsonObject u, boolean isNew) {
        String token = hex(24);
        sessions.put(token, str(u, "id"));
        JsonObject body = profile(u);
        body.addProperty("newUser", isNew ? "True" : "False");
        Reply r = ok(body);
        r.headers.put("Authorization", "Bearer " + token);
        return r;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.addProperty("current_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return p;
    }

    private static Reply places(Req q) {
        String input = q.get("input").trim();
        JsonArray predictions = new JsonArray();
        if (!input.isEmpty()) for (JsonElement p : places) predictions.add(obj("description", input + ", " + p.getAsString()));
        return ok(obj("predictions", predictions, "status", input.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private static JsonArray nolCards(JsonObject u) {
        return u != null && u.has("nol_cards") ? u.getAsJsonArray("nol_cards") : new JsonArray();
    }

    private static Reply unlinkOtp(Req q) {
        for (JsonElement e : nolCards(byMobile(q.get("mobile")))) {
            JsonObject c = e.getAsJsonObject();
            if (q.get("card_number").equals(str(c, "cardToken")) || q.get("card_number").equals(str(c, "cardNumber"))) {
                String token = hex(16);
                unlinkTokens.put(token, str(c, "cardNumber"));
                unlinkCodes.put(token, code());
                return ok(obj("unlinkToken", token, "cardNumber", str(c, "cardNumber")));
            }
        }
        return new Reply(404, obj("error", array("Card not found")));
    }

    private static Reply unlink(Req q) {
        String token = q.get("unlink_token"), card = unlinkTokens.get(token);
        if (card == null || !q.get("otp").equals(unlinkCodes.get(token))) return new Reply(422, obj("message", "Invalid verification code"));
        unlinkTokens.remove(token);
        unlinkCodes.remove(token);
        for (JsonObject u : users.values()) {
            JsonArray cards = nolCards(u);
            for (int i = 0; i < cards.size(); i++)
                if (card.equals(str(cards.get(i).getAsJsonObject(), "cardNumber"))) return ok(cards.remove(i));
        }
        return new Reply(404, obj("message", "Card not found"));
    }

    /** Settles a transaction from nol/transactions: a top-up credits the wallet, a plan is bought. */
    private static Reply nolPay(Req q) {
        JsonObject tx = null;
        for (JsonObject t : nolTransactions) if (str(t, "transactionNo").equals(q.get("transaction_no")) && !t.has("paid")) tx = t;
        if (tx == null || !users.containsKey(str(tx, "user_id"))) return new Reply(404, obj("message", "Transaction not found"));
        if (!chargesGoThrough) return new Reply(402, obj("message", "Payment not completed"));
        JsonObject u = users.get(str(tx, "user_id"));
        String planId = str(tx, "plan_id");
        if (planId.isEmpty() || planId.equals("0")) credit(u, Double.parseDouble(str(tx, "amount")));
        else grantPlan(str(tx, "user_id"), u, planById(planId));
        tx.addProperty("paid", true);
        return ok(obj("cardNumber", q.get("card_number")));
    }

    private static Reply clearBalance(Req q, JsonObject u) {
        if (!u.get("clearPlans_topup").getAsBoolean()) return new Reply(422, err("Only testers can clear the balance"));
        u.add("wallet", obj("balance", "0.00"));
        u.addProperty("remaining_minutes", 0);
        boughtPlans.remove(q.user);
        return ok();
    }

    private static Reply deleteAccount(Req q, JsonObject u) {
        if (!str(u, "email").isEmpty()) {
            deletionCodes.put(q.user, code());
            return ok(status("success", "Verify your otp, send in registered email."));
        }
        deleteUser(q.user);
        return ok(status("success", "Your account has been deleted."));
    }

    private static void deleteUser(String id) {
        users.remove(id);
        deletionCodes.remove(id);
        sessions.values().removeIf(id::equals);
        reservations.values().removeIf(id::equals);
        collected.values().removeIf(id::equals);
    }

    private static Reply updateUser(Req q, JsonObject u, String id) {
        if (!id.equals(q.user)) return new Reply(403, err("You can only edit your own profile"));
        JsonObject in = q.json != null && q.json.has("users") ? q.json.getAsJsonObject("users") : new JsonObject();
        for (String k : new String[]{"first_name", "last_name", "dob", "email", "mobile_number", "country_code", "address1", "city", "billing_address"})
            if (in.has(k)) u.add(k, in.get(k));
        return ok(profile(u));
    }

    private static Reply referral(Req q, JsonObject u) {
        String code = q.get("referral_code");
        if (code.isEmpty()) return new Reply(422, obj("status", obj("error", array("Please enter a referral code"))));
        JsonObject from = byReferral(code);
        if (from == null || from == u) return ok(status("success", 0));
        u.addProperty("referred_by", str(from, "referral_code"));
        return ok(status("success", 1));
    }

    private static Reply recharge(Req q, JsonObject u) {
        double amount;
        try {
            amount = Double.parseDouble(q.get("amount"));
        } catch (NumberFormatException e) {
            return new Reply(422, obj("status", obj("error", array("Please enter a valid amount"))));
        }
        if (!u.has("cards") || u.getAsJsonArray("cards").size() == 0)
            return new Reply(422, obj("status", obj("error", array("Please add card first"))));
        if (!chargesGoThrough) return new Reply(402, obj("error", array("Card payment was not completed")));
        credit(u, amount);
        return ok(status("success", 1));
    }

    private static void credit(JsonObject u, double amount) {
        JsonObject w = u.getAsJsonObject("wallet");
        w.addProperty("balance", money(Double.parseDouble(str(w, "balance")) + amount));
    }

    private static Reply activeRides(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rides) {
            if (!q.user.equals(str(r, "user_id")) || !"active".equals(str(r, "status"))) continue;
            JsonObject s = scooters.get(str(r, "scooter_id"));
            long secs = Math.max(1, (System.currentTimeMillis() - r.get("started_at").getAsLong()) / 1000);
            out.add(obj("id", str(r, "id"), "status", "active", "unlock_cost", str(r, "unlock_cost"), "ride_cost", cost(s, secs),
                    "ride_duration_secs", secs, "scooter", s));
        }
        return ok(obj("active_rides", out));
    }

    private static Reply scooterList(Req q) {
        boolean chargeable = "true".equals(q.get("chargeable_scooter"));
        JsonArray list = new JsonArray();
        for (JsonObject s : scooters.values()) {
            String id = str(s, "id");
            if (busy(id, q.user) || (chargeable && s.get("battery_percent").getAsLong() >= 30)) continue;
            list.add(s);
        }
        JsonObject out = zones.deepCopy();
        out.add("scooters", list);
        return ok(out);
    }

    private static Reply parkingList(Req q, JsonObject u) {
        int active = 0;
        for (JsonObject r : rides) if (q.user.equals(str(r, "user_id")) && "active".equals(str(r, "status"))) active++;
        return ok(obj("notification_count", obj("active_rides_count", active, "contact_messages_count",
                u.has("contact_messages_count") ? u.get("contact_messages_count").getAsInt() : 0), "parkings", parkings));
    }

    private static Reply reserved(Req q) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"scooter_reservation_time", "scooter_reservation_charge", "scooter_reservation_charge_full_day", "refer_amount"})
            out.add(k, settings.get(k));
        out.add("scooters", scootersWhere(reservations, q.user));
        return ok(out);
    }

    private static Reply reserve(Req q, String id) {
        if (!scooters.containsKey(id)) return new Reply(404, err("Scooter not found"));
        if (busy(id, null)) return new Reply(422, err("Scooter is already reserved"));
        reservations.put(id, q.user);
        return ok();
    }

    private static Reply startRide(Req q) {
        String id = q.get("scooter_id");
        if (!scooters.containsKey(id)) return new Reply(404, err("Scooter not found"));
        if (busy(id, q.user)) return new Reply(422, err("Scooter is not available"));
        reservations.remove(id);
        rides.add(obj("id", String.valueOf(nextId++), "user_id", q.user, "scooter_id", id, "status", "active",
                "started_at", System.currentTimeMillis(), "unlock_cost", str(scooters.get(id), "unlock_fee")));
        return ok(status("success", "Ride started"));
    }

    private static Reply endRide(Req q) {
        String id = q.get("scooter_id");
        JsonObject ride = activeRideOf(id);
        if (ride == null || !q.user.equals(str(ride, "user_id"))) return new Reply(422, err("No active ride for this scooter"));
        JsonObject s = scooters.get(id);
        long secs = Math.max(1, (System.currentTimeMillis() - ride.get("started_at").getAsLong()) / 1000);
        ride.addProperty("status", "ended");
        ride.addProperty("ride_duration_secs", secs);
        ride.addProperty("ride_cost", cost(s, secs));
        return ok(obj("id", str(ride, "id"), "scooter_no", str(s, "scooter_no"), "ride_duration_secs", secs,
                "ride_cost", str(ride, "ride_cost"), "currency", str(s, "currency")));
    }

    private static Reply collect(Req q, String id) {
        if (!scooters.containsKey(id)) return new Reply(404, err("Scooter not found"));
        if (busy(id, null)) return new Reply(422, err("Scooter can not be collected"));
        collected.put(id, q.user);
        return ok();
    }

    private static Reply drop(Req q, String id) {
        if (!q.user.equals(collected.get(id))) return new Reply(422, err("Scooter was not collected by you"));
        collected.remove(id);
        JsonObject s = scooters.get(id);
        s.addProperty("battery_percent", 100);
        drops.add(obj("scooter_id", id, "user_id", q.user, "image", q.json == null ? "" : str(q.json, "link")));
        return ok(obj("id", id, "scooter_no", str(s, "scooter_no"), "status", "dropped"));
    }

    private static Reply nolTransaction(Req q) {
        JsonObject tn = obj("respCode", "40200", "respMsg", "Payment not completed");
        if (chargesGoThrough) {
            String no = "TXN" + nextId++;
            nolTransactions.add(obj("transactionNo", no, "user_id", q.user, "amount", q.get("amount"), "plan_id", q.get("plan_id")));
            tn = obj("respCode", "00000", "respMsg", "Success", "respData", obj("transactionNo", no));
        }
        return ok(obj("status", obj("transactionNo", tn)));
    }

    private static Reply plans(Req q) {
        JsonArray out = new JsonArray();
        try {
            double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
            for (JsonElement e : areas) {
                JsonObject a = e.getAsJsonObject();
                if (lat < a.get("min_lat").getAsDouble() || lat > a.get("max_lat").getAsDouble()
                        || lng < a.get("min_lng").getAsDouble() || lng > a.get("max_lng").getAsDouble()) continue;
                for (JsonElement p : a.getAsJsonArray("plans")) {
                    JsonObject plan = p.getAsJsonObject().deepCopy();
                    plan.addProperty("active", boughtPlans.getOrDefault(q.user, new ArrayList<>()).contains(str(plan, "id")));
                    out.add(plan);
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return ok(obj("plans", out));
    }

    private static Reply buyPlan(Req q, JsonObject u, String id) {
        JsonObject plan = planById(id);
        if (plan == null) return new Reply(404, obj("error", array("Plan not found")));
        if (!chargesGoThrough) return new Reply(402, obj("error", array("Card payment was not completed")));
        grantPlan(q.user, u, plan);
        return ok();
    }

    private static JsonObject planById(String id) {
        JsonObject plan = null;
        for (JsonElement a : areas)
            for (JsonElement p : a.getAsJsonObject().getAsJsonArray("plans"))
                if (id.equals(str(p.getAsJsonObject(), "id"))) plan = p.getAsJsonObject();
        return plan;
    }

    private static void grantPlan(String user, JsonObject u, JsonObject plan) {
        boughtPlans.computeIfAbsent(user, k -> new ArrayList<>()).add(str(plan, "id"));
        u.addProperty("remaining_minutes", u.get("remaining_minutes").getAsInt() + plan.get("minutes").getAsInt());
    }

    private static Reply saveReport(Req q) {
        String id = String.valueOf(nextId++);
        reports.put(id, obj("id", id, "user_id", q.user, "report", q.json.get("report"), "email", q.get("email"), "images", new JsonArray()));
        return ok(obj("id", id));
    }

    private static Reply chargerRequest(Req q, JsonObject u) {
        String id = String.valueOf(nextId++);
        chargerRequests.put(id, obj("id", id, "user_id", q.user, "charger_request", q.json.get("charger_request"),
                "charger_status", "applied", "images", new JsonArray()));
        u.getAsJsonArray("charger_request").add(obj("id", id, "charger_status", "applied"));
        return ok(obj("id", id));
    }

    private static Reply addImage(JsonObject target, Req q) {
        if (target == null) return new Reply(404, err("Not found"));
        target.getAsJsonArray("images").add(q.json == null ? "" : str(q.json, "link"));
        return ok();
    }

    private static Reply contact(Req q) {
        JsonObject msg = q.json == null || !q.json.has("contact_message") ? new JsonObject() : q.json.getAsJsonObject("contact_message");
        if (str(msg, "comment").isEmpty() || str(msg, "subject").isEmpty()) return new Reply(422, err("Please fill in all fields"));
        JsonObject kept = msg.deepCopy();
        kept.addProperty("user_id", q.user);
        contactMessages.add(kept);
        return ok(status("success", "Message sent"));
    }

    private static boolean busy(String scooterId, String user) {
        String holder = reservations.get(scooterId);
        return activeRideOf(scooterId) != null || collected.containsKey(scooterId) || (holder != null && !holder.equals(user));
    }

    private static JsonObject activeRideOf(String scooterId) {
        for (JsonObject r : rides) if (scooterId.equals(str(r, "scooter_id")) && "active".equals(str(r, "status"))) return r;
        return null;
    }

    private static JsonArray scootersWhere(Map<String, String> holders, String user) {
        JsonArray out = new JsonArray();
        holders.forEach((id, holder) -> {
            if (holder.equals(user) && scooters.containsKey(id)) out.add(scooters.get(id));
        });
        return out;
    }

    private static String cost(JsonObject s, long secs) {
        return money(Double.parseDouble(str(s, "unlock_fee")) + Math.ceil(secs / 60.0) * Double.parseDouble(str(s, "ride_fee")));
    }

    private static JsonObject byNo(String no) {
        for (JsonObject s : scooters.values()) if (str(s, "scooter_no").equals(no)) return s;
        return null;
    }

    private static JsonObject byLogin(String name) {
        for (JsonObject u : users.values())
            if (str(u, "email").equalsIgnoreCase(name) || str(u, "mobile_number").equals(name)) return u;
        return null;
    }

    private static JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (!mobile.isEmpty() && str(u, "mobile_number").equals(mobile)) return u;
        return null;
    }

    private static JsonObject byReferral(String code) {
        for (JsonObject u : users.values()) if (!code.isEmpty() && str(u, "referral_code").equalsIgnoreCase(code)) return u;
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String code() { return String.format(Locale.US, "%06d", RND.nextInt(1000000)); }

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    private static String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(RND.nextInt(16)));
        return b.toString();
    }

    private static JsonArray array(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonObject status(String key, Object value) { return obj("status", obj(key, value)); }

    private static JsonObject err(String msg) { return status("error", "[\"" + msg + "\"]"); }

    private static Reply ok() { return ok(new JsonObject()); }

    private static Reply ok(JsonElement body) { return new Reply(200, body); }

    private static class Reply {
        final int code;
        final JsonElement body;
        final Map<String, String> headers = new HashMap<>();

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private static class Req {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        String token, user;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            path = uri.getPath().replaceFirst("^/v1/", "").replaceAll("/+$", "");
            parse(uri.getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.isEmpty()) json = JsonParser.parseString(body).getAsJsonObject();
            else parse(body);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) {
                token = auth.replaceFirst("^Bearer ", "");
                user = sessions.get(token);
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        String get(String k) {
            String v = params.get(k);
            if (v == null && json != null && json.has(k) && json.get(k).isJsonPrimitive()) v = json.get(k).getAsString();
            return v == null ? "" : v;
        }
    }
}
