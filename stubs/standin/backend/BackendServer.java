/*
 * Stand-in for the app's backend server: the HTTP API that com.fentador.api.JobCardClient calls
 * (through ApiClient/ApiClient2), which can't be had here. A small working server on the loopback address for
 * tests, written from the app's calls: JDK com.sun.net.httpserver, Gson for JSON, data kept in memory.
 *
 * What it does:
 * - Answers in the envelope the app reads (ApiClient, BaseResponse, Page): {"status": true,
 *   "message": ..., "data": ..., "page": {"next_page", "datetime"}}; a refused call answers
 *   "status": false with a message (HTTP 200), a call without a valid session HTTP 401.
 * - Sign-in: user/signup issues a random 5-digit one-time code for the mobile number, kept here and
 *   sent nowhere (otpFor lets a test read it); user/user-verifyotp checks it and answers the user
 *   with a new access token; user/update-user-pin sets a 4-digit PIN, user/user-signin-by-pin checks
 *   it. The token comes back in the "authorization" header; user/signout ends it.
 * - Records, per organization (per user before one is made): insert-update-X / upsert-X / save-X /
 *   add-X stores or updates a record of X (an id assigned when it has none) and answers it;
 *   get-X / export-X lists them (search text, field filters, pageno/pagesize/datetime paging; X-list,
 *   X-send and X-sender name X too: offices-list lists offices, stockTransfer-send stockTransfer-sender),
 *   get-X-details/{id} answers one; delete-X moves it to the deleted list (get-delete-X), active-X
 *   brings it back. syncData stores pushed table rows, getPull hands them out page by page;
 *   TableDetails defines the tables rows were pushed to (the columns pushed, as TEXT, and the
 *   offline column isLocal), so a device that starts afterwards can keep the rows it pulls.
 * - Subscription: the user is always on the trial plan and expired (is_user_expired 1, no days
 *   left, trial limits 0); nothing here changes that: a payment stays unpaid, the expiry date the
 *   app sends is not read.
 * Nothing on the app is set from here: a test starts it and sets the system property
 * fentador.api.base_url to baseUrl().
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class BackendServer {

    private static final int OTP_LENGTH = 5;
    private static final long OTP_VALID_MS = 10 * 60 * 1000L;
    private static final int OTP_TRIES = 5;
    private static final int PAGE_SIZE = 20;
    /** Query and body keys that steer a list rather than filter it. */
    private static final Set<String> NOT_FILTERS = new java.util.HashSet<>(Arrays.asList("pageno", "pagesize",
            "datetime", "order_by", "orderby", "order_by_asc", "filter_type", "role_id", "start_date", "end_date",
            "for_direct_print", "is_online", "lastdatetime", "current_priority", "search_string"));

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1);
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Owner> owners = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on a free port of the loopback address (this machine only). */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The address to give the app (fentador.api.base_url), ending in "/". */
    public String baseUrl() {
        String host = http.getAddress().getAddress().getHostAddress(); // the loopback address it is bound to
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
    }

    /** The one-time code waiting for this mobile number (as the app sends it), or null. */
    public synchronized String otpFor(String mobile) {
        User user = usersByMobile.get(digits(mobile));
        return user == null ? null : user.otp;
    }

    /** A copy of the live records of resource X (as named in insert-update-X) of the user's organization. */
    public synchronized List<JsonObject> records(String mobile, String resource) {
        User user = usersByMobile.get(digits(mobile));
        List<JsonObject> list = new ArrayList<>();
        if (user != null) {
            for (Entry e : ownerOf(user).resource(noun(resource)).live.values()) {
                list.add(e.record.deepCopy());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------

    private static final class User {
        final long id;
        final String mobile;
        String countryCode = "+91";
        String otp;
        long otpIssued;
        int otpFails;
        String pin;
        String orgId;
        String orgName = "";
        String signedUp;
        final JsonObject profile = new JsonObject();

        User(long id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    /** One record and when it was written. */
    private static final class Entry {
        final JsonObject record;
        final long created;
        long modified;

        Entry(JsonObject record, long time) {
            this.record = record;
            this.created = time;
            this.modified = time;
        }
    }

    private static final class Resource {
        String idKey;
        final LinkedHashMap<String, Entry> live = new LinkedHashMap<>();
        final LinkedHashMap<String, Entry> deleted = new LinkedHashMap<>();
    }

    /** The data of one organization (or of one user before an organization is made). */
    private static final class Owner {
        final Map<String, Resource> resources = new HashMap<>();
        final Map<String, JsonObject> settings = new HashMap<>();
        final Map<String, LinkedHashMap<String, Entry>> tables = new LinkedHashMap<>();
        int isLocked;

        Resource resource(String noun) {
            return resources.computeIfAbsent(noun, k -> new Resource());
        }
    }

    /** A refused call: its HTTP status and message. */
    private static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call as the app sent it. */
    private static final class Call {
        String module = "";
        String action = "";
        List<String> params = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Map<String, String> fields = new HashMap<>();
        byte[] file;
        String fileName;
        User user;
        String token;
        String message = "Success";
        JsonObject page;
    }

    // ------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject answer = new JsonObject();
        byte[] raw = null;
        try {
            Call c = read(ex);
            synchronized (this) {
                authenticate(c, ex.getRequestHeaders().getFirst("authorization"));
                if (c.module.equals("other") && c.action.equals("get-media")) {
                    raw = media.get(String.join("/", c.params));
                    if (raw == null) {
                        throw new Fault(404, "No such file");
                    }
                } else {
                    JsonElement data = route(c);
                    answer.addProperty("status", true);
                    answer.addProperty("message", c.message);
                    answer.add("data", data);
                    if (c.page != null) {
                        answer.add("page", c.page);
                    }
                }
            }
        } catch (Fault f) {
            code = f.code;
            answer = new JsonObject();
            answer.addProperty("status", false);
            answer.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = new JsonObject();
            answer.addProperty("status", false);
            answer.addProperty("message", "Server error: " + e);
        }
        byte[] out = raw != null ? raw : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        List<String> segs = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/", -1)) {
            segs.add(decode(s));
        }
        segs.remove(0); // before the leading "/"
        c.module = segs.isEmpty() ? "" : segs.get(0);
        c.action = segs.size() > 1 ? segs.get(1) : "";
        if (segs.size() > 2) {
            c.params = new ArrayList<>(segs.subList(2, segs.size()));
        }
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    c.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        byte[] bytes = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/") && type.contains("boundary=")) {
            readMultipart(c, bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (bytes.length > 0) {
            try {
                JsonElement body = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                if (body.isJsonObject()) {
                    c.body = body.getAsJsonObject();
                } else if (body.isJsonArray()) {
                    c.body.add("data", body);
                }
            } catch (RuntimeException e) {
                throw new Fault(400, "The body is not JSON");
            }
        }
        return c;
    }

    /** Form fields of a multipart body into c.fields, the first file part into c.file. */
    private static void readMultipart(Call c, byte[] bytes, String boundary) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                if (c.file == null) {
                    c.file = content.getBytes(StandardCharsets.ISO_8859_1);
                    c.fileName = file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                }
            } else if (name.find()) {
                c.fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A non-empty authorization must be a live token; an empty or missing one leaves the call without a user. */
    private void authenticate(Call c, String token) {
        if (token != null && !token.trim().isEmpty()) {
            c.user = usersByToken.get(token.trim());
            c.token = token.trim();
            if (c.user == null) {
                throw new Fault(401, "Your session has ended, please sign in again");
            }
        }
    }

    private static User need(Call c) {
        if (c.user == null) {
            throw new Fault(401, "Please sign in");
        }
        return c.user;
    }

    private Owner ownerOf(User user) {
        return owners.computeIfAbsent(user.orgId != null ? "org:" + user.orgId : "user:" + user.id, k -> new Owner());
    }

    // ------------------------------------------------------------------------------------------

    private JsonElement route(Call c) {
        String module = c.module.toLowerCase(Locale.ROOT);
        String action = c.action.toLowerCase(Locale.ROOT);
        switch (module) {
            case "user":
                if (!Arrays.asList("insert-update-data-restriction-module", "request-to-call-us").contains(action)) {
                    return user(c, action);
                }
                break;
            case "tabledetails":
                JsonObject definitions = new JsonObject();
                definitions.add("tables", pushedTables());
                definitions.add("alteredcolumns", pushedTables());
                definitions.add("offlinecolumns", JsonParser.parseString("[{\"name\": \"isLocal\", \"datatype\": \"INTEGER DEFAULT 0\"}]"));
                definitions.addProperty("lastDateTime", startedAt);
                return definitions;
            case "getpull":
                return pull(c, ownerOf(need(c)));
            case "syncdata":
                if (action.isEmpty()) {
                    return push(c, ownerOf(need(c)));
                }
                break;
            case "settings":
                return settings(c, action);
            case "payment":
                if (action.equals("update-payment-status")) {
                    need(c);
                    throw new Fault(200, "Payment not received: the plan stays unpaid");
                }
                if (action.equals("add-payment")) {
                    c.body.addProperty("payment_status", "unpaid");
                }
                break;
            case "organization":
                if (action.equals("insert-organization-updateuser")) {
                    return addOrganization(c, need(c));
                }
                if (action.equals("get-number-master")) {
                    return numberMaster(need(c));
                }
                break;
            case "dashboard":
                if (action.equals("get-home-jobsliporderdata")) {
                    return dashboard(need(c));
                }
                if (action.equals("get-home-organisationwise-allmodulecount")) {
                    Owner owner = ownerOf(need(c));
                    JsonObject counts = new JsonObject();
                    counts.addProperty("salesOrderCount", owner.resource("order").live.size());
                    counts.addProperty("purchaseOrderCount", owner.resource("purchaseorder").live.size());
                    counts.addProperty("purchaseInwardCount", owner.resource("purchase").live.size());
                    counts.addProperty("packingSlipCount", owner.resource("packingslip").live.size());
                    return counts;
                }
                break;
            case "business-connection":
                if (action.equals("get-connection")) { // a customer who is a business on the app too is a connection
                    JsonArray rows = new JsonArray();
                    for (Entry e : ownerOf(need(c)).resource("customer").live.values()) {
                        User other = usersByMobile.get(digits(str(e.record, "mobile")));
                        if (other != null && other.orgId != null) {
                            JsonObject row = JsonParser.parseString("{\"profile_id\": 2, \"customer_state_id\": 0, \"customer_city_id\": 0}").getAsJsonObject();
                            row.addProperty("connected_org_id", other.orgId);
                            row.addProperty("customer_name", other.orgName);
                            row.addProperty("display_customer_name", other.orgName);
                            rows.add(row);
                        }
                    }
                    return rows;
                }
                break;
            case "notification":
                if (action.equals("get-notifications-count")) {
                    JsonObject count = new JsonObject();
                    count.addProperty("notification_count", ownerOf(need(c)).resource("notification").live.size());
                    return count;
                }
                break;
            case "other":
                if (action.equals("upload")) {
                    return upload(c, need(c));
                }
                break;
            default:
                break;
        }
        return generic(c, ownerOf(need(c)), action);
    }

    // --- sign-in ---

    private JsonElement user(Call c, String action) {
        switch (action) {
            case "signup": {
                String mobile = digits(str(c.body, "mobile"));
                if (mobile.length() < 6 || mobile.length() > 15) {
                    throw new Fault(200, "Enter a valid mobile number");
                }
                User user = usersByMobile.computeIfAbsent(mobile, m -> new User(ids.getAndIncrement(), m));
                if (!str(c.body, "country_code").trim().isEmpty()) {
                    user.countryCode = str(c.body, "country_code").trim();
                }
                if (user.signedUp == null) {
                    user.signedUp = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                }
                StringBuilder otp = new StringBuilder();
                for (int i = 0; i < OTP_LENGTH; i++) {
                    otp.append(random.nextInt(10));
                }
                user.otp = otp.toString();
                user.otpIssued = System.currentTimeMillis();
                user.otpFails = 0;
                c.message = "A one-time code has been sent to " + user.countryCode + " " + mobile;
                JsonObject data = new JsonObject();
                data.addProperty("mobile", mobile);
                data.addProperty("country_code", user.countryCode);
                data.addProperty("is_new_user", user.orgId == null ? 1 : 0);
                return data;
            }
            case "signin-with-facebook":
            case "signin-with-truecaller":
                throw new Fault(200, "This sign-in can't be checked here: sign in with your mobile number");
            case "user-verifyotp": {
                User user = usersByMobile.get(digits(str(c.body, "mobile")));
                if (user == null || user.otp == null || System.currentTimeMillis() - user.otpIssued > OTP_VALID_MS) {
                    throw new Fault(200, "The code has expired, ask for a new one");
                }
                if (!user.otp.equals(str(c.body, "otp").trim())) {
                    if (++user.otpFails >= OTP_TRIES) {
                        user.otp = null;
                    }
                    throw new Fault(200, "Invalid OTP");
                }
                user.otp = null;
                c.message = "Signed in";
                return userJson(user, newToken(user));
            }
            case "user-signin-by-pin": {
                User user = usersByMobile.get(digits(str(c.body, "mobile")));
                if (user == null || user.pin == null) {
                    throw new Fault(200, "No PIN is set for this number, sign in with OTP");
                }
                if (!user.pin.equals(str(c.body, "pin"))) {
                    throw new Fault(200, "Wrong PIN");
                }
                c.message = "Signed in";
                return userJson(user, newToken(user));
            }
            case "update-user-pin": {
                User user = need(c);
                String pin = str(c.body, "pin");
                if (!pin.matches("\\d{4}")) {
                    throw new Fault(200, "The PIN must have 4 digits");
                }
                user.pin = pin;
                c.message = "PIN saved";
                return userJson(user, c.token);
            }
            case "signout":
                need(c);
                usersByToken.remove(c.token);
                c.message = "Signed out";
                return new JsonObject();
            case "update-pushtoken":
                need(c).profile.addProperty("device_token", str(c.body, "device_token"));
                return userJson(c.user, c.token);
            case "update-userinfo":
                for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        need(c).profile.add(e.getKey(), e.getValue());
                    }
                }
                return userJson(need(c), c.token);
            case "user-gave-review":
                need(c).profile.addProperty("is_app_rated", true);
                return userJson(c.user, c.token);
            default: // get-userinfo, get-user-rights
                return userJson(need(c), c.token);
        }
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        usersByToken.put(token, user);
        return token;
    }

    /** The user as the sign-in screens and saveUserSettings read it. */
    private JsonObject userJson(User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", String.valueOf(user.id));
        o.addProperty("name", str(user.profile, "name"));
        o.addProperty("email", str(user.profile, "email"));
        o.addProperty("photo", "");
        o.addProperty("mobile", user.mobile);
        o.addProperty("country_code", user.countryCode);
        o.addProperty("role_id", 1);
        o.addProperty("role", "owner");
        o.addProperty("user_type", "owner");
        if (token != null) {
            o.addProperty("access_token", token);
        }
        o.addProperty("organization_Id", user.orgId == null ? "" : user.orgId);
        o.addProperty("organization_name", user.orgName);
        o.addProperty("organization_logo", "");
        o.addProperty("organization_state_id", "0");
        o.addProperty("is_verified", 1);
        o.addProperty("is_locked", ownerOf(user).isLocked);
        o.addProperty("is_app_rated", user.profile.has("is_app_rated"));
        o.add("user_rights", new JsonArray()); // no list: the owner may do everything
        JsonObject pdf = new JsonObject();
        pdf.addProperty("include_image", 1);
        JsonObject settings = new JsonObject();
        settings.add("pdf_config", pdf);
        o.add("settings", settings);
        addSubscription(o, user);
        return o;
    }

    /** The licence answer: trial plan, expired, no days left, no trial entries left. */
    private static void addSubscription(JsonObject o, User user) {
        o.addProperty("subscriptionTypeId", 1);
        o.addProperty("subscription_type", 1);
        o.addProperty("is_user_expired", 1);
        o.addProperty("remaining_days_for_expire", 0);
        o.addProperty("pro_plan_expiry_date", user.signedUp);
        o.addProperty("expire_heading", "Your plan has expired");
        o.addProperty("expire_description", "Renew your plan to go on adding entries.");
        JsonObject limits = new JsonObject();
        for (String module : new String[]{"design", "jobslip", "material"}) {
            JsonObject limit = new JsonObject();
            limit.addProperty("limit", 0);
            limits.add(module, limit);
        }
        o.add("free_trial_transation_limit", limits);
    }

    private JsonElement addOrganization(Call c, User user) {
        if (str(c.body, "organization_name").trim().isEmpty()) {
            throw new Fault(200, "Enter the name of the business");
        }
        user.orgId = String.valueOf(ids.getAndIncrement());
        user.orgName = str(c.body, "organization_name").trim();
        if (!str(c.body, "user_name").trim().isEmpty()) {
            user.profile.addProperty("name", str(c.body, "user_name").trim());
        }
        if (str(c.body, "pin").matches("\\d{4}")) {
            user.pin = str(c.body, "pin");
        }
        JsonObject org = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            if (!e.getKey().equals("pin") && !e.getKey().equals("expiry_date")) {
                org.add(e.getKey(), e.getValue());
            }
        }
        org.addProperty("organization_id", user.orgId);
        Resource organizations = ownerOf(user).resource("organization");
        organizations.idKey = "organization_id";
        organizations.live.put(user.orgId, new Entry(org, System.currentTimeMillis()));
        JsonObject data = userJson(user, c.token);
        data.addProperty("organization_id", user.orgId);
        c.message = "Business added";
        return data;
    }

    /** The number series per financial year (organization/insert-update-number-master), else one for this year, and the offices. */
    private JsonElement numberMaster(User user) {
        Owner owner = ownerOf(user);
        JsonObject o = new JsonObject();
        o.addProperty("parentOrganization_id", user.orgId == null ? "" : user.orgId);
        JsonArray prefixes = list(owner.resource("numbermaster").live);
        if (prefixes.size() == 0) {
            JsonObject prefix = new JsonObject();
            prefix.addProperty("number_id", "");
            prefix.addProperty("financial_year", String.valueOf(financialYear()));
            prefix.addProperty("status", 1);
            prefixes.add(prefix);
        }
        o.add("prefixMaster", prefixes);
        JsonArray offices = list(owner.resource("organizationwiseoffice").live);
        o.add("officeData", offices);
        o.addProperty("total_office_count", offices.size());
        return o;
    }

    /** The year the current financial year (April to March) began. */
    private static int financialYear() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.MONTH) < java.util.Calendar.APRIL ? now.get(java.util.Calendar.YEAR) - 1
                : now.get(java.util.Calendar.YEAR);
    }

    private JsonElement dashboard(User user) {
        Owner owner = ownerOf(user);
        JsonObject o = new JsonObject();
        o.addProperty("is_verified", 1);
        o.addProperty("is_locked", owner.isLocked);
        int year = financialYear();
        // set once the app has called organization/update-organization-financial-year
        o.addProperty("is_financial_year_set", owner.resource("organizationfinancialyear").live.isEmpty() ? 0 : 1);
        o.addProperty("current_year", year);
        o.addProperty("next_year", year + 1);
        JsonArray years = new JsonArray();
        years.add(year);
        o.add("financial_years", years);
        o.addProperty("notification_count", owner.resource("notification").live.size());
        addSubscription(o, user);
        o.add("panding_order", list(owner.resource("order").live));
        o.add("panding_purchase_order", list(owner.resource("purchaseorder").live));
        return o;
    }

    private JsonElement settings(Call c, String action) {
        if (action.equals("check-app-version")) {
            JsonObject version = new JsonObject();
            version.addProperty("code", 0); // no newer version is known here
            version.addProperty("device_os", c.params.isEmpty() ? "" : c.params.get(0));
            return version;
        }
        Owner owner = ownerOf(need(c));
        if (action.equals("lock-app")) {
            owner.isLocked = c.body.has("lock_access") && c.body.get("lock_access").getAsInt() == 1 ? 1 : 0;
        }
        if (action.startsWith("get-")) {
            JsonObject stored = owner.settings.get(noun(action.substring(4)));
            return stored == null ? new JsonObject() : stored.deepCopy();
        }
        String noun = noun(action.startsWith("update-") ? action.substring(7) : action);
        JsonObject stored = owner.settings.computeIfAbsent(noun, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            stored.add(e.getKey(), e.getValue());
        }
        c.message = "Saved";
        return stored.deepCopy();
    }

    private JsonElement upload(Call c, User user) {
        if (c.file == null) {
            throw new Fault(200, "No file was sent");
        }
        String type = c.fields.containsKey("type") ? c.fields.get("type").trim() : "0";
        String name = ids.getAndIncrement() + "_" + (c.fileName == null || c.fileName.isEmpty() ? "file" : c.fileName);
        media.put(type + "/" + name, c.file);
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("typeID", c.fields.getOrDefault("typeID", ""));
        data.addProperty("file_name", name);
        data.addProperty("url", baseUrl() + "other/get-media/" + type + "/" + name);
        c.message = "Uploaded";
        return data;
    }

    // --- records ---

    private JsonElement generic(Call c, Owner owner, String action) {
        String[][] verbs = {
                {"getall-deleted-", "deleted"}, {"get-delete-", "deleted"}, {"active-delete-", "restore"},
                {"insert-update-", "save"}, {"add-update-", "save"}, {"upsert-", "save"}, {"save-", "save"},
                {"add-", "save"}, {"insert-", "save"}, {"create-", "save"}, {"update-", "save"}, {"set-", "save"},
                {"delete-", "delete"}, {"clear-all-", "clear"}, {"active-", "restore"},
                {"getall-", "get"}, {"get-", "get"}, {"search-", "get"}, {"export-", "get"}};
        String verb = null;
        String noun = null;
        for (String[] v : verbs) {
            if (action.startsWith(v[0])) {
                verb = v[1];
                noun = action.substring(v[0].length());
                break;
            }
        }
        if (verb == null && action.endsWith("-insert-update")) {
            verb = "save";
            noun = action.substring(0, action.length() - "-insert-update".length());
        }
        if (verb == null) {
            throw new Fault(501, "Not handled by the stand-in server: " + c.module + "/" + c.action);
        }
        boolean details = verb.equals("get") && noun.matches(".*-?details?") && !c.params.isEmpty();
        if (details) {
            noun = noun.replaceAll("-?details?$", "");
        }
        String key = noun(noun);
        Resource r = owner.resource(key);
        long now = System.currentTimeMillis();
        switch (verb) {
            case "save": {
                JsonObject body = c.body.has("data") && c.body.size() == 1 && c.body.get("data").isJsonObject()
                        ? c.body.getAsJsonObject("data") : c.body;
                if (r.idKey == null) {
                    r.idKey = idKeyOf(body, key, noun);
                }
                String id = str(body, r.idKey);
                Entry entry = id.isEmpty() || id.equals("0") ? null : r.live.get(id);
                if (entry == null) {
                    if (id.isEmpty() || id.equals("0")) {
                        id = String.valueOf(ids.getAndIncrement());
                    }
                    entry = new Entry(new JsonObject(), now);
                    r.live.put(id, entry);
                }
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    entry.record.add(e.getKey(), e.getValue());
                }
                JsonElement given = body.get(r.idKey);
                boolean asNumber = id.matches("\\d{1,18}") && (given == null || given.isJsonPrimitive() && given.getAsJsonPrimitive().isNumber());
                entry.record.add(r.idKey, asNumber ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(id));
                entry.modified = now;
                c.message = "Saved";
                return entry.record.deepCopy();
            }
            case "delete":
            case "restore": {
                LinkedHashMap<String, Entry> from = verb.equals("delete") ? r.live : r.deleted;
                LinkedHashMap<String, Entry> to = verb.equals("delete") ? r.deleted : r.live;
                JsonArray done = new JsonArray();
                for (String id : idsOf(c, r, key)) {
                    Entry entry = from.remove(id);
                    if (entry != null) {
                        entry.modified = now;
                        to.put(id, entry);
                        done.add(id);
                    }
                }
                if (done.size() == 0) {
                    throw new Fault(200, "No such record");
                }
                c.message = verb.equals("delete") ? "Deleted" : "Restored";
                JsonObject data = new JsonObject();
                data.add("ids", done);
                return data;
            }
            case "clear":
                r.deleted.putAll(r.live);
                r.live.clear();
                c.message = "Cleared";
                return new JsonObject();
            case "deleted":
                return page(c, r.deleted);
            default:
                if (details) {
                    Entry entry = r.live.get(c.params.get(0));
                    if (entry == null) {
                        entry = r.deleted.get(c.params.get(0));
                    }
                    if (entry == null) {
                        throw new Fault(200, "No such record");
                    }
                    return entry.record.deepCopy();
                }
                return page(c, r.live);
        }
    }

    /** The record's id key: the body's "<noun>..._id" key (order_id, customer_org_id, purchase_order_master_id), else "<noun>_id". */
    private static String idKeyOf(JsonObject body, String key, String noun) {
        for (String k : body.keySet()) {
            String n = k.toLowerCase(Locale.ROOT).replace("_", "");
            if (n.startsWith(key) && n.endsWith("id")) {
                return k;
            }
        }
        return body.has("id") ? "id" : noun.replace('-', '_') + "_id";
    }

    /** The ids a delete names: in the body under the id key (or a "<noun>..._id(s)" key), else the first path parameter; "1,2" names two. */
    private static List<String> idsOf(Call c, Resource r, String key) {
        String value = r.idKey != null ? str(c.body, r.idKey) : "";
        if (value.isEmpty()) {
            for (String k : c.body.keySet()) {
                String n = k.toLowerCase(Locale.ROOT).replace("_", "");
                if (n.startsWith(key) && (n.endsWith("id") || n.endsWith("ids"))) {
                    JsonElement v = c.body.get(k);
                    value = v.isJsonArray() ? v.toString().replaceAll("[\\[\\]\"]", "") : str(c.body, k);
                    break;
                }
            }
        }
        if (value.isEmpty() && !c.params.isEmpty()) {
            value = c.params.get(0);
        }
        List<String> list = new ArrayList<>();
        for (String id : value.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    /** One page of the records that match the call's search text and filters, newest first. */
    private JsonArray page(Call c, LinkedHashMap<String, Entry> all) {
        long pageNo = Math.max(1, num(c, "pageno", 1));
        long size = Math.max(1, num(c, "pagesize", PAGE_SIZE));
        long datetime = num(c, "datetime", 0);
        if (datetime <= 0) {
            datetime = System.currentTimeMillis();
        }
        String search = c.params.isEmpty() ? str(c.body, "search_string") : c.params.get(c.params.size() - 1);
        List<String> exact = c.params.size() > 1 ? c.params.subList(0, c.params.size() - 1) : new ArrayList<>();
        Map<String, String> filters = new HashMap<>(c.query);
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                filters.put(e.getKey(), e.getValue().getAsString());
            }
        }
        List<Entry> matches = new ArrayList<>();
        for (Entry e : all.values()) {
            if (e.created <= datetime && matches(e.record, search, exact, filters)) {
                matches.add(0, e);
            }
        }
        JsonArray rows = new JsonArray();
        long from = (pageNo - 1) * size;
        for (long i = from; i < Math.min(matches.size(), from + size); i++) {
            rows.add(matches.get((int) i).record.deepCopy());
        }
        c.page = new JsonObject();
        c.page.addProperty("next_page", from + size < matches.size() ? pageNo + 1 : 0);
        c.page.addProperty("datetime", datetime);
        c.page.addProperty("total", matches.size());
        return rows;
    }

    private static boolean matches(JsonObject record, String search, List<String> exact, Map<String, String> filters) {
        String text = record.toString().toLowerCase(Locale.ROOT);
        if (search != null && !search.trim().isEmpty() && !text.contains(search.trim().toLowerCase(Locale.ROOT))) {
            return false;
        }
        for (String value : exact) {
            if (!value.isEmpty() && !hasValue(record, value)) {
                return false;
            }
        }
        for (Map.Entry<String, String> f : filters.entrySet()) {
            String k = f.getKey();
            // an id filter of 0 means "all" (the list screens send it when nothing is picked)
            boolean all = f.getValue().isEmpty() || (k.endsWith("_id") && f.getValue().equals("0"));
            if (!NOT_FILTERS.contains(k.toLowerCase(Locale.ROOT)) && record.has(k) && !all
                    && record.get(k).isJsonPrimitive()
                    && !Arrays.asList(f.getValue().split(",")).contains(record.get(k).getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasValue(JsonObject record, String value) {
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // --- sync ---

    /** syncData: stores each pushed row of each table under its pk_ column and answers the rows stored. */
    private JsonElement push(Call c, Owner owner) {
        JsonObject tables = c.body.has("data") && c.body.get("data").isJsonObject() ? c.body.getAsJsonObject("data") : c.body;
        JsonObject answer = new JsonObject();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            if (!t.getValue().isJsonArray()) {
                continue;
            }
            LinkedHashMap<String, Entry> rows = owner.tables.computeIfAbsent(t.getKey(), k -> new LinkedHashMap<>());
            JsonArray stored = new JsonArray();
            for (JsonElement element : t.getValue().getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject row = element.getAsJsonObject().deepCopy();
                row.remove("isLocal");
                String pk = null;
                for (String k : row.keySet()) {
                    if (k.toLowerCase(Locale.ROOT).startsWith("pk_")) {
                        pk = k;
                        break;
                    }
                }
                String id = pk == null ? "" : str(row, pk);
                if (id.isEmpty()) {
                    id = String.valueOf(ids.getAndIncrement());
                    pk = pk == null ? "id" : pk;
                    row.addProperty(pk, id);
                }
                Entry entry = rows.get(id);
                if (entry == null) {
                    rows.put(id, new Entry(row, now));
                } else {
                    rows.remove(id); // keep the order of modification
                    entry.record.entrySet().clear();
                    for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                        entry.record.add(e.getKey(), e.getValue());
                    }
                    entry.modified = now;
                    rows.put(id, entry);
                }
                JsonObject back = row.deepCopy();
                back.addProperty("primary_key", pk);
                stored.add(back);
            }
            answer.add(t.getKey(), stored);
        }
        c.message = "Synced";
        return answer;
    }

    /** TableDetails: each table rows were pushed to (by any organization) with the columns pushed, all TEXT. */
    private JsonArray pushedTables() {
        Map<String, Set<String>> columns = new java.util.TreeMap<>();
        for (Owner owner : owners.values()) {
            for (Map.Entry<String, LinkedHashMap<String, Entry>> t : owner.tables.entrySet()) {
                for (Entry e : t.getValue().values()) {
                    columns.computeIfAbsent(t.getKey(), k -> new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER)).addAll(e.record.keySet());
                }
            }
        }
        JsonArray tables = new JsonArray();
        for (Map.Entry<String, Set<String>> t : columns.entrySet()) {
            JsonObject table = new JsonObject();
            table.addProperty("name", t.getKey());
            table.add("columns", new JsonArray());
            for (String column : t.getValue()) {
                JsonObject definition = new JsonObject();
                definition.addProperty("name", column);
                definition.addProperty("datatype", "TEXT");
                table.getAsJsonArray("columns").add(definition);
            }
            tables.add(table);
        }
        return tables;
    }

    /** getPull: the rows changed since lastDateTime, all tables in order of change, a page at a time. */
    private JsonElement pull(Call c, Owner owner) {
        long since = num(c, "lastDateTime", 0);
        long pageNo = Math.max(1, num(c, "pageno", 1));
        long size = Math.max(1, num(c, "pagesize", 100));
        long datetime = num(c, "datetime", 0) > 0 ? num(c, "datetime", 0) : System.currentTimeMillis();
        List<Object[]> changed = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Entry>> t : owner.tables.entrySet()) {
            for (Entry e : t.getValue().values()) {
                if (e.modified > since && e.modified <= datetime) {
                    changed.add(new Object[]{t.getKey(), e});
                }
            }
        }
        changed.sort((a, b) -> Long.compare(((Entry) a[1]).modified, ((Entry) b[1]).modified));
        JsonObject data = new JsonObject();
        long from = (pageNo - 1) * size;
        for (long i = from; i < Math.min(changed.size(), from + size); i++) {
            Object[] row = changed.get((int) i);
            if (!data.has((String) row[0])) {
                data.add((String) row[0], new JsonArray());
            }
            data.getAsJsonArray((String) row[0]).add(((Entry) row[1]).record.deepCopy());
        }
        c.page = new JsonObject();
        c.page.addProperty("next_page", from + size < changed.size() ? pageNo + 1 : 0);
        c.page.addProperty("datetime", datetime);
        c.page.addProperty("serverdatetime", datetime);
        c.page.addProperty("current_priority", 7); // every table comes in one pass
        return data;
    }

    // --- helpers ---

    private static JsonArray list(Map<String, Entry> entries) {
        JsonArray array = new JsonArray();
        for (Entry e : entries.values()) {
            array.add(e.record.deepCopy());
        }
        return array;
    }

    /** X of insert-update-X as one key: lower case, no dashes or underscores, no "-list"/"-send(er)" ending, no plural "s" (purchase-orders -> purchaseorder). */
    private static String noun(String name) {
        String n = name.toLowerCase(Locale.ROOT).replaceAll("[-_\\s]", "").replaceAll("(.)(list|sender|send)$", "$1");
        if (n.length() > 3 && n.endsWith("s") && !n.endsWith("ss")) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(Call c, String key, long fallback) {
        String v = c.query.containsKey(key) ? c.query.get(key) : str(c.body, key);
        try {
            return v == null || v.isEmpty() ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
