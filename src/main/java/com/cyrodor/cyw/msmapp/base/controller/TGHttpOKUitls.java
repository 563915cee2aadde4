/*
 * Sends GET, form POST and multipart image POST requests through OkHttp with a common header set,
 * and returns each response body as a string to one listener on the thread of MyHandler. The
 * enqueue callbacks, and the null-input checks before them, post a Message holding either the body
 * or the fixed failure JSON. handleMessage checks the code/data/msg/needRefresh envelope, signs
 * the user out on codes 1001 to 1003, starts one token refresh when needRefresh is true, and then
 * calls the listener. setOnOKHttpGetListener must be called before a response is handled, since
 * handleMessage calls the listener directly.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.lunch.TGLunchActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TGHttpOKUitls {
    private static final String TAG = "TAG";

    /**
     * Created with no Looper argument, so the Handler binds to the Looper of the thread that
     * constructs this object. That thread must have a Looper, and all listener calls run on it.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Receives results through success(), including the failure JSON for network errors and for
     * bodies that fail the envelope check.
     */
    private OKHttpGetListener onOKHttpGetListener;

    public void get(String url_) {
        // A null URL fails without throwing: the failure JSON goes through the handler, so the
        // caller gets it asynchronously, the same way as a real response.
        if (url_ == null)
        {
            Message msg = myHandler.obtainMessage();
            msg.obj = jsonFailure();
            msg.what = 0;
            myHandler.sendMessage(msg);
            return;
        }
        // A new client is built for each request, with 50-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(50, TimeUnit.SECONDS).readTimeout(50, TimeUnit.SECONDS).build();
        // Headers are built per call, so a token replaced by the refresh below is used from the
        // next request on.
        Headers headers = setHeaders(getHeadMap());
        Request request = new Request.Builder().url(url_).headers(headers).build();
        // OkHttp runs these callbacks on its own background thread; they only hand the result to
        // myHandler, so the listener does not run there.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = myHandler.obtainMessage();
                msg.obj = jsonFailure();
                msg.what = 0;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = myHandler.obtainMessage();
                // The whole body is read into memory here on the background thread. what is set to
                // 1, but handleMessage decides from the JSON content alone, not from what.
                msg.obj = response.body().string();
                msg.what = 1;
                myHandler.sendMessage(msg);
            }
        });
    }

    public void setOnOKHttpGetListener(OKHttpGetListener onOKHttpGetListener) {
        this.onOKHttpGetListener = onOKHttpGetListener;
    }

    public interface OKHttpGetListener {
        void error(String error);
        void success(String success);
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            final String jsonData = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // get() throws JSONException for an absent key, which ends in the catch below; a
                // key holding JSON null returns JSONObject.NULL and passes.
                if (jsonObject.get("code") != null
                        && jsonObject.get("data") != null
                        && jsonObject.get("msg") != null
                        && jsonObject.get("needRefresh") != null) {
                    int code = jsonObject.getInt("code");
                    // Codes 1001, 1002 and 1003 sign the user out, but only when
                    // TGApplication.currentActivity() returns an activity to start the login
                    // screen from.
                    if((code == 1003 || code == 1002 || code == 1001) && TGApplication.currentActivity() != null){
                        synchronized (TGApplication.currentActivity().toString().trim()) {
                            long current_time = new Date().getTime();

                            // The sign-out is skipped on the login and launch screens, and within
                            // 1000 ms of the stored login time. Because that time is reset to now
                            // below, a burst of such responses redirects once: one at t and one at
                            // t+300 ms gives 300 > 1000, which is false.
                            if(!(TGApplication.currentActivity() instanceof TGLoginActivity) && !(TGApplication.currentActivity() instanceof TGLunchActivity) && current_time - TGModel.getInstance().getCurrentLoginTime() > 1000) {
                                // Clears the in-memory session and the stored token, user
                                // signature and user info, so getHeadMap then sends an empty
                                // token, which setHeaders drops.
                                TGModel.getInstance().setUserInfo(new JSONObject());
                                TGModel.getInstance().setToken("");
                                TGDataLocalization.storage(TGGlobal.TOKEN_PATH, "");
                                TGDataLocalization.storage(TGGlobal.USERSIG_PATH, "");
                                TGDataLocalization.storage(TGGlobal.USERINFO_PATH, "");
                                TGModel.getInstance().setHomeLogin(true);
                                TGModel.getInstance().setSex(0);
                                TGModel.getInstance().setCurrentLoginTime(current_time);

                                // Also logs out of the Tencent IM SDK; both outcomes are ignored,
                                // so the redirect does not wait on it.
                                TIMManager.getInstance().logout(new TIMCallBack() {
                                    @Override
                                    public void onError(int code, java.lang.String desc) {

                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });

                                TGLog.log(TGApplication.getContext().toString());
                                TGLog.log(TGApplication.currentActivity().toString());
                                // The login activity is started from the current activity with no
                                // transition animation.
                                Intent login_intent = new Intent(TGApplication.getContext(), TGLoginActivity.class);
                                TGApplication.currentActivity().startActivity(login_intent);
                                TGApplication.currentActivity().overridePendingTransition(0, 0);

                                Intent intent = new Intent();
                                // Broadcast so that registered receivers can react to the cleared
                                // user info.
                                intent.setAction(TGGlobal.USERINFO_NOTICE);
                                TGApplication.currentActivity().sendBroadcast(intent);
                            }
                        }
                    }
                    // When needRefresh is true a token refresh is started; the isLoadingNewToken
                    // flag keeps it to one refresh request at a time across responses.
                    if (jsonObject.getBoolean("needRefresh")) {
                        synchronized ("去加载新token".trim()) {
                            if (!TGModel.getInstance().isLoadingNewToken()) {
                                TGModel.getInstance().setLoadingNewToken(true);
                                TGNetUtils.post(TGUrl.NTG_user_refreshToken, null, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String data) {
                                        // The flag is reset as soon as an answer arrives, before
                                        // parsing, so a rejected or unparsable refresh still lets
                                        // the next needRefresh response try again.
                                        TGModel.getInstance().setLoadingNewToken(false);
                                        Log.i(TAG, data);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            if (jsonObject.get("code") != null
                                                    && jsonObject.getInt("code") == 0) {
                                                // On code 0 the new token is kept in memory and on
                                                // disk. getHeadMap reads it for later requests, not
                                                // for the one that reported needRefresh.
                                                TGModel.getInstance().setToken(jsonObject.getJSONObject("data").getString("token"));
                                                TGDataLocalization.storage(TGGlobal.TOKEN_PATH, jsonObject.getJSONObject("data").getString("token"));
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        }
                    }
                    // The refresh runs in the background, so the listener gets the original body
                    // right away, even after a sign-out above.
                    onOKHttpGetListener.success(jsonData);
                }
                else {
                    onOKHttpGetListener.success(jsonFailure());
                }

            }catch (JSONException e){
                // Not JSON, or a field of the envelope missing: the caller gets the failure JSON.
                onOKHttpGetListener.success(jsonFailure());
            }catch (Exception e){

            }
        }
    }

    public void post(String url_, FormBody formBody) {
        if (url_ == null)
        {
            Message msg = myHandler.obtainMessage();
            msg.obj = jsonFailure();
            msg.what = 0;
            myHandler.sendMessage(msg);
            return;
        }
        // A null form is replaced by an empty one, so the request is still sent as a POST with a
        // body.
        if(formBody == null){
            formBody = new FormBody.Builder().build();
        }
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(50, TimeUnit.SECONDS).readTimeout(50, TimeUnit.SECONDS).build();
        Headers headers = setHeaders(getHeadMap());
        Request request = new Request.Builder().url(url_).headers(headers)
                .post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = myHandler.obtainMessage();
                msg.obj = jsonFailure();
                msg.what = 0;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = myHandler.obtainMessage();
                msg.obj = response.body().string();
                msg.what = 1;
                myHandler.sendMessage(msg);
            }
        });

    }

    public void postImage(String url_, List<String> imgs, FormBody formBody){
        // A missing URL or an empty image list fails early with the failure JSON.
        if(url_ == null || imgs == null || imgs.size() <=0){
            Message msg = myHandler.obtainMessage();
            msg.obj = jsonFailure();
            msg.what = 0;
            myHandler.sendMessage(msg);
            return;
        }
        // Every file part is sent with this one type, whatever the image format.
        MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(50, TimeUnit.SECONDS).readTimeout(50, TimeUnit.SECONDS).build();
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Text fields are added before the files, in the form's own order.
        if(formBody != null) {
            // Each field of the form becomes a named part.
            for(int i = 0 ; i < formBody.size(); i++){
                multipartBody.addFormDataPart(formBody.name(i), formBody.value(i));
            }
        }
        // Each path becomes one part named "file[]" carrying the file's own name; the file is read
        // when OkHttp writes the body, not here.
        for(int i = 0 ; i < imgs.size(); i++){
            File file = new File(imgs.get(i));
            multipartBody.addFormDataPart("file[]", file.getName(), RequestBody.create(MEDIA_TYPE, file));
        }
        RequestBody body = multipartBody.build();
        Headers headers = setHeaders(getHeadMap());
        Request request = new Request.Builder().url(url_).headers(headers).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = myHandler.obtainMessage();
                msg.obj = jsonFailure();
                msg.what = 0;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = myHandler.obtainMessage();
                msg.obj = response.body().string();
                msg.what = 1;
                myHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Copies the map into OkHttp headers, dropping entries whose key or value is null or empty.
     * For example, after a sign-out the token is "", so no Authorization header is sent.
     */
    public static Headers setHeaders(Map<String, String> para)
    {
        Headers.Builder headers = new Headers.Builder();
        if (para != null && para.size() > 0)
        {
            for (Object key : para.keySet())
            {
                String _key = key.toString();
                if(_key != null && _key.length() > 0 && para.get(_key) != null && para.get(_key).length() > 0){
                    headers.add(_key, para.get(_key));
                }
            }
        }
        return headers.build();
    }

    /**
     * Builds a fresh map on each call, reading the values from TGModel at that moment.
     */
    public Map<String, String> getHeadMap(){
        Map<String, String> headMap = new HashMap<>();

        String guid = TGData.getGuid();

        headMap.put("uuid", guid);
        headMap.put("codenum", TGModel.getInstance().getVersionCode());
        headMap.put("versionnumber", TGModel.getInstance().getVersionName());
        headMap.put("appcode", "app");
        headMap.put("languagecode", "android");
        headMap.put("Authorization", TGModel.getInstance().getToken());
        // md5Str comes from TGData.GetMd5 applied to the same guid that is sent as uuid.
        headMap.put("md5Str", TGData.GetMd5(guid));
        headMap.put("appkey", "base");

        return headMap;
    }

    /**
     * Code 100 with needRefresh false passes the envelope check without a sign-out or refresh, so
     * failures reach the listener through success() with this body.
     */
    public String jsonFailure(){
        return "{\"code\":100,\"needRefresh\":false,\"msg\":\"请求失败!\",\"data\":\"\"}";
    }

}
