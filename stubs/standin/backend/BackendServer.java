/*
 * Stand-in for the app's backend server: the HTTP API that com.fentador.api.JobCardClient calls
 * (through ApiClient/ApiClient2), which can't be had here. A small working server on the loopback address for
 * tests, written from the app's calls: JDK com.sun.net.httpserver, Gson for JSON, data kept in memory. Every
 * answer is computed from what the app sent and what is stored.
 *
 * What it does:
 * - Answers in the envelope the app reads (ApiClient, BaseResponse, Page): {"status": true,
 *   "message": ..., "data": ..., "page": {"next_page", "datetime"}}; a refused call answers
 *   "status": false with a message (HTTP 200), a call without a valid session HTTP 401.
 * - Sign-in: user/signup issues a random 5-digit one-time code for the mobile number (its answer's
 *   data.message ends with it, as the app reads it; otpFor lets a test read it too; a team member's number also
 *   gets is_staff_locked, 1 once the owner has locked the member out); user/user-verifyotp
 *   checks it and answers the user with a new access token; user/update-user-pin sets a 4-digit PIN,
 *   user/user-signin-by-pin checks it; user/signout ends the session. The user who makes an organization
 *   owns it; its offices are organizations under it, and organization/active-org switches between them.
 * - The app's local tables: TableDetails defines every table the app's *Table classes read and write
 *   (TABLES: typed columns, each table's key unique) and sync_table_priority's rows; other/get-metadata
 *   hands out the shared master data (countries, states, cities, units...) without a session.
 * - Records, per organization (per user before one is made): insert-update-X / upsert-X / save-X /
 *   add-X stores or updates a record of X (by the id it carries; a record sent under a table's pk_
 *   key is that table's row too) and answers it; get-X lists them (search text, field filters,
 *   pageno/pagesize/datetime paging), get-X-details/{id} answers one; delete-X moves it to the deleted
 *   list (get-delete-X, the table row marked recordStatus 0), active-X brings it back. syncData
 *   stores the rows devices push; getPull hands out the rows changed since lastDateTime.
 * - Calls with a meaning of their own work on those records: what is pending on orders and purchase
 *   orders (from challans, inwards and settlements), invoices' dues and status from their payments,
 *   reports and insights, suggested delivery challans, online stores and their carts, settings, number
 *   series, reminders that become notifications. Prints and exports are a PDF or CSV the server makes
 *   of the records asked for and serves ({"fileUrl": ...}); other/upload keeps the file.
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
            "for_direct_print", "is_online", "lastdatetime", "current_priority", "search_string", "search"));

    /**
     * The tables the app keeps on the device, as TableDetails defines them: a line per table (a line
     * that starts with spaces goes on with the one before): "*" when it holds shared master data
     * (countries, states, cities, units...: other/get-metadata hands it out, the same for everyone)
     * rather than an organization's rows (syncData, getPull), its name, its sync_table_priority step
     * (0: the device doesn't push it), then its columns, its key first. Every table also has
     * COMMON_COLUMNS (BaseTable's). A column's type follows from its name (typeOf). Names are spelled as
     * the app's models read them from a cursor (tbl_SupplierOrganization's Fk_agentOrgID).
     */
    private static final String TABLES = """
            *sync_table_priority 0 table_name sync_priority
            *tbl_BusinessCategory 0 pk_businessCategoryID category
            *tbl_CityMaster 0 pk_cityID fk_countryID fk_stateID cityName
            *tbl_CountryMaster 0 pk_countryID countryName countryCode mobileMaxLength mobileMinLength
            *tbl_DesignRecipeOtherInfoType 0 type
            *tbl_IDProofMaster 0 pk_idProofID IDName
            *tbl_OrganizationTypeMaster 0 pk_organizationTypeID organizationTypeName photo
            *tbl_SettleOrderType 0 pk_settleOrderTypeID settleOrderTypeName
            *tbl_SettlePurchaseOrderType 0 pk_settlePurchaseOrderTypeID settlePurchaseOrderTypeName
            *tbl_SettleType 0 pk_settleTypeID settleTypeName
            *tbl_StateMaster 0 pk_stateID fk_countryID stateName
            *tbl_UnitMaster 0 pk_unitID unitName shortName isTakaActive
            *tbl_VideoMaster 0 pk_videoID title description date image engURL hindiURL type itemIndexNo
            tbl_images 0 pk_imageID Type typeID imageName isUpload isDownload fk_parentOrganizationID itemIndexNo
            tbl_CategoryMaster 1 pk_categoryMasterID categoryName fk_parentOrganizationID discountPercentage
              discountType isAddedIntoMRP
            tbl_ColorMaster 1 pk_colorID colorName fk_parentOrganizationID
            tbl_DataRestrictionModule 1 pk_dataRestrictionModuleID fk_moduleID moduleTitle restrictedDate
            tbl_DesignationMaster 1 pk_designationID fk_userTypeID designation isStaff fk_parentOrganizationID
            tbl_DressTypeDetail 1 pk_dressTypeDetailID dressTypeDetailName fk_parentOrganizationID
            tbl_JobMaster 1 pk_jobID jobName fk_parentOrganizationID
            tbl_MaterialMaster 1 pk_materialID fk_parentOrganizationID materialName imageName unit currentStock
              minimumStockQty HSNcode
            tbl_NumberMaster 1 pk_numberID jobSlipPrefix jobSlipNumber designPrefix status
            tbl_Piece 1 pk_pieceID pieceName isProductionCount fk_parentOrganizationID
            tbl_SizeMaster 1 pk_SizeMasterID size fk_parentOrganizationID
            tbl_TagMaster 1 pk_tagID fk_parentOrganizationID tagName
            tbl_TaxMaster 1 pk_taxMasterID ItemType ItemTypeID CGST SGST HSNcode isInclusive
            tbl_TransportMaster 1 pk_transportID transportName
            tbl_AgentOrganization 2 pk_agentOrgID fk_agentID agentName email mobile countryCode photo contactPerson
              contactPersonMobile fk_stateID fk_cityID cityName isConnectionVisible address GSTNumber pk_agentID type
            tbl_CustomerOrganization 2 pk_customerOrgID fk_customerID pk_customerID customerName email alternateMobile
              mobile countryCode photo contactPerson contactPersonMobile fk_stateID stateName fk_cityID cityName
              address TINNumber GSTNumber fk_agentOrgID agentName isConnectionVisible transportDetail transportName
              discount fk_categoryMasterID categoryName GSTType
            tbl_DesignMaster 2 pk_designID fk_parentOrganizationID designName designNumber originalPrice
              originalSource salePrice packingCost description isSize sizeDetails storeJSON minimumStockQty HSNcode
              CGST SGST designTags colorDetails setValue setHistoryDetails
            tbl_KarigarOrganization 2 pk_karigarOrgID pk_karigarID fk_karigarID karigarName nickName firmName mobile
              countryCode alternateNumber fk_jobID jobName fk_stateID fk_cityID cityName address GSTNumber
              fk_agentOrgID agentName profilePhoto contactNumber
            tbl_OrderMaster 2 pk_orderID orderNumber
            tbl_PurchaseMaster 2 pk_purchaseMasterID purchaseNumber
            tbl_StaffMaster 2 pk_staffID fk_parentOrganizationID staffName nickName mobile alternateNumber
              fk_designationID designation fk_stateID countryCode fk_cityID cityName address fk_idProofID idProofNo
              idProofImg profilePhoto isLocked IDName
            tbl_SupplierOrganization 2 pk_supplierOrgID fk_supplierID pk_supplierID supplierName email mobile
              countryCode photo contactPerson contactPersonMobile fk_stateID fk_cityID cityName address TINNumber
              GSTNumber agentName Fk_agentOrgID transportDetail
            tbl_DesignCategoryMapping 3 pk_designCategoryID itemType itemTypeID fk_sizeMasterID fk_categoryMasterID
              price
            tbl_DesignImages 3 pk_designImageID fk_designID
            tbl_Notes 3 pk_noteID transactionMasterID transactionType transactionTypeID noteType noteHeader
              noteDescription noteFile
            tbl_StaffMapping 3 pk_staffMappingID fk_userID fk_staffID fk_customerOrgID type
            tbl_TagMapping 3 pk_tagMapID fk_tagID itemType itemTypeID
            tbl_UserStaffMapping 3 pk_UserStaffMappingID fk_userID fk_staffID fk_parentOrganizationID fk_headOrgID
            tbl_JobSlipMaster 4 pk_jobSlipMasterID jobName fk_agentOrgID agentName remindDate status
              expectedReceiveDate jobSlipNo_local isSampleGiven isSampleReceive lotNo jobRatePerUnit isNewLot
              isManuallComplete billJobRate isChildJobSlip fk_parentJobslipID fk_superParentJobslipID jobSlipNo
              jobSlipDate manualSlipNo fk_karigarOrgID billNo billPhoto billDate billNote billAmount billerName
              jobRate karigarName mobile fk_jobId
            tbl_JobSlipTransferDetail 5 pk_JobslipTransDetailID fk_jobSlipMasterID toKarigarOrgID tokarigarName
              fromKarigarOrgID fromkarigarName fk_jobID description createdDate
            tbl_JobslipDesignInfo 5 pk_jobslipDesInfoID fk_jobSlipMasterID fk_designID fk_pieceID jobRate sizeRatio
              jobRatePerUnit
            tbl_JobslipMaterialInfo 5 pk_jobslipMatInfoID fk_jobSlipMasterID fk_materialID
            tbl_JobslipOrderMapping 5 pk_JobslipOrderMappingID fk_jobSlipMasterID fk_orderID
            tbl_Jobslip_NumberMaster 5 pk_JobslipNumberID fk_jobSlipMasterID jobSlipNumber
            tbl_JobslipDesignColorInfo 6 pk_jobSlipDesColorID fk_jobslipDesInfoID fk_colorID orderQuantity fk_unitID
              fk_dressTypeDetailID fk_SizeMasterID
            tbl_JobslipMaterialColorInfo 6 pk_jobSlipMatColorID fk_jobslipMatInfoID fk_colorID fk_unitID orderQuantity
              takaDetail
            tbl_JobslipMaterialPurchaseMapping 6 pk_jobslipMaterialPurchaseMappingID fk_jobslipMatInfoID
              fk_purchaseMasterID
            tbl_jobSlipReceiveReturn 6 pk_jobSlipReceiveReturnID fk_jobSlipMasterID processedDate receivedBy
              fk_settleTypeID description isSettle challanNumber
            tbl_JobSlipReadyToDispatchDetails 7 pk_jobSlipReadyToDispatchID fk_jobSlipMasterID
              fk_jobSlipReceiveReturnID inOut fk_jobslipDesInfoID fk_jobSlipDesColorID fk_JobslipDesignColorSizeInfoID
              fk_designID quantity fk_unitID fk_dressTypeID transactionType fk_colorID
            tbl_JobslipDesignColorSizeInfo 7 pk_JobslipDesignColorSizeInfoID fk_jobSlipDesColorID quantity
              fk_SizeMasterID
            tbl_JobslipDesignMaterialMapping 7 pk_JobslipDesMatMappingID fk_jobSlipMatColorID fk_unitID orderQuantity
              avgQuantity totalQuantity fk_jobslipDesInfoID isPrimary
            tbl_JobslipMaterialPurchaseItemMapping 7 pk_JobslipMaterialPurchaseItemMappingID
              fk_jobslipMaterialPurchaseMappingID quantity breakQuantity purchasedBreakQuantity fk_unitID fk_colorID
            tbl_jobSlipReceiveReturnDesignTransaction 7 pk_jobSlipReceiveReturnDesTransID fk_jobSlipReceiveReturnID
              fk_jobslipDesInfoID fk_jobslipDesColorID pcs quantity longation fk_unitID transactionType
              readyForPackaging readyForDispatch fk_designID fk_colorID fk_pieceID fk_dressTypeDetailID
              fk_JobslipDesignColorSizeInfoID
            tbl_jobSlipReceiveReturnMaterialTransaction 7 pk_jobSlipReceiveReturnMatTransID fk_jobSlipReceiveReturnID
              fk_jobslipMatInfoID fk_jobSlipMatColorID avgQuantity pcs quantity longation fk_unitID transactionType
              fk_materialID fk_colorID breakQuantity isAddInStock taka
            """;
    private static final List<String> COMMON_COLUMNS = Arrays.asList("recordStatus", "createdDateTime", "modifiedDateTime",
            "createdBy", "modifiedBy", "reference_id", "fk_organizationID", "PANNumber", "financialYear");

    /** One table of TABLES. */
    private static final class Table {
        final String name;
        final boolean shared;
        final int priority;
        final List<String> columns = new ArrayList<>();

        Table(String name, boolean shared, int priority) {
            this.name = name;
            this.shared = shared;
            this.priority = priority;
        }

        String key() {
            return columns.get(0);
        }

        /** The column of the table spelled as name is, ignoring case, or null. */
        String column(String name) {
            for (String column : columns) {
                if (column.equalsIgnoreCase(name)) {
                    return column;
                }
            }
            return null;
        }
    }

    /** The resources (X of insert-update-X, get-X) whose records are the rows of one of the app's tables. */
    private static final Map<String, String> NOUN_TABLE = Map.ofEntries(Map.entry("customer", "tbl_CustomerOrganization"),
            Map.entry("supplier", "tbl_SupplierOrganization"), Map.entry("agent", "tbl_AgentOrganization"),
            Map.entry("karigar", "tbl_KarigarOrganization"), Map.entry("staff", "tbl_StaffMaster"),
            Map.entry("design", "tbl_DesignMaster"), Map.entry("color", "tbl_ColorMaster"),
            Map.entry("size", "tbl_SizeMaster"), Map.entry("tag", "tbl_TagMaster"), Map.entry("category", "tbl_CategoryMaster"),
            Map.entry("material", "tbl_MaterialMaster"),
            Map.entry("designation", "tbl_DesignationMaster"), Map.entry("jobslip", "tbl_JobSlipMaster"));

    /** Resources the app names two ways (save-staff-details and lock-away-staff; single and multiple packages). */
    private static final Map<String, String> NOUN_ALIAS = Map.of("staffdetail", "staff", "multiplepackage", "package",
            "designcategory", "category");

    /** What a save of these records answers in data.message, which the app shows in a snackbar (a reminder set, a referral or delivery challan saved). */
    private static final Map<String, String> SAVED_MESSAGES = Map.of("remind", "The reminder is set.", "userremind", "The reminder is saved.",
            "referraldata", "The referral is saved.", "packingslip", "Saved");

    /** TABLES by name, in their order. */
    private static final Map<String, Table> SCHEMA = new LinkedHashMap<>();

    static {
        for (String line : TABLES.replaceAll("\\n\\s+", " ").split("\\n")) {
            String[] words = line.trim().split("\\s+");
            boolean shared = words[0].startsWith("*");
            Table table = new Table(words[0].substring(shared ? 1 : 0), shared, Integer.parseInt(words[1]));
            table.columns.addAll(Arrays.asList(words).subList(2, words.length));
            for (String column : COMMON_COLUMNS) {
                if (table.column(column) == null) {
                    table.columns.add(column);
                }
            }
            SCHEMA.put(table.name, table);
        }
    }

    /** The SQLite type of a column, from its name: ids, flags, kinds and steps INTEGER, quantities and money REAL, the rest TEXT. */
    private static String typeOf(String column) {
        String c = column.toLowerCase(Locale.ROOT);
        if (c.matches("(pk|fk)_.*|.*id|is[a-z]+|.*status|.*type|inout|reference_id|itemindexno|createdby|modifiedby|sync_priority"
                + "|.*length|financialyear|readyfor.*")) {
            return "INTEGER";
        }
        if (c.matches(".*(qty|quantity|price|rate|amount|cost|discount|percentage|cgst|sgst|pcs|longation|currentstock|value)")) {
            return "REAL";
        }
        return "TEXT";
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(1);
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Owner> owners = new HashMap<>();
    /** The shared master data (countries, states, cities, units...) and sync_table_priority. */
    private final Owner shared = new Owner();
    private final Map<String, byte[]> media = new HashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        loadMasterData();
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

    /**
     * For a test: the user of this mobile number (made now if it hasn't signed up) awaits the support team's
     * verification of the account, so the user's answers (verifyotp, get-user-rights, the dashboard) carry
     * is_verified -1; nothing in the app changes that.
     */
    public synchronized void awaitingVerification(String mobile) {
        usersByMobile.computeIfAbsent(digits(mobile), m -> new User(ids.getAndIncrement(), m)).awaitingVerification = true;
    }

    /** Paths (module/action) whose calls answer HTTP 503, as a server out of service does, until a test clears them. */
    private final Set<String> failing = new java.util.HashSet<>();

    /** For a test: calls to this path ("report/get-customerwise-order-report") answer 503 while on. */
    public synchronized void failing(String path, boolean on) {
        if (on) {
            failing.add(path);
        } else {
            failing.remove(path);
        }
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
        /** The organization the user made (its offices are organizations of their own under it). */
        String parentOrgId;
        String signedUp;
        boolean awaitingVerification;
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
        /** Buyers' carts at this organization's store (store/set-deisgn-cart), by buyer (and shared link). */
        final Map<String, LinkedHashMap<String, JsonObject>> carts = new HashMap<>();
        String orgId;
        final Map<String, LinkedHashMap<String, Entry>> tables = new LinkedHashMap<>();
        /** The resource whose records are the rows of a table (saved under the table's key), by table. */
        final Map<String, Resource> linked = new HashMap<>();
        int isLocked;

        Resource resource(String noun) {
            Resource r = resources.get(noun);
            if (r == null) {
                r = new Resource();
                resources.put(noun, r);
                if (NOUN_TABLE.containsKey(noun)) {
                    link(r, SCHEMA.get(NOUN_TABLE.get(noun)));
                }
            }
            return r;
        }

        /** Makes the table's rows the resource's records (live unless recordStatus 0), saved and deleted under the table's key. */
        Resource link(Resource r, Table table) {
            if (linked.get(table.name) != r) {
                linked.put(table.name, r);
                r.idKey = table.key();
                for (Map.Entry<String, Entry> e : table(table.name).entrySet()) {
                    (str(e.getValue().record, "recordStatus").equals("0") ? r.deleted : r.live).put(e.getKey(), e.getValue());
                }
            }
            return r;
        }

        LinkedHashMap<String, Entry> table(String name) {
            return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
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
                if (failing.contains(c.module + "/" + c.action)) {
                    throw new Fault(503, "The service is unavailable just now");
                }
                if (c.module.equals("other") && c.action.equals("get-media")) {
                    String name = c.params.isEmpty() ? "" : c.params.get(c.params.size() - 1);
                    raw = c.params.size() > 1 && c.params.get(0).equals("files") ? files.get(name) : media.get(name);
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
        String path = ex.getRequestURI().getPath();
        ex.getResponseHeaders().set("Content-Type", raw == null ? "application/json; charset=utf-8" : path.endsWith(".pdf") ? "application/pdf"
                : path.endsWith(".csv") ? "text/csv" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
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
        Owner owner = owners.computeIfAbsent(user.orgId != null ? "org:" + user.orgId : "user:" + user.id, k -> new Owner());
        owner.orgId = user.orgId;
        return owner;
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
                return tableDetails();
            case "getpull": {
                lockModules(ownerOf(need(c)), c);
                Map<String, LinkedHashMap<String, Entry>> tables = new LinkedHashMap<>(ownerOf(need(c)).tables);
                tables.put("sync_table_priority", shared.table("sync_table_priority"));
                return pull(c, tables, null);
            }
            case "syncdata":
                if (action.isEmpty()) {
                    return push(c, ownerOf(need(c)));
                }
                break;
            case "settings":
                return settings(c, action);
            case "payment":
                if (action.equals("get-plan-details")) {
                    return plans(need(c));
                }
                if (action.equals("update-payment-status")) {
                    need(c);
                    throw new Fault(200, "Payment not received: the plan stays unpaid");
                }
                if (action.equals("add-payment")) {
                    c.body.addProperty("payment_status", "unpaid");
                    c.body.addProperty("order_id", "order_" + ids.getAndIncrement()); // the payment order the app hands the payment SDK (PaymentOrder)
                    c.body.addProperty("customer_id", String.valueOf(need(c).id));
                    c.body.addProperty("TXN_AMOUNT", str(c.body, "amount"));
                    c.body.addProperty("MID", "STANDIN");
                    c.body.addProperty("CHANNEL_ID", "WAP");
                    c.body.addProperty("INDUSTRY_TYPE_ID", "Retail");
                    c.body.addProperty("WEBSITE", "DEFAULT");
                    c.body.addProperty("CHECKSUMHASH", Integer.toHexString((str(c.body, "order_id") + "|" + str(c.body, "amount")).hashCode()));
                    c.body.addProperty("CALLBACK_URL", baseUrl() + "payment/update-payment-status");
                }
                break;
            case "tax": { // tax slabs: each element of tax_json its own row (its tax_id, or a new one)
                Resource taxes = ownerOf(need(c)).resource("tax");
                taxes.idKey = "tax_id";
                if (action.equals("insert-update-tax")) {
                    JsonElement sent = c.body.get("tax_json");
                    JsonArray rows = sent == null ? new JsonArray() : sent.isJsonArray() ? sent.getAsJsonArray() : parseArray(sent.getAsString());
                    JsonArray saved = new JsonArray();
                    for (JsonElement row : rows) {
                        String id = str(row.getAsJsonObject(), "tax_id");
                        Entry e = taxes.live.get(id);
                        if (e == null) {
                            id = id.isEmpty() || id.equals("0") ? String.valueOf(ids.getAndIncrement()) : id;
                            e = new Entry(new JsonObject(), System.currentTimeMillis());
                            taxes.live.put(id, e);
                        }
                        merge(e.record, row.getAsJsonObject());
                        e.record.add("tax_id", id.matches("\\d{1,18}") ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(id));
                        e.modified = System.currentTimeMillis();
                        saved.add(numbers(e.record.deepCopy()));
                    }
                    c.message = "Saved";
                    return saved;
                }
                if (action.equals("get-tax-details")) {
                    JsonArray list = new JsonArray();
                    taxes.live.values().forEach(e -> list.add(numbers(e.record.deepCopy())));
                    return list;
                }
                if (action.equals("delete-tax-details")) {
                    Entry e = taxes.live.remove(c.params.isEmpty() ? "" : c.params.get(0));
                    if (e == null) {
                        throw new Fault(200, "No such record");
                    }
                    taxes.deleted.put(c.params.get(0), e);
                    c.message = "Deleted";
                    return e.record.deepCopy();
                }
                break;
            }
            case "wallet":
                if (action.equals("wallet-current-balance")) { // the money added to the wallet (add-payment for plan 6) and paid: none is paid here
                    double total = 0;
                    for (Entry e : ownerOf(need(c)).resource("payment").live.values()) {
                        total += str(e.record, "plan_id").equals("6") && str(e.record, "payment_status").equals("paid") ? number(str(e.record, "amount")) : 0;
                    }
                    JsonObject balance = new JsonObject();
                    balance.addProperty("total_balance", total);
                    return balance;
                }
                break;
            case "other-organization": // the profile's Organization Info tab (EditProfileRequest): the business's state and city kept too
                if (action.equals("insert-update-other-organization") && c.body.has("organization_name") && need(c).orgId != null
                        && ownerOf(c.user).resource("organization").live.containsKey(c.user.orgId)) {
                    Entry org = ownerOf(c.user).resource("organization").live.get(c.user.orgId);
                    org.record.addProperty("state_id", str(c.body, "state_id"));
                    org.record.addProperty("city_id", str(c.body, "city_id"));
                    org.modified = System.currentTimeMillis();
                }
                break; // saved as a record too, as before
            case "organization":
                if (action.equals("insert-organization-updateuser")) {
                    return addOrganization(c, need(c));
                }
                if (action.equals("get-number-master")) {
                    return numberMaster(need(c));
                }
                if (action.equals("insert-update-number-master") || action.equals("update-number-master")) {
                    JsonArray saved = c.body.has("number_master") && c.body.get("number_master").isJsonArray()
                            ? c.body.getAsJsonArray("number_master") : new JsonArray();
                    c.message = "Saved";
                    numberSeries(ownerOf(need(c)), saved);
                    return numberMaster(c.user);
                }
                if (action.equals("add-update-organizationwise-offices")) {
                    return saveOffice(c, need(c));
                }
                if (action.equals("active-org")) {
                    return activeOrganization(c, need(c));
                }
                if (action.equals("get-all-offices") || action.equals("get-organizationwise-offices-list")) {
                    return officeData(need(c));
                }
                if (action.equals("get-organizationwise-offices-details")) { // an office's page: its list row, unpaid, no plan bought
                    JsonArray one = new JsonArray();
                    for (JsonElement office : officeData(need(c))) {
                        if (!c.params.isEmpty() && str(office.getAsJsonObject(), "organization_id").equals(c.params.get(0))) {
                            office.getAsJsonObject().add("plan_details", new JsonArray());
                            office.getAsJsonObject().add("officePlanInfo", new JsonObject());
                            office.getAsJsonObject().addProperty("record_status", str(office.getAsJsonObject(), "recordStatus")); // as OfficeModel reads it
                            one.add(office);
                        }
                    }
                    return one;
                }
                if (action.equals("active-inactive-organizationwise-offices")) { // an office switched off (record_status 1 sent) or on
                    Entry office = owners.computeIfAbsent("org:" + need(c).parentOrgId, k -> new Owner())
                            .resource("organizationwiseoffice").live.get(str(c.body, "organization_id"));
                    if (office == null) {
                        throw new Fault(200, "No such office");
                    }
                    office.record.addProperty("recordStatus", str(c.body, "record_status").equals("1") ? 0 : 1);
                    office.modified = System.currentTimeMillis();
                    return office.record.deepCopy();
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
                if (action.equals("get-connection")) {
                    return connections(c, need(c));
                }
                if (action.equals("get-active-shared-order") || action.equals("get-shared-order-history") || action.equals("get-order-share-details")) {
                    return sharedOrders(c, need(c), action);
                }
                if (action.equals("set-order-share-save-design") || action.equals("get-order-share-save-design")) {
                    Owner seller = owners.get("org:" + str(c.body, "connected_org_id"));
                    if (seller == null) {
                        throw new Fault(200, "No such business");
                    }
                    LinkedHashMap<String, JsonObject> saved = cartOf(seller, need(c), str(c.body, "order_share_master_id"));
                    if (action.startsWith("get-")) {
                        return cartAnswer(seller, saved);
                    }
                    if (str(c.body, "is_active").equals("0")) {
                        saved.remove(str(c.body, "design_id"));
                    } else {
                        saved.put(str(c.body, "design_id"), c.body.deepCopy());
                    }
                    c.message = "Saved";
                    return cartAnswer(seller, saved);
                }
                break;
            case "notification": {
                Owner owner = ownerOf(need(c));
                Resource notifications = remindersDue(owner);
                if (action.equals("get-notifications-count")) {
                    JsonObject count = new JsonObject();
                    count.addProperty("notification_count", unread(notifications));
                    return count;
                }
                if (action.equals("mark-read")) {
                    Entry e = notifications.live.get(str(c.body, "notification_id"));
                    if (e == null) {
                        throw new Fault(200, "No such notification");
                    }
                    e.record.addProperty("status", 0);
                    e.modified = System.currentTimeMillis();
                    c.message = "Marked as read";
                    return e.record.deepCopy();
                }
                break;
            }
            case "order":
                if (action.equals("create-order-share-url")) {
                    return shareOrderLink(c, ownerOf(need(c)));
                }
                if (action.equals("place-order-new")) {
                    return placeOrder(c);
                }
                break;
            case "store":
                return store(c, action);
            case "design":
                if (action.equals("upsert-design")) {
                    return upsertDesign(c, ownerOf(need(c)));
                }
                break;
            case "other":
                if (action.equals("get-metadata")) { // asked before sign-in too
                    return pull(c, shared.tables, c.query.getOrDefault("country_code", ""));
                }
                if (action.equals("get-country-master")) {
                    return pull(c, Map.of("tbl_CountryMaster", shared.table("tbl_CountryMaster")), null);
                }
                if (action.equals("upload")) {
                    return upload(c, need(c));
                }
                if (action.matches("get-print-field-list|get-msq-history|get-msq-daily-activity")) { // answered with the reports
                    return report(c, module, action);
                }
                break;
            default:
                break;
        }
        JsonElement acted = act(c, module, action);
        if (acted == null && (module.equals("report") || module.equals("insights") || module.equals("stock") || module.equals("dashboard")
                || action.equals("get-order-count-by-status"))) {
            acted = report(c, module, action);
        }
        if (acted == null && module.equals("report") && action.matches("(get|search)-.*") && !action.contains("print") && !action.contains("excel")) {
            acted = anyReport(c, ownerOf(need(c)), action);
        }
        return acted != null ? acted : generic(c, ownerOf(need(c)), action);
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
                data.addProperty("message", "Your one-time code is " + user.otp); // the app fills the code in from its last 5 characters
                data.addProperty("mobile", mobile);
                data.addProperty("country_code", user.countryCode);
                data.addProperty("is_new_user", user.orgId == null ? 1 : 0);
                for (Owner owner : owners.values()) { // a team member's number: whether the owner has locked the member out
                    for (Entry e : owner.table("tbl_StaffMaster").values()) {
                        if (digits(str(e.record, "mobile")).equals(mobile) && !str(e.record, "recordStatus").equals("0")) {
                            data.addProperty("is_staff_locked", str(e.record, "isLocked").equals("1") ? 1 : 0);
                        }
                    }
                }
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
        o.addProperty("role_id", 5); // the organization's owner
        o.addProperty("role", "owner");
        o.addProperty("user_type", "owner");
        if (token != null) {
            o.addProperty("access_token", token);
        }
        o.addProperty("organization_Id", user.orgId == null ? "" : user.orgId);
        o.addProperty("organization_name", user.orgName);
        o.addProperty("organization_logo", "");
        String state = str(user.profile, "state_id").isEmpty() ? str(user.profile, "stateId") : str(user.profile, "state_id");
        Entry org = user.orgId == null ? null : ownerOf(user).resource("organization").live.get(user.orgId);
        state = state.isEmpty() || state.equals("0") ? (org == null ? "" : str(org.record, "state_id")) : state;
        o.addProperty("organization_state_id", state.isEmpty() ? "0" : state); // the state the business is registered in
        String city = org == null ? "" : str(org.record, "city_id");
        o.addProperty("state_id", state.isEmpty() ? "0" : state); // the state and city the profile's Organization Info tab shows (UserModel)
        o.addProperty("state_name", shared.table("tbl_StateMaster").containsKey(state) ? str(shared.table("tbl_StateMaster").get(state).record, "stateName") : "");
        o.addProperty("city_id", city.isEmpty() ? "0" : city);
        o.addProperty("city_name", shared.table("tbl_CityMaster").containsKey(city) ? str(shared.table("tbl_CityMaster").get(city).record, "cityName") : "");
        o.addProperty("contact_number", org == null ? "" : str(org.record, "contact_number")); // the business's own, as its profile tab shows it
        o.addProperty("address", org == null ? "" : str(org.record, "address"));
        o.addProperty("is_verified", user.awaitingVerification ? -1 : 1);
        o.addProperty("is_locked", ownerOf(user).isLocked);
        o.addProperty("is_app_rated", user.profile.has("is_app_rated"));
        o.add("user_rights", new JsonArray()); // no list: the owner may do everything
        JsonObject config = ownerOf(user).settings.getOrDefault("organizationsetting", new JsonObject()); // update-organization-settings
        o.addProperty("is_ready_dispatch", str(config, "ready_to_dispatch").isEmpty() ? "0" : str(config, "ready_to_dispatch"));
        o.addProperty("is_restrict_stock", str(config, "is_restrict_stock").isEmpty() ? "0" : str(config, "is_restrict_stock"));
        o.addProperty("is_piece_stock", str(config, "is_piece_stock").isEmpty() ? "0" : str(config, "is_piece_stock"));
        o.addProperty("number_master_status", str(config, "number_master_status").isEmpty() ? "0" : str(config, "number_master_status"));
        o.addProperty("is_color_config", str(config, "is_color_config").isEmpty() ? "0" : str(config, "is_color_config"));
        if (config.has("minimum_stock_qty") && config.get("minimum_stock_qty").isJsonObject()) {
            o.add("minimum_stock_qty", config.get("minimum_stock_qty").deepCopy());
        }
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

    /** The plans the server sells (quarterly, yearly), the user's plan (the trial, plan 0, expired on the day of sign-up) and its limits (none left). */
    private static JsonElement plans(User user) {
        JsonObject o = new JsonObject();
        addSubscription(o, user);
        JsonArray list = new JsonArray();
        String[][] plans = {{"1", "Quarterly", "3", "1500"}, {"2", "Yearly", "12", "5000"}};
        for (String[] plan : plans) {
            JsonObject p = new JsonObject();
            p.addProperty("plan_id", Integer.parseInt(plan[0]));
            p.addProperty("plan_name", plan[1]);
            p.addProperty("period", plan[2]);
            p.addProperty("price", Long.parseLong(plan[3]));
            p.addProperty("information", plan[2] + " months of every module");
            p.addProperty("description", plan[1] + " plan");
            p.addProperty("tax_details", "GST 18%");
            p.addProperty("tax_price", Long.parseLong(plan[3]) * 0.18);
            list.add(p);
        }
        o.add("plan_details", list);
        JsonObject current = new JsonObject();
        current.addProperty("plan_id", 0);
        current.addProperty("plan_name", "Free trial");
        current.addProperty("starting_date", user.signedUp);
        current.addProperty("expiry_date", user.signedUp);
        o.add("current_plan", current);
        JsonObject limits = new JsonObject();
        for (String module : new String[]{"DESIGN", "MATERIAL", "SALES_ORDER", "DELIVERY_CHALLAN", "PURCHASE_ORDER", "PURCHASE",
                "PURCHASE_RETURN", "ORDER_RETURN", "BILL", "PACKAGING", "JOBSLIP", "STOCK_TRANSFERRED"}) {
            JsonObject limit = new JsonObject();
            limit.addProperty("limit", 0);
            limits.add(module, limit);
        }
        o.add("free_trial_transation_limit", limits);
        return o;
    }

    private JsonElement addOrganization(Call c, User user) {
        if (str(c.body, "organization_name").trim().isEmpty()) {
            throw new Fault(200, "Enter the name of the business");
        }
        user.orgId = String.valueOf(ids.getAndIncrement());
        user.parentOrgId = user.orgId;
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
        o.addProperty("parentOrganization_id", user.parentOrgId == null ? "" : user.parentOrgId); // the head office, also in a branch
        JsonArray prefixes = numberSeries(owner, null);
        o.add("prefixMaster", prefixes);
        JsonArray offices = officeData(user);
        o.add("officeData", offices);
        o.addProperty("total_office_count", offices.size());
        return o;
    }

    /** The kinds of record that are numbered, with the prefix each starts with and the resource whose records it numbers. */
    private static final String[][] NUMBERED = {{"jobslip", "JS", "jobslip"}, {"packingslip", "DC", "packingslip"}, {"order", "SO", "order"},
            {"purchase", "PI", "purchase"}, {"package", "PK", "package"}, {"purchase_order", "PO", "purchaseorder"}, {"bill", "BL", "bill"},
            {"purchase_return", "PR", "purchasereturn"}, {"order_return", "SR", "orderreturn"}, {"stock_transfer", "ST", "stocktransfer"},
            {"tax_invoice", "TI", "invoice"}};

    /**
     * organization/get-number-master's prefixMaster: the number series of each financial year (a series for
     * this year until the app saves one), each kind's prefix and next number (a digit string: the
     * number saved, else one after the records of that kind), the design prefix, status 1 for the year in
     * use. saved (organization/insert-update-number-master, update-number-master: {"number_master": [rows]})
     * is written first, by number_id or financial_year; the series in use is the organization's
     * tbl_NumberMaster row too (its design prefix names new designs).
     */
    private JsonArray numberSeries(Owner owner, JsonArray saved) {
        Resource series = owner.resource("numbermaster");
        series.idKey = "number_id";
        if (series.live.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("financial_year", String.valueOf(financialYear()));
            row.addProperty("status", 1);
            row.addProperty("design_prefix", "DES");
            String id = String.valueOf(ids.getAndIncrement());
            row.addProperty("number_id", id);
            series.live.put(id, new Entry(row, System.currentTimeMillis()));
        }
        for (JsonElement element : saved == null ? new JsonArray() : saved) {
            JsonObject given = element.getAsJsonObject();
            Entry entry = series.live.get(str(given, "number_id"));
            for (Entry e : series.live.values()) {
                entry = entry == null && str(e.record, "financial_year").equals(str(given, "financial_year")) ? e : entry;
            }
            if (entry == null) {
                String id = String.valueOf(ids.getAndIncrement());
                entry = new Entry(new JsonObject(), System.currentTimeMillis());
                entry.record.addProperty("number_id", id);
                series.live.put(id, entry);
            }
            String id = str(entry.record, "number_id");
            merge(entry.record, given);
            entry.record.addProperty("number_id", id);
            if (str(given, "status").equals("1")) {
                for (Entry e : series.live.values()) {
                    e.record.addProperty("status", e == entry ? 1 : 0);
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (Entry e : series.live.values()) {
            JsonObject row = e.record.deepCopy();
            for (String[] kind : NUMBERED) {
                if (str(row, kind[0] + "_prefix").isEmpty()) {
                    row.addProperty(kind[0] + "_prefix", kind[1]);
                }
                if (str(row, kind[0] + "_number").isEmpty()) {
                    Resource r = owner.resource(kind[2]);
                    int count = r.live.size() + r.deleted.size() + (kind[0].equals("jobslip") ? owner.table("tbl_JobSlipMaster").size() : 0);
                    row.addProperty(kind[0] + "_number", String.valueOf(count + 1));
                }
            }
            if (str(row, "status").equals("1")) {
                JsonObject number = new JsonObject();
                number.addProperty("pk_numberID", str(row, "number_id"));
                number.addProperty("jobSlipPrefix", str(row, "jobslip_prefix"));
                number.addProperty("jobSlipNumber", str(row, "jobslip_number"));
                number.addProperty("designPrefix", str(row, "design_prefix"));
                number.addProperty("status", 1);
                number.addProperty("financialYear", str(row, "financial_year"));
                Entry old = owner.table("tbl_NumberMaster").get(str(row, "number_id"));
                if (old == null || !old.record.equals(number)) {
                    store(owner, "tbl_NumberMaster", str(row, "number_id"), number, System.currentTimeMillis());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * organization/update-organization-financial-year: is_FY_update 1 opens the number series of the year after the
     * one in use (the prefixes kept, each number from 1) and uses it; 0 stays in the year in use. Either way the
     * organization has now set its year. Answers the message and the series (DashBoardActivity.updateFinancialYear).
     */
    private JsonObject changeFinancialYear(Call c, Owner owner) {
        JsonObject inUse = null;
        for (JsonElement row : numberSeries(owner, null)) {
            inUse = inUse == null || str(row.getAsJsonObject(), "status").equals("1") ? row.getAsJsonObject() : inUse;
        }
        int year = (int) number(str(inUse, "financial_year"));
        boolean next = !str(c.body, "is_FY_update").equals("0");
        if (next) {
            JsonObject series = new JsonObject();
            for (Map.Entry<String, JsonElement> e : inUse.entrySet()) {
                if (e.getKey().endsWith("_prefix")) {
                    series.add(e.getKey(), e.getValue());
                } else if (e.getKey().endsWith("_number")) {
                    series.addProperty(e.getKey(), "1");
                }
            }
            series.addProperty("financial_year", String.valueOf(year + 1));
            series.addProperty("status", 1);
            JsonArray saved = new JsonArray();
            saved.add(series);
            numberSeries(owner, saved);
            year++;
        }
        Resource set = owner.resource("organizationfinancialyear");
        set.idKey = "financial_year";
        JsonObject record = c.body.deepCopy();
        record.addProperty("financial_year", String.valueOf(year));
        set.live.put(String.valueOf(year), new Entry(record, System.currentTimeMillis()));
        JsonObject o = new JsonObject();
        o.addProperty("message", "Financial year " + year + "-" + (year + 1) + (next ? " started" : " kept"));
        o.add("data", numberSeries(owner, null));
        c.message = str(o, "message");
        return o;
    }

    /** The modules whose data can be locked up to a date (the fk_moduleID the app's screens check), with their titles. */
    private static final String[][] LOCK_MODULES = {{"1", "Job slips"}, {"2", "Sales orders"}, {"3", "Delivery challans"},
            {"5", "Purchase inwards"}, {"14", "Purchase orders"}, {"17", "Packages"}, {"28", "Bills"}, {"29", "Purchase returns"},
            {"30", "Sales returns"}, {"47", "Stock transfers"}, {"57", "Tax invoices"}};

    /** An organization's data lock rows (tbl_DataRestrictionModule): one per module of LOCK_MODULES, none locked, made when missing. */
    private void lockModules(Owner owner, Call c) {
        if (owner.orgId == null) {
            return;
        }
        String table = "tbl_DataRestrictionModule";
        long now = System.currentTimeMillis();
        for (String[] module : LOCK_MODULES) {
            boolean made = false;
            for (Entry e : owner.table(table).values()) {
                made |= str(e.record, "fk_moduleID").equals(module[0]);
            }
            if (!made) {
                JsonObject row = new JsonObject();
                row.addProperty("fk_moduleID", Long.parseLong(module[0]));
                row.addProperty("moduleTitle", module[1]);
                row.addProperty("restrictedDate", "");
                store(owner, table, complete(row, SCHEMA.get(table), c, now), row, now);
            }
        }
    }

    /** user/insert-update-data-restriction-module: each module's lock date as sent ("" unlocks it), on its row. */
    private JsonObject saveDataLocks(Call c, Owner owner) {
        lockModules(owner, c);
        String table = "tbl_DataRestrictionModule";
        JsonArray saved = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : c.body.has("data_restriction_module") && c.body.get("data_restriction_module").isJsonArray()
                ? c.body.getAsJsonArray("data_restriction_module") : new JsonArray()) {
            JsonObject sent = element.getAsJsonObject();
            Entry row = owner.table(table).get(str(sent, "data_restriction_module_id"));
            for (Entry e : owner.table(table).values()) {
                row = row == null && str(e.record, "fk_moduleID").equals(str(sent, "fk_module_id")) ? e : row;
            }
            if (row != null) {
                row.record.addProperty("restrictedDate", str(sent, "restricted_date"));
                complete(row.record, SCHEMA.get(table), c, now);
                store(owner, table, str(row.record, "pk_dataRestrictionModuleID"), row.record, now);
                saved.add(row.record.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "Data lock saved");
        o.add("data_restriction_module", saved);
        c.message = "Data lock saved";
        return o;
    }

    /**
     * The organization the user made (isChildOrg 0) and its offices (isChildOrg 1, made by
     * add-update-organizationwise-offices), the user's active one isActive 1; none is paid for.
     */
    private JsonArray officeData(User user) {
        JsonArray offices = new JsonArray();
        if (user.parentOrgId == null) {
            return offices;
        }
        Owner parent = owners.computeIfAbsent("org:" + user.parentOrgId, k -> new Owner());
        List<JsonObject> rows = new ArrayList<>();
        for (Entry e : parent.resource("organization").live.values()) {
            JsonObject row = e.record.deepCopy();
            row.addProperty("isChildOrg", 0);
            rows.add(row);
        }
        for (Entry e : parent.resource("organizationwiseoffice").live.values()) {
            JsonObject row = e.record.deepCopy();
            row.addProperty("isChildOrg", 1);
            rows.add(row);
        }
        for (JsonObject row : rows) {
            row.addProperty("isActive", str(row, "organization_id").equals(user.orgId) ? 1 : 0);
            row.addProperty("isPaid", 0);
            if (!row.has("recordStatus")) { // an office switched off keeps its 0
                row.addProperty("recordStatus", 1);
            }
            for (String k : new String[]{"contact_number", "city_name", "photo", "organization_logo", "address"}) {
                if (!row.has(k)) {
                    row.addProperty(k, "");
                }
            }
            offices.add(row);
        }
        return offices;
    }

    /** organization/add-update-organizationwise-offices: a new office (an organization of its own) under the user's, or changes to one. */
    private JsonElement saveOffice(Call c, User user) {
        if (user.parentOrgId == null) {
            throw new Fault(200, "Add your business first");
        }
        Resource offices = owners.computeIfAbsent("org:" + user.parentOrgId, k -> new Owner()).resource("organizationwiseoffice");
        offices.idKey = "organization_id";
        String id = str(c.body, "organization_id");
        Entry entry = offices.live.get(id);
        if (entry == null) {
            id = String.valueOf(ids.getAndIncrement());
            entry = new Entry(new JsonObject(), System.currentTimeMillis());
            offices.live.put(id, entry);
        }
        merge(entry.record, c.body);
        entry.record.addProperty("organization_id", id);
        entry.record.addProperty("parentOrganization_id", user.parentOrgId);
        nameOf(entry.record, "city_id", "tbl_CityMaster", "cityName");
        entry.record.addProperty("city_name", str(entry.record, "cityName"));
        entry.record.remove("cityName");
        entry.modified = System.currentTimeMillis();
        c.message = "Saved";
        return entry.record.deepCopy();
    }

    /** organization/active-org: the user works in that organization (the one made, or one of its offices) from now on. */
    private JsonElement activeOrganization(Call c, User user) {
        String id = str(c.body, "organization_id");
        for (JsonElement office : officeData(user)) {
            if (str(office.getAsJsonObject(), "organization_id").equals(id)) {
                user.orgId = id;
                user.orgName = str(office.getAsJsonObject(), "organization_name");
                JsonObject o = userJson(user, c.token);
                JsonArray offices = officeData(user);
                o.add("officeData", offices);
                o.addProperty("total_office_count", offices.size());
                c.message = "Switched to " + user.orgName;
                return o;
            }
        }
        throw new Fault(200, "No such office");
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
        o.addProperty("is_verified", user.awaitingVerification ? -1 : 1);
        o.addProperty("is_locked", owner.isLocked);
        int year = financialYear();
        JsonArray years = new JsonArray();
        for (JsonElement row : user.orgId == null ? new JsonArray() : numberSeries(owner, null)) { // the years of the number series, the one in use current
            int fy = (int) number(str(row.getAsJsonObject(), "financial_year"));
            years.add(fy);
            year = str(row.getAsJsonObject(), "status").equals("1") ? fy : year;
        }
        if (years.size() == 0) {
            years.add(year);
        }
        // set once the app has called organization/update-organization-financial-year
        o.addProperty("is_financial_year_set", owner.resource("organizationfinancialyear").live.isEmpty() ? 0 : 1);
        o.addProperty("current_year", year);
        o.addProperty("next_year", year + 1);
        o.add("financial_years", years);
        o.addProperty("notification_count", unread(remindersDue(owner)));
        addSubscription(o, user);
        o.add("panding_order", pendingOrders(owner, false));
        o.add("panding_purchase_order", pendingOrders(owner, true));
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
            return settingOf(owner, noun(action.substring(4)));
        }
        String noun = noun(action.startsWith("update-") ? action.substring(7) : action);
        JsonObject saved = c.body.deepCopy();
        if (noun.equals("usernotificationsetting")) { // {module: 0/1} is the module's isChecked
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
                JsonObject module = new JsonObject();
                module.add("isChecked", e.getValue());
                saved.add(e.getKey(), module);
            }
        }
        merge(owner.settings.computeIfAbsent(noun, k -> new JsonObject()), saved);
        c.message = "Saved";
        return settingOf(owner, noun);
    }

    /** The columns a delivery challan export can have, and the modules whose notifications a user can turn on. */
    private static final String EXPORT_COLUMNS = "packingslip_number:Challan no.,packingslip_date:Date,customer_name:Customer,"
            + "design_number:Design,color_name:Colour,size_name:Size,quantity:Quantity,total_set:Sets,set_value:Set value,"
            + "price:Rate,amount:Amount,transport_name:Transport,lr_no:LR no.";
    private static final String NOTIFICATION_MODULES = "salesorder:Sales orders,packingslip:Delivery challans,jobslips:Job slips,"
            + "purchaseorder:Purchase orders,purchaseinward:Purchase inwards,salesorderreturn:Sales returns,"
            + "purchasereturn:Purchase returns,stocktransfer:Stock transfers";

    /**
     * A setting as its screen reads it: each part off (0, empty) until the app has saved it, then what was
     * saved: the PDF settings' sections, the delivery challan export's columns (packing_slip_export), the
     * notification modules (display_name, isChecked), the automatic lock (is_set_autolock and its times).
     */
    private static JsonObject settingOf(Owner owner, String noun) {
        JsonObject setting = new JsonObject();
        switch (noun) {
            case "pdfsetting":
                setting = JsonParser.parseString("{\"header\": {}, \"sales_order\": {\"customer\": {}}, \"purchaseOrder\": {\"image\": {}},"
                        + " \"purchase\": {\"image\": {}}, \"purchaseReturn\": {}, \"packingslip\": {\"customer\": {}},"
                        + " \"jobslip\": {\"image\": {}}, \"tax_invoice_config\": {}}").getAsJsonObject();
                for (String section : setting.keySet()) { // A4 pages, 12 point, a 10 mm top margin, each flag off
                    setting.getAsJsonObject(section).addProperty("page_size", "A4");
                    setting.getAsJsonObject(section).addProperty("font_size", "12");
                    setting.getAsJsonObject(section).addProperty("margin_top", "10");
                }
                break;
            case "excelsetting": {
                JsonObject columns = new JsonObject();
                int index = 1;
                for (String column : EXPORT_COLUMNS.split(",")) {
                    JsonObject col = new JsonObject();
                    col.addProperty("record_status", 0);
                    col.addProperty("index", index++);
                    col.addProperty("rename", column.split(":")[1]);
                    col.addProperty("display_name", column.split(":")[1]);
                    columns.add(column.split(":")[0], col);
                }
                setting.add("packing_slip_export", columns);
                break;
            }
            case "usernotificationsetting":
                for (String module : NOTIFICATION_MODULES.split(",")) {
                    JsonObject m = new JsonObject();
                    m.addProperty("display_name", module.split(":")[1]);
                    m.addProperty("isChecked", 0);
                    setting.add(module.split(":")[0], m);
                }
                break;
            case "autolockunlockapp":
                setting.addProperty("is_set_autolock", 0);
                setting.addProperty("lock_app_time", "");
                setting.addProperty("unlock_app_time", "");
                break;
            default:
                break;
        }
        JsonObject saved = owner.settings.get(noun);
        if (saved != null) {
            merge(setting, saved);
        }
        return setting;
    }

    /** Writes from's values into into, objects value by value. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            if (e.getValue().isJsonObject() && into.has(e.getKey()) && into.get(e.getKey()).isJsonObject()) {
                merge(into.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /**
     * other/upload: keeps the file under its name (other/get-media/<type>/<name> serves it) and records it as
     * a tbl_images row of the record it belongs to (type, typeID), so other devices pull and fetch it;
     * answers code 28010 (stored) and the file's address.
     */
    private JsonElement upload(Call c, User user) {
        if (c.file == null) {
            throw new Fault(200, "No file was sent");
        }
        String type = c.fields.containsKey("type") ? c.fields.get("type").trim() : "0";
        c.fields.put("typeID", c.fields.getOrDefault("typeID", "").replaceAll("^\"(.*)\"$", "$1")); // a String part comes as JSON text
        String name = c.fileName == null || c.fileName.isEmpty() ? ids.getAndIncrement() + "_file" : c.fileName;
        media.put(name, c.file);
        long now = System.currentTimeMillis();
        JsonObject image = new JsonObject();
        image.addProperty("Type", type.matches("\\d+") ? Long.parseLong(type) : 0);
        image.addProperty("typeID", c.fields.getOrDefault("typeID", ""));
        image.addProperty("imageName", name);
        image.addProperty("isUpload", 1);
        image.addProperty("isDownload", 0);
        image.addProperty("itemIndexNo", 1);
        Owner owner = ownerOf(user);
        store(owner, "tbl_images", complete(image, SCHEMA.get("tbl_images"), c, now), image, now);
        JsonObject data = new JsonObject();
        data.addProperty("code", "28010");
        data.addProperty("type", type);
        data.addProperty("typeID", c.fields.getOrDefault("typeID", ""));
        data.addProperty("file_name", name);
        data.addProperty("url", baseUrl() + "other/get-media/" + type + "/" + name);
        data.addProperty("pk_imageID", str(image, "pk_imageID"));
        c.message = "Uploaded";
        return data;
    }

    // --- designs ---

    /**
     * design/upsert-design: the design row (its number the organization's design prefix and its
     * name, unless the app sends one), its category prices (the body's "categories": the design's earlier ones
     * are replaced) and its tags (designTags, names: each a tbl_TagMaster row, mapped to the design);
     * answers the rows by table, as the app stores them.
     */
    private JsonElement upsertDesign(Call c, Owner owner) {
        long now = System.currentTimeMillis();
        JsonObject row = c.body.deepCopy();
        JsonElement categories = row.remove("categories");
        row.remove("");
        Table designs = SCHEMA.get("tbl_DesignMaster");
        Entry old = owner.table(designs.name).get(str(row, designs.key()));
        if (old != null) {
            JsonObject merged = old.record.deepCopy();
            row.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
            row = merged;
        }
        if (!c.body.has("designNumber")) {
            String prefix = "DES";
            for (Entry e : owner.table("tbl_NumberMaster").values()) {
                prefix = str(e.record, "designPrefix").isEmpty() ? prefix : str(e.record, "designPrefix");
            }
            row.addProperty("designNumber", prefix + "-" + str(row, "designName"));
        }
        Resource r = owner.link(owner.resource("design"), designs);
        String designId = complete(row, designs, c, now);
        r.live.putIfAbsent(designId, new Entry(row, now));
        store(owner, designs.name, designId, row, now);
        JsonObject answer = new JsonObject();
        answer.add(designs.name, new JsonArray());
        answer.getAsJsonArray(designs.name).add(row.deepCopy());
        JsonArray mappings = new JsonArray();
        if (categories != null && categories.isJsonArray()) {
            for (Entry e : new ArrayList<>(owner.table("tbl_DesignCategoryMapping").values())) {
                if (str(e.record, "itemTypeID").equals(designId) && !str(e.record, "recordStatus").equals("0")) {
                    e.record.addProperty("recordStatus", 0);
                    store(owner, "tbl_DesignCategoryMapping", str(e.record, "pk_designCategoryID"), e.record, now);
                    mappings.add(e.record.deepCopy());
                }
            }
            for (JsonElement category : categories.getAsJsonArray()) {
                JsonObject mapping = category.getAsJsonObject().deepCopy();
                mapping.addProperty("itemType", 1);
                mapping.addProperty("itemTypeID", designId);
                store(owner, "tbl_DesignCategoryMapping", complete(mapping, SCHEMA.get("tbl_DesignCategoryMapping"), c, now), mapping, now);
                mappings.add(mapping.deepCopy());
            }
        }
        answer.add("tbl_DesignCategoryMapping", mappings);
        JsonArray tags = new JsonArray();
        JsonArray tagMappings = new JsonArray();
        for (String name : str(row, "designTags").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            JsonObject tag = null;
            for (Entry e : owner.table("tbl_TagMaster").values()) {
                if (str(e.record, "tagName").equalsIgnoreCase(name.trim()) && !str(e.record, "recordStatus").equals("0")) {
                    tag = e.record;
                }
            }
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("tagName", name.trim());
                store(owner, "tbl_TagMaster", complete(tag, SCHEMA.get("tbl_TagMaster"), c, now), tag, now);
            }
            tags.add(tag.deepCopy());
            boolean mapped = false;
            for (Entry e : owner.table("tbl_TagMapping").values()) {
                mapped |= str(e.record, "itemTypeID").equals(designId) && str(e.record, "fk_tagID").equals(str(tag, "pk_tagID"))
                        && !str(e.record, "recordStatus").equals("0");
            }
            if (!mapped) {
                JsonObject mapping = new JsonObject();
                mapping.addProperty("fk_tagID", str(tag, "pk_tagID"));
                mapping.addProperty("itemType", 1);
                mapping.addProperty("itemTypeID", designId);
                store(owner, "tbl_TagMapping", complete(mapping, SCHEMA.get("tbl_TagMapping"), c, now), mapping, now);
                tagMappings.add(mapping.deepCopy());
            }
        }
        answer.add("tbl_TagMaster", tags);
        answer.add("tbl_TagMapping", tagMappings);
        c.message = "Saved";
        return answer;
    }

    /**
     * order/create-order-share-url: keeps the link (listed by get-place-order-share) and makes the page a
     * customer opens: the title, description and the designs shared (number and name from the
     * organization's designs); answers the link with the page's address in "url".
     */
    private JsonElement shareOrderLink(Call c, Owner owner) {
        Resource r = owner.resource("placeordershare");
        r.idKey = "order_share_master_id";
        String id = String.valueOf(ids.getAndIncrement());
        JsonObject link = c.body.deepCopy();
        link.addProperty("order_share_master_id", Long.parseLong(id));
        link.addProperty("createdDateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(html(str(link, "title")))
                .append("</title></head><body><h1>").append(html(c.user.orgName)).append("</h1><h2>").append(html(str(link, "title")))
                .append("</h2><p>").append(html(str(link, "description"))).append("</p><ul>");
        if (link.has("designs") && link.get("designs").isJsonArray()) {
            for (JsonElement d : link.getAsJsonArray("designs")) {
                String designId = d.isJsonObject() ? str(d.getAsJsonObject(), "design_id") : d.getAsString();
                Entry design = owner.table("tbl_DesignMaster").get(designId);
                page.append("<li>").append(html(design == null ? designId : str(design.record, "designNumber") + " "
                        + str(design.record, "designName"))).append("</li>");
            }
        }
        page.append("</ul></body></html>");
        String name = "order_share_" + id + ".html";
        files.put(name, page.toString().getBytes(StandardCharsets.UTF_8));
        link.addProperty("url", baseUrl() + "other/get-media/files/" + name);
        r.live.put(id, new Entry(link, System.currentTimeMillis()));
        c.message = "Link made";
        return link.deepCopy();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // --- online stores (store/*) and orders placed in them ---

    /** The organization whose store link (store/save-store-link) is orgUrl. */
    private Owner storeOwner(String orgUrl) {
        for (Owner owner : owners.values()) {
            JsonObject link = owner.settings.get("storelink");
            if (link != null && str(link, "store_url").equalsIgnoreCase(orgUrl) && owner.orgId != null) {
                return owner;
            }
        }
        throw new Fault(200, "No store at " + orgUrl);
    }

    /** The seller's live customer row whose mobile number is the buyer's, or null. */
    private static JsonObject customerAt(Owner seller, User buyer) {
        for (Entry e : seller.table("tbl_CustomerOrganization").values()) {
            String mobile = digits(str(e.record, "mobile"));
            if (!mobile.isEmpty() && buyer.mobile.endsWith(mobile) && !str(e.record, "recordStatus").equals("0")) {
                return e.record;
            }
        }
        return null;
    }

    /** The buyer's cart at the seller's store (or of a shared order link, when share is not empty): designs by id. */
    private static LinkedHashMap<String, JsonObject> cartOf(Owner seller, User buyer, String share) {
        return seller.carts.computeIfAbsent(buyer.id + "/" + share, k -> new LinkedHashMap<>());
    }

    /**
     * Whether the seller's store restricts a design by stock (canRestrictByStock 1): the design's own setting (its
     * storeJSON, the design form's out-of-stock switch), or that of a store category the design is in (store_info).
     */
    private static boolean restrictsByStock(Owner seller, JsonObject design) {
        boolean restricts = number(str(parseObject(str(design, "storeJSON")), "canRestrictByStock")) == 1;
        for (Entry category : seller.resource("storecategory").live.values()) {
            restricts |= Arrays.asList(str(category.record, "designs").split(",")).contains(str(design, "pk_designID"))
                    && number(str(parseObject(str(category.record, "store_info")), "canRestrictByStock")) == 1;
        }
        return restricts;
    }

    /**
     * A design of the seller as the store lists it: number, name, price, first photo, whether it is in the cart, its colours
     * and sizes; each size in stock (is_stock_available 1) unless the store restricts the design by stock and it has none.
     */
    private JsonObject storeDesign(Owner seller, JsonObject design, Map<String, JsonObject> cart) {
        String id = str(design, "pk_designID");
        int inStock = !restrictsByStock(seller, design) || stockOf(stock(seller), "d", id) > 0 ? 1 : 0;
        JsonObject o = new JsonObject();
        o.addProperty("design_id", id);
        o.addProperty("design_number", str(design, "designNumber"));
        o.addProperty("design_name", str(design, "designName"));
        o.addProperty("description", str(design, "description"));
        o.addProperty("sale_price", number(str(design, "salePrice")));
        o.addProperty("is_size", str(design, "isSize").equals("1") ? 1 : 0);
        // how its quantities are asked for: 1 one quantity, 2 one a colour, 3 one a size, 4 one a size of each colour
        boolean coloured = parseArray(str(design, "colorDetails")).size() > 0;
        o.addProperty("list_type", str(design, "isSize").equals("1") ? (coloured ? 4 : 3) : (coloured ? 2 : 1));
        o.addProperty("is_saved_design", cart.containsKey(id) ? 1 : 0);
        JsonArray images = new JsonArray();
        for (Entry e : seller.table("tbl_images").values()) {
            if (str(e.record, "typeID").equals(id) && str(e.record, "Type").equals("4")) {
                images.add(baseUrl() + "other/get-media/4/" + str(e.record, "imageName"));
            }
        }
        o.addProperty("design_image", images.size() > 0 ? images.get(0).getAsString() : "");
        o.add("design_images", images);
        JsonArray colors = new JsonArray();
        JsonArray given = parseArray(str(design, "colorDetails"));
        if (given.size() == 0) {
            given.add(JsonParser.parseString("{\"color_id\": \"701\", \"color_name\": \"No Color\"}"));
        }
        JsonArray sizes = parseArray(str(design, "sizeDetails"));
        for (JsonElement color : given) {
            JsonObject c = new JsonObject();
            c.addProperty("color_id", str(color.getAsJsonObject(), "color_id"));
            c.addProperty("color_name", str(color.getAsJsonObject(), "color_name"));
            JsonArray sizeInfo = new JsonArray();
            for (JsonElement size : sizes.size() > 0 ? sizes : JsonParser.parseString("[{\"size_id\": \"0\", \"size_name\": \"Default\"}]").getAsJsonArray()) {
                JsonObject s = new JsonObject();
                s.addProperty("size_id", str(size.getAsJsonObject(), "size_id"));
                s.addProperty("size_name", str(size.getAsJsonObject(), "size_name"));
                s.addProperty("quantity", 0);
                s.addProperty("is_stock_available", inStock);
                String rate = str(size.getAsJsonObject(), "size_rate");
                s.addProperty("size_rate", number(rate.isEmpty() || rate.equals("0") || rate.equals("0.0") ? str(design, "salePrice") : rate));
                sizeInfo.add(s);
            }
            c.add("size_info", sizeInfo);
            colors.add(c);
        }
        o.add("color_size_data", colors);
        return o;
    }

    /** The seller's live designs, those of the store category asked for when one is, whose number or name has the search text. */
    private static List<JsonObject> storeDesigns(Owner seller, JsonObject body) {
        String category = str(body, "child_category_id").matches("0?") ? str(body, "category_id") : str(body, "child_category_id");
        Entry cat = category.matches("0?") ? null : seller.resource("storecategory").live.get(category);
        List<String> inCategory = cat == null ? null : Arrays.asList(str(cat.record, "designs").split(","));
        String search = str(body, "search_string").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (Entry e : seller.table("tbl_DesignMaster").values()) {
            JsonObject d = e.record;
            if (!str(d, "recordStatus").equals("0") && (inCategory == null || inCategory.contains(str(d, "pk_designID")))
                    && (str(d, "designNumber") + " " + str(d, "designName")).toLowerCase(Locale.ROOT).contains(search)) {
                list.add(d);
            }
        }
        return list;
    }

    /** A store category as the store screens read it, with how many designs and subcategories it has. */
    private static JsonObject storeCategory(Owner seller, JsonObject category) {
        JsonObject o = category.deepCopy();
        String designs = str(category, "designs");
        o.addProperty("design_count", designs.isEmpty() ? 0 : designs.split(",").length);
        int children = 0;
        for (Entry e : seller.resource("storecategory").live.values()) {
            children += str(e.record, "parent_category_id").equals(str(category, "category_id")) ? 1 : 0;
        }
        o.addProperty("child_category_count", children);
        o.addProperty("category_image", str(category, "image"));
        return o;
    }

    private JsonElement store(Call c, String action) {
        User user = need(c);
        Owner own = ownerOf(user);
        Resource categories = own.resource("storecategory");
        categories.idKey = "category_id";
        switch (action) {
            case "save-store-link": {
                JsonObject link = own.settings.computeIfAbsent("storelink", k -> new JsonObject());
                merge(link, c.body);
                c.message = "Saved";
                return link.deepCopy();
            }
            case "get-categories": {
                JsonArray list = new JsonArray();
                for (Entry e : categories.live.values()) {
                    if (str(e.record, "parent_category_id").equals(str(c.body, "category_id").isEmpty() ? "0" : str(c.body, "category_id"))) {
                        list.add(storeCategory(own, e.record));
                    }
                }
                JsonObject storeData = own.settings.getOrDefault("storelink", new JsonObject()).deepCopy();
                storeData.addProperty("total_categories", list.size());
                JsonObject o = new JsonObject();
                o.add("categories", list);
                o.add("store_data", storeData);
                o.addProperty("total_categories", list.size());
                return o;
            }
            case "save-category":
            case "save-design-in-category":
            case "delete-design-in-category": {
                String id = str(c.body, "category_id");
                Entry entry = id.matches("0?") ? null : categories.live.get(id);
                if (entry == null) {
                    if (action.startsWith("save-design") || action.startsWith("delete")) {
                        throw new Fault(200, "No such category");
                    }
                    id = String.valueOf(ids.getAndIncrement());
                    entry = new Entry(new JsonObject(), System.currentTimeMillis());
                    entry.record.addProperty("designs", "");
                    entry.record.addProperty("parent_category_id", 0);
                    categories.live.put(id, entry);
                }
                List<String> designs = new ArrayList<>(Arrays.asList(str(entry.record, "designs").split(",")));
                designs.remove("");
                JsonObject body = c.body.deepCopy();
                for (String d : str(c.body, "designs").split(",")) {
                    designs.remove(d.trim());
                    if (!action.startsWith("delete") && !d.trim().isEmpty()) {
                        designs.add(d.trim());
                    }
                }
                body.remove("designs");
                merge(entry.record, body);
                entry.record.addProperty("category_id", Long.parseLong(id));
                entry.record.addProperty("designs", String.join(",", designs));
                if (str(entry.record, "parent_category_id").isEmpty()) {
                    entry.record.addProperty("parent_category_id", 0);
                }
                c.message = "Saved";
                return storeCategory(own, entry.record);
            }
            case "get-category-designids": {
                Entry entry = categories.live.get(c.params.isEmpty() ? "" : c.params.get(0));
                JsonArray list = new JsonArray();
                for (String d : entry == null ? new String[0] : str(entry.record, "designs").split(",")) {
                    if (!d.isEmpty()) {
                        list.add(d);
                    }
                }
                return list;
            }
            case "get-category-designs": {
                LinkedHashMap<String, Entry> rows = new LinkedHashMap<>();
                for (JsonObject d : storeDesigns(own, c.body)) {
                    JsonObject o = storeDesign(own, d, Map.of());
                    o.addProperty("status", 1);
                    rows.put(str(d, "pk_designID"), new Entry(o, 0));
                }
                return page(c, rows);
            }
            default:
                break;
        }
        // a connection's store, named by its link: what a buyer (a customer of its organization) sees
        Owner seller = storeOwner(c.params.isEmpty() ? "" : c.params.get(0));
        LinkedHashMap<String, JsonObject> cart = cartOf(seller, user, "");
        Resource sellerCategories = seller.resource("storecategory");
        switch (action) {
            case "web-get-all-designs": {
                LinkedHashMap<String, Entry> rows = new LinkedHashMap<>();
                List<JsonObject> designs = storeDesigns(seller, c.body);
                for (JsonObject d : designs) {
                    JsonObject o = storeDesign(seller, d, cart);
                    o.addProperty("total_products", designs.size());
                    rows.put(str(d, "pk_designID"), new Entry(o, 0));
                }
                c.params.clear(); // the store's link, not a search
                c.body.remove("search_string"); // searched above
                return page(c, rows);
            }
            case "web-get-product-info": {
                Entry design = seller.table("tbl_DesignMaster").get(c.params.size() > 1 ? c.params.get(1) : "");
                if (design == null) {
                    throw new Fault(200, "No such design");
                }
                JsonObject o = storeDesign(seller, design.record, cart);
                List<String> names = new ArrayList<>();
                for (Entry category : sellerCategories.live.values()) { // the store categories it is in
                    if (Arrays.asList(str(category.record, "designs").split(",")).contains(str(design.record, "pk_designID"))) {
                        names.add(str(category.record, "category_name"));
                    }
                }
                o.addProperty("categories", String.join(", ", names));
                if (cart.containsKey(str(design.record, "pk_designID"))) { // what the buyer put in the cart
                    o.add("color_size_data", cart.get(str(design.record, "pk_designID")).get("design_info").deepCopy());
                }
                return o;
            }
            case "set-deisgn-cart": {
                String designId = str(c.body, "design_id");
                if (str(c.body, "is_active").equals("0")) {
                    cart.remove(designId);
                    c.message = "Removed from the cart";
                } else {
                    cart.put(designId, c.body.deepCopy());
                    c.message = "Added to cart";
                }
                JsonObject o = new JsonObject();
                o.addProperty("message", c.message);
                o.addProperty("save_design_count", cart.size());
                return o;
            }
            case "get-cart-total": {
                JsonObject o = new JsonObject();
                o.addProperty("save_design_count", cart.size());
                return o;
            }
            case "get-deisgn-cart":
                return cartAnswer(seller, cart);
            case "web-get-all-category": {
                JsonArray list = new JsonArray();
                String parent = c.params.size() > 1 ? c.params.get(1) : "0";
                for (Entry e : sellerCategories.live.values()) {
                    if (!str(e.record, "is_private").equals("1") && str(e.record, "parent_category_id").equals(parent.isEmpty() ? "0" : parent)) {
                        list.add(storeCategory(seller, e.record));
                    }
                }
                return list;
            }
            case "web-get-category-and-some-designs": {
                JsonArray list = new JsonArray();
                for (Entry e : sellerCategories.live.values()) {
                    if (!str(e.record, "is_private").equals("1")) {
                        JsonObject category = storeCategory(seller, e.record);
                        JsonArray designs = new JsonArray();
                        JsonObject filter = new JsonObject();
                        filter.addProperty("category_id", str(e.record, "category_id"));
                        for (JsonObject d : storeDesigns(seller, filter)) {
                            designs.add(storeDesign(seller, d, cart));
                        }
                        category.add("design_info", designs);
                        list.add(category);
                    }
                }
                return list;
            }
            case "web-get-top-category-designs": {
                JsonObject o = new JsonObject();
                JsonArray top = new JsonArray();
                for (Entry e : sellerCategories.live.values()) {
                    if (!str(e.record, "is_private").equals("1") && str(e.record, "parent_category_id").equals("0")) {
                        top.add(storeCategory(seller, e.record));
                    }
                }
                JsonArray designs = new JsonArray();
                for (JsonObject d : storeDesigns(seller, new JsonObject())) {
                    designs.add(storeDesign(seller, d, cart));
                }
                o.add("top_categories", top);
                o.add("top_designs", designs);
                return o;
            }
            default:
                throw new Fault(501, "Not handled by the stand-in server: store/" + c.action);
        }
    }

    /**
     * business-connection/get-connection: the user's karigars, customers and agents who run a business on the app too
     * (profile 1, 2, 4), and the businesses that have the user as a customer (profile 3,
     * a supplier connection, with the link of their store). Each with its business's state and city and its type; those in the states
     * or cities the filter ticked (state_id, city_id: ids joined by commas) when it ticked any, and whose shown name holds
     * the search text (search_string); by that name, A-Z (order_by 1) or Z-A (0).
     */
    private JsonArray connections(Call c, User user) {
        List<JsonObject> rows = new ArrayList<>();
        String[] kinds = {"", "karigar", "customer", "supplier", "agent"}; // by profile id
        List<Entry> mine = new ArrayList<>(ownerOf(user).resource("karigar").live.values());
        mine.addAll(ownerOf(user).resource("customer").live.values());
        mine.addAll(ownerOf(user).resource("agent").live.values());
        for (Entry e : mine) {
            int k = e.record.has("pk_karigarOrgID") ? 1 : e.record.has("pk_agentOrgID") ? 4 : 2;
            User other = usersByMobile.get(digits(str(e.record, "mobile")));
            JsonObject place = other == null || other.orgId == null ? null : userJson(other, null); // its business's state and city
            if (place != null && placed(c, place)) {
                JsonObject row = JsonParser.parseString("{\"profile_id\": " + k + "}").getAsJsonObject();
                row.addProperty(kinds[k] + "_state_id", (long) number(str(place, "organization_state_id")));
                row.addProperty(kinds[k] + "_city_id", (long) number(str(place, "city_id")));
                row.addProperty(kinds[k] + "_city_name", str(place, "city_name"));
                row.addProperty("display_connection_label", k == 1 ? "Karigar" : k == 2 ? "Customer" : "Agent");
                row.addProperty("connected_org_id", other.orgId);
                row.addProperty(kinds[k] + "_org_id", str(e.record, "pk_" + kinds[k] + "OrgID"));
                row.addProperty(kinds[k] + "_name", other.orgName);
                row.addProperty("display_" + kinds[k] + "_name", other.orgName);
                rows.add(row);
            }
        }
        Set<String> seen = new java.util.HashSet<>();
        for (User seller : usersByMobile.values()) {
            Owner owner = seller.orgId == null || seller.orgId.equals(user.orgId) || !seen.add(seller.orgId) ? null
                    : owners.get("org:" + seller.orgId);
            JsonObject place = owner == null ? null : userJson(seller, null);
            JsonObject customer = place == null || !placed(c, place) ? null : customerAt(owner, user);
            if (customer != null) {
                JsonObject row = JsonParser.parseString("{\"profile_id\": 3}").getAsJsonObject();
                row.addProperty("supplier_state_id", (long) number(str(place, "organization_state_id")));
                row.addProperty("supplier_city_id", (long) number(str(place, "city_id")));
                row.addProperty("supplier_city_name", str(place, "city_name"));
                row.addProperty("display_connection_label", "Supplier");
                row.addProperty("connected_org_id", seller.orgId);
                row.addProperty("supplier_org_id", str(customer, "pk_customerOrgID"));
                row.addProperty("supplier_name", seller.orgName);
                row.addProperty("display_supplier_name", seller.orgName);
                row.addProperty("org_url", str(owner.settings.getOrDefault("storelink", new JsonObject()), "store_url"));
                rows.add(row);
            }
        }
        String search = str(c.body, "search_string").trim().toLowerCase(Locale.ROOT);
        java.util.function.Function<JsonObject, String> shown = r -> str(r, "display_" + kinds[r.get("profile_id").getAsInt()] + "_name").toLowerCase(Locale.ROOT);
        rows.removeIf(r -> !shown.apply(r).contains(search));
        rows.sort(str(c.body, "order_by").equals("0") ? java.util.Comparator.comparing(shown).reversed() : java.util.Comparator.comparing(shown));
        JsonArray answer = new JsonArray();
        rows.forEach(answer::add);
        return answer;
    }

    /** Whether a business (org: userJson's) is in a state or city the connection filter ticked (state_id, city_id), or it ticked none. */
    private static boolean placed(Call c, JsonObject org) {
        List<String> states = Arrays.asList(str(c.body, "state_id").replace(" ", "").split(","));
        List<String> cities = Arrays.asList(str(c.body, "city_id").replace(" ", "").split(","));
        return String.join("", states).isEmpty() && String.join("", cities).isEmpty()
                || states.contains(str(org, "organization_state_id")) || cities.contains(str(org, "city_id"));
    }

    /**
     * business-connection/get-connection-order, -packingslips, -order-return: the sales orders, delivery challans or
     * sales returns for the connection (customer_org_id; agent_org_id for an agent): the caller's own for its
     * customer, or (profile_id 3, a business the caller buys from) that business's for the caller as its customer;
     * with the search text and the orders' status filter.
     */
    private JsonArray connectionRecords(Call c, User user, String action) {
        Owner owner = ownerOf(user);
        String customer = str(c.body, "customer_org_id");
        String agent = str(c.body, "agent_org_id").equals("0") ? "" : str(c.body, "agent_org_id");
        if (str(c.body, "profile_id").equals("3")) {
            for (Owner other : owners.values()) {
                JsonObject me = other == owner ? null : customerAt(other, user);
                owner = me != null && str(me, "pk_customerOrgID").equals(customer) ? other : owner;
            }
        }
        String noun = action.endsWith("-order") ? "order" : action.endsWith("packingslips") ? "packingslip" : "orderreturn";
        List<String> statuses = Arrays.asList(str(c.body, "status").replace(" ", "").split(","));
        String search = str(c.body, "search_string").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (Entry e : owner.resource(noun).live.values()) {
            boolean theirs = agent.isEmpty() ? !customer.isEmpty() && str(e.record, "customer_org_id").equals(customer)
                    : str(e.record, "agent_org_id").equals(agent);
            if (!theirs || noun.equals("order") && !str(c.body, "status").isEmpty() && !statuses.contains(str(e.record, "status").isEmpty() ? "1" : str(e.record, "status"))) {
                continue;
            }
            JsonObject row = noun.equals("order") ? accounted(owner, e.record, false) : noun.equals("packingslip") ? challan(owner, e.record) : e.record.deepCopy();
            if (!row.toString().toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            double quantity = 0;
            for (double q : quantities(e.record).values()) {
                quantity += q;
            }
            Entry party = owner.table("tbl_CustomerOrganization").get(str(e.record, "customer_org_id"));
            if (party != null && str(row, "customer_name").isEmpty()) {
                row.addProperty("customer_name", str(party.record, "customerName"));
            }
            List<String> designs = new ArrayList<>(); // the designs of its lines, by number
            for (JsonElement line : e.record.has("design") && e.record.get("design").isJsonArray() ? e.record.getAsJsonArray("design") : new JsonArray()) {
                designs.add(str(design(owner, str(line.getAsJsonObject(), "design_id")), "designNumber"));
            }
            row.remove("material");
            row.addProperty("design", String.join(", ", designs));
            row.addProperty("connected_org_name", owner.orgId == null ? "" : organizationName(owner.orgId));
            row.addProperty("order_qty", noun.equals("order") ? number(str(row, "ordered_quantity")) : quantity);
            row.addProperty("packed_qty", noun.equals("order") ? number(str(row, "packed_quantity")) : noun.equals("packingslip") ? quantity : 0);
            row.addProperty("order_return_qty", noun.equals("orderreturn") ? quantity : 0);
            rows.add(numbers(row));
        }
        return pageOf(c, rows);
    }

    /** A cart as the order preview reads it: {"design_info": [the designs, each with the colours and sizes put in]}. */
    /**
     * The order links (create-order-share-url) shared with a connection: the caller's links that name the customer
     * (customer_org_id) or agent, or are public; or, when the caller is a customer of the connected business, that
     * business's links naming it. Active: neither expired nor ordered from; history: the others; details: one link with
     * its designs (ConnectionResponse).
     */
    private JsonElement sharedOrders(Call c, User user, String action) {
        Owner seller = ownerOf(user);
        String customer = str(c.body, "customer_org_id");
        Owner other = owners.get("org:" + str(c.body, "connected_org_id"));
        JsonObject me = other == null || other == seller ? null : customerAt(other, user);
        if (me != null) {
            seller = other;
            customer = str(me, "pk_customerOrgID");
        }
        String agent = str(c.body, "agent_org_id");
        String wanted = str(c.body, "order_share_master_id");
        String search = action.contains("history") && !c.params.isEmpty() ? c.params.get(0).trim().toLowerCase(Locale.ROOT) : "";
        List<JsonObject> rows = new ArrayList<>();
        for (Entry e : seller.resource("placeordershare").live.values()) {
            JsonObject link = orderLink(seller, e.record);
            String id = str(e.record, "order_share_master_id");
            boolean named = str(link, "is_public").equals("1")
                    || Arrays.asList(str(e.record, "customer_org_id").replace(" ", "").split(",")).contains(customer) && !customer.isEmpty()
                    || Arrays.asList(str(e.record, "agent_org_id").replace(" ", "").split(",")).contains(agent) && !agent.isEmpty() && !agent.equals("0");
            if (!named) {
                continue;
            }
            LinkedHashMap<String, JsonObject> cart = cartOf(seller, user, id);
            JsonArray designs = new JsonArray();
            for (JsonElement d : link.getAsJsonArray("designs")) {
                Entry design = seller.table("tbl_DesignMaster").get(d.getAsString());
                if (design != null) {
                    designs.add(storeDesign(seller, design.record, cart));
                }
            }
            if (action.equals("get-order-share-details")) {
                if (id.equals(wanted)) {
                    JsonObject o = link.deepCopy(); // as ConnectionResponse reads it
                    JsonObject sent = e.record.has("settings") && e.record.get("settings").isJsonObject() ? e.record.getAsJsonObject("settings") : new JsonObject();
                    JsonObject settings = new JsonObject(); // the link's display settings as sent (1/0), each off when not sent
                    for (String k : new String[]{"isDisplayPrice", "isDisplayTag", "isDisplayNotes", "isIncludeWatemark", "isOtpVarifacation",
                            "isMultipleOrder", "canShareDesignImage", "canRestrictByStock"}) {
                        JsonElement v = sent.get(k);
                        settings.addProperty(k, v == null || !v.isJsonPrimitive() ? 0 : v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : (int) number(v.getAsString()));
                    }
                    o.add("settings", settings);
                    o.addProperty("order_description", str(link, "description"));
                    o.addProperty("saved_design_count", cart.size());
                    o.addProperty("list_type", 1);
                    JsonArray found = new JsonArray(); // those whose number or name has the search text, when one is sent
                    for (JsonElement d : designs) {
                        String text = str(d.getAsJsonObject(), "design_number") + " " + str(d.getAsJsonObject(), "design_name");
                        if (text.toLowerCase(Locale.ROOT).contains(str(c.body, "search_string").toLowerCase(Locale.ROOT))) {
                            found.add(d);
                        }
                    }
                    o.add("design_info", found);
                    return o;
                }
                continue;
            }
            boolean done = str(link, "is_expired").equals("1") || number(str(link, "total_order_placed")) > 0;
            if (done != action.contains("history") || !str(link, "title").toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            JsonObject row = new JsonObject(); // as ConnectionDesignSharedModel reads a link
            row.addProperty("order_share_master_id", id);
            row.addProperty("index_no", (long) number(id));
            row.addProperty("title", str(link, "title"));
            row.addProperty("description", str(link, "description"));
            row.addProperty("total_designs", designs.size());
            row.addProperty("can_order", done ? 0 : 1);
            row.addProperty("is_saved_design", cart.isEmpty() ? 0 : 1);
            row.addProperty("isShareImage", 0);
            row.addProperty("is_public", (int) number(str(link, "is_public")));
            row.addProperty("status", done ? 0 : 1);
            row.addProperty("expire_after", str(link, "expire_after"));
            row.addProperty("created_before", str(link, "createdDateTime"));
            row.addProperty("design_image", designs.size() > 0 ? str(designs.get(0).getAsJsonObject(), "design_image") : "");
            row.add("design_info", designs);
            rows.add(row);
        }
        if (action.equals("get-order-share-details")) {
            throw new Fault(200, "No such order link");
        }
        return pageOf(c, rows);
    }

    private JsonObject cartAnswer(Owner seller, Map<String, JsonObject> cart) {
        JsonArray designs = new JsonArray();
        for (Map.Entry<String, JsonObject> e : cart.entrySet()) {
            Entry design = seller.table("tbl_DesignMaster").get(e.getKey());
            JsonObject o = design != null ? storeDesign(seller, design.record, cart) : new JsonObject();
            o.addProperty("design_id", e.getKey());
            o.addProperty("list_type", str(e.getValue(), "list_type").isEmpty() ? 1 : Integer.parseInt(str(e.getValue(), "list_type")));
            if (e.getValue().has("design_info")) {
                o.add("color_size_data", e.getValue().get("design_info").deepCopy());
            }
            designs.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("design_info", designs);
        return o;
    }

    /**
     * order/place-order-new[/org_url]: a buyer's order placed with a seller (its store, or connected_org_id):
     * a sales order of the seller's, for the buyer as the seller's customer (when the caller owns the link
     * order_share_master_id or customer_org_id is its own customer: the caller's, for that customer), with the designs and note
     * sent; the buyer's cart there is emptied. Answers the order's id and number ("title").
     */
    private JsonElement placeOrder(Call c) {
        User buyer = need(c);
        Owner seller = !c.params.isEmpty() ? storeOwner(c.params.get(0)) : owners.get("org:" + str(c.body, "connected_org_id"));
        if (seller == null) {
            throw new Fault(200, "No such business");
        }
        Owner connected = seller; // where the buyer's cart is kept
        Owner mine = ownerOf(buyer); // the seller ordering for its customer from its own link (or for a customer of its own)
        Entry ownCustomer = mine.table("tbl_CustomerOrganization").get(str(c.body, "customer_org_id"));
        boolean forOwnCustomer = c.params.isEmpty() && mine != seller
                && (ownCustomer != null || mine.resource("placeordershare").live.containsKey(str(c.body, "order_share_master_id")));
        if (forOwnCustomer) {
            seller = mine;
        }
        Resource orders = seller.resource("order");
        if (orders.idKey == null) {
            orders.idKey = "order_id";
        }
        JsonObject order = c.body.deepCopy();
        JsonObject customer = !forOwnCustomer ? customerAt(seller, buyer) : ownCustomer != null ? ownCustomer.record : null;
        String id = String.valueOf(ids.getAndIncrement());
        order.addProperty(orders.idKey, Long.parseLong(id));
        order.addProperty("order_number", "ORD-" + (orders.live.size() + orders.deleted.size() + 1));
        order.addProperty("order_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        order.addProperty("status", forOwnCustomer ? "1" : "5"); // a buyer's order awaits the seller's approval
        order.addProperty("is_placed_order", 1);
        if (customer != null) {
            order.addProperty("customer_org_id", str(customer, "pk_customerOrgID"));
            order.addProperty("customer_name", str(customer, "customerName"));
        }
        order.addProperty("placed_by_org_id", buyer.orgId);
        orders.live.put(id, new Entry(order, System.currentTimeMillis()));
        cartOf(connected, buyer, "").clear();
        cartOf(connected, buyer, str(c.body, "order_share_master_id")).clear();
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("title", str(order, "order_number"));
        c.message = "Order placed";
        return o;
    }

    // --- orders and purchase orders: what is pending, settlements, statuses ---

    /** The key of an item line: what it is (design, material or item), its colour and size. */
    private static String lineKey(JsonObject item) {
        String what = !str(item, "design_id").isEmpty() ? "d" + str(item, "design_id") : !str(item, "material_id").isEmpty()
                ? "m" + str(item, "material_id") : "i" + str(item, "item_type") + "/" + str(item, "item_type_id");
        String size = str(item, "size_id").isEmpty() ? "0" : str(item, "size_id"); // the settle screens send "" for a line without sizes
        return what + "/" + str(item, "color_id").replace("701", "") + "/" + size;
    }

    /** The quantities of a record's item lines (its design and material lists), summed by line. */
    private static Map<String, Double> quantities(JsonObject record) {
        Map<String, Double> q = new HashMap<>();
        for (String list : new String[]{"design", "material", "designs", "materials"}) {
            if (record.has(list) && record.get(list).isJsonArray()) {
                for (JsonElement item : record.getAsJsonArray(list)) {
                    if (item.isJsonObject()) {
                        q.merge(lineKey(item.getAsJsonObject()), number(str(item.getAsJsonObject(), "quantity")), Double::sum);
                    }
                }
            }
        }
        return q;
    }

    /** The quantities of the lines of the records of noun that name the order (idKey, one of a comma list). */
    private static Map<String, Double> against(Owner owner, String noun, String idKey, String orderId) {
        Map<String, Double> q = new HashMap<>();
        for (Entry e : owner.resource(noun).live.values()) {
            if (Arrays.asList(str(e.record, idKey).replace(" ", "").split(",")).contains(orderId)) {
                quantities(e.record).forEach((k, v) -> q.merge(k, v, Double::sum));
            }
        }
        return q;
    }

    /**
     * An order (or purchase order) with what has happened to it, from the records: each item line's
     * ordered_quantity, packed_quantity (delivery challans; received_quantity from purchase inwards for a
     * purchase order), settle_quantity (settlements) and pending_quantity / remaining_quantity (what is
     * left, never below 0), and the totals of the whole order.
     */
    private static JsonObject accounted(Owner owner, JsonObject order, boolean purchase) {
        JsonObject o = order.deepCopy();
        Entry party = owner.table(purchase ? "tbl_SupplierOrganization" : "tbl_CustomerOrganization")
                .get(str(order, purchase ? "supplier_org_id" : "customer_org_id"));
        if (party != null && str(o, "mobile").isEmpty()) { // the customer's (supplier's) mobile as held, which the call buttons dial
            o.addProperty("mobile", str(party.record, "mobile"));
            o.addProperty("country_code", str(party.record, "countryCode"));
        }
        if (!o.has("organization_id")) { // the organisation whose order it is (the order screen's call buttons are for its own)
            o.addProperty("organization_id", owner.orgId == null ? "" : owner.orgId);
        }
        if (!o.has("settle_order_details")) { // never settled: no settlement yet (the details screens read the list always)
            o.add("settle_order_details", new JsonArray());
        }
        String id = str(order, purchase ? "purchase_order_master_id" : "order_id");
        Map<String, Double> done = purchase ? against(owner, "purchase", "purchase_order_master_id", id) : against(owner, "packingslip", "order_id", id);
        Map<String, Double> settled = against(owner, purchase ? "purchaseordersettle" : "ordersettle", purchase ? "purchase_order_master_id" : "order_id", id);
        double ordered = 0;
        double packed = 0;
        double settle = 0;
        for (String list : new String[]{"design", "material"}) {
            if (o.has(list) && o.get(list).isJsonArray()) {
                for (JsonElement item : o.getAsJsonArray(list)) {
                    if (!item.isJsonObject()) {
                        continue;
                    }
                    JsonObject line = item.getAsJsonObject();
                    String key = lineKey(line);
                    double q = number(str(line, "quantity"));
                    double p = Math.min(q, done.getOrDefault(key, 0.0)); // a later line of the same item gets what is left
                    done.put(key, done.getOrDefault(key, 0.0) - p);
                    double s = Math.min(q - p, settled.getOrDefault(key, 0.0));
                    settled.put(key, settled.getOrDefault(key, 0.0) - s);
                    line.addProperty("ordered_quantity", q);
                    line.addProperty(purchase ? "received_quantity" : "packed_quantity", p);
                    line.addProperty("settle_quantity", s);
                    line.addProperty("pending_quantity", q - p - s);
                    line.addProperty("remaining_quantity", q - p - s);
                    line.addProperty("note_count", noteCount(owner, id, str(line, str(line, "design_id").isEmpty() ? "material_id" : "design_id")));
                    JsonObject size = new JsonObject(); // the line by its size (size 0: a design without sizes), as the settle screens read it
                    size.addProperty("size_id", str(line, "size_id").isEmpty() ? "0" : str(line, "size_id"));
                    size.addProperty("size_name", sizeName(owner, str(line, "design_id"), str(line, "size_id")));
                    size.addProperty("color_id", str(line, "color_id"));
                    size.addProperty("quantity", q);
                    size.addProperty("ordered_quantity", q);
                    size.addProperty("packed_quantity", p);
                    size.addProperty("settle_quantity", s);
                    size.addProperty("remaining_quantity", q - p - s);
                    String detail = purchase ? "purchase_order_details_id" : "order_details_id";
                    size.addProperty(detail, str(line, detail));
                    JsonArray sizes = new JsonArray();
                    sizes.add(size);
                    line.add("size_data", sizes);
                    ordered += q;
                    packed += p;
                    settle += s;
                }
            }
        }
        o.addProperty("ordered_quantity", ordered);
        o.addProperty("total_quantity", ordered);
        o.addProperty(purchase ? "received_quantity" : "packed_quantity", packed);
        o.addProperty("settle_quantity", settle);
        o.addProperty("pending_quantity", ordered - packed - settle);
        o.addProperty("remaining_quantity", ordered - packed - settle);
        o.addProperty("total_design_note_count", noteCount(owner, id, null));
        return o;
    }

    /** How many notes (note/insert-update-note) a record has: on its line of that item (its design or material id), or on all its lines. */
    private static int noteCount(Owner owner, String recordId, String itemId) {
        int n = 0;
        for (Entry e : owner.resource("note").live.values()) {
            n += str(e.record, "transaction_master_id").equals(recordId) && (itemId == null || str(e.record, "transaction_type_id").equals(itemId)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Notes on records and their lines (AddViewNoteActivity): note/insert-update-note keeps each note of its "notes" by its
     * note_id (a note sent again is updated); get-note/{record}/{line}/{type} answers the record's notes of the type, of
     * that line or, for line "", of all; delete-note/{note_id} takes one away.
     */
    private JsonElement notes(Call c, Owner owner, String action) {
        Resource notes = owner.resource("note");
        notes.idKey = "note_id";
        long now = System.currentTimeMillis();
        if (action.equals("delete-note")) {
            Entry gone = notes.live.remove(c.params.isEmpty() ? "" : c.params.get(0));
            if (gone == null) {
                throw new Fault(200, "No such note");
            }
            notes.deleted.put(c.params.get(0), gone);
            c.message = "Deleted";
            return new JsonObject();
        }
        if (action.equals("get-note")) {
            List<JsonObject> rows = new ArrayList<>();
            for (Entry e : notes.live.values()) {
                if (c.params.size() > 2 && str(e.record, "transaction_master_id").equals(c.params.get(0)) && str(e.record, "transaction_type").equals(c.params.get(2))
                        && (c.params.get(1).isEmpty() || str(e.record, "transaction_type_id").equals(c.params.get(1)))) {
                    rows.add(e.record.deepCopy());
                }
            }
            return pageOf(c, rows);
        }
        JsonArray saved = new JsonArray();
        for (JsonElement element : c.body.has("notes") ? c.body.getAsJsonArray("notes") : new JsonArray()) {
            String id = str(element.getAsJsonObject(), "note_id").isEmpty() ? String.valueOf(ids.getAndIncrement()) : str(element.getAsJsonObject(), "note_id");
            Entry entry = notes.live.computeIfAbsent(id, k -> new Entry(new JsonObject(), now));
            element.getAsJsonObject().entrySet().forEach(f -> entry.record.add(f.getKey(), f.getValue()));
            entry.record.addProperty("note_id", id);
            if (!entry.record.has("created_date_time")) {
                entry.record.addProperty("created_date_time", isoTime(now));
            }
            entry.modified = now;
            saved.add(entry.record.deepCopy());
        }
        c.message = "Saved";
        return saved;
    }

    /** The organization's orders (or purchase orders) with something still pending, accounted. */
    private static JsonArray pendingOrders(Owner owner, boolean purchase) {
        JsonArray list = new JsonArray();
        for (Entry e : owner.resource(purchase ? "purchaseorder" : "order").live.values()) {
            if (str(e.record, "status").equals("5") || str(e.record, "status").equals("6")) { // awaiting approval, or rejected
                continue;
            }
            JsonObject o = accounted(owner, e.record, purchase);
            if (number(str(o, "pending_quantity")) > 0 || number(str(o, "ordered_quantity")) == 0) { // nothing sent yet on an order of no lines either
                list.add(o);
            }
        }
        return list;
    }

    /** The name of a colour of the organization ("" for none, or the app's "no colour" 701). */
    private static String colorName(Owner owner, String colorId) {
        Entry color = owner.table("tbl_ColorMaster").get(colorId);
        return color == null ? "" : str(color.record, "colorName");
    }

    /** A line with the number and name of its design (or the name of its material), as the order screens read it. */
    private static void named(Owner owner, JsonObject line) {
        if (!str(line, "design_id").isEmpty()) {
            JsonObject d = design(owner, str(line, "design_id"));
            line.addProperty("design_number", str(d, "designNumber"));
            line.addProperty("design_name", str(d, "designName"));
            line.addProperty("design_Name", str(d, "designName"));
        } else if (!str(line, "material_id").isEmpty()) {
            Entry m = owner.table("tbl_MaterialMaster").get(str(line, "material_id"));
            line.addProperty("material_name", m == null ? "" : str(m.record, "materialName"));
        }
    }

    /**
     * An opened order (purchase order), accounted: each design (material) once, its lines as saved (price, amount,
     * colour, size...) its size_data with what is packed, settled and left of each; its quantities summed.
     */
    private static JsonObject opened(Owner owner, JsonObject order) {
        String[] sums = {"quantity", "ordered_quantity", "packed_quantity", "received_quantity", "settle_quantity", "pending_quantity",
                "remaining_quantity"};
        for (String list : new String[]{"design", "material"}) {
            if (!order.has(list) || !order.get(list).isJsonArray()) {
                continue;
            }
            LinkedHashMap<String, JsonObject> items = new LinkedHashMap<>();
            int n = 0;
            for (JsonElement element : order.getAsJsonArray(list)) {
                JsonObject line = element.getAsJsonObject();
                String id = str(line, list + "_id");
                String key = id.isEmpty() ? "line" + n++ : id;
                JsonObject size = line.deepCopy();
                size.remove("size_data");
                JsonArray counted = line.has("size_data") ? line.getAsJsonArray("size_data") : new JsonArray();
                for (Map.Entry<String, JsonElement> e : counted.size() > 0 ? counted.get(0).getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
                    size.add(e.getKey(), e.getValue());
                }
                size.addProperty("color_name", colorName(owner, str(line, "color_id")));
                if (str(size, "total_price").isEmpty()) {
                    size.addProperty("total_price", number(str(line, "quantity")) * number(str(line, "price")));
                }
                JsonObject item = items.get(key);
                if (item == null) {
                    item = line.deepCopy();
                    named(owner, item);
                    item.add("size_data", new JsonArray());
                    items.put(key, item);
                } else {
                    for (String k : sums) {
                        if (item.has(k)) {
                            item.addProperty(k, number(str(item, k)) + number(str(line, k)));
                        }
                    }
                }
                item.getAsJsonArray("size_data").add(size);
            }
            JsonArray grouped = new JsonArray();
            items.values().forEach(grouped::add);
            order.add(list, grouped);
        }
        return order;
    }

    /** What is still pending on an accounted order (purchase order), a row per item line, as its pending section reads them. */
    private static JsonArray pendingItems(Owner owner, JsonObject order, boolean purchase) {
        Map<String, Double> stock = stock(owner);
        JsonArray rows = new JsonArray();
        for (String list : new String[]{"design", "material"}) {
            for (JsonElement element : order.has(list) && order.get(list).isJsonArray() ? order.getAsJsonArray(list) : new JsonArray()) {
                JsonObject line = element.getAsJsonObject();
                if (number(str(line, "pending_quantity")) <= 0) {
                    continue;
                }
                JsonObject row = line.deepCopy();
                row.remove("size_data");
                named(owner, row);
                boolean design = list.equals("design");
                String size = str(line, "size_id").isEmpty() ? "0" : str(line, "size_id");
                row.addProperty("item_type", design ? 1 : 2);
                row.addProperty("item_type_id", str(line, list + "_id"));
                row.addProperty("item_name", design ? str(row, "design_number") : str(row, "material_name"));
                row.addProperty("color_name", colorName(owner, str(line, "color_id")));
                row.addProperty("size_id", size);
                row.addProperty("size_name", sizeName(owner, str(line, "design_id"), size));
                row.addProperty("order_quantity", number(str(line, "ordered_quantity")));
                row.addProperty("packaged_quantity", number(str(line, purchase ? "received_quantity" : "packed_quantity")));
                row.addProperty("stock_quantity", stock.getOrDefault(lineKey(line), 0.0));
                for (String k : new String[]{"order_id", "order_number", "purchase_order_master_id", "purchase_order_number"}) {
                    if (order.has(k)) {
                        row.add(k, order.get(k));
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * stock/get-itemwise-share-details: a design's (item_type 1) or material's (2) stock, its quantity pending on open
     * orders and how many orders, and (a design) what the karigars have of it on open job slips.
     */
    private static JsonObject itemShareDetails(Owner owner, JsonObject body) {
        boolean material = str(body, "item_type").equals("2");
        String id = str(body, "item_type_id");
        double pending = 0;
        int orders = 0;
        for (JsonElement order : pendingOrders(owner, false)) {
            double p = 0;
            for (JsonElement line : order.getAsJsonObject().has(material ? "material" : "design")
                    ? order.getAsJsonObject().getAsJsonArray(material ? "material" : "design") : new JsonArray()) {
                p += str(line.getAsJsonObject(), material ? "material_id" : "design_id").equals(id) ? number(str(line.getAsJsonObject(), "pending_quantity")) : 0;
            }
            pending += p;
            orders += p > 0 ? 1 : 0;
        }
        double making = 0;
        for (Entry slip : material ? new ArrayList<Entry>() : owner.table("tbl_JobSlipMaster").values()) {
            if (str(slip.record, "recordStatus").equals("0") || str(slip.record, "status").equals("4")) {
                continue;
            }
            for (Entry info : owner.table("tbl_JobslipDesignInfo").values()) {
                if (!str(info.record, "fk_jobSlipMasterID").equals(str(slip.record, "pk_jobSlipMasterID")) || !str(info.record, "fk_designID").equals(id)
                        || str(info.record, "recordStatus").equals("0")) {
                    continue;
                }
                String infoId = str(info.record, "pk_jobslipDesInfoID");
                for (Entry color : owner.table("tbl_JobslipDesignColorInfo").values()) {
                    making += str(color.record, "fk_jobslipDesInfoID").equals(infoId) && !str(color.record, "recordStatus").equals("0")
                            ? number(str(color.record, "orderQuantity")) : 0;
                }
                for (Entry got : owner.table("tbl_jobSlipReceiveReturnDesignTransaction").values()) {
                    making -= str(got.record, "fk_jobslipDesInfoID").equals(infoId) && !str(got.record, "recordStatus").equals("0")
                            ? number(str(got.record, "quantity")) : 0;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("item_type", material ? 2 : 1);
        o.addProperty("item_type_id", id);
        o.addProperty("total_stock", stockOf(stock(owner), material ? "m" : "d", id));
        o.addProperty("total_pending_order_qty", pending);
        o.addProperty("total_pending_order", orders);
        o.addProperty("total_in_production_qty", Math.max(0, making));
        return o;
    }

    /**
     * The organization's materials (tbl_MaterialMaster) with their stock, by colour (stock_info) and in all, whose
     * name holds the search (the last path segment); filter_type 2 Z to A, else A to Z.
     */
    private JsonArray materialStock(Call c, Owner owner) {
        String search = c.params.isEmpty() ? "" : c.params.get(c.params.size() - 1).trim().toLowerCase(Locale.ROOT);
        Map<String, Double> stock = stock(owner);
        List<JsonObject> rows = new ArrayList<>();
        for (Entry e : owner.table("tbl_MaterialMaster").values()) {
            String name = str(e.record, "materialName");
            if (str(e.record, "recordStatus").equals("0") || !name.toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            String id = str(e.record, "pk_materialID");
            Entry unit = shared.table("tbl_UnitMaster").get(str(e.record, "unit")); // the unit's id, or its name
            String unitName = unit == null ? str(e.record, "unit") : str(unit.record, "unitName");
            Map<String, Double> byColor = new LinkedHashMap<>();
            for (Map.Entry<String, Double> s : stock.entrySet()) {
                if (s.getKey().startsWith("m" + id + "/")) {
                    byColor.merge(s.getKey().split("/", -1)[1], s.getValue(), Double::sum);
                }
            }
            JsonArray info = new JsonArray();
            double total = 0;
            for (Map.Entry<String, Double> s : byColor.entrySet()) {
                JsonObject color = new JsonObject();
                color.addProperty("color_id", s.getKey().isEmpty() ? "701" : s.getKey());
                color.addProperty("color_name", s.getKey().isEmpty() ? "No Color" : colorName(owner, s.getKey()));
                color.addProperty("unit_name", unitName);
                color.addProperty("stock", s.getValue());
                info.add(color);
                total += s.getValue();
            }
            JsonObject row = new JsonObject();
            row.addProperty("material_id", id);
            row.addProperty("material_name", name);
            row.addProperty("image_name", str(e.record, "imageName"));
            if (unit != null) {
                row.addProperty("unit_id", (long) number(str(e.record, "unit")));
            }
            row.addProperty("unit_name", unitName);
            row.addProperty("current_stock", total);
            row.addProperty("total_stock", total);
            row.addProperty("stock", total);
            row.add("stock_info", info);
            rows.add(row);
        }
        rows.sort((a, b) -> str(a, "material_name").compareToIgnoreCase(str(b, "material_name")));
        if (num(c, "filter_type", 1) == 2) {
            java.util.Collections.reverse(rows);
        }
        return pageOf(c, rows);
    }

    /** staff/save-staff-details: the body's fields also under the staff table's columns (staff_name staffName, staff_id pk_staffID), with the names of its designation and ID proof. */
    private void staffColumns(JsonObject body, Owner owner) {
        for (String column : SCHEMA.get("tbl_StaffMaster").columns) {
            if (!body.has(column) && body.has(apiName(column))) {
                body.add(column, body.get(apiName(column)));
            }
        }
        if (!body.has("alternateNumber") && body.has("alternate_mobile")) {
            body.add("alternateNumber", body.get("alternate_mobile"));
        }
        Entry designation = owner.table("tbl_DesignationMaster").get(str(body, "fk_designationID"));
        if (designation != null) {
            body.addProperty("designation", str(designation.record, "designation"));
        }
        nameOf(body, "fk_idProofID", "tbl_IDProofMaster", "IDName");
    }

    /**
     * Calls that act on records in a way of their own (settling, approving, checking a number, locking a
     * staff member...); null for the others.
     */
    private JsonElement act(Call c, String module, String action) {
        switch (module + "/" + action) {
            case "organization/update-organization-financial-year":
                return changeFinancialYear(c, ownerOf(need(c)));
            case "business-connection/get-connection-order":
            case "business-connection/get-connection-packingslips":
            case "business-connection/get-connection-order-return":
                return connectionRecords(c, need(c), action);
            case "user/insert-update-data-restriction-module":
                return saveDataLocks(c, ownerOf(need(c)));
            case "stock/get-itemwise-share-details":
                return itemShareDetails(ownerOf(need(c)), c.body);
            case "staff/save-staff-details": // the fields under the staff table's columns, then saved as any record
                staffColumns(c.body, ownerOf(need(c)));
                return null;
            case "jobslip/get-materialwise-stock":
            case "report/get-material-stock":
                return materialStock(c, ownerOf(need(c)));
            case "order/settle-order":
            case "order/settle-order-item":
            case "purchase-order/settle-purchase-order":
            case "purchase-order/settle-purchase-order-item": {
                boolean purchase = module.startsWith("purchase");
                Owner owner = ownerOf(need(c));
                String idKey = purchase ? "purchase_order_master_id" : "order_id";
                Entry order = owner.resource(purchase ? "purchaseorder" : "order").live.get(str(c.body, idKey));
                if (order == null) {
                    throw new Fault(200, "No such order");
                }
                JsonObject settlement = c.body.deepCopy();
                if (!action.endsWith("-item")) { // the whole order: what is pending is settled
                    JsonObject left = accounted(owner, order.record, purchase);
                    for (String list : new String[]{"design", "material"}) {
                        JsonArray lines = new JsonArray();
                        for (JsonElement item : left.has(list) && left.get(list).isJsonArray() ? left.getAsJsonArray(list) : new JsonArray()) {
                            JsonObject line = item.getAsJsonObject().deepCopy();
                            line.addProperty("quantity", number(str(line, "pending_quantity")));
                            lines.add(line);
                        }
                        settlement.add(list, lines);
                    }
                }
                String id = String.valueOf(ids.getAndIncrement());
                settlement.addProperty(purchase ? "purchase_order_settle_id" : "order_settle_detail_id", Long.parseLong(id));
                owner.resource(purchase ? "purchaseordersettle" : "ordersettle").live.put(id, new Entry(settlement, System.currentTimeMillis()));
                JsonArray history = order.record.has("settle_order_details") && order.record.get("settle_order_details").isJsonArray()
                        ? order.record.getAsJsonArray("settle_order_details") : new JsonArray();
                history.add(settlement.deepCopy());
                order.record.add("settle_order_details", history);
                order.modified = System.currentTimeMillis();
                c.message = "Settled";
                return accounted(owner, order.record, purchase);
            }
            case "order/get-order-wise-pending-items-information":
            case "purchase-order/get-purchase-order-wise-pending-items-information": {
                boolean purchase = module.startsWith("purchase");
                Owner owner = ownerOf(need(c));
                Entry order = owner.resource(purchase ? "purchaseorder" : "order").live.get(c.params.isEmpty() ? "" : c.params.get(0));
                if (order == null) {
                    throw new Fault(200, "No such order");
                }
                return pendingItems(owner, accounted(owner, order.record, purchase), purchase);
            }
            case "order/approve-reject-placed-order": { // an order placed by a connection: kept (approved) or dropped
                Owner owner = ownerOf(need(c));
                Resource orders = owner.resource("order");
                String id = str(c.body, "order_id");
                Entry order = orders.live.get(id);
                if (order == null) {
                    throw new Fault(200, "No such order");
                }
                JsonObject o = new JsonObject();
                if (str(c.body, "status").equals("1")) {
                    order.record.addProperty("is_placed_order", 0);
                    order.record.addProperty("is_approved", 1);
                    order.record.addProperty("status", "1");
                    o.addProperty("message", "Order " + str(order.record, "order_number") + " approved");
                } else { // kept as rejected (status 6), for the approval screen's rejected tab
                    order.record.addProperty("is_approved", 0);
                    order.record.addProperty("status", "6");
                    o.addProperty("message", "Order " + str(order.record, "order_number") + " rejected");
                }
                order.modified = System.currentTimeMillis();
                c.message = str(o, "message");
                return o;
            }
            case "note/insert-update-note": // each note of the batch a record of its own, by its note_id
            case "note/get-note": // a record's notes of a type: of its line (transaction_type_id), of all its lines when that is ""
            case "note/delete-note":
                return notes(c, ownerOf(need(c)), action);
            case "order/place-order-change-status":
            case "order/resend-place-order-link": { // a shared order link: closed for those customers, or sent to them again
                Entry link = ownerOf(need(c)).resource("placeordershare").live.get(str(c.body, "order_share_master_id"));
                if (link == null) {
                    throw new Fault(200, "No such order link");
                }
                if (action.equals("place-order-change-status")) {
                    link.record.addProperty("is_expired", str(c.body, "is_expired").isEmpty() ? "1" : str(c.body, "is_expired"));
                    c.message = "The order link is closed";
                } else {
                    link.record.addProperty("resent_to", str(c.body, "customer_org_id"));
                    link.record.addProperty("resent_date", isoTime(System.currentTimeMillis()));
                    c.message = "The order link is sent again";
                }
                link.modified = System.currentTimeMillis();
                return link.record.deepCopy();
            }
            case "packingslip/check-challan-no-exists":
            case "purchase/check-purchase-challan-no-exists": { // how many records of the year have that manual number
                int count = 0;
                for (Entry e : ownerOf(need(c)).resource(module.equals("purchase") ? "purchase" : "packingslip").live.values()) {
                    for (Map.Entry<String, JsonElement> f : e.record.entrySet()) {
                        String k = f.getKey().toLowerCase(Locale.ROOT);
                        if ((k.contains("challan") || k.contains("manual")) && f.getValue().isJsonPrimitive()
                                && f.getValue().getAsString().trim().equalsIgnoreCase(str(c.body, "challan_no").trim())
                                && !str(c.body, "challan_no").trim().isEmpty()) {
                            count++;
                            break;
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("count", count);
                return o;
            }
            case "packingslip/send-packingslip-sms": { // no SMS can go out from here: the LR and invoice numbers, and the message, are kept on the challan
                Owner owner = ownerOf(need(c));
                Entry slip = owner.resource("packingslip").live.get(str(c.body, "packingslip_id"));
                if (slip == null) {
                    throw new Fault(200, "No such delivery challan");
                }
                slip.record.addProperty("lr_no", str(c.body, "lr_no"));
                slip.record.addProperty("invoice_no", str(c.body, "invoice_no"));
                slip.record.addProperty("sms_requested", isoTime(System.currentTimeMillis()));
                JsonObject o = new JsonObject();
                o.addProperty("message", "The message is queued for " + str(challan(owner, slip.record), "customer_name") + ": "
                        + str(slip.record, "packing_slip_no") + ", LR " + str(c.body, "lr_no") + ", invoice " + str(c.body, "invoice_no"));
                c.message = str(o, "message");
                return o;
            }
            case "purchase/insert-update-purchase-invoice": { // the bill of an inward: kept on the inward too, its invoice number and amount
                Owner owner = ownerOf(need(c));
                Entry inward = owner.resource("purchase").live.get(str(c.body, "purchase_master_id"));
                if (inward == null) {
                    throw new Fault(200, "No such purchase inward");
                }
                inward.record.addProperty("invoice_no", str(c.body, "invoice_no"));
                inward.record.addProperty("invoice_amount", str(c.body, "invoice_amount"));
                inward.modified = System.currentTimeMillis();
                return generic(c, owner, action);
            }
            case "staff/lock-away-staff": { // a staff member locked out (or let in again)
                Owner owner = ownerOf(need(c));
                Resource staff = owner.resource("staff");
                Entry member = staff.live.get(str(c.body, "staff_id"));
                if (member == null) {
                    throw new Fault(200, "No such staff member");
                }
                member.record.addProperty("isLocked", (int) number(str(c.body, "is_locked")));
                store(owner, "tbl_StaffMaster", str(c.body, "staff_id"), member.record, System.currentTimeMillis());
                c.message = str(c.body, "is_locked").equals("1") ? "Locked" : "Unlocked";
                return member.record.deepCopy();
            }
            case "user/request-to-call-us": { // a call-back request, kept for the support team
                User user = need(c);
                JsonObject request = c.body.deepCopy();
                request.addProperty("mobile", user.mobile);
                request.addProperty("requested", isoTime(System.currentTimeMillis()));
                Resource requests = ownerOf(user).resource("calluserequest");
                requests.live.put(String.valueOf(ids.getAndIncrement()), new Entry(request, System.currentTimeMillis()));
                JsonObject o = new JsonObject();
                o.addProperty("message", "We will call you on " + user.countryCode + " " + user.mobile + " soon");
                c.message = str(o, "message");
                return o;
            }
            case "organization/deactivate-user-account": { // refused while the organization has masters; else the account ends
                User user = need(c);
                Owner owner = ownerOf(user);
                for (String table : new String[]{"tbl_CustomerOrganization", "tbl_SupplierOrganization", "tbl_AgentOrganization",
                        "tbl_KarigarOrganization", "tbl_StaffMaster", "tbl_DesignMaster", "tbl_MaterialMaster"}) {
                    for (Entry e : owner.table(table).values()) {
                        if (!str(e.record, "recordStatus").equals("0")) {
                            JsonObject o = new JsonObject();
                            o.addProperty("message", "Delete your records first: the account still has some");
                            return o;
                        }
                    }
                }
                usersByToken.values().removeIf(u -> u == user);
                usersByMobile.remove(user.mobile);
                c.message = "Account closed";
                return new JsonObject();
            }
            case "syncdata/mqtt-publish": { // no broker here: the organization's devices learn of changes on their next pull
                JsonObject o = new JsonObject();
                o.addProperty("published", 0);
                c.message = "No push channel; devices pull the changes";
                return o;
            }
            case "purchase/jobslip-material-purchased-item-status-update": { // after a push: the job slips' material purchases, as the records stand
                JsonObject o = new JsonObject();
                o.add("tbl_JobslipMaterialPurchaseMapping", list(ownerOf(need(c)).table("tbl_JobslipMaterialPurchaseMapping")));
                return o;
            }
            case "design/print-qr": { // the picked designs' QR codes as a PDF, each design repeatImg times: an A4 sheet or labels
                Owner owner = ownerOf(need(c));
                List<JsonObject> picked = new ArrayList<>();
                for (String id : str(c.body, "design_ids").replaceAll("[\\[\\]\" ]", "").split(",")) {
                    if (!id.isEmpty()) {
                        JsonObject d = design(owner, id).deepCopy();
                        d.addProperty("pk_designID", id);
                        picked.add(d);
                    }
                }
                String name = "design_qr_" + ids.getAndIncrement() + ".pdf";
                files.put(name, qrPdf(picked, c.body));
                JsonObject data = new JsonObject();
                data.addProperty("fileUrl", baseUrl() + "other/get-media/files/" + name);
                return data;
            }
            case "design/delete-retrive-design": { // designs deleted (recordStatus 0) or brought back (1)
                Owner owner = ownerOf(need(c));
                Resource designs = owner.resource("design");
                boolean restore = str(c.body, "recordStatus").equals("1");
                JsonArray done = new JsonArray();
                for (String id : str(c.body, "design_ids").replaceAll("[\\[\\]\" ]", "").split(",")) {
                    Entry e = (restore ? designs.deleted : designs.live).get(id);
                    if (e != null) {
                        e.record.addProperty("recordStatus", restore ? 1 : 0);
                        store(owner, "tbl_DesignMaster", id, e.record, System.currentTimeMillis());
                        done.add(id);
                    }
                }
                if (done.size() == 0) {
                    throw new Fault(200, "No such design");
                }
                c.message = restore ? "Restored" : "Deleted";
                JsonObject o = new JsonObject();
                o.add("ids", done);
                o.addProperty("design_ids", done.toString().replaceAll("[\\[\\]\"]", ""));
                o.addProperty("recordStatus", restore ? 1 : 0);
                return o;
            }
            case "design/delete-designimage": { // a photo of a design (a tbl_images row), marked deleted
                Owner owner = ownerOf(need(c));
                Entry image = owner.table("tbl_images").get(c.params.size() > 1 ? c.params.get(1) : "");
                if (image == null || !str(image.record, "typeID").equals(c.params.get(0))) {
                    throw new Fault(200, "No such image");
                }
                image.record.addProperty("recordStatus", 0);
                store(owner, "tbl_images", c.params.get(1), image.record, System.currentTimeMillis());
                c.message = "Deleted";
                return image.record.deepCopy();
            }
            case "white-label/update-wl-user-status": { // an app user's registration verified (or not)
                Entry user = ownerOf(need(c)).resource("wluser").live.get(str(c.body, "white_label_app_user_id"));
                if (user == null) {
                    throw new Fault(200, "No such app user");
                }
                merge(user.record, c.body);
                user.modified = System.currentTimeMillis();
                c.message = "Saved";
                JsonObject o = user.record.deepCopy(); // with the sentence the pending list's snackbar shows (data.message)
                String status = str(c.body, "verification_status");
                String name = str(user.record, "organization_name").isEmpty() ? "The app user" : str(user.record, "organization_name");
                o.addProperty("message", name + (status.equals("1") ? " is approved"
                        : status.equals("-1") ? " is rejected" : " is back among the users waiting for approval") + ".");
                return o;
            }
            case "referral/get-list": // the organizations referred (referral/insert-referral-data)
                return page(c, ownerOf(need(c)).resource("referraldata").live);
            case "stock-transfer/getall-stocktransfer-designtodesign": { // the transfers from one design to another (transfer_type 1)
                LinkedHashMap<String, Entry> designToDesign = new LinkedHashMap<>();
                for (Map.Entry<String, Entry> e : ownerOf(need(c)).resource("stocktransfer").live.entrySet()) {
                    if (str(e.getValue().record, "transfer_type").equals("1")) {
                        designToDesign.put(e.getKey(), e.getValue());
                    }
                }
                return page(c, designToDesign);
            }
            case "stock-transfer/stocktransfer-receiver-insert-update":
            case "stock-transfer/getall-stocktransfer-receive":
            case "stock-transfer/get-stocktransfer": { // a transfer is the sender's record; the receiving office sees it too
                User user = need(c);
                LinkedHashMap<String, Entry> received = new LinkedHashMap<>();
                for (Owner owner : owners.values()) {
                    for (Map.Entry<String, Entry> e : owner.resource("stocktransfer").live.entrySet()) {
                        if (str(e.getValue().record, "receiver_organization_id").equals(user.orgId)
                                || action.equals("get-stocktransfer") && owner == ownerOf(user)) {
                            received.put(e.getKey(), e.getValue());
                        }
                    }
                }
                if (action.equals("getall-stocktransfer-receive")) {
                    return page(c, received);
                }
                Entry transfer = received.get(str(c.body, "stock_transfer_master_id"));
                if (transfer == null) {
                    throw new Fault(200, "No such transfer");
                }
                if (action.equals("get-stocktransfer")) {
                    return transferDetails(transfer.record);
                }
                merge(transfer.record, c.body);
                transfer.modified = System.currentTimeMillis();
                c.message = "Received";
                return transfer.record.deepCopy();
            }
            case "taxinvoice/insert-update-invoice":
            case "taxinvoice/insert-update-invoice-transactions":
            case "taxinvoice/delete-invoice-transactions":
            case "taxinvoice/update-invoice-status": { // an invoice's total, what is due and its status (1 unpaid, 2 paid) follow its payments
                Owner owner = ownerOf(need(c));
                Resource invoices = owner.resource("invoice");
                invoices.idKey = "tax_invoice_id";
                owner.resource("invoicetransaction").idKey = "taxinvoice_trans_id";
                JsonElement answer = action.equals("update-invoice-status") ? null : generic(c, owner, action);
                String id = str(c.body, "tax_invoice_id").isEmpty() && answer != null && answer.isJsonObject()
                        ? str(answer.getAsJsonObject(), "tax_invoice_id") : str(c.body, "tax_invoice_id");
                if (action.equals("delete-invoice-transactions")) {
                    for (String t : str(c.body, "taxinvoice_trans_id").split(",")) {
                        Entry e = owner.resource("invoicetransaction").deleted.get(t.trim());
                        id = e == null ? id : str(e.record, "tax_invoice_id");
                    }
                }
                Entry invoice = invoices.live.get(id);
                if (invoice == null) {
                    throw new Fault(200, "No such invoice");
                }
                if (action.equals("update-invoice-status")) {
                    invoice.record.addProperty("invoice_status", (int) number(str(c.body, "invoice_status")));
                    c.message = "Saved";
                }
                invoiceTotals(owner, invoice.record, action.contains("transaction"));
                invoice.modified = System.currentTimeMillis();
                return action.contains("transaction") ? answer : invoice.record.deepCopy();
            }
            case "taxinvoice/get-invoice-details": { // a saved invoice (the body's tax_invoice_id), in a list: its lines with their challans' colours, what was paid, its date as stored
                Owner owner = ownerOf(need(c));
                Entry invoice = owner.resource("invoice").live.get(str(c.body, "tax_invoice_id"));
                if (invoice == null) {
                    throw new Fault(200, "No such invoice");
                }
                JsonObject o = numbers(invoice.record.deepCopy());
                Call made = new Call();
                made.user = c.user;
                made.body.addProperty("packingslip_ids", str(o, "packingslip_ids"));
                JsonArray colours = act(made, "taxinvoice", "generate-invoice").getAsJsonObject().getAsJsonArray("designs");
                for (String kind : new String[]{"designs", "materials"}) {
                    for (JsonElement line : o.has(kind) && o.get(kind).isJsonArray() ? o.getAsJsonArray(kind) : new JsonArray()) {
                        line.getAsJsonObject().add("color_data", new JsonArray()); // the app saves it empty ("")
                        for (JsonElement from : colours) {
                            if (str(from.getAsJsonObject(), "design_id").equals(str(line.getAsJsonObject(), "design_id"))) {
                                line.getAsJsonObject().add("color_data", from.getAsJsonObject().get("color_data"));
                            }
                        }
                    }
                }
                taxRows(o, interstate(c, str(o, "supply_state_id")));
                o.addProperty("deposit_amount", number(str(o, "paid_amount")));
                o.addProperty("payment_reminder_days", (int) number(str(o, "payment_reminder_days")));
                o.addProperty("invoice_date", reportDate(str(o, "invoice_date"))); // saved as the form shows it (dd-MMM-yyyy)
                JsonArray list = new JsonArray();
                list.add(o);
                return list;
            }
            case "packingslip/get-packingslip-bale-number": { // the next bale: one after the highest a challan has used
                long last = 0;
                for (Entry e : ownerOf(need(c)).resource("packingslip").live.values()) {
                    last = Math.max(last, (long) number(str(e.record, "number")));
                }
                JsonObject o = new JsonObject();
                o.addProperty("number", String.valueOf(last + 1));
                o.addProperty("bale_number", String.valueOf(last + 1));
                return o;
            }
            case "taxinvoice/generate-invoice": { // an invoice made from a customer's delivery challans: their lines, priced and taxed
                Owner owner = ownerOf(need(c));
                Resource slips = owner.resource("packingslip");
                Map<String, JsonObject> designs = new LinkedHashMap<>();
                List<String> numbers = new ArrayList<>();
                double qty = 0;
                double taxable = 0;
                double cgst = 0;
                double sgst = 0;
                String customerName = "";
                JsonObject named = new JsonObject(); // the challan as the app reads it: its customer and agent by name
                for (String id : str(c.body, "packingslip_ids").replace(" ", "").split(",")) {
                    Entry slip = slips.live.get(id);
                    if (slip == null) {
                        continue;
                    }
                    numbers.add(str(slip.record, "packing_slip_no").isEmpty() ? id : str(slip.record, "packing_slip_no"));
                    named = challan(owner, slip.record);
                    customerName = str(named, "customer_name");
                    for (JsonElement item : slip.record.has("design") && slip.record.get("design").isJsonArray()
                            ? slip.record.getAsJsonArray("design") : new JsonArray()) {
                        JsonObject l = item.getAsJsonObject();
                        JsonObject d = design(owner, str(l, "design_id"));
                        double q = number(str(l, "quantity"));
                        double price = number(str(l, "price")) > 0 ? number(str(l, "price")) : number(str(d, "salePrice"));
                        JsonObject row = designs.computeIfAbsent(str(l, "design_id"), k -> {
                            JsonObject r = new JsonObject();
                            r.addProperty("design_id", k);
                            r.addProperty("design_number", str(d, "designNumber"));
                            r.addProperty("design_HSNcode", str(d, "HSNcode"));
                            r.addProperty("item_type", 1);
                            r.addProperty("image_name", "");
                            r.addProperty("CGST_percent", number(str(d, "CGST")));
                            r.addProperty("SGST_percent", number(str(d, "SGST")));
                            r.addProperty("IGST_percent", 0);
                            r.addProperty("quantity", 0.0);
                            r.addProperty("taxable_amount", 0.0);
                            r.addProperty("discount", 0);
                            r.addProperty("discount_percentage", 0);
                            r.addProperty("discount_amount", 0);
                            r.add("color_data", new JsonArray());
                            return r;
                        });
                        JsonObject color = new JsonObject();
                        for (JsonElement same : row.getAsJsonArray("color_data")) { // one entry a colour, size and price: its challans' quantities summed
                            JsonObject had = same.getAsJsonObject();
                            if ((str(had, "color_id") + "/" + str(had, "size_id") + "/" + number(str(had, "price"))).equals(str(l, "color_id") + "/" + str(l, "size_id") + "/" + price)) {
                                color = had;
                            }
                        }
                        if (color.size() == 0) {
                            row.getAsJsonArray("color_data").add(color);
                        }
                        color.addProperty("color_id", str(l, "color_id"));
                        color.addProperty("color_name", str(l, "color_name"));
                        color.addProperty("size_id", str(l, "size_id"));
                        color.addProperty("size_name", str(l, "size_name"));
                        color.addProperty("unit_id", str(l, "unit_id"));
                        color.addProperty("unit_name", str(l, "unit_name"));
                        color.addProperty("quantity", number(str(color, "quantity")) + q);
                        color.addProperty("price", price);
                        color.addProperty("amount", number(str(color, "amount")) + q * price);
                        color.addProperty("taxable_Amount", number(str(color, "taxable_Amount")) + q * price);
                        color.addProperty("discount_amount", 0);
                        row.addProperty("quantity", number(str(row, "quantity")) + q);
                        row.addProperty("taxable_amount", number(str(row, "taxable_amount")) + q * price);
                        qty += q;
                        taxable += q * price;
                        cgst += q * price * number(str(d, "CGST")) / 100;
                        sgst += q * price * number(str(d, "SGST")) / 100;
                    }
                }
                if (numbers.isEmpty()) {
                    throw new Fault(200, "No such delivery challan");
                }
                JsonObject o = new JsonObject();
                Entry state = shared.table("tbl_StateMaster").get(str(c.body, "supply_state_id"));
                Entry customer = owner.table("tbl_CustomerOrganization").get(str(c.body, "customer_org_id"));
                // the state of supply picked, else the customer's; the challans' agent, as the form shows them
                o.addProperty("supply_state_id", state != null || customer == null ? str(c.body, "supply_state_id") : str(customer.record, "fk_stateID"));
                boolean interstate = interstate(c, str(o, "supply_state_id"));
                JsonArray lines = new JsonArray();
                for (JsonObject row : designs.values()) {
                    double amount = number(str(row, "taxable_amount"));
                    if (interstate) { // IGST at the two rates' sum in place of CGST and SGST
                        row.addProperty("IGST_percent", number(str(row, "CGST_percent")) + number(str(row, "SGST_percent")));
                    }
                    row.addProperty("cgst_amt", interstate ? 0 : amount * number(str(row, "CGST_percent")) / 100);
                    row.addProperty("sgst_amt", interstate ? 0 : amount * number(str(row, "SGST_percent")) / 100);
                    row.addProperty("igst_amt", amount * number(str(row, "IGST_percent")) / 100);
                    row.addProperty("net_amt", amount + number(str(row, "cgst_amt")) + number(str(row, "sgst_amt")) + number(str(row, "igst_amt")));
                    lines.add(row);
                }
                JsonObject breakup = new JsonObject();
                breakup.addProperty("total_quantity", qty);
                breakup.addProperty("total_taxable_amt", taxable);
                breakup.addProperty("total_discount", 0);
                breakup.addProperty("total_cgst_amt", interstate ? 0 : cgst);
                breakup.addProperty("total_sgst_amt", interstate ? 0 : sgst);
                breakup.addProperty("total_igst_amt", interstate ? cgst + sgst : 0);
                breakup.addProperty("total_inv_amt", taxable + cgst + sgst);
                o.addProperty("tax_invoice_id", str(c.body, "tax_invoice_id"));
                o.addProperty("customer_org_id", str(c.body, "customer_org_id"));
                o.addProperty("customer_name", customerName);
                o.addProperty("packingslip_ids", str(c.body, "packingslip_ids"));
                o.addProperty("mapped_packingslips", String.join(", ", numbers));
                o.addProperty("supply_state_name", state != null ? str(state.record, "stateName") : customer == null ? "" : str(customer.record, "stateName"));
                o.addProperty("agent_org_id", str(named, "agent_org_id"));
                o.addProperty("agent_name", str(named, "agent_name"));
                o.addProperty("gst_type", str(c.body, "").isEmpty() ? 1 : (int) number(str(c.body, ""))); // the type picked: CreateInvoiceActivity sends it under an empty key
                o.addProperty("interstate_supplies", !interstate); // as the app reads it: true shows CGST and SGST (InvoiceItemAdapter's intraState), false IGST
                o.addProperty("total_qty", qty);
                o.addProperty("grand_total", taxable + cgst + sgst);
                o.addProperty("due_amount", taxable + cgst + sgst);
                o.addProperty("invoice_status", 1);
                o.addProperty("financial_year", financialYear());
                o.add("designs", lines);
                o.add("materials", new JsonArray());
                o.add("organization_names", new JsonArray());
                o.add("overall_tax_breakup", breakup);
                o.add("invoice_config", new JsonObject());
                taxRows(o, interstate);
                return o;
            }
            case "smartdc/requestfordc":
            case "smartdc/regeneratesmartdc":
            case "smartdc/getsmartdcstatus":
            case "smartdc/getsmartdc": { // delivery challans suggested from what is pending on the orders, parcel by parcel
                Owner owner = ownerOf(need(c));
                JsonObject filter = owner.settings.get("smartdc");
                if (action.equals("requestfordc")) {
                    filter = c.body.deepCopy();
                    owner.settings.put("smartdc", filter);
                }
                JsonObject o = new JsonObject();
                if (filter == null) { // never asked for
                    if (action.equals("getsmartdc")) {
                        return new JsonArray();
                    }
                    o.addProperty("smartDcStatus", 1);
                    o.addProperty("message", "No smart delivery challan has been asked for");
                    return o;
                }
                double maxParcel = number(str(filter, "maxParcelQty"));
                Map<String, JsonObject> customers = new LinkedHashMap<>();
                List<JsonElement> orders = new ArrayList<>();
                pendingOrders(owner, false).forEach(orders::add);
                int priority = (int) number(str(filter, "shortingType")); // the priority picked: 0 oldest order first (as made), 1 largest, 2 smallest
                if (priority > 0) { // by the order's quantity
                    orders.sort((a, b) -> (priority == 1 ? -1 : 1) * Double.compare(number(str(a.getAsJsonObject(), "ordered_quantity")),
                            number(str(b.getAsJsonObject(), "ordered_quantity"))));
                }
                for (JsonElement element : orders) {
                    JsonObject order = element.getAsJsonObject();
                    JsonObject customer = customers.computeIfAbsent(str(order, "customer_org_id"), k -> {
                        JsonObject r = new JsonObject();
                        r.addProperty("customer_org_id", k);
                        r.addProperty("customer_name", str(order, "customer_name"));
                        r.add("dcSuggestion", new JsonArray());
                        return r;
                    });
                    JsonArray parcel = new JsonArray();
                    double inParcel = 0;
                    for (JsonElement item : order.has("design") && order.get("design").isJsonArray() ? order.getAsJsonArray("design") : new JsonArray()) {
                        JsonObject l = item.getAsJsonObject();
                        double pending = number(str(l, "pending_quantity"));
                        while (pending > 0) {
                            double q = maxParcel > 0 ? Math.min(pending, maxParcel - inParcel) : pending;
                            JsonObject d = design(owner, str(l, "design_id"));
                            JsonObject row = new JsonObject();
                            row.addProperty("pk_orderID", str(order, "order_id"));
                            row.addProperty("orderNumber", str(order, "order_number"));
                            row.addProperty("deliveryDate", str(order, "delivery_date"));
                            row.addProperty("fk_customerOrgID", str(order, "customer_org_id"));
                            row.addProperty("customerName", str(order, "customer_name"));
                            row.addProperty("mongo_id", "sdc-" + str(order, "customer_org_id") + "-" + customer.getAsJsonArray("dcSuggestion").size());
                            row.addProperty("genTypeID", str(l, "design_id"));
                            row.addProperty("designName", str(d, "designName"));
                            row.addProperty("designNumber", str(d, "designNumber"));
                            row.addProperty("designImagePic", "");
                            row.addProperty("colorName", colorName(owner, str(l, "color_id")));
                            row.addProperty("size", sizeName(owner, str(l, "design_id"), str(l, "size_id")));
                            row.addProperty("fk_colorID", str(l, "color_id"));
                            row.addProperty("fk_sizeMasterID", str(l, "size_id"));
                            row.addProperty("quantity", number(str(l, "ordered_quantity")));
                            row.addProperty("packedQty", number(str(l, "packed_quantity")));
                            row.addProperty("suggestQty", q);
                            row.addProperty("price", number(str(l, "price")));
                            parcel.add(row);
                            pending -= q;
                            inParcel += q;
                            if (maxParcel > 0 && inParcel >= maxParcel) {
                                customer.getAsJsonArray("dcSuggestion").add(parcel);
                                parcel = new JsonArray();
                                inParcel = 0;
                            }
                        }
                    }
                    if (parcel.size() > 0) {
                        customer.getAsJsonArray("dcSuggestion").add(parcel);
                    }
                }
                if (action.equals("getsmartdc")) {
                    JsonArray list = new JsonArray();
                    customers.values().forEach(list::add);
                    return list;
                }
                o.addProperty("smartDcStatus", customers.isEmpty() ? 5 : 3);
                o.addProperty("message", customers.isEmpty() ? "No order has anything pending to deliver"
                        : "Delivery challans are suggested for " + customers.size() + " customers");
                c.message = str(o, "message");
                return o;
            }
            default:
                return null;
        }
    }

    /**
     * An invoice's grand_total (its tax breakup's total), total_qty, paid and due_amount from its payments
     * (invoice transactions' deposit_amount); a new invoice is unpaid (1), and a payment that clears
     * what is due makes it paid (2).
     */
    /**
     * A stock transfer as TransferStockModel reads it: the offices' names, and its lines by design as OrderDesignModel
     * rows ("design" from office to office, transfer_type 2; "design_from" and "design_to" from design to design), each
     * design's quantity in all and, when the lines carry sizes or colours, its lines in size_data.
     */
    private JsonObject transferDetails(JsonObject transfer) {
        JsonObject o = transfer.deepCopy();
        o.remove("design");
        o.addProperty("sender_organization_name", organizationName(str(transfer, "sender_organization_id")));
        o.addProperty("receive_organization_name", organizationName(str(transfer, "receiver_organization_id")));
        Owner owner = null;
        for (Owner any : owners.values()) {
            owner = any.resource("stocktransfer").live.values().stream().anyMatch(e -> e.record == transfer) ? any : owner;
        }
        boolean designToDesign = str(transfer, "transfer_type").equals("1");
        Map<String, JsonObject> from = new LinkedHashMap<>();
        Map<String, JsonObject> to = new LinkedHashMap<>();
        for (JsonElement item : transfer.has("design") && transfer.get("design").isJsonArray() ? transfer.getAsJsonArray("design") : new JsonArray()) {
            JsonObject l = item.getAsJsonObject();
            for (boolean receiving : designToDesign ? new boolean[]{false, true} : new boolean[]{false}) {
                String p = receiving ? "receiver_" : "";
                String designId = str(l, receiving ? "receiver_genType_id" : "sender_genType_id");
                if (designId.isEmpty()) {
                    continue;
                }
                JsonObject d = owner == null ? new JsonObject() : design(owner, designId);
                double q = number(str(l, receiving && l.has("receiver_quantity") ? "receiver_quantity" : "quantity"));
                JsonObject row = (receiving ? to : from).computeIfAbsent(designId, k -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("design_id", k);
                    r.addProperty("design_number", str(d, "designNumber"));
                    r.addProperty("design_Name", str(d, "designName"));
                    r.addProperty("image_name", "");
                    r.addProperty("price", number(str(l, "price")));
                    r.addProperty("quantity", 0.0);
                    r.addProperty("stock_transfer_details_id", str(l, "stock_transfer_details_id"));
                    r.addProperty("is_size", (int) number(str(l, "is_size")));
                    r.add("size_data", new JsonArray());
                    return r;
                });
                row.addProperty("quantity", number(str(row, "quantity")) + q);
                String size = str(l, p + "size_id");
                String color = str(l, p + "color_id");
                if (!size.isEmpty() || !color.isEmpty() && !color.equals("701")) { // 701: no colour
                    JsonObject line = new JsonObject();
                    line.addProperty("size_id", size);
                    line.addProperty("size_name", owner == null ? "" : sizeName(owner, designId, size));
                    line.addProperty("color_id", color);
                    line.addProperty("quantity", q);
                    line.addProperty("stock_transfer_details_id", str(l, "stock_transfer_details_id"));
                    row.getAsJsonArray("size_data").add(line);
                }
            }
        }
        JsonArray fromRows = new JsonArray();
        from.values().forEach(fromRows::add);
        JsonArray toRows = new JsonArray();
        to.values().forEach(toRows::add);
        o.add(designToDesign ? "design_from" : "design", fromRows);
        o.add(designToDesign ? "design_to" : "design_from", designToDesign ? toRows : new JsonArray());
        if (designToDesign) {
            o.add("design", new JsonArray());
        } else {
            o.add("design_to", new JsonArray());
        }
        return numbers(o);
    }

    /** The name of an organization or office, "" when unknown. */
    private String organizationName(String id) {
        for (Owner any : owners.values()) {
            for (String kind : new String[]{"organization", "organizationwiseoffice"}) {
                Entry e = any.resource(kind).live.get(id);
                if (e != null) {
                    return str(e.record, "organization_name");
                }
            }
        }
        return "";
    }

    /** Whether a supply to the state is interstate: the state is not the one the organisation is registered in (both known). */
    private boolean interstate(Call c, String supplyStateId) {
        String own = str(userJson(need(c), null), "organization_state_id");
        return !own.equals("0") && !supplyStateId.isEmpty() && !supplyStateId.equals("0") && !supplyStateId.equals(own);
    }

    /**
     * An invoice's tax by rate and its count of items, from its lines (designs and materials, as generate-invoice answers
     * them or the app saves them: a rate under CGST_percent, else design_CGST or material_CGST): its overall_tax_breakup's
     * CGST_breakup and SGST_breakup rows ({"percentage", "amount"}, InvoiceTaxBreakupModel's), or IGST_breakup at the two
     * rates' sum when the supply is interstate; total_item.
     */
    private static void taxRows(JsonObject invoice, boolean interstate) {
        Map<String, Map<String, Double>> taxes = new LinkedHashMap<>();
        int items = 0;
        for (String kind : new String[]{"design", "material"}) {
            for (JsonElement e : invoice.has(kind + "s") && invoice.get(kind + "s").isJsonArray() ? invoice.getAsJsonArray(kind + "s") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                double amount = number(str(line, "taxable_amount"));
                double cgst = number(str(line, line.has("CGST_percent") ? "CGST_percent" : kind + "_CGST"));
                double sgst = number(str(line, line.has("SGST_percent") ? "SGST_percent" : kind + "_SGST"));
                Map<String, Double> rates = interstate ? Map.of("IGST", cgst + sgst) : Map.of("CGST", cgst, "SGST", sgst);
                rates.forEach((tax, rate) -> taxes.computeIfAbsent(tax + "_breakup", k -> new LinkedHashMap<>())
                        .merge(rate == Math.rint(rate) ? String.valueOf((long) (double) rate) : String.valueOf(rate), amount * rate / 100, Double::sum));
                items++;
            }
        }
        JsonObject breakup = invoice.has("overall_tax_breakup") && invoice.get("overall_tax_breakup").isJsonObject()
                ? invoice.getAsJsonObject("overall_tax_breakup") : new JsonObject();
        for (String tax : new String[]{"CGST_breakup", "SGST_breakup", "IGST_breakup"}) {
            JsonArray rows = new JsonArray();
            taxes.getOrDefault(tax, Map.of()).forEach((rate, amount) -> {
                JsonObject row = new JsonObject();
                row.addProperty("percentage", rate);
                row.addProperty("amount", amount);
                rows.add(row);
            });
            breakup.add(tax, rows);
        }
        invoice.add("overall_tax_breakup", breakup);
        invoice.addProperty("total_item", String.valueOf(items));
    }

    private static void invoiceTotals(Owner owner, JsonObject invoice, boolean paymentChanged) {
        JsonObject breakup = invoice.has("overall_tax_breakup") && invoice.get("overall_tax_breakup").isJsonObject()
                ? invoice.getAsJsonObject("overall_tax_breakup") : new JsonObject();
        double total = number(str(breakup, "total_inv_amt"));
        double paid = 0;
        for (Entry e : owner.resource("invoicetransaction").live.values()) {
            if (str(e.record, "tax_invoice_id").equals(str(invoice, "tax_invoice_id"))) {
                paid += number(str(e.record, "deposit_amount"));
            }
        }
        invoice.addProperty("grand_total", total);
        invoice.addProperty("total_qty", number(str(breakup, "total_quantity")));
        invoice.addProperty("paid_amount", paid);
        invoice.addProperty("due_amount", Math.max(0, total - paid));
        if (str(invoice, "invoice_status").isEmpty()) {
            invoice.addProperty("invoice_status", 1);
        }
        if (paymentChanged) {
            invoice.addProperty("invoice_status", total > 0 && paid >= total ? 2 : 1);
        }
    }

    /** The number key and the line id key of the records that are numbered (an order's order_number, its lines' order_details_id). */
    private static final Map<String, String[]> NUMBER_KEYS = Map.of("order", new String[]{"order_number", "order_details_id", "order"},
            "packingslip", new String[]{"packing_slip_no", "packingSlipDetail_id", "packingslip"},
            "purchaseorder", new String[]{"purchase_order_number", "purchase_order_details_id", "purchase_order"},
            "purchase", new String[]{"purchase_number", "purchase_details_id", "purchase"},
            "orderreturn", new String[]{"order_return_no", "order_return_details_id", "order_return"},
            "purchasereturn", new String[]{"purchase_return_no", "purchase_return_details_id", "purchase_return"},
            "bill", new String[]{"bill_no", "bill_trans_id", "bill"},
            "stocktransfer", new String[]{"stock_transfer_number", "stock_transfer_details_id", "stock_transfer"},
            "package", new String[]{"package_no", "packaging_design_id", "package"},
            "invoice", new String[]{"invoice_number", "tax_invoice_details_id", "tax_invoice"});

    /**
     * A new record of a numbered kind without a number gets the next of its series (get-number-master's
     * prefix and number: SO-1), which then moves on; each of its lines gets an id.
     */
    private void numbered(Owner owner, String noun, JsonObject record) {
        String[] keys = NUMBER_KEYS.get(noun);
        if (keys == null) {
            return;
        }
        if (str(record, keys[0]).isEmpty()) {
            JsonObject series = null;
            for (JsonElement row : numberSeries(owner, null)) {
                series = str(row.getAsJsonObject(), "status").equals("1") ? row.getAsJsonObject() : series;
            }
            if (series != null) {
                Entry stored = owner.resource("numbermaster").live.get(str(series, "number_id"));
                long n = 1;
                if (stored != null && stored.record.has(keys[2] + "_number")) { // a number the app set moves on from there
                    n = Math.max(1, (long) number(str(stored.record, keys[2] + "_number")));
                    stored.record.addProperty(keys[2] + "_number", String.valueOf(n + 1));
                } else { // else one after the records numbered before
                    Resource r = owner.resource(noun);
                    for (Entry e : r.live.values()) {
                        n += e.record != record && !str(e.record, keys[0]).isEmpty() ? 1 : 0;
                    }
                    for (Entry e : r.deleted.values()) {
                        n += !str(e.record, keys[0]).isEmpty() ? 1 : 0;
                    }
                }
                record.addProperty(keys[0], str(series, keys[2] + "_prefix") + "-" + n);
            }
        }
        if (noun.equals("packingslip")) {
            record.addProperty("packingslip_number", str(record, keys[0]));
        }
        for (String list : new String[]{"design", "material"}) {
            for (JsonElement line : record.has(list) && record.get(list).isJsonArray() ? record.getAsJsonArray(list) : new JsonArray()) {
                if (line.isJsonObject() && str(line.getAsJsonObject(), keys[1]).isEmpty()) {
                    line.getAsJsonObject().addProperty(keys[1], String.valueOf(ids.getAndIncrement()));
                }
            }
        }
    }

    /**
     * A delivery challan as the app reads it (PackingSlipModel): its number, date, customer, agent and
     * orders by name, its lines with their designs' number and name; its material lines also under order_material
     * (where the opened challan reads them), each with its material's and unit's name.
     */
    private JsonObject challan(Owner owner, JsonObject slip) {
        JsonObject o = slip.deepCopy();
        o.addProperty("packingslip_number", str(slip, "packing_slip_no"));
        o.addProperty("packingSlipDate", str(slip, "packingslip_date"));
        Entry customer = owner.table("tbl_CustomerOrganization").get(str(slip, "customer_org_id"));
        if (customer != null && str(o, "customer_name").isEmpty()) {
            o.addProperty("customer_name", str(customer.record, "customerName"));
        }
        Entry agent = owner.table("tbl_AgentOrganization").get(str(slip, "agent_org_id"));
        if (agent != null && str(o, "agent_name").isEmpty()) {
            o.addProperty("agent_name", str(agent.record, "agentName"));
        }
        List<String> numbers = new ArrayList<>();
        for (String id : str(slip, "order_id").replace(" ", "").split(",")) {
            Entry order = owner.resource("order").live.get(id);
            if (order != null) {
                numbers.add(str(order.record, "order_number"));
            }
        }
        o.addProperty("order_number", String.join(", ", numbers));
        o.addProperty("packaged_quantity", quantities(slip).values().stream().mapToDouble(Double::doubleValue).sum()); // the challan's own total
        for (JsonElement line : o.has("design") && o.get("design").isJsonArray() ? o.getAsJsonArray("design") : new JsonArray()) {
            JsonObject l = line.getAsJsonObject();
            Entry d = owner.table("tbl_DesignMaster").get(str(l, "design_id"));
            if (d != null) {
                l.addProperty("design_number", str(d.record, "designNumber"));
                l.addProperty("design_name", str(d.record, "designName"));
                l.addProperty("design_Name", str(d.record, "designName"));
            }
            l.addProperty("packingslip_id", str(slip, "packingslip_id"));
        }
        JsonArray materials = new JsonArray();
        for (JsonElement line : o.has("material") && o.get("material").isJsonArray() ? o.getAsJsonArray("material") : new JsonArray()) {
            JsonObject l = line.getAsJsonObject().deepCopy();
            named(owner, l);
            l.addProperty("unit_name", unitName(str(l, "unit_id")));
            l.addProperty("packed_quantity", number(str(l, "quantity"))); // what this challan packed of it: its packed field, and what an update had
            materials.add(l);
        }
        o.add("order_material", materials);
        return o;
    }

    /**
     * A package as its list reads it (PackagingModel): the numbers of its designs (design_number_array) and the
     * quantity it holds (packaged_quantity, its lines' sizes summed, as report/get-designwise-packaged-stock counts them).
     */
    private static JsonObject packaged(Owner owner, JsonObject pack) {
        JsonArray numbers = new JsonArray();
        double q = 0;
        for (JsonElement d : pack.has("design") ? pack.getAsJsonArray("design") : new JsonArray()) {
            numbers.add(str(design(owner, str(d.getAsJsonObject(), "design_id")), "designNumber"));
            for (JsonElement l : d.getAsJsonObject().has("size_data") ? d.getAsJsonObject().getAsJsonArray("size_data") : new JsonArray()) {
                q += number(str(l.getAsJsonObject(), "quantity"));
            }
        }
        pack.add("design_number_array", numbers);
        pack.addProperty("packaged_quantity", q);
        return pack;
    }

    /**
     * A bill as the app reads it (BillModel): its customer's name, total_price (quantity by price of its
     * lines), total_tax_value (their CGST and SGST rates; inside the price when is_inclusive) and grand_total.
     */
    private static JsonObject bill(Owner owner, JsonObject bill) {
        JsonObject o = bill.deepCopy();
        Entry customer = owner.table("tbl_CustomerOrganization").get(str(bill, "customer_org_id"));
        if (customer != null) {
            o.addProperty("customer_name", str(customer.record, "customerName"));
        }
        boolean inclusive = str(bill, "is_inclusive").equals("1");
        double price = 0;
        double tax = 0;
        double quantity = 0;
        for (JsonObject line : lines(bill)) {
            double amount = number(str(line, "quantity")) * number(str(line, "price"));
            double rate = (number(str(line, "CGSTPer")) + number(str(line, "SGSTPer"))) / 100;
            price += amount;
            tax += inclusive ? amount - amount / (1 + rate) : amount * rate;
            quantity += number(str(line, "quantity"));
        }
        o.addProperty("total_price", price);
        o.addProperty("total_tax_value", tax);
        o.addProperty("grand_total", inclusive ? price : price + tax);
        o.addProperty("net_total", inclusive ? price : price + tax);
        o.addProperty("quantity", quantity);
        return o;
    }

    /**
     * A shared order link as its history lists it: when it was made, the designs, customers and agents it
     * was sent to, the orders placed from it, whether it has expired (closed, or its hours passed).
     */
    private JsonObject orderLink(Owner owner, JsonObject link) {
        JsonObject o = link.deepCopy();
        JsonArray designs = new JsonArray();
        for (JsonElement d : link.has("designs") && link.get("designs").isJsonArray() ? link.getAsJsonArray("designs") : new JsonArray()) {
            designs.add(d.isJsonObject() ? str(d.getAsJsonObject(), "design_id") : d.getAsString());
        }
        o.add("designs", designs);
        long made = parseTime(str(link, "createdDateTime"));
        long hours = (long) number(str(link, "expiry_hours"));
        boolean expired = str(link, "is_expired").equals("1") || hours > 0 && System.currentTimeMillis() > made + hours * 3600_000L;
        int people = 0;
        for (String[] kind : new String[][]{{"customer_org_id", "customers"}, {"agent_org_id", "agents"}}) {
            JsonArray list = new JsonArray();
            for (String id : str(link, kind[0]).replace(" ", "").split(",")) {
                if (!id.isEmpty()) {
                    JsonObject who = new JsonObject();
                    who.addProperty(kind[0], id);
                    who.addProperty("is_expired", expired ? 1 : 0); // the link is closed (or past its hours) for each it was sent to
                    who.addProperty("link", str(link, "url") + "?" + kind[0] + "=" + id); // the page, as this customer (agent) opens it
                    list.add(who);
                }
            }
            people += list.size();
            o.add(kind[1], list);
        }
        int placed = 0;
        for (Owner any : owners.values()) {
            for (Entry e : any.resource("order").live.values()) {
                placed += str(e.record, "order_share_master_id").equals(str(link, "order_share_master_id")) ? 1 : 0;
            }
        }
        o.addProperty("index_no", str(link, "order_share_master_id"));
        o.addProperty("total_customers_agents", people);
        o.addProperty("total_visit", 0);
        o.addProperty("total_order_placed", placed);
        o.addProperty("is_expired", expired ? 1 : 0);
        o.addProperty("expire_after", str(link, "expiry_hours"));
        o.addProperty("is_public", (int) number(str(link, "is_public")));
        return o;
    }

    // --- reports and insights: computed from the records ---

    /** The date a record of noun is of (its own date field, else when it was written), in milliseconds. */
    private static long dateOf(Entry e, String noun) {
        for (String key : new String[]{noun + "_date", noun.replace("order", "order_") + "date", "order_date", "packingslip_date",
                "order_return_date", "purchase_return_date", "purchase_order_date", "purchase_date", "invoice_date", "transfer_date", "jobSlipDate", "date"}) {
            long t = parseTime(str(e.record, key));
            if (t > 0) {
                return t;
            }
        }
        return e.created;
    }

    /** The range [start, end) a report call names (path segments or start_date/end_date), unbounded where it names none. */
    private static long[] range(Call c, boolean inPath) {
        String start = inPath && c.params.size() > 1 ? c.params.get(0) : c.query.getOrDefault("start_date", str(c.body, "start_date"));
        String end = inPath && c.params.size() > 1 ? c.params.get(1) : c.query.getOrDefault("end_date", str(c.body, "end_date"));
        long from = parseTime(start);
        long to = parseTime(end);
        if (to > 0 && !end.matches("\\d{10,}")) {
            to += 24L * 60 * 60 * 1000; // a day named by its date runs to its end
        }
        return new long[]{from, to > 0 ? to : Long.MAX_VALUE};
    }

    /** A date as the report screens parse it ("yyyy-MM-dd'T'HH:mm:ss"); as it was saved when it can't be read. */
    private static String reportDate(String saved) {
        long t = parseTime(saved);
        return t == 0 ? saved : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(t));
    }

    /** The live records of noun dated in the range. */
    private static List<Entry> within(Owner owner, String noun, long[] range) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : owner.resource(noun).live.values()) {
            long t = dateOf(e, noun);
            if (t >= range[0] && t < range[1]) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * The stock of each item line (design or material, colour, size), from the records: stock entered
     * (stock/insert-update-stock), purchase inwards and goods returned in, delivery challans and purchase
     * returns out.
     */
    private static Map<String, Double> stock(Owner owner) {
        Map<String, Double> q = new HashMap<>();
        for (Entry e : owner.resource("stock").live.values()) {
            JsonArray entryLines = e.record.has("stock_data") ? parseArray(e.record.get("stock_data").toString()) : new JsonArray();
            if (entryLines.size() == 0) {
                entryLines.add(e.record); // a stock entry of one line
            }
            for (JsonElement line : entryLines) {
                JsonObject l = line.getAsJsonObject().deepCopy();
                for (String k : new String[]{"design_id", "material_id"}) {
                    if (str(l, k).isEmpty() && !str(e.record, k).isEmpty()) {
                        l.addProperty(k, str(e.record, k));
                    }
                }
                q.merge(lineKey(l), number(str(l, "quantity")), Double::sum);
            }
        }
        String[][] moves = {{"purchase", "1"}, {"orderreturn", "1"}, {"packingslip", "-1"}, {"purchasereturn", "-1"}};
        for (String[] move : moves) {
            for (Entry e : owner.resource(move[0]).live.values()) {
                quantities(e.record).forEach((k, v) -> q.merge(k, v * Integer.parseInt(move[1]), Double::sum));
            }
        }
        return q;
    }

    /** The stock of an item (d for a design, m for a material, and its id), all colours and sizes. */
    private static double stockOf(Map<String, Double> stock, String kind, String id) {
        double total = 0;
        for (Map.Entry<String, Double> e : stock.entrySet()) {
            total += e.getKey().startsWith(kind + id + "/") ? e.getValue() : 0;
        }
        return total;
    }

    /** The name of a size of a design (its sizeDetails), else of the organization's sizes; "" when it has none. */
    private static String sizeName(Owner owner, String designId, String sizeId) {
        for (JsonElement size : parseArray(str(design(owner, designId), "sizeDetails"))) {
            if (str(size.getAsJsonObject(), "size_id").equals(sizeId)) {
                return str(size.getAsJsonObject(), "size_name");
            }
        }
        Entry size = owner.table("tbl_SizeMaster").get(sizeId);
        return size == null ? "" : str(size.record, "size");
    }

    /** Whether an order (or purchase order) is completed: status 4, or nothing of it left pending. */
    private static boolean completed(Owner owner, JsonObject order, boolean purchase) {
        JsonObject o = accounted(owner, order, purchase);
        return str(order, "status").equals("4") || number(str(o, "ordered_quantity")) > 0 && number(str(o, "pending_quantity")) <= 0;
    }

    /** The status an order (or purchase order) stands at: 4 when completed, else its own 1, 2 or 3 (1 when it has none). */
    private static String status(Owner owner, JsonObject order, boolean purchase) {
        return completed(owner, order, purchase) ? "4" : str(order, "status").matches("[123]") ? str(order, "status") : "1";
    }

    /**
     * The orders (purchase orders) of the status the list asks for (status: "1,2,3" its Pending tab, "4" Completed), as
     * status() works it out; one awaiting approval or rejected (5, 6) by its own. The status is then no filter of page().
     */
    private static LinkedHashMap<String, Entry> ofStatus(Call c, Owner owner, LinkedHashMap<String, Entry> orders, boolean purchase) {
        String asked = c.query.remove("status");
        LinkedHashMap<String, Entry> of = new LinkedHashMap<>();
        orders.forEach((id, e) -> {
            String status = str(e.record, "status").matches("[56]") ? str(e.record, "status") : status(owner, e.record, purchase);
            if (asked == null || asked.isEmpty() || Arrays.asList(asked.split(",")).contains(status)) {
                of.put(id, e);
            }
        });
        return of;
    }

    /** The row of a party (customer, supplier) of the organization: its record's details, else the name the record carries. */
    private static JsonObject party(Owner owner, String table, String id, String name, String prefix) {
        Entry e = owner.table(table).get(id);
        JsonObject row = new JsonObject();
        row.addProperty(prefix + "_org_id", id);
        row.addProperty(prefix + "_name", e == null ? name : str(e.record, prefix + "Name"));
        row.addProperty("mobile", e == null ? "" : str(e.record, "mobile"));
        row.addProperty("city_name", e == null ? "" : str(e.record, "cityName"));
        row.addProperty("photo", e == null ? "" : str(e.record, "photo"));
        row.addProperty("organization_id", owner.orgId == null ? "" : owner.orgId);
        return row;
    }

    /** A page of rows (the call's paging). */
    private JsonArray pageOf(Call c, List<JsonObject> rows) {
        LinkedHashMap<String, Entry> all = new LinkedHashMap<>();
        for (int i = rows.size() - 1; i >= 0; i--) { // page() lists newest first
            all.put(String.valueOf(i), new Entry(rows.get(i), 0));
        }
        c.params.clear();
        c.body = new JsonObject();
        Map<String, String> paging = new HashMap<>();
        for (String k : new String[]{"pageno", "pagesize", "datetime"}) {
            if (c.query.containsKey(k)) {
                paging.put(k, c.query.get(k));
            }
        }
        c.query = paging;
        return page(c, all);
    }

    /** The design of the organization with that id, or an empty record. */
    private static JsonObject design(Owner owner, String id) {
        Entry e = owner.table("tbl_DesignMaster").get(id);
        return e == null ? new JsonObject() : e.record;
    }

    /**
     * The report and insight calls the app's report screens make, answered from the organization's records;
     * null for the others (a record list of their name).
     */
    private JsonElement report(Call c, String module, String action) {
        Owner owner = ownerOf(need(c));
        String search = c.params.isEmpty() ? str(c.body, "search_string") : c.params.get(c.params.size() - 1);
        switch (module + "/" + action) {
            case "report/get-customerwise-order-report":
            case "report/get-supplierwise-purchase-order-report": { // one row per party with orders: its orders and those pending
                boolean purchase = action.contains("supplier");
                String prefix = purchase ? "supplier" : "customer";
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                for (Entry e : owner.resource(purchase ? "purchaseorder" : "order").live.values()) {
                    String id = str(e.record, prefix + "_org_id");
                    String name = str(e.record, prefix + "_name");
                    JsonObject row = rows.computeIfAbsent(id.isEmpty() ? "name:" + name : id, k -> party(owner,
                            purchase ? "tbl_SupplierOrganization" : "tbl_CustomerOrganization", id, name, prefix));
                    row.addProperty("totalOrder", String.valueOf((long) number(str(row, "totalOrder")) + 1));
                    row.addProperty("pending_order", String.valueOf((long) number(str(row, "pending_order"))
                            + (completed(owner, e.record, purchase) ? 0 : 1)));
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : rows.values()) {
                    if (str(row, prefix + "_name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                        list.add(row);
                    }
                }
                return pageOf(c, list);
            }
            case "order/get-order-count-by-status":
            case "report/get-purchase-order-count-by-status": {
                boolean purchase = module.equals("report");
                int pending = 0;
                int done = 0;
                int approval = 0;
                for (Entry e : owner.resource(purchase ? "purchaseorder" : "order").live.values()) {
                    if (str(e.record, "status").equals("5") || str(e.record, "status").equals("6")) { // awaiting approval, or rejected
                        approval += str(e.record, "status").equals("5") ? 1 : 0;
                        continue;
                    }
                    if (completed(owner, e.record, purchase)) {
                        done++;
                    } else {
                        pending++;
                    }
                }
                JsonArray a = new JsonArray(); // one element per tab, in the tabs' order: the order list reads element i for tab i
                String prefix = purchase ? "_purchase_order_count" : "_order_count";
                for (Object[] count : new Object[][]{{"pending", pending}, {"completed", done}, {"approval", approval}}) {
                    JsonObject o = new JsonObject();
                    o.addProperty(count[0] + prefix, (Integer) count[1]);
                    a.add(o);
                }
                return a;
            }
            case "report/get-customerwise-order-details-report":
            case "report/get-supplierwise-order-details-report": { // the party's orders, pending (status 1,2,3) or completed (4)
                boolean purchase = action.contains("supplier");
                String party = c.params.isEmpty() ? "" : c.params.get(0);
                List<String> statuses = Arrays.asList(c.query.getOrDefault("status", "1,2,3,4").split(","));
                List<JsonObject> list = new ArrayList<>();
                for (Entry e : owner.resource(purchase ? "purchaseorder" : "order").live.values()) {
                    String status = status(owner, e.record, purchase);
                    if (str(e.record, (purchase ? "supplier" : "customer") + "_org_id").equals(party) && statuses.contains(status)) {
                        list.add(numbers(accounted(owner, e.record, purchase)));
                    }
                }
                return pageOf(c, list);
            }
            case "report/get-designwise-packaged-stock": { // the packages holding the design (design_id), each with its quantity of it
                List<JsonObject> packages = new ArrayList<>();
                for (Entry e : owner.resource("package").live.values()) {
                    double q = 0;
                    for (JsonElement d : e.record.has("design") ? e.record.getAsJsonArray("design") : new JsonArray()) {
                        boolean of = str(d.getAsJsonObject(), "design_id").equals(str(c.body, "design_id"));
                        for (JsonElement l : of && d.getAsJsonObject().has("size_data") ? d.getAsJsonObject().getAsJsonArray("size_data") : new JsonArray()) {
                            q += number(str(l.getAsJsonObject(), "quantity"));
                        }
                    }
                    if (q > 0) {
                        JsonObject row = e.record.deepCopy();
                        row.addProperty("packaged_quantity", q);
                        packages.add(row);
                    }
                }
                return pageOf(c, packages);
            }
            case "report/organisationwise-over-all-stock":
            case "report/get-designwise-stock-report":
            case "report/get-designwise-parentorg-stock-report": { // the designs stock was entered for, with what stands of it
                Owner of = action.contains("parentorg") && c.user.parentOrgId != null
                        ? owners.computeIfAbsent("org:" + c.user.parentOrgId, k -> new Owner()) : owner;
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                double total = 0;
                for (Entry e : of.resource("stock").live.values()) {
                    String designId = str(e.record, "design_id");
                    if (designId.isEmpty()) {
                        continue;
                    }
                    JsonObject d = design(of, designId);
                    JsonObject row = rows.computeIfAbsent(designId, k -> {
                        JsonObject r = new JsonObject();
                        r.addProperty("design_id", designId);
                        r.addProperty("design_number", str(d, "designNumber"));
                        r.addProperty("design_name", str(d, "designName"));
                        r.addProperty("image_name", "");
                        r.addProperty("sale_price", number(str(d, "salePrice")));
                        r.addProperty("total_current_stock", 0.0);
                        r.addProperty("total_in_production_qty", 0);
                        r.addProperty("pending_item_qty", 0);
                        r.add("size_data", new JsonArray());
                        return r;
                    });
                }
                Map<String, Double> stock = stock(of);
                for (JsonObject row : rows.values()) { // what stands: entered, in and out
                    double q = stockOf(stock, "d", str(row, "design_id"));
                    row.addProperty("total_current_stock", q);
                    total += q;
                }
                if (!action.equals("organisationwise-over-all-stock")) { // the filters sent, and what is on order and in production
                    stockFiltered(c, of, rows, stock);
                }
                if (action.equals("organisationwise-over-all-stock")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("total_quantity", total);
                    JsonArray a = new JsonArray();
                    a.add(o);
                    return a;
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : rows.values()) {
                    if ((str(row, "design_number") + " " + str(row, "design_name")).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                        list.add(row);
                    }
                }
                return pageOf(c, list);
            }
            case "report/get-business-activity": { // the range's orders, what is packed and settled; its job slips by job type
                long[] range = range(c, false);
                double ordered = 0;
                double packed = 0;
                double settled = 0;
                for (Entry e : within(owner, "order", range)) {
                    JsonObject o = accounted(owner, e.record, false);
                    ordered += number(str(o, "ordered_quantity"));
                    packed += number(str(o, "packed_quantity"));
                    settled += number(str(o, "settle_quantity"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("total_order", ordered);
                o.addProperty("total_ready_order", 0);
                o.addProperty("total_packed_order", packed);
                o.addProperty("total_packed_order_with_bind", packed);
                o.addProperty("total_settle_order", settled);
                o.add("inprocess_orders", jobTypes(owner, range));
                return o;
            }
            case "stock/get-itemwise-total-stock": { // the stock of the designs and materials asked for
                Map<String, Double> stock = stock(owner);
                JsonObject o = new JsonObject();
                for (String[] kind : new String[][]{{"design", "d"}, {"material", "m"}}) {
                    JsonArray list = new JsonArray();
                    for (String id : str(c.body, kind[0] + "_ids").replaceAll("[\\[\\]\" ']", "").split(",")) {
                        if (!id.isEmpty()) {
                            JsonObject row = new JsonObject();
                            row.addProperty("item_type_id", id);
                            row.addProperty("total_stock", stockOf(stock, kind[1], id));
                            double pending = 0;
                            for (JsonElement order : pendingOrders(owner, false)) {
                                for (JsonObject line : lines(order.getAsJsonObject())) {
                                    pending += str(line, kind[0] + "_id").equals(id) ? number(str(line, "pending_quantity")) : 0;
                                }
                            }
                            row.addProperty("total_pending_order_qty", pending);
                            row.addProperty("total_in_production_qty", 0);
                            list.add(row);
                        }
                    }
                    o.add(kind[0], list);
                }
                return o;
            }
            case "stock/insert-update-stock": { // each line its own stock entry (a line sent with its stock_id changes that entry)
                Resource entries = owner.resource("stock");
                entries.idKey = "stock_id";
                String material = str(c.body, "material_id").isEmpty() ? str(c.body, "materialId") : str(c.body, "material_id");
                String designId = str(c.body, "design_id").isEmpty() ? str(c.body, "designId") : str(c.body, "design_id");
                JsonElement sent = c.body.has("stock_data") ? c.body.get("stock_data") : c.body.get("stockData");
                JsonArray saved = new JsonArray();
                for (JsonElement line : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
                    JsonObject l = line.getAsJsonObject();
                    String id = str(l, "stock_id");
                    Entry entry = entries.live.get(id);
                    if (entry == null) {
                        id = String.valueOf(ids.getAndIncrement());
                        entry = new Entry(new JsonObject(), System.currentTimeMillis());
                        entries.live.put(id, entry);
                    }
                    merge(entry.record, l);
                    entry.record.addProperty("stock_id", id);
                    entry.record.addProperty(designId.isEmpty() || designId.equals("null") ? "material_id" : "design_id",
                            designId.isEmpty() || designId.equals("null") ? material : designId);
                    entry.modified = System.currentTimeMillis();
                    saved.add(entry.record.deepCopy());
                }
                JsonObject o = new JsonObject();
                o.addProperty("message", "Stock saved");
                o.add("stock_data", saved);
                c.message = "Stock saved";
                return o;
            }
            case "stock/get-stock-by-itemid": { // an item's stock entries as saved, and what stands by colour and size
                String kind = c.params.isEmpty() || c.params.get(0).equals("1") ? "design" : "material";
                String id = c.params.size() > 1 ? c.params.get(1) : "";
                JsonObject o = new JsonObject();
                JsonArray entries = new JsonArray();
                for (Entry e : owner.resource("stock").live.values()) {
                    if (str(e.record, kind + "_id").equals(id)) {
                        entries.add(numbers(e.record.deepCopy()));
                    }
                }
                o.add("stock_data", entries);
                JsonArray current = new JsonArray();
                for (Map.Entry<String, Double> e : stock(owner).entrySet()) {
                    String[] key = e.getKey().split("/", -1);
                    if (key[0].equals(kind.charAt(0) + id)) {
                        JsonObject row = new JsonObject();
                        row.addProperty(kind + "_id", id);
                        row.addProperty("color_id", key[1].isEmpty() ? "701" : key[1]);
                        row.addProperty("size_id", key.length > 2 ? key[2] : "");
                        row.addProperty("size_name", sizeName(owner, id, key.length > 2 ? key[2] : ""));
                        row.addProperty("quantity", e.getValue());
                        row.addProperty("current_stock_quantity", e.getValue());
                        current.add(row);
                    }
                }
                o.add("current_stock", current);
                return o;
            }
            case "report/get-business-activity-designwise": { // the designs ordered in the range, with what is packed and settled
                long[] range = range(c, false);
                Map<String, JsonObject> designs = new LinkedHashMap<>();
                for (Entry e : within(owner, "order", range)) {
                    JsonObject o = accounted(owner, e.record, false);
                    for (JsonObject l : lines(o)) {
                        if (str(l, "design_id").isEmpty()) {
                            continue;
                        }
                        JsonObject d = design(owner, str(l, "design_id"));
                        JsonObject row = designs.computeIfAbsent(str(l, "design_id"), k -> {
                            JsonObject r = new JsonObject();
                            r.addProperty("design_id", k);
                            r.addProperty("design_number", str(d, "designNumber"));
                            r.addProperty("image_name", "");
                            for (String t : new String[]{"total_order", "total_packed_order", "total_ready_order", "total_settle_order"}) {
                                r.addProperty(t, 0.0);
                            }
                            return r;
                        });
                        row.addProperty("total_order", number(str(row, "total_order")) + number(str(l, "ordered_quantity")));
                        row.addProperty("total_packed_order", number(str(row, "total_packed_order")) + number(str(l, "packed_quantity")));
                        row.addProperty("total_settle_order", number(str(row, "total_settle_order")) + number(str(l, "settle_quantity")));
                    }
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : designs.values()) {
                    if (str(row, "design_number").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                        list.add(row);
                    }
                }
                return pageOf(c, list);
            }
            case "insights/get-insights-graphs": { // the range's orders and challans: counts, quantities and amounts, by day (by month for day_filter 2)
                long[] range = range(c, false);
                boolean byMonth = str(c.body, "day_filter").equals("2");
                JsonObject o = new JsonObject();
                String[][] kinds = {{"order", "sales_order", "grand_total_orders", "total_orders"},
                        {"packingslip", "packing_slip", "grand_total_packing_slips", "total_packing_slips"}};
                for (String[] kind : kinds) {
                    Map<String, double[]> days = new java.util.TreeMap<>();
                    double count = 0;
                    double qty = 0;
                    double price = 0;
                    for (Entry e : within(owner, kind[0], range)) {
                        double q = 0;
                        double p = 0;
                        for (JsonObject l : lines(e.record)) {
                            q += number(str(l, "quantity"));
                            p += number(str(l, "quantity")) * number(str(l, "price"));
                        }
                        double[] day = days.computeIfAbsent(new SimpleDateFormat(byMonth ? "yyyy-MM-01" : "yyyy-MM-dd", Locale.US)
                                .format(new Date(dateOf(e, kind[0]))), k -> new double[3]);
                        day[0]++;
                        day[1] += q;
                        day[2] += p;
                        count++;
                        qty += q;
                        price += p;
                    }
                    JsonObject part = new JsonObject();
                    part.addProperty(kind[2], count);
                    part.addProperty("grand_total_qty", qty);
                    part.addProperty("grand_total_price", price);
                    JsonArray info = new JsonArray();
                    for (Map.Entry<String, double[]> day : days.entrySet()) { // as InfoBussinessList reads a bar: its date and its names, in English
                        Date date;
                        try {
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.getKey());
                        } catch (java.text.ParseException ex) {
                            throw new IllegalStateException(ex);
                        }
                        JsonObject d = new JsonObject();
                        d.addProperty("date_info", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date));
                        d.addProperty("day_name", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date));
                        d.addProperty("month", new SimpleDateFormat("M", Locale.US).format(date));
                        d.addProperty("month_name", new SimpleDateFormat("MMMM", Locale.ENGLISH).format(date));
                        d.addProperty("year", new SimpleDateFormat("yyyy", Locale.US).format(date));
                        d.addProperty(kind[3], day.getValue()[0]);
                        d.addProperty("total_qty", day.getValue()[1]);
                        d.addProperty("total_price", day.getValue()[2]);
                        info.add(d);
                    }
                    part.add("info", info);
                    o.add(kind[1], part);
                }
                return o;
            }
            case "dashboard/get-home-karigarwise-material-over-all-stock": { // what the karigars hold, in all: the materials of pending job slips
                double pieces = 0;
                int slips = 0;
                for (Entry e : owner.table("tbl_JobSlipMaster").values()) {
                    if (!str(e.record, "recordStatus").equals("0") && !str(e.record, "status").equals("4")) {
                        slips++;
                    }
                }
                for (Entry e : owner.table("tbl_JobslipMaterialColorInfo").values()) {
                    pieces += str(e.record, "recordStatus").equals("0") ? 0 : number(str(e.record, "orderQuantity"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("total_pending_jobslip", slips);
                o.addProperty("total_material_quantity", pieces);
                for (String part : new String[]{"top", "bottom", "dupatta"}) { // pieces sent less those received or returned
                    double held = 0;
                    for (JsonElement job : jobTypes(owner, new long[]{0, Long.MAX_VALUE})) {
                        JsonObject j = job.getAsJsonObject();
                        held += number(str(j, part)) - number(str(j, "recieved_" + part)) - number(str(j, "return_" + part));
                    }
                    o.addProperty("total_" + part + "_quantity", held);
                }
                Map<String, Double> pcs = new LinkedHashMap<>(); // held by piece, and materials held by unit: sent less received or returned
                Map<String, Double> units = new LinkedHashMap<>();
                for (Entry slip : owner.table("tbl_JobSlipMaster").values()) {
                    String slipId = str(slip.record, "pk_jobSlipMasterID");
                    if (str(slip.record, "recordStatus").equals("0")) {
                        continue;
                    }
                    for (Entry info : owner.table("tbl_JobslipDesignInfo").values()) {
                        if (str(info.record, "fk_jobSlipMasterID").equals(slipId) && !str(info.record, "recordStatus").equals("0")) {
                            String infoId = str(info.record, "pk_jobslipDesInfoID");
                            for (Entry color : owner.table("tbl_JobslipDesignColorInfo").values()) {
                                if (str(color.record, "fk_jobslipDesInfoID").equals(infoId) && !str(color.record, "recordStatus").equals("0")) {
                                    pcs.merge(str(info.record, "fk_pieceID"), number(str(color.record, "orderQuantity")), Double::sum);
                                }
                            }
                            for (Entry got : owner.table("tbl_jobSlipReceiveReturnDesignTransaction").values()) {
                                if (str(got.record, "fk_jobslipDesInfoID").equals(infoId) && !str(got.record, "recordStatus").equals("0")) {
                                    pcs.merge(str(info.record, "fk_pieceID"), -number(str(got.record, "quantity")), Double::sum);
                                }
                            }
                        }
                    }
                    for (Entry info : owner.table("tbl_JobslipMaterialInfo").values()) {
                        if (str(info.record, "fk_jobSlipMasterID").equals(slipId) && !str(info.record, "recordStatus").equals("0")) {
                            String infoId = str(info.record, "pk_jobslipMatInfoID");
                            for (Entry color : owner.table("tbl_JobslipMaterialColorInfo").values()) {
                                if (str(color.record, "fk_jobslipMatInfoID").equals(infoId) && !str(color.record, "recordStatus").equals("0")) {
                                    units.merge(str(color.record, "fk_unitID"), number(str(color.record, "orderQuantity")), Double::sum);
                                }
                            }
                            for (Entry got : owner.table("tbl_jobSlipReceiveReturnMaterialTransaction").values()) {
                                if (str(got.record, "fk_jobslipMatInfoID").equals(infoId) && !str(got.record, "recordStatus").equals("0")) {
                                    units.merge(str(got.record, "fk_unitID"), -number(str(got.record, "quantity")), Double::sum);
                                }
                            }
                        }
                    }
                }
                JsonArray pcsList = new JsonArray();
                pcs.forEach((id, held) -> {
                    Entry piece = owner.table("tbl_Piece").get(id);
                    JsonObject row = new JsonObject();
                    row.addProperty("piece_id", id);
                    row.addProperty("piece_name", piece == null ? "" : str(piece.record, "pieceName"));
                    row.addProperty("current_stock", held);
                    pcsList.add(row);
                });
                JsonArray materialList = new JsonArray();
                units.forEach((id, held) -> {
                    Entry unit = shared.table("tbl_UnitMaster").get(id);
                    JsonObject row = new JsonObject();
                    row.addProperty("unit_id", (long) number(id));
                    row.addProperty("unit_name", unit == null ? "" : str(unit.record, "unitName"));
                    row.addProperty("current_stock", held);
                    materialList.add(row);
                });
                o.add("pcs", pcsList);
                o.add("material", materialList);
                return o;
            }
            case "insights/get-insights": { // the kinds of insight the server works out, in their order
                String[][] kinds = {{"Trending customers", "Customers who ordered most"}, {"Inactive customers", "Customers with no order lately"},
                        {"Trending designs", "Designs ordered most"}, {"Designs in demand", "Designs with the most pending"},
                        {"Inactive designs", "Designs not ordered lately"}, {"Trending suppliers", "Suppliers you bought from most"},
                        {"Customers to deliver", "Customers with the most pending"}, {"Customers who return", "Customers with the most returns"},
                        {"Salesmen", "Agents who brought most orders"}};
                JsonArray list = new JsonArray();
                for (int i = 0; i < kinds.length; i++) {
                    JsonObject k = new JsonObject();
                    k.addProperty("business_insights_id", i + 1);
                    k.addProperty("insight_title", kinds[i][0]);
                    k.addProperty("content", kinds[i][1]);
                    k.addProperty("imgUrl", "");
                    k.addProperty("index_number", i + 1);
                    list.add(k);
                }
                return list;
            }
            case "insights/get-insights-data":
                return insight(c, owner, (int) number(str(c.body, "insight_type")));
            case "report/get-daily-designwise-order-report": { // each design's (material's) order, challan and return lines of the range
                long[] range = range(c, true);
                JsonObject o = new JsonObject(); // as DailySalerOrderReportModel reads it: "design" and "material" rows
                o.add("design", new JsonArray());
                o.add("material", new JsonArray());
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                String[][] kinds = {{"order", "orders", "order_id"}, {"packingslip", "packingslips", "packingslip_id"}, {"orderreturn", "order_return", "order_return_id"}};
                for (String[] kind : kinds) {
                    for (Entry e : within(owner, kind[0], range)) {
                        String recordId = str(e.record, owner.resource(kind[0]).idKey == null ? "id" : owner.resource(kind[0]).idKey);
                        for (JsonObject l : lines(e.record)) {
                            String dim = str(l, "design_id").isEmpty() ? "material" : "design";
                            String id = str(l, dim + "_id");
                            if (id.isEmpty()) {
                                continue;
                            }
                            JsonObject d = dim.equals("design") ? design(owner, id) : new JsonObject();
                            Entry m = dim.equals("material") ? owner.table("tbl_MaterialMaster").get(id) : null;
                            String name = dim.equals("design") ? (str(d, "designNumber").isEmpty() ? str(l, "design_name") : str(d, "designNumber"))
                                    : m == null ? str(l, "material_name") : str(m.record, "materialName");
                            JsonObject row = rows.computeIfAbsent(dim + id, k -> {
                                JsonObject r = new JsonObject();
                                r.addProperty(dim + "_id", id);
                                r.addProperty(dim + "_name", name);
                                r.addProperty("image_name", "");
                                for (String[] x : kinds) {
                                    r.add(x[1], new JsonArray());
                                }
                                o.getAsJsonArray(dim).add(r);
                                return r;
                            });
                            JsonObject item = new JsonObject(); // as RecieveSalesModel / SentSalesModel / ReturnSalesModel read a line
                            item.addProperty(kind[2], recordId);
                            item.addProperty("order_id", str(e.record, "order_id").isEmpty() ? recordId : str(e.record, "order_id"));
                            item.addProperty("customer_org_id", str(e.record, "customer_org_id"));
                            item.addProperty("customer_name", str(e.record, "customer_name"));
                            item.addProperty("agent_name", str(e.record, "agent_name"));
                            item.addProperty(dim + "_id", id);
                            item.addProperty(dim.equals("design") ? "material_id" : "design_id", "");
                            item.addProperty("design_name", dim.equals("design") ? name : "");
                            item.addProperty("material_name", dim.equals("material") ? name : "");
                            item.addProperty("item_name", name);
                            item.addProperty("quantity", str(l, "quantity").isEmpty() ? "0" : str(l, "quantity"));
                            item.addProperty("price", String.valueOf(number(str(l, "quantity")) * number(str(l, "price")))); // the line's amount: the screen adds them up
                            item.addProperty("total_price", String.valueOf(number(str(l, "quantity")) * number(str(l, "price"))));
                            item.addProperty("gen_type", str(l, "gen_type"));
                            item.addProperty("gen_type_id", str(l, "gen_type_id"));
                            item.addProperty("unit_name", str(l, "unit_name"));
                            item.addProperty("image_name", "");
                            row.getAsJsonArray(kind[1]).add(item);
                        }
                    }
                }
                for (String dim : new String[]{"design", "material"}) { // the search, on the design's (material's) name
                    JsonArray kept = new JsonArray();
                    for (JsonElement r : o.getAsJsonArray(dim)) {
                        if (str(r.getAsJsonObject(), dim + "_name").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                            kept.add(r);
                        }
                    }
                    o.add(dim, kept);
                }
                return o;
            }
            case "report/get-daily-customerwise-order-report": { // each customer's orders, challans and returns of the range, line by line
                long[] range = range(c, true);
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                String[][] kinds = {{"order", "orders", "total_order"}, {"packingslip", "packingslips", "total_packingslip"},
                        {"orderreturn", "order_return", "total_order_return"}};
                for (String[] kind : kinds) {
                    for (Entry e : within(owner, kind[0], range)) {
                        String id = str(e.record, "customer_org_id");
                        String name = str(e.record, "customer_name");
                        JsonObject row = rows.computeIfAbsent(id.isEmpty() ? "name:" + name : id, k -> {
                            JsonObject r = party(owner, "tbl_CustomerOrganization", id, name, "customer");
                            for (String[] x : kinds) {
                                r.add(x[1], new JsonArray());
                                r.addProperty(x[2], 0);
                            }
                            return r;
                        });
                        row.addProperty(kind[2], (long) number(str(row, kind[2])) + 1);
                        for (JsonElement line : e.record.has("design") && e.record.get("design").isJsonArray() ? e.record.getAsJsonArray("design") : new JsonArray()) {
                            JsonObject l = line.getAsJsonObject();
                            JsonObject d = design(owner, str(l, "design_id"));
                            JsonObject item = new JsonObject();
                            item.addProperty(kind[0] + "_id", str(e.record, owner.resource(kind[0]).idKey == null ? "id" : owner.resource(kind[0]).idKey));
                            item.addProperty("order_id", str(e.record, "order_id"));
                            item.addProperty("customer_name", str(row, "customer_name"));
                            item.addProperty("design_id", str(l, "design_id"));
                            item.addProperty("design_name", str(d, "designNumber").isEmpty() ? str(l, "design_name") : str(d, "designNumber"));
                            item.addProperty("quantity", str(l, "quantity"));
                            item.addProperty("price", String.valueOf(number(str(l, "quantity")) * number(str(l, "price")))); // the line's amount: the screen adds them up
                            item.addProperty("gen_type", str(l, "gen_type"));
                            item.addProperty("unit_name", str(l, "unit_name"));
                            item.addProperty("image_name", "");
                            row.getAsJsonArray(kind[1]).add(item);
                        }
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject row : rows.values()) {
                    if (str(row, "customer_name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                        list.add(row);
                    }
                }
                return list;
            }
            case "report/get-karigarwise-jobslip-report":
            case "report/get-karigarwise-jobslip-detail-report": { // job slips (the tbl_JobSlipMaster rows) by karigar
                boolean detail = action.contains("detail");
                String karigar = detail && !c.params.isEmpty() ? c.params.get(0) : null;
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                List<JsonObject> slips = new ArrayList<>();
                for (Entry e : owner.table("tbl_JobSlipMaster").values()) {
                    JsonObject slip = namedSlip(owner, e.record);
                    if (str(slip, "recordStatus").equals("0")) {
                        continue;
                    }
                    String id = str(slip, "fk_karigarOrgID");
                    if (detail) {
                        List<String> statuses = Arrays.asList(c.query.getOrDefault("status", "1,2,3,4").split(","));
                        if (id.equals(karigar) && statuses.contains(str(slip, "status").isEmpty() ? "1" : str(slip, "status"))) {
                            JsonObject row = new JsonObject(); // as the report's slip rows read it
                            row.addProperty("jobslip_id", str(slip, "pk_jobSlipMasterID"));
                            row.addProperty("jobslip_master_id", str(slip, "pk_jobSlipMasterID")); // the id the report opens a slip by
                            row.addProperty("jobslip_no", str(slip, "jobSlipNo"));
                            row.addProperty("manualslip_no", str(slip, "manualSlipNo"));
                            row.addProperty("karigar_name", str(slip, "karigarName"));
                            row.addProperty("job_name", str(slip, "jobName"));
                            row.addProperty("jobslip_date", reportDate(str(slip, "jobSlipDate")));
                            row.addProperty("expected_receive_date", reportDate(str(slip, "expectedReceiveDate")));
                            row.addProperty("status", str(slip, "status"));
                            slips.add(row);
                        }
                        continue;
                    }
                    Entry k = owner.table("tbl_KarigarOrganization").get(id);
                    JsonObject row = rows.computeIfAbsent(id, x -> {
                        JsonObject r = new JsonObject();
                        r.addProperty("karigar_org_id", id);
                        r.addProperty("karigar_name", k == null ? str(slip, "karigarName") : str(k.record, "karigarName"));
                        r.addProperty("mobile", k == null ? str(slip, "mobile") : str(k.record, "mobile"));
                        r.addProperty("firm_name", k == null ? "" : str(k.record, "firmName"));
                        r.addProperty("profile_photo", k == null ? "" : str(k.record, "profilePhoto"));
                        r.addProperty("total_pending_jobslip", 0);
                        r.addProperty("total_jobslip", 0);
                        return r;
                    });
                    row.addProperty("total_jobslip", (long) number(str(row, "total_jobslip")) + 1);
                    if (!str(slip, "status").equals("4")) {
                        row.addProperty("total_pending_jobslip", (long) number(str(row, "total_pending_jobslip")) + 1);
                    }
                }
                if (detail) {
                    return pageOf(c, slips);
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : rows.values()) {
                    if (str(row, "karigar_name").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                        list.add(row);
                    }
                }
                return pageOf(c, list);
            }
            case "report/designwise-customerwise-pending-order-report":
            case "report/itemwise-supplierwise-pending-purchase-order-report": { // a sheet of what is pending, line by line
                boolean purchase = action.contains("purchase");
                List<JsonObject> lines = new ArrayList<>();
                List<String> designIds = new ArrayList<>(); // the designs asked for ("" for all)
                for (String id : str(c.body, "design_ids").replace(" ", "").split(",")) {
                    if (!id.isEmpty()) {
                        designIds.add(id);
                    }
                }
                for (Entry e : within(owner, purchase ? "purchaseorder" : "order", range(c, false))) { // the orders dated in the range
                    JsonObject o = accounted(owner, e.record, purchase);
                    for (String list : new String[]{"design", "material"}) {
                        for (JsonElement item : o.has(list) && o.get(list).isJsonArray() ? o.getAsJsonArray(list) : new JsonArray()) {
                            JsonObject l = item.getAsJsonObject();
                            if (number(str(l, "pending_quantity")) > 0 && (designIds.isEmpty() || designIds.contains(str(l, "design_id")))) {
                                JsonObject row = new JsonObject();
                                row.addProperty("order_number", str(o, purchase ? "purchase_order_number" : "order_number"));
                                row.addProperty(purchase ? "supplier_name" : "customer_name", str(o, purchase ? "supplier_name" : "customer_name"));
                                row.addProperty("design_number", str(design(owner, str(l, "design_id")), "designNumber"));
                                row.addProperty("material_id", str(l, "material_id"));
                                row.addProperty("color_id", str(l, "color_id"));
                                row.addProperty("size_id", str(l, "size_id"));
                                row.addProperty("ordered_quantity", str(l, "ordered_quantity"));
                                row.addProperty("pending_quantity", str(l, "pending_quantity"));
                                lines.add(row);
                            }
                        }
                    }
                }
                return fileOf(c, action, lines, !str(c.body, "is_export_excel").equals("1")); // a PDF to print, a sheet to export
            }
            case "report/get-daily-report-print": { // a PDF of the range's records of the sections ticked: orders, purchase orders, packages
                List<JsonObject> rows = new ArrayList<>();
                String[][] sections = {{"order_setting", "order"}, {"purchase_setting", "purchaseorder"}, {"package_setting", "package"}};
                for (String[] section : sections) {
                    for (Entry e : str(c.body, section[0]).equals("1") ? within(owner, section[1], range(c, false)) : new ArrayList<Entry>()) {
                        rows.add(numbers(e.record.deepCopy()));
                    }
                }
                return fileOf(c, action, rows, true);
            }
            case "report/karigarwise-jobcard-report": // the picked karigars' job slips, of the columns ticked in the print dialog
                return fileOf(c, action, karigarSlipRows(c, owner), !str(c.body, "is_export_excel").equals("1"));
            case "report/get-designwise-stock-share": { // a PDF of the karigars' job slips, or of the stock by design
                Call rows = new Call();
                rows.user = c.user;
                rows.query = new HashMap<>(c.query);
                rows.body = c.body;
                rows.query.put("pagesize", "100000");
                JsonElement list = report(rows, "report", action.contains("karigar") ? "get-karigarwise-jobslip-report" : "get-designwise-stock-report");
                List<JsonObject> records = new ArrayList<>();
                list.getAsJsonArray().forEach(e -> records.add(e.getAsJsonObject()));
                return fileOf(c, action, records, true);
            }
            case "report/get-daily-karigarwise-jobslips-report":
            case "report/get-daily-designwise-jobslips-report": // the range's job slips made (sent_list) and received (recieve_list), by karigar or by design
                return pageOf(c, dailyJobslips(owner, range(c, true), action.contains("designwise"), c.params.size() > 2 ? c.params.get(2).trim() : ""));
            case "report/get-daily-supplierwise-purchase-report":
            case "report/get-daily-materialwise-purchase-report": // the range's purchase orders, inwards and returns, by supplier or by item
                return pageOf(c, dailyPurchases(owner, range(c, true), action.contains("supplierwise"), c.params.size() > 2 ? c.params.get(2).trim() : ""));
            case "report/get-daily-designwise-packaged-report":
            case "report/get-daily-billing-report": { // each design (material) packaged (billed) in the range: its packages with their sizes (its bills)
                boolean bills = action.contains("billing");
                String text = c.params.size() > 2 ? c.params.get(2).trim().toLowerCase(Locale.ROOT) : "";
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                for (Entry e : within(owner, bills ? "bill" : "package", range(c, true))) {
                    for (JsonObject line : lines(e.record)) {
                        String dim = str(line, "design_id").isEmpty() ? "material" : "design";
                        String id = str(line, dim + "_id");
                        if (id.isEmpty() || !bills && dim.equals("material")) {
                            continue;
                        }
                        JsonObject row = rows.computeIfAbsent(dim + id, k -> {
                            JsonObject g = group(owner, dim, id, "");
                            g.addProperty("item_type", dim.equals("design") ? 1 : 2);
                            g.addProperty("item_type_id", id);
                            g.addProperty("item_name", str(g, dim + "_name"));
                            g.add(bills ? "bill_order" : "size_data", new JsonArray());
                            return g;
                        });
                        row.addProperty(bills ? "total_count" : "total_packaged_count", (long) number(str(row, bills ? "total_count" : "total_packaged_count")) + 1);
                        if (bills) {
                            JsonObject bill = numbers(e.record.deepCopy());
                            bill.remove("design");
                            bill.remove("material");
                            Entry customer = owner.table("tbl_CustomerOrganization").get(str(e.record, "customer_org_id"));
                            bill.addProperty("customer_name", customer == null ? str(e.record, "customer_name") : str(customer.record, "customerName"));
                            bill.addProperty("quantity", number(str(line, "quantity")));
                            bill.addProperty("design_number", str(row, "design_number"));
                            row.getAsJsonArray("bill_order").add(bill);
                        } else {
                            row.getAsJsonArray("size_data").addAll(line.has("size_data") ? parseArray(line.get("size_data").toString()) : new JsonArray());
                        }
                    }
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : rows.values()) {
                    if (row.toString().toLowerCase(Locale.ROOT).contains(text)) {
                        list.add(row);
                    }
                }
                return pageOf(c, list);
            }
            case "report/get-daily-designwise-create-jobslips":
            case "report/get-daily-designwise-recieve-jobslips": { // one design's (or karigar's) row of the daily job slip report: its slips made (or received)
                String designId = c.params.size() > 2 ? c.params.get(2) : "";
                String other = action.contains("create") ? "recieve_list" : "sent_list";
                String karigarId = c.query.getOrDefault("karigar_org_id", ""); // from a karigar's row: design "0" and the karigar, whose slips of every design are answered
                String list = other.equals("sent_list") ? "recieve_list" : "sent_list";
                Map<JsonObject, JsonObject> slipOf = new java.util.IdentityHashMap<>(); // each slip answered: its own record
                Map<String, JsonObject> rows = new LinkedHashMap<>(); // a row per slip (DesignWiseJobslipAdapter2's card), its list the slip's design lines
                for (JsonObject row : dailyJobslips(owner, range(c, true), true, "", slipOf)) {
                    for (JsonElement s : row.getAsJsonArray(list)) {
                        JsonObject slip = slipOf.get(s.getAsJsonObject());
                        if ((karigarId.isEmpty() || str(slip, "fk_karigarOrgID").equals(karigarId))
                                && (str(row, "design_id").equals(designId) || designId.equals("0") && !karigarId.isEmpty())) {
                            JsonObject head = s.getAsJsonObject().deepCopy();
                            head.remove("item_list");
                            for (JsonElement item : s.getAsJsonObject().getAsJsonArray("item_list")) {
                                if (str(item.getAsJsonObject(), "material_id").isEmpty()) { // a line as SentJobslipDressTypeAdapter reads it: the slip's head, its piece and quantity
                                    JsonObject line = head.deepCopy();
                                    item.getAsJsonObject().entrySet().forEach(f -> line.add(f.getKey(), f.getValue()));
                                    rows.computeIfAbsent(str(slip, "pk_jobSlipMasterID"), k -> {
                                        JsonObject x = head.deepCopy();
                                        x.addProperty("jobslip_master_id", k); // the slip's own id, as stored (an app-made one is text), that its card opens it by
                                        x.add(list, new JsonArray());
                                        x.add(other, new JsonArray());
                                        return x;
                                    }).getAsJsonArray(list).add(line);
                                }
                            }
                        }
                    }
                }
                return pageOf(c, new ArrayList<>(rows.values()));
            }
            case "report/get-daily-karigar-design-wise-add-to-stock-jobslips-report": { // the job slips whose goods came into stock in the range: designs received, materials given back to stock
                long[] range = range(c, false);
                Map<String, JsonObject> slips = new LinkedHashMap<>();
                double grand = 0;
                for (Entry r : owner.table("tbl_jobSlipReceiveReturn").values()) {
                    long t = parseTime(str(r.record, "processedDate"));
                    t = t == 0 ? r.created : t;
                    Entry slip = owner.table("tbl_JobSlipMaster").get(str(r.record, "fk_jobSlipMasterID"));
                    if (slip == null || str(r.record, "recordStatus").equals("0") || str(slip.record, "recordStatus").equals("0") || t < range[0] || t >= range[1]) {
                        continue;
                    }
                    String receiveId = str(r.record, "pk_jobSlipReceiveReturnID");
                    List<JsonObject> items = new ArrayList<>();
                    for (String[] kind : new String[][]{{"tbl_jobSlipReceiveReturnDesignTransaction", "1"}, {"tbl_jobSlipReceiveReturnMaterialTransaction", "2"}}) {
                        for (Entry got : owner.table(kind[0]).values()) {
                            JsonObject g = got.record;
                            boolean design = kind[1].equals("1");
                            if (!str(g, "fk_jobSlipReceiveReturnID").equals(receiveId) || str(g, "recordStatus").equals("0")
                                    || (design ? str(g, "transactionType").equals("2") : !str(g, "isAddInStock").equals("1"))) {
                                continue;
                            }
                            JsonObject item = new JsonObject();
                            item.addProperty("item_type", Integer.parseInt(kind[1]));
                            if (design) {
                                JsonObject d = design(owner, str(g, "fk_designID"));
                                item.addProperty("design_id", str(g, "fk_designID"));
                                item.addProperty("design_number", str(d, "designNumber"));
                                item.addProperty("design_name", str(d, "designName"));
                                item.addProperty("design_quantity", number(str(g, "quantity")));
                            } else {
                                Entry m = owner.table("tbl_MaterialMaster").get(str(g, "fk_materialID"));
                                item.addProperty("material_id", str(g, "fk_materialID"));
                                item.addProperty("material_name", m == null ? "" : str(m.record, "materialName"));
                                item.addProperty("material_quantity", number(str(g, "quantity")));
                            }
                            Entry unit = shared.table("tbl_UnitMaster").get(str(g, "fk_unitID"));
                            item.addProperty("unit_name", unit == null ? "" : str(unit.record, "unitName"));
                            items.add(item);
                        }
                    }
                    if (items.isEmpty()) {
                        continue;
                    }
                    String slipId = str(slip.record, "pk_jobSlipMasterID");
                    JsonObject row = slips.computeIfAbsent(slipId, k -> { // as SentJobslipModel reads a slip
                        JsonObject x = new JsonObject();
                        x.addProperty("jobslip_master_id", (long) number(k));
                        x.addProperty("jobslip_no", str(slip.record, "jobSlipNo"));
                        x.addProperty("manualslip_no", str(slip.record, "manualSlipNo"));
                        x.addProperty("jobslip_date", reportDate(str(slip.record, "jobSlipDate")));
                        x.addProperty("karigar_name", str(namedSlip(owner, slip.record), "karigarName"));
                        x.addProperty("job_name", str(namedSlip(owner, slip.record), "jobName"));
                        x.addProperty("total_design_quantity", 0.0);
                        x.add("item_list", new JsonArray());
                        return x;
                    });
                    row.addProperty("jobslip_date_stock", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(t)));
                    for (JsonObject item : items) {
                        row.getAsJsonArray("item_list").add(item);
                        double q = number(str(item, "design_quantity"));
                        row.addProperty("total_design_quantity", number(str(row, "total_design_quantity")) + q);
                        grand += q;
                    }
                    row.addProperty("item_type", row.getAsJsonArray("item_list").toString().contains("\"item_type\":1") ? 1 : 2);
                    JsonObject first = row.getAsJsonArray("item_list").get(0).getAsJsonObject();
                    row.addProperty("design_number", str(first, "design_number"));
                    row.addProperty("material_name", str(first, "material_name"));
                }
                JsonObject o = new JsonObject(); // as DesignWiseJobslipModel reads the day
                o.addProperty("total_jobslips", slips.size());
                o.addProperty("grand_total_design_quantity", grand);
                o.add("stock_child_data", pageOf(c, new ArrayList<>(slips.values()))); // a page of them at a time, as the app asks (pageno, datetime)
                return o;
            }
            case "report/get-designwise_purchase-order-report":
            case "report/get-materialwise_purchase-order-report": { // one row per design (material) on the purchase orders' lines: its orders open and completed, quantities pending and received
                String dim = action.contains("material") ? "material" : "design";
                String text = str(c.body, "search").toLowerCase(Locale.ROOT);
                Map<String, JsonObject> rows = new LinkedHashMap<>();
                for (Entry e : owner.resource("purchaseorder").live.values()) {
                    JsonObject o = accounted(owner, e.record, true);
                    boolean done = completed(owner, e.record, true);
                    Set<String> counted = new java.util.HashSet<>();
                    for (JsonObject line : lines(o)) {
                        String id = str(line, dim + "_id");
                        if (id.isEmpty()) {
                            continue;
                        }
                        JsonObject row = rows.computeIfAbsent(id, k -> {
                            JsonObject g = group(owner, dim, k, str(line, dim + "_name"));
                            if (dim.equals("material")) { // the row's heading is its design_number
                                Entry m = owner.table("tbl_MaterialMaster").get(k);
                                g.addProperty("design_number", str(g, "material_name"));
                                g.addProperty("image_name", m == null ? "" : str(m.record, "imageName"));
                            }
                            for (String x : new String[]{"pending_count", "total_pending", "complete_count", "total_delivered"}) {
                                g.addProperty(x, 0.0);
                            }
                            return g;
                        });
                        if (counted.add(id)) {
                            String count = done ? "complete_count" : "pending_count";
                            row.addProperty(count, number(str(row, count)) + 1);
                        }
                        row.addProperty("total_pending", number(str(row, "total_pending")) + number(str(line, "pending_quantity")));
                        row.addProperty("total_delivered", number(str(row, "total_delivered")) + number(str(line, "received_quantity")));
                    }
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : rows.values()) {
                    if ((str(row, "design_number") + " " + str(row, dim + "_name")).toLowerCase(Locale.ROOT).contains(text)) {
                        list.add(row);
                    }
                }
                return pageOf(c, list);
            }
            case "report/get-customerwise-order-by-designid": // a design's customers in the range: what each ordered of it and what was packed
                return pageOf(c, designCustomers(c, owner, search));
            case "report/get-daily-designwise-order-detail-report": // a design's orders, pending (status 1) or completed
                return pageOf(c, designOrders(c, owner));
            case "report/get-organizationwise-order-design-details": // the ordered designs: orders open and completed, quantities pending and delivered
                return pageOf(c, orderedDesigns(c, owner));
            case "report/get-customerwise-delivery-report": // the customers of the challans, with what was delivered
                return pageOf(c, deliveries(owner, search));
            case "report/get-designwise-packed-stock": { // a design's delivery challans (its Delivered tab), with what each took of it
                List<JsonObject> rows = new ArrayList<>();
                for (Entry e : owner.resource("packingslip").live.values()) {
                    double q = 0;
                    for (JsonObject line : lines(e.record)) {
                        q += str(line, "design_id").equals(str(c.body, "design_id")) ? number(str(line, "quantity")) : 0;
                    }
                    JsonObject row = challan(owner, e.record);
                    row.addProperty("total_quantity", q);
                    if (hasLine(e.record, "design_id", str(c.body, "design_id")) && row.toString().toLowerCase(Locale.ROOT).contains(str(c.body, "search").toLowerCase(Locale.ROOT))) {
                        rows.add(row);
                    }
                }
                return pageOf(c, rows);
            }
            case "dashboard/get-home-karigarwisestock": // what each karigar of open job slips holds
                return pageOf(c, karigarStock(owner, search));
            case "dashboard/get-home-karigarwisestock-details":
            case "dashboard/get-home-karigarwise-material-stock-details": // the designs (materials) a karigar (path) holds on open job slips
                return pageOf(c, karigarHolds(owner, c.params.isEmpty() ? "" : c.params.get(0), c.params.size() > 1 ? search : "", action.contains("material")));
            case "other/get-print-field-list":
                return printFields(str(c.body, "type"));
            case "report/get-karigarwise-billing-report":
            case "report/get-karigarwise-billing-details-report":
                return pageOf(c, karigarBills(c, owner, action.contains("details")));
            case "report/get-karigarwise-jobslips-for-generate-bill":
                return slipsToBill(c, owner);
            case "report/get-materialwise-stock-quantity-report":
                return materialStock(owner, c.params.isEmpty() ? "" : c.params.get(0));
            case "report/get-orginizationwise-material-stock-quantity-report": // the raw material report's Print (type 0) and Web print (1)
                return materialPrint(c, owner);
            case "report/get-materialwise-purchased-stock-report":
            case "report/get-materialwise-purchased-return-stock-report":
            case "report/get-materialwise-used-stock-report":
            case "report/get-material-generate-from-jobslip-report":
                return pageOf(c, materialMoves(owner, action, c.params.isEmpty() ? "" : c.params.get(0)));
            case "report/get-designidwise-sizewise-pending-order-quantity": { // what the open orders still wait for of a design, size by size
                String designId = c.params.isEmpty() ? "" : c.params.get(0);
                Map<String, JsonObject> sizes = new LinkedHashMap<>();
                for (JsonElement order : pendingOrders(owner, false)) {
                    for (JsonObject line : lines(order.getAsJsonObject())) {
                        if (str(line, "design_id").equals(designId)) {
                            JsonObject row = sizes.computeIfAbsent(str(line, "size_id"), k -> {
                                JsonObject r = new JsonObject();
                                r.addProperty("size_id", k);
                                r.addProperty("size_name", sizeName(owner, designId, k));
                                r.addProperty("total_quantity", 0.0);
                                return r;
                            });
                            row.addProperty("total_quantity", number(str(row, "total_quantity")) + number(str(line, "pending_quantity")));
                        }
                    }
                }
                return pageOf(c, new ArrayList<>(sizes.values()));
            }
            case "report/get-current-in-production-designs": { // the ids of the designs on open job slips
                JsonArray ids = new JsonArray();
                inProduction(owner).keySet().forEach(ids::add);
                return ids;
            }
            case "report/get-designwise-jobcards-report":
            case "report/search-designwise-jobcards-report":
                return pageOf(c, designsInProduction(owner, action.startsWith("search") ? search : ""));
            case "report/get-designwise-jobcards-report-details": // a design's job slips of the statuses asked for
                return pageOf(c, designSlips(c, owner, c.params.isEmpty() ? "" : c.params.get(0)));
            case "report/get-organizationwise-active-design-details": // the organization's live designs, each with its pieces in production
                return pageOf(c, activeDesigns(owner, search));
            case "report/get-designwise-jobtypewise-report-details": // a design's (path) job slips with a line of the piece (path), piece by piece
                return slipsOfPiece(c, owner, c.params.isEmpty() ? "" : c.params.get(0), c.params.size() > 1 ? c.params.get(1) : "");
            case "report/get-supplierwise-purchase":
            case "report/get-supplierwise-purchase-details":
                return pageOf(c, supplierUsage(c, owner, action.contains("details"), search));
            case "insights/get-supplier-insights":
                return supplierInsight(c, owner);
            case "insights/get-supplier-insights-design-wise":
                return pageOf(c, supplierDesigns(c, owner));
            case "insights/get-creator-insights":
                return creatorInsight(c, owner);
            case "other/get-msq-history":
            case "other/get-msq-daily-activity":
                return pageOf(c, belowMinimum(c, owner, action.contains("daily")));
            default:
                return null;
        }
    }

    /** A file of the rows (a PDF, else CSV), served by the server: {"fileUrl": its address}. */
    private JsonObject fileOf(Call c, String name, List<JsonObject> rows, boolean pdf) {
        String file = name.replaceAll("[^A-Za-z0-9]", "_") + "_" + ids.getAndIncrement() + (pdf ? ".pdf" : ".csv");
        files.put(file, pdf ? pdf(c.user.orgName, name, rows) : csv(rows, null));
        JsonObject data = new JsonObject();
        data.addProperty("fileUrl", baseUrl() + "other/get-media/files/" + file);
        data.addProperty("url", baseUrl() + "other/get-media/files/" + file);
        return data;
    }

    /**
     * Any other report: the records its name speaks of (orders, purchase orders, inwards, returns, challans,
     * job slips, bills, transfers, stock), those dated in its range (start_date/end_date, in the path for the
     * daily ones) and of the ids it names (path, query or body), grouped when it is "<party or item>wise"
     * (a row each, with the records' count and their quantities and amounts summed), else the records
     * themselves; search text on the names.
     */
    private JsonElement anyReport(Call c, Owner owner, String action) {
        String a = action.replace("_", "-");
        String noun = a.matches(".*purchased?-returns?.*") ? "purchasereturn" : a.matches(".*purchase-?orders?.*") ? "purchaseorder"
                : a.contains("purchase") ? "purchase" : a.contains("return") ? "orderreturn" : a.contains("packaged") ? "package"
                : a.matches(".*(packingslip|delivered|packed|dispatch).*") ? "packingslip" : a.matches(".*(jobslip|jobcard|jobtype).*") ? "jobslip"
                : a.contains("bill") ? "bill" : a.contains("stocktransfer") ? "stocktransfer" : a.contains("stock") ? "stock" : "order";
        String dim = a.contains("customerwise") ? "customer" : a.contains("supplierwise") ? "supplier" : a.contains("karigarwise") ? "karigar"
                : a.matches(".*design(id)?wise.*") ? "design" : a.matches(".*(materialwise|itemwise).*") ? "material" : null;
        boolean daily = a.contains("daily") && c.params.size() >= 2;
        long[] range = range(c, daily);
        List<String> params = new ArrayList<>(c.params.subList(daily ? 2 : 0, c.params.size()));
        String search = ""; // the path's text is a search, its numbers ids (one digit: a kind, as gen_type)
        for (String p : new ArrayList<>(params)) {
            if (!p.matches("\\d*")) {
                search = p.trim();
                params.remove(p);
            }
        }
        params.removeIf(p -> p.length() < 2);
        List<Entry> records = new ArrayList<>();
        if (noun.equals("jobslip")) {
            for (Entry e : owner.table("tbl_JobSlipMaster").values()) {
                long t = Math.max(parseTime(str(e.record, "jobSlipDate")), 0);
                if (!str(e.record, "recordStatus").equals("0") && (t == 0 ? e.created : t) >= range[0] && (t == 0 ? e.created : t) < range[1]) {
                    records.add(e);
                }
            }
        } else {
            records = within(owner, noun, range);
        }
        Map<String, String> ids = new HashMap<>();
        for (String k : new String[]{"customer_org_id", "supplier_org_id", "karigar_org_id", "design_id", "material_id", "item_type_id"}) {
            String v = c.query.getOrDefault(k, str(c.body, k));
            if (!v.isEmpty() && !v.equals("0")) {
                ids.put(k, v);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Entry e : records) {
            JsonObject r = noun.equals("order") || noun.equals("purchaseorder") ? accounted(owner, e.record, noun.equals("purchaseorder")) : e.record.deepCopy();
            boolean wanted = true;
            for (Map.Entry<String, String> id : ids.entrySet()) { // a filter on a key the record (or a line of it) carries
                boolean carries = r.has(id.getKey()) || lines(r).stream().anyMatch(l -> l.has(id.getKey()));
                wanted &= !carries || str(r, id.getKey()).equals(id.getValue()) || hasLine(r, id.getKey(), id.getValue());
            }
            for (String id : params) {
                wanted &= hasValue(r, id) || hasLine(r, null, id);
            }
            if (!wanted) {
                continue;
            }
            if (dim == null || a.contains("detail") && !params.isEmpty()) {
                if (r.toString().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                    rows.add(numbers(r));
                }
                continue;
            }
            if (dim.equals("design") || dim.equals("material")) { // by the item of each line
                for (JsonObject line : lines(r)) {
                    String id = str(line, dim + "_id");
                    if (id.isEmpty()) {
                        continue;
                    }
                    JsonObject g = groups.computeIfAbsent(id, k -> group(owner, dim, k, ""));
                    add(g, line, r);
                }
            } else {
                String key = dim.equals("karigar") ? "fk_karigarOrgID" : dim + "_org_id";
                String id = str(r, key);
                JsonObject g = groups.computeIfAbsent(id.isEmpty() ? "name:" + str(r, dim + "_name") : id,
                        k -> group(owner, dim, id, str(r, dim.equals("karigar") ? "karigarName" : dim + "_name")));
                for (JsonObject line : lines(r)) {
                    add(g, line, r);
                }
                g.addProperty("count", (long) number(str(g, "count")) + 1);
            }
        }
        for (JsonObject g : groups.values()) {
            g.addProperty("total_" + noun, (long) number(str(g, "count")));
            if ((str(g, dim + "_name") + " " + str(g, "design_number")).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                rows.add(g);
            }
        }
        return pageOf(c, rows);
    }


    // --- reports and insight answered from the records (after anyReport) ---

    /**
     * get-designwise-stock-report's filters (DesignWiseStockReportRequest), applied to the rows by design: sizes and colours
     * (the stock of those only), stock above greater_than_value / below less_than_value, the tags (design_tag; is_or 0 all,
     * 1 any, 2 none of them), sale price (min_sale_price..max_sale_price, price 0 kept when is_non_specific_price), stock
     * entered in start_date..end_date; sorted by filter_type (1 A-Z, 2 Z-A, 4 old to new, 5 new to old, 6 quantity low to
     * high, 7 high to low). Each row's pending_item_qty is what its open orders still wait for, total_in_production_qty what
     * its open job slips hold.
     */
    private static void stockFiltered(Call c, Owner owner, Map<String, JsonObject> rows, Map<String, Double> stock) {
        List<String> sizes = idList(str(c.body, "size_ids"));
        List<String> colors = idList(str(c.body, "color_ids").replace("701", ""));
        List<String> tags = idList(str(c.body, "design_tag"));
        long[] range = range(c, false);
        Map<String, Double> pending = new HashMap<>();
        for (JsonElement order : pendingOrders(owner, false)) {
            for (JsonObject line : lines(order.getAsJsonObject())) {
                pending.merge(str(line, "design_id"), number(str(line, "pending_quantity")), Double::sum);
            }
        }
        Map<String, Double> making = inProduction(owner);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            String id = str(row, "design_id");
            double q = 0;
            for (Map.Entry<String, Double> e : stock.entrySet()) {
                String[] key = e.getKey().split("/", -1);
                if (key[0].equals("d" + id) && (colors.isEmpty() || colors.contains(key[1])) && (sizes.isEmpty() || sizes.contains(key.length > 2 ? key[2] : ""))) {
                    q += e.getValue();
                }
            }
            row.addProperty("total_current_stock", q);
            row.addProperty("pending_item_qty", pending.getOrDefault(id, 0.0));
            row.addProperty("total_in_production_qty", making.getOrDefault(id, 0.0));
            boolean wanted = !(str(c.body, "is_greater_than").equals("1") && q <= number(str(c.body, "greater_than_value")))
                    && !(str(c.body, "is_less_than").equals("1") && q >= number(str(c.body, "less_than_value")));
            Set<String> has = new java.util.HashSet<>();
            for (Entry m : owner.table("tbl_TagMapping").values()) {
                if (str(m.record, "itemTypeID").equals(id) && !str(m.record, "recordStatus").equals("0")) {
                    has.add(str(m.record, "fk_tagID"));
                }
            }
            String mode = str(c.body, "is_or");
            wanted &= tags.isEmpty() || (mode.equals("1") ? tags.stream().anyMatch(has::contains)
                    : mode.equals("2") ? tags.stream().noneMatch(has::contains) : has.containsAll(tags));
            double price = number(str(row, "sale_price"));
            double min = number(str(c.body, "min_sale_price"));
            double max = number(str(c.body, "max_sale_price"));
            if (min > 0 || max > 0) {
                wanted &= price >= min && (max <= 0 || price <= max) || price == 0 && str(c.body, "is_non_specific_price").equals("1");
            }
            if (range[0] > 0 || range[1] < Long.MAX_VALUE) {
                boolean entered = false;
                for (Entry e : owner.resource("stock").live.values()) {
                    entered |= str(e.record, "design_id").equals(id) && e.created >= range[0] && e.created < range[1];
                }
                wanted &= entered;
            }
            if (wanted) {
                kept.add(row);
            }
        }
        String sort = str(c.body, "filter_type");
        java.util.Comparator<JsonObject> byName = java.util.Comparator.comparing(r -> str(r, "design_number").toLowerCase(Locale.ROOT));
        java.util.Comparator<JsonObject> byQuantity = java.util.Comparator.comparingDouble(r -> number(str(r, "total_current_stock")));
        switch (sort) {
            case "1": kept.sort(byName); break;
            case "2": kept.sort(byName.reversed()); break;
            case "5": java.util.Collections.reverse(kept); break;
            case "6": kept.sort(byQuantity); break;
            case "7": kept.sort(byQuantity.reversed()); break;
            default: break;
        }
        rows.clear();
        kept.forEach(r -> rows.put(str(r, "design_id"), r));
    }

    /** The ids of a comma list ("a, b"), none when it is empty. */
    private static List<String> idList(String text) {
        List<String> list = new ArrayList<>();
        for (String id : text.replaceAll("[\\[\\]\"' ]", "").split(",")) {
            if (!id.isEmpty() && !id.equals("0")) {
                list.add(id);
            }
        }
        return list;
    }

    /**
     * report/get-daily-designwise-order-detail-report (DesignWisePendingOrderRequest: design_id, search): the orders with a
     * line of the design, accounted; status 1 those still pending, 2 (or 4) those completed; in the order of the sort sent
     * (filter_type), as the sales order list is.
     */
    private static List<JsonObject> designOrders(Call c, Owner owner) {
        String designId = str(c.body, "design_id");
        boolean done = c.query.getOrDefault("status", "1").matches("[24]");
        String text = str(c.body, "search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (Entry e : sortedOrders(c, owner, owner.resource("order").live).values()) {
            if (hasLine(e.record, "design_id", designId) && completed(owner, e.record, false) == done && !str(e.record, "status").matches("[56]")
                    && (str(e.record, "order_number") + " " + str(e.record, "customer_name")).toLowerCase(Locale.ROOT).contains(text)) {
                list.add(0, numbers(accounted(owner, e.record, false))); // sortedOrders lists the last first, as page() shows them
            }
        }
        return list;
    }

    /**
     * report/get-customerwise-order-by-designid/{design}/{search}: the customers of the orders of the range (start_date,
     * end_date) with a line of the design, each with what it ordered of the design and what of that was packed
     * (CustomerOrderModel); search on the name.
     */
    private static List<JsonObject> designCustomers(Call c, Owner owner, String search) {
        String designId = c.params.isEmpty() ? "" : c.params.get(0);
        String text = c.params.size() > 1 ? search.trim().toLowerCase(Locale.ROOT) : "";
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Entry e : within(owner, "order", range(c, false))) {
            JsonObject o = accounted(owner, e.record, false);
            for (JsonObject line : lines(o)) {
                if (!str(line, "design_id").equals(designId)) {
                    continue;
                }
                String id = str(o, "customer_org_id");
                JsonObject row = rows.computeIfAbsent(id.isEmpty() ? "name:" + str(o, "customer_name") : id, k -> {
                    JsonObject r = party(owner, "tbl_CustomerOrganization", id, str(o, "customer_name"), "customer");
                    if (id.matches("\\d{1,18}")) { // the app reads it as a number
                        r.addProperty("customer_id", Long.parseLong(id));
                    } else {
                        r.addProperty("customer_id", id);
                    }
                    r.addProperty("total_order_quantity", 0.0);
                    r.addProperty("total_packed_quantity", 0.0);
                    return r;
                });
                row.addProperty("total_order_quantity", number(str(row, "total_order_quantity")) + number(str(line, "ordered_quantity")));
                row.addProperty("total_packed_quantity", number(str(row, "total_packed_quantity")) + number(str(line, "packed_quantity")));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if (str(row, "customer_name").toLowerCase(Locale.ROOT).contains(text)) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * report/get-organizationwise-order-design-details: one row per design on the orders' lines, with its orders (total,
     * pending, completed), the quantity pending and the quantity delivered (challans); search on its number and name.
     */
    private static List<JsonObject> orderedDesigns(Call c, Owner owner) {
        String text = str(c.body, "search").trim().toLowerCase(Locale.ROOT);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Entry e : owner.resource("order").live.values()) {
            if (str(e.record, "status").matches("[56]")) { // awaiting approval, or rejected
                continue;
            }
            JsonObject o = accounted(owner, e.record, false);
            boolean done = completed(owner, e.record, false);
            Set<String> counted = new java.util.HashSet<>();
            for (JsonObject line : lines(o)) {
                String id = str(line, "design_id");
                if (id.isEmpty()) {
                    continue;
                }
                JsonObject row = rows.computeIfAbsent(id, k -> {
                    JsonObject g = group(owner, "design", k, str(line, "design_name"));
                    g.addProperty("design_name", str(design(owner, k), "designName"));
                    for (String x : new String[]{"total_order", "total_pending_order", "total_completed_order", "pending_qty", "delivered_qty"}) {
                        g.addProperty(x, 0.0);
                    }
                    return g;
                });
                if (counted.add(id)) {
                    row.addProperty("total_order", number(str(row, "total_order")) + 1);
                    String count = done ? "total_completed_order" : "total_pending_order";
                    row.addProperty(count, number(str(row, count)) + 1);
                }
                row.addProperty("pending_qty", number(str(row, "pending_qty")) + number(str(line, "pending_quantity")));
                row.addProperty("delivered_qty", number(str(row, "delivered_qty")) + number(str(line, "packed_quantity")));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if ((str(row, "design_number") + " " + str(row, "design_name")).toLowerCase(Locale.ROOT).contains(text)) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * report/get-customerwise-delivery-report: one row per customer of the challans (CustomerModel): its challans
     * (totalOrder), the quantity delivered on them, and its orders still pending (pending_order); search on the name.
     */
    private static List<JsonObject> deliveries(Owner owner, String search) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Entry e : owner.resource("packingslip").live.values()) {
            String id = str(e.record, "customer_org_id");
            String name = str(e.record, "customer_name");
            JsonObject row = rows.computeIfAbsent(id.isEmpty() ? "name:" + name : id, k -> {
                JsonObject r = party(owner, "tbl_CustomerOrganization", id, name, "customer");
                r.addProperty("totalOrder", "0");
                r.addProperty("delivered_qty", 0.0);
                long pending = 0;
                for (Entry o : owner.resource("order").live.values()) {
                    pending += str(o.record, "customer_org_id").equals(id) && !completed(owner, o.record, false) ? 1 : 0;
                }
                r.addProperty("pending_order", String.valueOf(pending));
                return r;
            });
            row.addProperty("totalOrder", String.valueOf((long) number(str(row, "totalOrder")) + 1));
            row.addProperty("total_packingslip", str(row, "totalOrder"));
            row.addProperty("delivered_qty", number(str(row, "delivered_qty")) + quantities(e.record).values().stream().mapToDouble(Double::doubleValue).sum());
            row.addProperty("delivered", (long) number(str(row, "delivered_qty"))); // CustomerModel.delivered: the pieces delivered
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if (str(row, "customer_name").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /** A line of a job slip: a design's (its piece, unit) or a material's, with what was sent and what came back (to stock). */
    private static final class SlipLine {
        String slipId;
        String designId = "";
        String materialId = "";
        String pieceId = "";
        String unitId = "";
        double sent;
        double back;
        double backToStock;
    }

    /** The lines of the live job slips (the rows the devices pushed): what each sent, and what came back of it. */
    private static List<SlipLine> slipLines(Owner owner) {
        List<SlipLine> list = new ArrayList<>();
        String[][] kinds = {{"tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", "tbl_JobslipDesignColorInfo", "fk_jobslipDesInfoID",
                "tbl_jobSlipReceiveReturnDesignTransaction"}, {"tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID", "tbl_JobslipMaterialColorInfo",
                "fk_jobslipMatInfoID", "tbl_jobSlipReceiveReturnMaterialTransaction"}};
        for (String[] kind : kinds) {
            for (Entry info : owner.table(kind[0]).values()) {
                Entry slip = owner.table("tbl_JobSlipMaster").get(str(info.record, "fk_jobSlipMasterID"));
                if (str(info.record, "recordStatus").equals("0") || slip == null || str(slip.record, "recordStatus").equals("0")) {
                    continue;
                }
                SlipLine l = new SlipLine();
                l.slipId = str(info.record, "fk_jobSlipMasterID");
                l.designId = str(info.record, "fk_designID");
                l.materialId = str(info.record, "fk_materialID");
                l.pieceId = str(info.record, "fk_pieceID");
                String infoId = str(info.record, kind[1]);
                for (Entry color : owner.table(kind[2]).values()) {
                    if (str(color.record, kind[3]).equals(infoId) && !str(color.record, "recordStatus").equals("0")) {
                        l.sent += number(str(color.record, "orderQuantity"));
                        l.unitId = str(color.record, "fk_unitID");
                    }
                }
                for (Entry got : owner.table(kind[4]).values()) {
                    if (str(got.record, kind[3]).equals(infoId) && !str(got.record, "recordStatus").equals("0")) {
                        l.back += number(str(got.record, "quantity"));
                        l.backToStock += str(got.record, "isAddInStock").equals("1") ? number(str(got.record, "quantity")) : 0;
                    }
                }
                list.add(l);
            }
        }
        return list;
    }

    /** Whether a job slip is open: live and not completed (status 4). */
    private static boolean open(Owner owner, String slipId) {
        Entry slip = owner.table("tbl_JobSlipMaster").get(slipId);
        return slip != null && !str(slip.record, "recordStatus").equals("0") && !str(slip.record, "status").equals("4");
    }

    /** The designs on open job slips, with the pieces the karigars still hold of each (sent less received). */
    private static Map<String, Double> inProduction(Owner owner) {
        Map<String, Double> designs = new LinkedHashMap<>();
        for (SlipLine l : slipLines(owner)) {
            if (!l.designId.isEmpty() && open(owner, l.slipId)) {
                designs.merge(l.designId, Math.max(0, l.sent - l.back), Double::sum);
            }
        }
        return designs;
    }

    /** The unit's name (tbl_UnitMaster), "" when it is none. */
    private String unitName(String unitId) {
        Entry unit = shared.table("tbl_UnitMaster").get(unitId);
        return unit == null ? "" : str(unit.record, "unitName");
    }

    /** A held line as MaterialDataModel reads it: its name (piece_name), unit, sent, received and what stands. */
    private JsonObject held(String name, String unitId, double sent, double back) {
        JsonObject row = new JsonObject();
        row.addProperty("piece_name", name);
        row.addProperty("unit_id", (long) number(unitId));
        row.addProperty("unit_name", unitName(unitId));
        row.addProperty("order_quantity", sent);
        row.addProperty("recieve_quantity", back);
        row.addProperty("pending_quantity", sent - back);
        row.addProperty("current_stock", sent - back);
        return row;
    }

    /**
     * dashboard/get-home-karigarwisestock: one row per karigar of open job slips (KarigarModel): its open slips, the
     * pieces it holds (dress_type, by piece and unit) and the materials it holds (material); search on the name.
     */
    private List<JsonObject> karigarStock(Owner owner, String search) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Map<String, double[]>> pieces = new HashMap<>();
        Map<String, Map<String, double[]>> materials = new HashMap<>();
        for (Entry e : owner.table("tbl_JobSlipMaster").values()) {
            String slipId = str(e.record, "pk_jobSlipMasterID");
            if (!open(owner, slipId)) {
                continue;
            }
            String id = str(e.record, "fk_karigarOrgID");
            JsonObject row = rows.computeIfAbsent(id, k -> {
                JsonObject r = group(owner, "karigar", k, str(e.record, "karigarName"));
                Entry karigar = owner.table("tbl_KarigarOrganization").get(k);
                r.addProperty("karigar_name", karigar == null ? str(e.record, "karigarName") : str(karigar.record, "karigarName"));
                r.addProperty("firm_name", karigar == null ? "" : str(karigar.record, "firmName"));
                r.addProperty("profile_photo", karigar == null ? "" : str(karigar.record, "profilePhoto"));
                r.addProperty("job_name", str(e.record, "jobName"));
                r.addProperty("total_pending_jobslip", 0);
                return r;
            });
            row.addProperty("total_pending_jobslip", (long) number(str(row, "total_pending_jobslip")) + 1);
        }
        Map<String, String> karigarOf = new HashMap<>();
        owner.table("tbl_JobSlipMaster").values().forEach(e -> karigarOf.put(str(e.record, "pk_jobSlipMasterID"), str(e.record, "fk_karigarOrgID")));
        for (SlipLine l : slipLines(owner)) {
            if (!open(owner, l.slipId)) {
                continue;
            }
            boolean design = !l.designId.isEmpty();
            double[] q = (design ? pieces : materials).computeIfAbsent(karigarOf.get(l.slipId), k -> new LinkedHashMap<>())
                    .computeIfAbsent((design ? l.pieceId : l.materialId) + "/" + l.unitId, k -> new double[2]);
            q[0] += l.sent;
            q[1] += l.back;
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> r : rows.entrySet()) {
            JsonObject row = r.getValue();
            for (String[] kind : new String[][]{{"dress_type", "tbl_Piece", "pieceName"}, {"material", "tbl_MaterialMaster", "materialName"}}) {
                JsonArray held = new JsonArray();
                (kind[0].equals("material") ? materials : pieces).getOrDefault(r.getKey(), Map.of()).forEach((key, q) -> {
                    String[] k = key.split("/", -1);
                    Entry item = owner.table(kind[1]).get(k[0]);
                    JsonObject line = held(item == null ? "" : str(item.record, kind[2]), k[1], q[0], q[1]);
                    line.addProperty(kind[0].equals("material") ? "material_id" : "piece_id", k[0]);
                    line.addProperty("karigar_org_id", r.getKey());
                    held.add(line);
                });
                row.add(kind[0], held);
            }
            if (str(row, "karigar_name").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * A karigar's stock detail: each design on the karigar's open job slips (StockDesignModel) with the pieces it holds
     * (dress_type, by piece and unit), or each material with what it holds by unit (material); search on number and name.
     */
    private List<JsonObject> karigarHolds(Owner owner, String karigar, String search, boolean materials) {
        Map<String, Map<String, double[]>> items = new LinkedHashMap<>();
        for (SlipLine l : slipLines(owner)) {
            String item = materials ? l.materialId : l.designId;
            if (!item.isEmpty() && open(owner, l.slipId) && str(owner.table("tbl_JobSlipMaster").get(l.slipId).record, "fk_karigarOrgID").equals(karigar)) {
                double[] q = items.computeIfAbsent(item, k -> new LinkedHashMap<>()).computeIfAbsent(l.pieceId + "/" + l.unitId, k -> new double[2]);
                q[0] += l.sent;
                q[1] += l.back;
            }
        }
        List<JsonObject> list = new ArrayList<>();
        items.forEach((id, held) -> {
            Entry m = owner.table("tbl_MaterialMaster").get(id);
            JsonObject d = materials ? (m == null ? new JsonObject() : m.record) : design(owner, id);
            JsonObject row = new JsonObject();
            row.addProperty(materials ? "material_id" : "design_id", id);
            row.addProperty(materials ? "material_name" : "design_number", str(d, materials ? "materialName" : "designNumber"));
            row.addProperty("design_name", materials ? "" : str(d, "designName"));
            row.addProperty("sale_price", str(d, "salePrice"));
            row.addProperty("image_name", "");
            JsonArray lines = new JsonArray();
            held.forEach((key, q) -> {
                String[] k = key.split("/", -1);
                Entry piece = owner.table("tbl_Piece").get(k[0]);
                JsonObject line = held(piece == null ? "" : str(piece.record, "pieceName"), k[1], q[0], q[1]);
                line.addProperty("piece_id", k[0]);
                if (materials) {
                    line.addProperty("order_quantity", q[0] - q[1]); // what the karigar holds
                }
                lines.add(line);
            });
            row.add(materials ? "material" : "dress_type", lines);
            if ((str(row, materials ? "material_name" : "design_number") + " " + str(row, "design_name")).toLowerCase(Locale.ROOT)
                    .contains(search.trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        });
        return list;
    }

    /**
     * other/get-print-field-list: the columns a print of the report named by type can hold, each as {key: label} with
     * is_check 1 for those printed unless unticked.
     */
    private static JsonArray printFields(String type) {
        String[][] fields = {{"jobslip_no", "Job slip no", "1"}, {"manualslip_no", "Manual slip no", "0"}, {"jobslip_date", "Job slip date", "1"},
                {"karigar_name", "Karigar", "1"}, {"job_name", "Job", "1"}, {"design_number", "Design", "1"}, {"piece_name", "Piece", "0"},
                {"quantity", "Quantity", "1"}, {"received_quantity", "Received", "1"}, {"pending_quantity", "Pending", "1"},
                {"job_rate", "Rate", "0"}, {"amount", "Amount", "0"}, {"bill_no", "Bill no", "0"}};
        JsonArray list = new JsonArray();
        if (!type.equals("KARIGAR_WISE_JOB_CARD_REPORT")) { // the only print whose columns are picked
            return list;
        }
        for (String[] f : fields) {
            JsonObject field = new JsonObject();
            field.addProperty(f[0], f[1]);
            field.addProperty("is_check", Integer.parseInt(f[2]));
            list.add(field);
        }
        return list;
    }

    /**
     * report/karigarwise-jobcard-report: a row per design line of the live job slips of the karigars picked
     * (karigar_org_ids; every karigar when it is empty, as Print all sends it) dated in the range (the app sends each day a day on), holding the columns of other/get-print-field-list
     * that the print dialog left ticked (field_list; all of them when it names none); the karigar and the job named from their masters by the slip's ids.
     */
    private static List<JsonObject> karigarSlipRows(Call c, Owner owner) {
        List<String> karigars = Arrays.asList(str(c.body, "karigar_org_ids").split(",\\s*"));
        long[] range = range(c, false);
        range[0] = range[0] > 0 ? range[0] - 24L * 60 * 60 * 1000 : 0;
        JsonArray fields = c.body.has("field_list") && c.body.get("field_list").isJsonArray() ? c.body.getAsJsonArray("field_list") : new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        for (SlipLine l : slipLines(owner)) {
            Entry e = owner.table("tbl_JobSlipMaster").get(l.slipId);
            if (e == null || l.designId.isEmpty() || str(e.record, "recordStatus").equals("0")
                    || !str(c.body, "karigar_org_ids").isEmpty() && !karigars.contains(str(e.record, "fk_karigarOrgID"))
                    || dateOf(e, "jobslip") < range[0] || dateOf(e, "jobslip") >= range[1]) {
                continue;
            }
            JsonObject slip = namedSlip(owner, e.record);
            Entry piece = owner.table("tbl_Piece").get(l.pieceId);
            double rate = number(str(slip, "jobRate"));
            String[] values = {str(slip, "jobSlipNo"), str(slip, "manualSlipNo"), reportDate(str(slip, "jobSlipDate")),
                    str(slip, "karigarName"), str(slip, "jobName"), str(design(owner, l.designId), "designNumber"), piece == null ? "" : str(piece.record, "pieceName"),
                    String.valueOf(l.sent), String.valueOf(l.back), String.valueOf(l.sent - l.back), String.valueOf(rate),
                    String.valueOf(l.sent * rate), str(slip, "billNo")};
            JsonArray columns = printFields("KARIGAR_WISE_JOB_CARD_REPORT");
            JsonObject row = new JsonObject();
            for (int i = 0; i < columns.size(); i++) {
                String key = columns.get(i).getAsJsonObject().keySet().iterator().next();
                if (fields.isEmpty() || fields.contains(new com.google.gson.JsonPrimitive(key))) {
                    row.addProperty(key, values[i]);
                }
            }
            list.add(row);
        }
        return list;
    }

    /** The ids of the job slips a bill was saved for (jobslip/save-jobslip-bill's jobslip_data), and of those carrying a bill number. */
    private static Set<String> billedSlips(Owner owner) {
        Set<String> ids = new java.util.HashSet<>();
        for (Entry bill : owner.resource("jobslipbill").live.values()) {
            for (JsonElement slip : bill.record.has("jobslip_data") ? parseArray(bill.record.get("jobslip_data").toString()) : new JsonArray()) {
                ids.add(str(slip.getAsJsonObject(), "jobslip_master_id"));
            }
        }
        for (Entry e : owner.table("tbl_JobSlipMaster").values()) {
            if (!str(e.record, "billNo").isEmpty()) {
                ids.add(str(e.record, "pk_jobSlipMasterID"));
            }
        }
        return ids;
    }

    /**
     * report/get-karigarwise-billing-report: per karigar of the live job slips, its slips paid (billed) and unpaid, and
     * those pending; the details: a karigar's (path) slips, unpaid (is_bill_paid 0) or paid (1), search on their numbers.
     */
    private static List<JsonObject> karigarBills(Call c, Owner owner, boolean details) {
        Set<String> paid = billedSlips(owner);
        String karigar = c.params.isEmpty() ? "" : c.params.get(0);
        String search = details ? (c.params.size() > 1 ? c.params.get(1) : "") : c.params.isEmpty() ? "" : c.params.get(c.params.size() - 1);
        boolean wantPaid = c.query.getOrDefault("is_bill_paid", "0").equals("1");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        List<JsonObject> slips = new ArrayList<>();
        for (Entry e : owner.table("tbl_JobSlipMaster").values()) {
            JsonObject slip = namedSlip(owner, e.record);
            String id = str(slip, "fk_karigarOrgID");
            String slipId = str(slip, "pk_jobSlipMasterID");
            if (str(slip, "recordStatus").equals("0")) {
                continue;
            }
            if (details) {
                if (id.equals(karigar) && paid.contains(slipId) == wantPaid
                        && (str(slip, "jobSlipNo") + " " + str(slip, "manualSlipNo")).toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("jobslip_id", slipId);
                    row.addProperty("jobslip_master_id", slipId);
                    row.addProperty("jobslip_no", str(slip, "jobSlipNo"));
                    row.addProperty("manualslip_no", str(slip, "manualSlipNo"));
                    row.addProperty("karigar_name", str(slip, "karigarName"));
                    row.addProperty("job_name", str(slip, "jobName"));
                    row.addProperty("jobslip_date", reportDate(str(slip, "jobSlipDate")));
                    row.addProperty("expected_receive_date", reportDate(str(slip, "expectedReceiveDate")));
                    row.addProperty("status", str(slip, "status"));
                    row.addProperty("is_bill_paid", paid.contains(slipId) ? 1 : 0);
                    row.addProperty("karigar_org_id", id); // the karigar the bill screen asks for the slips of
                    slips.add(row);
                }
                continue;
            }
            JsonObject row = rows.computeIfAbsent(id, k -> {
                Entry kr = owner.table("tbl_KarigarOrganization").get(k);
                JsonObject r = new JsonObject();
                r.addProperty("karigar_org_id", k);
                r.addProperty("karigar_name", kr == null ? str(slip, "karigarName") : str(kr.record, "karigarName"));
                r.addProperty("mobile", kr == null ? str(slip, "mobile") : str(kr.record, "mobile"));
                r.addProperty("firm_name", kr == null ? "" : str(kr.record, "firmName"));
                r.addProperty("profile_photo", kr == null ? "" : str(kr.record, "profilePhoto"));
                for (String x : new String[]{"total_jobslip", "total_pending_jobslip", "total_paid_jobslip", "total_unpaid_jobslip"}) {
                    r.addProperty(x, 0);
                }
                return r;
            });
            for (String x : new String[]{"total_jobslip", paid.contains(slipId) ? "total_paid_jobslip" : "total_unpaid_jobslip",
                    str(slip, "status").equals("4") ? "" : "total_pending_jobslip"}) {
                if (!x.isEmpty()) {
                    row.addProperty(x, (long) number(str(row, x)) + 1);
                }
            }
        }
        if (details) {
            return slips;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if (str(row, "karigar_name").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /** The job slip's record with its karigar and job named from tbl_KarigarOrganization and tbl_JobMaster by the slip's ids (the app pushes the ids only). */
    private static JsonObject namedSlip(Owner owner, JsonObject slip) {
        JsonObject named = slip.deepCopy();
        Entry karigar = owner.table("tbl_KarigarOrganization").get(str(slip, "fk_karigarOrgID"));
        Entry job = owner.table("tbl_JobMaster").get(str(slip, "fk_jobId"));
        if (karigar != null) {
            named.add("karigarName", karigar.record.get("karigarName"));
        }
        if (job != null) {
            named.add("jobName", job.record.get("jobName"));
        }
        return named;
    }

    /**
     * report/get-karigarwise-jobslips-for-generate-bill: each live job slip asked for (jobslip_data) as the bill screen reads
     * it (KarigarBillingModel): its design lines by piece (sent, received, left, and the amount at the line's job rate, else
     * the slip's, on what was received) and its material lines.
     */
    private JsonArray slipsToBill(Call c, Owner owner) {
        JsonArray list = new JsonArray();
        for (JsonElement asked : c.body.has("jobslip_data") && c.body.get("jobslip_data").isJsonArray() ? c.body.getAsJsonArray("jobslip_data") : new JsonArray()) {
            String slipId = str(asked.getAsJsonObject(), "jobslip_master_id");
            Entry e = owner.table("tbl_JobSlipMaster").get(slipId);
            if (e == null || str(e.record, "recordStatus").equals("0")) {
                continue;
            }
            JsonObject slip = namedSlip(owner, e.record);
            JsonObject row = new JsonObject();
            row.addProperty("jobslip_master_id", slipId);
            row.addProperty("jobslip_no", str(slip, "jobSlipNo"));
            row.addProperty("manual_slip_no", str(slip, "manualSlipNo"));
            row.addProperty("jobSlipNo_local", str(slip, "jobSlipNo_local"));
            long date = parseTime(str(slip, "jobSlipDate"));
            row.addProperty("jobslip_date", date == 0 ? "" : shortDate(date)); // as the bill's rows read it
            row.addProperty("expected_receive_date", reportDate(str(slip, "expectedReceiveDate")));
            row.addProperty("karigar_org_id", str(slip, "fk_karigarOrgID"));
            row.addProperty("karigar_name", str(slip, "karigarName"));
            row.addProperty("job_id", str(slip, "fk_jobId"));
            row.addProperty("job_name", str(slip, "jobName"));
            row.addProperty("job_rate", number(str(slip, "jobRate")));
            String[][] kinds = {{"design", "tbl_JobslipDesignInfo", "pk_jobslipDesInfoID", "tbl_JobslipDesignColorInfo", "fk_jobslipDesInfoID",
                    "tbl_jobSlipReceiveReturnDesignTransaction"}, {"material", "tbl_JobslipMaterialInfo", "pk_jobslipMatInfoID",
                    "tbl_JobslipMaterialColorInfo", "fk_jobslipMatInfoID", "tbl_jobSlipReceiveReturnMaterialTransaction"}};
            for (String[] kind : kinds) {
                JsonArray lines = new JsonArray();
                for (Entry info : owner.table(kind[1]).values()) {
                    if (!str(info.record, "fk_jobSlipMasterID").equals(slipId) || str(info.record, "recordStatus").equals("0")) {
                        continue;
                    }
                    double sent = 0;
                    double back = 0;
                    for (Entry color : owner.table(kind[3]).values()) {
                        sent += str(color.record, kind[4]).equals(str(info.record, kind[2])) && !str(color.record, "recordStatus").equals("0")
                                ? number(str(color.record, "orderQuantity")) : 0;
                    }
                    for (Entry got : owner.table(kind[5]).values()) {
                        back += str(got.record, kind[4]).equals(str(info.record, kind[2])) && !str(got.record, "recordStatus").equals("0")
                                ? number(str(got.record, "quantity")) : 0;
                    }
                    JsonObject line = new JsonObject();
                    if (kind[0].equals("design")) {
                        Entry piece = owner.table("tbl_Piece").get(str(info.record, "fk_pieceID"));
                        double rate = number(str(info.record, "jobRate").isEmpty() ? str(slip, "jobRate") : str(info.record, "jobRate"));
                        line.addProperty("design_id", str(info.record, "fk_designID"));
                        line.addProperty("design_number", str(design(owner, str(info.record, "fk_designID")), "designNumber"));
                        line.addProperty("design_name", str(design(owner, str(info.record, "fk_designID")), "designName"));
                        line.addProperty("piece_id", str(info.record, "fk_pieceID"));
                        line.addProperty("piece_name", piece == null ? "" : str(piece.record, "pieceName"));
                        line.addProperty("design_job_rate", rate);
                        line.addProperty("amount", rate * back);
                        line.addProperty("design_order_quantity", sent);
                    } else {
                        Entry material = owner.table("tbl_MaterialMaster").get(str(info.record, "fk_materialID"));
                        line.addProperty("material_id", str(info.record, "fk_materialID"));
                        line.addProperty("material_name", material == null ? "" : str(material.record, "materialName"));
                        line.addProperty("quantity", sent);
                    }
                    line.addProperty("recieve_quantity", back);
                    line.addProperty("remaining_quantity", sent - back);
                    line.addProperty("settle_quantity", 0.0);
                    lines.add(line);
                }
                row.add(kind[0], lines);
            }
            row.add("remaining_material_data", new JsonArray());
            list.add(row);
        }
        return list;
    }

    /**
     * report/get-materialwise-stock-quantity-report/{material}: what was bought of the material (purchase inwards), used
     * (sent on job slips, less what came back to stock), what was entered as existing stock and what stands.
     */
    private JsonObject materialStock(Owner owner, String materialId) {
        double bought = 0;
        for (Entry e : owner.resource("purchase").live.values()) {
            bought += lines(e.record).stream().filter(l -> str(l, "material_id").equals(materialId)).mapToDouble(l -> number(str(l, "quantity"))).sum();
        }
        double existing = 0;
        for (Entry e : owner.resource("stock").live.values()) {
            existing += str(e.record, "material_id").equals(materialId) ? number(str(e.record, "quantity")) : 0;
        }
        double used = 0;
        for (SlipLine l : slipLines(owner)) {
            used += l.materialId.equals(materialId) ? l.sent - l.backToStock : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("purchase_material_stock", String.valueOf(bought));
        o.addProperty("used_material_stock", String.valueOf(used));
        o.addProperty("existing_material_stock", String.valueOf(existing));
        o.addProperty("current_material_stock", String.valueOf(stockOf(stock(owner), "m", materialId) - used));
        o.add("unit_wise_stock", new JsonArray());
        return o;
    }

    /**
     * report/get-orginizationwise-material-stock-quantity-report: the picked materials (material_ids) as the raw material
     * report lists them, with a column for each movement sent "1" and its quantity from the records (0 where none): what
     * karigars gave back on job slips, sales returns, purchase returns and delivery challans (packed material). Type 0 a
     * PDF of them ({"fileUrl"}), type 1 (web print) a message.
     */
    private JsonObject materialPrint(Call c, Owner owner) {
        List<String> picked = Arrays.asList(str(c.body, "material_ids").replace(" ", "").split(","));
        String[][] moves = {{"karigar_return", ""}, {"sales_return", "orderreturn"}, {"purchase_return", "purchasereturn"},
                {"packed_material", "packingslip"}};
        Call all = new Call();
        all.query.put("pagesize", String.valueOf(Integer.MAX_VALUE));
        List<JsonObject> rows = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement e : materialStock(all, owner)) {
            JsonObject row = e.getAsJsonObject();
            String id = str(row, "material_id");
            if (!picked.contains(id)) {
                continue;
            }
            for (String[] move : moves) {
                if (str(c.body, move[0]).equals("1")) {
                    double q = 0;
                    if (move[1].isEmpty()) {
                        for (SlipLine l : slipLines(owner)) {
                            q += l.materialId.equals(id) ? l.back : 0;
                        }
                    } else {
                        for (Entry r : owner.resource(move[1]).live.values()) {
                            q += stockOf(quantities(r.record), "m", id);
                        }
                    }
                    row.addProperty(move[0], q);
                }
            }
            rows.add(row);
            names.add(str(row, "material_name"));
        }
        if (num(c, "type", 0) == 1) {
            JsonObject data = new JsonObject();
            data.addProperty("message", "The raw material report of " + String.join(", ", names) + " is sent to the web to print");
            c.message = str(data, "message");
            return data;
        }
        return fileOf(c, "raw material report", rows, true);
    }

    /**
     * The raw material report's tabs for a material: its purchase inwards (purchased), purchase returns, the job slips it
     * was sent on (used) and the job slips it came back from to stock (MaterialPurchasedModel / MaterialUsedModel rows).
     */
    private List<JsonObject> materialMoves(Owner owner, String action, String materialId) {
        List<JsonObject> list = new ArrayList<>();
        if (action.contains("purchased")) {
            boolean returns = action.contains("return");
            String noun = returns ? "purchasereturn" : "purchase";
            for (Entry e : owner.resource(noun).live.values()) {
                for (JsonObject l : lines(e.record)) {
                    if (!str(l, "material_id").equals(materialId)) {
                        continue;
                    }
                    String supplier = str(party(owner, "tbl_SupplierOrganization", str(e.record, "supplier_org_id"), str(e.record, "supplier_name"), "supplier"), "supplier_name");
                    String id = str(e.record, owner.resource(noun).idKey == null ? "id" : owner.resource(noun).idKey);
                    String date = shortDate(dateOf(e, noun)); // as MaterialPurchasedAdapter reads it
                    JsonObject row = new JsonObject();
                    row.addProperty(returns ? "purchase_return_id" : "purchase_master_id", id);
                    row.addProperty(returns ? "purchase_return_number" : "purchase_number", str(e.record, returns ? "purchase_return_number" : "purchase_number"));
                    row.addProperty(returns ? "purchase_return_date" : "purchased_date", date);
                    row.addProperty("supplier_name", supplier);
                    row.addProperty("dealer_name", supplier);
                    double rate = number(str(l, "price").isEmpty() ? str(l, "rate") : str(l, "price"));
                    row.addProperty("material_quantity", number(str(l, "quantity")));
                    row.addProperty("material_unit_name", str(l, "unit_name").isEmpty() ? unitName(str(l, "unit_id")) : str(l, "unit_name"));
                    row.addProperty("rate", rate);
                    row.addProperty("amount", rate * number(str(l, "quantity")));
                    list.add(row);
                }
            }
            return list;
        }
        boolean used = action.contains("used");
        Map<String, Double> bySlip = new LinkedHashMap<>();
        for (SlipLine l : slipLines(owner)) {
            if (l.materialId.equals(materialId) && (used ? l.sent : l.backToStock) > 0) {
                bySlip.merge(l.slipId, used ? l.sent : l.backToStock, Double::sum);
            }
        }
        bySlip.forEach((id, q) -> {
            JsonObject slip = namedSlip(owner, owner.table("tbl_JobSlipMaster").get(id).record);
            JsonObject row = new JsonObject();
            row.addProperty("jobslip_id", id);
            row.addProperty("jobslip_master_id", id);
            row.addProperty("jobslip_no", str(slip, "jobSlipNo"));
            row.addProperty("manualslip_no", str(slip, "manualSlipNo"));
            row.addProperty("job_name", str(slip, "jobName"));
            row.addProperty("karigar_name", str(slip, "karigarName"));
            long date = parseTime(str(slip, "jobSlipDate"));
            row.addProperty("jobslip_date", date == 0 || !used ? reportDate(str(slip, "jobSlipDate"))
                    : shortDate(date)); // as MaterialUsedAdapter reads it (JobMaterialUsedAdapter: ISO)
            row.addProperty("material_total_quantity", q);
            row.addProperty("quantity", q);
            list.add(row);
        });
        return list;
    }

    /**
     * The design-wise job card report: the designs on open job slips (DesignModel rows), with the pieces in production
     * (dress_type: by unit, each piece and its quantity held) and their total; search on number and name.
     */
    private List<JsonObject> designsInProduction(Owner owner, String search) {
        Map<String, Map<String, double[]>> byDesign = new LinkedHashMap<>();
        for (SlipLine l : slipLines(owner)) {
            if (!l.designId.isEmpty() && open(owner, l.slipId)) {
                double[] q = byDesign.computeIfAbsent(l.designId, k -> new LinkedHashMap<>()).computeIfAbsent(l.pieceId + "/" + l.unitId, k -> new double[2]);
                q[0] += l.sent;
                q[1] += l.back;
            }
        }
        List<JsonObject> list = new ArrayList<>();
        byDesign.forEach((id, pieces) -> {
            JsonObject d = design(owner, id);
            JsonObject row = new JsonObject();
            row.addProperty("design_id", id);
            row.addProperty("design_number", str(d, "designNumber"));
            row.addProperty("design_name", str(d, "designName"));
            row.addProperty("image_name", "");
            Map<String, JsonObject> units = new LinkedHashMap<>();
            double total = 0;
            for (Map.Entry<String, double[]> p : pieces.entrySet()) {
                String[] k = p.getKey().split("/", -1);
                Entry piece = owner.table("tbl_Piece").get(k[0]);
                JsonObject line = held(piece == null ? "" : str(piece.record, "pieceName"), k[1], p.getValue()[0], p.getValue()[1]);
                line.addProperty("piece_id", k[0]);
                line.addProperty("order_quantity", p.getValue()[0] - p.getValue()[1]); // what is in production
                JsonObject unit = units.computeIfAbsent(k[1], u -> {
                    JsonObject x = new JsonObject();
                    x.addProperty("unit_name", unitName(u));
                    x.add("materialDataModels", new JsonArray());
                    return x;
                });
                unit.getAsJsonArray("materialDataModels").add(line);
                total += p.getValue()[0] - p.getValue()[1];
            }
            JsonArray dress = new JsonArray();
            units.values().forEach(dress::add);
            row.add("dress_type", dress);
            row.addProperty("total_in_production_qty", total);
            if ((str(row, "design_number") + " " + str(row, "design_name")).toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        });
        return list;
    }

    /** The live designs of the organization (DesignModel rows), with what designsInProduction gives of those in production; search on number and name. */
    private List<JsonObject> activeDesigns(Owner owner, String search) {
        Map<String, JsonObject> inProduction = new HashMap<>();
        designsInProduction(owner, "").forEach(d -> inProduction.put(str(d, "design_id"), d));
        List<JsonObject> list = new ArrayList<>();
        for (Entry e : owner.table("tbl_DesignMaster").values()) {
            String id = str(e.record, "pk_designID");
            JsonObject row = inProduction.getOrDefault(id, new JsonObject());
            if (row.size() == 0) {
                row.addProperty("design_id", id);
                row.addProperty("design_number", str(e.record, "designNumber"));
                row.addProperty("design_name", str(e.record, "designName"));
                row.addProperty("image_name", "");
                row.add("dress_type", new JsonArray());
                row.addProperty("total_in_production_qty", 0.0);
            }
            if (!str(e.record, "recordStatus").equals("0")
                    && (str(row, "design_number") + " " + str(row, "design_name")).toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * report/get-designwise-jobtypewise-report-details/{design}/{piece}: {"jobslip_data": the live job slips (JobSlipModel
     * rows) with a line of the design's piece, of the job asked for (job_id; any when none) dated in the range (start_date,
     * end_date; 0 for none), each with that piece's lines by unit: sent, received and returned (jobslip_data)}.
     */
    private JsonObject slipsOfPiece(Call c, Owner owner, String designId, String pieceId) {
        long from = (long) number(c.query.getOrDefault("start_date", "0"));
        long to = (long) number(c.query.getOrDefault("end_date", "0"));
        String job = c.query.getOrDefault("job_id", "");
        Map<String, JsonObject> slips = new LinkedHashMap<>();
        for (Entry info : owner.table("tbl_JobslipDesignInfo").values()) {
            Entry e = owner.table("tbl_JobSlipMaster").get(str(info.record, "fk_jobSlipMasterID"));
            if (e == null || str(e.record, "recordStatus").equals("0") || str(info.record, "recordStatus").equals("0")
                    || !str(info.record, "fk_designID").equals(designId) || !str(info.record, "fk_pieceID").equals(pieceId)
                    || !job.isEmpty() && !Arrays.asList(job.split(",")).contains(str(e.record, "fk_jobId"))
                    || from > 0 && dateOf(e, "jobslip") < from || to > 0 && dateOf(e, "jobslip") >= to) {
                continue;
            }
            JsonObject slip = namedSlip(owner, e.record);
            String slipId = str(slip, "pk_jobSlipMasterID");
            JsonObject row = slips.computeIfAbsent(slipId, k -> {
                JsonObject r = new JsonObject();
                r.addProperty("jobslip_master_id", k);
                r.addProperty("jobslip_no", str(slip, "jobSlipNo"));
                r.addProperty("jobslip_date", reportDate(str(slip, "jobSlipDate")));
                r.addProperty("karigar_name", str(slip, "karigarName"));
                r.addProperty("job_name", str(slip, "jobName"));
                r.addProperty("status", str(slip, "status"));
                r.add("jobslip_data", new JsonArray());
                return r;
            });
            Map<String, double[]> units = new LinkedHashMap<>(); // sent, received, returned
            String infoId = str(info.record, "pk_jobslipDesInfoID");
            for (Entry color : owner.table("tbl_JobslipDesignColorInfo").values()) {
                if (str(color.record, "fk_jobslipDesInfoID").equals(infoId) && !str(color.record, "recordStatus").equals("0")) {
                    units.computeIfAbsent(str(color.record, "fk_unitID"), k -> new double[3])[0] += number(str(color.record, "orderQuantity"));
                }
            }
            for (Entry got : owner.table("tbl_jobSlipReceiveReturnDesignTransaction").values()) {
                if (str(got.record, "fk_jobslipDesInfoID").equals(infoId) && !str(got.record, "recordStatus").equals("0")) {
                    units.computeIfAbsent(str(got.record, "fk_unitID"), k -> new double[3])[str(got.record, "transactionType").equals("2") ? 2 : 1]
                            += number(str(got.record, "quantity"));
                }
            }
            units.forEach((unit, q) -> {
                JsonObject line = new JsonObject();
                line.addProperty("jobslip_master_id", slipId);
                line.addProperty("jobslip_no", str(slip, "jobSlipNo"));
                line.addProperty("unit_name", unitName(unit));
                line.addProperty("send", q[0]);
                line.addProperty("received", q[1]);
                line.addProperty("received_quantity", q[1]);
                line.addProperty("return_quantity", q[2]);
                line.addProperty("received_in_pcs", 0.0);
                line.addProperty("longation", 0.0);
                line.addProperty("total_used_quantity", 0.0);
                row.getAsJsonArray("jobslip_data").add(line);
            });
        }
        JsonObject o = new JsonObject();
        o.add("jobslip_data", pageOf(c, new ArrayList<>(slips.values())));
        return o;
    }

    /** The job slips (JobSlipModel rows) with a line of the design, of the statuses the call names (status, default 1-4). */
    private static List<JsonObject> designSlips(Call c, Owner owner, String designId) {
        List<String> statuses = Arrays.asList(c.query.getOrDefault("status", "1,2,3,4").split(","));
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (SlipLine l : slipLines(owner)) {
            if (l.designId.equals(designId)) {
                ids.add(l.slipId);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject slip = namedSlip(owner, owner.table("tbl_JobSlipMaster").get(id).record);
            if (!statuses.contains(str(slip, "status").isEmpty() ? "1" : str(slip, "status"))) {
                continue;
            }
            Entry k = owner.table("tbl_KarigarOrganization").get(str(slip, "fk_karigarOrgID"));
            JsonObject row = new JsonObject();
            row.addProperty("jobslip_id", id);
            row.addProperty("jobslip_master_id", id);
            row.addProperty("jobslip_no", str(slip, "jobSlipNo"));
            row.addProperty("manualslip_no", str(slip, "manualSlipNo"));
            row.addProperty("karigar_name", k == null ? str(slip, "karigarName") : str(k.record, "karigarName"));
            row.addProperty("job_name", str(slip, "jobName"));
            row.addProperty("jobslip_date", reportDate(str(slip, "jobSlipDate")));
            row.addProperty("expected_receive_date", reportDate(str(slip, "expectedReceiveDate")));
            row.addProperty("status", str(slip, "status"));
            for (SlipLine l : slipLines(owner)) { // what the slip sent of the design (by piece: top, bottom, dupatta), received and left; its materials
                if (!l.slipId.equals(id) || !l.designId.equals(designId) && l.materialId.isEmpty()) {
                    continue;
                }
                Entry piece = owner.table("tbl_Piece").get(l.pieceId);
                String name = piece == null ? "" : str(piece.record, "pieceName").toLowerCase(Locale.ROOT);
                String part = (l.materialId.isEmpty() ? "" : "material_") + (name.contains("bottom") ? "bottom" : name.contains("dupatta") ? "dupatta" : "top");
                String kind = l.materialId.isEmpty() ? "" : "_material";
                row.addProperty(part, number(str(row, part)) + l.sent);
                row.addProperty("total" + kind + "_quantity", number(str(row, "total" + kind + "_quantity")) + l.sent);
                row.addProperty("total_received" + kind + "_quantity", number(str(row, "total_received" + kind + "_quantity")) + l.back);
                row.addProperty("total_remaining" + kind + "_quantity", number(str(row, "total_remaining" + kind + "_quantity")) + l.sent - l.back);
            }
            list.add(row);
        }
        return list;
    }

    /**
     * The supplier-wise usage report: per supplier of the purchase inwards its inwards and quantity; the details: a
     * supplier's (path) inwards whose materials were sent on job slips (status 2: used) or not (1: unused), each with its
     * quantity and the job slips it went to (tbl_JobslipMaterialPurchaseMapping) and what they used of it.
     */
    private List<JsonObject> supplierUsage(Call c, Owner owner, boolean details, String search) {
        Map<String, List<JsonObject>> slipsOf = new HashMap<>(); // inward id: the job slips its materials went to
        for (Entry m : owner.table("tbl_JobslipMaterialPurchaseMapping").values()) {
            if (str(m.record, "recordStatus").equals("0")) {
                continue;
            }
            Entry info = owner.table("tbl_JobslipMaterialInfo").get(str(m.record, "fk_jobslipMatInfoID"));
            Entry slip = info == null ? null : owner.table("tbl_JobSlipMaster").get(str(info.record, "fk_jobSlipMasterID"));
            if (slip == null || str(slip.record, "recordStatus").equals("0")) {
                continue;
            }
            double used = 0;
            String unit = "";
            for (Entry q : owner.table("tbl_JobslipMaterialPurchaseItemMapping").values()) {
                if (str(q.record, "fk_jobslipMaterialPurchaseMappingID").equals(str(m.record, "pk_jobslipMaterialPurchaseMappingID"))) {
                    used += number(str(q.record, "quantity"));
                    unit = str(q.record, "fk_unitID");
                }
            }
            for (SlipLine l : slipLines(owner)) {
                if (used == 0 && l.slipId.equals(str(slip.record, "pk_jobSlipMasterID")) && l.materialId.equals(str(info.record, "fk_materialID"))) {
                    used = l.sent;
                    unit = l.unitId;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("jobslip_master_id", str(slip.record, "pk_jobSlipMasterID"));
            row.addProperty("jobslip_no", str(slip.record, "jobSlipNo"));
            row.addProperty("unit_name", unitName(unit));
            row.addProperty("send", used);
            row.addProperty("total_used_quantity", used);
            slipsOf.computeIfAbsent(str(m.record, "fk_purchaseMasterID"), k -> new ArrayList<>()).add(row);
        }
        Resource inwards = owner.resource("purchase");
        String supplierId = c.params.isEmpty() ? "" : c.params.get(0);
        boolean wantUsed = c.query.getOrDefault("status", "1").equals("2");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        List<JsonObject> list = new ArrayList<>();
        for (Entry e : inwards.live.values()) {
            String id = str(e.record, inwards.idKey == null ? "purchase_master_id" : inwards.idKey);
            String supplier = str(e.record, "supplier_org_id");
            double q = quantities(e.record).values().stream().mapToDouble(Double::doubleValue).sum();
            List<JsonObject> slips = slipsOf.getOrDefault(id, List.of());
            if (details) {
                if (supplier.equals(supplierId) && slips.isEmpty() != wantUsed
                        && (str(e.record, "purchase_number") + " " + str(e.record, "challan_no")).toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                    JsonObject row = numbers(e.record.deepCopy());
                    row.addProperty("purchase_master_id", id);
                    row.addProperty("purchase_date", isoTime(dateOf(e, "purchase")).replaceAll("\\.\\d+Z?$", ""));
                    row.addProperty("total_purchased_quantity", q);
                    JsonArray used = new JsonArray();
                    slips.forEach(used::add);
                    row.add("jobslip_data", used);
                    list.add(row);
                }
                continue;
            }
            JsonObject row = rows.computeIfAbsent(supplier, k -> {
                JsonObject r = party(owner, "tbl_SupplierOrganization", k, str(e.record, "supplier_name"), "supplier");
                r.addProperty("total_purchase", 0);
                r.addProperty("total_purchased_quantity", 0.0);
                return r;
            });
            row.addProperty("total_purchase", (long) number(str(row, "total_purchase")) + 1);
            row.addProperty("total_purchased_quantity", number(str(row, "total_purchased_quantity")) + q);
        }
        if (!details) {
            for (JsonObject row : rows.values()) {
                if (str(row, "supplier_name").toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT))) {
                    list.add(row);
                }
            }
        }
        return list;
    }

    /** The quantities of the records of noun dated in the range, by day (by month for byMonth), as InfoBussinessList reads a point. */
    private static JsonObject series(List<Entry> records, String noun, boolean byMonth) {
        Map<String, double[]> days = new java.util.TreeMap<>();
        double count = 0;
        double qty = 0;
        for (Entry e : records) {
            double q = quantities(e.record).values().stream().mapToDouble(Double::doubleValue).sum();
            double[] day = days.computeIfAbsent(new SimpleDateFormat(byMonth ? "yyyy-MM-01" : "yyyy-MM-dd", Locale.US).format(new Date(dateOf(e, noun))), k -> new double[2]);
            day[0]++;
            day[1] += q;
            count++;
            qty += q;
        }
        JsonObject part = new JsonObject();
        part.addProperty("grand_total_orders", count);
        part.addProperty("grand_total_purchase", count);
        part.addProperty("grand_total_qty", qty);
        JsonArray info = new JsonArray();
        for (Map.Entry<String, double[]> day : days.entrySet()) {
            Date date;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day.getKey());
            } catch (java.text.ParseException ex) {
                throw new IllegalStateException(ex);
            }
            JsonObject d = new JsonObject();
            d.addProperty("date_info", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date));
            d.addProperty("day_name", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date));
            d.addProperty("month", new SimpleDateFormat("M", Locale.US).format(date));
            d.addProperty("month_name", new SimpleDateFormat("MMMM", Locale.ENGLISH).format(date));
            d.addProperty("year", new SimpleDateFormat("yyyy", Locale.US).format(date));
            d.addProperty("total_orders", day.getValue()[0]);
            d.addProperty("total_qty", day.getValue()[1]);
            info.add(d);
        }
        part.add("info", info);
        return part;
    }

    /** The supplier's (supplier_org_id) records of noun dated in the call's range. */
    private static List<Entry> ofSupplier(Call c, Owner owner, String noun) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : within(owner, noun, range(c, false))) {
            if (str(e.record, "supplier_org_id").equals(str(c.body, "supplier_org_id"))) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * insights/get-supplier-insights: a trending supplier in the range: its purchase orders (purchase) and inwards
     * (packing_slip: what it delivered) by day, the quantities, the designs it supplied and their stock, its last inward.
     */
    private JsonObject supplierInsight(Call c, Owner owner) {
        boolean byMonth = str(c.body, "day_filter").equals("2");
        List<Entry> orders = ofSupplier(c, owner, "purchaseorder");
        List<Entry> inwards = ofSupplier(c, owner, "purchase");
        JsonObject o = new JsonObject();
        o.add("purchase", series(orders, "purchaseorder", byMonth));
        o.add("packing_slip", series(inwards, "purchase", byMonth));
        o.add("sales_order", series(List.of(), "order", byMonth));
        String name = java.util.stream.Stream.concat(inwards.stream(), orders.stream()).map(e -> str(e.record, "supplier_name"))
                .filter(n -> !n.isEmpty()).findFirst().orElse(""); // the name a record was saved with (an inward may carry none)
        JsonObject supplier = party(owner, "tbl_SupplierOrganization", str(c.body, "supplier_org_id"), name, "supplier");
        supplier.addProperty("supplier_image", str(supplier, "photo"));
        o.add("supplier_info", supplier);
        double ordered = number(str(o.getAsJsonObject("purchase"), "grand_total_qty"));
        double delivered = number(str(o.getAsJsonObject("packing_slip"), "grand_total_qty"));
        List<JsonObject> designs = supplierDesigns(c, owner);
        o.addProperty("total_designs", designs.size());
        o.addProperty("total_purchase_qty", ordered);
        o.addProperty("total_delivered_qty", delivered);
        o.addProperty("progress", ordered > 0 ? Math.min(100, delivered * 100 / ordered) : 0);
        o.addProperty("current_stock", designs.stream().mapToDouble(d -> number(str(d, "total_stock"))).sum());
        long last = inwards.stream().mapToLong(e -> dateOf(e, "purchase")).max().orElse(0);
        o.addProperty("last_purchase_date", last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(last)));
        return o;
    }

    /**
     * insights/get-creator-insights: a trending salesman (user_id: the agent the orders came through, as get-insights-data
     * ranks them) in the range: its orders, the delivery challans made against them and all the range's challans of the
     * agent (or against its orders): counts, quantities and amounts.
     */
    private static JsonObject creatorInsight(Call c, Owner owner) {
        String agent = str(c.body, "user_id");
        long[] range = range(c, false);
        Set<String> orders = new java.util.HashSet<>();
        double[] sums = new double[9]; // orders, their challans, all challans: count, quantity, amount
        for (Entry e : within(owner, "order", range)) {
            if (str(e.record, "agent_org_id").equals(agent)) {
                orders.add(str(e.record, "order_id"));
                addUp(sums, 0, e.record);
            }
        }
        for (Entry e : within(owner, "packingslip", range)) {
            boolean ofOrders = !java.util.Collections.disjoint(orders, Arrays.asList(str(e.record, "order_id").replace(" ", "").split(",")));
            if (ofOrders) {
                addUp(sums, 3, e.record);
            }
            if (ofOrders || str(e.record, "agent_org_id").equals(agent)) {
                addUp(sums, 6, e.record);
            }
        }
        JsonObject o = new JsonObject();
        String[] keys = {"total_orders", "total_order_wise_delivery_challan", "total_delivery_challan"};
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], sums[i * 3]);
            o.addProperty(keys[i] + "_qty", sums[i * 3 + 1]);
            o.addProperty(keys[i] + "_amount", sums[i * 3 + 2]);
        }
        return o;
    }

    /** Adds a record to the sums from at: one record, its lines' quantity and their amount. */
    private static void addUp(double[] sums, int at, JsonObject record) {
        sums[at]++;
        for (JsonObject l : lines(record)) {
            sums[at + 1] += number(str(l, "quantity"));
            sums[at + 2] += number(str(l, "quantity")) * number(str(l, "price"));
        }
    }

    /**
     * insights/get-supplier-insights-design-wise: the designs the supplier's purchase orders and inwards of the range
     * name, with the quantity ordered, delivered (inwards), its stock and its last inward; search on the number.
     */
    private List<JsonObject> supplierDesigns(Call c, Owner owner) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Double> stock = stock(owner);
        for (String noun : new String[]{"purchaseorder", "purchase"}) {
            for (Entry e : ofSupplier(c, owner, noun)) {
                for (JsonObject l : lines(e.record)) {
                    String id = str(l, "design_id");
                    if (id.isEmpty()) {
                        continue;
                    }
                    JsonObject row = rows.computeIfAbsent(id, k -> {
                        JsonObject r = new JsonObject();
                        r.addProperty("design_id", k);
                        r.addProperty("design_number", str(design(owner, k), "designNumber"));
                        r.addProperty("design_image", "");
                        r.addProperty("total_stock", String.valueOf(stockOf(stock, "d", k)));
                        r.addProperty("total_pending_order_qty", "0");
                        r.addProperty("total_purchase_quantity", 0.0);
                        r.addProperty("total_delivered_quantity", 0.0);
                        r.addProperty("last_purchase_date", "");
                        return r;
                    });
                    String key = noun.equals("purchase") ? "total_delivered_quantity" : "total_purchase_quantity";
                    row.addProperty(key, number(str(row, key)) + number(str(l, "quantity")));
                    if (noun.equals("purchase")) {
                        row.addProperty("last_purchase_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(dateOf(e, noun))));
                    }
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            double ordered = number(str(row, "total_purchase_quantity"));
            row.addProperty("progress", ordered > 0 ? Math.min(100, number(str(row, "total_delivered_quantity")) * 100 / ordered) : 0);
            if (str(row, "design_number").toLowerCase(Locale.ROOT).contains(str(c.body, "search_string").trim().toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * other/get-msq-history (and get-msq-daily-activity, of item_type 1 designs or 2 materials): the designs and materials
     * whose stock is below their minimum (their own minimumStockQty, else the organisation's minimum_stock_qty setting
     * when it is on), with their stock, what open orders wait for and their last inward (last_recieve, left out for an
     * item never received).
     * A search (search_string) keeps the items whose name holds it.
     */
    private List<JsonObject> belowMinimum(Call c, Owner owner, boolean daily) {
        JsonObject config = owner.settings.getOrDefault("organizationsetting", new JsonObject());
        JsonObject msq = config.has("minimum_stock_qty") && config.get("minimum_stock_qty").isJsonObject() ? config.getAsJsonObject("minimum_stock_qty") : new JsonObject();
        boolean on = str(msq, "isEnable").equals("1");
        Map<String, Double> stock = stock(owner);
        Map<String, Double> pending = new HashMap<>();
        for (JsonElement order : pendingOrders(owner, false)) {
            for (JsonObject line : lines(order.getAsJsonObject())) {
                pending.merge(str(line, "design_id").isEmpty() ? "m" + str(line, "material_id") : "d" + str(line, "design_id"),
                        number(str(line, "pending_quantity")), Double::sum);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        String[][] kinds = {{"1", "tbl_DesignMaster", "pk_designID", "designNumber", "d", "designQty", "design_id"},
                {"2", "tbl_MaterialMaster", "pk_materialID", "materialName", "m", "materialQty", "material_id"}};
        for (String[] kind : kinds) {
            if (daily && !str(c.body, "item_type").isEmpty() && !str(c.body, "item_type").equals("0") && !str(c.body, "item_type").equals(kind[0])) {
                continue;
            }
            for (Entry e : owner.table(kind[1]).values()) {
                String id = str(e.record, kind[2]);
                double minimum = number(str(e.record, "minimumStockQty"));
                minimum = minimum > 0 ? minimum : on ? number(str(msq, kind[5])) : 0;
                double q = stockOf(stock, kind[4], id);
                if (str(e.record, "recordStatus").equals("0") || minimum <= 0 || q >= minimum) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("item_type", Integer.parseInt(kind[0]));
                row.addProperty("item_type_id", id);
                row.addProperty("item_type_name", str(e.record, kind[3]).isEmpty() ? str(e.record, "designName") : str(e.record, kind[3]));
                if (!str(row, "item_type_name").toLowerCase(Locale.ROOT).contains(c.query.getOrDefault("search_string", "").trim().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                row.addProperty("stock", q);
                row.addProperty("total_current_stock", q);
                row.addProperty("minimum_stock_qty", minimum);
                row.addProperty("total_pending_order_qty", pending.getOrDefault(kind[4] + id, 0.0));
                row.addProperty("created_at", isoTime(e.modified));
                row.addProperty("image", "");
                JsonObject last = new JsonObject(); // the last inward of the item
                for (Entry in : owner.resource("purchase").live.values()) {
                    for (JsonObject l : lines(in.record)) {
                        if (str(l, kind[6]).equals(id)) {
                            last.addProperty("id", str(in.record, "supplier_org_id"));
                            last.addProperty("name", str(party(owner, "tbl_SupplierOrganization", str(in.record, "supplier_org_id"), str(in.record, "supplier_name"), "supplier"), "supplier_name"));
                            last.addProperty("last_date", isoTime(dateOf(in, "purchase")));
                            last.addProperty("rate", number(str(l, "price").isEmpty() ? str(l, "rate") : str(l, "price")));
                        }
                    }
                }
                if (last.size() > 0) {
                    row.add("last_recieve", last);
                }
                list.add(row);
            }
        }
        return list;
    }

    /** The item lines of a record (its design and material lists). */
    private static List<JsonObject> lines(JsonObject record) {
        List<JsonObject> list = new ArrayList<>();
        for (String key : new String[]{"design", "material", "designs", "materials", "stock_data"}) {
            if (record.has(key) && record.get(key).isJsonArray()) {
                record.getAsJsonArray(key).forEach(e -> {
                    if (e.isJsonObject()) {
                        list.add(e.getAsJsonObject());
                    }
                });
            }
        }
        return list;
    }

    private static boolean hasLine(JsonObject record, String key, String value) {
        for (JsonObject line : lines(record)) {
            if (key == null ? hasValue(line, value) : str(line, key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A report row of a party or item: its id and name (and a design's number), count and totals 0. */
    private static JsonObject group(Owner owner, String dim, String id, String name) {
        JsonObject g = new JsonObject();
        g.addProperty(dim.equals("design") || dim.equals("material") ? dim + "_id" : dim + "_org_id", id);
        String table = Map.of("customer", "tbl_CustomerOrganization", "supplier", "tbl_SupplierOrganization", "karigar",
                "tbl_KarigarOrganization", "design", "tbl_DesignMaster", "material", "tbl_MaterialMaster").get(dim);
        Entry e = owner.table(table).get(id);
        g.addProperty(dim + "_name", e == null ? name : str(e.record, dim + "Name"));
        if (dim.equals("design")) {
            g.addProperty("design_number", e == null ? "" : str(e.record, "designNumber"));
            g.addProperty("image_name", "");
        }
        if (e != null && !str(e.record, "mobile").isEmpty()) {
            g.addProperty("mobile", str(e.record, "mobile"));
        }
        g.addProperty("count", 0);
        g.addProperty("total_quantity", 0.0);
        g.addProperty("total_amount", 0.0);
        g.addProperty("pending_quantity", 0.0);
        return g;
    }

    /** Adds a line's quantity, amount (quantity by price) and pending quantity to a report row. */
    private static void add(JsonObject g, JsonObject line, JsonObject record) {
        double q = number(str(line, "quantity"));
        g.addProperty("total_quantity", number(str(g, "total_quantity")) + q);
        g.addProperty("total_amount", number(str(g, "total_amount")) + q * number(str(line, "price").isEmpty() ? str(line, "rate") : str(line, "price")));
        g.addProperty("pending_quantity", number(str(g, "pending_quantity")) + number(str(line, "pending_quantity")));
        if (g.has("design_id") || g.has("material_id")) {
            g.addProperty("count", (long) number(str(g, "count")) + 1);
        }
    }

    /**
     * The daily job slip report's rows (DesignWiseJobslipModel): per karigar (or per design, byDesign) the slips made in
     * the range, with their design and material lines as sent, and the slips received in it (tbl_jobSlipReceiveReturn's
     * processedDate), with what came back; from the job slips' rows the devices pushed.
     */
    private List<JsonObject> dailyJobslips(Owner owner, long[] range, boolean byDesign, String search) {
        return dailyJobslips(owner, range, byDesign, search, new java.util.IdentityHashMap<>());
    }

    /** As above; slipOf takes each slip answered (a row's sent_list or recieve_list entry) to its own record. */
    private List<JsonObject> dailyJobslips(Owner owner, long[] range, boolean byDesign, String search, Map<JsonObject, JsonObject> slipOf) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        Map<String, Entry> receives = new LinkedHashMap<>();
        for (Entry r : owner.table("tbl_jobSlipReceiveReturn").values()) {
            long t = parseTime(str(r.record, "processedDate"));
            if (!str(r.record, "recordStatus").equals("0") && (t == 0 ? r.created : t) >= range[0] && (t == 0 ? r.created : t) < range[1]) {
                receives.put(str(r.record, "pk_jobSlipReceiveReturnID"), r);
            }
        }
        for (Entry slip : owner.table("tbl_JobSlipMaster").values()) {
            JsonObject m = namedSlip(owner, slip.record);
            String slipId = str(m, "pk_jobSlipMasterID");
            long t = parseTime(str(m, "jobSlipDate"));
            boolean made = (t == 0 ? slip.created : t) >= range[0] && (t == 0 ? slip.created : t) < range[1];
            if (str(m, "recordStatus").equals("0")) {
                continue;
            }
            List<JsonObject> sent = new ArrayList<>(); // the slip's lines as sent: designs by colour rows, materials by colour rows
            Map<String, String> designOfInfo = new HashMap<>();
            for (Entry info : owner.table("tbl_JobslipDesignInfo").values()) {
                if (str(info.record, "fk_jobSlipMasterID").equals(slipId) && !str(info.record, "recordStatus").equals("0")) {
                    designOfInfo.put(str(info.record, "pk_jobslipDesInfoID"), str(info.record, "fk_designID"));
                    for (Entry color : owner.table("tbl_JobslipDesignColorInfo").values()) {
                        if (str(color.record, "fk_jobslipDesInfoID").equals(str(info.record, "pk_jobslipDesInfoID"))) {
                            sent.add(jobslipLine(owner, str(info.record, "fk_designID"), null, str(info.record, "fk_pieceID"),
                                    str(color.record, "fk_unitID"), number(str(color.record, "orderQuantity"))));
                        }
                    }
                }
            }
            Set<String> materialInfos = new java.util.HashSet<>();
            for (Entry info : owner.table("tbl_JobslipMaterialInfo").values()) {
                if (str(info.record, "fk_jobSlipMasterID").equals(slipId) && !str(info.record, "recordStatus").equals("0")) {
                    materialInfos.add(str(info.record, "pk_jobslipMatInfoID"));
                    for (Entry color : owner.table("tbl_JobslipMaterialColorInfo").values()) {
                        if (str(color.record, "fk_jobslipMatInfoID").equals(str(info.record, "pk_jobslipMatInfoID"))) {
                            sent.add(jobslipLine(owner, null, str(info.record, "fk_materialID"), "", str(color.record, "fk_unitID"),
                                    number(str(color.record, "orderQuantity"))));
                        }
                    }
                }
            }
            List<JsonObject> got = new ArrayList<>(); // what came back in the range
            for (Entry r : receives.values()) {
                if (!str(r.record, "fk_jobSlipMasterID").equals(slipId)) {
                    continue;
                }
                String receiveId = str(r.record, "pk_jobSlipReceiveReturnID");
                for (Entry d : owner.table("tbl_jobSlipReceiveReturnDesignTransaction").values()) {
                    if (str(d.record, "fk_jobSlipReceiveReturnID").equals(receiveId) && !str(d.record, "recordStatus").equals("0")) {
                        String design = str(d.record, "fk_designID").isEmpty() ? designOfInfo.getOrDefault(str(d.record, "fk_jobslipDesInfoID"), "")
                                : str(d.record, "fk_designID");
                        got.add(jobslipLine(owner, design, null, str(d.record, "fk_pieceID"), str(d.record, "fk_unitID"), number(str(d.record, "quantity"))));
                    }
                }
                for (Entry d : owner.table("tbl_jobSlipReceiveReturnMaterialTransaction").values()) {
                    if (str(d.record, "fk_jobSlipReceiveReturnID").equals(receiveId) && !str(d.record, "recordStatus").equals("0")) {
                        got.add(jobslipLine(owner, null, str(d.record, "fk_materialID"), "", str(d.record, "fk_unitID"), number(str(d.record, "quantity"))));
                    }
                }
            }
            if (!made && got.isEmpty()) {
                continue;
            }
            Set<String> keys = new java.util.LinkedHashSet<>(); // the rows the slip goes under
            if (byDesign) {
                for (JsonObject l : made ? sent : got) {
                    if (!str(l, "design_id").isEmpty()) {
                        keys.add(str(l, "design_id"));
                    }
                }
            } else {
                keys.add(str(m, "fk_karigarOrgID"));
            }
            for (String key : keys) {
                JsonObject row = rows.computeIfAbsent(key, k -> {
                    JsonObject x = new JsonObject();
                    if (byDesign) {
                        x.addProperty("design_id", (long) number(k));
                        x.addProperty("design_name", str(design(owner, k), "designNumber"));
                    } else {
                        Entry karigar = owner.table("tbl_KarigarOrganization").get(k);
                        x.addProperty("karigar_id", (long) number(k));
                        x.addProperty("karigar_name", karigar == null ? str(m, "karigarName") : str(karigar.record, "karigarName"));
                    }
                    x.add("sent_list", new JsonArray());
                    x.add("recieve_list", new JsonArray());
                    return x;
                });
                for (boolean sentList : new boolean[]{true, false}) {
                    List<JsonObject> lines = sentList ? (made ? sent : new ArrayList<>()) : got;
                    JsonArray items = new JsonArray();
                    double pcs = 0;
                    for (JsonObject l : lines) {
                        if (!byDesign || str(l, "design_id").equals(key) || !str(l, "material_id").isEmpty()) {
                            items.add(l);
                            pcs += str(l, "material_id").isEmpty() ? number(str(l, "quantity")) : 0;
                        }
                    }
                    if (items.size() == 0) {
                        continue;
                    }
                    JsonObject one = new JsonObject(); // the slip, as SentJobslipModel / RecieveJobslipModel read it
                    one.addProperty("jobslip_master_id", (long) number(slipId));
                    one.addProperty("jobslip_no", str(m, "jobSlipNo"));
                    one.addProperty("manualslip_no", str(m, "manualSlipNo"));
                    one.addProperty("jobslip_date", reportDate(str(m, "jobSlipDate")));
                    one.addProperty("expected_date", reportDate(str(m, "expectedReceiveDate")));
                    one.addProperty("karigar_name", str(m, "karigarName"));
                    one.addProperty("job_name", str(m, "jobName"));
                    one.add("item_list", items);
                    slipOf.put(one, m);
                    row.getAsJsonArray(sentList ? "sent_list" : "recieve_list").add(one);
                    String count = sentList ? "total_created_jobslips" : "total_recieved_jobslips";
                    String total = sentList ? "total_pcs_jobslips" : "total_recieved_pcs_jobslips";
                    row.addProperty(count, String.valueOf((long) number(str(row, count)) + 1));
                    row.addProperty(total, String.valueOf(number(str(row, total)) + pcs));
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            for (String k : new String[]{"total_created_jobslips", "total_recieved_jobslips", "total_pcs_jobslips", "total_recieved_pcs_jobslips"}) {
                if (!row.has(k)) {
                    row.addProperty(k, "0");
                }
            }
            String named = str(row, "karigar_name") + " " + str(row, "design_name") + " " + str(design(owner, str(row, "design_id")), "designName");
            if (named.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The daily purchase report's rows (DesignWisePurchaseModel): per supplier (or per design or material) the range's
     * purchase order, inward and return lines, each list always present.
     */
    private static List<JsonObject> dailyPurchases(Owner owner, long[] range, boolean bySupplier, String search) {
        String[][] kinds = {{"purchaseorder", "purchase_order", "purchase_order_master_id", "purchase_order_number", "purchase_order_date"},
                {"purchase", "purchase_inward", "purchase_master_id", "purchase_number", "purchase_date"},
                {"purchasereturn", "purchase_return", "purchase_return_id", "purchase_return_no", "purchase_return_date"}};
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (String[] kind : kinds) {
            for (Entry e : within(owner, kind[0], range)) {
                JsonObject r = e.record;
                String recordId = str(r, owner.resource(kind[0]).idKey == null ? kind[2] : owner.resource(kind[0]).idKey);
                Set<String> counted = new java.util.HashSet<>();
                for (JsonObject l : lines(r)) {
                    boolean material = str(l, "design_id").isEmpty();
                    String itemId = str(l, material ? "material_id" : "design_id");
                    Entry m = material ? owner.table("tbl_MaterialMaster").get(itemId) : null;
                    String itemName = material ? (m == null ? str(l, "material_name") : str(m.record, "materialName"))
                            : str(design(owner, itemId), "designNumber").isEmpty() ? str(l, "design_name") : str(design(owner, itemId), "designNumber");
                    String supplier = str(r, "supplier_org_id");
                    String key = bySupplier ? (supplier.isEmpty() ? "name:" + str(r, "supplier_name") : supplier) : (material ? "m" : "d") + itemId;
                    JsonObject row = rows.computeIfAbsent(key, k -> {
                        JsonObject x = new JsonObject();
                        x.addProperty("item_type", bySupplier ? 0 : material ? 2 : 1);
                        x.addProperty("item_type_id", bySupplier ? "" : itemId);
                        x.addProperty("item_name", bySupplier ? "" : itemName);
                        x.addProperty("material_id", bySupplier || !material ? "" : itemId);
                        x.addProperty("material_name", bySupplier || !material ? "" : itemName);
                        x.addProperty("image_name", "");
                        x.addProperty("supplier_org_id", bySupplier ? supplier : "");
                        x.addProperty("supplier_name", bySupplier ? str(party(owner, "tbl_SupplierOrganization", supplier, str(r, "supplier_name"), "supplier"), "supplier_name") : "");
                        for (String[] y : kinds) {
                            x.add(y[1], new JsonArray());
                            x.addProperty(y[2], "");
                            x.addProperty("total_" + y[1], 0);
                        }
                        return x;
                    });
                    if (counted.add(key)) {
                        row.addProperty("total_" + kind[1], (long) number(str(row, "total_" + kind[1])) + 1);
                    }
                    String rate = str(l, "price").isEmpty() ? str(l, "rate") : str(l, "price");
                    JsonObject item = new JsonObject(); // as DesignWisePurchaseOrderModel / InwardModel / ReturnModel read a line
                    item.addProperty("item_type", material ? 2 : 1);
                    item.addProperty("item_type_id", itemId);
                    item.addProperty("item_name", itemName);
                    item.addProperty("material_id", material ? itemId : "");
                    item.addProperty("material_name", material ? itemName : "");
                    item.addProperty("unit_name", str(l, "unit_name"));
                    item.addProperty("quantity", str(l, "quantity").isEmpty() ? "0" : str(l, "quantity"));
                    item.addProperty("rate", rate.isEmpty() ? "0" : rate);
                    item.addProperty("total_amount", String.valueOf(number(str(l, "quantity")) * number(rate)));
                    item.addProperty(kind[2], recordId);
                    item.addProperty(kind[3], str(r, kind[3]));
                    item.addProperty(kind[4], new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(dateOf(e, kind[0]))));
                    item.addProperty("supplierorg_id", supplier);
                    item.addProperty("supplier_name", str(r, "supplier_name"));
                    item.addProperty("challan_no", str(r, "challan_no"));
                    item.addProperty("bill_no", str(r, "bill_no"));
                    item.addProperty("organization_id", owner.orgId == null ? "" : owner.orgId);
                    item.addProperty("image_name", "");
                    item.addProperty("is_size", (int) number(str(l, "is_size")));
                    item.addProperty("color_name", str(l, "color_name"));
                    item.addProperty("size_name", str(l, "size_name"));
                    row.getAsJsonArray(kind[1]).add(item);
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows.values()) {
            if ((str(row, "supplier_name") + " " + str(row, "item_name")).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                list.add(row);
            }
        }
        return list;
    }

    /** A line of a job slip in the daily report: a design's (its number, piece) or a material's, its unit and quantity. */
    private JsonObject jobslipLine(Owner owner, String designId, String materialId, String pieceId, String unitId, double quantity) {
        JsonObject l = new JsonObject();
        if (designId != null) {
            JsonObject d = design(owner, designId);
            l.addProperty("design_id", designId);
            l.addProperty("design_number", str(d, "designNumber"));
            l.addProperty("design_name", str(d, "designNumber").isEmpty() ? str(d, "designName") : str(d, "designNumber"));
            Entry piece = owner.table("tbl_Piece").get(pieceId);
            l.addProperty("piece_name", piece == null ? "" : str(piece.record, "pieceName"));
            l.addProperty("item_type", 1);
        } else {
            Entry material = owner.table("tbl_MaterialMaster").get(materialId);
            l.addProperty("material_id", materialId);
            l.addProperty("material_name", material == null ? "" : str(material.record, "materialName"));
            l.addProperty("item_type", 2);
        }
        Entry unit = shared.table("tbl_UnitMaster").get(unitId);
        l.addProperty("unit_name", unit == null ? "" : str(unit.record, "unitName"));
        l.addProperty("quantity", quantity);
        return l;
    }

    /**
     * The range's job slips by job type: the pieces (top, bottom, dupatta, by the piece's name) sent, received
     * and returned (receive transactions; type 2 a return), from the job slips' rows the devices pushed.
     */
    private static JsonArray jobTypes(Owner owner, long[] range) {
        Map<String, JsonObject> jobs = new LinkedHashMap<>();
        for (Entry slip : owner.table("tbl_JobSlipMaster").values()) {
            long t = parseTime(str(slip.record, "jobSlipDate"));
            t = t == 0 ? slip.created : t;
            if (str(slip.record, "recordStatus").equals("0") || t < range[0] || t >= range[1]) {
                continue;
            }
            String jobId = str(slip.record, "fk_jobId");
            Entry job = owner.table("tbl_JobMaster").get(jobId);
            JsonObject row = jobs.computeIfAbsent(jobId, k -> {
                JsonObject r = new JsonObject();
                r.addProperty("job_id", k);
                r.addProperty("job_name", job == null ? str(slip.record, "jobName") : str(job.record, "jobName"));
                for (String c : new String[]{"top", "bottom", "dupatta", "recieved_top", "recieved_bottom", "recieved_dupatta",
                        "return_top", "return_bottom", "return_dupatta"}) {
                    r.addProperty(c, 0.0);
                }
                return r;
            });
            for (Entry info : owner.table("tbl_JobslipDesignInfo").values()) {
                if (!str(info.record, "fk_jobSlipMasterID").equals(str(slip.record, "pk_jobSlipMasterID"))) {
                    continue;
                }
                Entry piece = owner.table("tbl_Piece").get(str(info.record, "fk_pieceID"));
                String name = piece == null ? "" : str(piece.record, "pieceName").toLowerCase(Locale.ROOT);
                String part = name.contains("bottom") ? "bottom" : name.contains("dupatta") ? "dupatta" : "top";
                String infoId = str(info.record, "pk_jobslipDesInfoID");
                for (Entry color : owner.table("tbl_JobslipDesignColorInfo").values()) {
                    if (str(color.record, "fk_jobslipDesInfoID").equals(infoId)) {
                        row.addProperty(part, number(str(row, part)) + number(str(color.record, "orderQuantity")));
                    }
                }
                for (Entry got : owner.table("tbl_jobSlipReceiveReturnDesignTransaction").values()) {
                    if (str(got.record, "fk_jobslipDesInfoID").equals(infoId)) {
                        String key = (str(got.record, "transactionType").equals("2") ? "return_" : "recieved_") + part;
                        row.addProperty(key, number(str(row, key)) + number(str(got.record, "quantity")));
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        jobs.values().forEach(list::add);
        return list;
    }

    /** insights/get-insights-data: the rows of one kind of insight (get-insights' order), in the range, ranked. */
    private JsonElement insight(Call c, Owner owner, int kind) {
        long[] range = range(c, false);
        JsonObject o = new JsonObject();
        JsonArray rows = new JsonArray();
        if (kind == 3 || kind == 4 || kind == 5) { // designs: ordered, pending, or not ordered in the range
            Map<String, double[]> byDesign = new HashMap<>();
            for (Entry e : within(owner, "order", range)) {
                JsonObject a = accounted(owner, e.record, false);
                for (JsonElement line : a.has("design") && a.get("design").isJsonArray() ? a.getAsJsonArray("design") : new JsonArray()) {
                    double[] q = byDesign.computeIfAbsent(str(line.getAsJsonObject(), "design_id"), k -> new double[3]);
                    q[0] += number(str(line.getAsJsonObject(), "ordered_quantity"));
                    q[1] += number(str(line.getAsJsonObject(), "pending_quantity"));
                    q[2]++;
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (Entry e : owner.table("tbl_DesignMaster").values()) {
                String id = str(e.record, "pk_designID");
                double[] q = byDesign.get(id);
                if (str(e.record, "recordStatus").equals("0") || (kind == 5) == (q != null)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("design_id", id);
                row.addProperty("design_number", str(e.record, "designNumber"));
                row.addProperty("design_image", "");
                row.addProperty("total_orders", q == null ? 0 : (long) q[2]);
                row.addProperty("total_pending_order_qty", q == null ? 0 : q[1]);
                row.addProperty("total_stock", 0);
                row.addProperty("progress", q == null ? 0 : q[0]);
                list.add(row);
            }
            list.sort((a, b) -> Double.compare(number(str(b, kind == 4 ? "total_pending_order_qty" : "progress")),
                    number(str(a, kind == 4 ? "total_pending_order_qty" : "progress"))));
            list.forEach(rows::add);
            o.add("designs", rows);
        } else if (kind == 6) { // suppliers bought from in the range
            Map<String, JsonObject> bySupplier = new LinkedHashMap<>();
            for (String noun : new String[]{"purchaseorder", "purchase"}) {
                for (Entry e : within(owner, noun, range)) {
                    String id = str(e.record, "supplier_org_id");
                    JsonObject row = bySupplier.computeIfAbsent(id, k -> {
                        JsonObject p = party(owner, "tbl_SupplierOrganization", id, str(e.record, "supplier_name"), "supplier");
                        p.addProperty("supplier_image", "");
                        p.addProperty("total_purchase_quantity", 0.0);
                        p.addProperty("total_orders", 0);
                        return p;
                    });
                    row.addProperty("total_orders", (long) number(str(row, "total_orders")) + 1);
                    row.addProperty("total_purchase_quantity", number(str(row, "total_purchase_quantity"))
                            + quantities(e.record).values().stream().mapToDouble(Double::doubleValue).sum());
                    row.addProperty("last_purchase_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(dateOf(e, noun))));
                }
            }
            List<JsonObject> list = new ArrayList<>(bySupplier.values());
            list.sort((a, b) -> Long.compare((long) number(str(b, "total_orders")), (long) number(str(a, "total_orders"))));
            list.forEach(rows::add);
            o.add("suppliers", rows);
        } else if (kind == 9) { // agents (salesmen) by the orders they brought
            Map<String, JsonObject> byAgent = new LinkedHashMap<>();
            for (Entry e : within(owner, "order", range)) {
                String id = str(e.record, "agent_org_id");
                if (id.isEmpty() || id.equals("0")) {
                    continue;
                }
                JsonObject row = byAgent.computeIfAbsent(id, k -> {
                    Entry a = owner.table("tbl_AgentOrganization").get(id);
                    JsonObject r = new JsonObject();
                    r.addProperty("user_id", id);
                    r.addProperty("name", a == null ? str(e.record, "agent_name") : str(a.record, "agentName"));
                    r.addProperty("mobile", a == null ? "" : str(a.record, "mobile"));
                    r.addProperty("designation", "Agent");
                    r.addProperty("user_image", "");
                    r.addProperty("total_orders", 0);
                    return r;
                });
                row.addProperty("total_orders", (long) number(str(row, "total_orders")) + 1);
                row.addProperty("last_order_date", isoTime(dateOf(e, "order")));
            }
            List<JsonObject> list = new ArrayList<>(byAgent.values());
            list.sort((a, b) -> Long.compare((long) number(str(b, "total_orders")), (long) number(str(a, "total_orders"))));
            list.forEach(rows::add);
            o.add("users", rows);
        } else { // customers: 1 most orders, 2 none in the range, 7 most pending, 8 most returns
            Map<String, JsonObject> byCustomer = new LinkedHashMap<>();
            for (Entry e : owner.table("tbl_CustomerOrganization").values()) {
                if (!str(e.record, "recordStatus").equals("0")) {
                    byCustomer.put(str(e.record, "pk_customerOrgID"), customerInsight(owner, str(e.record, "pk_customerOrgID"), ""));
                }
            }
            for (Entry e : within(owner, "order", range)) {
                JsonObject row = byCustomer.computeIfAbsent(str(e.record, "customer_org_id"),
                        k -> customerInsight(owner, k, str(e.record, "customer_name")));
                row.addProperty("total_orders", (long) number(str(row, "total_orders")) + 1);
                row.addProperty("pending", number(str(row, "pending")) + number(str(accounted(owner, e.record, false), "pending_quantity")));
            }
            for (Entry e : within(owner, "packingslip", range)) {
                JsonObject row = byCustomer.get(str(e.record, "customer_org_id"));
                if (row != null) {
                    row.addProperty("total_packing_slips", (long) number(str(row, "total_packing_slips")) + 1);
                    row.addProperty("last_packingslip_date", isoTime(dateOf(e, "packingslip")));
                }
            }
            for (Entry e : within(owner, "orderreturn", range)) {
                JsonObject row = byCustomer.get(str(e.record, "customer_org_id"));
                if (row != null) {
                    row.addProperty("returns", (long) number(str(row, "returns")) + 1);
                }
            }
            String measure = kind == 7 ? "pending" : kind == 8 ? "returns" : "total_orders";
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject row : byCustomer.values()) {
                boolean none = number(str(row, "total_orders")) == 0;
                if (kind == 2 ? none : number(str(row, measure)) > 0) {
                    list.add(row);
                }
            }
            list.sort((a, b) -> Double.compare(number(str(b, measure)), number(str(a, measure))));
            list.forEach(rows::add);
            o.add("customers", rows);
        }
        o.addProperty("count", rows.size());
        return o;
    }

    private static JsonObject customerInsight(Owner owner, String id, String name) {
        Entry c = owner.table("tbl_CustomerOrganization").get(id);
        JsonObject row = new JsonObject();
        row.addProperty("customer_org_id", id);
        row.addProperty("customer_name", c == null ? name : str(c.record, "customerName"));
        row.addProperty("customer_mobile", c == null ? "" : str(c.record, "mobile"));
        row.addProperty("customer_image", c == null ? "" : str(c.record, "photo"));
        row.addProperty("agent_name", c == null ? "" : str(c.record, "agentName"));
        row.addProperty("city", c == null ? "" : str(c.record, "cityName"));
        row.addProperty("total_orders", 0);
        row.addProperty("total_packing_slips", 0);
        row.addProperty("last_packingslip_date", "");
        return row;
    }

    // --- notifications ---

    /**
     * The organization's notifications, after a notification is made for each reminder that has fallen
     * due (other/set-remind: about a job slip, order or purchase order, keydata type its remind_type and
     * id its reference_id; remind/insert-update-user-remind: the user's own, type 0), unread (status 1).
     */
    private Resource remindersDue(Owner owner) {
        Resource notifications = owner.resource("notification");
        notifications.idKey = "notificationId";
        long now = System.currentTimeMillis();
        for (String kind : new String[]{"remind", "userremind"}) {
            for (Entry e : owner.resource(kind).live.values()) {
                long due = parseTime(str(e.record, "remind_date"));
                if (due > 0 && due <= now && !str(e.record, "notified").equals(str(e.record, "remind_date"))) {
                    e.record.addProperty("notified", str(e.record, "remind_date"));
                    String id = String.valueOf(ids.getAndIncrement());
                    JsonObject n = new JsonObject();
                    n.addProperty("notificationId", Long.parseLong(id));
                    n.addProperty("notification", kind.equals("remind") ? str(e.record, "note") : str(e.record, "description"));
                    n.addProperty("notificationDate", isoTime(due));
                    n.addProperty("status", 1);
                    JsonObject keydata = new JsonObject();
                    keydata.addProperty("type", kind.equals("remind") ? (long) number(str(e.record, "remind_type")) : 0);
                    keydata.addProperty("id", kind.equals("remind") ? str(e.record, "reference_id") : str(e.record, "remind_id"));
                    n.add("keydata", keydata);
                    notifications.live.put(id, new Entry(n, now));
                }
            }
        }
        return notifications;
    }

    private static int unread(Resource notifications) {
        int count = 0;
        for (Entry e : notifications.live.values()) {
            count += str(e.record, "status").equals("1") ? 1 : 0;
        }
        return count;
    }

    /** A time as the app writes it (ISO 8601, "dd MMM yyyy, hh:mm a", "dd/MM/yyyy", milliseconds...), in milliseconds; 0 when it is none. */
    private static long parseTime(String text) {
        if (text.matches("\\d{10,}")) {
            return Long.parseLong(text);
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
                "dd MMM yyyy, hh:mm a", "dd MMM yyyy hh:mm a", "dd-MMM-yyyy HH:mm:ss", "dd MMM, yyyy", "dd-MMM-yyyy", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                java.text.ParsePosition at = new java.text.ParsePosition(0);
                Date date = format.parse(text.trim(), at);
                if (date != null && at.getIndex() == text.trim().length()) {
                    return date.getTime();
                }
            } catch (IllegalArgumentException e) {
                // not this pattern
            }
        }
        return 0;
    }

    // --- files: prints (PDF) and exports (CSV) of the records asked for ---

    /** Files the server made, by name (served at other/get-media/files/<name>). */
    private final Map<String, byte[]> files = new HashMap<>();

    /**
     * A print or an export: the records of the resource that the action names (print-order, order;
     * export-customers, customer...), those whose ids the call names (path or body), else those a list
     * call with the same filters lists; a PDF of them for a print, a CSV for an export. Answers
     * {"fileUrl": the file's address}.
     * An export keeps the records dated in the range it sends (start_date to end_date, end excluded),
     * all of them when it sends none. The invoice list's export goes out as the sales returns' one
     * (order-return/export-order-return) with tax_invoice_id: the invoices, a row each as the list
     * shows them.
     */
    private JsonElement file(Call c, Owner owner, String noun, boolean pdf) {
        Resource r = owner.resource(noun(noun));
        if (r.live.isEmpty()) { // print-jobslip-receive-history: the module's records
            r = owner.resource(noun(c.module));
        }
        String kind = noun(noun);
        if (kind.equals("orderreturn") && c.body.has("tax_invoice_id")) { // the invoices picked, all when none
            r = owner.resource("invoice");
            kind = "invoice";
            noun = "tax-invoices";
        }
        List<JsonObject> records = new ArrayList<>();
        Set<String> wanted = new java.util.HashSet<>();
        for (String key : c.body.keySet()) {
            if (NOT_FILTERS.contains(key.toLowerCase(Locale.ROOT))) { // role_id: the user's role, no record's
                continue;
            }
            if (key.toLowerCase(Locale.ROOT).endsWith("_id") || key.toLowerCase(Locale.ROOT).endsWith("_ids") || key.equals(r.idKey)) {
                for (String id : str(c.body, key).replaceAll("[\\[\\]\" ]", "").split(",")) {
                    if (!id.isEmpty() && !id.equals("0") && (r.live.containsKey(id) || r.deleted.containsKey(id))) {
                        wanted.add(id);
                    }
                }
            }
        }
        for (String p : c.params) {
            if (r.live.containsKey(p)) {
                wanted.add(p);
            }
        }
        long[] range = pdf ? new long[]{0, Long.MAX_VALUE} : range(c, false);
        if (!wanted.isEmpty()) {
            for (String id : wanted) {
                Entry e = r.live.containsKey(id) ? r.live.get(id) : r.deleted.get(id);
                if (dateOf(e, kind) >= range[0] && dateOf(e, kind) < range[1]) {
                    records.add(e.record);
                }
            }
        } else {
            Call list = new Call();
            list.query = c.query;
            list.body = c.body;
            LinkedHashMap<String, Entry> dated = new LinkedHashMap<>();
            for (Map.Entry<String, Entry> e : r.live.entrySet()) {
                if (dateOf(e.getValue(), kind) >= range[0] && dateOf(e.getValue(), kind) < range[1]) {
                    dated.put(e.getKey(), e.getValue());
                }
            }
            for (JsonElement e : page(list, dated, Integer.MAX_VALUE)) {
                records.add(e.getAsJsonObject());
            }
        }
        if (r == owner.resource("jobslip")) { // each slip's karigar and job by name, as the other slip reports give them
            records.replaceAll(slip -> namedSlip(owner, slip));
        }
        if (kind.equals("invoice")) { // as the invoice list shows them
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject invoice : records) {
                JsonObject row = new JsonObject();
                long date = parseTime(str(invoice, "invoice_date"));
                row.addProperty("Invoice no", str(invoice, "invoice_number"));
                row.addProperty("Date", date == 0 ? str(invoice, "invoice_date") : new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(date)));
                row.addProperty("Customer", str(invoice, "customer_name"));
                row.addProperty("Quantity", number(str(invoice, "total_qty")));
                row.addProperty("Amount", number(str(invoice, "grand_total")));
                row.addProperty("Paid", number(str(invoice, "paid_amount")));
                rows.add(row);
            }
            records = rows;
        }
        String name = noun.replaceAll("[^A-Za-z0-9]", "_") + "_" + ids.getAndIncrement() + (pdf ? ".pdf" : ".csv");
        JsonObject columns = noun(noun).equals("packingslip") ? settingOf(owner, "excelsetting").getAsJsonObject("packing_slip_export") : null;
        files.put(name, pdf ? pdf(c.user == null ? "" : c.user.orgName, noun, records) : csv(records, columns));
        JsonObject data = new JsonObject();
        data.addProperty("fileUrl", baseUrl() + "other/get-media/files/" + name);
        data.addProperty("url", baseUrl() + "other/get-media/files/" + name);
        return data;
    }

    /**
     * The records as CSV, a line for each item of a record (its plain values with the record's), a column
     * for each plain value; for a delivery challan export, the columns turned on in its Excel setting, in
     * their order, under their names.
     */
    private static byte[] csv(List<JsonObject> records, JsonObject exportColumns) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject record : records) {
            flatten(record, new JsonObject(), lines);
        }
        List<String> columns = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        if (exportColumns != null) {
            List<Map.Entry<String, JsonElement>> chosen = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : exportColumns.entrySet()) {
                if (e.getValue().isJsonObject() && str(e.getValue().getAsJsonObject(), "record_status").equals("1")) {
                    chosen.add(e);
                }
            }
            chosen.sort((a, b) -> Long.compare(Long.parseLong("0" + digits(str(a.getValue().getAsJsonObject(), "index"))),
                    Long.parseLong("0" + digits(str(b.getValue().getAsJsonObject(), "index")))));
            for (Map.Entry<String, JsonElement> e : chosen) {
                columns.add(e.getKey());
                String rename = str(e.getValue().getAsJsonObject(), "rename");
                headers.add(rename.isEmpty() ? str(e.getValue().getAsJsonObject(), "display_name") : rename);
            }
        }
        if (columns.isEmpty()) {
            for (JsonObject line : lines) {
                for (String key : line.keySet()) {
                    if (!columns.contains(key)) {
                        columns.add(key);
                        headers.add(key);
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder();
        out.append(String.join(",", headers)).append("\r\n");
        for (JsonObject line : lines) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                cells.add("\"" + str(line, column).replace("\"", "\"\"") + "\"");
            }
            out.append(String.join(",", cells)).append("\r\n");
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The lines of a record: its plain values (after those of what it is part of), once per item of its item lists. */
    private static void flatten(JsonObject record, JsonObject outer, List<JsonObject> lines) {
        JsonObject line = outer.deepCopy();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                line.add(e.getKey(), e.getValue());
            }
        }
        boolean items = false;
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        items = true;
                        flatten(item.getAsJsonObject(), line, lines);
                    }
                }
            }
        }
        if (!items) {
            lines.add(line);
        }
    }

    /** The records as a PDF of text lines (Helvetica, A4): each record's values, its item lists indented. */
    private static byte[] pdf(String organization, String noun, List<JsonObject> records) {
        List<String> lines = new ArrayList<>();
        lines.add(organization + " - " + noun.replace('-', ' '));
        lines.add("");
        for (JsonObject record : records) {
            describe(record, "", lines);
            lines.add("");
        }
        int perPage = 55;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
            for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage))) {
                String safe = pdfText(line);
                text.append("(").append(safe.length() > 100 ? safe.substring(0, 100) : safe).append(") '\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        return pdfOf(objects);
    }

    /** A record's plain values as "key: value" lines, then its lists of items, indented. */
    private static void describe(JsonObject record, String indent, List<String> lines) {
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                lines.add(indent + e.getKey() + ": " + e.getValue().getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        lines.add(indent + "  " + e.getKey() + ":");
                        describe(item.getAsJsonObject(), indent + "    ", lines);
                    }
                }
            }
        }
    }

    /**
     * The designs' QR codes as a PDF (design/print-qr): each code holds the design's id, as the app's scanner
     * reads it back (CustomScannerActivity looks the scanned text up as a design id); each design repeatImg
     * times. Labels (the call has a width): a page a label, width x height mm, the code qrSize points square
     * at marginLeft, marginTop points from its top left, two side by side qrSpace apart when isTwins is 1,
     * under each the design's name, rate and note (is_show_name, is_show_price, is_show_note) at font_size.
     * Else A4 sheets, a grid of 5 x 8 cells whose first skipImg stay blank.
     */
    private static byte[] qrPdf(List<JsonObject> designs, JsonObject ask) {
        boolean label = number(str(ask, "width")) > 0;
        double mm = 72 / 25.4, w = label ? number(str(ask, "width")) * mm : 595, h = label ? number(str(ask, "height")) * mm : 842;
        double size = label ? number(str(ask, "qrSize")) : 90, font = number(str(ask, "font_size"));
        int perPage = label ? (str(ask, "isTwins").equals("1") ? 2 : 1) : 40, skip = label ? 0 : (int) number(str(ask, "skipImg"));
        int repeat = Math.max(1, (int) number(str(ask, "repeatImg")));
        List<String> objects = new ArrayList<>(Arrays.asList("<< /Type /Catalog /Pages 2 0 R >>", "",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < designs.size(); i++) { // a design's code: a gray image, 4 pixels a module, in its quiet zone
            com.google.zxing.common.BitMatrix m;
            try {
                m = new com.google.zxing.qrcode.QRCodeWriter().encode(str(designs.get(i), "pk_designID"), com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            } catch (com.google.zxing.WriterException e) {
                throw new IllegalStateException(e);
            }
            StringBuilder px = new StringBuilder();
            for (int y = 0; y < m.getHeight() * 4; y++) {
                for (int x = 0; x < m.getWidth() * 4; x++) {
                    px.append(m.get(x / 4, y / 4) ? (char) 0 : (char) 255);
                }
            }
            objects.add("<< /Type /XObject /Subtype /Image /Width " + m.getWidth() * 4 + " /Height " + m.getHeight() * 4
                    + " /ColorSpace /DeviceGray /BitsPerComponent 8 /Length " + px.length() + " >>\nstream\n" + px + "\nendstream");
            images.append("/Q").append(i).append(' ').append(objects.size()).append(" 0 R ");
        }
        int slots = skip + designs.size() * repeat, pages = Math.max(1, (slots + perPage - 1) / perPage);
        StringBuilder[] content = new StringBuilder[pages];
        for (int p = 0; p < pages; p++) {
            content[p] = new StringBuilder();
        }
        for (int s = skip; s < slots; s++) {
            int i = (s - skip) / repeat, k = s % perPage;
            double x = label ? number(str(ask, "marginLeft")) + k * (size + number(str(ask, "qrSpace"))) : k % 5 * 119 + 14.5;
            double y = label ? h - number(str(ask, "marginTop")) - size : h - (k / 5 + 1) * 105.25 + 7.6;
            content[s / perPage].append(String.format(Locale.US, "q %.2f 0 0 %.2f %.2f %.2f cm /Q%d Do Q\n", size, size, x, y, i));
            String[][] shown = {{"is_show_name", str(designs.get(i), "designName")},
                    {"is_show_price", String.format(Locale.US, "%.2f", number(str(designs.get(i), "salePrice")))},
                    {"is_show_note", str(designs.get(i), "description")}};
            int line = 0;
            for (String[] text : shown) {
                if (label && str(ask, text[0]).equals("1")) {
                    String safe = pdfText(text[1]);
                    content[s / perPage].append(String.format(Locale.US, "BT /F1 %.1f Tf %.2f %.2f Td (%s) Tj ET\n", font, x, y - font * ++line, safe));
                }
            }
        }
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add(String.format(Locale.US, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] /Resources << /Font << /F1 3 0 R >>"
                    + " /XObject << %s>> >> /Contents %d 0 R >>", w, h, images, objects.size() + 2));
            objects.add("<< /Length " + content[p].length() + " >>\nstream\n" + content[p] + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        return pdfOf(objects);
    }

    /** The numbered objects (1 the catalog) as a PDF file: its header, objects, cross-reference table and trailer. */
    private static byte[] pdfOf(List<String> objects) {
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A line as PDF string text: printable ASCII, its backslashes and brackets escaped. */
    private static String pdfText(String line) {
        return line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    // --- records ---

    private JsonElement generic(Call c, Owner owner, String action) {
        String[][] verbs = {
                {"getall-deleted-", "deleted"}, {"get-delete-", "deleted"}, {"active-delete-", "restore"},
                {"insert-update-", "save"}, {"add-update-", "save"}, {"upsert-", "save"}, {"save-", "save"},
                {"add-", "save"}, {"insert-", "save"}, {"create-", "save"}, {"update-", "save"}, {"set-", "save"},
                {"delete-", "delete"}, {"clear-all-", "clear"}, {"active-", "restore"},
                {"getall-", "get"}, {"get-", "get"}, {"search-", "get"}};
        if (action.startsWith("export-") || action.contains("print") || action.endsWith("excel") || action.endsWith("excel-report")) {
            String printed = action.replaceAll("^(get-|export-)|multiple-|print-|-print$|-?excel(-report)?$", "");
            JsonElement rows = c.module.equalsIgnoreCase("report") ? report(c, "report", "get-" + printed) : null;
            if (rows != null) { // a report's print or sheet: its rows
                List<JsonObject> records = new ArrayList<>();
                for (JsonElement e : rows.isJsonArray() ? rows.getAsJsonArray() : JsonParser.parseString("[" + rows + "]").getAsJsonArray()) {
                    records.add(e.getAsJsonObject());
                }
                return fileOf(c, printed, records, !action.contains("excel"));
            }
            return file(c, owner, printed, !action.startsWith("export-") && !action.contains("excel"));
        }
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
        String key = NOUN_ALIAS.getOrDefault(noun(noun), noun(noun));
        if (verb.equals("delete") && c.params.size() >= 2 && noun.matches(".+-(item|items|detail|details|image|designimage|challan-image|credit-note-image)")) {
            return deleteLine(c, owner, noun.replaceAll("-(item|items|detail|details|image|designimage|challan-image|credit-note-image)$", ""));
        }
        Resource r = owner.resource(key);
        long now = System.currentTimeMillis();
        switch (verb) {
            case "save": {
                JsonObject body = c.body.has("data") && c.body.size() == 1 && c.body.get("data").isJsonObject()
                        ? c.body.getAsJsonObject("data") : c.body;
                if (r.idKey == null || !body.has(r.idKey) && tableOfKey(r.idKey) == null) {
                    r.idKey = idKeyOf(body, key, noun, c.module);
                }
                String id = str(body, r.idKey);
                if (!body.has(r.idKey) && tableOfKey(r.idKey) != null) { // designation/insert-update-designation: designation_id
                    id = str(body, noun.replace('-', '_') + "_id");
                    body.remove(noun.replace('-', '_') + "_id");
                }
                Entry entry = id.isEmpty() || id.equals("0") ? null : r.live.get(id);
                if (entry == null) {
                    if (id.isEmpty() || id.equals("0")) {
                        id = String.valueOf(ids.getAndIncrement());
                    }
                    entry = new Entry(new JsonObject(), now);
                    r.live.put(id, entry);
                    if (key.equals("orderreturn") || key.equals("purchasereturn")) { // who made it, as its list row reads it ("Return by")
                        entry.record.addProperty("created_by_user", str(need(c).profile, "name"));
                    }
                }
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    entry.record.add(e.getKey(), e.getValue());
                }
                numbered(owner, key, entry.record);
                JsonElement given = body.get(r.idKey);
                boolean asNumber = id.matches("\\d{1,18}") && (given == null || given.isJsonPrimitive() && given.getAsJsonPrimitive().isNumber());
                entry.record.add(r.idKey, asNumber ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(id));
                entry.modified = now;
                Table table = tableOfKey(r.idKey);
                if (table != null) { // a row of one of the app's tables (pk_ key): kept as that table's row too
                    owner.link(r, table);
                    complete(entry.record, table, c, now);
                    store(owner, table.name, id, entry.record, now);
                } else if (key.equals("order")) { // a sales order: its row of the device's tbl_OrderMaster (the number a linked job slip shows)
                    Entry stored = owner.table("tbl_OrderMaster").get(id);
                    JsonObject row = stored != null ? stored.record : new JsonObject();
                    row.add("pk_orderID", entry.record.get(r.idKey));
                    row.add("orderNumber", entry.record.get("order_number"));
                    complete(row, SCHEMA.get("tbl_OrderMaster"), c, now);
                    store(owner, "tbl_OrderMaster", id, row, now);
                }
                c.message = "Saved";
                JsonObject saved = numbers(entry.record.deepCopy());
                if (SAVED_MESSAGES.containsKey(key)) { // the words the app's snackbar shows (data.message)
                    saved.addProperty("message", SAVED_MESSAGES.get(key));
                }
                return saved;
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
                        Table table = tableOfKey(r.idKey);
                        if (table != null) { // the table's row stays, marked deleted, so a pull hands the delete out
                            entry.record.addProperty("recordStatus", verb.equals("delete") ? 0 : 1);
                            store(owner, table.name, id, entry.record, now);
                        }
                    }
                }
                if (done.size() == 0) {
                    throw new Fault(200, "No such record");
                }
                c.message = verb.equals("delete") ? "Deleted" : "Restored";
                JsonObject data = new JsonObject();
                data.add("ids", done);
                data.addProperty("message", verb.equals("delete") ? "The record is deleted." : "The record is recovered from the recycle bin."); // the app's snackbar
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
                    return numbers(key.equals("order") || key.equals("purchaseorder") ? opened(owner, accounted(owner, entry.record, key.equals("purchaseorder")))
                            : key.equals("packingslip") ? challan(owner, entry.record) : key.equals("bill") ? bill(owner, entry.record)
                            : tableOfKey(r.idKey) != null ? apiNames(entry.record.deepCopy()) : entry.record.deepCopy());
                }
                JsonArray rows = page(c, key.equals("order") || key.equals("purchaseorder") ? ofStatus(c, owner, sortedOrders(c, owner, r.live), key.equals("purchaseorder")) : named(owner, key, r.live));
                if (tableOfKey(r.idKey) != null) { // a table's rows: under the API's names too
                    rows.forEach(row -> apiNames(row.getAsJsonObject()));
                }
                if (key.equals("order") || key.equals("purchaseorder")) { // what is pending, from the challans, inwards and settlements
                    for (int i = 0; i < rows.size(); i++) {
                        rows.set(i, accounted(owner, rows.get(i).getAsJsonObject(), key.equals("purchaseorder")));
                    }
                }
                for (int i = 0; i < rows.size(); i++) { // challans, bills and order links as the app reads them
                    JsonObject row = rows.get(i).getAsJsonObject();
                    if (key.equals("userremind")) { // a reminder's id as the list names it (and delete-user-remind/{user_remind_id})
                        row.add("user_remind_id", row.get(r.idKey));
                    }
                    if (key.equals("invoice")) { // its date as the invoice's details give it (the list's date badge reads it so)
                        row.addProperty("invoice_date", reportDate(str(row, "invoice_date")));
                    } else if (key.equals("purchase")) { // an inward's supplier named from the records, as the reports name it
                        row.addProperty("supplier_name", str(party(owner, "tbl_SupplierOrganization", str(row, "supplier_org_id"), str(row, "supplier_name"), "supplier"), "supplier_name"));
                    }
                    rows.set(i, key.equals("packingslip") ? challan(owner, row) : key.equals("bill") ? bill(owner, row)
                            : key.equals("placeordershare") ? orderLink(owner, row) : key.equals("package") ? packaged(owner, row) : row);
                }
                return rows;
        }
    }

    /**
     * delete-X-item/{id}/{line}..., delete-X-details/{id}/..., delete-X-image/{id}/.../{image}: takes the line
     * (an item of one of the record's lists, or a photo named in it) whose values include the last
     * path segments off record id of X; delete-settle-X-item/{id}/{settlement} takes back a settlement.
     */
    private JsonElement deleteLine(Call c, Owner owner, String noun) {
        long now = System.currentTimeMillis();
        if (noun.startsWith("settle-")) {
            boolean purchase = noun.contains("purchase");
            Entry order = owner.resource(purchase ? "purchaseorder" : "order").live.get(c.params.get(0));
            Entry settlement = owner.resource(purchase ? "purchaseordersettle" : "ordersettle").live.remove(c.params.get(1));
            if (order == null || settlement == null) {
                throw new Fault(200, "No such settlement");
            }
            JsonArray history = order.record.has("settle_order_details") && order.record.get("settle_order_details").isJsonArray()
                    ? order.record.getAsJsonArray("settle_order_details") : new JsonArray();
            String idKey = purchase ? "purchase_order_settle_id" : "order_settle_detail_id";
            for (int i = history.size() - 1; i >= 0; i--) {
                if (str(history.get(i).getAsJsonObject(), idKey).equals(c.params.get(1))) {
                    history.remove(i);
                }
            }
            order.modified = now;
            c.message = "Deleted";
            return accounted(owner, order.record, purchase);
        }
        Entry record = owner.resource(NOUN_ALIAS.getOrDefault(noun(noun), noun(noun))).live.get(c.params.get(0));
        if (record == null) {
            throw new Fault(200, "No such record");
        }
        List<String> line = c.params.subList(1, c.params.size());
        int removed = 0;
        for (Map.Entry<String, JsonElement> list : record.record.entrySet()) {
            if (!list.getValue().isJsonArray()) {
                continue;
            }
            JsonArray items = list.getValue().getAsJsonArray();
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonElement item = items.get(i);
                boolean named = false;
                for (String id : line) { // the line's id (an item type, 1 design / 2 material, names no line)
                    if (!id.matches("[0-3]|design|material")) {
                        named |= item.isJsonPrimitive() ? item.getAsString().equals(id) || item.getAsString().endsWith("/" + id)
                                : item.isJsonObject() && hasValue(item.getAsJsonObject(), id);
                    }
                }
                if (named) {
                    items.remove(i);
                    removed++;
                }
            }
        }
        if (removed == 0) {
            throw new Fault(200, "No such line");
        }
        record.modified = now;
        c.message = "Deleted";
        return record.record.deepCopy();
    }

    /**
     * The record's id key: the key of one of the app's tables when the body has one (pk_supplierOrgID),
     * else the body's "<noun>..._id" key (order_id, customer_org_id, purchase_order_master_id), else "<noun>_id".
     */
    private static String idKeyOf(JsonObject body, String key, String noun, String module) {
        for (String k : body.keySet()) {
            if (tableOfKey(k) != null) {
                return k;
            }
        }
        for (String k : body.keySet()) {
            String n = k.toLowerCase(Locale.ROOT).replace("_", "");
            if (n.startsWith(key) && n.endsWith("id")) {
                return k;
            }
        }
        for (String k : body.keySet()) { // packaging/insert-update-package: packaging_master_id
            String n = k.toLowerCase(Locale.ROOT).replace("_", "");
            if (n.endsWith("id") && n.startsWith(module.toLowerCase(Locale.ROOT).replaceAll("[-_]", ""))) {
                return k;
            }
        }
        for (String k : body.keySet()) { // remind/insert-update-user-remind: remind_id
            String n = k.toLowerCase(Locale.ROOT).replace("_", "");
            if (n.endsWith("id") && n.length() > 4 && key.endsWith(n.substring(0, n.length() - 2))) {
                return k;
            }
        }
        return body.has("id") ? "id" : noun.replace('-', '_') + "_id";
    }

    /** The organization table (not shared) whose key is column, or null. */
    private static Table tableOfKey(String column) {
        for (Table table : SCHEMA.values()) {
            if (!table.shared && table.key().equals(column) && column.startsWith("pk_")) {
                return table;
            }
        }
        return null;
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

    /**
     * The sales (or purchase) orders in the order their list asks for (filter_type, as OrderListActivity's and
     * PurchaseOrderListActivity's sorts send it) as page() takes
     * them, which lists the last first: 2 (or none) new to old, 1 old to new, by the order's own date (order_date,
     * purchase_order_date), the order entered breaking ties; 3 by follow-up time (the soonest reminder set
     * on the order: other/set-remind, remind_type 2), those with none after them, new to old.
     */
    private static LinkedHashMap<String, Entry> sortedOrders(Call c, Owner owner, LinkedHashMap<String, Entry> orders) {
        long sort = num(c, "filter_type", 2);
        List<Map.Entry<String, Entry>> list = new ArrayList<>(orders.entrySet());
        if (sort == 1) {
            java.util.Collections.reverse(list);
        }
        if (sort != 3) { // a stable sort: those of one date stay in the order above
            list.sort(java.util.Comparator.comparingLong(e -> sort == 1 ? -dateOf(e.getValue(), "order") : dateOf(e.getValue(), "order")));
        } else {
            Map<String, Long> followUp = new HashMap<>();
            for (Entry e : owner.resource("remind").live.values()) {
                long due = parseTime(str(e.record, "remind_date"));
                if (str(e.record, "remind_type").equals("2") && due > 0) {
                    followUp.merge(str(e.record, "reference_id"), due, Math::min);
                }
            }
            list.sort(java.util.Comparator.comparingLong((Map.Entry<String, Entry> e) -> followUp.getOrDefault(e.getKey(), Long.MAX_VALUE)).reversed());
        }
        LinkedHashMap<String, Entry> sorted = new LinkedHashMap<>();
        list.forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    /** One page of the records that match the call's search text and filters, newest first. */
    private JsonArray page(Call c, LinkedHashMap<String, Entry> all) {
        return page(c, all, Math.max(1, num(c, "pagesize", PAGE_SIZE)));
    }

    private JsonArray page(Call c, LinkedHashMap<String, Entry> all, long size) {
        long pageNo = Math.max(1, num(c, "pageno", 1));
        long datetime = num(c, "datetime", 0);
        if (datetime <= 0) {
            datetime = System.currentTimeMillis();
        }
        String search = !c.params.isEmpty() ? c.params.get(c.params.size() - 1) : !str(c.body, "search_string").isEmpty()
                ? str(c.body, "search_string") : !str(c.body, "search").isEmpty() ? str(c.body, "search")
                : c.query.getOrDefault("search_string", c.query.getOrDefault("search", ""));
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
            rows.add(numbers(matches.get((int) i).record.deepCopy()));
        }
        c.page = new JsonObject();
        c.page.addProperty("next_page", from + size < matches.size() ? pageNo + 1 : 0);
        c.page.addProperty("datetime", datetime);
        c.page.addProperty("total", matches.size());
        return rows;
    }

    private static boolean matches(JsonObject record, String search, List<String> exact, Map<String, String> filters) {
        String text = values(record).toLowerCase(Locale.ROOT);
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

    /** The record's values, its lists' too, one a line (not its key names): the text a list's search looks in. */
    private static String values(JsonElement e) {
        if (e.isJsonPrimitive()) {
            return e.getAsString() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(v -> text.append(values(v.getValue())));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> text.append(values(v)));
        }
        return text.toString();
    }

    /**
     * The delivery challans, inwards and sales and purchase returns with the names their list rows show joined in from
     * the records their ids point at (customer_name, supplier_name; a return's design_name, material_name), so the list's
     * search finds them by those; other
     * records as they are.
     */
    private static LinkedHashMap<String, Entry> named(Owner owner, String key, LinkedHashMap<String, Entry> records) {
        if (!Arrays.asList("packingslip", "purchase", "orderreturn", "purchasereturn").contains(key)) {
            return records;
        }
        LinkedHashMap<String, Entry> named = new LinkedHashMap<>();
        records.forEach((id, e) -> {
            JsonObject row = e.record.deepCopy();
            for (String party : new String[]{"customer", "supplier"}) {
                Entry p = owner.table(party.equals("customer") ? "tbl_CustomerOrganization" : "tbl_SupplierOrganization").get(str(row, party + "_org_id"));
                if (p != null) {
                    row.addProperty(party + "_name", str(p.record, party + "Name"));
                }
            }
            List<String> designs = new ArrayList<>(); // a return's designs by name, as its row shows them (design_name)
            List<String> materials = new ArrayList<>(); // and its materials (material_name)
            for (String list : key.endsWith("return") ? new String[]{"design", "material"} : new String[0]) {
                for (JsonElement line : row.has(list) && row.get(list).isJsonArray() ? row.getAsJsonArray(list) : new JsonArray()) {
                    String design = str(design(owner, str(line.getAsJsonObject(), "design_id")), "designName");
                    if (!design.isEmpty() && !designs.contains(design)) {
                        designs.add(design);
                    }
                    Entry m = owner.table("tbl_MaterialMaster").get(str(line.getAsJsonObject(), "material_id"));
                    if (m != null && !materials.contains(str(m.record, "materialName"))) {
                        materials.add(str(m.record, "materialName"));
                    }
                }
            }
            if (!designs.isEmpty()) {
                row.addProperty("design_name", String.join(", ", designs));
            }
            if (!materials.isEmpty()) {
                row.addProperty("material_name", String.join(", ", materials));
            }
            named.put(id, new Entry(row, e.created));
        });
        return named;
    }

    private static boolean hasValue(JsonObject record, String value) {
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // --- tables: definitions, shared master data, push and pull ---

    /**
     * The shared master data the server holds (other/get-metadata): a line per table with its columns,
     * then lines of rows, values split by "|". sync_table_priority's rows come from TABLES.
     */
    private static final String MASTER_DATA = """
            tbl_CountryMaster pk_countryID countryName countryCode mobileMaxLength mobileMinLength
              1|India|+91|10|10
              2|United Arab Emirates|+971|9|9
              3|Bangladesh|+880|10|10
            tbl_StateMaster pk_stateID fk_countryID stateName
              1|1|Gujarat
              2|1|Maharashtra
              3|1|Rajasthan
              4|1|Tamil Nadu
              5|1|West Bengal
              6|1|Delhi
              7|1|Karnataka
              8|1|Uttar Pradesh
              9|1|Punjab
              10|2|Dubai
              11|3|Dhaka
            tbl_CityMaster pk_cityID fk_countryID fk_stateID cityName
              1|1|1|Surat
              2|1|1|Ahmedabad
              3|1|1|Rajkot
              4|1|1|Vadodara
              5|1|2|Mumbai
              6|1|2|Bhiwandi
              7|1|2|Pune
              8|1|3|Jaipur
              9|1|3|Jodhpur
              10|1|4|Chennai
              11|1|4|Tiruppur
              12|1|5|Kolkata
              13|1|6|New Delhi
              14|1|7|Bengaluru
              15|1|8|Varanasi
              16|1|8|Kanpur
              17|1|9|Ludhiana
              18|1|9|Amritsar
              19|2|10|Dubai
              20|3|11|Dhaka
            tbl_UnitMaster pk_unitID unitName shortName isTakaActive
              1|Meter|mtr|1
              2|Pieces|pcs|0
              3|Kilogram|kg|0
              4|Set|set|0
              5|Dozen|dz|0
            tbl_BusinessCategory pk_businessCategoryID category
              1|Manufacturers
              2|Wholesalers
              3|Retailers
              4|Job workers
              5|Traders
            tbl_OrganizationTypeMaster pk_organizationTypeID organizationTypeName photo
              1|Manufacturer|
              2|Wholesaler|
              3|Retailer|
              4|Karigar|
            tbl_IDProofMaster pk_idProofID IDName
              1|Aadhaar card
              2|PAN card
              3|Voter ID
              4|Driving licence
            tbl_SettleType pk_settleTypeID settleTypeName
              1|Damaged
              2|Short received
              3|Other
            tbl_SettleOrderType pk_settleOrderTypeID settleOrderTypeName
              1|Cancelled by the customer
              2|Out of stock
              3|Other
            tbl_SettlePurchaseOrderType pk_settlePurchaseOrderTypeID settlePurchaseOrderTypeName
              1|Cancelled
              2|Short supplied
              3|Other
            tbl_VideoMaster pk_videoID title description date image engURL hindiURL type itemIndexNo
              1|Smart delivery challan|Challans suggested from the stock and the pending orders|2026-01-01T00:00:00||smart-dc-en|smart-dc-hi|1|1
              2|Take an order|A sales order with its designs, sizes and quantities|2026-01-01T00:00:00||order-en|order-hi|1|2
            """;

    /** Puts the shared master data into the shared owner's tables, each row written when the server starts. */
    private void loadMasterData() {
        LinkedHashMap<String, Entry> rows = null;
        String[] columns = null;
        for (String line : MASTER_DATA.split("\n")) {
            if (!line.startsWith(" ")) {
                String[] words = line.trim().split("\\s+");
                rows = shared.table(words[0]);
                columns = Arrays.copyOfRange(words, 1, words.length);
                continue;
            }
            String[] values = line.trim().split("\\|", -1);
            JsonObject row = new JsonObject();
            for (int i = 0; i < columns.length; i++) {
                if (typeOf(columns[i]).equals("TEXT")) {
                    row.addProperty(columns[i], values[i]);
                } else {
                    row.addProperty(columns[i], Long.parseLong(values[i]));
                }
            }
            row.addProperty("recordStatus", 1);
            rows.put(values[0], new Entry(row, startedAt));
        }
        for (Table table : SCHEMA.values()) {
            if (table.priority > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("table_name", table.name);
                row.addProperty("sync_priority", table.priority);
                shared.table("sync_table_priority").put(table.name, new Entry(row, startedAt));
            }
        }
    }

    /**
     * TableDetails: every table of TABLES with its columns and their types, each table's key unique (a
     * row written again under its key replaces the one there; tbl_images numbers its rows itself and keeps one row a file), and
     * the offline column isLocal.
     */
    private JsonObject tableDetails() {
        JsonArray tables = new JsonArray();
        for (Table table : SCHEMA.values()) {
            JsonObject definition = new JsonObject();
            definition.addProperty("name", table.name);
            JsonArray columns = new JsonArray();
            for (String column : table.columns) {
                JsonObject col = new JsonObject();
                col.addProperty("name", column);
                col.addProperty("datatype", typeOf(column) + (table.name.equals("tbl_images") && column.equals(table.key())
                        ? " PRIMARY KEY ON CONFLICT REPLACE" : ""));
                columns.add(col);
            }
            definition.add("columns", columns);
            JsonArray constraints = new JsonArray();
            if (!table.name.equals("tbl_images")) {
                constraints.add("UNIQUE(" + table.key() + ") ON CONFLICT REPLACE");
            } else { // a pulled image row takes the place of the row of its id or of its file (one the device uploaded comes back under the server's id)
                constraints.add("UNIQUE(imageName) ON CONFLICT REPLACE");
            }
            definition.add("constraints", constraints);
            tables.add(definition);
        }
        JsonObject definitions = new JsonObject();
        definitions.add("tables", tables);
        definitions.add("alteredcolumns", tables);
        definitions.add("offlinecolumns", JsonParser.parseString("[{\"name\": \"isLocal\", \"datatype\": \"INTEGER DEFAULT 0\"}]"));
        definitions.addProperty("lastDateTime", startedAt);
        return definitions;
    }

    /**
     * Fills in what the server sets on a row of a table it stores: a key when it has none, the
     * organization (office and parent), the person id of an organization's customer/supplier/agent/karigar
     * row, the city and state names of its ids, live status, who and when, and every other column of
     * the table (0 or ""). Answers the row's key.
     */
    private String complete(JsonObject row, Table table, Call c, long now) {
        String key = table == null ? firstKey(row) : table.key();
        if (key == null) {
            key = "id";
        }
        String id = str(row, key);
        if (id.isEmpty() || id.equals("0")) {
            id = String.valueOf(ids.getAndIncrement());
            row.addProperty(key, Long.parseLong(id));
        }
        if (table == null) {
            return id;
        }
        User user = c.user;
        for (String org : new String[]{"fk_organizationID", "fk_parentOrganizationID"}) { // the office, and the organization it is of
            String orgId = user == null ? null : org.contains("parent") && user.parentOrgId != null ? user.parentOrgId : user.orgId;
            if (table.column(org) != null && str(row, org).isEmpty() && orgId != null) {
                row.addProperty(org, Long.parseLong(orgId));
            }
        }
        for (String column : table.columns) { // pk_customerOrgID's row: pk_customerID / fk_customerID, one id for the person
            if (column.startsWith("pk_") && !column.equals(key) && str(row, column).isEmpty()) {
                String fk = table.column("fk_" + column.substring(3));
                String person = fk != null && !str(row, fk).isEmpty() ? str(row, fk) : String.valueOf(ids.getAndIncrement());
                row.addProperty(column, person);
                if (fk != null) {
                    row.addProperty(fk, person);
                }
            }
        }
        nameOf(row, "fk_cityID", "tbl_CityMaster", "cityName");
        nameOf(row, "fk_stateID", "tbl_StateMaster", "stateName");
        if (user != null) { // a karigar's job type and agent by their names, from the organization's own masters
            ownName(ownerOf(user), row, table, "fk_jobID", "tbl_JobMaster", "jobName");
            ownName(ownerOf(user), row, table, "fk_agentOrgID", "tbl_AgentOrganization", "agentName");
        }
        if (str(row, "recordStatus").isEmpty()) {
            row.addProperty("recordStatus", 1);
        }
        String time = isoTime(now);
        if (str(row, "createdDateTime").isEmpty()) {
            row.addProperty("createdDateTime", time);
        }
        row.addProperty("modifiedDateTime", time);
        if (user != null) {
            if (str(row, "createdBy").isEmpty()) {
                row.addProperty("createdBy", user.id);
            }
            row.addProperty("modifiedBy", user.id);
        }
        Set<String> given = new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        given.addAll(row.keySet());
        for (String column : table.columns) { // a row has every column of its table: 0 or "" when not given (financialYear stays unset)
            if (!given.contains(column) && !column.equals("financialYear")) {
                if (typeOf(column).equals("TEXT")) {
                    row.addProperty(column, "");
                } else {
                    row.addProperty(column, column.equals("recordStatus") ? 1 : 0);
                }
            }
        }
        return id;
    }

    /** Sets row's nameColumn to the name that the shared table gives the row's id in idColumn, when the row has none. */
    private void nameOf(JsonObject row, String idColumn, String table, String nameColumn) {
        Entry e = shared.table(table).get(str(row, idColumn));
        if (e != null && str(row, nameColumn).isEmpty()) {
            row.add(nameColumn, e.record.get(nameColumn));
        }
    }

    /** Sets row's nameColumn to the name that the organization's own table gives the row's id in idColumn, when its table has that column and the row no name. */
    private static void ownName(Owner owner, JsonObject row, Table of, String idColumn, String table, String nameColumn) {
        Entry e = owner.table(table).get(str(row, idColumn));
        if (e != null && of.column(nameColumn) != null && str(row, nameColumn).isEmpty()) {
            row.add(nameColumn, e.record.get(nameColumn));
        }
    }

    private static String firstKey(JsonObject row) {
        for (String k : row.keySet()) {
            if (k.toLowerCase(Locale.ROOT).startsWith("pk_")) {
                return k;
            }
        }
        return null;
    }

    /** Writes row into table of owner under id (replacing what was there), and into the resource saved under the table's key. */
    private Entry store(Owner owner, String table, String id, JsonObject row, long now) {
        LinkedHashMap<String, Entry> rows = owner.table(table);
        Entry entry = rows.remove(id); // keep the order of change
        if (entry == null) {
            entry = new Entry(row, now);
        } else if (entry.record != row) {
            entry.record.entrySet().clear();
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                entry.record.add(e.getKey(), e.getValue());
            }
        }
        entry.modified = now;
        rows.put(id, entry);
        Resource r = owner.linked.get(table);
        if (r != null) {
            boolean live = !str(entry.record, "recordStatus").equals("0");
            (live ? r.deleted : r.live).remove(id);
            (live ? r.live : r.deleted).put(id, entry);
        }
        return entry;
    }

    /** syncData: stores each pushed row of each table under its key and answers the rows stored (with "primary_key"). */
    private JsonElement push(Call c, Owner owner) {
        JsonObject tables = c.body.has("data") && c.body.get("data").isJsonObject() ? c.body.getAsJsonObject("data") : c.body;
        JsonObject answer = new JsonObject();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            if (!t.getValue().isJsonArray()) {
                continue;
            }
            Table table = SCHEMA.get(t.getKey());
            JsonArray stored = new JsonArray();
            for (JsonElement element : t.getValue().getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject row = element.getAsJsonObject().deepCopy();
                row.remove("isLocal");
                String id = complete(row, table, c, now);
                store(owner, t.getKey(), id, row, now);
                JsonObject back = row.deepCopy();
                back.addProperty("primary_key", table != null ? table.key() : firstKey(row));
                stored.add(back);
            }
            answer.add(t.getKey(), stored);
        }
        c.message = "Synced";
        return answer;
    }

    /**
     * getPull (an organization's rows) and other/get-metadata (the shared master data): the rows changed
     * since lastDateTime, of every table in order of change, a page at a time. get-metadata hands out
     * the states and cities of the country asked for; getPull hands out sync_table_priority too.
     */
    private JsonElement pull(Call c, Map<String, LinkedHashMap<String, Entry>> tables, String countryCode) {
        long since = num(c, "lastDateTime", 0);
        long pageNo = Math.max(1, num(c, "pageno", 1));
        long size = Math.max(1, num(c, "pagesize", 100));
        long datetime = num(c, "datetime", 0) > 0 ? num(c, "datetime", 0) : System.currentTimeMillis();
        String country = "";
        if (countryCode != null) {
            for (Entry e : shared.table("tbl_CountryMaster").values()) {
                if (digits(str(e.record, "countryCode")).equals(digits(countryCode))) {
                    country = str(e.record, "pk_countryID");
                }
            }
        }
        List<Object[]> changed = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Entry>> t : tables.entrySet()) {
            for (Entry e : t.getValue().values()) {
                boolean ofCountry = country.isEmpty() || !e.record.has("fk_countryID") || str(e.record, "fk_countryID").equals(country);
                if (e.modified > since && e.modified <= datetime && ofCountry) {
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

    /** A day as the app's report and bill rows read it: dd MMM, yyyy. */
    private static String shortDate(long millis) {
        return new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    /** The time as the app writes it (AppDatabase.now: UTC, ISO 8601 with milliseconds). */
    private static String isoTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * A record as lists and details answer it: a quantity, price, amount, count or flag the app sent
     * empty ("") is 0, so that the app's models read a number.
     */
    private static <T extends JsonElement> T numbers(T element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                String k = e.getKey().toLowerCase(Locale.ROOT);
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty() && (typeOf(k).equals("REAL")
                        || k.startsWith("is_") || k.endsWith("_count") || k.endsWith("_qty") || k.startsWith("total_"))) {
                    e.setValue(new JsonPrimitive(0));
                } else {
                    numbers(e.getValue());
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                numbers(item);
            }
        }
        return element;
    }

    /**
     * A table row with each column under the API's snake_case name too, where the row has none such:
     * pk_customerOrgID customer_org_id, fk_cityID city_id, designNumber design_number, GSTNumber gst_number.
     */
    private static JsonObject apiNames(JsonObject row) {
        for (String k : new ArrayList<>(row.keySet())) {
            String name = apiName(k);
            if (!row.has(name)) {
                row.add(name, row.get(k));
            }
        }
        return row;
    }

    /** A column's snake_case API name (pk_customerOrgID customer_org_id). */
    private static String apiName(String column) {
        return column.replaceFirst("^(pk|fk|Fk)_", "").replaceAll("ID$", "Id").replaceAll("([A-Z]+)([A-Z][a-z])", "$1_$2")
                .replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
    }

    /** A number from text ("12.5"; 0 when it is none). */
    private static double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON object from text (an empty one when it is none). */
    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A JSON array from text (an empty one when it is none). */
    private static JsonArray parseArray(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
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
