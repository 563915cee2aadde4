// Stand-in for the app's backend: VIP packages, orders and payment, virtual gifts.
// The packages, their bonus gifts and the virtual gift catalogue are seed data held here; what an
// order costs with the bonus gift or with beans is worked out from the package.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves VIP packages, VIP orders and virtual gifts from the seed tables and user records held in
 * memory, through endpoints registered with the server in the constructor. The createVipOrder and
 * createGiftOrder endpoints go through order and give. These keep orders and each user's daily
 * free-send count in this object, and they change the user JSON objects in place.
 */
public class Vip {
    /** Beans worth one yuan. */
    static final int BEAN_THAN = 100;
    /** Gifts a user may send free each day. */
    static final int FREE_SENDS = 3;
    /** id, level, title, isBeans (second tab), price, orgPrice, yuan that beans may pay, bonus gift id
     *  ("" none), gift taken by default, freight of the gift, rights; prices in yuan. */
    static final Object[][] PACKAGES = {
            {"v1", 1, "月度会员", 0, 30, 50, 0, "", 0, 0, "月度会员：一个月内可主动发起聊天，查看全部访客，专属会员标识。"},
            {"v2", 2, "年度会员", 0, 198, 360, 0, "g1", 1, 10, "年度会员：一年内可主动发起聊天，查看全部访客，专属会员标识，赠送情侣杯一对。"},
            {"v3", 1, "缘豆周卡", 1, 10, 15, 10, "", 0, 0, "缘豆周卡：一周内可主动发起聊天，查看全部访客。"},
            {"v4", 2, "缘豆季卡", 1, 30, 90, 30, "g2", 0, 0, "缘豆季卡：三个月内可主动发起聊天，查看全部访客，专属会员标识，可选鲜花礼盒。"}};
    /** The packages' bonus gifts: id, title, describeStr, taobaoUrl. */
    static final String[][] VIP_GIFTS = {
            {"g1", "情侣杯", "陶瓷情侣杯一对，寄到您填写的地址", "vip/g1-detail"},
            {"g2", "鲜花礼盒", "鲜花礼盒一份，包邮", ""}};
    static final String[] CATEGORIES = {"浪漫礼物", "豪华礼物"};
    /** The virtual gifts: category index, id, title, charm it gives the receiver. */
    static final Object[][] GIFTS = {
            {0, "r1", "玫瑰", 1}, {0, "r2", "爱心", 2}, {0, "r3", "棒棒糖", 1}, {1, "l1", "钻戒", 10}, {1, "l2", "城堡", 20}};

    public final List<JSONObject> orders = new ArrayList<>();
    /** Free sends used, by userId/day. */
    private final Map<String, Integer> sends = new HashMap<>();

    private final StandInServer server;

