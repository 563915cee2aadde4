/*
 * Shows another user's profile page. On create it reads the target user id and an optional message
 * string from the launching intent. It hides the base activity's header, draws its own transparent
 * header over the content, and starts three loads: profile info, the gifts the user received, and
 * their newest post. The profile's "data" object is kept in the jsonObject field; initData renders
 * it into the views, and the follow and like handlers change it locally and re-render. A scroll
 * listener fades the header in between 250 and 500 pixels of scroll, and one onClick switch
 * handles every button, with a fast double-tap guard.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.otheruser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGFateImageAdaper;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportUserActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.message.model.TGMessageToll;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGDisabilityCertActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGIdentityAuthActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.charm.TGCharmActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.gifts.TGVirtualGiftsActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.view.TGOnScrollView;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.view.TGRelativeLayoutPager;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.view.TGScrollViewListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.phone.TGModifyPhoneOneAcitity;
import com.cyrodor.cyw.msmapp.controller.my.controller.phone.TGModifyPhoneTwoActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper.TGUserFateItemAdapter;
import com.cyrodor.cyw.msmapp.controller.my.controller.spectrum.TGSpectrumActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVipListActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for every button it binds, so each
 * setOnClickListener(this) call routes into the single onClick switch below.
 */
public class TGOhterUserActivity extends TGBaseActivityContoller implements View.OnClickListener{

    private LinearLayout topBaseView;
    private TGClickImageView topLeft_but;
    TGClickImageView msg_but;
    private TextView topRight_but;
    private TextView topBaseText;
    private LinearLayout otherstatus_bar;

    private TGOnScrollView scrollView;
    private TGRelativeLayoutPager layout_pager;
    private TextView name_text;
    private TextView otherfocus_but;
    private TextView content_text;
    private TextView cont_text;
    LinearLayout vip_button;
    TextView vip_text;
    LinearLayout charm_button;
    TextView charm_text;
    LinearLayout spectrum_button;
    TextView spectrum_text;
    private TGClickImageView phone_but;
    private TGClickImageView shenfen_but;
    private TGClickImageView canji_but;
    private TextView fate_num;
    TGClickImageView like_but;
    TGClickImageView cyw_user_gift;

    private RecyclerView fateRecyclerView;

    private LinearLayout gift_list;
    private TextView no_data_text;

    /**
     * Target user's id from the "userId" intent extra; sent as the userId parameter in every
     * request this page makes.
     */
    private String userId ;
    /**
     * The "data" object of the profile response. It is null until loadData's callback succeeds.
     * initData reads every field from it, and the click handlers read isFocus, isLike, userId and
     * nickname from it.
     */
    private JSONObject jsonObject;
    private TextView text_age, text_height, text_weight , text_schooling , text_marriage , text_salary ;
    private TextView text_permanent, text_national, text_bloodtype , text_animal , text_constellation , text_drinking ;
    private TextView text_smoking , text_child , text_car , text_room , text_disability_types , text_disability_grade ;
    private TextView qr_text_age, qr_text_height, qr_text_weight , qr_text_schooling  ;
    private TextView qr_text_permanent, qr_text_type, qr_text_marriage , text_married ;

    /**
     * Backing list for fateItemAdapter; loadMeGift clears and refills this same instance with gift
     * entries, so the adapter never needs a new reference.
     */
    private JSONArray jsonArray;
    /**
     * Adapter on fateRecyclerView, built in initView over jsonArray; loadMeGift calls
     * notifyDataSetChanged on it after each refill.
     */
    private TGUserFateItemAdapter fateItemAdapter;

    /**
     * Value of the "msg" intent extra, handed to TGMessageToll.puth when a chat is opened from the
     * message button.
     */
    String msgString;

    /**
     * Progress dialog; each request that shows one assigns a fresh instance here, and every
     * callback dismisses whatever instance the field holds when its response arrives.
     */
    private DialogUtils loading;


