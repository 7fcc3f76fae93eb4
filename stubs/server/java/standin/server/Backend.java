/*
 * Stand-in for the app's own HTTP server (which can't be had here): the in-memory state and the
 * work of every /api/ endpoint the app calls. Used by StandInServer; replies are built from the
 * stored state in the shapes com.sz.vidonn2.net.MyXmlPullParser reads.
 */
package standin.server;

import java.io.StringReader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class Backend {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH");
    static final String QQ_HEAD = "qq_head.png";
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\D+(\\d{1,2})(?::(\\d{1,2}))?(?::(\\d{1,2}))?)?");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern SLOT = Pattern.compile("-?\\d+,-?\\d+,-?\\d+,-?\\d+");
    private static final Pattern INTS = Pattern.compile("-?\\d+(,-?\\d+)*");

    static final class User {
        String id, password, nick = "", email = "", mobile = "", sex = "0", birthday = "", height = "",
                weight = "", introduce = "", stepGoal = "10000", headImg, isGroup = "-1", deviceId = "",
                deviceBind = "0", thirdSource, thirdId, accessToken, resetCode;
        int score, loginCount, sleepStart = 22, sleepEnd = 7;
        LocalDateTime created = LocalDateTime.now(), lastLogin, lastSync;
        final TreeMap<LocalDateTime, Hour> hours = new TreeMap<>();
        final TreeMap<LocalDateTime, int[]> heart = new TreeMap<>(); // {avg, values...}
        final Set<String> wechat = new LinkedHashSet<>();
    }

    static final class Hour {
        int step, distance, calorie, storey, sleep;
        String de; // X6 2-minute slots "steps,distance,calories,status" joined by '_', only if 30 valid
    }

    static final class Edge {
        String from, to;
        boolean accepted;
        LocalDateTime created = LocalDateTime.now();
    }

    /** PK status: 0 waiting for the invitee, 1 accepted, 2 finished, 4 expired unanswered (a refused one is removed). */
    static final class Pk {
        int id, stake, status;
        String from, to, name, type, passcode;
        LocalDateTime start, end;
        boolean hiddenFrom, hiddenTo;
    }

    static final class Eval {
        String giver, receiver;
        boolean good, deleted;
        LocalDateTime created = LocalDateTime.now();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Edge> edges = new ArrayList<>();
    final List<Pk> pks = new ArrayList<>();
    final List<Eval> evals = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    final Map<String, String> serviceMessages = new LinkedHashMap<>();
    final int appVersionCode = Integer.getInteger("standin.appVersionCode", 3002);
    final String appVersionName = System.getProperty("standin.appVersionName", "3.0.0.2");
    final String firmwareVersion = System.getProperty("standin.firmwareVersion", "1.0.1");
    private final SecureRandom random = new SecureRandom();
    private int userSeq, pkSeq;

    /** The reply for /api/NAME, or null when the name is not served. base is "http://host:port". */
    String api(String name, Map<String, String> p, String base) {
        settlePks();
        User me = users.get(p(p, "LoginID"));
        switch (name) {
            case "UseReguserUrl": return register(p);
            case "UserLoginUrl":
                if (me == null) return s("10004");
                if (!me.password.equals(p.get("Password"))) return s("10019");
                me.lastLogin = LocalDateTime.now();
                me.loginCount++;
                return s("true");
            case "GetUserInfo": return userInfo(me);
            case "FinishUserInfo": return finishUserInfo(me, p);
            case "Forgetpassword_SendEmail": return sendResetCode(users.get(p(p, "LoginId")));
            case "Forgetpassword_Update": {
                User u = users.get(p(p, "LoginId"));
                String pw = p.get("Password");
                if (u == null || u.resetCode == null || !u.resetCode.equals(p(p, "EmailCode")) || pw == null || pw.isEmpty())
                    return s("10001");
                u.password = pw;
                u.resetCode = null;
                return s("10002");
            }
            case "OtherLogin": return otherLogin(p);
            case "SetQQ_Token": {
                User u = third(p(p, "ThridSource"), p(p, "ThirdId"));
                if (u == null) return s("false");
                u.accessToken = p.get("access_token");
                return s("true");
            }
            case "QQ_Health_center": // forwarding to the QQ health service is not possible here
                return s(users.containsKey(p(p, "LoginId")) ? "true" : "false");
            case "GetDeviceID":
                return "<root>" + tag("DeviceID", me == null ? "" : me.deviceId)
                        + tag("IsAccountBraceletBind", me == null ? "0" : me.deviceBind) + "</root>";
            case "SetDeviceID":
                if (me == null) return s("10001");
                me.deviceId = p(p, "DeviceID");
                me.deviceBind = "1";
                return s("10002");
            case "SyncData": return syncData(me, p.get("DataXML"));
            case "SyncData_X6_New": return syncX6(me, p.get("DataXML"));
            case "SyncData_A6_HeartRate": return syncHeart(p.get("DataXML"));
            case "UserSportsData": return sportsData(me, p);
            case "GetUserSportsData_X6": return sportsDetail(me, p);
            case "GetSleepData": return sleepData(me, p);
            case "GetUSleepTime":
                return "<root>" + tag("SleepStartTime", "" + (me == null ? 22 : me.sleepStart))
                        + tag("SleepEndTime", "" + (me == null ? 7 : me.sleepEnd)) + "</root>";
            case "SetUSleepTime": {
                int a = num(p.get("StartTime"), -1), b = num(p.get("EndTime"), -1);
                if (me == null || a < 0 || a > 23 || b < 0 || b > 23) return s("false");
                me.sleepStart = a;
                me.sleepEnd = b;
                return s("true");
            }
            case "GetHistoryBest": return historyBest(me);
            case "SyncData_A6_HeartRate_Day": return heartDay(users.get(p(p, "Loginid")), p);
            case "FriendList": return friendList(me);
            case "FriendSearch": return friendSearch(p(p, "SearchKey"));
            case "FriendAdd": return friendAdd(me, users.get(p(p, "FriendLoginID")));
            case "FriendApplyList": return applyList(me);
            case "FriendConfirm": {
                Edge e = me == null ? null : edge(p(p, "FriendUID"), me.id);
                if (e == null || e.accepted || !e.to.equals(me.id)) return s("false");
                e.accepted = true;
                return s("true");
            }
            case "FriendDelete": {
                Edge e = me == null ? null : edge(me.id, p(p, "FriendUID"));
                if (e == null) return s("false");
                edges.remove(e);
                return s("true");
            }
            case "GetTop3Ranking": return ranking(me, 3);
            case "GetTop50Ranking": return ranking(me, 50);
            case "SetGoodOrBad": {
                User giver = users.get(p(p, "SupportUserId")), receiver = users.get(p(p, "UserId"));
                if (giver == null || receiver == null || giver == receiver) return s("false");
                Eval e = new Eval();
                e.giver = giver.id;
                e.receiver = receiver.id;
                e.good = "1".equals(p(p, "Type"));
                evals.add(e);
                return s("true");
            }
            case "GetGoodOrBadList": return evalList(users.get(p(p, "UserId")));
            case "SetGoodOrBadDeleListItem": {
                boolean any = false;
                for (Eval e : evals)
                    if (me != null && e.receiver.equals(me.id) && e.giver.equals(p(p, "SupportUserId")) && !e.deleted)
                        any = e.deleted = true;
                return s(any ? "true" : "false");
            }
            case "PKAdd": return pkAdd(me, p);
            case "NewPKItemList": return pkList(me);
            case "PkMessage": return pkMessages(me);
            case "PkMessageConfirmNews": {
                Pk k = pk(p(p, "PKID"));
                if (me == null || k == null || !k.to.equals(me.id) || k.status != 0) return s("false");
                if ("1".equals(p(p, "CType"))) k.status = 1;
                else pks.remove(k); // a refused PK leaves both lists, as a deleted one does
                return s("true");
            }
            case "PKUserDelete": {
                Pk k = pk(p(p, "PKID"));
                if (me == null || k == null || !(k.from.equals(me.id) || k.to.equals(me.id))) return s("false");
                if (k.from.equals(me.id)) {
                    k.hiddenFrom = true;
                    if (k.status == 0) k.hiddenTo = true; // a withdrawn invitation
                }
                if (k.to.equals(me.id)) k.hiddenTo = true;
                if (k.hiddenFrom && k.hiddenTo) pks.remove(k);
                return s("true");
            }
            case "GetServiceMsg":
                return "<root>" + tag("WriteResult", serviceMessages.getOrDefault(p(p, "Language"), serviceMessages.getOrDefault("", ""))) + "</root>";
            case "GetFirmwareVersion":
                if (p(p, "BraceletType").isEmpty()) return s("10003");
                return "<root>" + tag("VersionId", firmwareVersion) + tag("VersionLink", base + "/files/firmware.bin") + "</root>";
            case "Wechat_GetBindList": {
                User u = users.get(p(p, "Loginid"));
                StringBuilder sb = new StringBuilder("<root>");
                if (u != null) for (String mac : u.wechat) sb.append(tag("BlueAddress", mac));
                return sb.append("</root>").toString();
            }
            case "Wechat_UnBind": {
                User u = users.get(p(p, "Loginid"));
                return u != null && u.wechat.remove(p(p, "BlueAddress")) ? "WeChat unbound" : "Not bound to WeChat";
            }
            default:
                if (name.startsWith("UpdateSoft"))
                    return "<root>" + tag("versioncode", "" + appVersionCode) + tag("versionname", appVersionName)
                            + tag("apkurl", base + "/files/update.apk")
                            + tag("description_cn", "版本 " + appVersionName) + tag("description_en", "Version " + appVersionName) + "</root>";
                return null;
        }
    }

    /** The WeChat side's bind call: code "BD|01|user|device name|MAC|check" as the app builds it. */
    String wechatBind(String code) {
        String[] f = code == null ? new String[0] : code.split("\\|", -1);
        if (f.length != 6 || !"BD".equals(f[0]) || users.get(f[2]) == null) return "bad code";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(code.substring(0, code.lastIndexOf('|') + 1).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b & 0xff));
            if (!f[5].equals("" + hex.charAt(8) + hex.charAt(18))) return "bad code";
        } catch (Exception e) {
            return "bad code";
        }
        users.get(f[2]).wechat.add(f[4]);
        return "bound";
    }

    boolean isImage(String name) {
        if (QQ_HEAD.equals(name)) return true;
        for (User u : users.values()) if (name.equals(u.headImg)) return true;
        return false;
    }

    // ---------------------------------------------------------------- accounts

    private String register(Map<String, String> p) {
        String id = p(p, "LoginID"), pw = p.get("Password");
        if (!EMAIL.matcher(id).matches()) return s("12202");
        if (users.containsKey(id)) return s("12203");
        if (pw == null || pw.isEmpty()) return s("false");
        User u = newUser(id, pw, "u" + (++userSeq) + ".png");
        u.nick = p(p, "Nicname").isEmpty() ? id.substring(0, id.indexOf('@')) : p(p, "Nicname");
        u.email = id;
        return s("true");
    }

    private User newUser(String id, String pw, String headImg) {
        User u = new User();
        u.id = id;
        u.password = pw;
        u.headImg = headImg;
        users.put(id, u);
        return u;
    }

    private String userInfo(User u) {
        if (u == null) return "<root><user></user></root>";
        int level = 1 + Math.max(0, u.score) / 100;
        return "<root><user>" + tag("Email", u.email) + tag("Mobile", u.mobile) + tag("Nicname", u.nick)
                + tag("UheadImg", u.headImg) + tag("UserScore", "" + u.score) + tag("UserLevel", "" + level)
                + tag("UserLevelEn", "Lv" + level) + tag("Introduce", u.introduce) + tag("Usex", u.sex)
                + tag("Birthday", u.birthday) + tag("Uheight", u.height) + tag("Uweight", u.weight)
                + tag("DeviceID", u.deviceId) + tag("Createdate", u.created.format(STAMP))
                + tag("LastLogindate", u.lastLogin == null ? "" : u.lastLogin.format(STAMP))
                + tag("LoginCount", "" + u.loginCount) + tag("IsGroup", u.isGroup) + "</user></root>";
    }

    private String finishUserInfo(User u, Map<String, String> p) {
        if (u == null) return s("false");
        if (!p(p, "Nicname").isEmpty()) u.nick = p(p, "Nicname");
        if (p.containsKey("Email")) u.email = p(p, "Email");
        if (p.containsKey("Mobile")) u.mobile = p(p, "Mobile");
        if (p.containsKey("Usex")) u.sex = p(p, "Usex");
        LocalDate birthday = day(p.get("Birthday"));
        if (birthday != null) u.birthday = birthday.format(DAY);
        if (p.containsKey("Uheight")) u.height = p(p, "Uheight");
        if (p.containsKey("Uweight")) u.weight = p(p, "Uweight");
        if (p.containsKey("DeviceID")) u.deviceId = p(p, "DeviceID");
        if (p.containsKey("Introduce")) u.introduce = p(p, "Introduce");
        if (p.containsKey("StepGoal")) u.stepGoal = p(p, "StepGoal");
        return s("true");
    }

    private String sendResetCode(User u) {
        if (u == null) return s("10004");
        u.resetCode = String.format("%06d", random.nextInt(1000000));
        // No mail system exists here: the code goes to stdout instead of the user's mailbox.
        System.out.println("[standin] password reset code for " + u.id + ": " + u.resetCode);
        return s("10002");
    }

    private String otherLogin(Map<String, String> p) {
        String source = p(p, "ThridSource"), thirdId = p(p, "ThirdId");
        if (thirdId.isEmpty()) return s("false");
        User u = third(source, thirdId);
        if (u == null) {
            String id;
            do id = "qq" + (++userSeq); while (users.containsKey(id)); // never contains '-'
            StringBuilder pw = new StringBuilder();
            for (int i = 0; i < 8; i++) pw.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
            u = newUser(id, pw.toString(), QQ_HEAD);
            u.thirdSource = source;
            u.thirdId = thirdId;
            u.nick = p(p, "ThirdName");
            u.sex = "0".equals(p(p, "Thirdsex")) ? "0" : "1";
        }
        return "<root>" + tag("LoginID", u.id) + tag("Password", u.password) + "</root>";
    }

    User third(String source, String thirdId) {
        for (User u : users.values())
            if (thirdId.equals(u.thirdId) && source.equals(u.thirdSource)) return u;
        return null;
    }

    // ---------------------------------------------------------------- uploads

    private String syncData(User u, String xml) {
        if (u == null) return s("false");
        try {
            for (Map<String, String> it : items(xml)) {
                LocalDateTime t = stamp(it.get("acttime"));
                if (t == null) continue;
                Hour h = new Hour();
                h.step = num(it.get("step"), 0);
                h.distance = num(it.get("distance"), 0);
                h.calorie = num(it.get("calorie"), 0);
                h.storey = num(it.get("storey"), 0);
                h.sleep = num(it.get("sleep"), 0);
                u.hours.put(t.withMinute(0).withSecond(0), h);
            }
        } catch (Exception e) {
            return s("false");
        }
        u.lastSync = LocalDateTime.now();
        return s("true");
    }

    private String syncX6(User u, String xml) {
        if (u == null) return s("10001");
        try {
            for (Map<String, String> it : items(xml)) {
                LocalDateTime t = stamp(it.get("a"));
                if (t == null) continue;
                Hour h = new Hour();
                h.step = num(it.get("s"), 0);
                h.distance = num(it.get("d"), 0);
                h.calorie = num(it.get("c"), 0);
                String de = it.getOrDefault("de", "").trim();
                String[] slots = de.split("_");
                boolean ok = slots.length == 30;
                for (String sl : slots) ok &= SLOT.matcher(sl).matches();
                if (ok) {
                    h.de = de;
                    for (String sl : slots) h.sleep += Integer.parseInt(sl.substring(0, sl.indexOf(',')));
                } else {
                    h.sleep = h.step;
                }
                u.hours.put(t.withMinute(0).withSecond(0), h);
            }
        } catch (Exception e) {
            return s("10001");
        }
        u.lastSync = LocalDateTime.now();
        return s("10002");
    }

    private String syncHeart(String xml) {
        try {
            for (Map<String, String> it : items(xml)) {
                User u = users.get(it.getOrDefault("id", "").trim());
                LocalDateTime t = stamp(it.get("time"));
                String data = it.getOrDefault("data", "").trim();
                if (u == null || t == null || !INTS.matcher(data).matches()) continue;
                String[] v = data.split(",");
                int[] row = new int[v.length + 1];
                row[0] = num(it.get("Avg"), 0);
                for (int i = 0; i < v.length; i++) row[i + 1] = Integer.parseInt(v[i]);
                u.heart.put(t.withMinute(0).withSecond(0), row);
            }
        } catch (Exception e) {
            return s("10001");
        }
        return s("10002");
    }

    // ---------------------------------------------------------------- read-back

    private String sportsData(User u, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<root>");
        if (u == null) return sb.append("</root>").toString();
        LocalDate today = LocalDate.now(), from = day(p.get("StartDate")), to = day(p.get("EndDate"));
        if (from == null) from = today.minusMonths(1);
        if (to == null || to.isAfter(today)) to = today;
        int type = num(p.get("sType"), 1);
        if (type == 4 || type == 5) {
            // The client files hourly items by days before today (0..6) and cannot place older,
            // future or previous-year dates.
            LocalDate first = today.minusDays(6);
            if (first.getYear() != today.getYear()) first = today.withDayOfYear(1);
            if (from.isBefore(first)) from = first;
            LocalDateTime now = LocalDateTime.now();
            for (Map.Entry<LocalDateTime, Hour> e : u.hours.subMap(from.atStartOfDay(), true, to.atTime(23, 0), true).entrySet())
                if (!e.getKey().isAfter(now))
                    item(sb, e.getKey().format(STAMP), e.getValue().step, e.getValue().distance, e.getValue().calorie,
                            e.getValue().storey, e.getValue().sleep);
            return sb.append("</root>").toString();
        }
        TreeMap<String, int[]> sums = new TreeMap<>();
        for (Map.Entry<LocalDateTime, Hour> e : u.hours.subMap(from.atStartOfDay(), true, to.atTime(23, 0), true).entrySet()) {
            LocalDate d = e.getKey().toLocalDate();
            String key = type == 2 ? d.with(DayOfWeek.MONDAY).format(DAY) : type == 3 ? d.format(DAY).substring(0, 7) : d.format(DAY);
            int[] a = sums.computeIfAbsent(key, k -> new int[5]);
            Hour h = e.getValue();
            a[0] += h.step; a[1] += h.distance; a[2] += h.calorie; a[3] += h.storey; a[4] += h.sleep;
        }
        for (Map.Entry<String, int[]> e : sums.entrySet()) {
            int[] a = e.getValue();
            item(sb, e.getKey(), a[0], a[1], a[2], a[3], a[4]);
        }
        return sb.append("</root>").toString();
    }

    private static void item(StringBuilder sb, String time, int step, int distance, int calorie, int storey, int sleep) {
        sb.append("<Item>").append(tag("Step", "" + step)).append(tag("Distance", "" + distance))
                .append(tag("Calorie", "" + calorie)).append(tag("Storey", "" + storey))
                .append(tag("Sleep", "" + sleep)).append(tag("Acttime", time)).append("</Item>");
    }

    private String sportsDetail(User u, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<root>");
        LocalDate from = day(p.get("StartDate"));
        LocalDateTime to = stamp(p.get("EndDate"));
        if (from == null) from = LocalDate.now().minusDays(7);
        if (to == null) to = LocalDateTime.now();
        if (to.getHour() == 0 && p(p, "EndDate").length() <= 10) to = to.withHour(23);
        if (u != null && !to.isBefore(from.atStartOfDay()))
            for (Map.Entry<LocalDateTime, Hour> e : u.hours.subMap(from.atStartOfDay(), true, to, true).entrySet()) {
                Hour h = e.getValue();
                if (h.de == null) continue; // only uploads that carry all 30 slots can be read back in detail
                sb.append("<Item>").append(tag("A", e.getKey().format(MINUTE))).append(tag("S", "" + h.step))
                        .append(tag("D", "" + h.distance)).append(tag("C", "" + h.calorie)).append(tag("De", h.de)).append("</Item>");
            }
        return sb.append("</root>").toString();
    }

    /** One block per night: the user's sleep window ending on each day from Starttime to Endtime. */
    private String sleepData(User u, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<root>");
        LocalDate today = LocalDate.now(), from = day(p.get("Starttime")), to = day(p.get("Endtime"));
        if (from == null) from = today.minusMonths(1);
        if (to == null || to.isAfter(today)) to = today;
        if (u == null || u.sleepStart == u.sleepEnd) return sb.append("</root>").toString();
        int n = (u.sleepEnd - u.sleepStart + 24) % 24;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            LocalDateTime start = (u.sleepStart > u.sleepEnd ? d.minusDays(1) : d).atTime(u.sleepStart, 0);
            LocalDateTime end = start.plusHours(n);
            Map<LocalDateTime, Hour> rows = u.hours.subMap(start, true, end, true);
            if (rows.isEmpty()) continue;
            sb.append("<items>").append(tag("stime", start.format(HOUR))).append(tag("etime", end.format(HOUR)))
                    .append(tag("allt", "" + n));
            for (Map.Entry<LocalDateTime, Hour> e : rows.entrySet())
                sb.append("<item>").append(tag("time", e.getKey().format(HOUR))).append(tag("fans", "" + e.getValue().sleep)).append("</item>");
            sb.append("</items>");
        }
        return sb.append("</root>").toString();
    }

    private String historyBest(User u) {
        int[] best = new int[3];
        if (u != null) {
            TreeMap<LocalDate, int[]> days = new TreeMap<>();
            for (Map.Entry<LocalDateTime, Hour> e : u.hours.entrySet()) {
                int[] a = days.computeIfAbsent(e.getKey().toLocalDate(), k -> new int[3]);
                a[0] += e.getValue().step; a[1] += e.getValue().distance; a[2] += e.getValue().calorie;
            }
            for (int[] a : days.values()) for (int i = 0; i < 3; i++) best[i] = Math.max(best[i], a[i]);
        }
        return "<root>" + tag("Beststep", "" + best[0]) + tag("Bestdistance", "" + best[1]) + tag("Bestcalorie", "" + best[2]) + "</root>";
    }

    /** HrType 0: the day's hourly rows of readings; HrType 3: daily averages of the 30 days up to that day. */
    private String heartDay(User u, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<root>");
        LocalDate d = day(p.get("Acttime"));
        if (u == null || d == null) return sb.append("</root>").toString();
        if ("0".equals(p(p, "HrType"))) {
            for (Map.Entry<LocalDateTime, int[]> e : u.heart.subMap(d.atStartOfDay(), true, d.atTime(23, 0), true).entrySet()) {
                StringBuilder v = new StringBuilder();
                for (int i = 1; i < e.getValue().length; i++) v.append(i > 1 ? "," : "").append(e.getValue()[i]);
                sb.append("<row>").append(tag("DetHeartRate", v.toString())).append(tag("Acttime", e.getKey().format(STAMP))).append("</row>");
            }
        } else if ("3".equals(p(p, "HrType"))) {
            TreeMap<LocalDate, int[]> days = new TreeMap<>();
            for (Map.Entry<LocalDateTime, int[]> e : u.heart.subMap(d.minusDays(29).atStartOfDay(), true, d.atTime(23, 0), true).entrySet())
                if (e.getValue()[0] > 0) {
                    int[] a = days.computeIfAbsent(e.getKey().toLocalDate(), k -> new int[2]);
                    a[0] += e.getValue()[0];
                    a[1]++;
                }
            for (Map.Entry<LocalDate, int[]> e : days.entrySet())
                sb.append("<HRMonth>").append(tag("HeartRate", "" + e.getValue()[0] / e.getValue()[1]))
                        .append(tag("Acttime", e.getKey().format(DAY))).append("</HRMonth>");
        }
        return sb.append("</root>").toString();
    }

    // ---------------------------------------------------------------- friends and ranking

    /** Steps of the current week (Monday on), the period of every ranking and friend list. */
    private int weekSteps(User u) {
        return steps(u, LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(), LocalDateTime.now());
    }

    private static int steps(User u, LocalDateTime from, LocalDateTime to) {
        int sum = 0;
        if (!to.isBefore(from)) for (Hour h : u.hours.subMap(from, true, to, true).values()) sum += h.step;
        return sum;
    }

    private List<User> byWeekSteps(List<User> list) {
        Map<User, Integer> steps = new LinkedHashMap<>();
        for (User u : list) steps.put(u, weekSteps(u));
        list.sort(Comparator.comparing((User u) -> -steps.get(u)).thenComparing(u -> u.id));
        return list;
    }

    private Edge edge(String a, String b) {
        for (Edge e : edges)
            if ((e.from.equals(a) && e.to.equals(b)) || (e.from.equals(b) && e.to.equals(a))) return e;
        return null;
    }

    private boolean isFriend(User me, User other) {
        if (me == null) return false;
        Edge e = edge(me.id, other.id);
        return me == other || (e != null && e.accepted);
    }

    private String friendList(User me) {
        StringBuilder sb = new StringBuilder("<root>");
        if (me == null) return sb.append("</root>").toString();
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (isFriend(me, u)) list.add(u);
        int num = 0;
        for (User u : byWeekSteps(list)) {
            int level = 1 + Math.max(0, u.score) / 100;
            sb.append("<Users>").append(tag("LoginID", u.id)).append(tag("Nicname", u.nick)).append(tag("Introduce", u.introduce))
                    .append(tag("Status", "1")).append(tag("Num", "" + (++num))).append(tag("UheadImg", u.headImg))
                    .append(tag("SyncTime", u.lastSync == null ? "" : u.lastSync.format(STAMP)))
                    .append(tag("UserScore", "" + u.score)).append(tag("UserLevel", "" + level)).append(tag("UserLevelEn", "Lv" + level))
                    .append(tag("Step", "" + weekSteps(u))).append(tag("Usex", u.sex)).append("</Users>");
        }
        return sb.append("</root>").toString();
    }

    private String friendSearch(String key) {
        StringBuilder sb = new StringBuilder("<root>");
        String k = key.toLowerCase();
        int n = 0;
        if (!k.isEmpty())
            for (User u : users.values()) {
                if (n == 50) break;
                if (!(u.id.toLowerCase().contains(k) || u.email.toLowerCase().contains(k) || u.nick.toLowerCase().contains(k))) continue;
                n++;
                sb.append("<Users>").append(tag("LoginID", u.id)).append(tag("Email", u.email)).append(tag("Mobile", u.mobile))
                        .append(tag("Nicname", u.nick)).append(tag("UheadImg", u.headImg)).append(tag("Introduce", u.introduce))
                        .append(tag("Usex", u.sex)).append("</Users>");
            }
        return sb.append("</root>").toString();
    }

    private String friendAdd(User me, User other) {
        if (me == null || other == null || me == other) return s("false");
        Edge e = edge(me.id, other.id);
        if (e == null) {
            e = new Edge();
            e.from = me.id;
            e.to = other.id;
            edges.add(e);
            return s("true");
        }
        if (!e.accepted && e.from.equals(other.id)) { // the other side had asked already
            e.accepted = true;
            return s("true");
        }
        return s("false");
    }

    private String applyList(User me) {
        StringBuilder sb = new StringBuilder("<root>");
        if (me != null)
            for (Edge e : edges) {
                User u = users.get(e.from);
                if (e.accepted || !e.to.equals(me.id) || u == null) continue;
                sb.append("<Users>").append(tag("LoginID", u.id)).append(tag("Nicname", u.nick)).append(tag("UheadImg", u.headImg))
                        .append(tag("Usex", u.sex)).append(tag("Introduce", u.introduce)).append(tag("Status", "0"))
                        .append(tag("CreateDate", e.created.format(STAMP))).append("</Users>");
            }
        return sb.append("</root>").toString();
    }

    /** Top 3 (always three entries, empty ones padding a short list) or top 50 of all users by week steps. */
    private String ranking(User me, int size) {
        StringBuilder sb = new StringBuilder("<ThressRanking>");
        List<User> list = byWeekSteps(new ArrayList<>(users.values()));
        for (int i = 0; i < Math.min(size, list.size()); i++) {
            User u = list.get(i);
            sb.append("<Rankings>").append(tag("Userid", u.id)).append(tag("Nicname", u.nick)).append(tag("Num", "" + (i + 1)))
                    .append(tag("Step", "" + weekSteps(u))).append(tag("Usex", u.sex))
                    .append(tag("IsFriends", isFriend(me, u) ? "True" : "False")).append(tag("YUheadImg", u.headImg)).append("</Rankings>");
        }
        for (int i = list.size(); size == 3 && i < 3; i++)
            sb.append("<Rankings>").append(tag("Userid", "")).append(tag("Nicname", "")).append(tag("Step", "0"))
                    .append(tag("Usex", "0")).append(tag("IsFriends", "True")).append(tag("YUheadImg", "")).append("</Rankings>");
        return sb.append("</ThressRanking>").toString();
    }

    private String evalList(User me) {
        StringBuilder sb = new StringBuilder("<UserGood>");
        if (me != null) {
            int good = 0, bad = 0;
            for (Eval e : evals) if (e.receiver.equals(me.id)) { if (e.good) good++; else bad++; }
            for (int i = evals.size() - 1; i >= 0; i--) {
                Eval e = evals.get(i);
                User g = users.get(e.giver);
                if (e.deleted || !e.receiver.equals(me.id) || g == null) continue;
                sb.append("<UserIdGood>").append(tag("GoodNicname", g.nick)).append(tag("GoodCreateTime", e.created.format(STAMP)))
                        .append(tag("GoodGood", "" + good)).append(tag("GoodNotGood", "" + bad)).append(tag("GoodUserId", me.id))
                        .append(tag("GoodUheadImg", g.headImg)).append(tag("GoodType", e.good ? "1" : "0"))
                        .append(tag("GoodSupportUserId", g.id)).append("</UserIdGood>");
            }
        }
        return sb.append("</UserGood>").toString();
    }

    // ---------------------------------------------------------------- PK

    private String pkAdd(User me, Map<String, String> p) {
        User other = users.get(p(p, "InviteUser"));
        LocalDateTime start = stamp(p.get("StartTime")), end = stamp(p.get("EndTime"));
        int stake = num(p.get("ActScore"), -1);
        if (me == null || other == null || me == other || start == null || end == null || !end.isAfter(start) || end.isBefore(LocalDateTime.now()) || stake < 0)
            return s("false");
        Pk k = new Pk();
        k.id = ++pkSeq;
        k.from = me.id;
        k.to = other.id;
        k.stake = stake;
        k.start = start;
        k.end = end;
        k.name = p(p, "PKName");
        k.type = p(p, "PKType");
        k.passcode = p(p, "Passcode");
        pks.add(k);
        return s("true");
    }

    private Pk pk(String id) {
        for (Pk k : pks) if (("" + k.id).equals(id)) return k;
        return null;
    }

    /** Ends PKs whose time is over: the one with more steps in the PK time wins the stake. */
    private void settlePks() {
        LocalDateTime now = LocalDateTime.now();
        for (Pk k : pks) {
            if (!now.isAfter(k.end)) continue;
            if (k.status == 0) k.status = 4;
            if (k.status != 1) continue;
            k.status = 2;
            User a = users.get(k.from), b = users.get(k.to);
            if (a == null || b == null) continue;
            int sa = steps(a, k.start, k.end), sb = steps(b, k.start, k.end);
            if (sa != sb) (sa > sb ? a : b).score += k.stake;
        }
    }

    private String pkList(User me) {
        StringBuilder sb = new StringBuilder("<ShPk>");
        if (me == null) return sb.append("</ShPk>").toString();
        LocalDateTime now = LocalDateTime.now();
        for (int i = pks.size() - 1; i >= 0; i--) {
            Pk k = pks.get(i);
            boolean mine = k.from.equals(me.id);
            if (mine ? k.hiddenFrom : !k.to.equals(me.id) || k.hiddenTo) continue;
            User o = users.get(mine ? k.to : k.from);
            if (o == null) continue;
            LocalDateTime upTo = now.isBefore(k.end) ? now : k.end;
            long left = Math.max(0, Duration.between(now, k.end).toMinutes());
            sb.append("<PkItems>").append(tag("PKID", "" + k.id)).append(tag("PKName", k.name)).append(tag("PKStatus", "" + k.status))
                    .append(tag("SUserid", me.id)).append(tag("MNicname", me.nick)).append(tag("MUheadImg", me.headImg))
                    .append(tag("Mstep", "" + steps(me, k.start, upTo))).append(tag("Userid", o.id)).append(tag("Nicname", o.nick))
                    .append(tag("UheadImg", o.headImg)).append(tag("YStep", "" + steps(o, k.start, upTo)))
                    .append(tag("VScore", "" + k.stake))
                    .append(tag("Countdown", String.format("%dd %02dh %02dm", left / 1440, left / 60 % 24, left % 60))).append("</PkItems>");
        }
        return sb.append("</ShPk>").toString();
    }

    private String pkMessages(User me) {
        StringBuilder sb = new StringBuilder("<root>");
        if (me != null)
            for (Pk k : pks) {
                User o = users.get(k.from);
                if (k.status != 0 || !k.to.equals(me.id) || k.hiddenTo || o == null) continue;
                sb.append("<PkMeItem>").append(tag("PKID", "" + k.id)).append(tag("PKName", k.name)).append(tag("Suserid", o.id))
                        .append(tag("PNicname", o.nick)).append(tag("PUheadImg", o.headImg)).append(tag("Starttime", k.start.format(MINUTE)))
                        .append(tag("Endtime", k.end.format(MINUTE))).append(tag("VScore", "" + k.stake)).append(tag("PStatus", "0"))
                        .append("</PkMeItem>");
            }
        return sb.append("</root>").toString();
    }

    // ---------------------------------------------------------------- helpers

    static String s(String x) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><string>" + esc(x) + "</string>";
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    static String esc(String x) {
        return x == null ? "" : x.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String p(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static int num(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Lenient date and time: "2024-1-5 7:00:00", "2024-01-05 07:00", "2024-1-5", "2024/01/05 7". */
    static LocalDateTime stamp(String v) {
        Matcher m = v == null ? null : DATE.matcher(v.trim());
        if (m == null || !m.lookingAt()) return null;
        try {
            return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        } catch (Exception e) {
            return null;
        }
    }

    static LocalDate day(String v) {
        LocalDateTime t = stamp(v);
        return t == null ? null : t.toLocalDate();
    }

    /** The child elements of every item element of an uploaded DataXML, by name. */
    private static List<Map<String, String>> items(String xml) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        if (xml == null || xml.trim().isEmpty()) return out;
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml.trim()))).getElementsByTagName("item");
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> m = new LinkedHashMap<>();
            for (Node c = list.item(i).getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) m.put(c.getNodeName(), c.getTextContent());
            out.add(m);
        }
        return out;
    }
}
