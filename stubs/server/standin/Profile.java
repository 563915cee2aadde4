// Stand-in for the app's backend: the album, certification, charm, reliability, sign-in, beans and phone change.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile {
    /** Beans for the first to the seventh day of a sign-in streak; the eighth day starts again. */
    static final int[] SIGN_BEANS = {5, 10, 15, 20, 25, 30, 50};
    /** The charm rules: title, charm per time, most per day. */
    static final Object[][] CHARM_RULES = {{"每日签到", 1, 1}, {"身份认证通过", 10, 10}, {"残疾认证通过", 10, 10}};
    /** The reliability items: title, score, what earns it. */
    static final String[][] RELIABILITY = {{"手机认证", "20", "绑定手机号"}, {"身份认证", "30", "通过身份认证"},
            {"残疾认证", "30", "通过残疾认证"}, {"个人相册", "20", "上传至少一张照片"}};
    static final List<Predicate<JSONObject>> EARNED = List.of(u -> !u.optString("phone").isEmpty(),
            u -> u.optInt("isIdentity") == 1, u -> u.optInt("isDisability") == 1, u -> u.optJSONArray("photos").length() > 0);

    /** Certification records by kind ("identity", "disability"), then by userId. */
    public final Map<String, Map<String, JSONObject>> certs = Map.of("identity", new HashMap<>(), "disability", new HashMap<>());
    /** Sign-in days (yyyy-MM-dd) by userId. */
    public final Map<String, Set<String>> signins = new HashMap<>();
    private int photoIds;

    Profile(StandInServer server) {
        server.api("/cywapp/cyw/user/getUserPhoto", r -> r.user().getJSONArray("photos"));
        server.api("/cywapp/cyw/user/uploadPhoto", r -> {
            JSONObject user = r.user();
            for (String url : r.required("urls").split(",")) {
                if (user.getJSONArray("photos").length() >= 6) {
                    throw new StandInServer.Refusal(1, "最多上传 6 张照片");
                }
                JSONObject photo = new JSONObject();
                photo.put("id", String.valueOf(++photoIds));
                photo.put("smallImg", url);
                photo.put("orgImg", url);
                photo.put("bigImg", url);
                user.getJSONArray("photos").put(photo);
            }
            reliability(user);
            return "";
        });
        server.api("/cywapp/cyw/user/deletePhoto", r -> {
            JSONObject user = r.user();
            List<String> ids = List.of(r.required("ids").split(","));
            JSONArray photos = user.getJSONArray("photos");
            for (int i = photos.length() - 1; i >= 0; i--) {
                if (ids.contains(photos.getJSONObject(i).getString("id"))) {
                    photos.remove(i);
                }
            }
            reliability(user);
            return "";
        });
        cert(server, "identity", "Identity", "cardPositive", "cardReverse");
        cert(server, "disability", "Disability", "disabilityUrl");
        server.api("/cywapp/cyw/user/getCharmRecord", r -> {
            JSONArray records = r.user().getJSONArray("charmRecords");
            JSONArray day = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                if (records.getJSONObject(i).getString("date").equals(r.required("date"))) {
                    day.put(records.getJSONObject(i));
                }
            }
            return day;
        });
        server.api("/cywapp/cyw/user/getCharmValueInstructions", r -> {
            JSONArray rules = new JSONArray();
            for (Object[] rule : CHARM_RULES) {
                rules.put(new JSONObject().put("title", rule[0]).put("time", rule[1]).put("max", rule[2]));
            }
            return rules;
        });
        server.api("/cywapp/cyw/user/getMyReliability", r -> {
            JSONObject user = r.user();
            JSONArray info = new JSONArray();
            for (int i = 0; i < RELIABILITY.length; i++) {
                info.put(new JSONObject().put("title", RELIABILITY[i][0]).put("content", RELIABILITY[i][2])
                        .put("score", EARNED.get(i).test(user) ? RELIABILITY[i][1] : "0"));
            }
            return new JSONObject().put("totalScore", reliability(user)).put("info", info)
                    .put("param", "靠谱度由以下各项得分相加，满分100分");
        });
        server.api("/cywapp/cyw/signin/signin", r -> {
            JSONObject user = r.user();
            Set<String> days = signins.computeIfAbsent(user.getString("userId"), k -> new HashSet<>());
            if (days.add(LocalDate.now().toString())) {
                Accounts.beans(user, "每日签到", 1, SIGN_BEANS[(streak(days, LocalDate.now()) - 1) % 7]);
                Accounts.charm(user, "每日签到", 1);
            }
            return "";
        });
        server.api("/cywapp/cyw/signin/weeksedSigninNum", r -> {
            Set<String> days = signins.getOrDefault(r.user().getString("userId"), Set.of());
            boolean signed = days.contains(LocalDate.now().toString());
            int streak = streak(days, signed ? LocalDate.now() : LocalDate.now().minusDays(1));
            int today = (signed ? streak - 1 : streak) % 7;
            JSONArray week = new JSONArray();
            for (int i = 0; i < 7; i++) {
                week.put(new JSONObject().put("num", streak).put("beansNum", SIGN_BEANS[i])
                        .put("isSignin", i < today || i == today && signed ? 1 : 0)
                        .put("time", LocalDate.now().plusDays(i - today) + " 00:00:00"));
            }
            return week;
        });
        server.api("/cywapp/cyw/user/getUsersBeansRecord", r -> {
            JSONArray records = r.user().getJSONArray("beanRecords");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = records.length() - 1; i >= 0; i--) {
                rows.add(records.getJSONObject(i));
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/message/onReplacePhoneCode", r -> {
            String phone = r.user().getString("phone");
            if (phone.isEmpty()) {
                throw new StandInServer.Refusal(1, "尚未绑定手机号");
            }
            server.accounts.sendCode(phone, "2");
            return "";
        });
        server.api("/cywapp/cyw/message/checkCode", r -> {
            server.accounts.checkCode(r.user().getString("phone"), "2", r.required("code"));
            return "";
        });
        server.api("/cywapp/cyw/message/onReplacePhone", r -> {
            JSONObject user = r.user();
            String phone = r.required("newPhone");
            JSONObject owner = server.accounts.find("phone", phone);
            if (owner != null && owner != user) {
                throw new StandInServer.Refusal(1, "该手机号已被绑定");
            }
            server.accounts.checkCode(phone, "3", r.required("code"));
            user.put("phone", phone);
            reliability(user);
            return "";
        });
    }

    /** get/auth/audit endpoints of one kind of certification; the audit sets state 1 (passed) or 2 (refused, with a reason). */
    private void cert(StandInServer server, String kind, String name, String... urls) {
        Map<String, JSONObject> records = certs.get(kind);
        server.api("/cywapp/cyw/cert/getAuth" + name, r -> {
            JSONObject record = records.get(r.user().getString("userId"));
            if (record == null) {
                record = new JSONObject().put("state", -1).put("refuseReason", "");
                for (String url : urls) {
                    record.put(url, "");
                }
            }
            return record;
        });
        server.api("/cywapp/cyw/cert/auth" + name, r -> {
            JSONObject record = new JSONObject().put("state", 0).put("refuseReason", "");
            for (String url : urls) {
                record.put(url, r.required(url));
            }
            records.put(r.user().getString("userId"), record);
            return "";
        });
        server.api("/cywapp/cyw/cert/audit" + name, r -> {
            JSONObject user = server.accounts.find("userId", r.required("userId"));
            JSONObject record = user == null ? null : records.get(user.getString("userId"));
            if (record == null || record.getInt("state") != 0) {
                throw new StandInServer.Refusal(1, "没有待审核的认证");
            }
            int state = Integer.parseInt(r.required("state"));
            record.put("state", state).put("refuseReason", state == 2 ? r.required("refuseReason") : "");
            if (state == 1) {
                user.put("is" + name, 1);
                Accounts.charm(user, name.equals("Identity") ? "身份认证通过" : "残疾认证通过", 10);
                reliability(user);
            }
            return "";
        });
    }

    /** Consecutive sign-in days up to and including the given day. */
    private static int streak(Set<String> days, LocalDate day) {
        int n = 0;
        while (days.contains(day.minusDays(n).toString())) {
            n++;
        }
        return n;
    }

    /** The user's reliability score, kept in beans.reliable for the other screens. */
    private static int reliability(JSONObject user) throws Exception {
        int total = 0;
        for (int i = 0; i < RELIABILITY.length; i++) {
            total += EARNED.get(i).test(user) ? Integer.parseInt(RELIABILITY[i][1]) : 0;
        }
        user.getJSONObject("beans").put("reliable", total);
        return total;
    }
}
