// Stand-in for the app's backend: the family ledger (members and their bills, amounts in cents).
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Family {
    public final List<JSONObject> members = new ArrayList<>();
    public final List<JSONObject> bills = new ArrayList<>();
    private int lastId;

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
        server.api("/cywapp/api/family/addFamily", r -> {
            JSONObject member = r.param("familyId").isEmpty() ? null : member(r);
            if (member == null) {
                member = new JSONObject();
                member.put("id", String.valueOf(++lastId));
                member.put("userId", r.user().getString("userId"));
                member.put("createTime", StandInServer.now());
                members.add(member);
            }
            member.put("name", r.required("name"));
            member.put("birthday", r.required("birthday"));
            return "";
        });
        server.api("/cywapp/api/family/getFamilyModel", r -> member(r));
        server.api("/cywapp/api/family/delFamily", r -> {
            for (String id : r.required("familyIds").split(",")) {
                JSONObject member = member(r, id);
                members.remove(member);
                bills.removeIf(bill -> bill.optString("familyId").equals(id));
            }
            return "";
        });
        server.api("/cywapp/api/family/familyBillList", r -> StandInServer.page(bills(r), r));
        server.api("/cywapp/api/family/familyBillMeter", r -> {
            int[] sums = new int[2];
            int[] counts = new int[2];
            for (JSONObject bill : bills(r)) {
                sums[bill.getInt("type")] += bill.getInt("amount");
                counts[bill.getInt("type")]++;
            }
            JSONObject data = new JSONObject();
            data.put("sum_d", sums[1]);
            data.put("sum_d_count", counts[1]);
            data.put("sum_a", sums[0]);
            data.put("sum_a_count", counts[0]);
            return data;
        });
        server.api("/cywapp/api/family/addFamilyBill", r -> {
            String familyId = member(r).getString("id");
            JSONObject bill = r.param("familyBillId").isEmpty() ? null : bill(r, r.param("familyBillId"));
            String type = r.required("type");
            if (!type.equals("0") && !type.equals("1")) {
                throw new StandInServer.Refusal(1, "类型有误");
            }
            if (!r.required("amount").matches("[1-9]\\d{0,8}")) {
                throw new StandInServer.Refusal(1, "金额有误");
            }
            if (bill == null) {
                bill = new JSONObject();
                bill.put("id", String.valueOf(++lastId));
                bill.put("familyId", familyId);
                bill.put("createTime", StandInServer.now());
                bills.add(bill);
            }
            bill.put("type", Integer.parseInt(type));
            bill.put("useTime", r.required("useTime"));
            bill.put("reason", r.required("reason"));
            bill.put("amount", Integer.parseInt(r.param("amount")));
            return "";
        });
        server.api("/cywapp/api/family/familyBillModel", r -> bill(r, r.required("familyBillId")));
        server.api("/cywapp/api/family/remFamilyBill", r -> {
            for (String id : r.required("familyBillIds").split(",")) {
                bills.remove(bill(r, id));
            }
            return "";
        });
    }

    /** The caller's member named by familyId; refused for anyone else's. */
    private JSONObject member(StandInServer.Request r) throws Exception {
        return member(r, r.required("familyId"));
    }

    private JSONObject member(StandInServer.Request r, String id) throws Exception {
        String userId = r.user().getString("userId");
        for (JSONObject member : members) {
            if (member.getString("id").equals(id) && member.getString("userId").equals(userId)) {
                return member;
            }
        }
        throw new StandInServer.Refusal(1, "家庭成员不存在");
    }

    private JSONObject bill(StandInServer.Request r, String id) throws Exception {
        String familyId = member(r).getString("id");
        for (JSONObject bill : bills) {
            if (bill.getString("id").equals(id) && bill.getString("familyId").equals(familyId)) {
                return bill;
            }
        }
        throw new StandInServer.Refusal(1, "账单不存在");
    }

    /** The member's bills within [startTime, endTime] of their useTime and of the type, newest first. */
    private List<JSONObject> bills(StandInServer.Request r) throws Exception {
        String familyId = member(r).getString("id");
        String start = r.param("startTime");
        String end = r.param("endTime");
        String type = r.param("type");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject bill : bills) {
            String time = bill.getString("useTime");
            if (bill.getString("familyId").equals(familyId) && (start.isEmpty() || time.compareTo(start) >= 0)
                    && (end.isEmpty() || time.compareTo(end) <= 0)
                    && (type.isEmpty() || type.equals("-1") || type.equals(bill.getString("type")))) {
                rows.add(bill);
            }
        }
        rows.sort((a, b) -> a.optString("useTime").equals(b.optString("useTime"))
                ? b.optInt("id") - a.optInt("id") : b.optString("useTime").compareTo(a.optString("useTime")));
        return rows;
    }
}
