// Stand-in for the app's backend: the family ledger (members and their bills, amounts in cents).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Family {
    final List<JSONObject> members = new ArrayList<>();

    Family(StandInServer server) {
        server.api("/cywapp/api/family/familyList", r -> {
            JSONObject user = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject member : members) {
                if (member.getString("userId").equals(user.getString("userId"))) {
                    rows.add(member);
                }
            }
            return StandInServer.page(rows, r);
        });
    }
}
