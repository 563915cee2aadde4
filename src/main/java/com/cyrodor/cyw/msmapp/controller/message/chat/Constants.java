/*
 * Key names for saved user settings, login state and intent extras, used across the chat code.
 */
package com.cyrodor.cyw.msmapp.controller.message.chat;

public class Constants {
    public static final String USERINFO = "userInfo";

    public static final String PWD = "password";

    public static final String ACCOUNT = "account";

    public static final String AUTO_LOGIN = "auto_login";

    public static final String LOGOUT = "logout";

    public static final String ICON_URL = "icon_url";

    public static final String CHAT_INFO = "chatInfo";

    /**
     * 房间号
     */
    public static final String ROOM = "room";
}
