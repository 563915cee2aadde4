/*
 * Builds an editable list of the signed-in user's profile fields and saves one field at a time to
 * the server. onCreate reads an int extra that picks either the personal-profile rows (initData)
 * or the partner-criteria rows (initCriteriaData). Each row is a map holding a title, the
 * currently shown text, its option list and the field key. Tapping a row stores the row index and
 * field key in fields and opens a wheel dialog preset to the matching option; each wheel selection
 * stores the chosen option's key in the value field. Confirming passes key and value to saveData,
 * whose successful response updates the cached user info, persists it, broadcasts a change notice
 * and redraws that row.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.datalist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.datalist.adaper.TGUserDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Activity built on the app's base controller, from which it inherits baseSetContentView, the
 * title-bar views baseLeftBut and baseTextView, and scrollToFinishActivity.
 */
public class TGUserDataListActivity extends TGBaseActivityContoller{


    //列表主体
    private RecyclerView myRecyclerView;
    //列表数据来源
    private List<Map<String,Object>> mDataList;
    //适配器
    private TGUserDataListAdapter dataListAdapter;
    /**
     * Field key of the row last tapped, assigned in onItemClick and read by the dialog's confirm
     * button, so a row must be tapped before saveData can send anything meaningful.
     */
    private String key;
    /**
     * Option key from the most recent wheel selection, e.g. "170" for the "170cm" entry; the
     * confirm button sends whatever this field holds at that moment rather than reading the
     * dialog.
     */
    private String value;
    /**
     * Row position of the last tap; it is read only when the server response arrives, so it
     * reflects the latest tap at that time.
     */
    private int currentIndex;
    /**
     * Progress dialog created anew in each saveData call and dismissed as soon as a response
     * reaches the callback.
     */
    private DialogUtils loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_user_data_list);
        //获取跳转数据
        Intent intent = getIntent();
        // The "key" extra selects the mode: 1, which is also the default when the extra is absent,
        // for the personal profile, and 2 for partner criteria; any other number leaves the title
        // unset and the list empty.
        final int type = intent.getIntExtra("key", 1);
        myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置数据来源
        mDataList = new ArrayList<Map<String, Object>>();
        //创建Adapter,加载数据
        dataListAdapter = new TGUserDataListAdapter(this, mDataList, new TGUserDataListAdapter.onClickBack() {
            @Override
            public void onItemClick(final int position, final Map<String, Object> map) {
                TGLog.log(map.toString());
                try{
                    // The casts below assume the row shape built by getMainMap; any exception
                    // here, for instance from a row without a list or content, is swallowed by the
                    // empty catch and no dialog opens.
                    currentIndex = position;
                    key = (String) map.get("key");
                    final String content = (String) map.get("content");
                    final List<Map<String,String>> listMaps = (List<Map<String, String>>) map.get("list");

                    final ArrayList<String> items = new ArrayList<String>();
                    int defaultIndex = 0;
                    // Builds the wheel labels from each option's display value and picks as
                    // default the last option whose key equals the row's shown content; e.g. age
                    // content "25" matches key "25" at index 9 (25 - 16). When no key equals the
                    // content, as with the placeholder "请选择", or "有" against keys "1" and "0", the
                    // wheel starts at index 0.
                    for (int i=0;i<listMaps.size();i++){
                        items.add(listMaps.get(i).get("value"));
                        if(content.equals(listMaps.get(i).get("key"))){
                            defaultIndex = i;
                        }
                    }
                    showChoiceDialog(items,defaultIndex, (String) map.get("title"), new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            // Maps the selected label back to its option key by text comparison;
                            // there is no break, so the last equal label wins, and if none match,
                            // value keeps what it held before.
                            for(int i=0;i<items.size();i++){
                                if(item.equals(items.get(i))){
                                    value = listMaps.get(i).get("key");
                                }
                            }
                            TGLog.log("============:"+item);
                            TGLog.log("============value:"+value);
                        }
                    });
                }catch (Exception e){

                }

            }
        });
        // A second LinearLayoutManager with explicit vertical orientation; attaching it replaces
        // the manager set earlier in onCreate.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.setAdapter(dataListAdapter);
        // The title-bar back button ends the screen through the base class's
        // scrollToFinishActivity.
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        if(1==type){
            baseTextView.setText("编辑个人资料");
            initData();
        }else if(2==type){
            baseTextView.setText("编辑择偶条件");
            initCriteriaData();
        }
    }
    /**
     * Fills the list with the nineteen personal-profile rows in display order; each row's shown
     * text is read from the cached user info at build time, then the adapter is told to redraw.
     */
    public void initData(){
        mDataList.clear();
        mDataList.add(getMainMap("年龄",getAge(),"age"));
        mDataList.add(getMainMap("身高",getHeights(),"height"));
        mDataList.add(getMainMap("体重",getWeights(),"weight"));
        mDataList.add(getMainMap("学历",getSchoolings(),"schooling"));
        mDataList.add(getMainMap("婚姻状况",getMarriage(),"marriage"));
        mDataList.add(getMainMap("月薪",getSalary(),"salary"));
        mDataList.add(getMainMap("户口所在地",getPlace(),"place"));
        mDataList.add(getMainMap("民族",getNational(),"national"));
        mDataList.add(getMainMap("血型",getBloodType(),"bloodType"));
        mDataList.add(getMainMap("属相",getZodiac(),"zodiac"));
        mDataList.add(getMainMap("星座",getStar(),"star"));
        mDataList.add(getMainMap("是否喝酒",getDrinking(),"drinking"));
        mDataList.add(getMainMap("是否抽烟",getSmoking(),"smoking"));
        // The three yes/no rows share getBools, whose keys are "1" and "0", and getTextContent
        // renders these fields from their stored integer.
        mDataList.add(getMainMap("有无孩子",getBools(),"isChild"));
        mDataList.add(getMainMap("是否有房",getBools(),"isHouse"));
        mDataList.add(getMainMap("是否有车",getBools(),"isCar"));
        mDataList.add(getMainMap("残疾类型",getDisabilityType(),"disabilityType"));
        mDataList.add(getMainMap("残疾等级",getDisabilityLevel(),"disabilityLevel"));
        mDataList.add(getMainMap("何时结婚",getMarriedDate(),"marriedDate"));
        dataListAdapter.notifyDataSetChanged();
    }
    /**
     * Same pattern for the seven partner-criteria rows; their field keys carry a "qr" prefix and
     * their option keys equal their labels, so the saved value is the label text itself.
     */
    public void initCriteriaData(){
        mDataList.clear();
        mDataList.add(getMainMap("年龄",getqrAge(),"qrAge"));
        mDataList.add(getMainMap("身高",getqrHeights(),"qrHeight"));
        mDataList.add(getMainMap("体重",getqrWeights(),"qrWeight"));
        mDataList.add(getMainMap("学历",getqrSchoolings(),"qrSchooling"));
        mDataList.add(getMainMap("户口所在地",getqrPlace(),"qrPlace"));
        mDataList.add(getMainMap("残疾类型",getqrDisabilityType(),"qrDisabilityType"));
        mDataList.add(getMainMap("婚姻状况",getqrMarriage(),"qrMarriage"));
        dataListAdapter.notifyDataSetChanged();
    }
    /**
     * Builds one row: the title for the label, content from getTextContent(key), the option list
     * passed by reference, and the field key that onItemClick and saveData later use.
     */
    public Map<String,Object> getMainMap(String title,List<Map<String,String>> options,String key){
        Map<String,Object> map = new HashMap<>();
        map.put("title",title);
        map.put("content",getTextContent(key));
        map.put("list",options);
        map.put("key",key);
        return map;
    }
    /**
     * One wheel option: "key" is what gets saved to the server, "value" is the label the wheel
     * shows.
     */
    public Map<String,String> getMap(String key,String value){
        Map<String,String> map = new HashMap<>();
        map.put("key",key);
        map.put("value",value);
        return map;
    }
    //展示内容
    public String getTextContent(String key){
        // Placeholder returned whenever there is nothing to show or reading the field fails.
        String str = "请选择";
        List<String> stringList = new ArrayList<>();
        stringList.add("height");
        stringList.add("weight");
        stringList.add("age");

        List<String> isList = new ArrayList<>();
        isList.add("isChild");
        isList.add("isHouse");
        isList.add("isCar");
        try{
            // Height, weight and age are read as integers; zero or a negative number shows the
            // placeholder, otherwise the number as text, e.g. 170 becomes "170".
            if(stringList.contains(key)){
                int s = TGModel.getInstance().getUserInfo().getInt(key);
                if(s<=0){
                    return str;
                }else{
                    str = s+"";
                }
            }else if(isList.contains(key)){
                int s = TGModel.getInstance().getUserInfo().getInt(key);
                if(s==0){
                    str = "没有";
                }else if (s==1){
                    str = "有";
                }else {
                    return str;
                }
            }else if(key.equals("disabilityLevel")){
                int s = TGModel.getInstance().getUserInfo().getInt(key);
                List<Map<String,String>> options = getDisabilityLevel();
                for (Map<String,String> map:options){
                    if(map.get("key").equals(String.valueOf(s))){
                        str = map.get("value");
                    }
                }
            }else{
                // Any other key is read as a string and shown unchanged, with an empty string
                // giving the placeholder; through the empty catch, a missing or unreadable field
                // also yields the placeholder.
                String s = TGModel.getInstance().getUserInfo().getString(key);
                if(s.length()<=0){
                    return str;
                }
                str = s;
            }
        }catch (Exception e){

        }
        return str;
    }



    /**
     * Like every qr-prefixed option builder in this class, keys equal labels and the list includes
     * a "不限" choice; the order of add calls is the order on the wheel.
     */
    public List<Map<String,String>> getqrMarriage(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("不限");
        stringList.add("未婚");
        stringList.add("离异");
        stringList.add("丧偶");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getqrDisabilityType(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("精神残疾不行");
        stringList.add("肢体残疾不行");
        stringList.add("听力残疾不行");
        stringList.add("语音残疾不行");
        stringList.add("视力残疾不行");
        stringList.add("侏儒残疾不行");
        stringList.add("不限");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    /**
     * Same province sequence as getPlace, with "不限" placed first.
     */
    public List<Map<String,String>> getqrPlace(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("不限");
        stringList.add("北京");
        stringList.add("天津");
        stringList.add("河北");
        stringList.add("山西");
        stringList.add("内蒙古");
        stringList.add("辽宁");
        stringList.add("吉林");
        stringList.add("黑龙江");
        stringList.add("上海");
        stringList.add("江苏");
        stringList.add("浙江省");
        stringList.add("安徽");
        stringList.add("福建");
        stringList.add("江西");
        stringList.add("山东");
        stringList.add("河南");
        stringList.add("湖北");
        stringList.add("湖南");
        stringList.add("广东");
        stringList.add("广西");
        stringList.add("海南");
        stringList.add("重庆");
        stringList.add("四川");
        stringList.add("贵州");
        stringList.add("云南");
        stringList.add("西藏");
        stringList.add("陕西");
        stringList.add("甘肃省");
        stringList.add("青海");
        stringList.add("宁夏");
        stringList.add("新疆");
        stringList.add("台湾");
        stringList.add("香港特别行政区");
        stringList.add("澳门");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getqrSchoolings(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("小学以下");
        stringList.add("中学");
        stringList.add("高中");
        stringList.add("大专");
        stringList.add("大学");
        stringList.add("不限");

        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getqrWeights(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("30-40公斤");
        stringList.add("40-50公斤");
        stringList.add("50-60公斤");
        stringList.add("60-70公斤");
        stringList.add("70-80公斤");
        stringList.add("80-90攻击");
        stringList.add("90-100公斤");
        stringList.add("不限");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getqrHeights(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("130-150厘米");
        stringList.add("151-160厘米");
        stringList.add("161-170厘米");
        stringList.add("171-180厘米");
        stringList.add("不限");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getqrAge(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("16-25岁");
        stringList.add("26-35岁");
        stringList.add("36-45岁");
        stringList.add("46-55岁");
        stringList.add("不限");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getMarriedDate(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("一年内");
        stringList.add("二年内");
        stringList.add("时机成熟就结婚");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    /**
     * Keys are the positions 1 to 10 as text rather than the labels, matching the integer that
     * getTextContent reads for disabilityLevel.
     */
    public List<Map<String,String>> getDisabilityLevel(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("一级");
        stringList.add("二级");
        stringList.add("三级");
        stringList.add("四级");
        stringList.add("五级");
        stringList.add("六级");
        stringList.add("七级");
        stringList.add("八级");
        stringList.add("九级");
        stringList.add("十级");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap((i+1)+"",stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getDisabilityType(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("听力");
        stringList.add("语言");
        stringList.add("精神");
        stringList.add("肢体");
        stringList.add("侏儒");
        stringList.add("智力");
        stringList.add("视力");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getBools(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("有");
        stringList.add("无");
        for(int i=0;i<stringList.size();i++){
            // The key is 1 - i, so "有" gets "1" and "无" gets "0", the integers getTextContent maps
            // back for isChild, isHouse and isCar.
            mapList.add(getMap((1-i)+"",stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getSmoking(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("偶尔");
        stringList.add("经常");
        stringList.add("不抽");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    public List<Map<String,String>> getDrinking(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("偶尔");
        stringList.add("常喝");
        stringList.add("不喝");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //星座
    public List<Map<String,String>> getStar(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("水瓶座");
        stringList.add("双鱼座");
        stringList.add("白羊座");
        stringList.add("金牛座");
        stringList.add("双子座");
        stringList.add("巨蟹座");
        stringList.add("狮子座");
        stringList.add("处女座");
        stringList.add("天秤座");
        stringList.add("天蝎座");
        stringList.add("射手座");
        stringList.add("摩羯座");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //属相
    public List<Map<String,String>> getZodiac(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("鼠");
        stringList.add("牛");
        stringList.add("虎");
        stringList.add("兔");
        stringList.add("龙");
        stringList.add("蛇");
        stringList.add("马");
        stringList.add("羊");
        stringList.add("猴");
        stringList.add("鸡");
        stringList.add("狗");
        stringList.add("猪");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //血型
    public List<Map<String,String>> getBloodType(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("A");
        stringList.add("B");
        stringList.add("AB");
        stringList.add("O");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //民族
    public List<Map<String,String>> getNational(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("汉族");
        stringList.add("蒙古族");
        stringList.add("回族");
        stringList.add("藏族");
        stringList.add("维吾尔族");
        stringList.add("苗族");
        stringList.add("彝族");
        stringList.add("壮族");
        stringList.add("布依族");
        stringList.add("朝鲜族");
        stringList.add("满族");
        stringList.add("侗族");
        stringList.add("瑶族");
        stringList.add("白族");
        stringList.add("土家族");
        stringList.add("哈尼族");
        stringList.add("哈萨克族");
        stringList.add("傣族");
        stringList.add("黎族");
        stringList.add("僳僳族");
        stringList.add("佤族");
        stringList.add("畲族");
        stringList.add("高山百族");
        stringList.add("拉祜族");
        stringList.add("水族");
        stringList.add("东乡族");
        stringList.add("纳西族");
        stringList.add("景颇族");
        stringList.add("柯尔克孜族");
        stringList.add("土族");
        stringList.add("达斡尔族");
        stringList.add("仫佬族");
        stringList.add("羌族");
        stringList.add("布朗族");
        stringList.add("撒拉族");
        stringList.add("毛南族");
        stringList.add("仡佬族");
        stringList.add("锡伯族");
        stringList.add("阿昌族");
        stringList.add("普米族");
        stringList.add("塔吉克族");
        stringList.add("怒族");
        stringList.add("乌孜别克族");
        stringList.add("俄罗斯族");
        stringList.add("鄂温克族");
        stringList.add("德昂族");
        stringList.add("保安族");
        stringList.add("裕固族");
        stringList.add("京族");
        stringList.add("塔塔尔族");
        stringList.add("独龙族");
        stringList.add("鄂伦春族");
        stringList.add("赫哲族");
        stringList.add("门巴族");
        stringList.add("珞巴族");
        stringList.add("基诺族");
        stringList.add("其他");

        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //户口所在地
    public List<Map<String,String>> getPlace(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("北京");
        stringList.add("天津");
        stringList.add("河北");
        stringList.add("山西");
        stringList.add("内蒙古");
        stringList.add("辽宁");
        stringList.add("吉林");
        stringList.add("黑龙江");
        stringList.add("上海");
        stringList.add("江苏");
        stringList.add("浙江省");
        stringList.add("安徽");
        stringList.add("福建");
        stringList.add("江西");
        stringList.add("山东");
        stringList.add("河南");
        stringList.add("湖北");
        stringList.add("湖南");
        stringList.add("广东");
        stringList.add("广西");
        stringList.add("海南");
        stringList.add("重庆");
        stringList.add("四川");
        stringList.add("贵州");
        stringList.add("云南");
        stringList.add("西藏");
        stringList.add("陕西");
        stringList.add("甘肃省");
        stringList.add("青海");
        stringList.add("宁夏");
        stringList.add("新疆");
        stringList.add("台湾");
        stringList.add("香港特别行政区");
        stringList.add("澳门");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //月薪
    public List<Map<String,String>> getSalary(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("1000以内");
        stringList.add("1000-3000");
        stringList.add("3001-5000");
        stringList.add("5001-10000");
        stringList.add("10000以上");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //婚姻状况
    public List<Map<String,String>> getMarriage(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("未婚");
        stringList.add("离异");
        stringList.add("丧偶");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //教育水平
    public List<Map<String,String>> getSchoolings(){
        List<Map<String,String>> mapList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        stringList.add("文盲");
        stringList.add("小学");
        stringList.add("初中");
        stringList.add("高中");
        stringList.add("大专");
        stringList.add("大学本科");
        stringList.add("硕士");
        stringList.add("博士");
        for(int i=0;i<stringList.size();i++){
            mapList.add(getMap(stringList.get(i),stringList.get(i)));
        }
        return mapList;
    }
    //年龄
    public List<Map<String,String>> getAge(){
        List<Map<String,String>> mapList = new ArrayList<>();
        // Ages 16 through 95 inclusive, 80 options; the key is the bare number and the label adds
        // the year unit, e.g. key "16" with label "16岁".
        for(int i=16;i<96;i++){
            mapList.add(getMap(i+"",i+"岁"));
        }
        return mapList;
    }
    //身高
    public List<Map<String,String>> getHeights(){
        List<Map<String,String>> mapList = new ArrayList<>();
        // 201 options from 80 to 280 cm; for i = 90 the key is "170" and the label "170cm".
        for(int i=0;i<201;i++){
            mapList.add(getMap((80+i)+"",(80+i)+"cm"));
        }
        return mapList;
    }
    //体重
    public List<Map<String,String>> getWeights(){
        List<Map<String,String>> mapList = new ArrayList<>();
        // 181 options from 20 to 200 kg; the key is the number and the label appends "kg", e.g. i
        // = 45 gives "65" and "65kg".
        for(int i=0;i<181;i++){
            mapList.add(getMap((20+i)+"",(20+i)+"kg"));
        }
        return mapList;
    }


    /**
     * Inflates the wheel layout, fills it with the labels, preselects defaultIndex and wires the
     * caller's selection listener, then shows an AlertDialog. Confirm saves using the key and
     * value fields rather than any argument here; the cancel button has no listener, so it only
     * dismisses.
     */
    private void showChoiceDialog(ArrayList<String> items, int defaultIndex, String title, WheelView.OnWheelViewListener onWheelViewListener) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview, null);
        WheelView wheelView = (WheelView) dialogLayout.findViewById(R.id.wheel_view);
        wheelView.setOffset(2);
        wheelView.setItems(items);
        wheelView.setSeletion(defaultIndex);
        wheelView.setOnWheelViewListener(onWheelViewListener);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(dialogLayout)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TGLog.log("++++++++++++++++++++++");
                        saveData(key,value);
                    }
                })
                .setNegativeButton("取消", null)
                .create();

        dialog.show();
        // Button colours are applied after show() because AlertDialog creates its buttons when
        // shown; before that getButton returns null.
        int color = getResources().getColor(R.color.green);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
    /**
     * Sends one field update as a form field "jsonStr" holding a single-entry JSON object, e.g.
     * {"height":"170"}, posted to the update-user-info URL; the loading dialog is shown first and
     * closed in the callback.
     */
    public void saveData(final String key,final String value){
        try{
            loading = new DialogUtils(this);
            loading.show();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key,value);
            FormBody formBody = new FormBody.Builder().add("jsonStr",jsonObject.toString()).build();
            final TGUserDataListActivity activity = this;
            TGNetUtils.post(TGUrl.NTG_user_updateUserInfo, formBody, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String json) {
                    // Dismissed before parsing, so the dialog closes on every response that
                    // reaches this callback, including ones that fail to parse.
                    loading.dismiss();
                    try{
                        final JSONObject jsonObject = new JSONObject(json);
                        // With org.json, get throws when "code" is absent instead of returning
                        // null, so a reply without a code lands in the empty catch and changes
                        // nothing.
                        if(jsonObject.get("code")!=null){
                            //code获取正常
                            int code = jsonObject.getInt("code");
                            // Code 0 means success: the cached user info takes the new value, is
                            // written to USERINFO_PATH, a USERINFO_NOTICE broadcast informs other
                            // listeners, and the row at currentIndex is rebuilt from the updated
                            // cache.
                            if(code==0){
                                //保存新的信息
                                TGModel.getInstance().getUserInfo().put(key,value);
                                TGDataLocalization.storage(TGGlobal.USERINFO_PATH,TGModel.getInstance().getUserInfo().toString());
                                //用户信息发生改变
                                Intent intent = new Intent();
                                intent.setAction(TGGlobal.USERINFO_NOTICE);
                                sendBroadcast(intent);
                                // getTextContent reads the value just stored, so after saving
                                // height "170" the row shows "170".
                                mDataList.get(currentIndex).put("content",getTextContent(key));
                                dataListAdapter.notifyDataSetChanged();
                            }else{
                                // Any non-zero code shows the server's "msg" text as a long toast
                                // and leaves the row unchanged.
                                Toast.makeText(activity,""+jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Sends the system back key through the same scrollToFinishActivity exit used by baseLeftBut
     * instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
