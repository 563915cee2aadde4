// Stand-in for the app's backend: the menus the server holds — the entries of the main screen's
// grid (web/adminFunction), with the unread system messages on their entry.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menus {
    /** name, routing of each grid entry, in order. */
    static final String[][] FUNCTIONS = {
            {"我的资料", "userInfo"}, {"每日签到", "sign"}, {"我的权益", "accountRight"},
            {"喜欢", "like"}, {"关注", "focus"}, {"访客", "look"}, {"联系", "contact"},
            {"漂流瓶", "bottle"}, {"系统消息", "systemMsg"}, {"家庭账本", "family"},
            {"修改密码", "modify:password"}, {"修改手机", "modify:phone"}, {"修改邮箱", "modify:email"},
            {"黑名单", "blacklist"}, {"留言管理", "leaveMessage"}, {"发布文章", "postArticle"},
            {"关于我们", "about"}};

    Menus(StandInServer server) {
        server.api("/cywapp/api/web/adminFunction", r -> {
            JSONObject user = r.userOrNull();
            int unread = 0;
            for (int i = 0; user != null && i < user.getJSONArray("systemMessages").length(); i++) {
                unread += user.getJSONArray("systemMessages").getJSONObject(i).getInt("isRead") == 0 ? 1 : 0;
            }
            JSONArray list = new JSONArray();
            for (String[] function : FUNCTIONS) {
                JSONObject item = new JSONObject();
                item.put("name", function[0]);
                item.put("icon", server.image("menu/" + function[1]));
                item.put("routing", function[1]);
                item.put("tipNum", "systemMsg".equals(function[1]) ? unread : 0);
                list.put(item);
            }
            return list;
        });
    }
}
