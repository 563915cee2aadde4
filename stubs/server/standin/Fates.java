// Stand-in for the app's backend: the fate posts, their comments and likes, and mood help.
// A mood-help post is a fate with a title. Comments and replies are kept like posts, with ids from
// the same counter, so that a like can name either.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fates {
    /** Posts, newest first: {id, userId, title ("" for a fate), content, urls, lookNum, createTime, likes}. */
    public final List<JSONObject> fates = new ArrayList<>();
    /** Comments and replies, oldest first: {id, fateId, userId, replyTo ("" or a comment id), content, createTime, likes}. */
    public final List<JSONObject> comments = new ArrayList<>();
    private final Accounts accounts;
    private int lastId;

    Fates(StandInServer server) {
        accounts = server.accounts;
        server.api("/cywapp/cyw/fate/getFateList", r -> {
            int sex = Integer.parseInt(r.required("sex"));
            return list(r, f -> !mood(f) && author(f).optInt("sex") == 3 - sex);
        });
        server.api("/cywapp/cyw/fate/getMeFateList", r -> {
            String me = r.user().getString("userId");
            return list(r, f -> !mood(f) && f.getString("userId").equals(me));
        });
        server.api("/cywapp/cyw/fate/getUserFateList", r -> {
            String userId = r.required("userId");
            return list(r, f -> !mood(f) && f.getString("userId").equals(userId));
        });
        server.api("/cywapp/cyw/fate/getMoodHelpList", r -> list(r, Fates::mood));
        server.api("/cywapp/cyw/fate/getMeMoodHelpList", r -> {
            String me = r.user().getString("userId");
            return list(r, f -> mood(f) && f.getString("userId").equals(me));
        });
        server.api("/cywapp/cyw/fate/getJoinMoodHelpList", r -> {
            String me = r.user().getString("userId");
            return list(r, f -> mood(f) && comments.stream().anyMatch(c -> c.optString("fateId").equals(f.optString("id"))
                    && c.optString("userId").equals(me)));
        });
        server.api("/cywapp/cyw/fate/getFateModel", r -> {
            JSONObject fate = find(fates, r.required("fateId"));
            fate.put("lookNum", fate.getInt("lookNum") + 1);
            return row(fate, r.userOrNull());
        });
        server.api("/cywapp/cyw/fate/getReplyCommentList", r -> {
            String fateId = r.required("fateId");
            JSONObject viewer = r.userOrNull();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject comment : comments) {
                if (comment.getString("fateId").equals(fateId)) {
                    rows.add(commentRow(comment, viewer));
                }
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/fate/getLikeList", r -> {
            JSONArray likes = find(fates, r.required("fateId")).getJSONArray("likes");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = likes.length() - 1; i >= 0; i--) {
                JSONObject author = author(likes.getJSONObject(i));
                JSONObject row = new JSONObject();
                for (String key : new String[]{"userId", "headUrl", "nickname", "sex"}) {
                    row.put(key, author.get(key));
                }
                row.put("createTime", likes.getJSONObject(i).getString("createTime"));
                rows.add(row);
            }
            return StandInServer.page(rows, r);
        });
        server.api("/cywapp/cyw/fate/likeFate", r -> {
            like(r.user(), r.required("fateId"));
            return "";
        });
        server.api("/cywapp/cyw/fate/commentFate", r -> {
            JSONObject user = r.user();
            String content = r.required("content");
            comment(user, find(fates, r.required("fateId")).getString("id"), "", content);
            return "";
        });
        server.api("/cywapp/cyw/fate/replyFateComment", r -> {
            JSONObject user = r.user();
            String content = r.required("content");
            JSONObject comment = find(comments, r.required("commentId"));
            comment(user, comment.getString("fateId"), comment.getString("id"), content);
            return "";
        });
        server.api("/cywapp/cyw/fate/addFate", r -> {
            JSONObject user = r.user();
            post(user, "", r.required("content"), r.param("urls").isEmpty() ? new String[0] : r.param("urls").split(","));
            return "";
        });
        server.api("/cywapp/cyw/fate/addMoodHelp", r -> {
            JSONObject user = r.user();
            String title = r.required("title");
            post(user, title, r.required("content"), new String[0]);
            return "";
        });
    }

    /** A new post by the user; a title makes it a mood-help post. */
    public JSONObject post(JSONObject user, String title, String content, String[] urls) throws Exception {
        JSONArray images = new JSONArray();
        for (String url : urls) {
            images.put(new JSONObject().put("smallImg", url).put("orgImg", url));
        }
        JSONObject fate = new JSONObject();
        fate.put("id", "f" + ++lastId);
        fate.put("userId", user.getString("userId"));
        fate.put("title", title);
        fate.put("content", content);
        fate.put("urls", images);
        fate.put("lookNum", 0);
        fate.put("createTime", StandInServer.now());
        fate.put("likes", new JSONArray());
        fates.add(0, fate);
        return fate;
    }

    /** Likes a post or a comment for the user, or takes the like back. */
    public void like(JSONObject user, String id) throws Exception {
        JSONArray likes = find(id.startsWith("c") ? comments : fates, id).getJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getString("userId").equals(user.getString("userId"))) {
                likes.remove(i);
                return;
            }
        }
        likes.put(new JSONObject().put("userId", user.getString("userId")).put("createTime", StandInServer.now()));
    }

    /** A new comment by the user on a post, or a reply to a comment of it. */
    public JSONObject comment(JSONObject user, String fateId, String replyTo, String content) throws Exception {
        JSONObject comment = new JSONObject();
        comment.put("id", "c" + ++lastId);
        comment.put("fateId", fateId);
        comment.put("userId", user.getString("userId"));
        comment.put("replyTo", replyTo);
        comment.put("content", content);
        comment.put("createTime", StandInServer.now());
        comment.put("likes", new JSONArray());
        comments.add(comment);
        return comment;
    }

    private static boolean mood(JSONObject fate) {
        return !fate.optString("title").isEmpty();
    }

    private JSONObject author(JSONObject item) {
        return accounts.find("userId", item.optString("userId"));
    }

    private static JSONObject find(List<JSONObject> items, String id) throws StandInServer.Refusal {
        for (JSONObject item : items) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        throw new StandInServer.Refusal(1, "内容不存在或已删除");
    }

    private interface Filter {
        boolean test(JSONObject fate) throws Exception;
    }

    private JSONObject list(StandInServer.Request r, Filter filter) throws Exception {
        JSONObject viewer = r.userOrNull();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject fate : fates) {
            if (filter.test(fate)) {
                rows.add(row(fate, viewer));
            }
        }
        return StandInServer.page(rows, r);
    }

    /** The author's current profile fields, and the viewer's like. */
    private JSONObject person(JSONObject item, JSONObject viewer, String nicknameKey) throws Exception {
        JSONObject author = author(item);
        JSONObject row = new JSONObject();
        row.put("id", item.getString("id"));
        row.put("userId", author.getString("userId"));
        row.put(nicknameKey, author.getString("nickname"));
        for (String key : new String[]{"sex", "headUrl", "age", "height"}) {
            row.put(key, author.get(key));
        }
        row.put("content", item.getString("content"));
        row.put("createTime", item.getString("createTime"));
        JSONArray likes = item.getJSONArray("likes");
        row.put("likeNum", likes.length());
        row.put("isLike", 0);
        for (int i = 0; viewer != null && i < likes.length(); i++) {
            if (likes.getJSONObject(i).getString("userId").equals(viewer.getString("userId"))) {
                row.put("isLike", 1);
            }
        }
        return row;
    }

    private JSONObject row(JSONObject fate, JSONObject viewer) throws Exception {
        JSONObject row = person(fate, viewer, "nickname");
        row.put("urls", fate.getJSONArray("urls"));
        row.put("title", fate.getString("title"));
        row.put("lookNum", fate.getInt("lookNum"));
        row.put("commentNum", comments.stream().filter(c -> c.optString("fateId").equals(fate.optString("id"))
                && c.optString("replyTo").isEmpty()).count());
        return row;
    }

    private JSONObject commentRow(JSONObject comment, JSONObject viewer) throws Exception {
        JSONObject row = person(comment, viewer, "uNickname");
        row.put("commentNum", comments.stream().filter(c -> c.optString("replyTo").equals(comment.optString("id"))).count());
        String replyTo = comment.getString("replyTo");
        JSONObject replied = replyTo.isEmpty() ? null : author(find(comments, replyTo));
        row.put("isReply", replied == null ? 0 : 1);
        row.put("rNickname", replied == null ? "" : replied.getString("nickname"));
        row.put("commentUserId", replied == null ? "" : replied.getString("userId"));
        row.put("rsex", replied == null ? 0 : replied.getInt("sex"));
        return row;
    }
}
