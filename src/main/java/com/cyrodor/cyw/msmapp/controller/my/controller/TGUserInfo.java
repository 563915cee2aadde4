/*
 * Shows the signed-in user's profile on two swipeable pages: the first renders fields from the
 * cached user-info JSON held by TGModel plus a grid of received gifts, and the second lists the
 * user's uploaded photos. onCreate finds every view, attaches adapters, and then starts the photo
 * and gift requests, whose responses refill the lists shared with the adapters. Edits happen in
 * other activities; this screen re-reads the cache in initData at startup, on each USERINFO_NOTICE
 * broadcast, and after saveData succeeds. Picked images return through onActivityResult, where
 * request code 2 replaces the head image and request code 5 adds an album photo. The receiver
 * registered in addNotice must be unregistered in onDestroy.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGUploadImageTool;
import com.cyrodor.cyw.msmapp.base.model.ActionBroadcast;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGDisabilityCertActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGIdentityAuthActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.datalist.TGUserDataListActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.phone.TGModifyPhoneOneAcitity;
import com.cyrodor.cyw.msmapp.controller.my.controller.phone.TGModifyPhoneTwoActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper.TGUserFateItemAdapter;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper.TGUserPhotoItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every view registered with setOnClickListener(this) is
 * handled by the single id switch in onClick.
 */
public class TGUserInfo extends TGBaseActivityContoller implements View.OnClickListener {

    /**
     * The pager holds exactly two pages: position 0 is the information view and position 1 is the
     * photo view.
     */
    public ViewPager viewPager;//获得ViewPager对象
    /**
     * The list order fixes the pager positions, and instantiateItem and destroyItem add and remove
     * these same instances, so a page keeps its views and data when it leaves the screen.
     */
    private ArrayList<View> pageview;//用于存放页面视图
    /**
     * Tab labels whose text colors are swapped between dark and grey by MyOnPageChangeListener to
     * mark the selected page.
     */
    private TextView textView1Layout,textView2Layout;//左右导航栏

    private LinearLayout edit_nickname;
    private TextView nickname,user_id,jiaoyou_txt;
    private TGRoundImageView header;
    /**
     * Each button shows one of two drawables, chosen in initData from the phone, isIdentity and
     * isDisability values.
     */
    private TGClickImageView phone_but,shenfen_but,canji_but;//认证信息

    /**
     * Every profile text view below is filled by initData, either with the stored value on
     * background_text or with a placeholder label on background_text_ed when the value is unset.
     */
    private TextView text_age,text_height,text_weight,text_schooling,text_marriage,text_salary;
    private TextView text_permanent,text_national,text_bloodtype,text_animal,text_constellation;
    private TextView text_drinking,text_smoking,text_child,text_car,text_room;
    private TextView text_disability_types,text_disability_grade,text_married;
    private TextView qr_text_age,qr_text_height,qr_text_weight,qr_text_schooling,qr_text_permanent;
    private TextView qr_text_type,qr_text_marriage;
    /**
     * no_data_text and gift_list are shown alternately by loadMeGift, depending on whether any
     * gifts came back.
     */
    private TextView no_data_text;
    private LinearLayout gift_list;

    private RecyclerView fateRecyclerView;
    private TGUserFateItemAdapter fateItemAdapter;
    /**
     * The same instance is passed to fateItemAdapter, so loadMeGift empties and refills it in
     * place; assigning a new JSONArray to this field would not reach the adapter.
     */
    private JSONArray jsonArray;

    private RecyclerView myRecyclerView; // 定义RecyclerView
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView upload_img;

    /**
     * This is the list object the photo adapter was built with; loadImages clears and refills it
     * in place. Its size is also checked against the six-photo upload limit.
     */
    private ArrayList<JSONObject> mDataList; // 定义一个列表，用于显示的数据集
    private TGUserPhotoItemAdapter photoItemAdapter; // 定义适配器
    /**
     * A single field is reused by the delete, head-upload and photo-upload flows, and each
     * callback dismisses whichever dialog the field refers to when that callback runs.
     */
    private DialogUtils loading;// 定义加载动画对象

