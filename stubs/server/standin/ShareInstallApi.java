// Stand-in for the install-attribution SDK's server: its cloud config, and the parameters a device
// brought with it, recorded when an invite link /client/<ID> was opened from that address.
package standin;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareInstallApi {
    private final Map<String, JSONObject> installs = new HashMap<>();

    ShareInstallApi(StandInServer server) {
        server.raw("/signal/config", r -> {
            JSONObject config = new JSONObject();
            config.put("version", 1);
            config.put("params", "appkey=" + r.param("appkey"));
            return config.toString();
        });
        server.raw("/client/*", r -> {
            JSONObject params = new JSONObject();
            params.put("key", r.path.substring("/client/".length()));
            installs.put(r.address, params);
            return "<html><body>download</body></html>";
        });
        server.raw("/shareinstall/install", r -> {
            JSONObject params = installs.get(r.address);
            return params == null ? "{}" : params.toString();
        });
        server.raw("/shareinstall/wakeup", r -> {
            JSONObject params = new JSONObject();
            String query = URI.create(r.param("uri")).getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            return params.toString();
        });
        server.raw("/shareinstall/stats", r -> {
            JSONObject stats = new JSONObject();
            stats.put("channel", r.param("channel").isEmpty() ? "official" : r.param("channel"));
            stats.put("version", "1");
            return stats.toString();
        });
    }
}