    // 动态
    TGRoundImageView fate_headerImg;   // 头像
    TextView fate_name, fate_contentLab, fate_contLab, fate_time; // 昵称、内容、年龄身高、时间
    TextView like_Num, comment_Num;
    LinearLayout fate_likeBut;
    ImageView fate_likeImg;
    RecyclerView fate_imgs;
    /**
     * Image adapter for the newest post; created on the first post response that has items, then
     * only notified on later ones.
     */
    TGFateImageAdaper adaper;
    /**
     * Image URLs of the newest post, shared with adaper; loadFate clears and refills this one
     * instance so the adapter keeps seeing the current list.
     */
    JSONArray fateUrls;
    LinearLayout fate_imgs_Layout;
    private LinearLayout fate_bg , background_fate;
    private TextView not_fate;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base class supplies statusView, baseView and baseXianView; this page lays its own
        // content into the base layout through baseSetContentView.
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_other_user);
        // The base header, status spacer and divider are hidden because the layout carries its own
        // header (otherbaseView) that sits over the scrolling content.
        baseView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Both extras may be absent; a missing "userId" gives null, which is then put into every
        // request map and form.
        userId = intent.getStringExtra("userId");
        msgString = intent.getStringExtra("msg");
        TGLog.log("userId:"+userId);

        topBaseView = findViewById(R.id.otherbaseView);
        topLeft_but = findViewById(R.id.left_but);
        topLeft_but.setOnClickListener(this);

        topBaseText = findViewById(R.id.otherbaseText);
        topRight_but = findViewById(R.id.right_but);
        topRight_but.setOnClickListener(this);

        topBaseText.setText("用户主页");
        // Alpha 00 makes the title fully transparent, so it only appears once the scroll listener
        // raises its alpha past 250 pixels of scroll.
        topBaseText.setTextColor(Color.parseColor("#00FF0000"));

        otherstatus_bar = findViewById(R.id.otherstatus_bar);
        // Reuses statusView's layout params, sets their height to the system status bar height and
        // applies them to otherstatus_bar, so the custom header is pushed below the system bar.
        ViewGroup.LayoutParams para1 = statusView.getLayoutParams();
        para1.height = TGTool.getStatusBarHeight(this);//设置当前控件布局的高度
        otherstatus_bar.setLayoutParams(para1);

        scrollView = findViewById(R.id.scrollView);
        layout_pager = findViewById(R.id.layout_pager);

        like_but = findViewById(R.id.like_but);
        like_but.setOnClickListener(this);

        cyw_user_gift = findViewById(R.id.gift_but);
        cyw_user_gift.setOnClickListener(this);

        msg_but = findViewById(R.id.msg_but);
        msg_but.setOnClickListener(this);

        // loadData runs before initView has bound the profile views. The profile callback calls
        // initData, which writes to those views, so it must not run before initView finishes.
        loadData();
        // Registers the header fade; scrollView was bound above, so this must come after that
        // lookup.
        scrollViewListener();
        initView();
    }


    // 初始化控件
    public void initView(){
        // Binds the profile views and both grids, then starts the gift and post loads. Their
        // callbacks write into the views and adapters assigned here, so the loads come last.
        name_text =  findViewById(R.id.name_text);
        otherfocus_but = findViewById(R.id.otherfocus_but);
        otherfocus_but.setOnClickListener(this);

        content_text = findViewById(R.id.content_text);
        cont_text = findViewById(R.id.cont_text);
        vip_button = findViewById(R.id.vip_button);
        vip_button.setOnClickListener(this);

        vip_text = findViewById(R.id.vip_text);
        charm_button = findViewById(R.id.charm_button);
        charm_button.setOnClickListener(this);

        charm_text = findViewById(R.id.charm_text);
        spectrum_button = findViewById(R.id.spectrum_button);
        spectrum_button.setOnClickListener(this);

        spectrum_text = findViewById(R.id.spectrum_text);
        phone_but = findViewById(R.id.phone_but);
        phone_but.setOnClickListener(this);

        shenfen_but = findViewById(R.id.shenfen_but);
        shenfen_but.setOnClickListener(this);

        canji_but = findViewById(R.id.canji_but);
        canji_but.setOnClickListener(this);


        fate_bg = findViewById(R.id.fate_bg);
        fate_bg.setOnClickListener(this);
        fate_num = findViewById(R.id.fate_num);

        background_fate = findViewById(R.id.background_fate);
        background_fate.setVisibility(View.GONE);
        not_fate = findViewById(R.id.not_fate);

        fate_headerImg = findViewById(R.id.fate_headerImg);
        fate_name = findViewById(R.id.fate_name);
        fate_contLab= findViewById(R.id.fate_contLab);
        fate_contentLab = findViewById(R.id.fate_contentLab);
        fate_imgs = findViewById(R.id.fate_imgs);
        fate_time = findViewById(R.id.fate_time);
        fate_likeImg = findViewById(R.id.fate_likeImg);
        like_Num = findViewById(R.id.like_Num);
        fate_likeBut = findViewById(R.id.fate_likeBut);
        comment_Num = findViewById(R.id.comment_Num);
        // Temporary linear layout manager; loadFate replaces it with a three-column staggered grid
        // when it first builds the image adapter.
        fate_imgs.setLayoutManager(new LinearLayoutManager(this));

        fate_imgs_Layout = findViewById(R.id.fate_imgs_Layout);
        // Created before loadFate is called because its callback clears and refills this array.
        fateUrls = new JSONArray();

        text_age = findViewById(R.id.text_age);
        text_height = findViewById(R.id.text_height);
        text_weight = findViewById(R.id.text_weight);
        text_schooling = findViewById(R.id.text_schooling);
        text_marriage = findViewById(R.id.text_marriage);
        text_salary = findViewById(R.id.text_salary);

        text_permanent = findViewById(R.id.text_permanent);
        text_national= findViewById(R.id.text_national);
        text_bloodtype = findViewById(R.id.text_bloodtype);
        text_animal = findViewById(R.id.text_animal);
        text_constellation = findViewById(R.id.text_constellation);
        text_drinking = findViewById(R.id.text_drinking);

        text_smoking = findViewById(R.id.text_smoking);
        text_child = findViewById(R.id.text_child);
        text_car = findViewById(R.id.text_car);
        text_room = findViewById(R.id.text_room);
        text_disability_types = findViewById(R.id.text_disability_types);
        text_disability_grade = findViewById(R.id.text_disability_grade);
        text_married = findViewById(R.id.text_married);

        qr_text_age = findViewById(R.id.qr_text_age);
        qr_text_height = findViewById(R.id.qr_text_height);
        qr_text_weight = findViewById(R.id.qr_text_weight);
        qr_text_schooling = findViewById(R.id.qr_text_schooling);
        qr_text_permanent = findViewById(R.id.qr_text_permanent);
        qr_text_type = findViewById(R.id.qr_text_type);
        qr_text_marriage = findViewById(R.id.qr_text_marriage);

        no_data_text = findViewById(R.id.no_data_text);
        gift_list = findViewById(R.id.gift_list);

        fateRecyclerView = findViewById(R.id.fateRecyclerView);
        // Gift grid: five columns, vertical. loadMeGift's height formula assumes exactly five
        // items per row.
        jsonArray= new JSONArray();
        fateItemAdapter = new TGUserFateItemAdapter(jsonArray, this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered grid from moving items between spans after layout.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        fateRecyclerView.setLayoutManager(layoutManager);
        fateRecyclerView.setAdapter(fateItemAdapter);
        // Hidden until the gift response reports an empty list.
        no_data_text.setVisibility(View.GONE);
        loadMeGift();
        loadFate();
    }

    // 加载用户最新的一条动态
    public void loadFate(){
        // page 1 with pageSize 1 asks only for the user's newest post.
        Map<String,String> map = new HashMap<String, String>();
        map.put("userId",userId);
        map.put("page", "1");
        map.put("pageSize", "1");
        TGLog.log(TGUrl.NTG_gift_getUserGift);
        TGNetUtils.get(TGUrl.NTG_fate_getUserFateList, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // success
                TGLog.log(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 counts as success; any other code shows the server's msg. A
                    // response without "code" makes get throw JSONException, which the catch turns
                    // into the parse-failure toast.
                    if(jsonObject.get("code")!=null && jsonObject.getInt("code")==0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("pageList");
                        // A non-empty pageList shows the post card and hides the "no posts" text;
                        // an empty one does the reverse in the else branch.
                        if(array!=null && array.length()>0){
                            background_fate.setVisibility(View.VISIBLE);
                            not_fate.setVisibility(View.GONE);

                            // 动态列表
                            for(int i=fateUrls.length()-1;i>=0;i--){
                                fateUrls.remove(i);
                            }
                            Integer urlLength = 0;
                            // Only the first entry is used, since pageSize 1 returns at most one
                            // post.
                            JSONObject fate = array.getJSONObject(0);
                            // Shows the response's pageTotal in fate_num; the leading empty string
                            // turns the int into text for setText.
                            fate_num.setText(""+data.getInt("pageTotal"));
                            // 图片生成
                            JSONArray jArray = fate.getJSONArray("urls");
                            // Copies each URL into the shared fateUrls list; its final length
                            // drives the height calculation below.
                            for(int i=0;i<jArray.length();i++){
                                fateUrls.put(jArray.get(i));
                            }
                            urlLength = fateUrls.length();
                            Glide.with(TGOhterUserActivity.this).load(fate.getString("headUrl")).into(fate_headerImg);
                            fate_name.setText(fate.getString("nickname"));
                            fate_contentLab.setText(fate.getString("content"));

                            // 年龄、身高
                            fate_contLab.setText(TGData.showSignature(fate.getInt("age"),fate.getInt("height"),""));

                            // 评论，点赞
                            if(fate.getInt("isLike")==1){
                                fate_likeImg.setImageDrawable(getResources().getDrawable(R.drawable.like_list_ed));
                            }else{
                                fate_likeImg.setImageDrawable(getResources().getDrawable(R.drawable.like_list));
                            }
                            like_Num.setText(fate.getString("likeNum"));
                            comment_Num.setText(fate.getString("commentNum"));
                            // TGData.getTimeFormatText turns the raw createTime string into
                            // display text.
                            fate_time.setText(TGData.getTimeFormatText(fate.getString("createTime")));

                            // The adapter is built once. Tapping any image forwards to
                            // onClick(fate_bg), which opens the user's full post list. Later
                            // responses reuse the adapter and only call notifyDataSetChanged.
                            if(adaper==null) {
                                adaper = new TGFateImageAdaper(TGOhterUserActivity.this, fateUrls, new TGFateImageAdaper.onClickBack() {
                                    @Override
                                    public void onItemClick(int index) {
                                        onClick(fate_bg);
                                    }
                                });
                                // Three-column grid for the post images; it matches the division
                                // by 3 in the height formula below.
                                StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                                layoutManager1.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                                fate_imgs.setLayoutManager(layoutManager1);
                                fate_imgs.setAdapter(adaper);
                                adaper.notifyDataSetChanged();
                            }else{
                                adaper.notifyDataSetChanged();
                            }

                            // Row height is the screen width minus 67dp of margins, split by three
                            // columns. For example, at 1080 px and density 3, one row is (1080 −
                            // 201) / 3 = 293 px. No images gives 0, one to three images give 293,
                            // and four or more give 2 × 293 + 15 = 601, so more than six images
                            // still get two rows.
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            double H = ((dm.widthPixels - dm.density * 67) / 3.0);
                            if(urlLength==0){
                                H = 0;
                            }else if(urlLength>3){
                                H = (H * 2) + dm.density*5;
                            }
                            // Width is the full screen width; the height is truncated from the
                            // double to whole pixels.
                            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(dm.widthPixels, (int)H);
                            fate_imgs_Layout.setLayoutParams(linearParams2);

                        }else{
                            // No posts: hide the card and show the not_fate text instead.
                            background_fate.setVisibility(View.GONE);
                            not_fate.setVisibility(View.VISIBLE);
                        }
                    }else{
                        Toast.makeText(TGOhterUserActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception in the block, including a missing key in the post object, ends
                    // here with a generic parse-failure toast.
                    Toast.makeText(TGOhterUserActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }


    // 加载用户获得的礼物
    public void loadMeGift(){
        // Only userId is sent; unlike the post request there is no paging, so the whole gift list
        // comes back at once.
        Map<String,String> map = new HashMap<String, String>();
        map.put("userId",userId);
        TGLog.log(TGUrl.NTG_gift_getUserGift);
        TGNetUtils.get(TGUrl.NTG_gift_getUserGift, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // success
                TGLog.log(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same success rule as the other requests: code 0, otherwise show msg.
                    if(jsonObject.get("code")!=null && jsonObject.getInt("code")==0){
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Empties the adapter's list from the end backwards, then appends the new
                        // entries, so fateItemAdapter sees fresh content through the same
                        // instance.
                        for(int i=jsonArray.length()-1;i>=0;i--){
                            jsonArray.remove(i);
                        }
                        for(int i=0;i<array.length();i++){
                            jsonArray.put(array.get(i));
                        }

                        // Sizes the grid so it shows every row without its own scrolling. An item
                        // is (width − 19dp) / 5 + 30 px tall, and rows are the gift count divided
                        // by 5, rounded up. For example, at 1080 px and density 3 an item is (1080
                        // − 57) / 5 + 30 = 234.6 px; 7 gifts need 2 rows, giving 469 px, and 10
                        // gifts also need 2 rows.
                        if(jsonArray.length()>0){
                            gift_list.setVisibility(View.VISIBLE);
                            no_data_text.setVisibility(View.GONE);
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            double itemHeight =  ((dm.widthPixels - dm.density * 19) / 5.0) + 30;  // 单item高度
                            double H =   (((jsonArray.length() % 5 == 0 )?(jsonArray.length() / 5):(jsonArray.length() / 5+1))) * itemHeight ;  // 列表高度
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dm.widthPixels, (int)H);
                            gift_list.setLayoutParams(linearParams);
                        }else{
                            // Empty list: hide the grid and show no_data_text.
                            gift_list.setVisibility(View.GONE);
                            no_data_text.setVisibility(View.VISIBLE);
                        }

                        // Runs in both branches so an empty response also clears the previously
                        // shown items.
                        fateItemAdapter.notifyDataSetChanged();

                    }else{
                        Toast.makeText(TGOhterUserActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGOhterUserActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }



    //数据填充
    public void initData(){
        // The whole render is in one try. The first missing key makes org.json throw, which skips
        // every view after it and leaves those views as they were. Every getInt and getString
        // below therefore assumes the key is present.
        try{

            // Reads the field set by loadData; the follow and like handlers also call this method
            // again after changing that field.
            JSONObject data = jsonObject;
            TGLog.log(data.toString());
            JSONObject vip =data.getJSONObject("vipInfo");
            // VIP level 0 shows a fixed "registered user" label; any other level shows the
            // server-supplied title.
            if(vip.getInt("level") == 0){
                vip_text.setText("注册用户");
            }else{
                vip_text.setText(vip.getString("title"));
            }
            JSONObject beans =data.getJSONObject("beans");
            charm_text.setText("魅力值："+beans.getString("charmValue"));
            spectrum_text.setText("靠谱度："+beans.getString("reliable"));
            name_text.setText(data.getString("nickname"));
            // A non-empty signature is shown in dark text; an empty one falls back to a grey
            // placeholder prompt.
            if(data.getString("signature")!=null && data.getString("signature").length()>0){
                cont_text.setText(data.getString("signature"));
                cont_text.setTextColor(Color.parseColor("#333333"));
            }else{
                cont_text.setText("TA 还没有设置交友宣言");
                cont_text.setTextColor(Color.parseColor("#888888"));
            }
            // This four-argument showSignature also takes the user's ID, unlike the three-argument
            // call used for the post card.
            content_text.setText(TGData.showSignature(data.getInt("age"),data.getInt("height"),"",data.getString("ID")));

            // isFocus 1 shows the grey "followed" state; any other value shows the coloured
            // "follow" button. The follow handler toggles this value and re-renders through here.
            if(data.getInt("isFocus") == 1){
                otherfocus_but.setBackground(getResources().getDrawable(R.drawable.background_ddd));
                otherfocus_but.setText("已关注");
            }else{
                otherfocus_but.setBackground(getResources().getDrawable(R.drawable.background_c900b3));
                otherfocus_but.setText("关注");
            }

            // Once liked, the button is disabled and its icon swapped; the like handler also
            // returns early when isLike is 1.
            if(data.getInt("isLike") == 1){
                like_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_user_unlike));
                like_but.setEnabled(false);
            }else{
                like_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_user_like));
                like_but.setEnabled(true);
            }

            // Any non-empty phone value selects the certified icon (cert2); empty selects cert1.
            // The number itself is never displayed.
            if(data.getString("phone")!=null && data.getString("phone").length()>0){
                phone_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_phone_cert2));
            }else{
                phone_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_phone_cert1));
            }


            // isIdentity and isDisability use the same rule: 1 selects the certified icon,
            // anything else the plain one.
            if(data.getInt("isIdentity") == 1){
                shenfen_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_shenfen_cert2));
            }else{
                shenfen_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_shenfen_cert1));
            }

            if(data.getInt("isDisability") == 1){
                canji_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_canji_cert2));
            }else{
                canji_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_canji_cert1));
            }

            // Numeric fields: a value above 0 is shown with its unit on background_text, while 0
            // or less shows the field's name on background_text_ed as a placeholder. For example,
            // age 28 shows "28岁" and age 0 shows "年龄".
            if(data.getInt("age")>0){
                text_age.setText(data.getInt("age")+"岁");
                text_age.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_age.setText("年龄");
                text_age.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }
            if(data.getInt("height")>0){
                text_height.setText(data.getInt("height")+" 厘米");
                text_height.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_height.setText("身高");
                text_height.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }
            if(data.getInt("weight")>0){
                text_weight.setText(data.getInt("weight")+" kg");
                text_weight.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_weight.setText("体重");
                text_weight.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // Text fields follow the same two-state rule: a non-empty value is shown as-is (or
            // with a prefix) on background_text, and an empty string shows the field name on
            // background_text_ed.
            if(data.getString("schooling")!=null && data.getString("schooling").length()>0){
                text_schooling.setText(data.getString("schooling"));
                text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_schooling.setText("学历");
                text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("marriage")!=null && data.getString("marriage").length()>0){
                text_marriage.setText(data.getString("marriage"));
                text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_marriage.setText("婚姻状况");
                text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("salary")!=null && data.getString("salary").length()>0){
                // Salary, zodiac, drinking and smoking add a fixed label or prefix to the server
                // value; the other text fields are shown unchanged.
                text_salary.setText("月薪："+data.getString("salary"));
                text_salary.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_salary.setText("月薪");
                text_salary.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("place")!=null && data.getString("place").length()>0){
                text_permanent.setText(data.getString("place") );
                text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_permanent.setText("户口所在地");
                text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("national")!=null && data.getString("national").length()>0){
                text_national.setText(data.getString("national"));
                text_national.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_national.setText("民族");
                text_national.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("bloodType")!=null && data.getString("bloodType").length()>0){
                text_bloodtype.setText(data.getString("bloodType"));
                text_bloodtype.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_bloodtype.setText("血型");
                text_bloodtype.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("zodiac")!=null && data.getString("zodiac").length()>0){
                text_animal.setText("属"+data.getString("zodiac"));
                text_animal.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_animal.setText("属相");
                text_animal.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("star")!=null && data.getString("star").length()>0){
                text_constellation.setText(data.getString("star"));
                text_constellation.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_constellation.setText("星座");
                text_constellation.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("drinking")!=null && data.getString("drinking").length()>0){
                text_drinking.setText("喝酒："+data.getString("drinking"));
                text_drinking.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_drinking.setText("是否喝酒");
                text_drinking.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("smoking")!=null && data.getString("smoking").length()>0){
                text_smoking.setText("抽烟："+data.getString("smoking"));
                text_smoking.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_smoking.setText("是否抽烟");
                text_smoking.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // Three-state flag: a negative value means unanswered and shows the placeholder, 0
            // means "no" and any positive value means "yes". isCar and isHouse below use the same
            // scheme.
            if(data.getInt("isChild")<0){
                text_child.setText("有无孩子");
                text_child.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else if(data.getInt("isChild")==0){
                text_child.setText("没有孩子");
                text_child.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_child.setText("有孩子");
                text_child.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            if(data.getInt("isCar")<0){
                text_car.setText("是否有车");
                text_car.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else if(data.getInt("isCar")==0){
                text_car.setText("没有车");
                text_car.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_car.setText("有车");
                text_car.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            if(data.getInt("isHouse")<0){
                text_room.setText("是否有房");
                text_room.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else if(data.getInt("isHouse")==0){
                text_room.setText("没有房");
                text_room.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_room.setText("有房");
                text_room.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            if(data.getString("disabilityType")!=null && data.getString("disabilityType").length()>0){
                // The server value gets the word 残疾 appended, so the type text must come without
                // it.
                text_disability_types.setText(data.getString("disabilityType")+"残疾");
                text_disability_types.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_disability_types.setText("残疾类型");
                text_disability_types.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }


            // Unlike age or height, level 0 counts as an answer and is shown as a grade; only
            // negative values show the placeholder.
            if(data.getInt("disabilityLevel")<0){
                text_disability_grade.setText("残疾等级");
                text_disability_grade.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else{
                text_disability_grade.setText("残疾等级"+data.getInt("disabilityLevel")+"级");
                text_disability_grade.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            // 结婚 is appended only when the value does not already contain it, so values sent with
            // or without the word both display it exactly once.
            if(data.getString("marriedDate")!=null && data.getString("marriedDate").length()>0){
                if(data.getString("marriedDate").indexOf("结婚") >= 0){
                    text_married.setText(data.getString("marriedDate"));
                }else{
                    text_married.setText(data.getString("marriedDate")+"结婚");
                }
                text_married.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else{
                text_married.setText("何时结婚");
                text_married.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // Partner preference fields: any non-empty value gets the filled background first. A
            // value containing 不限 anywhere is replaced by the field name plus 不限; other values are
            // shown unchanged. The same pattern repeats for each qr field below.
            if(data.getString("qrAge")!=null && data.getString("qrAge").length()>0){
                qr_text_age.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrAge").indexOf("不限") >= 0){
                    qr_text_age.setText("年龄不限");
                }else{
                    qr_text_age.setText(data.getString("qrAge"));
                }
            }else{
                qr_text_age.setText("年龄");
                qr_text_age.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }
            if(data.getString("qrHeight")!=null && data.getString("qrHeight").length()>0){
                qr_text_height.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrHeight").indexOf("不限") >= 0){
                    qr_text_height.setText("身高不限");
                }else{
                    qr_text_height.setText(data.getString("qrHeight"));
                }
            }else{
                qr_text_height.setText("身高");
                qr_text_height.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }
            if(data.getString("qrWeight")!=null && data.getString("qrWeight").length()>0){
                qr_text_weight.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrWeight").indexOf("不限") >= 0){
                    qr_text_weight.setText("体重不限");
                }else{
                    qr_text_weight.setText(data.getString("qrWeight"));
                }
            }else{
                qr_text_weight.setText("体重");
                qr_text_weight.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("qrSchooling")!=null && data.getString("qrSchooling").length()>0){
                qr_text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrSchooling").indexOf("不限")>=0){
                    qr_text_schooling.setText("学历不限");
                }else{
                    qr_text_schooling.setText(data.getString("qrSchooling") );
                }
            }else{
                qr_text_schooling.setText("学历");
                qr_text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("qrPlace")!=null && data.getString("qrPlace").length()>0){
                qr_text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrPlace").indexOf("不限") >= 0){
                    qr_text_permanent.setText("户口所在地不限");
                }else{
                    qr_text_permanent.setText(data.getString("qrPlace") );
                }
            }else{
                qr_text_permanent.setText("户口所在地");
                qr_text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("qrDisabilityType")!=null && data.getString("qrDisabilityType").length()>0){
                qr_text_type.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrDisabilityType").indexOf("不限") >= 0){
                    qr_text_type.setText("残疾类型不限");
                }else{
                    qr_text_type.setText(data.getString("qrDisabilityType"));
                }
            }else{
                qr_text_type.setText("残疾类型");
                qr_text_type.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(data.getString("qrMarriage")!=null && data.getString("qrMarriage").length()>0){
                qr_text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(data.getString("qrMarriage").indexOf("不限") >= 0){
                    qr_text_marriage.setText("婚姻状况不限");
                }else{
                    qr_text_marriage.setText(data.getString("qrMarriage"));
                }
            }else{
                qr_text_marriage.setText("婚姻状况");
                qr_text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }
        }catch (Exception e){
            // A render failure is only printed; no toast is shown and the rest of the page stays
            // as it was.
            e.printStackTrace();
        }

    }

    // 滚动事件监听
    public void scrollViewListener(){
        // distanY is the vertical scroll offset reported by TGOnScrollView; the header style is
        // recomputed on every change.
        scrollView.setScrollViewListener(new TGScrollViewListener() {
            @Override
            public void onScrollChanged(int distanY) {
                // Alpha value for the header background, used only in the middle band.
                int index = 0;
                // From 500 pixels down, title and header are fully opaque.
                if(distanY >= 500){
                    topBaseText.setTextColor(Color.parseColor("#333333"));
                    topBaseView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }else if(distanY >= 250){
                    // In the 250–499 band the alpha grows linearly from 0 toward 255. For example,
                    // 375 gives (125 / 250) × 255 = 127.5, truncated to 127, so getHex16 returns
                    // "7F" and the colour becomes "#7FFFFFFF". At 499 the result is 253, so index
                    // stays within 0..254 here.
                    index = (int)(((distanY - 250) / 250.0) * 255) ;
                    TGLog.log("index:"+index);
                    // The title becomes fully opaque as soon as this band starts; only the
                    // background fades.
                    topBaseText.setTextColor(Color.parseColor("#"+"333333"));
                    topBaseView.setBackgroundColor(Color.parseColor("#"+getHex16(index)+"FFFFFF"));
                }else{
                    // Above 250 pixels from the top, both title and background are fully
                    // transparent, matching the state set in onCreate.
                    topBaseText.setTextColor(Color.parseColor("#00333333"));
                    topBaseView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                }
            }
        });
    }

    // 十进制和16进制转换算法（两位）
    public String getHex16(int num){
        // Gives two characters only for 0..255; for example, 127 splits into high 7 and low 15,
        // giving "7F". From 256 on, high exceeds 15 and hexDigit returns it as decimal text. The
        // resulting colour string then has too many digits, and Color.parseColor throws on it.
        int high = num / 16;
        // Within this class the only caller is the scroll listener, which passes values from 0 to
        // 254.
        int low = num % 16;
        return hexDigit(high) + hexDigit(low);
    }

    // 单个数字转化为16进制字符
    public String hexDigit(int value){
        // Values 0–9 fall to the default and come back as their decimal digit, and 10–15 map to
        // A–F. For example, 7 gives "7" and 12 gives "C".
        switch(value){
            case 10:
                return "A";
            case 11:
                return "B";
            case 12:
                return "C";
            case 13:
                return "D";
            case 14:
                return "E";
            case 15:
                return "F";
            default:
                return ""+value;
        }
    }


    //用户基本信息获取
    public void loadData(){
        // A new loading dialog is shown for the profile request; its callback dismisses it first,
        // whatever the outcome.
        loading = new DialogUtils(this);
        loading.show();
        Map<String,String> map = new HashMap<String, String>();
        map.put("userId",userId);
        TGLog.log(TGUrl.NTG_user_getOtherUserInfo);
        TGNetUtils.get(TGUrl.NTG_user_getOtherUserInfo, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                TGLog.log(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // On success, the data object is stored before initData runs, because initData
                    // reads the field rather than taking a parameter. The header title is set to
                    // the nickname but stays invisible until the scroll fade.
                    if(jsonObject.get("code")!=null && jsonObject.getInt("code")==0){
                        TGOhterUserActivity.this.jsonObject = jsonObject.getJSONObject("data");
                        topBaseText.setText(TGOhterUserActivity.this.jsonObject.getString("nickname"));
                        initData();

                        // The photos array is passed to the pager after rendering; a missing
                        // "photos" key throws and lands in the parse-failure catch.
                        layout_pager.setPosterImages(TGOhterUserActivity.this, TGOhterUserActivity.this, TGOhterUserActivity.this.jsonObject.getJSONArray("photos"));
                    }else{
                        // On a non-zero code the server's msg becomes the dialog title, and its
                        // only button leaves the page through onBackPressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TGOhterUserActivity.this);  //创建一个AlertDialog对象
                        builder.setTitle(jsonObject.getString("msg"));  //设置标题
                        builder.setIcon(R.mipmap.ic_launcher);  //设置图标  图标文件存放在mipmap目录中
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TGOhterUserActivity.this.onBackPressed();
                            }
                        });  //在确定按钮中添加监听事件，当点击确定按钮时触发该监听
                        builder.create().show();
                    }
                } catch (Exception e) {
                    // Parse failures only toast; the loading dialog was already dismissed at the
                    // top of the callback.
                    Toast.makeText(TGOhterUserActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // A separate POST sends the viewed user's id to the lookUser endpoint. Its response is
        // only logged, it does not use the loading dialog, and nothing waits on it.
        FormBody formBody = new FormBody.Builder().add("userId",userId).build();
        TGNetUtils.post(TGUrl.NTG_love_lookUser ,formBody, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                    Log.i("TAG" , response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case except like checks ButtonUtils.isFastDoubleClick first. Like first checks its
        // own already-liked state. Cases that need a login test that TGModel's token is non-null
        // and non-empty.
        switch (v.getId()){
            case R.id.fate_bg:     // 他的动态
                // Opens the full post list with the profile's isFocus. If the profile has not
                // loaded, reading it throws; the exception is caught and nothing opens.
                if (!ButtonUtils.isFastDoubleClick()) {
                    try {
                        Intent intent = new Intent(this, TGOtherUserFateActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("isFocus", jsonObject.getInt("isFocus"));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.right_but:   // 举报用户
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Reporting needs a login; without a token the login screen opens instead.
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        Intent intent = new Intent(TGOhterUserActivity.this, TGReportUserActivity.class);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(TGOhterUserActivity.this, TGLoginActivity.class));
                    }
                }
                break;
            case R.id.gift_but:
                // The gift page opens without a token check and receives only the target userId.
                if (!ButtonUtils.isFastDoubleClick()) {
                    TGLog.log("礼物");
                    Intent intent = new Intent(TGOhterUserActivity.this, TGVirtualGiftsActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
                break;
            case R.id.msg_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        TGLog.log("消息");
                        try {
                            // Checks the viewer's own VIP level from TGModel's stored user info,
                            // not the viewed user's. Level 0 sends them to the VIP list with index
                            // 1 instead of starting a chat.
                            JSONObject vip = TGModel.getInstance().getUserInfo().getJSONObject("vipInfo");
                            if (vip.getInt("level") == 0) {

                                Intent intent = new Intent(TGOhterUserActivity.this, TGVipListActivity.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);

                            } else {
                                // Each attempt creates a new dialog in the shared field; the
                                // callback dismisses the one the field holds when the response
                                // comes back.
                                loading = new DialogUtils(this);
                                loading.show();
                                FormBody formBody = new FormBody.Builder().add("userId", userId).build();
                                TGNetUtils.post(TGUrl.NTG_messageFirst_addMessageFirst, formBody, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        // success
                                        TGLog.log(response);
                                        loading.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);

                                            if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                                // On success the chat is opened with the userId and
                                                // nickname taken from the loaded profile, not from
                                                // the intent extra, plus msgString.
                                                TGMessageToll.puth(TGOhterUserActivity.this, TGOhterUserActivity.this.jsonObject.getString("userId"), TGOhterUserActivity.this.jsonObject.getString("nickname"), msgString);
                                            } else {
                                                Toast.makeText(TGOhterUserActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // goLogin differs from the plain login startActivity used in other cases
                        // only by turning off the transition animation.
                        goLogin();
                    }
                }
                break;
            case R.id.left_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    // scrollToFinishActivity comes from the base class and closes this page.
                    this.scrollToFinishActivity();
                }
                break;
            case R.id.canji_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        // The disability, identity and phone certification pages are opened for
                        // the viewer's own account; no extras from this profile are passed.
                        startActivity(new Intent(TGOhterUserActivity.this, TGDisabilityCertActivity.class));
                    } else {
                        startActivity(new Intent(TGOhterUserActivity.this, TGLoginActivity.class));
                    }
                }
                break;
            case R.id.phone_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        String phone = "";
                        try{
                            // If the stored user info has no phone, the exception is swallowed and
                            // phone stays empty, which selects the second branch.
                            phone = TGModel.getInstance().getUserInfo().getString("phone");
                        }catch (Exception e){}
                        // A viewer who already has a phone goes to the first modify-phone screen;
                        // otherwise the second screen opens with index 2.
                        if(phone!=null && phone.length()>0){
                            startActivity(new Intent(TGOhterUserActivity.this, TGModifyPhoneOneAcitity.class));
                        }else{
                            Intent intent = new Intent(this, TGModifyPhoneTwoActivity.class);
                            intent.putExtra("index",2);
                            startActivity(intent);
                        }
                    } else {
                        startActivity(new Intent(TGOhterUserActivity.this, TGLoginActivity.class));
                    }
                }
                break;
            case R.id.spectrum_button:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        // Spectrum, charm and VIP pages open without extras; only the login state
                        // decides between them and goLogin.
                        startActivity(new Intent(TGOhterUserActivity.this, TGSpectrumActivity.class));
                    } else {
                        goLogin();
                    }
                }
                break;
            case R.id.charm_button:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        startActivity(new Intent(TGOhterUserActivity.this, TGCharmActivity.class));
                    } else {
                        goLogin();
                    }
                }
                break;
            case R.id.vip_button:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        Intent intent = new Intent(TGOhterUserActivity.this, TGVipListActivity.class);
                        intent.putExtra("index", 1);
                        startActivity(intent);
                    } else {
                        goLogin();
                    }
                }
                break;
            case R.id.shenfen_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        startActivity(new Intent(TGOhterUserActivity.this, TGIdentityAuthActivity.class));
                    } else {
                        startActivity(new Intent(TGOhterUserActivity.this, TGLoginActivity.class));
                    }
                }
                break;
            case R.id.otherfocus_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        // A new loading dialog is shown for the follow request and dismissed first
                        // in its callback.
                        loading = new DialogUtils(this);
                        loading.show();
                        FormBody formBody = new FormBody.Builder().add("userId", userId).build();
                        TGNetUtils.post(TGUrl.NTG_love_focusUser, formBody, new TGNetUtils.Callback() {
                            @Override
                            public void onResponse(String response) {
                                // success
                                loading.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                        // Toggles the stored state: 1 − 0 = 1 and 1 − 1 = 0. Only
                                        // the server's code is checked, and the new value is
                                        // written back before initData re-renders the button. Any
                                        // failure in the callback is swallowed silently.
                                        int isFocus = 1 - TGOhterUserActivity.this.jsonObject.getInt("isFocus");
                                        TGOhterUserActivity.this.jsonObject.put("isFocus" , isFocus);
                                        initData();
                                    } else {
                                        Toast.makeText(TGOhterUserActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        goLogin();
                    }
                }
                break;
            case R.id.like_but:
                try{
                    // Already-liked profiles return immediately, before the double-click guard
                    // runs. If the profile is missing, the exception is ignored and the normal
                    // flow continues.
                    if(jsonObject.getInt("isLike") == 1){
                        return;
                    }
                }catch (Exception e){}
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        loading = new DialogUtils(this);
                        loading.show();
                        FormBody formBody = new FormBody.Builder().add("userId", userId).build();
                        TGNetUtils.post(TGUrl.NTG_love_likeUser, formBody, new TGNetUtils.Callback() {
                            @Override
                            public void onResponse(String response) {
                                // success
                                loading.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);

                                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                        // After a successful like, isLike is set to 1 locally so
                                        // initData disables the button and swaps its icon without
                                        // reloading the profile.
                                        TGOhterUserActivity.this.jsonObject.put("isLike" , 1);
                                        initData();
                                    } else {
                                        // The empty-string concatenation keeps the toast text a
                                        // plain String even when msg is empty.
                                        Toast.makeText(TGOhterUserActivity.this, jsonObject.getString("msg") + "", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        goLogin();
                    }
                }
                break;
        }
    }

    public void goLogin(){
        Intent intent = new Intent(this, TGLoginActivity.class);
        startActivity(intent);
        // Must follow startActivity directly so the zero enter and exit animations apply to this
        // transition, opening the login screen without the default slide.
        this.overridePendingTransition(0, 0);// 不使用默认的页面切换动画
    }

}
