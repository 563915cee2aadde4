/*
 * Holds app-wide session and screen state in one lazily created shared instance. That state is the
 * request token, user signature and id, cached user info, the list for the about screen, version
 * fields, and flags the home screen reads to decide whether to greet, show a logged-in state or
 * reload. Callers get the instance through getInstance and then use plain getters and setters.
 * Nothing here checks or saves the values, so whatever one screen sets is what every other screen
 * reads next.
 */
package com.cyrodor.cyw.msmapp.base.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGModel {


    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance sees a fully built
     * object once another thread has published it.
     */
    private volatile  static TGModel mModel = null;
    private String token = "";//接口请求toekn
    private String userSig= "";
    private String userId= "";
    /**
     * Stays a generic greeting word until a user's name is set.
     */
    private String welcomeName = "朋友";//首页欢迎词汇
    private boolean isWelcome = false;//是不是第一次欢迎词
    private boolean  homeLogin = false;//首页是否是已登陆状态
    private boolean  isRefreshHome = false;//首页是否需要请求数据
    private List<String> interfaces;//接口列表
    private JSONArray abouts;//关于列表
    private String versionName;
    private String versionCode;
    private String versionKey = "";
    /**
     * Zero until a login sets it; the unit is whatever callers pass in.
     */
    private long currentLoginTime = 0;
    private  JSONObject userInfo;
    private boolean isLoadingNewToken = false;

    private Integer sex;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private TGModel(){}

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating their own.
     */
    public static TGModel getInstance(){
        if (mModel== null){
            synchronized (TGModel.class){
                if (mModel== null){
                    mModel = new TGModel();
                }
            }
        }
        return mModel;
    }
    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<String> getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(List<String> interfaces) {
        this.interfaces = interfaces;
    }

    public JSONArray getAbouts() {
        return abouts;
    }

    public void setAbouts(JSONArray abouts) {
        this.abouts = abouts;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getWelcomeName() {
        return welcomeName;
    }

    public void setWelcomeName(String welcomeName) {
        this.welcomeName = welcomeName;
    }
    public boolean isWelcome() {
        return isWelcome;
    }

    public void setWelcome(boolean welcome) {
        isWelcome = welcome;
    }
    /**
     * Only the token goes into the string form.
     */
    @Override
    public String toString() {
        return "TGModel{" +
                "token='" + token + '\'' +
                '}';
    }

    public boolean isHomeLogin() {
        return homeLogin;
    }

    public void setHomeLogin(boolean homeLogin) {
        this.homeLogin = homeLogin;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isRefreshHome() {
        return isRefreshHome;
    }

    public void setRefreshHome(boolean refreshHome) {
        isRefreshHome = refreshHome;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    public long getCurrentLoginTime() {
        return currentLoginTime;
    }

    public void setCurrentLoginTime(long currentLoginTime) {
        this.currentLoginTime = currentLoginTime;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }
    public boolean isLoadingNewToken() {
        return isLoadingNewToken;
    }

    public void setLoadingNewToken(boolean loadingNewToken) {
        isLoadingNewToken = loadingNewToken;
    }
}
