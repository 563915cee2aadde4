// Stand-in for the app's backend: versions, the help menu, feedback and WeChat binding.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings {
    /** The released versions, oldest first; type 0 optional, 1 advised, 2 forced. */
    static final String VERSIONS = """
            [{"id": "1", "versionNum": "1.0", "type": 0, "createTime": "2020-03-01 10:00:00",
              "content": "首个版本：缘分动态、心情互助、漂流瓶。"},
             {"id": "2", "versionNum": "1.1", "type": 0, "createTime": "2020-06-15 10:00:00",
              "content": "新增家庭账本和意见反馈；修复已知问题。"}]""";
    /** The help menu: nodes {title, routingName, list}; "" opens the welcome, longer names are articles. */
    static final String MENU = """
            [{"title": "关于我们", "routingName": "", "list": [
                {"title": "平台介绍", "routingName": "introduce", "list": []},
                {"title": "欢迎", "routingName": "", "list": []}]},
             {"title": "帮助中心", "routingName": "", "list": [
                {"title": "如何完善资料", "routingName": "8f3c2a6e-5b1d-4c7e-9a20-3d6b1f0e7c42", "list": []}]},
             {"title": "联系我们", "routingName": "leaveMessage", "list": []}]""";

    public final List<JSONObject> versions = new ArrayList<>();
    public final JSONArray menu = seed(MENU);
    /** Every user's feedback, newest first, with the sender's userId. */
    final List<JSONObject> feedback = new ArrayList<>();

    Settings(StandInServer server) {
        JSONArray seed = seed(VERSIONS);
        for (int i = 0; i < seed.length(); i++) {
            versions.add(seed.optJSONObject(i));
        }
        server.api("/cywapp/api/version/qlatestVersion", r -> {
            JSONObject info = new JSONObject(versions.get(versions.size() - 1).toString());
            info.put("url", server.url() + "/apk/" + info.getString("versionNum") + ".apk");
            JSONObject data = new JSONObject();
            data.put("type", info.remove("type"));
            data.put("info", info);
            return data;
        });
        // A version's package, named in the latest version's url: a stand-in body of some kilobytes.
        server.raw("/apk/*", r -> {
            JSONObject version = version("versionNum", r.path.substring("/apk/".length()).replace(".apk", ""));
            return ("package " + version.getString("versionNum") + "\n").repeat(2000);
        });
        server.api("/cywapp/api/version/versionList", r -> {
            List<JSONObject> rows = new ArrayList<>(versions);
            Collections.reverse(rows);
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/api/version/getModel", r -> version("id", r.param("versionId")));
        server.api("/cywapp/api/web/rootButton", r -> new JSONObject().put("list", menu));
        server.api("/cywapp/cyw/user/bindingWeChat", r -> {
            JSONObject user = r.user();
            JSONObject owner = server.accounts.find("weChatUuid", r.required("weChatUuid"));
            if (owner != null && owner != user) {
                throw new StandInServer.Refusal(1, "该微信已绑定其他账号");
            }
            user.put("weChatUuid", r.param("weChatUuid"));
            user.put("weChatHeadUrl", r.param("weChatHeadUrl"));
            return "";
        });
        server.api("/cywapp/api/user/unbundlingWeChat", r -> {
            r.user().put("weChatUuid", "");
            r.user().put("weChatHeadUrl", "");
            return "";
        });
        server.api("/cywapp/cyw/feedback/addFeedback", r -> {
            JSONObject row = new JSONObject();
            row.put("userId", r.user().getString("userId"));
            row.put("content", r.required("content"));
            JSONArray urls = new JSONArray();
            for (String url : r.param("urls").split(",")) {
                if (!url.isEmpty()) {
                    urls.put(new JSONObject().put("smallImg", url).put("orgImg", url));
                }
            }
            row.put("urls", urls);
            row.put("createTime", StandInServer.now());
            feedback.add(0, row);
            return "";
        });
        server.api("/cywapp/cyw/feedback/getUserFeedbackList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : feedback) {
                if (row.getString("userId").equals(r.user().getString("userId"))) {
                    rows.add(row);
                }
            }
            return StandInServer.page(rows, r);
        });
    }

    private static JSONArray seed(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject version(String key, String value) throws StandInServer.Refusal {
        for (JSONObject version : versions) {
            if (version.optString(key).equals(value)) {
                return version;
            }
        }
        throw new StandInServer.Refusal(1, "该版本不存在");
    }
}
