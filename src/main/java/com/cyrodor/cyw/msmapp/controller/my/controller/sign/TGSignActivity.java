/*
 * Shows a daily sign-in screen: a share banner, the bean balance, a sign button and seven day
 * slots, each a reward label paired with a day label. onCreate styles the inherited title bar,
 * binds every view and then calls loadSign straight away. loadSign posts the sign-in request
 * behind a loading dialog, and its callback switches the button to the signed state, then calls
 * loadData and TGTool.loadUserInfo. loadData fetches the week's slots and fills them by array
 * index, using getMenuString to label days not yet signed. The callbacks write to the view fields,
 * so onCreate must bind them before loadSign runs.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.sign;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.raphets.roundimageview.RoundImageView;

/**
 * Sign-in screen built on TGBaseActivityContoller, whose base title views (baseTextView,
 * baseLeftBut, statusView and others) are restyled in onCreate.
 */
public class TGSignActivity extends TGBaseActivityContoller {

    /**
     * Banner image that opens a share chooser with a download link.
     */
    private RoundImageView ad_button;
    /**
     * menu1 to menu7 are the day labels for slots 1 to 7, written in loadData.
     */
    private TextView menu1;
    private TextView menu2;
    private TextView menu3;
    private TextView menu4;
    private TextView menu5;
    private TextView menu6;
    private TextView menu7;
    /**
     * num1 to num7 are the reward labels for slots 1 to 7, shown as "+beansNum" with a grey or
     * highlighted background.
     */
    private TextView num1;
    private TextView num2;
    private TextView num3;
    private TextView num4;
    private TextView num5;
    private TextView num6;
    private TextView num7;
    /**
     * Bean balance, read once in onCreate from the cached user info.
     */
    private TextView beans_num;
    /**
     * Streak text, filled from the first array entry in loadData.
     */
    private TextView num_text;
    private TextView sign_button;
    /**
     * Replaced with a new dialog on every loadSign call; the matching response dismisses it.
     */
    private DialogUtils loading;
    private TextView my_beans;

