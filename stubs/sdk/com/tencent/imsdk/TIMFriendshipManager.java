// Stand-in for the Tencent IM SDK (not available here): the users' chat profiles, kept in this process.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, Map<String, Object>> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Stores the given profile fields for the logged-in user; refused when nobody is logged in. */
    public synchronized void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            TIMManager.getInstance().post(callBack, 6014, "not logged in");
            return;
        }
        Map<String, Object> stored = profiles.get(user);
        if (stored == null) {
            stored = new HashMap<>();
            profiles.put(user, stored);
        }
        stored.putAll(profile);
        TIMManager.getInstance().post(callBack, 0, null);
    }

    /** The stored profile fields of a user (empty when none), e.g. "Tag_Profile_IM_Image". */
    public synchronized Map<String, Object> queryUserProfile(String identifier) {
        Map<String, Object> stored = profiles.get(identifier);
        return stored == null ? new HashMap<String, Object>() : new HashMap<>(stored);
    }
}
