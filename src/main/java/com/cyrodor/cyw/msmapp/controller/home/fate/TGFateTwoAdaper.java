/*
 * Binds a feed of posts held as JSON objects into three row kinds: a tappable banner at the top,
 * one card per post, and a status footer at the end. The caller owns the list and the
 * isLoad/isNoMore flags, changes them, then asks for a refresh. Positions map to list index minus
 * one, because the banner takes position 0. Each card fills its text, avatar, like state and a
 * nested three-column image grid from its JSON. Its taps open the post details, the author's page,
 * a like request or the full-size image viewer.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGFateDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVipListActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGFateTwoAdaper extends RecyclerView.Adapter{
    /**
     * View type ids returned by getItemViewType. onCreateViewHolder picks the layout by them and
     * onBindViewHolder casts the holder to match, so the two must agree.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_HEADER=2;

    /**
     * Progress dialog for the like request; a new one is made on each tap and dismissed when the
     * reply arrives, so only the latest one is held here.
     */
    private DialogUtils loading;
    /**
     * Footer state set from outside; isLoad selects the loading text and isNoMore the end-of-list
     * text when the footer is bound.
     */
    private boolean isLoad;
    private boolean isNoMore;

    /**
     * Held by reference from the constructor, so the caller's additions and clears show on the
     * next bind; the caller must notify the adapter after changing it.
     */
    private List<JSONObject> mDataList;
    private Context myContext;

    @Override
    public int getItemViewType(int position) {
        // Example with three posts: position 0 is the banner, 1 to 3 are posts (list index 0 to
        // 2), and 4 equals size + 1, the footer.
        if(position == 0){
            return TYPE_HEADER;
        } else if(position == mDataList.size()+1){
            return TYPE_FOOTER;
        }else{
            return TYPE_CONTENT;
        }
    }
    public TGFateTwoAdaper(List<JSONObject> mDataList, Context context, OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        this.myContext = context;
        this.listener = listener;
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Callers change these flags and then refresh, so the footer row rebinds with the new text.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Each type gets its own layout and holder class; any type not matched here falls through
        // to the post card layout, so a new type needs a branch here and in onBindViewHolder.
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            holder = new TGFateTwoAdaper.FootViewHolder(view);
        }else if(viewType==TYPE_HEADER){
            view = LayoutInflater.from(myContext).inflate(R.layout.cyw_header_fate_layout_item, parent, false);
            holder = new TGFateTwoAdaper.HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(myContext).inflate(R.layout.cyw_fate_item_layout, parent, false);
            holder = new TGFateTwoAdaper.ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading wins over end-of-list, so a page in flight always reads as loading; with neither
        // flag set the footer also shows the loading text.
        if (getItemViewType(position) == TYPE_FOOTER) {
            final FootViewHolder footViewHolder = (FootViewHolder) holder;
            if (isLoad) {
                footViewHolder.textView.setText("正在加载...");
            } else if (isNoMore) {
                footViewHolder.textView.setText("没有更多数据了");
            } else {
                footViewHolder.textView.setText("正在加载...");
            }
        }else if(getItemViewType(position) == TYPE_HEADER){
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The banner image is a fixed remote GIF, loaded again on every bind of position 0.
            Glide.with(myContext)
                    .load("https://media.example/resources/app_ad.gif")
                    .into(headerViewHolder.message_ad);
            headerViewHolder.message_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastDoubleClick filters repeated taps so one tap opens one screen; the
                    // index extra 2 is passed as is to the VIP list screen.
                    if(!ButtonUtils.isFastDoubleClick()) {
                        Intent intent=new Intent(myContext,TGVipListActivity.class);
                        intent.putExtra("index",2);
                        myContext.startActivity(intent);
                    }
                }
            });
        } else {
            final ViewHolder contentHolder = (ViewHolder) holder;
            if (mDataList.size() + 1 > position) {
                // Each listener captures this bind's position, and position - 1 is the list index
                // it reads the post from when tapped.
                contentHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进入缘分圈详情界面
                        if(!ButtonUtils.isFastDoubleClick()) {
                            Log.i("TAG","点击了item");
                            try {
                                Intent intent = new Intent(myContext, TGFateDetailsActivity.class);
                                // The details screen receives the post's id field; a missing id is
                                // caught and the tap does nothing.
                                intent.putExtra("fateId",mDataList.get(position-1).getString("id"));
                                myContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                //点击头像查看用户
                contentHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ButtonUtils.isFastDoubleClick()) {
                            Log.i("TAG","点击头像");
                            try {
                                // Passes the author's userId and sex fields to
                                // TGActivityTool.puth; a missing or wrong-typed field is swallowed
                                // without feedback.
                                TGActivityTool.puth(myContext,mDataList.get(position-1).getString("userId"),mDataList.get(position-1).getInt("sex"));
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                //点赞的事件
                contentHolder.fate_likeBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ButtonUtils.isFastDoubleClick()) {
                            // A null or empty token sends the user to the login screen instead of
                            // posting the like.
                            String token = TGModel.getInstance().getToken();
                            if(token!=null&&token.length()>0) {
                                try {
                                    // The item is captured now so the reply updates this post's
                                    // JSON even if the row has been rebound to another post since
                                    // the tap.
                                    final JSONObject item = mDataList.get(position - 1);
                                    String fateId = item.getString("id");
                                    // The dialog is shown before the post and dismissed first
                                    // thing in the reply, before parsing, so a parse error still
                                    // closes it.
                                    loading = new DialogUtils(myContext);
                                    loading.show();
                                    FormBody formBody = new FormBody.Builder()
                                            .add("fateId",fateId)
                                            .build();
                                    TGNetUtils.post(TGUrl.NTG_fate_likeFate,
                                            formBody,
                                            new TGNetUtils.Callback() {
                                                @Override
                                                public void onResponse(String s) {
                                                    TGLog.log(s);
                                                    loading.dismiss();
                                                    try {
                                                        JSONObject jsonObject=new JSONObject(s);
                                                        // On code 0 the like flag flips locally instead of
                                                        // being reread from the server: isLike 0 with
                                                        // likeNum 5 becomes isLike 1 and likeNum 6, and a
                                                        // second tap takes it back to 0 and 5.
                                                        if(jsonObject.get("code")!=null&&jsonObject.getInt("code")==0){
                                                            int isLike=item.getInt("isLike");
                                                            int likeNum=item.getInt("likeNum");
                                                            if(isLike==1){
                                                                likeNum=likeNum-1;
                                                                Toast.makeText(myContext,"取消点赞成功！",Toast.LENGTH_LONG).show();
                                                            }else{
                                                                likeNum=likeNum+1;
                                                                Toast.makeText(myContext,"点赞成功！",Toast.LENGTH_LONG).show();
                                                            }
                                                            // Writing the new values into the item keeps the
                                                            // change when the row is scrolled away and rebound,
                                                            // since binding reads isLike and likeNum from this
                                                            // same object.
                                                            item.put("isLike",
                                                                    1-isLike);
                                                            item.put("likeNum",likeNum);
                                                            // A row recycled for another post meanwhile keeps its own icon and count.
                                                            if (mDataList.indexOf(item) != contentHolder.getAdapterPosition() - 1) return;
                                                            // isLike still holds the value from before the tap
                                                            // here, so 0 means the post is now liked and gets
                                                            // the filled icon.
                                                            if(isLike==0){
                                                                contentHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                                                            }else{
                                                                contentHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                                                            }
                                                            contentHolder.like_Num.setText(likeNum+"");

                                                        }else{
                                                            // Any other code shows the server's msg text.
                                                            Toast.makeText(myContext, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                } catch (Exception e) {
                                }
                            }else{
                                Intent intent=new Intent(myContext,TGLoginActivity.class);
                                myContext.startActivity(intent);
                            }
                        }
                    }});


                //清空contentHolder图片数组
                for(int i=contentHolder.jsonArray.length()-1;i>=0;--i){
                    contentHolder.jsonArray.remove(i);
                }

                // Stays 0 if a JSON lookup fails before the count is taken, which collapses the
                // image area below.
                Integer imgl=0;
                try {
                    JSONObject jsonObject = mDataList.get(position - 1);

                    // Copies each urls entry into the holder's array, which both the nested
                    // adapter and the zoom handler read.
                    JSONArray imgArr=jsonObject.getJSONArray("urls");
                    for(int i=0;i<imgArr.length();i++){
                        contentHolder.jsonArray.put(imgArr.get(i));
                    }
                    imgl=contentHolder.jsonArray.length();
                    Glide.with(myContext).load(jsonObject.getString("headUrl")).into(contentHolder.fate_headerImg);
                    contentHolder.fate_name.setText(jsonObject.getString("nickname"));
                    contentHolder.fate_contentLab.setText(jsonObject.getString("content"));
                    // TGData.showSignature gets the age and height fields with an empty third
                    // argument.
                    contentHolder.fate_contLab.setText(TGData.showSignature(jsonObject.getInt("age"),jsonObject.getInt("height"),""));

                    // Any isLike other than 1 shows the empty icon.
                    if(jsonObject.getInt("isLike")==1){
                        contentHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                    }else{
                        contentHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                    }
                    contentHolder.like_Num.setText(jsonObject.getString("likeNum"));
                    contentHolder.comment_Num.setText(jsonObject.getString("commentNum"));
                    contentHolder.fate_time.setText(TGData.getTimeFormatText(jsonObject.getString("createTime")));
                }catch( Exception e){
                    e.printStackTrace();
                }
                // The nested adapter and its three-column grid are built once per holder, on its
                // first bind, replacing the layout manager set in the holder's constructor. Later
                // binds only refresh it, since its array was refilled above.
                if(contentHolder.adaper==null) {
                    // 创建展示图片的适配器
                    contentHolder.adaper = new TGFateImageAdaper(myContext, contentHolder.jsonArray, new TGFateImageAdaper.onClickBack() {
                        @Override
                        public void onItemClick(int postion) {
                            try {
                                // The zoom view gets the orgImg field of every entry in the urls of
                                // the item bound now (the holder's array), starting at the tapped index.
                                JSONArray jsonArray = contentHolder.jsonArray;
                                //大图数据
                                List<String> urls = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    urls.add(jsonArray.getJSONObject(j).getString("orgImg"));
                                }
                                ImageZoom.show(myContext, postion, urls);
                            } catch (Exception e) {
                            }
                        }
                    });
                    // 瀑布流布局，设置其为3列
                    StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE); //防止item位置互换
                    contentHolder.fate_imgs.setLayoutManager(staggeredGridLayoutManager);
                    // 设置RecyclerView适配器
                    contentHolder.fate_imgs.setAdapter(contentHolder.adaper);
                    //刷新数据
                    contentHolder.adaper.notifyDataSetChanged();
                }else{//刷新数据
                    contentHolder.adaper.notifyDataSetChanged();
                }

                // The image area's height is a third of the screen width minus 67 dp. Example at
                // 1080 px wide and density 3: (1080 - 201) / 3 = 293 px. One to three images give
                // 293, four or more give 293 * 2 + 15 = 601, and none give 0.
                DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
                double h=dm.widthPixels-(dm.density*67);
                h=h/3;
                if(imgl==0){
                    h=0;
                }else if(imgl>3) {
                    h = h * 2 + 5*dm.density;
                }
                // 按图片数量设置图片区域的高度
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(dm.widthPixels,(int)h);
                contentHolder.fate_imgs_Layout.setLayoutParams(linearLayoutParams);
            }
        }
    }

    private OnLoadMoreListener listener;
    @Override
    public int getItemCount() {
        // Two extra rows, banner and footer, so an empty list still shows both.
        return mDataList.size() + 2;
    }
    /**
     * Banner holder with the one image view that the banner bind loads and makes tappable.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TGRoundImageView message_ad;

        public HeaderViewHolder(View view) {
            super(view);
            message_ad=(TGRoundImageView)view.findViewById(R.id.message_ad);
        }
    }
    /**
     * Footer holder whose single text view shows the loading or end-of-list message.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public FootViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.noMore);
        }
    }
    /**
     * Holds one post card's views plus its own image array and nested adapter, which live as long
     * as the holder and are reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView fate_name;
        TextView fate_contLab;
        TextView fate_contentLab;
        RecyclerView fate_imgs;
        TGFateImageAdaper adaper;
        JSONArray jsonArray;
        TextView fate_time;
        ImageView fate_likeImg;
        TextView like_Num;
        LinearLayout fate_likeBut;
        TextView comment_Num;
        LinearLayout fate_imgs_Layout;
        public ViewHolder(View itemView) {
            super(itemView);
            fate_base=(LinearLayout)itemView.findViewById(R.id.fate_base);
            fate_headerImg=(TGRoundImageView)itemView.findViewById(R.id.fate_headerImg);
            fate_name=(TextView)itemView.findViewById(R.id.fate_name);
            fate_contLab=(TextView)itemView.findViewById(R.id.fate_contLab);
            fate_contentLab=(TextView)itemView.findViewById(R.id.fate_contentLab);
            fate_imgs=(RecyclerView)itemView.findViewById(R.id.fate_imgs);
            fate_time=(TextView)itemView.findViewById(R.id.fate_time);
            fate_likeImg=(ImageView)itemView.findViewById(R.id.fate_likeImg);
            like_Num=(TextView)itemView.findViewById(R.id.like_Num);
            fate_likeBut=(LinearLayout)itemView.findViewById(R.id.fate_likeBut);
            comment_Num=(TextView)itemView.findViewById(R.id.comment_Num);
            // Placeholder layout manager; the first bind replaces it with the three-column
            // staggered grid.
            fate_imgs.setLayoutManager(new LinearLayoutManager(myContext));
            fate_imgs_Layout=(LinearLayout)itemView.findViewById(R.id.fate_imgs_Layout);
            // Starts empty and is refilled on each bind; the nested adapter keeps a reference to
            // this same object.
            jsonArray=new JSONArray();
        }
    }
}
