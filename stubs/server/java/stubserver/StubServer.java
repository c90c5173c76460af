// Stand-in for the app's backend (not available): a small HTTP server that answers the app's form
// POSTs by path alone, computing every reply from the data in stubs/server/data.json (held in
// memory, so writes are seen by later reads until it stops).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubData.Coupon;
import stubserver.StubData.Group;
import stubserver.StubData.Need;
import stubserver.StubData.Node;
import stubserver.StubData.Order;
import stubserver.StubData.Post;
import stubserver.StubData.Service;
import stubserver.StubData.Skill;
import stubserver.StubData.Timed;
import stubserver.StubData.User;
import stubserver.StubData.WantOrder;

import static stubserver.StubData.distanceText;
import static stubserver.StubData.metres;
import static stubserver.StubData.money;
import static stubserver.StubData.secondsText;
import static stubserver.StubData.timeTag;
import static stubserver.StubData.timeText;
import static stubserver.StubData.toDouble;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Route {
        Object answer(Req r);
    }

    /** One request: query and form (or multipart) params merged, plus an uploaded file. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        String host, fileName;
        byte[] file;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Thrown by a route to answer {ret, msg} without data. */
    static final class Fail extends RuntimeException {
        final String ret;

        Fail(String ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private static final byte[] PICTURE = picture();

    private final StubData data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        StubServer server = start(port);
        System.out.println("Stub server listening on http://127.0.0.1:" + server.port());
    }

    /** The data file: -Dstub.data, else stubs/server/data.json (the IM stand-in reads its users too). */
    public static File dataFile() {
        return new File(System.getProperty("stub.data", "stubs/server/data.json"));
    }

    /** Starts on the port (0 = a free one) with the data of dataFile(). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(StubData.load(dataFile()), port);
    }

    private StubServer(StubData data, int port) throws IOException {
        this.data = data;
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void addRoutes() {
        // splash, version, home
        routes.put("/base/firstScreenAD/getFirstScreenAD.do", this::firstScreenAds);
        routes.put("/base/version/getVersion.do", this::version);
        routes.put("/base/activity/getACT.do", this::activities);
        routes.put("/base/pushNotice/getNotice.do", this::pushNotices);
        routes.put("/base/notice/getSystemNoticeList.do", this::systemNotices);
        routes.put("/base/notice/getUserNoticeList.do", this::userNotices);
        routes.put("/base/prompt/getPrompt.do", this::prompt);
        routes.put("/friends/sync/saveLocation.do", this::saveLocation);
        // categories
        routes.put("/friends/category/getCategoryList.do", this::categoryList);
        routes.put("/friends/category/getCategoryAllList.do", this::categoryAllList);
        routes.put("/friends/category/getZrfwCategoryHotList.do", this::hotCategories);
        // lists of skills, dynamics and users
        routes.put("/friends/skill/searchSkillListPage.do", this::searchSkills);
        routes.put("/friends/user/searchDynamicListPage.do", r -> dynamics(r, false));
        routes.put("/friends/user/getUserFollowListPage.do", r -> dynamics(r, true));
        routes.put("/friends/skill/searchSkillSysHotList.do", this::hotMeetings);
        routes.put("/friends/user/userHome.do", this::userHome);
        routes.put("/friends/comment/getCommentListPage.do", this::commentPage);
        routes.put("/user/album/getFuseridAlbumListPage.do", this::albumPage);
        // the caller
        routes.put("/user/getUserInfoBaseByid.do", this::baseInfo);
        routes.put("/act/sales/getUserSales.do", this::coupons);
        routes.put("/user/getuserBalance.do", this::balance);
        routes.put("/friends/user/getUserNavigationBar.do", this::navigationBar);
        routes.put("/friends/skill/getUserSkillList.do", this::mySkills);
        routes.put("/friends/order/getUserOrderNum.do", this::orderNum);
        routes.put("/user/dianzan/saveDianzan.do", r -> like(r, true));
        routes.put("/user/dianzan/deleteDianzan.do", r -> like(r, false));
        routes.put("/user/favorite/saveFavorite.do", r -> favorite(r, true));
        routes.put("/user/favorite/delFavorite.do", r -> favorite(r, false));
        routes.put("/friends/reply/replySendMsg.do", this::greet);
        // publishing
        routes.put("/friends/need/getCategoryNeedAttrV2.do", this::needAttrs);
        routes.put("/friends/need/saveNeed.do", this::saveNeed);
        routes.put("/friends/need/getShowDistributeUser.do", this::distributedUsers);
        routes.put("/friends/skill/getUserEditSkill.do", this::editSkill);
        routes.put("/friends/skill/saveSkill.do", this::saveSkill);
        routes.put("/base/updata/uploadmp3.do", this::uploadMp3);
        // orders and payment
        routes.put("/friends/order/getSkillOrderListPage.do", this::skillOrders);
        routes.put("/friends/order/sendUserNeedNew.do", this::acceptNeed);
        routes.put("/friends/skill/getNeedOrderIM.do", this::orderChat);
        routes.put("/friends/order/getWantOrder.do", this::wantOrder);
        routes.put("/friends/order/getWantNeedOrderPayStatus.do", r -> payStatus(r, true));
        routes.put("/friends/order/getWantSkillOrderPayStatus.do", r -> payStatus(r, false));
        routes.put("/friends/order/cancelWantOrderPay.do", this::cancelWantOrder);
        routes.put("/friends/order/refundNew.do", this::refund);
        routes.put("/friends/skill/getAVSkillByid.do", this::avSkill);
        routes.put("/friends/avorder/saveOrder.do", this::saveAvOrder);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            // From the raw target: URI.getPath() would read "//act/..." as a host.
            String path = ex.getRequestURI().toString().split("[?#]")[0].replaceAll("^[a-z]+://[^/]*", "").replaceAll("/{2,}", "/");
            if (path.startsWith("/files/")) {
                synchronized (data) {
                    out = files.get(path.substring("/files/".length()));
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                } else {
                    type = "audio/amr";
                }
            } else if (path.matches(".*\\.(png|jpe?g)")) {
                // The pictures that the data names (avatars, photos, icons): one small plain image.
                type = "image/png";
                out = PICTURE;
            } else {
                Req r = parse(ex);
                Route route = routes.get(path);
                Object reply;
                if (route == null) {
                    status = 404;
                    reply = reply("404", "未知接口 " + path, null);
                } else {
                    synchronized (data) {
                        try {
                            reply = route.answer(r);
                        } catch (Fail f) {
                            reply = reply(f.ret, f.getMessage(), null);
                        }
                    }
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(reply("500", String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    /** A 100 x 100 PNG of one light grey. */
    private static byte[] picture() {
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xDDDDDD));
        graphics.fillRect(0, 0, 100, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        String target = ex.getRequestURI().toString();
        if (target.contains("?")) parseForm(target.substring(target.indexOf('?') + 1).split("#")[0], r.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
            parseMultipart(body, boundary.replace("\"", ""), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int contentStart = indexOf(body, headEnd, start);
            int next = contentStart < 0 ? -1 : indexOf(body, delimiter, contentStart);
            if (next < 0) break;
            String head = new String(body, start, contentStart - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, contentStart + 4, Math.max(contentStart + 4, next - 2));
            String name = headerAttr(head, "name"), fileName = headerAttr(head, "filename");
            if (fileName != null) {
                r.fileName = fileName;
                r.file = content;
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerAttr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- reply helpers

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> reply(String ret, String msg, Object data) {
        return map("ret", ret, "msg", msg, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return reply("000", "成功", data);
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    private static Set<String> csv(String text) {
        Set<String> set = new LinkedHashSet<>();
        for (String s : text.split(",")) if (!s.trim().isEmpty()) set.add(s.trim());
        return set;
    }

    /** A page of list as {pageCount, currentPage, recordCount, recordList} (Strings, as the DTOs hold). */
    private static <T> Map<String, Object> page(List<T> list, Req r, int defaultSize, Function<T, Object> row) {
        int size = Math.max(1, r.num("pageSize", defaultSize)), pageNum = Math.max(1, r.num("pageNum", 1));
        List<Object> rows = new ArrayList<>();
        for (long i = (long) (pageNum - 1) * size; i < Math.min(list.size(), (long) pageNum * size); i++) {
            rows.add(row.apply(list.get((int) i)));
        }
        return map("pageCount", str((list.size() + size - 1) / size), "currentPage", str(pageNum),
                "recordCount", str(list.size()), "recordList", rows);
    }

    /** JS escape() of the text: the form the app undoes for an activity's parameter. */
    private static String escape(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            // JS escape() also leaves '+' as it is; here '+' is outside this set, so the next
            // branch turns it into %2B.
            if (c < 128 && (Character.isLetterOrDigit(c) || "@*_-./".indexOf(c) >= 0)) b.append(c);
            else if (c < 256) b.append(String.format("%%%02X", (int) c));
            else b.append(String.format("%%u%04X", (int) c));
        }
        return b.toString();
    }

    private static JsonObject text(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("text", s);
        return o;
    }

    // ---------------------------------------------------------------- shared lookups

    /** The signed-in caller: no session answers "100" (sign in first), a dead one "401". */
    private User caller(Req r) {
        String session = r.get("sessionid");
        if (session.isEmpty()) throw new Fail("100", "请先登录");
        User u = data.bySession(session);
        if (u == null) throw new Fail("401", "用户验证失败");
        return u;
    }

    private User optionalCaller(Req r) {
        return data.bySession(r.get("sessionid"));
    }

    /** Where distances are measured from: the request's location, else the caller's saved one. */
    private static double[] origin(Req r, User caller) {
        double[] at = StubData.location(r.get("location"));
        return at != null || caller == null ? at : StubData.location(caller.location);
    }

    private User userParam(Req r, String key) {
        User u = data.user(r.get(key));
        if (u == null) throw new Fail("101", "用户不存在");
        return u;
    }

    private Node nodeParam(Req r) {
        Node n = data.node(r.get("categoryid"));
        if (n == null) throw new Fail("101", "请选择品类");
        return n;
    }

    private Order orderParam(Req r) {
        Order o = data.order(r.get("needid"), r.get("skillid"));
        if (o == null) throw new Fail("101", "订单不存在");
        return o;
    }

    /** Category ids of a comma list; a group id stands for all its nodes. */
    private Set<String> categoryIds(String text) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : csv(text)) {
            Group g = data.group(id);
            if (g == null) ids.add(id);
            else for (Node n : g.node) ids.add(n.id);
        }
        return ids;
    }

    private List<String> authIcons(User u) {
        List<String> icons = new ArrayList<>();
        for (String id : u.rz) if (data.auths.containsKey(id)) icons.add(data.auths.get(id).icon);
        return icons;
    }

    private int level(User u) {
        return Math.min(5, u.points / 200 + 1);
    }

    /** The user's approved skill with most comments (the latest on a tie, the first on a full tie), or null. */
    private Skill mainSkill(User u) {
        return data.skills.stream()
                .filter(s -> "3".equals(s.status) && s.userid.equals(u.userid))
                .max(Comparator.comparingInt((Skill s) -> data.commentsOf(s.skillid).size()).thenComparingLong(s -> s.time))
                .orElse(null);
    }

    /** mainSkill for one request: each user's main skill is worked out once. */
    private Function<User, Skill> mainSkills() {
        Map<User, Skill> known = new HashMap<>();
        return u -> {
            if (!known.containsKey(u)) known.put(u, mainSkill(u));
            return known.get(u);
        };
    }

    /** User part of a list record (ServiceListDto.Record), seen by the caller from a place. */
    private Map<String, Object> card(User u, User caller, double[] from) {
        return map("userid", u.userid, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
                "age", str(u.age), "vip", str(u.vip), "distance", distanceText(from, u.location),
                "userauthpic", authIcons(u), "dianzannum", str(data.likesOf(u)), "fensinum", str(data.fans(u)),
                "dzstate", flag(caller != null && caller.likes.contains(u.userid)),
                "favoritestate", flag(caller != null && caller.favorites.contains(u.userid)));
    }

    /** ServiceListDto.Skills: video and yyjs are left out when the skill has none. */
    private Map<String, Object> skillBrief(Skill s) {
        Node n = data.node(s.categoryid);
        return map("skillid", s.skillid, "category", map("id", n.id, "title", n.title, "icon", n.icon),
                "fwjs", s.attrs.get("fwjs"), "yyjs", hasVoice(s) ? s.yyjs : null,
                "photos", s.photos, "video", s.video);
    }

    private Map<String, Object> skillRecord(Skill s, User caller, double[] from, String keyword) {
        Map<String, Object> m = card(data.user(s.userid), caller, from);
        m.put("categoryid", s.categoryid);
        m.put("keyword", keyword.isEmpty() ? data.node(s.categoryid).title : keyword);
        m.put("sendtimetag", timeTag(s.time));
        m.put("skills", skillBrief(s));
        return m;
    }

    /** The user filters of the filter panels: gender 1 man / 2 woman, age 1 <25 / 2 25-35 / 3 >35,
     *  rz 1 identity / 2 skill certified, distance in metres from the origin to place. */
    private static boolean userMatches(User u, String place, Req r, double[] from) {
        String gender = r.get("gender");
        if (gender.equals("1") && !"0".equals(u.gender) || gender.equals("2") && !"1".equals(u.gender)) return false;
        int age = r.num("age", 0);
        if (age == 1 && u.age >= 25 || age == 2 && (u.age < 25 || u.age > 35) || age == 3 && u.age <= 35) return false;
        int rz = r.num("rz", 0);
        if (rz > 0 && !u.rz.contains(str(rz))) return false;
        int within = r.num("distance", 0);
        double m = metres(from, place);
        return within <= 0 || m >= 0 && m <= within;
    }

    /** fw: service way 1 phone, 2 offline, 3 video, 4 remote (0 or none = any). */
    private static boolean offers(Skill s, String fw) {
        return fw.isEmpty() || fw.equals("0") || s.fwfs.containsKey(fw);
    }

    /** dmt: 1 has a video introduction, 2 has a voice introduction. */
    private static boolean hasMedia(Skill s, String dmt) {
        if (dmt.equals("1")) return s.video != null;
        if (dmt.equals("2")) return hasVoice(s);
        return true;
    }

    /** Whether the skill has a voice introduction (yyjs). */
    private static boolean hasVoice(Skill s) {
        return s.yyjs != null && !s.yyjs.isEmpty();
    }

    private double distanceOrMax(double[] from, String place) {
        double m = metres(from, place);
        return m < 0 ? Double.MAX_VALUE : m;
    }

    // ---------------------------------------------------------------- splash, version, home

    private Object firstScreenAds(Req r) {
        List<Object> list = new ArrayList<>();
        for (StubData.Ad a : data.ads) {
            if (!"1".equals(a.status)) continue;
            list.add(map("id", a.id, "adurl", a.adurl, "adurlfull", a.adurlfull, "adtime", a.adtime, "adsort", a.adsort,
                    "wname", a.wname, "param", a.param, "status", a.status, "createtime", timeText(a.time)));
        }
        return ok(list);
    }

    /** isapproval is 1 while the asking version is newer than the released one (under review). */
    private Object version(Req r) {
        String os = r.get("os").isEmpty() ? "android" : r.get("os");
        Integer released = data.app.get(os);
        int asked = r.num("version", 0);
        return ok(map("isapproval", released != null && asked > released ? 1 : 0, "version", released == null ? 0 : released, "os", os));
    }

    private Object activities(Req r) {
        Set<String> types = csv(r.get("types"));
        List<StubData.Act> acts = new ArrayList<>();
        for (StubData.Act a : data.acts) if (types.isEmpty() || types.contains(a.type)) acts.add(a);
        acts.sort(Comparator.comparingInt(a -> a.sort));
        List<Object> list = new ArrayList<>();
        for (StubData.Act a : acts) {
            list.add(map("id", a.id, "title", a.title, "icon", a.icon, "parameter", escape(a.parameter.toString())));
        }
        return ok(list);
    }

    private static <T extends Timed> List<T> newestFirst(List<T> list) {
        List<T> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Long.compare(b.time, a.time));
        return sorted;
    }

    private Object pushNotices(Req r) {
        List<Object> list = new ArrayList<>();
        for (StubData.Notice n : newestFirst(data.notices)) {
            list.add(map("id", n.id, "title", n.title, "content", n.content, "createtime", timeText(n.time)));
        }
        return ok(list);
    }

    private Object systemNotices(Req r) {
        return ok(page(newestFirst(data.sysnotices), r, 20,
                n -> map("id", n.id, "title", n.title, "icon", n.icon, "createtime", secondsText(n.time))));
    }

    /** The caller's messages; extras is a JSON text {wname, param}. */
    private Object userNotices(Req r) {
        User me = caller(r);
        List<StubData.UserNotice> mine = new ArrayList<>();
        for (StubData.UserNotice n : newestFirst(data.usernotices)) if (n.userid.equals(me.userid)) mine.add(n);
        return ok(page(mine, r, 10, n -> map("createtime", secondsText(n.time), "tag", n.tag, "extras", n.extras.toString())));
    }

    private Object prompt(Req r) {
        String txt = data.prompts.get(r.get("id"));
        if (txt == null) throw new Fail("101", "提示不存在");
        return ok(map("id", r.get("id"), "txt", txt));
    }

    private Object saveLocation(Req r) {
        User me = caller(r);
        double[] at = StubData.location(r.get("location"));
        if (at == null) throw new Fail("101", "无效位置信息");
        me.location = at[0] + "," + at[1];
        return ok(map("location", me.location));
    }

    // ---------------------------------------------------------------- categories

    private Object categoryList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Group g : data.categories) for (Node n : g.node) list.add(map("id", n.id, "title", n.title, "icon", n.icon));
        return ok(list);
    }

    private Object categoryAllList(Req r) {
        List<Object> list = new ArrayList<>();
        for (Group g : data.categories) {
            List<Object> nodes = new ArrayList<>();
            for (Node n : g.node) nodes.add(map("id", n.id, "title", n.title, "picture", n.picture, "icon", n.icon));
            list.add(map("id", g.id, "title", g.title, "node", nodes));
        }
        return ok(list);
    }

    /** The categories with most approved skills (at most 6). */
    private Object hotCategories(Req r) {
        final Map<String, Integer> counts = new HashMap<>();
        for (Skill s : data.approvedSkills()) counts.merge(s.categoryid, 1, Integer::sum);
        List<Node> nodes = new ArrayList<>();
        for (Group g : data.categories) for (Node n : g.node) if (counts.containsKey(n.id)) nodes.add(n);
        nodes.sort((a, b) -> counts.get(b.id) - counts.get(a.id));
        List<Object> list = new ArrayList<>();
        for (Node n : nodes.subList(0, Math.min(6, nodes.size()))) {
            list.add(map("id", n.id, "title", n.title, "picture", n.picture, "skillnum", str(counts.get(n.id))));
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- skill, dynamic and user lists

    /** Approved skills, filtered by keyword, categoryid, fw, dmt and the user filters, sorted by
     *  sort (createtime, hot, distance, price, commentnum, else defaulthot), 20 a page. */
    private Object searchSkills(Req r) {
        User caller = optionalCaller(r);
        double[] from = origin(r, caller);
        String keyword = r.get("keyword").toLowerCase();
        Set<String> categories = categoryIds(r.get("categoryid"));
        List<Skill> list = new ArrayList<>();
        for (Skill s : data.approvedSkills()) {
            User u = data.user(s.userid);
            Node n = data.node(s.categoryid);
            String words = (u.nickname + " " + n.title + " " + s.attrs.get("fwjs") + " " + s.attrs.get("fwnr") + " "
                    + s.attrs.get("fwys")).toLowerCase();
            if ((categories.isEmpty() || categories.contains(s.categoryid)) && words.contains(keyword)
                    && offers(s, r.get("fw")) && hasMedia(s, r.get("dmt")) && userMatches(u, u.location, r, from)) {
                list.add(s);
            }
        }
        Comparator<Skill> newest = (a, b) -> Long.compare(b.time, a.time);
        Comparator<Skill> hot = (a, b) -> data.popularity(data.user(b.userid)) - data.popularity(data.user(a.userid));
        switch (r.get("sort")) {
            case "createtime":
                list.sort(newest);
                break;
            case "hot":
                list.sort(hot.thenComparing(newest));
                break;
            case "distance":
                list.sort(Comparator.comparingDouble(s -> distanceOrMax(from, data.user(s.userid).location)));
                break;
            case "price":
                list.sort(Comparator.comparingDouble(data::minPrice));
                break;
            case "commentnum":
                list.sort(Comparator.comparingInt((Skill s) -> -data.commentsOf(s.skillid).size()).thenComparing(newest));
                break;
            default:
                list.sort(Comparator.comparingInt((Skill s) -> -data.user(s.userid).vip).thenComparing(hot).thenComparing(newest));
        }
        return ok(page(list, r, 20, s -> skillRecord(s, caller, from, r.get("keyword"))));
    }

    /** Skill cards (type "1") and posts (type "2" photos, "3" video, by the owner's main skill for
     *  categoryid) of users matching the filters, newest first (or sort distance / hot); the follow
     *  list keeps the caller's favourites only. */
    private Object dynamics(Req r, boolean followed) {
        User caller = followed ? caller(r) : optionalCaller(r);
        double[] from = origin(r, caller);
        String fw = r.get("fw"), dmt = r.get("dmt");
        Set<String> categories = categoryIds(r.get("categoryid"));
        Function<User, Skill> mainSkill = mainSkills();
        List<Timed> items = new ArrayList<>();
        for (Skill s : data.approvedSkills()) {
            User u = data.user(s.userid);
            if (followed ? caller.favorites.contains(u.userid)
                    : offers(s, fw) && hasMedia(s, dmt) && userMatches(u, u.location, r, from)
                    && (categories.isEmpty() || categories.contains(s.categoryid))) {
                items.add(s);
            }
        }
        for (Post p : data.posts) {
            User u = data.user(p.userid);
            Skill main = mainSkill.apply(u);
            boolean mediaOk = dmt.isEmpty() || dmt.equals("0") || dmt.equals("1") && p.type.equals("3");
            boolean serviceOk = fw.isEmpty() || fw.equals("0") || main != null && offers(main, fw);
            boolean categoryOk = categories.isEmpty() || main != null && categories.contains(main.categoryid);
            if (followed ? caller.favorites.contains(u.userid) : mediaOk && serviceOk && categoryOk && userMatches(u, u.location, r, from)) {
                items.add(p);
            }
        }
        Function<Timed, User> owner = t -> data.user(t instanceof Skill ? ((Skill) t).userid : ((Post) t).userid);
        Comparator<Timed> newest = (a, b) -> Long.compare(b.time, a.time);
        if (r.get("sort").equals("distance")) {
            items.sort(Comparator.comparingDouble((Timed t) -> distanceOrMax(from, owner.apply(t).location)).thenComparing(newest));
        } else if (r.get("sort").equals("hot")) {
            items.sort(Comparator.comparingInt((Timed t) -> -data.popularity(owner.apply(t))).thenComparing(newest));
        } else {
            items.sort(newest);
        }
        return ok(page(items, r, 20, t -> {
            if (t instanceof Skill) {
                Map<String, Object> m = skillRecord((Skill) t, caller, from, "");
                m.put("type", "1");
                return m;
            }
            Post p = (Post) t;
            User u = owner.apply(p);
            Map<String, Object> m = card(u, caller, from);
            m.put("type", p.type);
            m.put("objdata", map("description", p.description, "picture", p.picture, "video", p.video));
            m.put("sendtimetag", timeTag(p.time));
            Skill main = mainSkill.apply(u);
            if (main != null) {
                m.put("categoryid", main.categoryid);
                m.put("skills", skillBrief(main));
            }
            return m;
        }));
    }

    /** The ten most popular users with an approved skill, nearer first on a tie. */
    private Object hotMeetings(Req r) {
        User caller = optionalCaller(r);
        double[] from = origin(r, caller);
        Function<User, Skill> mainSkill = mainSkills();
        List<User> users = new ArrayList<>();
        for (User u : data.users) if (mainSkill.apply(u) != null) users.add(u);
        users.sort(Comparator.comparingInt((User u) -> -data.popularity(u))
                .thenComparingDouble(u -> distanceOrMax(from, u.location)));
        List<Object> list = new ArrayList<>();
        for (User u : users.subList(0, Math.min(10, users.size()))) {
            list.add(map("userid", u.userid, "avatar", u.avatar, "nickname", u.nickname, "gender", u.gender,
                    "age", str(u.age), "vip", str(u.vip), "distance", distanceText(from, u.location),
                    "skills", map("category", map("title", data.node(mainSkill.apply(u).categoryid).title))));
        }
        return ok(list);
    }

    /** A user's page; a signed-in visitor other than the user is counted as a visit. */
    private Object userHome(Req r) {
        User u = userParam(r, "fuserid");
        User caller = optionalCaller(r);
        double[] from = origin(r, caller);
        if (caller != null && caller != u) {
            u.visitnum++;
            u.visitors.remove(caller.userid);
            u.visitors.add(0, caller.userid);
        }
        List<Object> visitors = new ArrayList<>();
        for (String id : u.visitors.subList(0, Math.min(8, u.visitors.size()))) {
            visitors.add(map("userid", Integer.parseInt(id), "avatar", data.user(id).avatar));
        }
        List<StubData.Comment> comments = new ArrayList<>();
        List<Object> skills = new ArrayList<>();
        for (Skill s : data.approvedSkills()) {
            if (!s.userid.equals(u.userid)) continue;
            comments.addAll(data.commentsOf(s.skillid));
            Node n = data.node(s.categoryid);
            skills.add(map("skillid", s.skillid, "categoryid", Integer.parseInt(s.categoryid),
                    "category", map("id", Integer.parseInt(n.id), "title", n.title, "picture", n.picture),
                    "video", s.video, "photos", s.photos, "content", content(s)));
        }
        List<Object> grades = new ArrayList<>();
        double complex = 0;
        if (!comments.isEmpty()) {
            double accurate = 0, skill = 0, attitude = 0;
            for (StubData.Comment c : comments) {
                accurate += c.accuratescore / comments.size();
                skill += c.skillscore / comments.size();
                attitude += c.attitudescore / comments.size();
            }
            String[] tags = {"描述相符", "专业技能", "服务态度"};
            double[] scores = {accurate, skill, attitude};
            for (int i = 0; i < 3; i++) {
                grades.add(map("tag", tags[i], "score", Math.round(scores[i] * 100) / 100.0, "info", String.format("%.1f分", scores[i])));
            }
            complex = (accurate + skill + attitude) / 3;
        }
        return ok(map("userid", u.userid, "nickname", u.nickname, "addr", u.addr, "avatar", u.avatar,
                "scorepic", map("jfurl", data.levelicon, "num", level(u)), "distance", distanceText(from, u.location),
                "age", u.age, "vip", u.vip, "gender", Integer.parseInt(u.gender), "userauthpic", authIcons(u),
                "favoritestate", caller != null && caller.favorites.contains(u.userid) ? 1 : 0,
                "dzstate", caller != null && caller.likes.contains(u.userid) ? 1 : 0,
                "dianzannum", data.likesOf(u), "fensinum", data.fans(u), "photos", u.album,
                "visitnum", u.visitnum, "visituser", visitors, "avgscoreinfo", grades,
                "avgComplexscore", Math.round(complex * 10) / 10.0, "skills", skills));
    }

    /** The skill's fields as userHome's content list [{name, text|value}]. */
    private List<Object> content(Skill s) {
        Map<String, String> a = s.attrs;
        List<Object> c = new ArrayList<>();
        if (has(a, "fwnr")) c.add(map("name", "fwnr", "text", a.get("fwnr")));
        List<Object> ways = new ArrayList<>();
        for (Map.Entry<String, String> w : s.fwfs.entrySet()) {
            Service sv = data.service(w.getKey());
            if (sv != null) ways.add(map("tag", sv.title + " " + w.getValue() + sv.unit));
        }
        if (!ways.isEmpty()) c.add(map("name", "fwfs", "value", ways));
        addOptionText(c, a, "fwsj");
        if (has(a, "fwjs")) c.add(map("name", "fwjs", "value", a.get("fwjs")));
        if (has(a, "fwys")) c.add(map("name", "fwys", "value", a.get("fwys")));
        if (hasVoice(s)) c.add(map("name", "yyjs", "value", s.yyjs));
        if (has(a, "jspd")) c.add(map("name", "jspd", "text", a.get("jspd").equals("2") ? "接受派单" : "不接受派单"));
        addOptionText(c, a, "mtlx");
        addOptionText(c, a, "bysc");
        return c;
    }

    /** Adds {name, text: the titles of the chosen options} when the attribute has any. */
    private void addOptionText(List<Object> c, Map<String, String> a, String name) {
        if (!has(a, name)) return;
        String titles = optionTitles(name, a.get(name));
        if (!titles.isEmpty()) c.add(map("name", name, "text", titles));
    }

    private static boolean has(Map<String, String> m, String key) {
        return m.get(key) != null && !m.get(key).isEmpty();
    }

    private JsonObject attrDefinition(String name) {
        for (JsonElement e : data.skillattr) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Titles of the chosen option values ("1,3") of a skill attribute, joined with ",". */
    private String optionTitles(String name, String values) {
        JsonObject definition = attrDefinition(name);
        List<String> titles = new ArrayList<>();
        if (definition == null || !definition.has("values")) return "";
        for (String id : csv(values)) {
            for (JsonElement v : definition.getAsJsonArray("values")) {
                if (v.getAsJsonObject().get("value").getAsString().equals(id)) {
                    titles.add(v.getAsJsonObject().getAsJsonObject("title").get("text").getAsString());
                }
            }
        }
        return String.join(",", titles);
    }

    private Object commentPage(Req r) {
        List<StubData.Comment> list = newestFirst(data.commentsOf(r.get("skillid")));
        Map<String, Object> page = page(list, r, 5, c -> {
            User u = data.user(c.userid);
            return map("avatar", u.avatar, "nickname", u.nickname, "createtime", timeText(c.time), "comment", c.comment,
                    "accuratescore", c.accuratescore, "skillscore", c.skillscore, "attitudescore", c.attitudescore,
                    "isanonym", c.isanonym);
        });
        page.put("pageCount", Integer.parseInt((String) page.get("pageCount")));
        page.put("currentPage", Integer.parseInt((String) page.get("currentPage")));
        return ok(page);
    }

    /** A user's posts: type "0" photos (comma list), "1" video (JSON text {picture, video}). */
    private Object albumPage(Req r) {
        User u = userParam(r, "fuserid");
        List<Post> posts = new ArrayList<>();
        for (Post p : newestFirst(data.posts)) if (p.userid.equals(u.userid)) posts.add(p);
        return ok(page(posts, r, 20, p -> p.type.equals("2") ? map("type", "0", "picture", p.picture, "description", p.description)
                : map("type", "1", "picture", GSON.toJson(map("picture", p.picture, "video", p.video)), "description", p.description)));
    }

    // ---------------------------------------------------------------- the caller

    private Object baseInfo(Req r) {
        User me = caller(r);
        return ok(map("userid", me.userid, "nickname", me.nickname, "avatar", me.avatar, "fensinum", str(data.fans(me)),
                "integral", str(me.points), "dianzannum", str(data.likesOf(me)),
                "map", map("num", str(level(me)), "jfurl", data.levelicon)));
    }

    private Object coupons(Req r) {
        User me = caller(r);
        List<Object> list = new ArrayList<>();
        for (Coupon c : newestFirst(data.coupons)) {
            if (c.userid.equals(me.userid) && !c.used) {
                list.add(map("id", c.id, "name", c.name, "amount", money(c.amount), "gte", money(c.gte), "createtime", timeText(c.time)));
            }
        }
        return ok(list);
    }

    private Object balance(Req r) {
        User me = caller(r);
        return ok(map("totalrecharge", money(me.totalrecharge), "balance", money(me.balance), "cashbalance", money(me.cashbalance)));
    }

    /** The menu groups; the "authentication" entry explains itself with the caller's badges. */
    private Object navigationBar(Req r) {
        User caller = optionalCaller(r);
        JsonArray groups = data.navigation.deepCopy();
        for (JsonElement g : groups) {
            for (JsonElement item : g.getAsJsonObject().getAsJsonArray("data")) {
                if (item.getAsJsonObject().get("event").getAsString().equals("authentication")) {
                    item.getAsJsonObject().add("explain", GSON.toJsonTree(caller == null ? new ArrayList<String>() : authIcons(caller)));
                }
            }
        }
        return ok(groups);
    }

    private Object mySkills(Req r) {
        User me = caller(r);
        List<Object> list = new ArrayList<>();
        for (Skill s : data.skills) {
            if (!s.userid.equals(me.userid)) continue;
            Node n = data.node(s.categoryid);
            list.add(map("skillid", s.skillid, "status", s.status, "category", map("id", n.id, "icon", n.icon, "title", n.title)));
        }
        return ok(list);
    }

    /** Orders the caller is in: ing = accepted, ingcomment = dealt and not yet rated by the caller
     *  as the need side, end = the other dealt ones. */
    private Object orderNum(Req r) {
        User me = caller(r);
        int ing = 0, toComment = 0, end = 0;
        for (Order o : data.orders) {
            boolean needSide = data.need(str(o.needid)).userid.equals(me.userid);
            if (!needSide && !data.skill(o.skillid).userid.equals(me.userid)) continue;
            if (o.status.equals("2")) ing++;
            else if (o.status.equals("3") && needSide && !o.commented) toComment++;
            else if (o.status.equals("3")) end++;
        }
        return ok(map("ingnum", str(ing), "ingcommentnum", str(toComment), "endnum", str(end)));
    }

    private Object like(Req r, boolean on) {
        User me = caller(r);
        User target = userParam(r, "dzuserid");
        if (target == me) throw new Fail("105", "不能给自己点赞");
        me.likes.remove(target.userid);
        if (on) me.likes.add(target.userid);
        return ok(map("dzstate", flag(on), "dianzannum", str(data.likesOf(target))));
    }

    private Object favorite(Req r, boolean on) {
        User me = caller(r);
        User target = userParam(r, "favoriteuserid");
        if (target == me) throw new Fail("105", "不能收藏自己");
        me.favorites.remove(target.userid);
        if (on) me.favorites.add(target.userid);
        return ok(map("favoritestate", flag(on), "fensinum", str(data.fans(target))));
    }

    private Object greet(Req r) {
        User me = caller(r);
        me.greetings++;
        me.lastgreeting = System.currentTimeMillis();
        return ok(map("greetings", str(me.greetings), "sendtime", timeText(me.lastgreeting)));
    }

    // ---------------------------------------------------------------- publishing

    /** A copy of an attribute template with the "fwfs" entry filled from the services: price
     *  inputs and checkable values for a skill, radio values for a need. */
    private JsonArray attributes(JsonArray template) {
        JsonArray out = template.deepCopy();
        for (JsonElement e : out) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("name").getAsString().equals("fwfs")) continue;
            boolean radio = a.get("type").getAsString().equals("radio");
            JsonArray values = new JsonArray(), inputs = new JsonArray();
            for (Service s : data.services) {
                JsonObject v = new JsonObject();
                v.add("title", text(s.title));
                if (radio) {
                    v.addProperty("value", s.id);
                    v.addProperty("checked", values.size() == 0);
                } else {
                    v.addProperty("value", Integer.parseInt(s.id));
                    v.add("tag", text(s.title));
                    v.addProperty("inputname", s.input);
                    v.addProperty("checked", false);
                    JsonObject input = new JsonObject();
                    input.add("title", text(s.title));
                    JsonArray tags = new JsonArray();
                    tags.add(text(s.unit));
                    tags.add(text(s.min + "-" + s.max));
                    input.add("tag", tags);
                    input.addProperty("name", s.input);
                    input.addProperty("minlength", s.min);
                    input.addProperty("maxlength", s.max);
                    inputs.add(input);
                }
                values.add(v);
            }
            a.add("values", values);
            if (!radio) a.add("inputs", inputs);
        }
        return out;
    }

    /** Need form of a category; with userids, the invite form (form "gift": the one with gifts)
     *  plus the invited users' cards. */
    private Object needAttrs(Req r) {
        Node n = nodeParam(r);
        Set<String> userids = csv(r.get("userids"));
        Map<String, Object> dto = map("title", n.title, "categoryid", n.id,
                "needattr", attributes(userids.isEmpty() ? data.needattr : r.get("form").equals("gift") ? data.giftattr : data.inviteattr));
        if (!userids.isEmpty()) {
            double[] from = origin(r, optionalCaller(r));
            List<Object> cards = new ArrayList<>(), categories = new ArrayList<>();
            for (String id : userids) {
                User u = data.user(id);
                if (u == null) continue;
                Skill s = data.skillOf(u.userid, n.id);
                List<Object> ways = new ArrayList<>();
                for (Map.Entry<String, String> w : s == null ? Collections.<String, String>emptyMap().entrySet() : s.fwfs.entrySet()) {
                    Service sv = data.service(w.getKey());
                    ways.add(map("name", sv.input, "text", sv.input.equals("xxfw_jq") ? w.getValue() + sv.unit
                            : sv.title + " " + w.getValue() + sv.unit));
                }
                cards.add(map("userid", u.userid, "avatar", u.avatar, "nickname", u.nickname, "gender", u.gender,
                        "age", str(u.age), "distance", distanceText(from, u.location), "fwfs", ways));
                if (categories.isEmpty()) {
                    for (Skill own : data.approvedSkills()) {
                        if (own.userid.equals(u.userid)) categories.add(map("categoryid", own.categoryid, "title", data.node(own.categoryid).title));
                    }
                }
            }
            dto.put("userlist", cards);
            dto.put("userskilllist", categories);
        }
        return ok(dto);
    }

    /** Saves a need and sends it out as orders in status 1: to the named skill users (type 2, or 3
     *  for several; with a giftid, the invitation with gifts) or to every other approved skill of
     *  the category that accepts dispatch within 50 km. The sincerity money cyj (none with a gift),
     *  less a coupon (sales), is paid from the caller's wallet: "104" when short. */
    private Object saveNeed(Req r) {
        User me = caller(r);
        Node n = nodeParam(r);
        boolean invite = r.get("type").matches("[23]"), gift = !r.get("giftid").isEmpty();
        requireFilled(invite ? gift ? data.giftattr : data.inviteattr : data.needattr, r);
        int cyj = r.num("cyj", gift ? 0 : -1);
        if (cyj < 0) throw new Fail("101", "诚意金有误");
        Coupon coupon = null;
        if (!r.get("sales").isEmpty() && !r.get("sales").equals("0")) {
            for (Coupon c : data.coupons) if (c.id.equals(r.get("sales")) && c.userid.equals(me.userid) && !c.used) coupon = c;
            if (coupon == null || cyj < coupon.gte) throw new Fail("101", "优惠券不可用");
        }
        double due = Math.max(0, cyj - (coupon == null ? 0 : coupon.amount));
        if (me.balance + me.cashbalance < due) throw new Fail("104", "你的余额不足哦，请充值");
        double[] place = StubData.location(r.get("location"));
        if (place == null) place = StubData.location(me.location);
        List<Skill> targets = new ArrayList<>();
        for (Skill s : data.approvedSkills()) {
            if (!s.categoryid.equals(n.id) || s.userid.equals(me.userid)) continue;
            double m = metres(place, data.user(s.userid).location);
            if (invite ? csv(r.get("skilluserids")).contains(s.userid) : !"1".equals(s.attrs.get("jspd")) && m >= 0 && m <= 50000) {
                targets.add(s);
            }
        }
        if (invite && targets.isEmpty()) throw new Fail("101", "对方没有该品类的技能");
        StubData.pay(me, due);
        if (coupon != null) coupon.used = true;
        Need need = new Need();
        need.needid = nextId(data.needs, other -> other.needid);
        need.userid = me.userid;
        need.categoryid = n.id;
        need.type = invite ? r.get("type") : "1";
        need.yysj = r.get("yysj");
        need.xqxq = r.get("xqxq");
        need.cyj = cyj;
        need.paid = due;
        need.sales = coupon == null ? "0" : coupon.id;
        need.location = place == null ? "" : place[0] + "," + place[1];
        need.addr = me.addr;
        need.skilluserids = r.get("skilluserids");
        need.time = System.currentTimeMillis();
        copyOtherParams(r, Arrays.asList("sessionid", "isapproval", "location", "categoryid", "type", "skilluserids",
                "yysj", "xqxq", "cyj", "sales"), need.attrs);
        data.needs.add(need);
        for (Skill s : targets) {
            Order o = new Order();
            o.needid = need.needid;
            o.skillid = s.skillid;
            o.status = "1";
            o.paytype = "1";
            o.time = need.time;
            data.orders.add(o);
        }
        return ok(map("needid", need.needid, "distributenum", targets.size(), "balance", money(me.balance)));
    }

    /** "101" naming the first attribute marked must (1) that the request leaves empty. */
    private static void requireFilled(JsonArray attrs, Req r) {
        for (JsonElement e : attrs) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("must").getAsInt() == 1 && r.get(a.get("name").getAsString()).isEmpty()) {
                throw new Fail("101", "请填写" + a.getAsJsonObject("title").get("text").getAsString());
            }
        }
    }

    /** Copies the request's params other than the known ones into attrs, in request order. */
    private static void copyOtherParams(Req r, List<String> known, Map<String, String> attrs) {
        for (Map.Entry<String, String> p : r.params.entrySet()) if (!known.contains(p.getKey())) attrs.put(p.getKey(), p.getValue());
    }

    /** One more than the largest id in the list (1 when none is above 0). */
    private static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        int max = 0;
        for (T t : list) max = Math.max(max, id.applyAsInt(t));
        return max + 1;
    }

    /** The skill users a need of the caller went to (the radar). */
    private Object distributedUsers(Req r) {
        User me = caller(r);
        Need need = data.need(r.get("needid"));
        if (need == null) throw new Fail("101", "需求不存在");
        if (!need.userid.equals(me.userid)) throw new Fail("106", "无权查看该需求");
        List<Object> users = new ArrayList<>();
        for (Order o : data.orders) {
            if (o.needid != need.needid) continue;
            User u = data.user(data.skill(o.skillid).userid);
            users.add(map("userid", u.userid, "avatar", u.avatar, "nickname", u.nickname));
        }
        Node n = data.node(need.categoryid);
        return ok(map("needid", need.needid, "skilluser", users, "category", map("id", n.id, "title", n.title)));
    }

    /** The skill form of a category (form "price": with the price list fwjg) and the caller's saved
     *  values for it (skilldata, {} if none). */
    private Object editSkill(Req r) {
        User me = caller(r);
        Node n = nodeParam(r);
        Skill s = data.skillOf(me.userid, n.id);
        Map<String, Object> saved = new LinkedHashMap<>();
        if (s != null) {
            for (Map.Entry<String, String> e : s.attrs.entrySet()) {
                JsonObject definition = attrDefinition(e.getKey());
                boolean radio = definition != null && definition.get("type").getAsString().equals("radio");
                saved.put(e.getKey(), radio ? optionTitles(e.getKey(), e.getValue()) : e.getValue());
            }
            List<Object> prices = new ArrayList<>();
            for (Map.Entry<String, String> w : s.fwfs.entrySet()) prices.add(map(data.service(w.getKey()).input, w.getValue()));
            saved.put("fwfs", map("inputs", prices, "values", String.join(",", s.fwfs.keySet())));
            if (hasVoice(s)) saved.put("yyjs", s.yyjs);
        }
        JsonArray attrs = attributes(data.skillattr);
        if (r.get("form").equals("price")) {
            JsonObject price = data.fwjgattr.deepCopy();
            price.addProperty("categoryname", n.title);
            attrs.add(price);
        }
        return ok(map("title", n.title, "categoryid", n.id, "skillid", s == null ? null : s.skillid,
                "skillattr", attrs, "skilldata", saved));
    }

    /** Creates or updates the caller's skill in the category; the prices sent are checked against
     *  the services' ranges (the form asks none for a second mode). A stand-in has no reviewer, so
     *  a saved skill is approved (status 3). */
    private Object saveSkill(Req r) {
        User me = caller(r);
        Node n = nodeParam(r);
        requireFilled(data.skillattr, r);
        Map<String, String> prices = new LinkedHashMap<>();
        for (String id : csv(r.get("fwfs"))) {
            Service sv = data.service(id);
            if (sv == null) throw new Fail("101", "服务方式有误");
            double price = toDouble(r.get(sv.input));
            if (!r.get(sv.input).isEmpty() && !(price >= sv.min && price <= sv.max)) {
                throw new Fail("101", sv.title + "价格应在" + sv.min + "-" + sv.max + sv.unit + "之间");
            }
            prices.put(id, r.get(sv.input));
        }
        Skill s = data.skillOf(me.userid, n.id);
        if (s == null) {
            s = new Skill();
            s.skillid = str(nextId(data.skills, other -> Integer.parseInt(other.skillid)));
            s.userid = me.userid;
            s.categoryid = n.id;
            s.time = System.currentTimeMillis();
            data.skills.add(s);
        }
        s.status = "3";
        s.fwfs = prices;
        s.yyjs = r.get("yyjs");
        s.attrs = new LinkedHashMap<>();
        List<String> known = new ArrayList<>(Arrays.asList("sessionid", "isapproval", "categoryid", "fwfs", "yyjs", "title", "location"));
        for (Service sv : data.services) known.add(sv.input);
        copyOtherParams(r, known, s.attrs);
        return ok(map("skillid", s.skillid, "status", s.status));
    }

    /** Keeps the uploaded file and answers the URL this server serves it back on. */
    private Object uploadMp3(Req r) {
        User me = caller(r);
        if (r.file == null) throw new Fail("101", "请选择要上传的文件");
        String name = r.fileName == null ? "" : r.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".amr";
        String key = "voice-" + me.userid + "-" + (files.size() + 1) + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(key, r.file);
        return ok("http://" + (r.host == null ? "127.0.0.1:" + port() : r.host) + "/files/" + key);
    }

    // ---------------------------------------------------------------- orders and payment

    /** Needs sent to the caller's skills in one status (1 not accepted, 2 accepted, 3 dealt),
     *  filtered by the need user's gender, the distance to the need and categoryid, 6 a page, the
     *  order that reached its status last first; an amount not paid is left empty. */
    private Object skillOrders(Req r) {
        User me = caller(r);
        double[] from = origin(r, me);
        String status = r.get("status").isEmpty() ? "1" : r.get("status");
        Set<String> categories = categoryIds(r.get("categoryid"));
        List<Order> list = new ArrayList<>();
        for (Order o : data.orders) {
            Need need = data.need(str(o.needid));
            if (data.skill(o.skillid).userid.equals(me.userid) && o.status.equals(status)
                    && (categories.isEmpty() || categories.contains(need.categoryid))
                    && userMatches(data.user(need.userid), need.location, r, from)) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return ok(page(list, r, 6, o -> {
            Need need = data.need(str(o.needid));
            User u = data.user(need.userid);
            return map("needid", str(o.needid), "skillid", o.skillid, "avatar", u.avatar, "vip", str(u.vip),
                    "nickname", u.nickname, "gender", u.gender, "age", str(u.age), "createtime", secondsText(need.time),
                    "distance", distanceText(from, need.location), "addr", need.addr,
                    "daysBetweentag", StubData.daysTag(need.time), "category", map("title", data.node(need.categoryid).title),
                    "cyj", str(need.cyj), "yysj", need.yysj, "xqxq", need.xqxq, "status", o.status, "paytype", o.paytype,
                    "depositamount", paid(o.depositamount), "endamount", paid(o.endamount), "fullamount", paid(o.fullamount));
        }));
    }

    private static String paid(double amount) {
        return amount == 0 ? "" : money(amount);
    }

    /** The skill user accepts a need sent to them: status 1 → 2, payment can be asked (paytype 3). */
    private Object acceptNeed(Req r) {
        User me = caller(r);
        Order o = orderParam(r);
        if (!data.skill(o.skillid).userid.equals(me.userid)) throw new Fail("106", "无权操作该订单");
        if (!o.status.equals("1")) throw new Fail("105", "已应邀过该需求");
        o.status = "2";
        o.paytype = "3";
        o.time = System.currentTimeMillis();
        return ok(map("needid", str(o.needid), "skillid", o.skillid, "status", o.status));
    }

    /** The chat parameters of an order, for either party: accid is the other party's. */
    private Object orderChat(Req r) {
        User me = caller(r);
        Order o = orderParam(r);
        Need need = data.need(str(o.needid));
        Skill s = data.skill(o.skillid);
        boolean needSide = need.userid.equals(me.userid);
        if (!needSide && !s.userid.equals(me.userid)) throw new Fail("106", "无权查看该订单");
        User other = data.user(needSide ? s.userid : need.userid);
        Node n = data.node(need.categoryid);
        return ok(map("accid", other.accid, "nickname", other.nickname, "avatar", other.avatar,
                "needuserid", need.userid, "skilluserid", s.userid, "needid", str(need.needid), "skillid", s.skillid,
                "category", map("id", n.id, "title", n.title, "icon", n.icon),
                "audioEnable", flag(s.fwfs.containsKey("1")), "videoEnable", flag(s.fwfs.containsKey("3")),
                "paytype", o.paytype));
    }

    private WantOrder wantOrderParam(Req r, String key) {
        for (WantOrder w : data.wantorders) if (w.wantorderno.equals(r.get(key))) return w;
        throw new Fail("101", "订单不存在");
    }

    /** A payment request the need user is about to pay: only an unpaid one is answered "000". */
    private Object wantOrder(Req r) {
        User me = caller(r);
        WantOrder w = wantOrderParam(r, "orderno");
        if (!data.need(str(w.needid)).userid.equals(me.userid)) throw new Fail("106", "无权查看该订单");
        if (w.paystatus.equals("1")) throw new Fail("105", "该订单已支付");
        if (w.paystatus.equals("2")) throw new Fail("105", "该订单已取消");
        return ok(map("wantorderno", w.wantorderno, "needid", str(w.needid), "skillid", w.skillid,
                "wantordertype", w.wantordertype, "amount", money(w.amount), "paystatus", w.paystatus,
                "balance", money(me.balance), "cashbalance", money(me.cashbalance)));
    }

    /** The order's paytype, asked by its need side (needSide) or its skill side. */
    private Object payStatus(Req r, boolean needSide) {
        User me = caller(r);
        Order o = orderParam(r);
        String party = needSide ? data.need(str(o.needid)).userid : data.skill(o.skillid).userid;
        if (!party.equals(me.userid)) throw new Fail("106", "无权查看该订单");
        return ok(map("needid", str(o.needid), "skillid", o.skillid, "paytype", o.paytype));
    }

    /** Withdraws an unpaid payment request; the order can ask again (paytype 3, or 5 after a deposit). */
    private Object cancelWantOrder(Req r) {
        User me = caller(r);
        WantOrder w = wantOrderParam(r, "wantorderno");
        Order o = data.order(str(w.needid), w.skillid);
        if (!data.need(str(w.needid)).userid.equals(me.userid) && !data.skill(w.skillid).userid.equals(me.userid)) {
            throw new Fail("106", "无权操作该订单");
        }
        if (!w.paystatus.equals("0")) throw new Fail("105", "该订单不能取消");
        w.paystatus = "2";
        o.paytype = o.depositamount > 0 ? "5" : "3";
        return ok(map("wantorderno", w.wantorderno, "paystatus", w.paystatus, "paytype", o.paytype));
    }

    /** The order is refunded (asked by the need user, agreed in the chat by the skill user): what
     *  was paid on it goes back to the need user's balance (paytype 13). */
    private Object refund(Req r) {
        User me = caller(r);
        Order o = orderParam(r);
        User needUser = data.user(data.need(str(o.needid)).userid);
        if (needUser != me && !data.skill(o.skillid).userid.equals(me.userid)) throw new Fail("106", "无权操作该订单");
        double paid = o.depositamount + o.endamount + o.fullamount;
        if (paid <= 0) throw new Fail("105", "没有可退款的金额");
        needUser.balance += paid;
        o.depositamount = o.endamount = o.fullamount = 0;
        o.paytype = "13";
        return ok(map("needid", str(o.needid), "skillid", o.skillid, "refund", money(paid)));
    }

    /** Per-minute price of a skill's phone (type 1) or video (type 2) consultation, and the caller's wallet. */
    private Object avSkill(Req r) {
        User me = caller(r);
        Skill s = consultedSkill(r);
        User u = data.user(s.userid);
        return ok(map("skillid", s.skillid, "avatar", u.avatar, "nickname", u.nickname, "gender", u.gender,
                "age", str(u.age), "category", map("title", data.node(s.categoryid).title),
                "fwfs_amountminute", money(toDouble(s.fwfs.get(way(r)))),
                "balance", money(me.balance), "cashbalance", money(me.cashbalance)));
    }

    private static String way(Req r) {
        return r.get("type").equals("2") ? "3" : "1";
    }

    /** "102" unless the skill exists, is approved and offers the asked consultation. */
    private Skill consultedSkill(Req r) {
        Skill s = data.skill(r.get("skillid"));
        if (s == null || !s.status.equals("3") || !s.fwfs.containsKey(way(r))) throw new Fail("102", "技能错误");
        return s;
    }

    /** Books a call: 101 bad type or minutes, 102 skill, 104 own skill, 103 wallet short; else
     *  the price × minutes is paid and the order number answered. */
    private Object saveAvOrder(Req r) {
        User me = caller(r);
        int minutes = r.num("planduration", 0);
        if (!r.get("type").equals("1") && !r.get("type").equals("2") || minutes <= 0) throw new Fail("101", "订单错误");
        Skill s = consultedSkill(r);
        if (s.userid.equals(me.userid)) throw new Fail("104", "自己不可以给自己拨号");
        double amount = toDouble(s.fwfs.get(way(r))) * minutes;
        if (me.balance + me.cashbalance < amount) throw new Fail("103", "余额不足");
        StubData.pay(me, amount);
        StubData.AvOrder o = new StubData.AvOrder();
        o.orderno = "AV" + (10001 + data.avorders.size());
        o.skillid = s.skillid;
        o.userid = me.userid;
        o.type = r.get("type");
        o.planduration = minutes;
        o.amount = amount;
        o.time = System.currentTimeMillis();
        data.avorders.add(o);
        return ok(map("orderno", o.orderno, "amount", money(amount), "balance", money(me.balance), "cashbalance", money(me.cashbalance)));
    }
}
