// Stand-in for the app's backend: drift bottles, and the first message that answers one.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Bottles {
    /** {id, from, to, content, createTime}, newest first. */
    final List<JSONObject> bottles = new ArrayList<>();

    Bottles(StandInServer server) {
        Accounts accounts = server.accounts;
        server.api("/cywapp/cyw/bottle/sendBottle", r -> {
            JSONObject me = r.user();
            String content = r.required("content");
            // It drifts to the user of the other sex who has received the fewest bottles (the earliest on a tie).
            JSONObject to = null;
            for (JSONObject user : accounts.users) {
                if (user.getInt("sex") == 3 - me.getInt("sex") && (to == null || received(user) < received(to))) {
                    to = user;
                }
            }
            if (to == null) {
                throw new StandInServer.Refusal(1, "暂时没有人能捡到你的漂流瓶");
            }
            JSONObject bottle = new JSONObject();
            bottle.put("id", String.valueOf(bottles.size() + 1));
            bottle.put("from", me);
            bottle.put("to", to);
            bottle.put("content", content);
            bottle.put("createTime", StandInServer.now());
            bottles.add(0, bottle);
            return "";
        });
        server.api("/cywapp/cyw/bottle/meReceiveBottle", r -> {
            JSONObject me = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bottle : bottles) {
                if (bottle.get("to") == me) {
                    JSONObject from = bottle.getJSONObject("from");
                    JSONObject row = row(bottle);
                    row.put("userId", from.getString("userId"));
                    row.put("headUrl", from.getString("headUrl"));
                    row.put("nickname", from.getString("nickname"));
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/bottle/meSendBottle", r -> {
            JSONObject me = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bottle : bottles) {
                if (bottle.get("from") == me) {
                    rows.add(row(bottle));
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/messageFirst/addMessageFirst", r -> {
            JSONObject me = r.user();
            JSONObject user = accounts.find("userId", r.required("userId"));
            if (user == null || user == me) {
                throw new StandInServer.Refusal(1, "无法与该用户聊天");
            }
            return "";
        });
    }

    private int received(JSONObject user) {
        int n = 0;
        for (JSONObject bottle : bottles) {
            n += bottle.opt("to") == user ? 1 : 0;
        }
        return n;
    }

    private static JSONObject row(JSONObject bottle) throws Exception {
        JSONObject row = new JSONObject();
        row.put("id", bottle.getString("id"));
        row.put("content", bottle.getString("content"));
        row.put("createTime", bottle.getString("createTime"));
        return row;
    }
}
