/*
 * Runs the sign-up and login screen: a phone number plus SMS code, WeChat authorization through
 * the Umeng share API, or a guest mode that only records a chosen sex. Each login path stores the
 * returned token, userSig and userId in fields and then calls loadUserInfo. That method fetches
 * the profile, persists it, logs into the Tencent IM SDK and closes the screen, or first asks for
 * a sex when none is set. A Timer paired with a main-thread Handler drives the 60-second resend
 * countdown. The sex held in TGModel decides whether the user may simply leave this screen or must
 * confirm exiting the whole app.
 */
package com.cyrodor.cyw.msmapp.controller.home.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGApplication;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.base.TGWebActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.message.model.ThirdPushTokenMgr;
import com.cyrodor.cyw.msmapp.controller.model.TGChooseSexDialog;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login activity built on the base controller's title bar. The base controller supplies
 * baseLeftBut, baseTextView, baseXianView and scrollToFinishActivity.
 */
public class TGLoginActivity extends TGBaseActivityContoller {
    private TextView sendBut, loginBut, touristsBut, agreementBut, privacyBut;
    private LinearLayout wx_login;
    private EditText phoneText, codeText;
    /**
     * Seconds left before the code can be resent. It stays null until the first successful send
     * sets it to 60.
     */
    private Integer sendNum;
    /**
     * Fires once a second while a countdown runs. It is cancelled when the count reaches zero or
     * the activity is destroyed.
     */
    private Timer timer;
    /**
     * Credentials from whichever auth request succeeded last. They are written by the response
     * callbacks and read only by loadUserInfo.
     */
    private String token, userSig, userId;
    /**
     * A new progress dialog is created for every request. Each callback dismisses whatever
     * instance this field holds when the response arrives.
     */
    private DialogUtils loading;
    UMShareAPI mShareAPI;
    /**
     * Inviter sent with phone-code login. It starts empty and is filled only if the install-params
     * callback returns before the user taps login.
     */
    String inviteCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.login_layout);
        inviteCode = "";
        try {
            // A sex of 1 or 2 means the user has already passed this screen, so leaving it is
            // allowed. Any other value, or an exception from getSex, hides the back button and
            // disables swipe-back so the user stays until logging in.
            if (TGModel.getInstance().getSex() == 1 || TGModel.getInstance().getSex() == 2) {
                baseLeftBut.setVisibility(View.VISIBLE);
                setSwipeBackEnable(true);
            } else {
                baseLeftBut.setVisibility(View.INVISIBLE);
                setSwipeBackEnable(false);
            }
        }catch (Exception e){
            baseLeftBut.setVisibility(View.INVISIBLE);
            setSwipeBackEnable(false);
        }

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("注册登录");
        baseXianView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        setBackgroundColor("#FFFFFF");

        phoneText = (EditText) findViewById(R.id.textfid1);
        codeText = (EditText) findViewById(R.id.textfid2);
        sendBut = (TextView) findViewById(R.id.sendBut);
        loginBut = (TextView) findViewById(R.id.loginBut);
        wx_login = (LinearLayout) findViewById(R.id.wx_login);

        touristsBut = (TextView) findViewById(R.id.touristsBut);
        agreementBut = (TextView) findViewById(R.id.agreementBut);
        privacyBut = (TextView) findViewById(R.id.privacyBut);


        // Both text watchers re-evaluate the login button on every edit. The button is only
        // enabled while both fields are non-empty.
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButtonState();
            }
        });
        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginButtonState();
            }
        });

        // The share API has to exist before addClick wires the WeChat button that uses it.
        mShareAPI = UMShareAPI.get(this);
        addClick();

        // Requested last and asynchronously. A login tapped before the callback arrives sends an
        // empty inviter.
        loadInviteode();
    }

    /**
     * Asks the install SDK for its install parameters. It copies the "key" field into inviteCode.
     * Malformed JSON is only logged, which leaves inviteCode unchanged.
     */
    public void loadInviteode(){
        //通过掉安装服务，下载数据
        ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
            @Override
            public void onGetInstallFinish(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    inviteCode = obj.optString("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

             }
        });
    }

    /**
     * Wires every button on the screen and ends by setting the login button's initial enabled
     * state. All handlers ignore taps that ButtonUtils reports as fast double clicks.
     */
    public void addClick() {
        agreementBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGLoginActivity.this, TGWebActivity.class);
                    intent.putExtra("url", "https://www.sample-portal.example/article/privacy/4f272c76-f20f-4e6c-97d9-12e9f8b5fc1a");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
            }
        });
        privacyBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGLoginActivity.this, TGWebActivity.class);
                    intent.putExtra("url", "https://www.sample-portal.example/article/privacy/45800235-864e-4102-a85d-f7295651726a");
                    intent.putExtra("title", "隐私政策");
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.registeredBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Request code 3 is what onActivityResult checks to close this screen after a
                    // successful registration.
                    startActivityForResult(new Intent(TGLoginActivity.this, TGRegisteredActivity.class), 3);
                }
            }
        });
        // Guest mode makes no network call. It stores the picked sex (1 or 2) locally, broadcasts
        // LOGIN_NOTICE and closes the screen. With that sex set, onCreate and onBackPressed will
        // later let the user leave freely.
        touristsBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    TGChooseSexDialog.Builder builder = new TGChooseSexDialog.Builder(TGLoginActivity.this);
                    builder.setNanClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TGModel.getInstance().setSex(1);
                            Intent intent = new Intent();
                            intent.setAction(TGGlobal.LOGIN_NOTICE);
                            sendBroadcast(intent);
                            scrollToFinishActivity();
                        }
                    });
                    builder.setNvClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TGModel.getInstance().setSex(2);
                            Intent intent = new Intent();
                            intent.setAction(TGGlobal.LOGIN_NOTICE);
                            sendBroadcast(intent);
                            scrollToFinishActivity();
                        }
                    });
                    builder.create().show();
                }
            }
        });


        final Activity activity = this;
        sendBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Validation runs in order: an empty number toasts first, then TGData.isPhone
                    // rejects malformed numbers. The request is only sent once both checks pass.
                    if (phoneText.getText().toString().length() <= 0) {
                        Toast.makeText(activity, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!TGData.isPhone(phoneText.getText().toString())) {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                        return;
                    }
                    loading = new DialogUtils(activity);
                    loading.show();
                    FormBody body = new FormBody.Builder()
                            .add("phone", phoneText.getText().toString())
                            .add("type", "1")
                            .build();
                    TGNetUtils.post(TGUrl.NTG_message_sendCode, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            TGLog.log(response);
                            try {
                                JSONObject loginObject = new JSONObject(response);
                                // A code of 0 means the SMS was sent. Any other code shows the
                                // server's msg. A missing or non-numeric code throws and falls
                                // through to the parse-error toast.
                                if (loginObject.get("code") != null && loginObject.getInt("code") == 0) {
                                    sendNum = 60;
                                    sendBut.setText("60 s");
                                    sendBut.setTextColor(Color.parseColor("#666666"));
                                    timer = null;
                                    timer = new Timer();
                                    // The timer thread cannot touch views, so each tick only posts
                                    // an empty Message. The Handler updates the button on the main
                                    // thread. With delay 0 the first tick runs at once, so the
                                    // label moves from 60 to 59 immediately.
                                    timer.scheduleAtFixedRate(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            handler.sendMessage(message);
                                        }
                                    }, 0, 1000);
                                } else {
                                    Toast.makeText(activity, loginObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "数据解析出错", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        wx_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    mShareAPI.getPlatformInfo(TGLoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                            TGLog.log("开始授权");
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            TGLog.log("成功了");
                            // The WeChat uid is the only required field. Missing avatar or
                            // nickname values are sent as empty strings instead.
                            if (data.get("uid") == null || data.get("uid").length() <= 0) {
                                Toast.makeText(activity, "没有获取到登录参数", Toast.LENGTH_LONG).show();
                                return;
                            }
                            loading = new DialogUtils(activity);
                            loading.show();
                            FormBody body =
                                    new FormBody.Builder().add("equipment", "").add("weChatHeadUrl", data.get("iconurl") == null ? "" : data.get("iconurl"))
                                            .add("weChatNickname", data.get("name") == null ? "" : data.get("name"))
                                            .add("weChatUuid", data.get("uid")).build();
                            TGNetUtils.post(TGUrl.NTG_user_weChatAuth, body, new TGNetUtils.Callback() {
                                @Override
                                public void onResponse(String response) {
                                    loading.dismiss();
                                    try {
                                        JSONObject loginObject = new JSONObject(response);
                                        // Success responses carry data.token, data.userSig and
                                        // data.userId. A missing key throws and ends in the
                                        // parse-error toast, without calling loadUserInfo.
                                        if (loginObject.get("code") != null && loginObject.getInt("code") == 0) {
                                            token = loginObject.getJSONObject("data").getString("token");
                                            userSig = loginObject.getJSONObject("data").getString("userSig");
                                            userId = loginObject.getJSONObject("data").getString("userId");
                                            loadUserInfo();
                                        } else {
                                            Toast.makeText(activity, "" + loginObject.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, "数据解析出错", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                            // Authorization errors and cancellations are only logged. No loading
                            // dialog has been shown at that point, so nothing needs dismissing.
                            TGLog.log("出错了");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            TGLog.log("取消了");
                        }
                    });
                }
            }
        });

        loginBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Log.i("TAG", "登录");
                    // Same non-empty checks as the button state, repeated here. Unlike sendBut,
                    // this path does not run the isPhone format check.
                    if (phoneText.getText().toString().length() <= 0) {
                        Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (codeText.getText().toString().length() <= 0) {
                        Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    loading = new DialogUtils(activity);
                    loading.show();
                    FormBody body = new FormBody.Builder()
                            .add("phone", phoneText.getText().toString())
                            .add("code", codeText.getText().toString())
                            .add("inviter", inviteCode)
                            .build();
                    TGNetUtils.post(TGUrl.NTG_user_codeAuth, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            try {
                                JSONObject loginObject = new JSONObject(response);
                                if (loginObject.get("code") != null && loginObject.getInt("code") == 0) {
                                    token = loginObject.getJSONObject("data").getString("token");
                                    userSig = loginObject.getJSONObject("data").getString("userSig");
                                    userId = loginObject.getJSONObject("data").getString("userId");
                                    loadUserInfo();
                                } else {
                                    Toast.makeText(activity, "" + loginObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "数据解析出错", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

            }
        });

        loginButtonState();
    }

    /**
     * Phone-only login with no SMS code. It follows the same response handling as the other paths
     * and hands off to loadUserInfo.
     */
    public void loadNoCodeAuth() {
        if (phoneText.getText().toString().length() <= 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        loading = new DialogUtils(this);
        loading.show();
        FormBody body = new FormBody.Builder()
                .add("phone", phoneText.getText().toString())
                .build();
        TGNetUtils.post(TGUrl.NTG_user_noCodeAuth, body, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject loginObject = new JSONObject(response);
                    if (loginObject.get("code") != null && loginObject.getInt("code") == 0) {
                        token = loginObject.getJSONObject("data").getString("token");
                        userSig = loginObject.getJSONObject("data").getString("userSig");
                        userId = loginObject.getJSONObject("data").getString("userId");
                        loadUserInfo();
                    } else {
                        Toast.makeText(TGLoginActivity.this, "" + loginObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(TGLoginActivity.this, "数据解析出错", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Second stage shared by every login path. The token is stored in TGModel and on disk before
     * the profile GET is issued. On a successful profile response it broadcasts LOGIN_NOTICE,
     * persists user info, userSig and userId, starts the IM login, updates the sex and broadcasts
     * USERINFO_NOTICE.
     */
    private void loadUserInfo() {
        TGModel.getInstance().setToken(token);
        TGDataLocalization.storage(TGGlobal.TOKEN_PATH, token);
        // Replaces the login dialog already dismissed by the caller's callback, so only one dialog
        // is showing at a time.
        loading = new DialogUtils(this);
        loading.show();
        final TGLoginActivity activity = this;
        TGNetUtils.get(TGUrl.NTG_user_getUserInfo, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                Log.i("TAG", response);
                try {
                    JSONObject loginObject = new JSONObject(response);
                    if (loginObject.get("code") != null && loginObject.getInt("code") == 0) {
                        Intent intent = new Intent();
                        intent.setAction(TGGlobal.LOGIN_NOTICE);
                        sendBroadcast(intent);


                        final JSONObject user = loginObject.getJSONObject("data");
                        TGModel.getInstance().setUserInfo(user);
                        TGDataLocalization.storage(TGGlobal.USERINFO_PATH, user.toString());
                        TGDataLocalization.storage(TGGlobal.USERSIG_PATH, userSig);
                        TGDataLocalization.storage(TGGlobal.USERID_PATH, userId);



                        // The IM login runs in parallel with the rest of this callback. The screen
                        // may already be closing by the time onSuccess or onError runs.
                        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {//用户登录
                            @Override
                            public void onError(int code, String desc) {//错误码code和错误信息desc
                                Toast.makeText(activity, "聊天账号登录失败 code:"+code+"msg:"+desc, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess() {//登录成功
                                Log.i("TAG", "登录成功！");
                                try {
                                    HashMap<String, Object> profile = new HashMap<>();
                                    profile.put("Tag_Profile_IM_Nick", user.getString("nickname"));
                                    profile.put("Tag_Profile_IM_Image", user.getString("headUrl"));
                                    // The signature shows age and height only when positive. For
                                    // example, age 25 and height 170 give both parts, age 25 and
                                    // height 0 give age only, and both at or below zero keep "-".
                                    // A missing nickname, headUrl, age or height throws and skips
                                    // the profile update, but the push token is still uploaded.
                                    String selfSignature = "-";
                                    if(user.getInt("age")>0&&user.getInt("height")>0){
                                        selfSignature = "年龄"+user.getInt("age")+"岁-身高"+user.getInt("height")+"cm";
                                    }else if(user.getInt("age")>0&&user.getInt("height")<=0){
                                        selfSignature = "年龄"+user.getInt("age")+"岁";
                                    }else if(user.getInt("age")<=0&&user.getInt("height")>0){
                                        selfSignature = "身高"+user.getInt("height")+"cm";
                                    }
                                    profile.put("Tag_Profile_IM_SelfSignature", selfSignature);
                                    // Passing null means the result of the profile update is not
                                    // observed.
                                    TIMFriendshipManager.getInstance().modifySelfProfile(profile,null);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                //上传第三方推送
                                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                            }
                        });

                        // getInt throws when sex is absent. That case lands in the outer catch
                        // after the earlier broadcasts and storage have already happened, so the
                        // screen stays open.
                        Integer sex = user.getInt("sex");
                        TGModel.getInstance().setSex(sex);

                        Intent intent2 = new Intent();
                        intent2.setAction(TGGlobal.USERINFO_NOTICE);
                        sendBroadcast(intent2);

                        // A known sex closes the screen at once. Otherwise the user must pick one
                        // in a dialog, and saveData closes the screen after the server accepts it.
                        if (sex == 1 || sex == 2) {
                            scrollToFinishActivity();
                        } else {
                            TGChooseSexDialog.Builder builder = new TGChooseSexDialog.Builder(TGLoginActivity.this);
                            builder.setNanClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    saveData("sex", "1");
                                }
                            });
                            builder.setNvClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    saveData("sex", "2");
                                }
                            });
                            builder.create().show();
                        }

                    } else {
                        Toast.makeText(activity, "可访问接口数据初始化失败，您可以选择重新登录", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a single-field JSON update to the server. Only on code 0 does it mirror the value into
     * the cached user info and local storage. It also sets TGModel's sex from value, which assumes
     * it is only called with key "sex" and a numeric value.
     */
    private void saveData(String key, String value) {
        try {
            JSONObject infoObj = new JSONObject();
            infoObj.put(key, value);

            loading = new DialogUtils(this);
            loading.show();
            FormBody body = new FormBody.Builder()
                    .add("jsonStr", infoObj.toString())
                    .build();
            final Activity activity = this;
            TGNetUtils.post(TGUrl.NTG_user_updateUserInfo, body, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();
                    try {
                        JSONObject resultObject = new JSONObject(response);
                        if (resultObject.get("code") != null && resultObject.getInt("code") == 0) {
                            Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                            // The cached JSON is modified in place and then re-serialized. Disk
                            // and memory therefore stay the same after the update.
                            TGModel.getInstance().getUserInfo().put(key, value);
                            TGDataLocalization.storage(TGGlobal.USERINFO_PATH, TGModel.getInstance().getUserInfo().toString());

                            TGModel.getInstance().setSex(Integer.parseInt(value));
                            Intent intent = new Intent();
                            intent.setAction(TGGlobal.USERINFO_NOTICE);
                            sendBroadcast(intent);

                            scrollToFinishActivity();
                        } else {
                            Toast.makeText(activity, "" + resultObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Failures inside the response are only logged. The dialog is already
                        // dismissed, and the screen stays open so the user can pick again.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the login button to match its enabled state. It reads both fields, so it needs the
     * views set up in onCreate first.
     */
    private void loginButtonState() {
        if (phoneText.getText().toString().length() > 0 && codeText.getText().toString().length() > 0) {
            loginBut.setEnabled(true);
            loginBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_c900b3));
        } else {
            loginBut.setEnabled(false);
            loginBut.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_ddd));
        }
    }

    /**
     * Created when the activity is constructed, so it runs on the main thread. It is the only
     * place the countdown reaches the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 验证码倒计时，每秒一次
            if (sendNum > 0) {
                sendNum--;
            }
            if (sendNum > 0) {
                sendBut.setEnabled(false);
                sendBut.setText(sendNum + " s");
                sendBut.setTextColor(Color.parseColor("#666666"));
            } else {
                timer.cancel();
                sendBut.setEnabled(true);
                sendBut.setText("获取验证码");
                sendBut.setTextColor(TGLoginActivity.this.getResources().getColor(R.color.click_text2));
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "requestCode:" + String.valueOf(requestCode));
        Log.i("TAG", "resultCode:" + String.valueOf(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the registration screen, started with request code 3,
        // reports RESULT_OK.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            finish();//关闭当前页面
        }
    }

    /**
     * Time of the last back press that showed the exit toast. It is 0 until then, so the first
     * press always counts as the first of a pair.
     */
    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // Users with a sex set just close this screen. Others must press back twice within 2000 ms
        // to close every activity. For example, presses at 0 ms and 1500 ms exit, while presses at
        // 0 ms and 2500 ms only show the toast again.
        if (TGModel.getInstance().getSex() == 1 || TGModel.getInstance().getSex() == 2) {
            scrollToFinishActivity();
        } else {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                Toast.makeText(TGLoginActivity.this, "连按两次退出应用", Toast.LENGTH_SHORT).show();
            } else {
                TGApplication.finishAllActivity();
            }
        }
    }
    @Override
    protected void onDestroy() {
        // A running countdown timer would keep posting to the handler after the screen is gone, so
        // it is cancelled here.
        if(timer!=null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the first clipboard item as text. It returns null when the clipboard service, the
     * clip, its first item or the coerced text is missing. An empty clip with zero items also
     * gives null.
     */
    @Nullable
    public static String getClipboardContent(Context context) {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cbm == null) {
            return null;
        }
        ClipData cd = cbm.getPrimaryClip();
        if (cd == null || cd.getItemCount() <= 0) {
            return null;
        }
        ClipData.Item item = cd.getItemAt(0);
        if (item == null) {
            return null;
        }
        CharSequence text = item.coerceToText(context);
        return text != null ? text.toString() : null;
    }
}