    /**
     * The order of setup matters. Views are looked up before initData writes into them, and each
     * adapter is attached before loadImages or loadMeGift can notify it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.userinfo_layout);
        // A final local variable, so the anonymous callbacks below can use it for dialogs and
        // toasts.
        final Activity activity = this;// 获取当前的Activity

        // 设置背景颜色
        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("个人信息");
        setBackgroundColor("#FFFFFF");

        // Tapping the round head image opens the image picker through chooseHead; a click that
        // ButtonUtils reports as a fast double click is ignored, so two pickers are not stacked.
        header = (TGRoundImageView) findViewById(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    chooseHead();
                }
            }
        });
        // The current nickname is read from the cache and sent as the initial value; if the read
        // throws (for example, a missing key), an empty string is sent. No result is read back
        // here, so the shown nickname changes only when initData runs again.
        edit_nickname = (LinearLayout) findViewById(R.id.edit_nickname);
        edit_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    String value;
                    try {
                        value = TGModel.getInstance().getUserInfo().getString("nickname");
                    }catch (Exception e) {
                        value = "";
                    }
                    Intent intent = new Intent(TGUserInfo.this, TGUserEditActivity.class);
                    intent.putExtra("title","昵称");
                    intent.putExtra("key","nickname");
                    intent.putExtra("value",value);
                    intent.putExtra("num",15);
                    intent.putExtra("ply","请输入昵称");
                    startActivity(intent);
                }
            }
        });
        nickname = (TextView) findViewById(R.id.nickname);
        user_id = (TextView) findViewById(R.id.user_id);

        viewPager = (ViewPager) findViewById(R.id.viewPager);//获得ViewPager对象
        textView1Layout = (TextView) findViewById(R.id.textView1Layout);
        textView2Layout = (TextView) findViewById(R.id.textView2Layout);
        //默认 选中项颜色
        textView1Layout.setTextColor(Color.parseColor("#333333"));
        // Together with the line above, these colors assume page 0 is selected. Because the change
        // listener is added before setCurrentItem(1) at the end of setup, the switch to page 1
        // fires onPageSelected, which swaps the colors.
        textView2Layout.setTextColor(Color.parseColor("#888888"));
        // The tab clicks only move the pager; the colors follow from onPageSelected.
        textView1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        textView2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Both pages are inflated once, with no parent. The pager attaches them later in
        // instantiateItem, so the views found on them below stay valid for the life of the
        // activity.
        LayoutInflater lf = getLayoutInflater();
        View view1 = lf.inflate(R.layout.cyw_user_information, null);//将布局转化为view
        View view2 = lf.inflate(R.layout.cyw_user_photo, null);

        // These sections, the three certification buttons and upload_img all route to onClick,
        // which tells them apart by view id.
        LinearLayout jiaoyou_button = (LinearLayout) view1.findViewById(R.id.jiaoyou_button);
        jiaoyou_button.setOnClickListener(this);

        LinearLayout gerenziliao = (LinearLayout) view1.findViewById(R.id.gerenziliao);
        gerenziliao.setOnClickListener(this);

        LinearLayout zeoutiaojian = (LinearLayout) view1.findViewById(R.id.zeoutiaojian);
        zeoutiaojian.setOnClickListener(this);

        jiaoyou_txt = (TextView) view1.findViewById(R.id.jiaoyou_txt);
        phone_but = (TGClickImageView) view1.findViewById(R.id.phone_but);
        phone_but.setOnClickListener(this);
        shenfen_but = (TGClickImageView) view1.findViewById(R.id.shenfen_but);
        shenfen_but.setOnClickListener(this);
        canji_but = (TGClickImageView) view1.findViewById(R.id.canji_but);
        canji_but.setOnClickListener(this);

        text_age = (TextView) view1.findViewById(R.id.text_age);
        text_height = (TextView) view1.findViewById(R.id.text_height);
        text_weight = (TextView) view1.findViewById(R.id.text_weight);
        text_schooling = (TextView) view1.findViewById(R.id.text_schooling);
        text_marriage = (TextView) view1.findViewById(R.id.text_marriage);
        text_salary = (TextView) view1.findViewById(R.id.text_salary);
        text_permanent = (TextView) view1.findViewById(R.id.text_permanent);
        text_national = (TextView) view1.findViewById(R.id.text_national);
        text_bloodtype = (TextView) view1.findViewById(R.id.text_bloodtype);
        text_animal = (TextView) view1.findViewById(R.id.text_animal);
        text_constellation = (TextView) view1.findViewById(R.id.text_constellation);
        text_drinking = (TextView) view1.findViewById(R.id.text_drinking);
        text_smoking = (TextView) view1.findViewById(R.id.text_smoking);
        text_child = (TextView) view1.findViewById(R.id.text_child);
        text_car = (TextView) view1.findViewById(R.id.text_car);
        text_room = (TextView) view1.findViewById(R.id.text_room);
        text_disability_types = (TextView) view1.findViewById(R.id.text_disability_types);
        text_disability_grade = (TextView) view1.findViewById(R.id.text_disability_grade);
        text_married = (TextView) view1.findViewById(R.id.text_married);
        qr_text_age = (TextView) view1.findViewById(R.id.qr_text_age);
        qr_text_height = (TextView) view1.findViewById(R.id.qr_text_height);
        qr_text_weight = (TextView) view1.findViewById(R.id.qr_text_weight);
        qr_text_schooling = (TextView) view1.findViewById(R.id.qr_text_schooling);
        qr_text_permanent = (TextView) view1.findViewById(R.id.qr_text_permanent);
        qr_text_type = (TextView) view1.findViewById(R.id.qr_text_type);
        qr_text_marriage = (TextView) view1.findViewById(R.id.qr_text_marriage);
        no_data_text = (TextView) view1.findViewById(R.id.no_data_text);
        gift_list = (LinearLayout) view1.findViewById(R.id.gift_list);
        fateRecyclerView = (RecyclerView) view1.findViewById(R.id.fateRecyclerView);

        upload_img = (TextView) view2.findViewById(R.id.upload_img);
        upload_img.setOnClickListener(this);
        myRecyclerView = (RecyclerView) view2.findViewById(R.id.myRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view2.findViewById(R.id.swipeRefreshLayout);

        // This linear layout manager is replaced by the three-column grid set below, before the
        // adapter is attached.
        myRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 初始化一些数据
        mDataList = new ArrayList<>();
        // 使用我们的适配器
        photoItemAdapter = new TGUserPhotoItemAdapter(TGUserInfo.this, mDataList, new TGUserPhotoItemAdapter.onClickBack() {
            // Opens the zoom viewer with the "orgImg" of every item in list order, so position
            // indexes the tapped photo. If any item lacks the key, the exception is swallowed and
            // nothing opens.
            @Override
            public void onItemClick(int position) {
                try {
                    List<String> images = new ArrayList<>();
                    // 浏览大图
                    for (int i=0;i<mDataList.size();i++) {
                        images.add(mDataList.get(i).getString("orgImg"));
                    }
                    ImageZoom.show(TGUserInfo.this, position, images);
                }catch (Exception e) {

                }

            }
            @Override
            public void onCancelItemClick(final int position) {
                // Sends the id of the photo at position. If building the body throws, body stays
                // null and the method returns before any dialog is shown.
                FormBody body = null;
                try {
                    body = new FormBody.Builder()
                            .add("ids",mDataList.get(position).getString("id"))
                            .build();
                }catch (Exception e) {

                }
                if (body == null) return;

                loading = new DialogUtils(activity);
                loading.show();
                // Dismisses the dialog first, then checks code. A non-zero code toasts the
                // server's msg; code 0 toasts success and reloads the list from the server instead
                // of removing the item locally. If the response has no code key, org.json's get
                // throws and the empty catch drops it without a message.
                TGNetUtils.post(TGUrl.NTG_user_deletePhoto, body, new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(String response) {
                        TGUserInfo.this.loading.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.get("code")==null || json.getInt("code")!=0){
                                Toast.makeText(activity, "" + json.getString("msg"), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                                loadImages();
                            }

                        }catch (Exception e){

                        }
                    }
                });
            }
        });
        // Three columns, vertical. GAP_HANDLING_NONE stops the manager from moving items between
        // spans to close gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.setAdapter(photoItemAdapter);

        // The spinner starts off. A pull calls loadImages, whose response turns the spinner off
        // again.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadImages();
            }
        });

        // Initial photo load, made after the adapter is attached so the response can notify it.
        loadImages();

        // Five-column gift grid backed by jsonArray, which is still empty at this point.
        jsonArray = new JSONArray();
        fateItemAdapter = new TGUserFateItemAdapter(jsonArray, this);
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(5,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager1.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        fateRecyclerView.setLayoutManager(layoutManager1);
        fateRecyclerView.setAdapter(fateItemAdapter);

        no_data_text.setVisibility(View.GONE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // With the array empty, 0 % 5 == 0 gives 0 rows and a height of 0. Since no_data_text is
        // also hidden, neither the grid nor the empty message shows until loadMeGift answers.
        double height = ((dm.widthPixels - dm.density * 19.0F)/5.0 + 30.0)*(jsonArray.length()%5==0
                ? jsonArray.length()/5 : (jsonArray.length()/5+1));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
                (dm.widthPixels, (int)height);
        gift_list.setLayoutParams(linearParams);

        // Adding order sets the page positions: view1 at 0, view2 at 1.
        pageview =new ArrayList<View>();
        pageview.add(view1);
        pageview.add(view2);

        //数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            // 获取当前窗体界面数
            @Override
            public int getCount() {
                // Always two pages.
                return pageview.size();
            }

            // 判断是否由对象生成界面
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough to match them.
                return arg0 == arg1;
            }

            // 销毁一个page界面
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            // Adds the stored view for position and returns that same view as the key that
            // isViewFromObject and destroyItem receive.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
        };
        //绑定适配器
        viewPager.setAdapter(mPagerAdapter);
        //设置viewPager的初始界面为第二个界面
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Opens on the photo page.
        viewPager.setCurrentItem(1);

        // The toolbar back button and onBackPressed both go through scrollToFinishActivity, so
        // both exits close the screen the same way.
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        // Fills the first page from cached data, registers for update broadcasts, then requests
        // the gift list.
        initData();

        addNotice();

        loadMeGift();
    }
    /**
     * Called once from onCreate. The receiver is stored in actionBroadcast so onDestroy can
     * unregister it, and each USERINFO_NOTICE broadcast reruns initData from the cache without any
     * network call.
     */
    public void addNotice() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TGGlobal.USERINFO_NOTICE);

        actionBroadcast = new ActionBroadcast();
        actionBroadcast.setListener(new ActionBroadcast.ActionListener() {
            @Override
            public void receive(Context context, Intent intent) {
                initData();
            }
        });

        registerReceiver(actionBroadcast, intentFilter);

    }

    private ActionBroadcast actionBroadcast;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from driving initData once the activity is gone.
        unregisterReceiver(actionBroadcast);
    }
    /**
     * Fetches the photo list with no query parameters and replaces the list contents with the
     * server's array.
     */
    public void loadImages() {
        HashMap<String, String> params = new HashMap<String, String>();

        TGNetUtils.get(TGUrl.NTG_user_getUserPhoto,params,new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);

                // The spinner is stopped before parsing, so it also stops when the response is an
                // error or cannot be parsed.
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.get("code")==null || json.getInt("code")!=0){
                        Toast.makeText(TGUserInfo.this, "" + json.getString("msg"), Toast.LENGTH_LONG).show();
                    }else {
                        // The list is cleared and refilled rather than replaced, because
                        // photoItemAdapter holds this list instance.
                        mDataList.clear();
                        JSONArray list = json.getJSONArray("data");
                        for (int i = 0; i < list.length(); i++){
                            mDataList.add(list.getJSONObject(i));
                        }
                        photoItemAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    Toast.makeText(TGUserInfo.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fetches the gifts, copies them into the shared jsonArray, resizes the grid to fit, and
     * notifies the adapter.
     */
    public void loadMeGift(){
        HashMap<String, String> params = new HashMap<String, String>();
        TGNetUtils.get(TGUrl.NTG_gift_getMeGift, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.get("code")==null || json.getInt("code")!=0){
                        Toast.makeText(TGUserInfo.this, "" + json.getString("msg"), Toast.LENGTH_LONG).show();
                    }else {
                        JSONArray gifts = json.getJSONArray("data");
                        // Removing from the last index down empties the array without skipping
                        // items, because JSONArray.remove shifts later elements left. With three
                        // items the indices removed are 2, 1, then 0.
                        for (int i=jsonArray.length()-1;i>=0;i--) jsonArray.remove(i);
                        for (int i=0;i<gifts.length();i++) jsonArray.put(gifts.get(i));
                        // A non-empty list shows the grid at a computed height; an empty list
                        // hides the grid and shows no_data_text instead.
                        if (jsonArray.length()>0){
                            gift_list.setVisibility(View.VISIBLE);
                            no_data_text.setVisibility(View.GONE);
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // Each row is (screen width minus 19 dp) / 5 plus 30 px, and the row
                            // count rounds up. For example, width 1080 at density 3 gives (1080 −
                            // 57) / 5 + 30 = 234.6 per row; 7 gifts give 7 / 5 + 1 = 2 rows, so
                            // the height is 469 after truncation.
                            double height = ((dm.widthPixels - dm.density * 19.0F)/5.0 + 30.0)*(jsonArray.length()%5==0
                                    ? jsonArray.length()/5 : (jsonArray.length()/5+1));
                            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
                                    (dm.widthPixels, (int)height);
                            gift_list.setLayoutParams(linearParams);
                        }else{
                            gift_list.setVisibility(View.GONE);
                            no_data_text.setVisibility(View.VISIBLE);
                        }
                        // Called after both branches, so the grid matches the refilled array even
                        // when it is now empty.
                        fateItemAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    Toast.makeText(TGUserInfo.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }
    // 页面滑动事件监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        /**
         * Position 0 darkens the first tab and position 1 the second. There are only two pages, so
         * no other case arises.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    textView1Layout.setTextColor(Color.parseColor("#333333"));
                    textView2Layout.setTextColor(Color.parseColor("#888888"));
                    break;
                case 1:
                    textView1Layout.setTextColor(Color.parseColor("#888888"));
                    textView2Layout.setTextColor(Color.parseColor("#333333"));
                    break;
            }

        }

        /**
         * Both remaining callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }
    /**
     * All fields are read inside one try block. org.json's getString and getInt throw on a missing
     * key, so the first absent field stops the method, and every view after it keeps its previous
     * text.
     */
    public void initData(){
        try{
            TGLog.log(TGModel.getInstance().getUserInfo().toString());
            JSONObject json = TGModel.getInstance().getUserInfo();

            // Glide loads whatever headUrl holds, so after saveData stores a new head URL,
            // rerunning this shows the new image.
            Glide.with(this).load(json.getString("headUrl")).into(header);

            nickname.setText(json.getString("nickname"));
            user_id.setText("ID:"+json.getString("ID"));

            // A non-empty phone selects the cert2 drawable, otherwise cert1. The identity and
            // disability checks below select cert2 only for a value of exactly 1.
            if (json.getString("phone")!=null && json.getString("phone").length()>0){
                phone_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_phone_cert2));
            }else {
                phone_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_phone_cert1));
            }

            if(json.getInt("isIdentity")==1){
                shenfen_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_shenfen_cert2));
            }else {
                shenfen_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_shenfen_cert1));
            }
            if(json.getInt("isDisability")==1){
                canji_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_canji_cert2));
            }else {
                canji_but.setImageDrawable(getResources().getDrawable(R.drawable.cyw_canji_cert1));
            }

            if(json.getString("signature")!=null && json.getString("signature").length()>0){
                jiaoyou_txt.setText(json.getString("signature"));
                jiaoyou_txt.setTextColor(Color.parseColor("#333333"));
            }else {
                jiaoyou_txt.setText("没有设置交友宣言");
                jiaoyou_txt.setTextColor(Color.parseColor("#888888"));
            }

            // For these numeric fields, a value above 0 counts as set; 0 or negative shows the
            // placeholder. For example, age 28 shows "28岁".
            if(json.getInt("age")>0){
                text_age.setText(json.getInt("age") + "岁");
                text_age.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_age.setText("年龄");
                text_age.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getInt("height")>0){
                text_height.setText(json.getInt("height") + " 厘米");
                text_height.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_height.setText("身高");
                text_height.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getInt("weight")>0){
                text_weight.setText(json.getInt("weight") + " kg");
                text_weight.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_weight.setText("体重");
                text_weight.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // For string fields, an empty string counts as unset. Some fields add a prefix or
            // suffix to the stored value, such as "月薪：" on salary or "属" on zodiac.
            if(json.getString("schooling")!=null && json.getString("schooling").length()>0){
                text_schooling.setText(json.getString("schooling"));
                text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_schooling.setText("学历");
                text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("marriage")!=null && json.getString("marriage").length()>0){
                text_marriage.setText(json.getString("marriage"));
                text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_marriage.setText("婚姻状况");
                text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("salary")!=null && json.getString("salary").length()>0){
                text_salary.setText("月薪：" + json.getString("salary"));
                text_salary.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_salary.setText("月薪");
                text_salary.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("place")!=null && json.getString("place").length()>0){
                text_permanent.setText(json.getString("place"));
                text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_permanent.setText("户口所在地");
                text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("national")!=null && json.getString("national").length()>0){
                text_national.setText(json.getString("national"));
                text_national.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_national.setText("民族");
                text_national.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("bloodType")!=null && json.getString("bloodType").length()>0){
                text_bloodtype.setText(json.getString("bloodType"));
                text_bloodtype.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_bloodtype.setText("血型");
                text_bloodtype.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("zodiac")!=null && json.getString("zodiac").length()>0){
                text_animal.setText("属" + json.getString("zodiac"));
                text_animal.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_animal.setText("属相");
                text_animal.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("star")!=null && json.getString("star").length()>0){
                text_constellation.setText(json.getString("star"));
                text_constellation.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_constellation.setText("星座");
                text_constellation.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("drinking")!=null && json.getString("drinking").length()>0){
                text_drinking.setText("喝酒：" + json.getString("drinking"));
                text_drinking.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_drinking.setText("是否喝酒");
                text_drinking.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("smoking")!=null && json.getString("smoking").length()>0){
                text_smoking.setText("抽烟：" + json.getString("smoking"));
                text_smoking.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_smoking.setText("是否抽烟");
                text_smoking.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // A three-state value: negative means unset, 0 means no, and any positive number means
            // yes. isChild = 2 shows "有孩子".
            if(json.getInt("isChild")<0){
                text_child.setText("有无孩子");
                text_child.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else if(json.getInt("isChild")==0){
                text_child.setText("没有孩子");
                text_child.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_child.setText("有孩子");
                text_child.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            if(json.getInt("isCar")<0){
                text_car.setText("是否有车");
                text_car.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else if(json.getInt("isCar")==0){
                text_car.setText("没有车");
                text_car.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_car.setText("有车");
                text_car.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            if(json.getInt("isHouse")<0){
                text_room.setText("是否有房");
                text_room.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else if(json.getInt("isHouse")==0){
                text_room.setText("没有房");
                text_room.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_room.setText("有房");
                text_room.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            if(json.getString("disabilityType")!=null && json.getString("disabilityType").length()>0){
                text_disability_types.setText(json.getString("disabilityType") + "残疾");
                text_disability_types.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_disability_types.setText("残疾类型");
                text_disability_types.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // Only negative values count as unset here, so a level of 0 is displayed as "残疾等级0级".
            if(json.getInt("disabilityLevel")<0){
                text_disability_grade.setText("残疾等级");
                text_disability_grade.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }else {
                text_disability_grade.setText("残疾等级" + json.getInt("disabilityLevel") + "级");
                text_disability_grade.setBackground(getResources().getDrawable(R.drawable.background_text));
            }

            // The "结婚" suffix is added only when the stored text does not already contain it, so a
            // value that already ends with it is not doubled.
            if(json.getString("marriedDate")!=null && json.getString("marriedDate").length()>0){
                if (json.getString("marriedDate").indexOf("结婚")>=0){
                    text_married.setText(json.getString("marriedDate"));
                }else{
                    text_married.setText(json.getString("marriedDate")+"结婚");
                }
                text_married.setBackground(getResources().getDrawable(R.drawable.background_text));
            }else {
                text_married.setText("何时结婚");
                text_married.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            // The background is set before branching because both branches count as set. Any value
            // containing "不限" is replaced by the field label plus "不限", so "年龄不限" is shown for it.
            // The same pattern repeats for each requirement field below.
            if(json.getString("qrAge")!=null && json.getString("qrAge").length()>0){
                qr_text_age.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrAge").indexOf("不限")>=0){
                    qr_text_age.setText("年龄不限");
                }else {
                    qr_text_age.setText(json.getString("qrAge"));
                }
            }else {
                qr_text_age.setText("年龄");
                qr_text_age.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("qrHeight")!=null && json.getString("qrHeight").length()>0){
                qr_text_height.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrHeight").indexOf("不限")>=0){
                    qr_text_height.setText("身高不限");
                }else {
                    qr_text_height.setText(json.getString("qrHeight"));
                }
            }else {
                qr_text_height.setText("身高");
                qr_text_height.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("qrWeight")!=null && json.getString("qrWeight").length()>0){
                qr_text_weight.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrWeight").indexOf("不限")>=0){
                    qr_text_weight.setText("体重不限");
                }else {
                    qr_text_weight.setText(json.getString("qrWeight"));
                }
            }else {
                qr_text_weight.setText("体重");
                qr_text_weight.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("qrSchooling")!=null && json.getString("qrSchooling").length()>0){
                qr_text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrSchooling").indexOf("不限")>=0){
                    qr_text_schooling.setText("学历不限");
                }else {
                    qr_text_schooling.setText(json.getString("qrSchooling"));
                }
            }else {
                qr_text_schooling.setText("学历");
                qr_text_schooling.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("qrPlace")!=null && json.getString("qrPlace").length()>0){
                qr_text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrPlace").indexOf("不限")>=0){
                    qr_text_permanent.setText("户口所在地不限");
                }else {
                    qr_text_permanent.setText(json.getString("qrPlace"));
                }
            }else {
                qr_text_permanent.setText("户口所在地");
                qr_text_permanent.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("qrDisabilityType")!=null && json.getString("qrDisabilityType").length()>0){
                qr_text_type.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrDisabilityType").indexOf("不限")>=0){
                    qr_text_type.setText("残疾类型不限");
                }else {
                    qr_text_type.setText(json.getString("qrDisabilityType"));
                }
            }else {
                qr_text_type.setText("残疾类型");
                qr_text_type.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }

            if(json.getString("qrMarriage")!=null && json.getString("qrMarriage").length()>0){
                qr_text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text));
                if(json.getString("qrMarriage").indexOf("不限")>=0){
                    qr_text_marriage.setText("婚姻状况不限");
                }else {
                    qr_text_marriage.setText(json.getString("qrMarriage"));
                }
            }else {
                qr_text_marriage.setText("婚姻状况");
                qr_text_marriage.setBackground(getResources().getDrawable(R.drawable.background_text_ed));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        // Each case does its work only when ButtonUtils does not report a fast double click; the
        // log lines in some cases run before that check.
        switch (v.getId()){
            case R.id.jiaoyou_button:
                if (!ButtonUtils.isFastDoubleClick()) {
                    String value;
                    try {
                        // Same flow as the nickname editor in onCreate, but for the "signature"
                        // key with num 150. An exception falls back to an empty string.
                        value = TGModel.getInstance().getUserInfo().getString("signature");
                    }catch (Exception e) {
                        value = "";
                    }
                    Intent intent = new Intent(TGUserInfo.this, TGUserEditActivity.class);
                    intent.putExtra("title","交友宣言");
                    intent.putExtra("key","signature");
                    intent.putExtra("value",value);
                    intent.putExtra("num",150);
                    intent.putExtra("ply","请输入交友宣言");
                    startActivity(intent);
                }
                break;
            case R.id.phone_but:
                if (!ButtonUtils.isFastDoubleClick()) {
                    String phone;
                    try {
                        phone = TGModel.getInstance().getUserInfo().getString("phone");
                    }catch (Exception e) {
                        phone = "";
                    }
                    // A user who already has a phone goes to TGModifyPhoneOneAcitity; one without
                    // a phone goes straight to TGModifyPhoneTwoActivity with index 2.
                    if (phone!=null && phone.length()>0){
                        startActivity(new Intent(TGUserInfo.this, TGModifyPhoneOneAcitity.class));
                    }else{
                        Intent intent = new Intent(TGUserInfo.this, TGModifyPhoneTwoActivity.class);
                        intent.putExtra("index",2);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.shenfen_but:
                TGLog.log("身份证认证");
                if (!ButtonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(TGUserInfo.this, TGIdentityAuthActivity.class));
                }
                break;
            case R.id.canji_but:
                TGLog.log("残疾认证");
                if (!ButtonUtils.isFastDoubleClick()) {
                    startActivity(new Intent(TGUserInfo.this, TGDisabilityCertActivity.class));
                }
                break;
            case R.id.gerenziliao:
                TGLog.log("个人资料");
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGUserInfo.this, TGUserDataListActivity.class);
                    // Both list entries open the same activity and are told apart by key: 1 here
                    // and 2 for the case below.
                    intent.putExtra("key",1);
                    startActivity(intent);
                }
                break;
            case R.id.zeoutiaojian:
                TGLog.log("择偶条件");
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGUserInfo.this, TGUserDataListActivity.class);
                    intent.putExtra("key",2);
                    startActivity(intent);
                }
                break;
            case R.id.upload_img:
                if (!ButtonUtils.isFastDoubleClick()) {
                // The check uses the list from the last loadImages response, so six or more loaded
                // photos block the picker. Request code 5 selects the album-photo branch in
                // onActivityResult.
                if (mDataList.size()<6){
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra("crop", true);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 5);
                }else {
                    Toast.makeText(TGUserInfo.this, "最多上传 6 张照片", Toast.LENGTH_SHORT).show();
                }
                }
                break;
        }
    }
    /**
     * Starts TGModifyUserInfo with request code 3. onActivityResult here has branches only for 2
     * and 5, so a result for 3 is passed to super and nothing else.
     */
    public void modify(String k, String p, String v, int t){
        Intent intent = new Intent(this, TGModifyUserInfo.class);
        intent.putExtra("key",k);
        intent.putExtra("p",p);
        intent.putExtra("v",v);
        intent.putExtra("keyType",t);
        startActivityForResult(intent,3);
    }
    /**
     * Request code 2 routes the picked image to the head-image branch of onActivityResult.
     */
    public void chooseHead(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }
    /**
     * 选择图片后的回调，2 为头像，5 为相册照片
     * @param requestCode  请求码
     * @param resultCode  Activity.RESULT_OK 成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        if (resultCode == RESULT_OK){
            if(requestCode == 2){
                String thePath;
                // A URI with an authority is resolved by querying its DATA column. A URI without
                // one takes its path directly. A null cursor toasts and returns before any dialog
                // opens.
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    if (cursor == null) {
                        Toast.makeText(TGUserInfo.this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty result or one without the DATA column falls back to the copy below.
                    thePath = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                            ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                    cursor.close();
                    if (thePath==null){
                        thePath = TGData.getImagePathFromURI(this,uri);
                    }
                } else {
                    thePath = data.getData().getPath();
                }
                // The dialog is shown before the upload; this flow dismisses it in onEnd, whatever
                // the outcome.
                loading = new DialogUtils(this);
                loading.show();
                // Each upload callback moves to the UI thread with runOnUiThread before touching
                // views or toasts.
                TGUploadImageTool.upload(this, thePath, new TGUploadImageTool.onUploadBack() {
                    @Override
                    public void onSuccess(final String url) {
                        TGUserInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // saveData sends the new URL to the server and, once accepted,
                                // updates the cache and reruns initData, which reloads the header
                                // image.
                                saveData("headUrl",url);
                            }
                        });
                    }
                    @Override
                    public void onFaile(final String error) {
                        TGUserInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TGUserInfo.this, error, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    @Override
                    public void onEnd() {
                        TGUserInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        });
                    }
                });
            }
            // Uses the same path resolution as the head branch, but a successful upload is
            // followed by a second request that registers the URL as an album photo. onEnd is
            // empty, so the dialog stays up through that second request and is dismissed in its
            // response or in onFaile.
            if(requestCode == 5){
                String thePath;
                Uri uri = data.getData();
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    if (cursor == null) {
                        Toast.makeText(TGUserInfo.this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty result or one without the DATA column falls back to the copy below.
                    thePath = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                            ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                    cursor.close();
                    if (thePath==null){
                        thePath = TGData.getImagePathFromURI(this,uri);
                    }
                } else {
                    thePath = data.getData().getPath();
                }
                loading = new DialogUtils(this);
                loading.show();
                TGUploadImageTool.upload(this, thePath, new TGUploadImageTool.onUploadBack() {
                    @Override
                    public void onSuccess(final String url) {
                        TGUserInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FormBody body = new FormBody.Builder()
                                        .add("urls",url)
                                        .build();
                                TGNetUtils.post(TGUrl.NTG_user_uploadPhoto, body, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Dismissed before parsing, so a reply that cannot be
                                        // parsed still closes the dialog.
                                        loading.dismiss();
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (json.get("code")==null || json.getInt("code")!=0){
                                                Toast.makeText(TGUserInfo.this, "" + json.getString("msg"), Toast.LENGTH_LONG).show();
                                            }else{
                                                Toast.makeText(TGUserInfo.this, "上传成功！", Toast.LENGTH_SHORT).show();
                                                // The new photo appears only after this reload
                                                // replaces the list from the server.
                                                loadImages();
                                            }
                                        }catch (Exception e){

                                        }
                                    }
                                });
                            }
                        });
                    }
                    @Override
                    public void onFaile(final String error) {
                        TGLog.log(error);
                        TGUserInfo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                Toast.makeText(TGUserInfo.this, error, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    @Override
                    public void onEnd() {

                    }
                });
            }
        }
    }
    /**
     * Wraps one key and value as a JSON object in the jsonStr form field; for example,
     * saveData("headUrl", url) sends {"headUrl": url}. If the server accepts, the same key is
     * written into the cached user info, the whole cache is saved under USERINFO_PATH, and
     * initData redraws. Any failure is dropped silently.
     */
    public void saveData(final String k, final String v){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(k,v);
            FormBody body = new FormBody.Builder()
                    .add("jsonStr",jsonObject.toString())
                    .build();
            final Activity activity = TGUserInfo.this;
            TGNetUtils.post(TGUrl.NTGupdateUserInfo, body, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.get("code")==null || json.getInt("code")!=0){
                            Toast.makeText(activity, "" + json.getString("msg"), Toast.LENGTH_LONG).show();
                        }else {
                            // The cache is changed first so that both the stored copy and initData
                            // see the new value.
                            TGModel.getInstance().getUserInfo().put(k,v);
                            TGDataLocalization.storage(TGGlobal.USERINFO_PATH, TGModel.getInstance().getUserInfo().toString());
                            initData();
                        }
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same exit path as the toolbar button.
        scrollToFinishActivity();
    }
}
