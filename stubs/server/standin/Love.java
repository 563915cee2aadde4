// Stand-in for the app's backend: other users, visits, follows, likes, contacts and their lists, the users' cards.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Love {
    /** What one user did to another: {type: look|focus|like|contact, from, to, createTime}, newest first. */
    final List<JSONObject> records = new ArrayList<>();
    private final Accounts accounts;

    Love(StandInServer server) {
        accounts = server.accounts;
        server.api("/cywapp/cyw/user/getOtherUserInfo", r -> {
            JSONObject me = r.userOrNull();
            JSONObject user = target(r);
            JSONObject data = Accounts.view(user);
            data.put("isFocus", me != null && find("focus", me, user) != null ? 1 : 0);
            data.put("isLike", me != null && find("like", me, user) != null ? 1 : 0);
            data.put("photos", user.getJSONArray("photos"));
            return data;
        });
        server.api("/cywapp/cyw/user/getHomePageUserList", r -> {
            JSONObject me = r.userOrNull();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : accounts.users) {
                int sex = user.getInt("sex");
                if (sex == 0 || user == me || me != null && sex == me.getInt("sex")) {
                    continue;
                }
                JSONObject row = new JSONObject();
                row.put("userId", user.getString("userId"));
                row.put("userImg", user.getString("headUrl"));
                row.put("photoNum", user.getJSONArray("photos").length());
                row.put("isLike", me != null && find("like", me, user) != null ? 1 : 0);
                row.put("nickname", user.getString("nickname"));
                row.put("age", user.getInt("age"));
                row.put("height", user.getInt("height"));
                row.put("param", user.getString("signature"));
                rows.add(row);
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/love/lookUser", r -> {
            JSONObject me = r.userOrNull();
            JSONObject user = target(r);
            if (me != null && me != user) {
                records.remove(find("look", me, user));
                record("look", me, user);
            }
            return "";
        });
        server.api("/cywapp/cyw/love/contactUser", r -> {
            JSONObject me = r.user();
            JSONObject user = target(r);
            records.remove(find("contact", me, user));
            record("contact", me, user);
            return "";
        });
        server.api("/cywapp/cyw/love/focusUser", r -> {
            JSONObject me = r.user();
            JSONObject user = other(r, me);
            JSONObject focus = find("focus", me, user);
            if (focus != null) {
                records.remove(focus);
            } else {
                record("focus", me, user);
                Accounts.notify(user, "新的关注", me.getString("nickname") + " 关注了你");
            }
            return "";
        });
        server.api("/cywapp/cyw/love/likeUser", r -> {
            JSONObject me = r.user();
            JSONObject user = other(r, me);
            if (find("like", me, user) != null) {
                throw new StandInServer.Refusal(1, "已经喜欢过TA了");
            }
            record("like", me, user);
            Accounts.charm(user, "被喜欢", 1);
            Accounts.notify(user, "新的喜欢", me.getString("nickname") + " 喜欢了你");
            return "";
        });
        for (String type : new String[]{"look", "focus", "like", "contact"}) {
            server.api("/cywapp/cyw/love/" + type + "List", r -> list(type, r, false));
            server.api("/cywapp/cyw/love/" + type + "MeList", r -> list(type, r, true));
        }
    }

    private JSONObject target(StandInServer.Request r) throws Exception {
        JSONObject user = accounts.find("userId", r.required("userId"));
        if (user == null) {
            throw new StandInServer.Refusal(1, "该用户不存在");
        }
        return user;
    }

    private JSONObject other(StandInServer.Request r, JSONObject me) throws Exception {
        JSONObject user = target(r);
        if (user == me) {
            throw new StandInServer.Refusal(1, "不能对自己操作");
        }
        return user;
    }

    private JSONObject find(String type, JSONObject from, JSONObject to) throws Exception {
        for (JSONObject record : records) {
            if (record.getString("type").equals(type) && record.get("from") == from && record.get("to") == to) {
                return record;
            }
        }
        return null;
    }

    private void record(String type, JSONObject from, JSONObject to) throws Exception {
        JSONObject record = new JSONObject();
        record.put("type", type);
        record.put("from", from);
        record.put("to", to);
        record.put("createTime", StandInServer.now());
        records.add(0, record);
    }

    /** The users who did it to the caller, or (mine) the users the caller did it to, with the time. */
    private JSONObject list(String type, StandInServer.Request r, boolean mine) throws Exception {
        JSONObject me = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : records) {
            if (record.getString("type").equals(type) && record.get(mine ? "from" : "to") == me) {
                JSONObject user = record.getJSONObject(mine ? "to" : "from");
                JSONObject row = new JSONObject();
                for (String key : new String[]{"userId", "headUrl", "nickname", "sex"}) {
                    row.put(key, user.get(key));
                }
                row.put("createTime", record.getString("createTime"));
                rows.add(row);
            }
        }
        return StandInServer.page(rows, r);
    }
}
