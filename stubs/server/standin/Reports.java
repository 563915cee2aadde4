// Stand-in for the app's backend: the report reasons and the reports of posts and users.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reports {
    /** The reasons a post may be reported for: the dictionary Report_Reasons. */
    static final String[] REASONS = {"色情低俗", "广告骚扰", "诈骗", "侮辱谩骂", "违法违规", "其他"};
    /** The modules of fates and of mood-help posts. */
    static final String[] MODULES = {"cyw_fate_list", "cyw_moodhelp_list"};

    /** Reports of posts and of users, newest first; reports of users carry uId. */
    public final List<JSONObject> reports = new ArrayList<>();

    Reports(StandInServer server) {
        server.api("/cywapp/api/dict/getDict", r -> {
            if (!"Report_Reasons".equals(r.required("code"))) {
                throw new StandInServer.Refusal(1, "没有这个字典");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < REASONS.length; i++) {
                list.put(new JSONObject().put("name", REASONS[i]).put("value", String.valueOf(i + 1)));
            }
            return list;
        });
        server.api("/cywapp/cyw/feedback/addReportModule", r -> {
            JSONObject report = report(r.user(), r.required("content"));
            String module = r.required("module");
            String types = r.required("types");
            JSONObject fate = server.fates.fates.stream().filter(f -> f.optString("id").equals(r.param("businessId")))
                    .findFirst().orElseThrow(() -> new StandInServer.Refusal(1, "举报的内容不存在"));
            if (!module.equals(MODULES[fate.optString("title").isEmpty() ? 0 : 1])) {
                throw new StandInServer.Refusal(1, "举报的模块不对");
            }
            if (!Arrays.asList(REASONS).containsAll(Arrays.asList(types.split(",")))) {
                throw new StandInServer.Refusal(1, "举报原因不对");
            }
            reports.add(0, report.put("module", module).put("businessId", fate.getString("id")).put("types", types));
            return "";
        });
        server.api("/cywapp/cyw/feedback/addReport", r -> {
            JSONObject report = report(r.user(), r.required("content"));
            if (server.accounts.find("userId", r.required("uId")) == null) {
                throw new StandInServer.Refusal(1, "举报的用户不存在");
            }
            for (String key : new String[]{"uId", "urls", "userName", "userPhone", "userWx", "otherContact", "whyString", "phone"}) {
                report.put(key, r.param(key));
            }
            reports.add(0, report);
            return "";
        });
    }

    private static JSONObject report(JSONObject user, String content) throws Exception {
        JSONObject report = new JSONObject();
        report.put("userId", user.getString("userId"));
        report.put("content", content);
        report.put("createTime", StandInServer.now());
        return report;
    }
}
