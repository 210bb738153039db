/*
 * StubServer: the stand-in for the app's recharge server, which can't be had.
 *
 * It speaks the app's protocol (form posts in, JSON out) and does the real work on state kept in
 * memory, seeded at start: four accounts (SDealer, MDealer, Dealer, Retailer) with sessions, balances,
 * transactions, history pages, complaints, UPI orders, last location and push token. It cannot verify
 * a payment, so every order it creates stays unpaid. It also serves the images (solid PNGs), the
 * policy pages and the receipt PDFs (/receipt/<tranid>.pdf and /receipt/dmr/<tranid>.pdf), which it
 * writes itself from the transaction's row as it is now. Nothing is saved: a restart brings back the
 * seeded state.
 *
 * Run (JDK 11+, no libraries):  java stubs/server/StubServer.java 8080
 * Seeded session tokens: tok-sdealer, tok-mdealer, tok-dealer, tok-retailer.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String[] FLAGS = {"upi", "prepaid", "dth", "postpaid", "electricity", "insurance",
            "fastag", "loan", "broadband", "credit", "debit", "mdealerlist", "dealerlist", "vendorlist",
            "userpaymentrequest", "forgotpin", "kyc", "dmr", "paymentrequest"};
    private static final Set<String> API = Set.of("/api/banners", "/api/target", "/api/lastten", "/api/home",
            "/api/logout", "/api/logout-all", "/api/history", "/api/complaint", "/api/wallet", "/api/balance",
            "/api/services", "/api/status", "/api/upi/order", "/api/location", "/api/token");
    private static final Map<String, String> PAGES = Map.of("/terms-conditions", "Terms & Conditions",
            "/privacy-policy", "Privacy Policy", "/refund-policy", "Refund Policy", "/payment-terms", "Payment Terms");
    private static final Pattern RECEIPT = Pattern.compile("/receipt/(?:dmr/)?([^/]+)\\.pdf");
    private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"([^\"]*)\"");
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** One account: its home object, its transactions (newest first) and what the server keeps for it. */
    private static final class Account {
        final Map<String, Object> data = new LinkedHashMap<>();
        final List<Map<String, String>> rows = new ArrayList<>();
        String userid, balance, dmrWallet, intPermit, location, pushToken;
        List<String> parents, services;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Orders by id: user, mode, amount and the form the app sent. None is ever paid: the stub can't verify a payment. */
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private int orderCounter = 1000;
    private int sessionCounter = 0;
    private HttpServer server;
    private ExecutorService executor;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        s.seed();
        try {
            s.server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.server.createContext("/", s::handle);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String lastLocation(String userid) {
        Account a = accounts.get(userid);
        return a == null ? null : a.location;
    }

    public synchronized String pushToken(String userid) {
        Account a = accounts.get(userid);
        return a == null ? null : a.pushToken;
    }

    /** The form fields the app sent for the order (session left out), or null for an unknown order. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, String> orderForm(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        return o == null ? null : new HashMap<>((Map<String, String>) o.get("form"));
    }

    public synchronized boolean sessionActive(String token) {
        return sessions.containsKey(token);
    }

    public synchronized String refundState(String tranid) {
        Map.Entry<Account, Map<String, String>> t = transaction(tranid);
        return t == null ? null : t.getValue().get("isrefundprocessed");
    }

    /** The account and row of a transaction id, or null when no row has it. */
    private Map.Entry<Account, Map<String, String>> transaction(String tranid) {
        for (Account a : accounts.values()) {
            for (Map<String, String> row : a.rows) {
                if (row.get("tranid").equals(tranid)) {
                    return Map.entry(a, row);
                }
            }
        }
        return null;
    }

    /** Opens one more session for the user (userid = mobile) and returns its token. */
    public synchronized String newSession(String userid) {
        if (!accounts.containsKey(userid)) {
            throw new IllegalArgumentException("Unknown user " + userid);
        }
        String token = "tok-" + userid + "-" + (++sessionCounter);
        sessions.put(token, userid);
        return token;
    }

    /** Opens a session under the given token (tests restore a seeded session that they ended). */
    public synchronized void openSession(String token, String userid) {
        sessions.put(token, userid);
    }

    // ---- seeded state ----

    private void seed() {
        Account r = account("tok-retailer", "Retailer", "Ravi", "Kumar", "9876543210", "1520.50", "300.00", "Allowd",
                List.of("tezupi", "mrobo", "native"), true, false,
                "credit debit mdealerlist dealerlist vendorlist userpaymentrequest", "Deepak Rao", "Meena Iyer");
        put(r, "marquee", "<b>Welcome Ravi!</b> Get 2% extra on DTH recharges this week.", "showoffers", "true",
                "offertitle", "Festive Cashback",
                "offercontent", "<h3>Festive Cashback</h3><p>Earn <b>Rs 50</b> back on recharges above Rs 499.</p>",
                "firstlaunch", "false", "dmrstatus", "true");
        rows(r, 57, 1001, true);

        Account s = account("tok-sdealer", "SDealer", "Suresh", "Mehta", "9812300001", "98500.00", "0.00",
                "Please Update Plan!", List.of("tezupi"), false, true, "dmr", "Head Office", "Support Desk");
        put(s, "marquee", "Super dealer notice: <i>settlement runs at 6 PM daily</i>.", "showoffers", "false",
                "firstlaunch", "true", "dmrstatus", "false");
        rows(s, 5, 2001, false);

        Account m = account("tok-mdealer", "MDealer", "Meena", "Iyer", "9812300002", "45210.75", "1200.00", "Allowd",
                List.of("tezupi", "native"), false, false, "debit mdealerlist vendorlist upi", "Suresh Mehta",
                "Head Office");
        put(m, "marquee", "Master dealer desk: <b>new dealer onboarding open</b>.", "showoffers", "false",
                "firstlaunch", "true", "dmrstatus", "true", "profilecomplete", "true", "profileverified", "true");
        rows(m, 4, 3001, false);

        Account d = account("tok-dealer", "Dealer", "Deepak", "Rao", "9812300003", "8730.25", "0.00", "Allowd",
                List.of(), false, false, "postpaid insurance fastag loan mdealerlist dealerlist userpaymentrequest kyc dmr",
                "Meena Iyer", "Suresh Mehta");
        put(d, "marquee", "Dealer update: electricity bill payments are back online.", "showoffers", "false",
                "firstlaunch", "false", "dmrstatus", "false", "profilecomplete", "false", "profileverified", "false");
        rows(d, 6, 4001, false);
    }

    private Account account(String token, String type, String first, String last, String mobile, String balance,
            String dmrWallet, String intPermit, List<String> services, boolean googlePlay, boolean createPin,
            String falseFlags, String parent1, String parent2) {
        Account a = new Account();
        a.userid = mobile;
        a.balance = balance;
        a.dmrWallet = dmrWallet;
        a.intPermit = intPermit;
        a.services = services;
        a.parents = List.of(parent1, parent2);
        put(a, "firstname", first, "lastname", last, "mobile", mobile, "userid", mobile,
                "username", (first.charAt(0) + last).toLowerCase(Locale.US), "usertype", type, "userkey", "op/",
                "logopath", "op/", "marquee", "", "showoffers", "false", "offertitle", "", "offercontent", "",
                "firstlaunch", "false", "dmrstatus", "false", "profilecomplete", "true", "profileverified", "true");
        List<String> off = Arrays.asList(falseFlags.split(" "));
        for (String f : FLAGS) {
            a.data.put(f, off.contains(f) ? "false" : "true");
        }
        a.data.put("services", services);
        a.data.put("settings", map("enablegoogleplayrecharge", googlePlay));
        a.data.put("userinfo", map("createpin", createPin));
        accounts.put(mobile, a);
        sessions.put(token, mobile);
        return a;
    }

    private static void put(Account a, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            a.data.put(kv[i], kv[i + 1]);
        }
    }

    /** n rows, newest first: the retailer's all on today's date, others' oldest fifth on earlier days. */
    private static void rows(Account a, int n, int firstTx, boolean retailer) {
        String[] statuses = {"SUCCESS", "PENDING", "SUCCESS", "REFUND", "FAILED", "SUCCESS", "ACCEPTED", "HOLD"};
        String[] ops = {"Airtel", "Jio", "Vi", "Tata Play"};
        int[] amts = {199, 299, 149, 719, 239, 399, 10, 50, 500};
        LocalDateTime today = LocalDate.now().atStartOfDay();
        int todayCount = retailer ? n : n - n / 5;
        double bal = Double.parseDouble(a.balance);
        for (int i = 0; i < n; i++) {
            String status = statuses[i % statuses.length];
            boolean dmr = retailer && i == 10;
            boolean blankTx = retailer && i == 5;
            String amt = dmr ? "1000" : String.valueOf(amts[i % amts.length]);
            String mn = String.format(Locale.US, "98765%05d", i + 1);
            LocalDateTime ts = i < todayCount ? today.plusMinutes(22 * 60 + 50 - i * 15L)
                    : today.minusDays(1 + (i - todayCount) / 4).plusMinutes(20 * 60 - ((i - todayCount) % 4) * 150L);
            double deduction = Double.parseDouble(amt) * 0.99;
            boolean complain = blankTx || (status.equals("SUCCESS") || status.equals("PENDING")) && i % 3 != 1;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("tranid", blankTx ? "" : "TX" + (firstTx + i));
            row.put("amt", amt);
            row.put("mn", mn);
            row.put("opname", dmr ? "DMR" : ops[i % ops.length]);
            row.put("status", status);
            row.put("deduction", String.format(Locale.US, "%.2f", deduction));
            row.put("balance", String.format(Locale.US, "%.2f", bal));
            row.put("optranid", (status.equals("SUCCESS") || status.equals("REFUND")) && i % 5 != 0
                    ? "OP" + (5500 + firstTx + i) : "");
            row.put("timestamp", ts.format(TS));
            row.put("summary", (dmr ? "Money transfer of " : "Recharge of ") + amt + (dmr ? " to " : " on ") + mn);
            row.put("isrefundprocessed", complain ? "Complain" : "");
            row.put("providertype", dmr ? "Banking" : "Mobile");
            a.rows.add(row);
            bal += deduction;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? baseUrl() : "http://" + host;
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", png(path.substring(8)));
                return;
            }
            Matcher receipt = RECEIPT.matcher(path);
            if (receipt.matches()) {
                byte[] pdf;
                synchronized (this) {
                    pdf = receipt(receipt.group(1));
                }
                if (pdf != null) {
                    send(ex, 200, "application/pdf", pdf);
                    return;
                }
            }
            String title = PAGES.get(path);
            if (title != null) {
                String t = title.replace("&", "&amp;");
                String html = "<html><head><title>" + t + "</title></head><body><h1>" + t + "</h1><p>The " + t
                        + " for recharges and payments made through the app.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(body));
            Map<String, Object> out;
            synchronized (this) {
                out = api(path, form, body, base);
            }
            int code = out == null ? 404 : 200;
            if (out == null) {
                out = reply("ERROR", "Not found");
            }
            send(ex, code, JSON_TYPE, json(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, JSON_TYPE, json(reply("ERROR", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> form = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return form;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // not a form (e.g. a JSON body): skip the pair
            }
        }
        return form;
    }

    /** The reply for an API path, or null when the path is unknown. Called with the lock held. */
    private Map<String, Object> api(String path, Map<String, String> form, String body, String base) {
        if (path.equals("/api/upi/status")) {
            Matcher m = ORDER_ID.matcher(body);
            if (m.find() && orders.containsKey(m.group(1))) {
                return map("statuscode", "PENDING", "status", "Payment not received yet");
            }
            return map("statuscode", "FAILED", "status", "Unknown order");
        }
        if (!API.contains(path)) {
            return null;
        }
        String token = form.getOrDefault("session", "");
        Account a = sessions.containsKey(token) ? accounts.get(sessions.get(token)) : null;
        if (a == null) {
            return reply("LOGINOTP", "Session expired");
        }
        switch (path) {
            case "/api/banners":
                List<Object> banners = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    banners.add(map("bannerurl", base + "/images/banner" + i + ".png"));
                }
                return reply("899", "Banners", "banners", banners);
            case "/api/target":
                return reply("LAST", "Targets", "saletarget", "5000", "remainingtarget", "1250", "lastten", lastTen(a));
            case "/api/lastten":
                return reply("LAST", "Last ten", "lastten", lastTen(a));
            case "/api/home":
                return reply("SUCCESS", "Home", "data", a.data);
            case "/api/logout":
                sessions.remove(token);
                return reply("LOGOUT", "Logged out");
            case "/api/logout-all":
                sessions.values().removeIf(a.userid::equals);
                return reply("LOGOUT", "Logged out of all devices");
            case "/api/history":
                return history(a, form);
            case "/api/complaint":
                String tranid = form.getOrDefault("tranid", "");
                for (Map<String, String> row : a.rows) {
                    if (!tranid.isEmpty() && row.get("tranid").equals(tranid)
                            && "Complain".equals(row.get("isrefundprocessed"))) {
                        row.put("isrefundprocessed", "Complained");
                        return reply("COMP", "Complaint registered for " + tranid);
                    }
                }
                return reply("ERROR", "Complaint not allowed for this transaction");
            case "/api/wallet":
                return reply("SUCCESS", "Wallet", "data", map("balance", a.balance, "dmrwallet", a.dmrWallet));
            case "/api/balance":
                return reply("SUCCESS", "Balance", "data", map("balance", a.balance));
            case "/api/services":
                return reply("SUCCESS", "Services", "data", map("services", a.services));
            case "/api/status":
                return reply("PARENTS", "Parents", "parents", a.parents);
            case "/api/upi/order":
                return order(a, form);
            case "/api/location":
                a.location = form.getOrDefault("location", "");
                return reply("SUCCESS", "Location saved");
            case "/api/token":
                a.pushToken = form.getOrDefault("token", "");
                return reply("SUCCESS", "Token saved");
            default:
                return null;
        }
    }

    private static List<Object> lastTen(Account a) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> row : a.rows.subList(0, Math.min(10, a.rows.size()))) {
            out.add(map("amt", row.get("amt"), "mn", row.get("mn"), "status", row.get("status"),
                    "providername", row.get("opname"), "timestamp", row.get("timestamp")));
        }
        return out;
    }

    private static Map<String, Object> history(Account a, Map<String, String> form) {
        String from = form.getOrDefault("fromdate", "").trim();
        String to = form.getOrDefault("todate", "").trim();
        String status = form.getOrDefault("status", "").trim();
        String provider = form.getOrDefault("provider", "").trim();
        int offset = Math.max(0, number(form.get("total"), 0));
        int count = Math.max(0, number(form.get("count"), 50));
        List<Object> page = new ArrayList<>();
        int matched = 0;
        for (Map<String, String> row : a.rows) {
            String day = row.get("timestamp").substring(0, 10);
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0
                    || !status.isEmpty() && !status.equals("ALL") && !status.equals(row.get("status"))
                    || !provider.isEmpty() && !provider.equals(row.get("opname"))) {
                continue;
            }
            if (matched >= offset && page.size() < count) {
                page.add(new LinkedHashMap<>(row));
            }
            matched++;
        }
        if (page.isEmpty()) {
            return reply("ELSE", "No more records");
        }
        return reply("HISTORY", page.size() + " records", "history", page);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private Map<String, Object> order(Account a, Map<String, String> form) {
        String amount;
        try {
            BigDecimal value = new BigDecimal(form.getOrDefault("amount", "").trim());
            if (value.signum() <= 0) {
                return reply("ERROR", "Invalid amount");
            }
            amount = value.toPlainString();
        } catch (NumberFormatException e) {
            return reply("ERROR", "Invalid amount");
        }
        String id = "ORD" + (++orderCounter);
        Map<String, String> sent = new HashMap<>(form);
        sent.remove("session");
        orders.put(id, map("user", a.userid, "mode", form.getOrDefault("mode", "main"), "amount", amount,
                "form", sent));
        String query = "pa=wallet@upi&pn=Wallet&am=" + amount + "&tr=" + id + "&cu=INR";
        Map<String, Object> data = map("intPermit", a.intPermit, "paytm_link", "paytmmp://pay?" + query,
                "phonepe_link", "phonepe://pay?" + query, "bhim_link", "upi://pay?" + query,
                "amazonpay_link", "upi://pay?" + query, "qr_image", "data:image/png;base64,"
                        + Base64.getEncoder().encodeToString(qr("upi://pay?" + query)));
        Map<String, Object> order = map("orderid", id, "deeplink", "upi://pay?" + query,
                "callback", "/api/upi/status", "data", data);
        return reply("ORDERID", json(order));
    }

    // ---- receipts ----

    /** The receipt PDF of a transaction as its row is now, or null for an unknown id. Called with the lock held. */
    private byte[] receipt(String tranid) {
        Map.Entry<Account, Map<String, String>> t = transaction(tranid);
        if (t == null) {
            return null;
        }
        Map<String, Object> d = t.getKey().data;
        Map<String, String> row = t.getValue();
        List<String> lines = new ArrayList<>(List.of("Receipt", "Name : " + d.get("firstname") + " " + d.get("lastname"),
                "Number : " + row.get("mn"), "Operator : " + row.get("opname"), "Amount : " + row.get("amt"),
                "Deduction : " + row.get("deduction"), "Balance : " + row.get("balance"), "Status : " + row.get("status"),
                "Transaction ID : " + tranid, "Operator ID : " + row.get("optranid"),
                "Date : " + row.get("timestamp").replace('T', ' '), "Summary : " + row.get("summary")));
        if ("Complained".equals(row.get("isrefundprocessed"))) {
            lines.add("Complaint : registered");
        }
        return pdf(lines);
    }

    /** A one-page PDF that shows the lines in the built-in Helvetica font. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 18 TL 56 780 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- images ----

    /** 64x64 PNG in one colour derived from the name. */
    private static byte[] png(String name) {
        int rgb = name.hashCode() & 0xFFFFFF;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return encode(img);
    }

    /** A QR-like picture (finder squares and modules seeded by the text); not a scannable code. */
    private static byte[] qr(String text) {
        int n = 25;
        int scale = 4;
        int size = (n + 2) * scale;
        Random random = new Random(text.hashCode());
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int my = -1; my <= n; my++) {
            for (int mx = -1; mx <= n; mx++) {
                boolean dark = random.nextBoolean();
                for (int[] c : new int[][] {{0, 0}, {n - 7, 0}, {0, n - 7}}) {
                    int dx = mx - c[0];
                    int dy = my - c[1];
                    if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                        int ring = Math.min(Math.min(dx, dy), Math.min(6 - dx, 6 - dy));
                        dark = ring == 0 || ring >= 2;
                    }
                }
                if (mx < 0 || my < 0 || mx >= n || my >= n) {
                    dark = false;
                }
                int rgb = dark ? 0x000000 : 0xFFFFFF;
                for (int y = 0; y < scale; y++) {
                    for (int x = 0; x < scale; x++) {
                        img.setRGB((mx + 1) * scale + x, (my + 1) * scale + y, rgb);
                    }
                }
            }
        }
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- JSON ----

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(String status, String message, Object... kv) {
        Map<String, Object> m = map("status", status, "message", message);
        m.putAll(map(kv));
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) o) {
                sb.append(sep);
                write(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Boolean || o instanceof Number) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
