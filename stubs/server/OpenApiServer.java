// Stand-in for the shop's open API server and contents server (JDK only, com.sun.net.httpserver).
// Start from the repository root: java stubs/server/OpenApiServer.java [port [data dir]]
// (default 127.0.0.1:8480, data dir stubs/server). Every answer is computed from the request and
// data.json (catalogue, sign-in keys, push flags, third-party apps); state changes live in memory.
//   POST /api/<Method>?key=<api key>  JSON body -> {"ResultCode": 0, "ResultMsg": "SUCCESS", ...payload keys};
//        a ResultCode other than 0 is a notice for the user (ResultMsg) with no payload keys. A method whose
//        payload is a list (GetPersonalRecommendItems) answers the bare JSON array.
//   GET  /contents/versions, /contents/<Bundle>/<file>  files of contents/
//   POST /api/WriteAppErrorReport  form fields (the app's ReportUrl, no key) -> the envelope
//   POST /upload?size=<max bytes>  multipart field "file" (the page's review upload URL) -> {"result": "OK", "path": ...}
//   GET  /s/<code>  redirect of a short URL made by GetShareShortUrl2
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class OpenApiServer {

    private static File sDir;
    private static Map<String, Object> sData;
    /** Promotion push flag per sign-in key, seeded from the members. */
    private static final Map<String, String> sPushFlags = new HashMap<>();
    private static final Map<String, String> sSchemes = new HashMap<>();
    private static final Map<String, String> sShortUrls = new HashMap<>();
    /** How often each known keyword was typed into ACKeywordSearch. */
    private static final Map<String, Integer> sKeywordSearches = new HashMap<>();
    private static int sUploadCount;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        sDir = new File(args.length > 1 ? args[1] : "stubs/server");
        sData = map(Json.parse(new String(Files.readAllBytes(new File(sDir, "data.json").toPath()), StandardCharsets.UTF_8)));
        for (Map.Entry<String, Object> e : map(sData.get("members")).entrySet()) {
            sPushFlags.put(e.getKey(), str(map(e.getValue()), "pushFlag"));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", OpenApiServer::handleApi);
        server.createContext("/contents/", OpenApiServer::handleContents);
        server.createContext("/s/", OpenApiServer::handleShortUrl);
        server.createContext("/upload", OpenApiServer::handleUpload);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("OpenApiServer listening on http://127.0.0.1:" + port);
    }

    /** A notice answer: ResultCode != 0 with a message for the user. */
    private static class Notice extends Exception {
        final int code;

        Notice(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handleApi(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            Object reply;
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                if (!"WriteAppErrorReport".equals(method) && !str(sData, "apiKey").equals(query.get("key"))) {
                    throw new Notice(-1, "Unknown API key.");
                }
                Object payload = answer(method, ex, params(ex, body));
                envelope.put("ResultCode", 0);
                envelope.put("ResultMsg", "SUCCESS");
                envelope.putAll(map(payload));
                reply = payload instanceof List ? payload : envelope;
            } catch (Notice n) {
                envelope.put("ResultCode", n.code);
                envelope.put("ResultMsg", n.getMessage());
                reply = envelope;
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchMethodException e) {
            send(ex, 404, "text/plain", ("No such API method: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handleContents(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/contents/".length());
        File file = "versions".equals(path) ? new File(sDir, "contents/versions.json") : new File(sDir, "contents/" + path);
        if (path.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.getName().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void handleShortUrl(HttpExchange ex) throws IOException {
        String target;
        synchronized (sShortUrls) {
            target = sShortUrls.get(ex.getRequestURI().getPath().substring("/s/".length()));
        }
        if (target == null) {
            send(ex, 404, "text/plain", "Unknown short URL".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Location", target);
        send(ex, 302, "text/plain", new byte[0]);
    }

    /**
     * Stores nothing: answers the upload's size, image size, name and a running log number, or
     * result "SIZE_OVER" when the file is larger than the URL's size parameter.
     */
    private static void handleUpload(HttpExchange ex) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        Map<String, Object> part = multipartFile(ex, readAll(ex.getRequestBody()));
        Map<String, Object> result = new LinkedHashMap<>();
        if (part == null) {
            result.put("result", "NO_FILE");
        } else {
            byte[] data = (byte[]) part.get("data");
            long limit = parseInt(query.containsKey("size") ? query.get("size") : "", Integer.MAX_VALUE);
            if (data.length > limit) {
                result.put("result", "SIZE_OVER");
            } else {
                int no;
                synchronized (OpenApiServer.class) {
                    no = ++sUploadCount;
                }
                String name = (String) part.get("filename");
                boolean video = "video".equals(query.get("ext"));
                java.awt.image.BufferedImage image = video ? null : ImageIO.read(new java.io.ByteArrayInputStream(data));
                result.put("result", "OK");
                result.put("path", "/upload/" + no + "/" + name);
                result.put("conv_file_size", String.valueOf(data.length));
                result.put("conv_width", String.valueOf(image == null ? 0 : image.getWidth()));
                result.put("conv_height", String.valueOf(image == null ? 0 : image.getHeight()));
                result.put("src_file_name", name);
                result.put("src_file_full_path", "/upload/" + no + "/" + name);
                result.put("log_no", String.valueOf(no));
                if (video) {
                    result.put("video_duration", "0");
                    result.put("thumbnail_path", "");
                    result.put("vc_no", String.valueOf(no));
                }
            }
        }
        send(ex, 200, "application/json; charset=utf-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
    }

    /** The first file part of a multipart body: its "filename" and "data", or null. */
    private static Map<String, Object> multipartFile(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            int name = section.indexOf("filename=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Map<String, Object> part = new HashMap<>();
            String filename = section.substring(name + 10, section.indexOf('"', name + 10));
            part.put("filename", new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            part.put("data", content.getBytes(StandardCharsets.ISO_8859_1));
            return part;
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- API methods

    /** The request's JSON body, or its form fields when form encoded. */
    private static Map<String, Object> params(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            return new LinkedHashMap<String, Object>(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        return body.length == 0 ? new LinkedHashMap<String, Object>() : map(Json.parse(new String(body, StandardCharsets.UTF_8)));
    }

    private static Object answer(String method, HttpExchange ex, Map<String, Object> req) throws Notice, NoSuchMethodException {
        switch (method) {
            case "ACKeywordSearch":
                return keywordSearch(str(req, "keyword"));
            case "GetShareShortUrl2":
                return shareShortUrl(ex, req);
            case "SetMobileSchemeInfo":
                return setMobileSchemeInfo(req);
            case "GetPersonalRecommendItems":
                return personalRecommendItems(req);
            case "GetTodaysSaleItemLists":
                return todaysSaleItemLists();
            case "GetMobileAppHomeContents":
                return homeContents();
            case "LoginByKeyValue":
                return loginByKeyValue(req);
            case "GetPushRecvFlag":
                return getPushRecvFlag(req);
            case "SetPushRecvFlag":
                return setPushRecvFlag(req);
            case "Get3rdPartyAppInfo2":
                return thirdPartyAppInfo(req);
            case "GetMyItemCount3":
                return myItemCount(req);
            case "GetAppInfo":
                return appInfo(req);
            case "GetPushNotificationInfo4":
                return record(req, "No push message.", "MsgSeqNo");
            case "WriteAccessLog":
                return record(req, "No page number.", "page_no");
            case "WriteAppErrorReport":
                return record(req, "Empty report.", "tag", "message");
            default:
                throw new NoSuchMethodException(method);
        }
    }

    /** Up to 10 keywords and goods names containing the text, those starting with it first. */
    private static Object keywordSearch(String keyword) {
        String text = keyword.trim().toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        for (Object k : list(sData.get("keywords"))) {
            words.add((String) k);
        }
        for (Map<String, Object> item : items()) {
            words.add(str(item, "GD_NM"));
        }
        LinkedHashSet<String> found = new LinkedHashSet<>();
        synchronized (sKeywordSearches) {
            for (Object k : list(sData.get("keywords"))) {
                if (((String) k).equalsIgnoreCase(text)) {
                    sKeywordSearches.put((String) k, sKeywordSearches.getOrDefault(k, 0) + 1);
                }
            }
        }
        if (!text.isEmpty()) {
            for (String w : words) {
                if (w.toLowerCase(Locale.ROOT).startsWith(text)) {
                    found.add(w);
                }
            }
            for (String w : words) {
                if (w.toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(w);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("KeywordList", new ArrayList<>(found).subList(0, Math.min(10, found.size())));
        return result;
    }

    /** A short URL on this server for the page; Data is a JSON document in a string. */
    private static Object shareShortUrl(HttpExchange ex, Map<String, Object> req) throws Notice {
        String url = str(req, "url");
        if (url.isEmpty()) {
            throw new Notice(-1, "No URL to share.");
        }
        String code = sha256(url).substring(0, 8);
        synchronized (sShortUrls) {
            sShortUrls.put(code, url);
        }
        Map<String, Object> member = member(str(req, "key_value"));
        String affiliate = member != null && !str(member, "affiliateCode").isEmpty() ? str(member, "affiliateCode") : str(req, "affiliate_contract_cd");

        Map<String, Object> shortData = new LinkedHashMap<>();
        shortData.put("ShortURL", "http://" + ex.getRequestHeaders().getFirst("Host") + "/s/" + code);
        shortData.put("AvailableCuratorRegister", member != null && !Boolean.TRUE.equals(member.get("curator")) ? "Y" : "N");
        shortData.put("AffiliateContractCd", affiliate);
        return single("Data", Json.write(shortData));
    }

    private static Object setMobileSchemeInfo(Map<String, Object> req) throws Notice {
        String scheme = str(req, "scheme_info");
        if (scheme.isEmpty()) {
            throw new Notice(-1, "No scheme to save.");
        }
        synchronized (sSchemes) {
            sSchemes.put(str(req, "key_value"), scheme);
        }
        return null;
    }

    /** The member's best matches: goods of their gender first, then by sales. */
    private static Object personalRecommendItems(Map<String, Object> req) throws Notice {
        final Map<String, Object> member = signedIn(str(req, "cust_no"));
        int count = parseInt(str(req, "item_count"), 20);
        List<Map<String, Object>> ranked = new ArrayList<>(items());
        ranked.sort(Comparator.comparing((Map<String, Object> i) -> str(i, "GENDER").equals(str(member, "gender")) ? 0 : 1)
                .thenComparing(i -> -parseInt(str(i, "SOLD_CNT"), 0)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : ranked.subList(0, Math.min(count, ranked.size()))) {
            list.add(goods(item));
        }
        return list;
    }

    /** Deal goods grouped by deal kind, best selling first, and the QSpecial banners. */
    private static Object todaysSaleItemLists() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (String deal : new String[]{"TimeSale", "DailyDeal", "GroupBuy", "DealPlus"}) {
            result.put(deal, dealGoods(deal));
        }
        result.put("QSpecial", sData.get("qspecial"));
        return result;
    }

    /**
     * The home feed: categories of the catalogue, best sellers per gender, deals, shop rows (free
     * delivery, best rated, global, most reviewed goods), regular goods, keywords ranked by searches
     * (hot) and by the sales of matching goods (popular), and the QSpecial banners as themes.
     */
    private static Object homeContents() {
        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> categories = new ArrayList<>();
        LinkedHashSet<String> ctgs = new LinkedHashSet<>();
        for (Map<String, Object> item : items()) {
            ctgs.add(str(item, "CTG"));
        }
        for (String ctg : ctgs) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("GroupCode", String.valueOf(categories.size() + 1));
            c.put("Type", "C");
            c.put("Priority", String.valueOf(categories.size() + 1));
            c.put("CustomUrl", str(sData, "siteUrl") + "/gmkt.inc/Mobile/Category/Group.aspx?g=" + (categories.size() + 1));
            for (String lang : new String[]{"EN", "KO", "JA", "ZH_CN", "ZH_HK", "ID", "MS"}) {
                c.put("GroupName_" + lang, ctg);
            }
            categories.add(c);
        }
        result.put("CategoryArea", categories);

        Map<String, Object> bestSeller = new LinkedHashMap<>();
        for (String gender : new String[]{"M", "F", "U"}) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> item : bySales(items())) {
                if (list.size() < 5 && ("U".equals(gender) || str(item, "GENDER").equals(gender) || str(item, "GENDER").equals("U"))) {
                    list.add(goods(item));
                }
            }
            bestSeller.put(gender, list);
        }
        result.put("BestSeller", bestSeller);
        result.put("DailyDealInfo", dealGoods("DailyDeal"));
        result.put("GroupBuyInfo", dealGoods("GroupBuy"));
        result.put("AuctionInfo", dealGoods(""));

        List<Object> express = new ArrayList<>(), prime = new ArrayList<>(), global = new ArrayList<>(), square = new ArrayList<>();
        List<Map<String, Object>> byReviews = new ArrayList<>(items());
        byReviews.sort(Comparator.comparing(i -> -parseInt(str(i, "REVIEW_CNT"), 0)));
        for (Map<String, Object> item : byReviews) {
            if ("Y".equals(str(item, "DELIVERY_FLAG"))) {
                express.add(shopInfo(item));
            }
            if (parseInt(str(item, "GOODS_AVG_POINT"), 0) >= 93) {
                prime.add(shopInfo(item));
            }
            if ("Y".equals(str(item, "GLOBAL_YN"))) {
                global.add(shopInfo(item));
            }
            if (square.size() < 4) {
                square.add(shopInfo(item));
            }
        }
        result.put("ExpressShop", express);
        result.put("QPrimeShop", prime);
        result.put("GlobalQshop", global);
        result.put("QSquareList", square);

        final Map<String, Integer> sales = new HashMap<>();
        List<String> keywords = new ArrayList<>();
        for (Object k : list(sData.get("keywords"))) {
            keywords.add((String) k);
            int sold = 0;
            for (Map<String, Object> item : items()) {
                if (str(item, "GD_NM").toLowerCase(Locale.ROOT).contains(((String) k).toLowerCase(Locale.ROOT))) {
                    sold += parseInt(str(item, "SOLD_CNT"), 0);
                }
            }
            sales.put((String) k, sold);
        }
        Map<String, Object> keywordRanks = new LinkedHashMap<>();
        synchronized (sKeywordSearches) {
            keywordRanks.put("HotKeyword", single("EN", rankKeywords(keywords, sKeywordSearches)));
        }
        keywordRanks.put("PopularKeyword", single("EN", rankKeywords(keywords, sales)));
        result.put("HotPopularKeywordMultiLang", keywordRanks);

        List<Object> themes = new ArrayList<>();
        for (Object b : list(sData.get("qspecial"))) {
            Map<String, Object> theme = new LinkedHashMap<>();
            theme.put("Title", str(map(b), "Title"));
            theme.put("ImageSrc", str(map(b), "IconImage"));
            theme.put("ConnectURL", str(map(b), "Action"));
            themes.add(theme);
        }
        result.put("ThemeList", themes);
        return result;
    }

    /** Up to 5 keywords by count (highest first, ties in data order), with their rank and count. */
    private static List<Object> rankKeywords(List<String> keywords, Map<String, Integer> counts) {
        List<String> ranked = new ArrayList<>(keywords);
        ranked.sort(Comparator.comparing(k -> -counts.getOrDefault(k, 0)));
        List<Object> list = new ArrayList<>();
        for (String k : ranked.subList(0, Math.min(5, ranked.size()))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("keyword", k);
            data.put("rank_day", String.valueOf(list.size() + 1));
            data.put("count_day", String.valueOf(counts.getOrDefault(k, 0)));
            list.add(data);
        }
        return list;
    }

    /** A shop row cell: the goods' name, link and price after discount. */
    private static Map<String, Object> shopInfo(Map<String, Object> item) {
        double price = Double.parseDouble(str(item, "SELL_PRICE")) - Double.parseDouble(str(item, "DISCOUNT_PRICE"));
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("GoodsName", str(item, "GD_NM"));
        shop.put("ImageSrc", "");
        shop.put("ConnectURL", goods(item).get("LINK_URL"));
        shop.put("FinalPrice", String.format(Locale.ROOT, "%.2f", price));
        shop.put("FinalCalSellPrice", String.format(Locale.ROOT, "%.2f", price));
        return shop;
    }

    private static Object loginByKeyValue(Map<String, Object> req) {
        String key = str(req, "key_value");
        boolean known = member(key) != null;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("KEY_VALUE", known ? key : "");
        result.put("SUCC_YN", known ? "Y" : "N");
        return result;
    }

    private static Object getPushRecvFlag(Map<String, Object> req) {
        synchronized (sPushFlags) {
            String flag = sPushFlags.get(str(req, "auth_key"));
            return single("GetPushRecvFlagResult", flag == null || flag.isEmpty() ? "N" : flag);
        }
    }

    /** Keeps the flag for the key; SetPushRecvFlagResult carries its own result code. */
    private static Object setPushRecvFlag(Map<String, Object> req) {
        String flag = str(req, "recv_flag");
        Map<String, Object> result = new LinkedHashMap<>();
        if (!flag.startsWith("Y") && !flag.startsWith("N")) {
            result.put("ResultCode", -1);
            result.put("ResultMsg", "recv_flag must start with Y or N.");
            return single("SetPushRecvFlagResult", result);
        }
        synchronized (sPushFlags) {
            sPushFlags.put(str(req, "auth_key"), flag);
        }
        result.put("ResultCode", 0);
        result.put("ResultMsg", "SUCCESS");
        return single("SetPushRecvFlagResult", result);
    }

    /** The app registered under the key, with the signed-in member's ids for it. */
    private static Object thirdPartyAppInfo(Map<String, Object> req) throws Notice {
        String appKey = str(req, "third_party_key");
        Map<String, Object> app = null;
        for (Object a : list(sData.get("thirdPartyApps"))) {
            if (str(map(a), "key").equals(appKey) && !appKey.isEmpty()) {
                app = map(a);
            }
        }
        if (app == null) {
            throw new Notice(-1, "This app is not registered.");
        }
        String memberKey = str(req, "cust_key_value");
        Map<String, Object> member = signedIn(memberKey);

        Map<String, Object> result = new LinkedHashMap<>(app);
        result.remove("key");
        result.put("thirdparty_cust_no", str(member, "custNo"));
        result.put("thirdparty_login_id", str(member, "loginId"));
        result.put("thirdparty_cust_nm", str(member, "name"));
        result.put("oauth_key", sha256(appKey + ":" + memberKey).substring(0, 32));
        result.put("oauth_uid", sha256(str(app, "app_id") + ":" + str(member, "custNo")).substring(0, 16));
        return result;
    }

    private static Object myItemCount(Map<String, Object> req) throws Notice {
        Map<String, Object> member = signedIn(str(req, "key_value"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("CartCount", list(member.get("cart")).size());
        result.put("QpostCount", parseInt(str(member, "qpost"), 0));
        return result;
    }

    /** The latest app version and the floating event running today (none outside its dates). */
    private static Object appInfo(Map<String, Object> req) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("LatestVersion", str(sData, "latestVersion"));
        Map<String, Object> event = map(sData.get("floatingEvent"));
        String today = String.format(Locale.ROOT, "%tF", Calendar.getInstance());
        if (!event.isEmpty() && today.compareTo(str(event, "startDate")) >= 0 && today.compareTo(str(event, "endDate")) <= 0) {
            Map<String, Object> running = new LinkedHashMap<>();
            running.put("ImageUrl", str(event, "imageUrl"));
            running.put("LinkUrl", str(event, "linkUrl"));
            result.put("FloatingEvent", running);
        }
        return result;
    }

    /** A record the app only sends (push open, page view, error report): a notice unless one of the keys has a value. */
    private static Object record(Map<String, Object> req, String notice, String... keys) throws Notice {
        for (String key : keys) {
            if (!str(req, key).isEmpty()) {
                return new LinkedHashMap<String, Object>();
            }
        }
        throw new Notice(-1, notice);
    }

    // ---------------------------------------------------------------- data

    private static Map<String, Object> member(String key) {
        Object m = map(sData.get("members")).get(key);
        return m == null ? null : map(m);
    }

    private static Map<String, Object> signedIn(String key) throws Notice {
        Map<String, Object> member = member(key);
        if (member == null) {
            throw new Notice(-2, "Please sign in.");
        }
        return member;
    }

    private static List<Map<String, Object>> items() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object i : list(sData.get("items"))) {
            items.add(map(i));
        }
        return items;
    }

    /** The goods of a deal kind ("" for goods on no deal), best selling first. */
    private static List<Object> dealGoods(String deal) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> item : bySales(items())) {
            if (deal.equals(str(item, "DEAL"))) {
                list.add(goods(item));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> bySales(List<Map<String, Object>> items) {
        List<Map<String, Object>> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing(i -> -parseInt(str(i, "SOLD_CNT"), 0)));
        return sorted;
    }

    /**
     * One goods item as the app reads it: the catalogue fields without the server's own ones,
     * the link on the site, and a time sale ending at the next full hour.
     */
    private static Map<String, Object> goods(Map<String, Object> item) {
        Map<String, Object> goods = new LinkedHashMap<>(item);
        goods.remove("DEAL");
        goods.remove("GENDER");
        goods.put("LINK_URL", str(sData, "siteUrl") + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + str(item, "GD_NO"));
        if ("TimeSale".equals(str(item, "DEAL"))) {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.HOUR_OF_DAY, 1);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            goods.put("TIME_SALE_END_DT", String.format(Locale.ROOT, "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", end));
        }
        return goods;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    /** The value as text, "" when missing or null. */
    private static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? "" : String.valueOf(v);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Minimal JSON: objects to LinkedHashMap, arrays to ArrayList, numbers to Double. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("Trailing text in JSON at " + p.i);
            }
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw new IllegalArgumentException("JSON ends early");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String key = string();
                    ws();
                    expect(':');
                    m.put(key, value());
                    ws();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("Bad JSON at " + i);
            }
            return Double.valueOf(s.substring(start, i));
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + (i - 1));
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) {
                        b.append(',');
                    }
                    write(b, ((List<?>) v).get(k));
                }
                b.append(']');
            } else if (v instanceof Double) {
                double d = (Double) v;
                b.append(d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d));
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                String str = String.valueOf(v);
                b.append('"');
                for (int k = 0; k < str.length(); k++) {
                    char c = str.charAt(k);
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            }
        }
    }
}
