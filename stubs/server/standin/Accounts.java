// Stand-in for the app's backend: users, sign-in codes, tokens and the account endpoints.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Accounts {
    /** A token older than this asks the app to refresh it. */
    static final long REFRESH_AFTER = 30 * 60 * 1000L;

    /** The paths a user may call, without the /cywapp prefix. */
    static final String[] USER_INTERFACES = {"/api/user/getInterfaces", "/api/user/updateUserInfo",
            "/api/user/webToken", "/api/user/refreshToken", "/api/user/loginOut"};
    /** What a writer (signed in by name on the article screen) may call besides. */
    static final String[] WRITER_INTERFACES = {"/api/article/addDormitoryArticle"};
    /** Keys of a user record that the server keeps for itself and never sends. */
    static final String[] PRIVATE_KEYS = {"photos", "gifts", "charmRecords", "beanRecords", "systemMessages", "writer"};

    public final List<JSONObject> users = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, Long> tokenTimes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** The last code texted, as the phone's inbox shows it. */
    public String lastCode;
    private final Random random = new Random();

    Accounts(StandInServer server) {
        server.api("/cywapp/cyw/message/sendCode", r -> {
            sendCode(r.required("phone"), r.required("type"));
            return "";
        });
        server.api("/cywapp/cyw/user/codeAuth", r -> {
            String phone = r.required("phone");
            checkCode(phone, "1", r.required("code"));
            JSONObject user = find("phone", phone);
            if (user == null) {
                user = create();
                user.put("phone", phone);
                user.put("inviter", r.param("inviter"));
            }
            return session(user);
        });
        server.api("/cywapp/cyw/user/noCodeAuth", r -> {
            JSONObject user = find("phone", r.required("phone"));
            if (user == null) {
                throw new StandInServer.Refusal(1, "该手机号未注册");
            }
            return session(user);
        });
        server.api("/cywapp/cyw/user/weChatAuth", r -> {
            String uuid = r.required("weChatUuid");
            JSONObject user = find("weChatUuid", uuid);
            if (user == null) {
                user = create();
                user.put("weChatUuid", uuid);
                user.put("weChatHeadUrl", r.param("weChatHeadUrl"));
                user.put("headUrl", r.param("weChatHeadUrl"));
                user.put("nickname", r.param("weChatNickname"));
            }
            return session(user);
        });
        server.api("/cywapp/api/user/appReg", r -> {
            String phone = r.required("phone");
            if (find("phone", phone) != null) {
                throw new StandInServer.Refusal(1, "该手机号已注册");
            }
            JSONObject user = create();
            user.put("phone", phone);
            user.put("password", r.required("password"));
            JSONObject data = new JSONObject();
            data.put("users", view(user));
            data.put("token", issue(user));
            return data;
        });
        server.api("/cywapp/cyw/user/getUserInfo", r -> view(r.user()));
        server.api("/cywapp/api/user/updateUserInfo", r -> {
            JSONObject user = r.user();
            JSONObject change = new JSONObject(r.required("jsonStr"));
            for (String key : (Iterable<String>) change::keys) {
                Object old = user.opt(key);
                String value = change.getString(key);
                user.put(key, old instanceof Integer ? Integer.parseInt(value) : value);
            }
            return "";
        });
        server.api("/cywapp/api/user/refreshToken", r -> {
            JSONObject user = r.user();
            drop(r.token);
            JSONObject data = new JSONObject();
            data.put("token", issue(user));
            return data;
        });
        server.api("/cywapp/api/user/loginOut", r -> {
            r.user();
            drop(r.token);
            return "";
        });
        server.api("/cywapp/api/user/getInterfaces", r -> {
            JSONArray list = new JSONArray(USER_INTERFACES);
            for (String path : r.user().optBoolean("writer") ? WRITER_INTERFACES : new String[0]) {
                list.put(path);
            }
            return list;
        });
        server.api("/cywapp/api/user/webToken", r -> {
            r.user();
            return UUID.randomUUID().toString().replace("-", "");
        });
    }

    /** Sends a new code to a phone for a purpose (1 sign-in, 3 new phone, 2 the current phone). */
    public void sendCode(String phone, String type) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "/" + type, code);
        lastCode = code;
        System.out.println("[sms] to " + phone + ": 验证码 " + code);
    }

    /** The code last sent to a phone for a purpose; null if none. */
    public String code(String phone, String type) {
        return codes.get(phone + "/" + type);
    }

    /** Makes a token look old, so that replies ask the app to refresh it. */
    public void age(String token) {
        tokenTimes.put(token, 0L);
    }

    /** Refuses a code that is not the one last sent for that phone and purpose; a code works once. */
    public void checkCode(String phone, String type, String code) throws StandInServer.Refusal {
        if (!code.equals(codes.get(phone + "/" + type))) {
            throw new StandInServer.Refusal(1, "验证码错误");
        }
        codes.remove(phone + "/" + type);
    }

    public JSONObject find(String key, String value) {
        for (JSONObject user : users) {
            if (value.equals(user.optString(key))) {
                return user;
            }
        }
        return null;
    }

    JSONObject userOfToken(String token) throws StandInServer.Refusal {
        JSONObject user = tokens.get(token);
        if (user == null) {
            throw new StandInServer.Refusal(1001, "登录已失效，请重新登录");
        }
        return user;
    }

    boolean needsRefresh(String token) {
        Long time = tokenTimes.get(token);
        return time != null && System.currentTimeMillis() - time > REFRESH_AFTER;
    }

    /** A new user with every field the app reads: "" for texts, the unset sentinel for numbers. */
    public JSONObject create() throws Exception {
        int number = 10001 + users.size();
        JSONObject user = new JSONObject();
        user.put("userId", "u" + number);
        user.put("id", String.valueOf(number));
        user.put("ID", String.valueOf(number));
        for (String key : new String[]{"nickname", "headUrl", "phone", "signature", "schooling", "marriage", "salary",
                "place", "national", "bloodType", "zodiac", "star", "drinking", "smoking", "disabilityType",
                "marriedDate", "qrAge", "qrHeight", "qrWeight", "qrSchooling", "qrPlace", "qrDisabilityType",
                "qrMarriage", "weChatUuid", "weChatHeadUrl", "password", "email", "name", "inviter"}) {
            user.put(key, "");
        }
        user.put("nickname", "用户" + number);
        for (String key : new String[]{"sex", "age", "height", "weight", "isIdentity", "isDisability"}) {
            user.put(key, 0);
        }
        for (String key : new String[]{"isChild", "isHouse", "isCar", "disabilityLevel"}) {
            user.put(key, -1);
        }
        JSONObject beans = new JSONObject();
        beans.put("beans", 0);
        beans.put("charmValue", 0);
        beans.put("reliable", 0);
        user.put("beans", beans);
        JSONObject vip = new JSONObject();
        vip.put("level", 0);
        vip.put("vipId", "");
        vip.put("title", "");
        user.put("vipInfo", vip);
        for (String key : new String[]{"photos", "gifts", "charmRecords", "beanRecords", "systemMessages"}) {
            user.put(key, new JSONArray());
        }
        users.add(user);
        return user;
    }

    /** The user as the app gets it: without the server's own keys. */
    public static JSONObject view(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        for (String key : PRIVATE_KEYS) {
            copy.remove(key);
        }
        return copy;
    }

    /** A change of the user's charm value, recorded for the day. */
    public static void charm(JSONObject user, String content, int num) throws Exception {
        JSONObject record = new JSONObject();
        record.put("date", StandInServer.now().substring(0, 10));
        record.put("content", content);
        record.put("num", num);
        user.getJSONArray("charmRecords").put(record);
        JSONObject beans = user.getJSONObject("beans");
        beans.put("charmValue", beans.getInt("charmValue") + num);
    }

    /** A change of the user's beans; type 3 spends them, any other type earns them. */
    public static void beans(JSONObject user, String content, int type, int num) throws Exception {
        JSONObject record = new JSONObject();
        record.put("content", content);
        record.put("type", type);
        record.put("num", num);
        record.put("createTime", StandInServer.now());
        user.getJSONArray("beanRecords").put(record);
        JSONObject beans = user.getJSONObject("beans");
        beans.put("beans", beans.getInt("beans") + (type == 3 ? -num : num));
    }

    /** A system message to the user, unread. */
    public static void notify(JSONObject user, String title, String content) throws Exception {
        JSONArray messages = user.getJSONArray("systemMessages");
        JSONObject message = new JSONObject();
        message.put("id", String.valueOf(messages.length() + 1));
        message.put("title", title);
        message.put("content", content);
        message.put("createTime", StandInServer.now());
        message.put("isRead", 0);
        messages.put(message);
    }

    private JSONObject session(JSONObject user) throws Exception {
        JSONObject data = new JSONObject();
        data.put("token", issue(user));
        data.put("userSig", "sig-" + user.getString("userId"));
        data.put("userId", user.getString("userId"));
        return data;
    }

    public String issue(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        tokenTimes.put(token, System.currentTimeMillis());
        return token;
    }

    private void drop(String token) {
        tokens.remove(token);
        tokenTimes.remove(token);
    }
}