    /**
     * Binds and styles the views, wires the click handlers and starts a sign-in, so opening the
     * screen signs the user in.
     */
    public void onCreate(Bundle instance){
        super.onCreate(instance);
        // Must run before any findViewById below, because it installs the layout that holds these
        // views.
        baseSetContentView(R.layout.cyw_sign_layout);

        baseTextView.setText("签到");

        baseTextView.setTextColor(Color.parseColor("#ffffff"));
        baseXianView.setVisibility(View.GONE);
        baseView.setBackgroundColor(getResources().getColor(R.color.colorHighlighted));
        statusView.setBackgroundColor(getResources().getColor(R.color.colorHighlighted));
        baseLeftBut.setImageDrawable(getResources().getDrawable(R.drawable.zl_fanhui));

        my_beans= (TextView) findViewById(R.id.my_beans);

        // Opens TGBeansActivity when the user taps the bean entry.
        my_beans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(TGSignActivity.this,TGBeansActivity.class);
                startActivity(intent);
            }
        });

        // 将状态栏颜色设置成透明
        setStatusBarColor(Color.parseColor("#00000000"));

        num_text= (TextView) findViewById(R.id.num_text);

        ad_button = (RoundImageView) findViewById(R.id.ad_button);

        // Glide loads the bundled drawable into the round image view.
        Glide.with(this).load(R.drawable.ad_300).into(ad_button);

        ad_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the share when isFastDoubleClick reports a repeated tap.
                if (!ButtonUtils.isFastDoubleClick()) {// 防连续点击，
                    // ID stays empty if the user info has no "ID" or the lookup throws; the link
                    // is shared either way.
                    String ID = "";
                    try {
                        ID = TGModel.getInstance().getUserInfo().getString("ID");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    String url = "https://www.app-download.example/client/" + ID;
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    //设置分享列表的标题，并且每次都显示分享列表
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "残缘客户端下载");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "点击链接《" + url + "》下载残缘客户端！");
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser as a new task.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // createChooser shows the app list on every tap, even when the user has set a
                    // default.
                    startActivity(Intent.createChooser(shareIntent, "分享残缘客户端"));
                }
            }
        });

        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        num5 = (TextView) findViewById(R.id.num5);
        num6 = (TextView) findViewById(R.id.num6);
        num7 = (TextView) findViewById(R.id.num7);

        menu1 = (TextView) findViewById(R.id.menu1);
        menu2 = (TextView) findViewById(R.id.menu2);
        menu3 = (TextView) findViewById(R.id.menu3);
        menu4 = (TextView) findViewById(R.id.menu4);
        menu5 = (TextView) findViewById(R.id.menu5);
        menu6 = (TextView) findViewById(R.id.menu6);
        menu7 = (TextView) findViewById(R.id.menu7);

        beans_num= (TextView) findViewById(R.id.beans_num);
        // The balance sits in a nested "beans" object; if any step fails, the exception is printed
        // and the layout's text is kept.
        try {
            beans_num.setText(TGModel.getInstance().getUserInfo().getJSONObject("beans").getString("beans"));
        } catch (Exception e){
            e.printStackTrace();
        }

        sign_button= (TextView) findViewById(R.id.sign_button);
        // Starts in the unsigned look; the loadSign callback turns it grey, relabels it and
        // disables it.
        sign_button.setBackground(getResources().getDrawable(R.drawable.background_c900b3));
        sign_button.setText("签到");

        sign_button.setEnabled(true);
        sign_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {// 防连续点击，
                    TGLog.log("顶顶顶顶~~~~~~~~~~");
                    loadSign();
                }
            }
        });

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button leaves through the same scrollToFinishActivity path as
                // onBackPressed.
                scrollToFinishActivity();
            }
        });

        loadSign();
    }

    /**
     * Posts the sign-in request with no parameters. The response content is only logged: whatever
     * it holds, the button is set to signed and both refreshes run.
     */
    public void  loadSign(){
        loading = new DialogUtils(this);
        loading.show();

        // The dialog is dismissed only inside this callback, so it stays up until a response
        // arrives.
        TGNetUtils.post(TGUrl.NTG_signin_signin, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String content) {
                loading.dismiss();
                TGLog.log(content);

                sign_button.setBackground(getResources().getDrawable(R.drawable.background_ddd));
                sign_button.setText("已签到");
                // Once the button is disabled, further taps do nothing until the activity is
                // recreated.
                sign_button.setEnabled(false);
                // Refreshes the week slots, then reloads user info through TGTool.
                loadData();
                TGTool.loadUserInfo();
            }
        });
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" slot time into a day label: "今天" for today, "明天" for tomorrow,
     * otherwise the weekday from TGData.getWeekOfDate. A string that fails to parse returns the
     * empty string, because the catch block does nothing.
     */
    public String getMenuString(String timeString){
        String result = "";

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The full timestamp is parsed here only to supply the Date for the weekday name.
            Date date = format.parse(timeString);
            // Calendar days from today to the slot's day, whatever the times of day: 0 is "今天",
            // 1 "明天", anything else a weekday name.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            // Both sides are cut to local midnight, because the date-only parse ignores the rest
            // of the string. For example, a slot two days ahead at 23:59, checked at 00:01, gives
            // 2 × 86400000 ms, so days is 2 and a weekday is shown. Rounding keeps a 23- or
            // 25-hour day at 1 (0.958 or 1.042 rounds to 1). Past days come out negative and also
            // get a weekday name.
            int days = (int) Math.round((day.parse(timeString).getTime() - day.parse(day.format(new Date())).getTime()) / 86400000.0);
            if(days == 0) {
                result = "今天";
            } else if (days == 1){
                result = "明天";
            } else {
                result = TGData.getWeekOfDate(date);
            }
        } catch (Exception e){
        }
        return result;
    }

    /**
     * Fetches the week's sign-in data and fills slot i+1 from array entry i.
     */
    public void loadData() {

        HashMap<String, String> params = new HashMap<>();

        TGNetUtils.get(TGUrl.NTG_signin_weeksedSigninNum, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String content) {
                TGLog.log(content);
                try {
                    JSONObject object = new JSONObject(content);
                    // A response with no "code" makes get throw, which ends in the toast below;
                    // any code other than 0 shows the server message.
                    if (object.get("code") != null && object.getInt("code") == 0) {
                        JSONArray array = object.getJSONArray("data");
                        // Entries past the seventh match no case and are ignored; if fewer arrive,
                        // the remaining slots keep their previous text.
                        for (int i = 0; i < array.length(); i++){
                            JSONObject object1 = array.getJSONObject(i);
                            switch (i){
                                case 0:
                                    // Only entry 0 carries the streak count shown in num_text.
                                    num_text.setText("连续签到"+object1.getInt("num")+"天");
                                    num1.setText("+"+object1.getInt("beansNum"));
                                    // isSignin of 1 marks the slot as signed, with a grey
                                    // background and a fixed label; any other value gets the
                                    // highlighted background and a label from getMenuString.
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu1.setText("已签到");
                                        num1.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num1.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu1.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                                case 1:
                                    num2.setText("+"+object1.getInt("beansNum"));
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu2.setText("已签到");
                                        num2.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num2.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu2.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                                case 2:
                                    num3.setText("+"+object1.getInt("beansNum"));
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu3.setText("已签到");
                                        num3.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num3.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu3.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                                case 3:
                                    num4.setText("+"+object1.getInt("beansNum"));
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu4.setText("已签到");
                                        num4.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num4.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu4.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                                case 4:
                                    num5.setText("+"+object1.getInt("beansNum"));
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu5.setText("已签到");
                                        num5.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num5.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu5.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                                case 5:
                                    num6.setText("+"+object1.getInt("beansNum"));
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu6.setText("已签到");
                                        num6.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num6.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu6.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                                case 6:
                                    num7.setText("+"+object1.getInt("beansNum"));
                                    if(object1.getInt("isSignin") == 1){ // 不可以打卡
                                        menu7.setText("已签到");
                                        num7.setBackground(getResources().getDrawable(R.drawable.background_15_ddd));
                                    } else {
                                        num7.setBackground(getResources().getDrawable(R.drawable.background_15_c900b3));
                                        menu7.setText(getMenuString(object1.getString("time")));
                                    }
                                    break;
                            }
                        }
                    } else {
                        // On a non-zero code, the dialog is titled with the server's "msg", and
                        // its button leaves the screen through onBackPressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TGSignActivity.this);
                        builder.setTitle(object.getString("msg"));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("知道了", new  DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                TGSignActivity.this.onBackPressed();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e){
                    // Slots filled before the exception keep their new values; the toast only
                    // reports the failure.
                    Toast.makeText(TGSignActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Sends the back key through scrollToFinishActivity, the same exit the left title button and
     * the error dialog use.
     */
    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
