// Stand-in for the company's web service, which cannot be had here: the SOAP 1.1 service (.NET
// style, namespace http://tempuri.org/) at location.ApiConfig.url, the login service at
// app.network.SoapClient.serviceUrl and the receipt image REST upload. It keeps in memory what the
// app sends, seeded from seed.json beside this file, and answers every call from that state.
// Run alone (port 8090): mvn -q compile exec:java -Dexec.mainClass=cngservice.CngService
package cngservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CngService {
    public static final String SERVICE_PATH = "/CngService.asmx";
    public static final String LOGIN_PATH = "/TestLoginCheck/Servicenew.asmx";
    public static final String UPLOAD_PATH = "/UploadCNG_receipt_Img/api/CNGImages/saveCNG_receiptImg";
    private static final String NS = "http://tempuri.org/";
    private static final Gson GSON = new Gson();

    /** A request the service refuses; it is answered with a SOAP fault. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    static class Outlet {
        String outletno, outletname, password;
        boolean internalUser;
        List<String> dispensers, lcvMfms;
        List<Map<String, String>> plants, contacts;
    }

    static class LcvVehicle {
        int Id;
        String CtvCotractor, CtvNumber, CapacityWL;
    }

    static class Seed {
        List<Outlet> outlets;
        List<LcvVehicle> lcvVehicles;
    }

    final Map<String, Outlet> outlets = new LinkedHashMap<>();
    final List<LcvVehicle> lcvVehicles;
    /** Keyed by outlet|dispenser; each dispenser's readings sorted by day. */
    final Map<String, TreeMap<LocalDate, Map<String, String>>> dispenserReadings = new LinkedHashMap<>();
    /** Keyed by a record's outlet, day and what it is of. */
    final Map<String, Map<String, String>> records = new LinkedHashMap<>();
    final Map<Integer, Map<String, Object>> alerts = new TreeMap<>();
    final List<Map<String, Object>> receipts = new ArrayList<>();
    private int nextAlertId = 1;

    public CngService(String seedJson) {
        Seed seed = GSON.fromJson(seedJson, Seed.class);
        for (Outlet outlet : seed.outlets) {
            outlets.put(outlet.outletno, outlet);
        }
        lcvVehicles = seed.lcvVehicles;
    }

    /** Starts the service on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serveSeed(server);
        server.start();
        return server;
    }

    /** Serves a new service, in the state the seed file gives, on the server's paths. */
    public static void serveSeed(HttpServer server) throws IOException {
        CngService service = new CngService(new String(Files.readAllBytes(Paths.get("stubs/cngservice/seed.json")),
                StandardCharsets.UTF_8));
        for (String path : new String[]{SERVICE_PATH, LOGIN_PATH, UPLOAD_PATH}) {
            try {
                server.removeContext(path);
            } catch (IllegalArgumentException notServedYet) {
                // a new server has no contexts
            }
        }
        server.createContext(SERVICE_PATH, exchange -> service.soap(exchange, false));
        server.createContext(LOGIN_PATH, exchange -> service.soap(exchange, true));
        server.createContext(UPLOAD_PATH, service::upload);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("CNG service stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + " (" + SERVICE_PATH + ", " + LOGIN_PATH + ", " + UPLOAD_PATH + ")");
    }

    // ---- SOAP ----

    private void soap(HttpExchange exchange, boolean loginService) throws IOException {
        String reply;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refused("Only POST is served");
            }
            Element method = methodElement(exchange.getRequestBody().readAllBytes());
            String name = method.getLocalName();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (action == null || !action.replace("\"", "").equals(NS + name)) {
                throw new Refused("SOAPAction does not name " + name);
            }
            Map<String, String> p = new LinkedHashMap<>();
            for (Node node = method.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    Element e = (Element) node;
                    boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                    p.put(e.getLocalName(), nil ? null : e.getTextContent());
                }
            }
            Object result = loginService ? login(name, p) : call(name, p);
            reply = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(GSON.toJson(result))
                    + "</" + name + "Result></" + name + "Response>";
        } catch (Refused e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(e.getMessage())
                    + "</faultstring></soap:Fault>";
        }
        send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + reply
                + "</soap:Body></soap:Envelope>");
    }

    private static Element methodElement(byte[] request) throws Refused {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
            Element body = child(envelope);
            Element method = body == null ? null : child(body);
            if (!"Body".equals(body == null ? null : body.getLocalName()) || method == null) {
                throw new Refused("No method in the SOAP body");
            }
            return method;
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused("Malformed request: " + e.getMessage());
        }
    }

    private static Element child(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    Object login(String method, Map<String, String> p) throws Refused {
        Outlet outlet = outlets.get(need(p, "UserId"));
        switch (method) {
            case "isUserExists":
                return list(row("Success", String.valueOf(outlet != null && outlet.internalUser)));
            case "GetPlantmaster":
                return outlet == null ? list() : outlet.plants;
            default:
                throw new Refused("Unknown method " + method);
        }
    }

    Object call(String method, Map<String, String> p) throws Refused {
        switch (method) {
            case "getAlert": {
                LocalDate today = LocalDate.now();
                for (Map<String, Object> alert : alerts.values()) {
                    if (alert.get("u_type").equals(need(p, "type"))
                            && !today.isBefore(LocalDate.parse((String) alert.get("startdate")))
                            && !today.isAfter(LocalDate.parse((String) alert.get("enddate")))) {
                        return list(row("title", alert.get("title"), "msg", alert.get("msg")));
                    }
                }
                return list();
            }
            case "AuthenticateUser": {
                Outlet outlet = outlets.get(need(p, "username"));
                if (outlet == null || !outlet.password.equals(need(p, "password"))) {
                    return list();
                }
                return list(row("outletname", outlet.outletname, "outletno", outlet.outletno));
            }
            case "get_disp_master": {
                List<Object> rows = new ArrayList<>();
                for (String dispenser : outlet(p, "outlet_id").dispensers) {
                    rows.add(row("disp_id", dispenser));
                }
                return rows;
            }
            case "CheckDespenserReading": {
                Map<String, String> reading = readings(p).get(day(p, "reading_dt"));
                return reading == null ? list() : list(reading);
            }
            case "Insert": {
                Outlet outlet = outlet(p, "outlet_id");
                if (!outlet.dispensers.contains(need(p, "disp_id"))) {
                    return status("FAILED", "Dispenser " + p.get("disp_id") + " is not of this outlet");
                }
                LocalDate day = day(p, "reading_dt");
                TreeMap<LocalDate, Map<String, String>> readings = readings(p);
                if (readings.containsKey(day)) {
                    return status("FAILED", "Reading already saved for " + day);
                }
                number(p, "closing_read");
                readings.put(day, fields(p, "closing_read", "jumping", "testing", "calibration", "totalizer"));
                return status("SUCCESS", "Reading Saved Successfully");
            }
            case "get_cng_details": {
                LocalDate day = day(p, "reading_dt");
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, TreeMap<LocalDate, Map<String, String>>> e : dispenserReadings.entrySet()) {
                    Map<String, String> reading = e.getValue().get(day);
                    if (reading != null) {
                        Map.Entry<LocalDate, Map<String, String>> before = e.getValue().lowerEntry(day);
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("outlet_id", e.getKey().split("\\|")[0]);
                        row.put("disp_id", e.getKey().split("\\|")[1]);
                        row.put("opening_read", before == null ? "0" : before.getValue().get("closing_read"));
                        row.put("reading_dt", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                        row.putAll(reading);
                        rows.add(row);
                    }
                }
                return rows;
            }
            case "Insert_parameters":
                return insert(p, "parameters", "Parameters", "hmr1", "hmr2", "emr", "imer", "mfm1", "mfm2", "kvarh", "kvah", "pf");
            case "Insert_total":
                number(p, "total_sale");
                return insert(p, "total", "Total sale", "total_sale", "lat", "lng");
            case "get_lcv_master":
                return lcvVehicles;
            case "Insert_lcv": {
                String vehicle = need(p, "vehicle");
                if (lcvVehicles.stream().noneMatch(v -> vehicle.equals(v.CtvNumber))) {
                    return status("FAILED", "Vehicle " + vehicle + " is not in the LCV master");
                }
                number(p, "reading1");
                return insert(p, "lcv|" + vehicle, "LCV reading", "vehicle", "reading1", "reading2", "reading3",
                        "reading4", "reading5", "reading6", "lat", "lng");
            }
            case "DisplayLmcMfmReading": {
                List<Object> rows = new ArrayList<>();
                for (String mfm : outlet(p, "outlet_id").lcvMfms) {
                    rows.add(row("LCV_MFM_id", mfm));
                }
                return rows;
            }
            case "SubmitLcvMfm":
                return lcvMfm(p);
            case "SubmitCompressorDataCheck":
                return check(p, "compressorgasday", "compressor|" + need(p, "compressortypeentery"));
            case "SubmitCompressorData":
                return submit(p, "compressorgasday", "compressor|" + need(p, "compressortypeentery"),
                        "suction_pressure", "suctionpressure", "discharge_pressure", "dischargepressure", "hmr", "hmr",
                        "suction_mfm", "suctionmfm", "discharge_mfm", "dischargemfm", "address", "CompressorAddress");
            case "SubmitElectricalDataCheck":
                return check(p, "electricalgasday", "electrical");
            case "SubmitElectricalData":
                return submit(p, "electricalgasday", "electrical", "kvm_emr", "kvm_emr", "imer", "imer", "kvarh", "kvarh",
                        "kvarhlag", "kvarhlag", "kvah", "kvah", "pf", "p", "IndustrialPower", "IndustrialPower",
                        "CommercialPower", "CommercialPower", "address", "ElectricalAddress");
            case "SAVEMiscell": {
                String key = outlet(p, "outletno").outletno + "|" + day(p, "ImgDate") + "|miscell";
                if (records.containsKey(key)) {
                    return list(row("STATUS", "ALREADY EXISTS"));
                }
                for (String image : new String[]{"ImgPath1", "ImgPath2"}) {
                    try {
                        if (Base64.getMimeDecoder().decode(need(p, image)).length == 0) {
                            throw new IllegalArgumentException();
                        }
                    } catch (IllegalArgumentException e) {
                        return list(row("STATUS", "ERROR", "MESSAGE", image + " is no Base64 image"));
                    }
                }
                records.put(key, fields(p, "ImgPath1", "ImgPath2", "ImgOneRemark", "ImgTwoRemark", "Latitude", "Longitude"));
                return list(row("STATUS", "SUCCESS"));
            }
            case "EditProfile":
                return editProfile(p);
            case "getAdminAlert": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> alert : alerts.values()) {
                    if (alert.get("u_type").equals(need(p, "type")) && alert.get("createdBy").equals(need(p, "uid"))) {
                        rows.add(alert);
                    }
                }
                return rows;
            }
            case "CreateAlert":
                return createAlert(p);
            case "Delete_alert":
                return list(row("STATUS", alerts.remove(integer(p, "id")) != null ? "SUCCESS" : "FAILED"));
            default:
                throw new Refused("Unknown method " + method);
        }
    }

    private TreeMap<LocalDate, Map<String, String>> readings(Map<String, String> p) throws Refused {
        return dispenserReadings.computeIfAbsent(outlet(p, "outlet_id").outletno + "|" + need(p, "disp_id"),
                k -> new TreeMap<>());
    }

    /** One record per outlet, day and kind; a second one for the same day is refused. */
    private Object insert(Map<String, String> p, String kind, String label, String... names) throws Refused {
        String key = outlet(p, "outlet_id").outletno + "|" + day(p, "reading_dt") + "|" + kind;
        if (records.containsKey(key)) {
            return status("FAILED", label + " already saved for " + day(p, "reading_dt"));
        }
        records.put(key, fields(p, names));
        return status("SUCCESS", label + " Saved Successfully");
    }

    private Object check(Map<String, String> p, String dayName, String kind) throws Refused {
        Outlet outlet = outlets.get(need(p, "outltno"));
        if (outlet == null) {
            return list(row("Flag", "Outletno Number does not Exist"));
        }
        LocalDate day = day(p, dayName);
        Map<String, String> record = records.get(outlet.outletno + "|" + day + "|" + kind);
        if (record == null) {
            return list(row("Flag", "No Record Saved"));
        }
        Map<String, String> row = new LinkedHashMap<>(record);
        row.put("reading_dt", day + "T00:00:00");
        return list(row);
    }

    /** Stores the request's values under the record's keys, given as pairs of key and parameter name. */
    private Object submit(Map<String, String> p, String dayName, String kind, String... keysAndNames) throws Refused {
        Outlet outlet = outlets.get(need(p, "outltno"));
        if (outlet == null) {
            return list(row("Flag", "Outletno Number does not Exist"));
        }
        String key = outlet.outletno + "|" + day(p, dayName) + "|" + kind;
        if (records.containsKey(key)) {
            return list(row("Flag", "Record already saved for this gas day"));
        }
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < keysAndNames.length; i += 2) {
            record.put(keysAndNames[i], need(p, keysAndNames[i + 1]));
        }
        records.put(key, record);
        return list(row("Flag", "Saved Successfully"));
    }

    private Object lcvMfm(Map<String, String> p) throws Refused {
        Outlet outlet = outlet(p, "outltno");
        String mfm = need(p, "typelcvmfm");
        if (!outlet.lcvMfms.contains(mfm)) {
            return list(row("Flag", "LCV MFM " + mfm + " is not of this outlet"));
        }
        LocalDate day = day(p, "gasday");
        String key = outlet.outletno + "|" + day + "|lcvmfm|" + mfm;
        Map<String, String> stored = records.get(key);
        switch (need(p, "flg")) {
            case "CHECK":
                return stored == null ? list() : list(stored);
            case "INSERT":
                if (stored != null) {
                    return list(row("Flag", "Reading already saved for this gas day"));
                }
                String close = need(p, "closeday").trim();
                if (!close.matches("\\d+(\\.\\d+)?")) {
                    return list(row("Flag", "Enter a valid closing reading"));
                }
                Map<String, String> reading = new LinkedHashMap<>();
                reading.put("gasday", p.get("gasday"));
                reading.put("close_reading", close);
                records.put(key, reading);
                return list(row("Flag", "Saved Successfully"));
            default:
                throw new Refused("Unknown flg " + p.get("flg"));
        }
    }

    private Object editProfile(Map<String, String> p) throws Refused {
        Outlet outlet = outlets.get(need(p, "outltno"));
        if (outlet == null) {
            return list(row("MSG", "Outlet " + p.get("outltno") + " does not exist"));
        }
        String flag = need(p, "flg");
        if (flag.equals("U")) {
            String type = need(p, "TypeEmp");
            if (!Arrays.asList("Owner", "Staff", "Other").contains(type)) {
                return list(row("MSG", "Unknown contact type " + type));
            }
            if (!need(p, "MobileNo").matches("\\d{10}")) {
                return list(row("MSG", "Enter a 10 digit mobile number"));
            }
            outlet.contacts.removeIf(c -> c.get("TypeEmp").equals(type));
            outlet.contacts.add(fields(p, "TypeEmp", "MobileNo", "Name"));
        } else if (!flag.equals("S")) {
            return list(row("MSG", "Unknown flg " + flag));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> contact : outlet.contacts) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("SNO", String.valueOf(rows.size() + 1));
            row.putAll(contact);
            row.put("OutletName", outlet.outletname);
            row.put("OutletNo", outlet.outletno);
            rows.add(row);
        }
        return rows;
    }

    private Object createAlert(Map<String, String> p) throws Refused {
        int id = integer(p, "id");
        if (need(p, "title").trim().isEmpty() || need(p, "msg").trim().isEmpty()) {
            return status("FAILED", "Title and message are needed");
        }
        LocalDate start = day(p, "startDate");
        LocalDate end = day(p, "endDate");
        if (end.isBefore(start)) {
            return status("FAILED", "The end date is before the start date");
        }
        if (id != 0 && !alerts.containsKey(id)) {
            return status("FAILED", "Alert " + id + " does not exist");
        }
        int key = id == 0 ? nextAlertId++ : id;
        Map<String, Object> alert = new LinkedHashMap<>();
        alert.put("id", key);
        alert.put("title", p.get("title"));
        alert.put("msg", p.get("msg"));
        alert.put("startdate", start.toString());
        alert.put("enddate", end.toString());
        alert.put("u_type", "ss");
        alert.put("createdBy", need(p, "createdBy"));
        alerts.put(key, alert);
        return status("SUCCESS", id == 0 ? "Alert Created Successfully" : "Alert Updated Successfully");
    }

    // ---- REST upload ----

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            send(exchange, 400, "application/json", GSON.toJson(list(row("status", "FAILED", "message", "A multipart POST is needed"))));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        List<byte[]> images = new ArrayList<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headersStart = at + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            String field = name.find() ? name.group(1) : "";
            if (field.equals("CNG_receipt_Path_extension") && headers.contains("filename=")) {
                images.add(content);
            } else {
                fields.put(field, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        Outlet outlet = outlets.get(fields.get("UserId"));
        String reason = outlet == null ? "Unknown user " + fields.get("UserId")
                : outlet.plants.stream().noneMatch(plant -> plant.get("Id").equals(fields.get("PlantId"))) ? "Unknown plant " + fields.get("PlantId")
                : fields.get("Qty") == null || fields.get("deviceId") == null ? "Qty and deviceId are needed"
                : images.isEmpty() || images.stream().anyMatch(image -> image.length == 0) ? "No image received" : null;
        if (reason != null) {
            send(exchange, 200, "application/json", GSON.toJson(list(row("status", "FAILED", "message", reason))));
            return;
        }
        Map<String, Object> receipt = new LinkedHashMap<>(fields);
        receipt.put("images", images);
        receipts.add(receipt);
        send(exchange, 200, "application/json", GSON.toJson(list(row("status", "SUCCESS",
                "message", images.size() + " image(s) saved successfully"))));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String need(Map<String, String> p, String name) throws Refused {
        String value = p.get(name);
        if (value == null) {
            throw new Refused("Parameter " + name + " is missing");
        }
        return value;
    }

    private Outlet outlet(Map<String, String> p, String name) throws Refused {
        Outlet outlet = outlets.get(need(p, name));
        if (outlet == null) {
            throw new Refused("Unknown outlet " + p.get(name));
        }
        return outlet;
    }

    /** Days come as d-M-yyyy (with a trailing space from the date pickers) or as yyyy-MM-dd. */
    private static LocalDate day(Map<String, String> p, String name) throws Refused {
        String text = need(p, name).trim();
        try {
            return text.matches("\\d{4}-.*") ? LocalDate.parse(text) : LocalDate.parse(text, DateTimeFormatter.ofPattern("d-M-yyyy"));
        } catch (RuntimeException e) {
            throw new Refused("Parameter " + name + " is no date: " + text);
        }
    }

    private static void number(Map<String, String> p, String name) throws Refused {
        if (!need(p, name).trim().matches("-?\\d+(\\.\\d+)?")) {
            throw new Refused("Parameter " + name + " is no number: " + p.get(name));
        }
    }

    private static int integer(Map<String, String> p, String name) throws Refused {
        try {
            return Integer.parseInt(need(p, name).trim());
        } catch (NumberFormatException e) {
            throw new Refused("Parameter " + name + " is no integer");
        }
    }

    private static Map<String, String> fields(Map<String, String> p, String... names) throws Refused {
        Map<String, String> copy = new LinkedHashMap<>();
        for (String name : names) {
            copy.put(name, need(p, name));
        }
        return copy;
    }

    private static List<Object> list(Object... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static List<Object> status(String status, String message) {
        return list(row("STATUS", status, "MESSAGE", message));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