    Vip(StandInServer server) {
        this.server = server;
        server.api("/cywapp/cyw/vip/vipList", r -> {
            JSONArray list = new JSONArray();
            for (Object[] p : PACKAGES) {
                if (String.valueOf(p[3]).equals(r.param("isBeans"))) {
                    list.put(new JSONObject().put("id", p[0]).put("title", p[2]).put("icon", model(p).get("icon")));
                }
            }
            return list;
        });
        server.api("/cywapp/cyw/vip/getVipModel", r -> {
            JSONObject user = r.userOrNull();
            String id = r.param("vipId").isEmpty() && user != null ? user.getJSONObject("vipInfo").getString("vipId") : r.param("vipId");
            if (id.isEmpty()) {
                throw new StandInServer.Refusal(1, "您还不是会员");
            }
            return vip(id);
        });
        server.api("/cywapp/cyw/gift/getVipGiftModel", r -> {
            for (String[] g : VIP_GIFTS) {
                if (g[0].equals(r.required("giftId"))) {
                    return new JSONObject().put("title", g[1]).put("describeStr", g[2]).put("taobaoUrl", g[3].isEmpty() ? "" : server.image(g[3]));
                }
            }
            throw new StandInServer.Refusal(1, "赠品不存在");
        });
        server.api("/cywapp/cyw/order/createVipOrder", r -> {
            boolean gift = "1".equals(r.param("isGift"));
            JSONObject order = order(r.user(), r.required("vipId"), Integer.parseInt(r.required("beanNum")), gift,
                    gift ? r.required("address") : "", gift ? r.required("consigneeName") : "", gift ? r.required("consigneePhone") : "");
            return new JSONObject().put("state", order.getInt("state") == 1 ? 1 : 0)
                    .put("orderId", order.get("orderId")).put("orderNo", order.get("orderNo"));
        });
        server.api("/cywapp/cyw/order/payVIPOrder", r -> {
            JSONObject user = r.user();
            for (JSONObject order : orders) {
                if (order.getString("orderId").equals(r.required("orderId")) && order.getString("userId").equals(user.getString("userId"))) {
                    if (order.getInt("state") != 1) {
                        throw new StandInServer.Refusal(1, "订单已支付");
                    }
                    JSONObject data = new JSONObject().put("payType", "2".equals(r.param("payType")) ? 2 : 1);
                    if ("2".equals(r.param("payType"))) {
                        return data.put("data", "app_id=standin&out_trade_no=" + order.get("orderNo") + "&total_amount="
                                + order.get("due") + "&subject=" + order.get("vipName"));
                    }
                    // In this stub the appid, partnerid and sign are fixed strings and prepayid is
                    // made from the order number. With WeChat Pay, the prepay id comes from its
                    // unified-order call and the sign is a signature computed over the other
                    // fields, so these values would not pass a real payment.
                    return data.put("data", new JSONObject().put("appid", "standin").put("partnerid", "standin")
                            .put("prepayid", "wx" + order.get("orderNo")).put("noncestr", order.get("orderNo"))
                            .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("package", "Sign=WXPay").put("sign", "standin"));
                }
            }
            throw new StandInServer.Refusal(1, "订单不存在");
        });
        server.api("/cywapp/cyw/order/getUserVipOrders", r -> {
            JSONObject user = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : orders) {
                if (order.getString("userId").equals(user.getString("userId")) && order.getInt("state") != 1) {
                    rows.add(order);
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/gift/getUserGiftList", r -> {
            JSONArray list = new JSONArray();
            for (int c = 0; c < CATEGORIES.length; c++) {
                JSONArray gifts = new JSONArray();
                for (Object[] g : GIFTS) {
                    if ((int) g[0] == c) {
                        gifts.put(new JSONObject().put("id", g[1]).put("img", img(g)).put("title", g[2]));
                    }
                }
                list.put(new JSONObject().put("name", CATEGORIES[c]).put("list", gifts));
            }
            return list;
        });
        server.api("/cywapp/cyw/gift/getGiftGivingCount", r -> {
            JSONObject user = r.userOrNull();
            return user == null ? 0 : FREE_SENDS - sends.getOrDefault(today(user), 0);
        });
        server.api("/cywapp/cyw/order/createGiftOrder", r -> {
            JSONObject user = r.user();
            JSONObject receiver = server.accounts.find("userId", r.required("receiveUserId"));
            if (receiver == null || receiver == user) {
                throw new StandInServer.Refusal(1, receiver == null ? "用户不存在" : "不能给自己赠送礼物");
            }
            int num = Integer.parseInt(r.required("giftNum"));
            if (num < 1 || num > 50) {
                throw new StandInServer.Refusal(1, "礼物数量须在1到50之间");
            }
            give(user, receiver, r.required("giftId"), num);
            return new JSONObject().put("state", 0);
        });
        server.api("/cywapp/cyw/gift/getMeGift", r -> r.user().getJSONArray("gifts"));
        server.api("/cywapp/cyw/gift/getUserGift", r -> {
            JSONObject user = server.accounts.find("userId", r.required("userId"));
            if (user == null) {
                throw new StandInServer.Refusal(1, "用户不存在");
            }
            return user.getJSONArray("gifts");
        });
    }

    /** A package as getVipModel gives it, with its prices: price1 with the gift, price2 with beans, price3 both. */
    JSONObject model(Object[] p) throws Exception {
        int price = (int) p[4], beans = (int) p[6], freight = (int) p[9];
        return new JSONObject().put("id", p[0]).put("level", p[1]).put("title", p[2]).put("isBeans", p[3])
                .put("icon", server.image("vip/" + p[0])).put("img", server.image("vip/" + p[0] + "-big"))
                .put("vipDetails", p[10]).put("orgPrice", p[5]).put("beanThan", BEAN_THAN).put("beansPrice", beans)
                .put("isGift", "".equals(p[7]) ? 0 : 1).put("giftId", p[7]).put("isToGift", p[8])
                .put("price", price).put("price1", price + freight).put("price2", price - beans).put("price3", price + freight - beans);
    }

    JSONObject vip(String id) throws Exception {
        for (Object[] p : PACKAGES) {
            if (p[0].equals(id)) {
                return model(p);
            }
        }
        throw new StandInServer.Refusal(1, "会员套餐不存在");
    }

    /** A new VIP order: what is due is worked out here; when nothing is, it completes at once (the
     *  user gets the package's level and spends the beans), otherwise it stays unpaid (state 1). */
    public JSONObject order(JSONObject user, String vipId, int beanNum, boolean gift, String address, String name,
                            String phone) throws Exception {
        JSONObject vip = vip(vipId);
        if (beanNum != 0 && (vip.getInt("isBeans") == 0 || beanNum != vip.getInt("beansPrice") * BEAN_THAN)) {
            throw new StandInServer.Refusal(1, "该套餐不能这样抵扣缘豆");
        }
        if (beanNum > user.getJSONObject("beans").getInt("beans")) {
            throw new StandInServer.Refusal(1, "缘豆不足");
        }
        if (gift && vip.getInt("isGift") == 0) {
            throw new StandInServer.Refusal(1, "该套餐没有赠品");
        }
        JSONObject order = new JSONObject().put("orderId", String.valueOf(orders.size() + 1))
                .put("orderNo", StandInServer.now().replaceAll("\\D", "") + (orders.size() + 1))
                .put("userId", user.getString("userId")).put("vipId", vipId).put("vipName", vip.getString("title"))
                .put("createTime", StandInServer.now()).put("state", 1).put("isGift", gift ? 1 : 0).put("beanNum", beanNum)
                .put("address", address).put("consigneeName", name).put("consigneePhone", phone).put("courierNumber", "")
                .put("due", vip.getInt(gift ? (beanNum > 0 ? "price3" : "price1") : (beanNum > 0 ? "price2" : "price")));
        orders.add(0, order);
        if (order.getInt("due") <= 0) {
            order.put("state", gift ? 2 : 4);
            user.getJSONObject("vipInfo").put("level", vip.getInt("level")).put("vipId", vipId).put("title", vip.getString("title"));
            if (beanNum > 0) {
                Accounts.beans(user, "购买" + vip.getString("title"), 3, beanNum);
            }
        }
        return order;
    }

    /** Sends num of a gift: one of the sender's free sends of the day; the receiver's gifts (one row
     *  per gift) and charm grow. */
    public void give(JSONObject sender, JSONObject receiver, String giftId, int num) throws Exception {
        for (Object[] g : GIFTS) {
            if (g[1].equals(giftId)) {
                int sent = sends.getOrDefault(today(sender), 0);
                if (sent >= FREE_SENDS) {
                    throw new StandInServer.Refusal(1, "今天的免费赠送次数已用完");
                }
                sends.put(today(sender), sent + 1);
                JSONArray gifts = receiver.getJSONArray("gifts");
                JSONObject row = null;
                for (int i = 0; i < gifts.length(); i++) {
                    if (giftId.equals(gifts.getJSONObject(i).getString("giftId"))) {
                        row = gifts.getJSONObject(i);
                    }
                }
                if (row == null) {
                    row = new JSONObject().put("giftId", giftId).put("img", img(g)).put("title", g[2]).put("count", 0);
                    gifts.put(row);
                }
                row.put("count", row.getInt("count") + num);
                Accounts.charm(receiver, "收到礼物" + g[2] + "x" + num, (int) g[3] * num);
                return;
            }
        }
        throw new StandInServer.Refusal(1, "礼物不存在");
    }

    private String img(Object[] gift) {
        return server.image("gift/" + gift[1]);
    }

    private static String today(JSONObject user) throws Exception {
        return user.getString("userId") + "/" + StandInServer.now().substring(0, 10);
    }
}
