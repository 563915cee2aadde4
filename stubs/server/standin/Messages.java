// Stand-in for the app's backend: system messages and their unread count.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messages {
    Messages(StandInServer server) {
        server.api("/cywapp/cyw/message/getSystemMsgList", r -> {
            JSONArray messages = r.user().getJSONArray("systemMessages");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = messages.length() - 1; i >= 0; i--) {
                rows.add(messages.getJSONObject(i));
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/message/getMsgUnreadNumber", r -> {
            JSONArray messages = r.user().getJSONArray("systemMessages");
            int unread = 0;
            for (int i = 0; i < messages.length(); i++) {
                unread += messages.getJSONObject(i).getInt("isRead") == 0 ? 1 : 0;
            }
            JSONObject data = new JSONObject();
            data.put("sysMessageNum", unread);
            return data;
        });
        server.api("/cywapp/cyw/message/readMessage", r -> {
            JSONArray messages = r.user().getJSONArray("systemMessages");
            for (int i = 0; i < messages.length(); i++) {
                messages.getJSONObject(i).put("isRead", 1);
            }
            return "";
        });
    }
}
