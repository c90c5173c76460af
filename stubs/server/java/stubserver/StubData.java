// Stand-in for the app's backend (not served): the in-memory data of StubServer, seeded from
// stubs/server/data.json, with the lookups and small calculations the routes share.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubData {
    /** A record created "ago" minutes before the server started; time is set from it on load. */
    static class Timed {
        int ago;
        long time;
    }

    static class User {
        String userid, sessionid, accid, nickname, avatar, gender, location, addr;
        int age, vip, points, visitnum, greetings;
        double balance, cashbalance, totalrecharge;
        long lastgreeting;
        List<String> rz = new ArrayList<>(), album = new ArrayList<>(), likes = new ArrayList<>(),
                favorites = new ArrayList<>(), visitors = new ArrayList<>();
    }

    static class Group {
        String id, title;
        List<Node> node = new ArrayList<>();
    }

    static class Node {
        String id, title, icon, picture;
    }

    static class Service {
        String id, title, input, unit;
        int min, max;
    }

    static class Auth {
        String title, icon;
    }

    static class Video {
        String picture, video;
    }

    static class Skill extends Timed {
        String skillid, userid, categoryid, status, yyjs;
        List<String> photos = new ArrayList<>();
        Video video;
        Map<String, String> fwfs = new LinkedHashMap<>(), attrs = new LinkedHashMap<>();
    }

    static class Need extends Timed {
        int needid, cyj;
        double paid;
        String userid, categoryid, type, yysj, xqxq, sales, location, addr, skilluserids;
        Map<String, String> attrs = new LinkedHashMap<>();
    }

    static class Order extends Timed {
        int needid;
        String skillid, status, paytype;
        double depositamount, endamount, fullamount;
        boolean commented;
    }

    static class WantOrder extends Timed {
        String wantorderno, skillid, wantordertype, paystatus;
        int needid;
        double amount;
    }

    static class AvOrder extends Timed {
        String orderno, skillid, userid, type;
        int planduration;
        double amount;
    }

    static class Comment extends Timed {
        String skillid, userid, comment;
        double accuratescore, skillscore, attitudescore;
        int isanonym;
    }

    static class Post extends Timed {
        String postid, userid, type, description, picture, video;
    }

    static class Coupon extends Timed {
        String id, userid, name;
        double amount, gte;
        boolean used;
    }

    static class Notice extends Timed {
        String id, title, content, icon;
    }

    static class UserNotice extends Timed {
        String userid, tag;
        JsonObject extras;
    }

    static class Ad extends Timed {
        String id, adurl, adurlfull, adtime, adsort, wname, status;
        Map<String, String> param;
    }

    static class Act {
        String id, title, icon, type;
        int sort;
        JsonObject parameter;
    }

    Map<String, Integer> app;
    String levelicon;
    Map<String, Auth> auths;
    List<Service> services;
    List<Group> categories;
    JsonArray skillattr, needattr, inviteattr, giftattr, navigation;
    JsonObject fwjgattr;
    List<User> users;
    List<Skill> skills;
    List<Need> needs;
    List<Order> orders;
    List<WantOrder> wantorders;
    List<AvOrder> avorders;
    List<Comment> comments;
    List<Post> posts;
    List<Coupon> coupons;
    List<Notice> notices, sysnotices;
    List<UserNotice> usernotices;
    List<Ad> ads;
    List<Act> acts;
    Map<String, String> prompts;

    static StubData load(File file) throws IOException {
        StubData d = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), "UTF-8"), StubData.class);
        long now = System.currentTimeMillis();
        List<List<? extends Timed>> timed = new ArrayList<>();
        timed.add(d.skills);
        timed.add(d.needs);
        timed.add(d.orders);
        timed.add(d.wantorders);
        timed.add(d.avorders);
        timed.add(d.comments);
        timed.add(d.posts);
        timed.add(d.coupons);
        timed.add(d.notices);
        timed.add(d.sysnotices);
        timed.add(d.usernotices);
        timed.add(d.ads);
        for (List<? extends Timed> list : timed) {
            for (Timed t : list) {
                t.time = now - t.ago * 60000L;
            }
        }
        return d;
    }

    // ---- lookups ----

    User user(String id) {
        for (User u : users) if (u.userid.equals(id)) return u;
        return null;
    }

    User bySession(String sessionid) {
        if (sessionid == null || sessionid.isEmpty()) return null;
        for (User u : users) if (sessionid.equals(u.sessionid)) return u;
        return null;
    }

    Node node(String id) {
        for (Group g : categories) for (Node n : g.node) if (n.id.equals(id)) return n;
        return null;
    }

    Group group(String id) {
        for (Group g : categories) if (g.id.equals(id)) return g;
        return null;
    }

    Skill skill(String id) {
        for (Skill s : skills) if (s.skillid.equals(id)) return s;
        return null;
    }

    Skill skillOf(String userid, String categoryid) {
        for (Skill s : skills) if (s.userid.equals(userid) && s.categoryid.equals(categoryid)) return s;
        return null;
    }

    Need need(String id) {
        for (Need n : needs) if (String.valueOf(n.needid).equals(id)) return n;
        return null;
    }

    Order order(String needid, String skillid) {
        for (Order o : orders) if (String.valueOf(o.needid).equals(needid) && o.skillid.equals(skillid)) return o;
        return null;
    }

    Service service(String id) {
        for (Service s : services) if (s.id.equals(id)) return s;
        return null;
    }

    List<Skill> approvedSkills() {
        List<Skill> list = new ArrayList<>();
        for (Skill s : skills) if ("3".equals(s.status)) list.add(s);
        return list;
    }

    // ---- counts ----

    int fans(User u) {
        int n = 0;
        for (User o : users) if (o.favorites.contains(u.userid)) n++;
        return n;
    }

    int likesOf(User u) {
        int n = 0;
        for (User o : users) if (o.likes.contains(u.userid)) n++;
        return n;
    }

    int popularity(User u) {
        return fans(u) + likesOf(u);
    }

    List<Comment> commentsOf(String skillid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.skillid.equals(skillid)) list.add(c);
        return list;
    }

    /** Lowest price the skill asks over its service ways; MAX_VALUE when it offers none. */
    double minPrice(Skill s) {
        double min = Double.MAX_VALUE;
        for (String p : s.fwfs.values()) min = Math.min(min, toDouble(p));
        return min;
    }

    /** Takes the amount from balance first, then cashbalance. */
    static void pay(User u, double amount) {
        double fromBalance = Math.min(u.balance, amount);
        u.balance -= fromBalance;
        u.cashbalance -= amount - fromBalance;
    }

    // ---- places and times ----

    /** "lat,lng" to {lat, lng}; null when missing, malformed or 0. */
    static double[] location(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return lat == 0 || lng == 0 ? null : new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres; -1 when either place is unknown. */
    static double metres(double[] from, String to) {
        double[] b = location(to);
        if (from == null || b == null) return -1;
        double dLat = Math.toRadians(b[0] - from[0]), dLng = Math.toRadians(b[1] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** "850m", "3.2km" or "" when unknown. */
    static String distanceText(double[] from, String to) {
        double m = metres(from, to);
        if (m < 0) return "";
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    static String timeText(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** With seconds: the form the notice lists parse. */
    static String secondsText(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前". */
    static String timeTag(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return minutes / (24 * 60) + "天前";
    }

    /** "今天" or "N天前". */
    static String daysTag(long time) {
        long days = (System.currentTimeMillis() - time) / (24 * 3600000L);
        return days == 0 ? "今天" : days + "天前";
    }

    static String money(double amount) {
        return String.format("%.2f", amount);
    }

    static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
