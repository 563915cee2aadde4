// Stand-in for the app's backend: the manager's side — blacklist, leave messages, the article
// writers (api.md §2.10) — and the users' contact form that fills the leave messages.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Admin {
    final List<JSONObject> leaves = new ArrayList<>();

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
    }
}
