// Stand-in for the app's backend: the manager's side — blacklist, leave messages, the article
// writers — and the users' contact form that fills the leave messages.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Admin {
    final List<JSONObject> leaves = new ArrayList<>();
    public final List<JSONObject> blacklist = new ArrayList<>();
    final List<JSONObject> changes = new ArrayList<>();
    public final List<JSONObject> articles = new ArrayList<>();
    /** For each blocking level 1..8: the calendar field and amount added to now. */
    static final int[][] LEVELS = {{Calendar.SECOND, 10}, {Calendar.MINUTE, 1}, {Calendar.MINUTE, 10},
            {Calendar.HOUR, 1}, {Calendar.DATE, 1}, {Calendar.MONTH, 1}, {Calendar.YEAR, 1}, {Calendar.YEAR, 100}};

    Admin(StandInServer server) {
        server.api("/cywapp/api/leave/addLeave", r -> {
            JSONObject leave = new JSONObject();
            leave.put("id", String.valueOf(leaves.size() + 1));
            leave.put("title", r.required("title"));
            leave.put("name", r.required("name"));
            leave.put("contact", r.required("contact"));
            leave.put("content", r.required("content"));
            leave.put("createTime", StandInServer.now());
            leave.put("isread", 0);
            leave.put("isTurnArticle", 0);
            leave.put("isdel", 0);
            leaves.add(0, leave);
            return "";
        });
        server.api("/cywapp/api/leave/getLeaveList", r -> {
            r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject leave : leaves) {
                if ((leave.getString("title") + leave.getString("name") + leave.getString("content")).contains(r.param("keyword"))
                        && matches(r.param("isread"), leave.getInt("isread")) && matches(r.param("isdel"), leave.getInt("isdel"))) {
                    rows.add(leave);
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/api/leave/readLeave", r -> {
            for (String id : r.required("leaveIds").split(",")) {
                leave(r, id).put("isread", 1);
            }
            return "";
        });
        server.api("/cywapp/api/leave/getModel", r -> {
            JSONObject leave = leave(r, r.required("leaveId"));
            JSONObject data = new JSONObject();
            data.put("title", leave.getString("title"));
            data.put("name", leave.getString("name"));
            data.put("contact", leave.getString("contact"));
            data.put("contentHtml", html(leave.getString("content")));
            return data;
        });
        server.api("/cywapp/api/leave/leaveTurnArticle", r -> {
            JSONObject leave = leave(r, r.required("leaveId"));
            if (leave.getInt("isTurnArticle") == 1) {
                throw new StandInServer.Refusal(1, "该留言已转为文章");
            }
            leave.put("isTurnArticle", 1);
            article(leave.getString("title"), html(leave.getString("content")), leave.getString("name"));
            return "";
        });
        server.api("/cywapp/api/leave/delLeave", r -> {
            leave(r, r.required("leaveId")).put("isdel", 1);
            return "";
        });
        server.api("/cywapp/api/blacklist/getList", r -> {
            r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : blacklist) {
                if ((row.getString("ip") + row.getString("whyString")).contains(r.param("keyword"))
                        && matches(r.param("type"), row.getInt("type"))) {
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/api/blacklist/setBlacklist", r -> {
            JSONObject user = r.user();
            String ip = r.required("ip");
            if (!r.required("level").matches("[0-8]")) {
                throw new StandInServer.Refusal(1, "封禁时长有误");
            }
            int level = Integer.parseInt(r.param("level"));
            String why = level == 0 ? r.param("whyString") : r.required("whyString");
            Calendar until = Calendar.getInstance();
            if (level > 0) {
                until.add(LEVELS[level - 1][0], LEVELS[level - 1][1]);
            }
            JSONObject row = null;
            for (JSONObject old : blacklist) {
                row = old.getString("ip").equals(ip) ? old : row;
            }
            if (row == null) {
                row = new JSONObject();
                row.put("id", String.valueOf(blacklist.size() + 1));
                row.put("ip", ip);
                row.put("whyString", "");
                blacklist.add(0, row);
            }
            String effectTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(until.getTime());
            row.put("effectTime", effectTime);
            row.put("whyString", why.isEmpty() ? row.getString("whyString") : why);
            row.put("type", 2);
            JSONObject change = new JSONObject();
            change.put("blacklistId", row.getString("id"));
            change.put("title", level == 0 ? "解封" : "拉黑");
            change.put("content", level == 0 ? "解封 " + ip : "拉黑 " + ip + " 至 " + effectTime + "，原因：" + why);
            change.put("name", user.getString("nickname"));
            change.put("phone", user.getString("phone"));
            change.put("createTime", StandInServer.now());
            changes.add(0, change);
            return "";
        });
        server.api("/cywapp/api/blacklist/blacklistChangeRecord", r -> {
            r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject change : changes) {
                if (change.getString("blacklistId").equals(r.required("blacklistId"))) {
                    rows.add(change);
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/api/user/loginDormitory", r -> {
            String name = r.required("account");
            JSONObject user = server.accounts.find("name", name);
            if (user == null) {
                user = server.accounts.create();
                user.put("name", name);
            }
            user.put("writer", true);
            JSONObject data = new JSONObject();
            data.put("users", Accounts.view(user));
            data.put("token", server.accounts.issue(user));
            return data;
        });
        server.api("/cywapp/api/article/addDormitoryArticle", r -> {
            JSONObject user = r.user();
            if (!user.optBoolean("writer")) {
                throw new StandInServer.Refusal(1, "没有发布文章的权限");
            }
            article(r.required("title"), r.required("contentHtml"), user.getString("name"));
            return "";
        });
    }

    /** A list filter: "" or "-1" takes every value. */
    private static boolean matches(String filter, int value) {
        return filter.isEmpty() || filter.equals("-1") || filter.equals(String.valueOf(value));
    }

    private JSONObject leave(StandInServer.Request r, String id) throws Exception {
        r.user();
        for (JSONObject leave : leaves) {
            if (leave.getString("id").equals(id)) {
                return leave;
            }
        }
        throw new StandInServer.Refusal(1, "留言不存在");
    }

    private static String html(String text) {
        return "<p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</p>";
    }

    private void article(String title, String contentHtml, String author) throws Exception {
        JSONObject article = new JSONObject();
        article.put("id", String.valueOf(articles.size() + 1));
        article.put("title", title);
        article.put("contentHtml", contentHtml);
        article.put("author", author);
        article.put("createTime", StandInServer.now());
        articles.add(0, article);
    }
}
