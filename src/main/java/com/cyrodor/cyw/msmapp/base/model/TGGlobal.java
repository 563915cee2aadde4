package com.cyrodor.cyw.msmapp.base.model;

/**
 * App-wide settings: the server address, the local store's file names and the broadcast actions.
 */
public class TGGlobal {
    /**
     * Base address of the app's server, put in front of every TGUrl path. It points at this
     * machine; tests and the start command set it to the stand-in server.
     */
    public static String host = "http://127.0.0.1:8080";

    /**
     * Local folder of the app, ending with a separator; TGApplication sets it to the files folder.
     */
    public static String basePath = "";

    public static String TOKEN_PATH = "token.txt";
    public static String USERSIG_PATH = "userSig.txt";
    public static String USERID_PATH = "userId.txt";
    public static String USERINFO_PATH = "userInfo.txt";
    public static String ABOUT_PATH = "about.txt";
    public static String INTERFACE_PATH = "interface.txt";
    public static String VERSIONKEY_PATH = "versionKey.txt";
    public static String USERNAME_PATH = "userName.txt";
    public static String PASSWORD_PATH = "password.txt";
    public static String SHOW_FIRST_DIALOG = "showFirstDialog.txt";

    public static String USERINFO_NOTICE = "com.cyrodor.cyw.msmapp.USERINFO_NOTICE";
    public static String LOGIN_NOTICE = "com.cyrodor.cyw.msmapp.LOGIN_NOTICE";
    public static String LOGIN_OUT_NOTICE = "com.cyrodor.cyw.msmapp.LOGIN_OUT_NOTICE";
    public static String MESSAGE_NOTICE = "com.cyrodor.cyw.msmapp.MESSAGE_NOTICE";
    public static String SYSTEM_MESSAGE_NOTICE = "com.cyrodor.cyw.msmapp.SYSTEM_MESSAGE_NOTICE";
}
