/*
 * Drives a RecyclerView that shows one post in detail: a header row for the post itself, a row of
 * liker names, one row per comment, and a trailing status footer. getItemViewType maps positions
 * to these four kinds, onCreateViewHolder inflates the matching layout, and onBindViewHolder reads
 * each row's data from the shared list of maps, whose "info" entry holds the post or comment
 * JSONObject, or the liker names string. Like taps on the post or a comment post to the like
 * endpoint through TGNetUtils. On a zero code they flip the cached isLike and likeNum inside that
 * same JSONObject, so later binds show the new state. The host sets the footer flags before the
 * footer rebinds, and it receives onItemLikeClick after a post like succeeds.
 */
package com.cyrodor.cyw.msmapp.controller.home.controller.adaper;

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
import com.cyrodor.cyw.msmapp.controller.home.controller.TGAddCommentsActivity;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGLikesActivityContoller;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGFateImageAdaper;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGFateDetailsAdaper extends RecyclerView.Adapter  {

    /**
     * Row kinds returned by getItemViewType. The header is fixed at position 0, the likes row at
     * position 1 and the footer at position mDataList.size(); every other position is a comment.
     */
    private static final int TYPE_CONTENT = 0;//内容
    private static final int TYPE_FOOTER = 1;// 尾布局
    private static final int TYPE_Header = 2;// 头布局
    private static final int TYPE_Like = 3;// 点赞

    /**
     * Used to inflate layouts, load images with Glide, show toasts and start every activity opened
     * from a row, so it must be able to start activities.
     */
    private Context myContext;
    /**
     * Footer flags that are read only when the footer binds, so changing them shows nothing until
     * the host rebinds that row. isLoad is checked before isNoMore.
     */
    private boolean isLoad;
    private boolean isNoMore;
    /**
     * Stored by reference, not copied, so the host's later edits show up here once it notifies the
     * adapter. Expected layout: index 0 is a map whose "info" is the post JSONObject. Index 1 is a
     * map whose "info" is a String of liker names, plus a "fateId" String. After that comes one
     * map per comment, each with a JSONObject "info" and a "fateId" String.
     */
    private List<Map<String, Object>> mDataList ;
    private OnLoadMoreListener listener;
    /**
     * Called after a post like succeeds; comment likes never call it.
     */
    private onClickBack mCallBack;
    /**
     * Loading dialog shown while a like request is pending; each tap builds a new one and the
     * response callback dismisses it.
     */
    private DialogUtils loading;


    /**
     * The footer test runs first, so with an empty list position 0 is the footer, and with one
     * entry position 1 is the footer rather than the likes row. Example: size 4 gives header 0,
     * likes 1, comments 2 and 3, and footer 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mDataList.size()){
            return TYPE_FOOTER;
        } else if (position == 0){
            return TYPE_Header;
        } else if (position == 1){
            return TYPE_Like;
        }
        return TYPE_CONTENT;
    }

    public TGFateDetailsAdaper(List<Map<String, Object>> mDataList, Context myContext, OnLoadMoreListener listener, onClickBack callBack){
        this.mDataList = mDataList;
        this.myContext = myContext;
        this.listener = listener;
        this.mCallBack = callBack;
    }
    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }


    /**
     * Each view type gets its own layout and holder class. Any type not matched falls through to
     * the comment layout, so TYPE_CONTENT needs no explicit branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(view);
        } else if (viewType == TYPE_Header) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_fate_item_layout, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_Like) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_fate_details_like, parent, false);
            return new ViewLikeHolder(view);
        }
        View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_fate_details_comments, parent, false);
        return new ViewCommentsHolder(view);
    }

    /**
     * Holders are reused for other positions, so every bind re-attaches its click listeners. Those
     * listeners capture this position and the row's JSONObject at bind time.
     */
    @Override
    public void onBindViewHolder(final  RecyclerView.ViewHolder holder, final int  position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            final FootViewHolder footViewHolder = (FootViewHolder)holder;
            // The end-of-data text appears only when not loading and isNoMore is set; every other
            // combination shows the loading text.
            if (isLoad) {
                footViewHolder.textView.setText("正在加载...");
            } else if (isNoMore) {
                footViewHolder.textView.setText("没有更多数据了");
            } else {
                footViewHolder.textView.setText("正在加载...");
            }
        } else if (getItemViewType(position) == TYPE_Header) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Binds nothing when the list has no post entry.
            if (mDataList.size() > position) {
               final JSONObject obj = (JSONObject) mDataList.get(position).get("info");
                viewHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps for which ButtonUtils.isFastDoubleClick returns true are ignored.
                        if (!ButtonUtils.isFastDoubleClick()) {
                            Log.i("TAG", "点击头像");
                            try {
                                // Passes the poster's userId and sex to TGActivityTool.puth; a
                                // missing key throws, and the tap then does nothing.
                                TGActivityTool.puth(myContext,obj.getString("userId"),obj.getInt("sex"));
                            }catch (Exception e){

                            }
                        }
                    }
                });
                viewHolder.fate_likeBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            // A null or empty token sends the user to the login screen instead of
                            // sending a request.
                            if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                                try {
                                    String fateId = obj.getString("id");

                                    loading = new DialogUtils(myContext);
                                    loading.show();
                                    // The post's id goes out as the form field fateId.
                                    FormBody body = new FormBody.Builder().add("fateId", fateId).build();
                                    TGNetUtils.post(TGUrl.NTG_fate_likeFate, body, new TGNetUtils.Callback() {
                                        @Override
                                        public void onResponse(String response) {
                                            TGLog.log(response);
                                            // Dismissed before parsing, so the dialog closes even
                                            // when the body is not valid JSON.
                                            loading.dismiss();
                                            try {
                                                JSONObject jsonObj = new JSONObject(response);
                                                // jsonObj.get throws when code is absent, and that
                                                // lands in the catch below. Only code 0 counts as
                                                // success; anything else shows the server's msg in a
                                                // toast.
                                                if (jsonObj.get("code") != null && jsonObj.getInt("code") == 0) {
                                                    // The new state is worked out from the cached
                                                    // values, not from the response. Example: isLike 1
                                                    // with likeNum 5 becomes isLike 0 with likeNum 4 and
                                                    // the unliked icon; isLike 0 with 5 becomes 1 with 6
                                                    // and the liked icon.
                                                    int isLike = obj.getInt("isLike");
                                                    int likeNum = obj.getInt("likeNum");
                                                    if (isLike == 1) {
                                                        likeNum--;
                                                        Toast.makeText(myContext, "取消点赞成功！", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        likeNum++;
                                                        Toast.makeText(myContext, "点赞成功！", Toast.LENGTH_LONG).show();
                                                    }
                                                    // obj is the same object stored in mDataList, so
                                                    // writing back here keeps the next bind of this row
                                                    // in step with what the user just saw.
                                                    obj.put("isLike", 1 - isLike);
                                                    obj.put("likeNum", likeNum);

                                                    // isLike still holds the value from before the flip,
                                                    // so 0 means the post is now liked.
                                                    if (isLike == 0) {
                                                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                                                    } else {
                                                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                                                    }
                                                    viewHolder.like_Num.setText(""+likeNum);
                                                    // Lets the host react to the changed post like; it
                                                    // runs only on success.
                                                    mCallBack.onItemLikeClick();
                                                } else {
                                                    Toast.makeText(myContext, "" + jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                } catch (Exception e) {

                                }
                            } else {
                                Intent intent = new Intent(myContext, TGLoginActivity.class);
                                myContext.startActivity(intent);
                            }
                        }

                    }
                });
                // Empties the holder's array in place, from the last index down. This same
                // JSONArray instance was handed to TGFateImageAdaper, so replacing it with a new
                // object would leave the image grid reading stale data.
                for(int i =  viewHolder.jsonArray.length()-1; i >= 0;i--){
                    viewHolder.jsonArray.remove(i);
                }
                // Stays 0 if urls is missing, which collapses the image area to zero height below.
                Integer imgNum = 0;
                try {
                    // Elements are copied as they are; the zoom handler below reads each one's
                    // "orgImg".
                    JSONArray items = obj.getJSONArray("urls");
                    for(int i = 0; i < items.length();i++){
                        viewHolder.jsonArray.put(items.get(i));
                    }
                    imgNum = viewHolder.jsonArray.length();
                    Glide.with(myContext).load(obj.getString("headUrl")).into(viewHolder.fate_headerImg);

                    viewHolder.fate_name.setText(obj.getString("nickname"));
                    viewHolder.fate_contentLab.setText(obj.getString("content"));
                    // Age and height are formatted by TGData.showSignature with an empty third
                    // argument.
                    viewHolder.fate_contLab.setText(TGData.showSignature(obj.getInt("age"), obj.getInt("height"), ""));
                    // A missing key anywhere in this block stops the remaining text updates, but
                    // imgNum keeps the count taken before it.
                    if (obj.getInt("isLike") == 1) {
                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                    } else {
                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                    }
                    viewHolder.like_Num.setText(obj.getString("likeNum"));
                    viewHolder.comment_Num.setText(obj.getString("commentNum"));
                    viewHolder.fate_time.setText(TGData.getTimeFormatText(obj.getString("createTime")));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The image adapter and its grid are built once per holder. Later binds only
                // refresh it, because the array it reads was refilled above.
                if (viewHolder.adaper == null) {
                    viewHolder.adaper = new TGFateImageAdaper(myContext, viewHolder.jsonArray,new TGFateImageAdaper.onClickBack() {
                        @Override
                        public void onItemClick(final int index) {
                            try {
                                JSONObject fateInfo = (JSONObject) mDataList.get(position).get("info");
                                JSONArray items = fateInfo.getJSONArray("urls");
                                TGLog.log(items.toString());
                                List<String> imgArr = new ArrayList<>();
                                for(int i =0; i < items.length(); i++){
                                    imgArr.add(items.getJSONObject(i).getString("orgImg"));
                                }
                                ImageZoom.show(myContext, index, imgArr);
                            }catch (Exception e){
                                TGLog.log(e.toString());
                            }
                        }
                    });
                    // Replaces the LinearLayoutManager set in the holder constructor with a
                    // vertical grid of three spans. GAP_HANDLING_NONE keeps items from being moved
                    // between spans to fill gaps.
                    StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    staggeredGridLayoutManager1.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    viewHolder.fate_imgs.setLayoutManager(staggeredGridLayoutManager1);
                    viewHolder.fate_imgs.setAdapter(viewHolder.adaper);
                    viewHolder.adaper.notifyDataSetChanged();

                } else {
                    viewHolder.adaper.notifyDataSetChanged();
                }

                // Sizes the image area from the screen width minus 67dp, with each row one third
                // of that. No images collapse it, one to three use one row, and more than three
                // use two rows plus 5dp. Example: 1080px at density 3 gives (1080 − 201) / 3 =
                // 293px, so four images give 586 + 15 = 601px. Every count above three gets that
                // same two-row height.
                DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
                float width = dm.widthPixels - 67 * dm.density;
                double itemW = width / 3.0;
                if (imgNum == 0){
                    itemW = 0;
                } else if(imgNum > 3){
                    itemW = itemW * 2 + dm.density * 5;
                }
                // The width is the full screen width, and the cast truncates the double height
                // toward zero.
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(dm.widthPixels, (int)itemW);
                viewHolder.fate_imgs_Layout.setLayoutParams(param1);
            }
        } else if (getItemViewType(position) == TYPE_Like) {
            final ViewLikeHolder viewHolder = (ViewLikeHolder) holder;
            // Row 1's "info" must be a String here; any other type throws ClassCastException,
            // which this branch does not catch.
            if (mDataList.size() > position) {
                TGLog.log(mDataList.get(position).toString());
                String likerNames = (String)mDataList.get(position).get("info");
                viewHolder.fate_contentLab.setText(likerNames);

                // Starts TGLikesActivityContoller for the post. fateId is read from the map at tap
                // time.
                viewHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            Intent intent = new Intent(myContext, TGLikesActivityContoller.class);
                            intent.putExtra("fateId", (String)mDataList.get(position).get("fateId"));
                            myContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // No size check is needed: getItemViewType gives the footer for position == size, so
            // any comment position lies inside the list.
            final ViewCommentsHolder viewHolder = (ViewCommentsHolder) holder;
           // Final so that every listener below shares this comment's object, including the like
           // handler that updates it.
           final JSONObject obj = (JSONObject) mDataList.get(position).get("info");
            TGLog.log("===============" + obj.toString());

            try {
                final String fateId = (String)mDataList.get(position).get("fateId");
                Glide.with(myContext).load(obj.getString("headUrl")).into(viewHolder.fate_headerImg);
                TGLog.log("headUrl:"+obj.getString("headUrl"));

                // uNickname names the commenter; rNickname below names the other party of a reply.
                viewHolder.name1.setText(obj.getString("uNickname"));
                TGLog.log("nickname:"+obj.getString("uNickname"));
                viewHolder.fate_contLab.setText(TGData.showSignature(obj.getInt("age"), obj.getInt("height"), ""));
                viewHolder.fate_contentLab.setText(obj.getString("content"));

                // Both branches set visibility, because a recycled holder may still show the reply
                // name from an earlier comment.
                if (obj.getInt("isReply") == 1) { //回复
                    viewHolder.reply_text.setVisibility(View.VISIBLE);
                    viewHolder.name2.setVisibility(View.VISIBLE);
                    viewHolder.name2.setText(obj.getString("rNickname"));
                }else{
                    viewHolder.reply_text.setVisibility(View.GONE);
                    viewHolder.name2.setVisibility(View.GONE);
                }

                viewHolder.fate_time.setText(TGData.getTimeFormatText(obj.getString("createTime")));
                viewHolder.like_Num.setText(obj.getString("likeNum"));
                if (obj.getInt("isLike")==1){
                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                } else{
                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                }

                viewHolder.comment_Num.setText(obj.getString("commentNum"));

                // A tap opens the reply screen for this comment and passes its id, the post's
                // fateId, its text, and a title made of the reply prefix plus the commenter's
                // nickname. Signed-out users go to login instead.
                viewHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            if (TGModel.getInstance().getToken() != null&&TGModel.getInstance().getToken().length()>0) {
                                try {
                                    JSONObject item = (JSONObject) mDataList.get(position).get("info");
                                    Intent intent = new Intent(myContext, TGAddCommentsActivity.class);
                                    intent.putExtra("commentId", item.getString("id"));
                                    intent.putExtra("fateId", (String)mDataList.get(position).get("fateId"));
                                    intent.putExtra("content", item.getString("content"));
                                    intent.putExtra("titStr", "回复" + item.getString("uNickname"));
                                    myContext.startActivity(intent);
                                } catch (Exception e) {

                                }
                            } else {
                                Intent intent = new Intent(myContext, TGLoginActivity.class);
                                myContext.startActivity(intent);
                            }
                        }
                    }
                });
                // The avatar and the first name both pass the commenter's userId and sex to
                // TGActivityTool.puth.
                viewHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            Log.i("TAG", "点击头像");
                            try {
                                TGActivityTool.puth(myContext,obj.getString("userId"),obj.getInt("sex"));
                            }catch (Exception e){

                            }
                        }
                    }
                });

                viewHolder.name1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            try {
                                TGActivityTool.puth(myContext,obj.getString("userId"),obj.getInt("sex"));
                            }catch (Exception e){

                            }
                        }
                    }
                });
                // The second name uses commentUserId and rsex instead, so it points at the other
                // party of the reply.
                viewHolder.name2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            try {
                                TGActivityTool.puth(myContext,obj.getString("commentUserId"),obj.getInt("rsex"));
                            }catch (Exception e){

                            }
                        }
                    }
                });

                viewHolder.fate_likeBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Follows the same flow as the post like, but against this comment's obj;
                        // success updates only this row and does not call mCallBack.
                        if (!ButtonUtils.isFastDoubleClick()) {
                            try {

                                loading = new DialogUtils(myContext);
                                loading.show();
                                // The request sends this comment's own id to the same endpoint as
                                // the header like. The success handling then flips this comment's
                                // own cached isLike and likeNum.
                                FormBody body = new FormBody.Builder().add("fateId", obj.getString("id")).build();
                                TGNetUtils.post(TGUrl.NTG_fate_likeFate, body, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        TGLog.log(response);
                                        loading.dismiss();
                                        try {
                                            JSONObject jsonObj = new JSONObject(response);
                                            if (jsonObj.get("code") != null && jsonObj.getInt("code") == 0) {
                                                // Same flip as for the post: isLike 0 with likeNum 2
                                                // becomes 1 with 3.
                                                int isLike = obj.getInt("isLike");
                                                int likeNum = obj.getInt("likeNum");
                                                if (isLike == 1) {
                                                    likeNum--;
                                                    Toast.makeText(myContext, "取消点赞成功！", Toast.LENGTH_LONG).show();
                                                } else {
                                                    likeNum++;
                                                    Toast.makeText(myContext, "点赞成功！", Toast.LENGTH_LONG).show();
                                                }
                                                // The flip is stored in the comment's own object
                                                // inside mDataList, so a later bind of this row
                                                // shows the new state.
                                                obj.put("isLike", 1 - isLike);
                                                obj.put("likeNum", likeNum);


                                                if (isLike == 0) {
                                                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                                                } else {
                                                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                                                }
                                                viewHolder.like_Num.setText(""+likeNum);
                                            } else {
                                                Toast.makeText(myContext, "" + jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }

                    }
                });



            }catch (Exception e){

                e.printStackTrace();
                TGLog.log(e.toString());
            }
        }
    }

    /**
     * Host hook called only after a post like succeeds.
     */
    public interface onClickBack{
        void onItemLikeClick();
    }

    /**
     * The extra slot is the footer, so an empty list still yields one row.
     */
    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }


    /**
     * Holds the footer's status text, found by R.id.noMore.
     */
    private class FootViewHolder extends  RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }

    }

    /**
     * Holder for the post header. jsonArray is this holder's own image list and the backing data
     * of adaper, so it must be refilled in place, never reassigned.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView fate_name, fate_contLab, fate_contentLab;
        ImageView fate_likeImg;
        TextView fate_time, comment_Num, like_Num;
        LinearLayout fate_likeBut;
        RecyclerView fate_imgs;
        LinearLayout fate_imgs_Layout;
        TGFateImageAdaper adaper;
        JSONArray jsonArray;
        public ViewHolder(View view) {
            super(view);
            fate_base = (LinearLayout) view.findViewById(R.id.fate_base);
            fate_headerImg = (TGRoundImageView) view.findViewById(R.id.fate_headerImg);
            fate_name = (TextView) view.findViewById(R.id.fate_name);
            fate_contLab = (TextView) view.findViewById(R.id.fate_contLab);
            fate_contentLab = (TextView) view.findViewById(R.id.fate_contentLab);
            fate_imgs = (RecyclerView) view.findViewById(R.id.fate_imgs);
            fate_time = (TextView) view.findViewById(R.id.fate_time);
            fate_likeImg = (ImageView) view.findViewById(R.id.fate_likeImg);
            like_Num = (TextView) view.findViewById(R.id.like_Num);
            fate_likeBut = (LinearLayout) view.findViewById(R.id.fate_likeBut);
            comment_Num = (TextView) view.findViewById(R.id.comment_Num);
            // Replaced by a three-column grid on the first header bind.
            fate_imgs.setLayoutManager(new LinearLayoutManager(myContext));
            fate_imgs_Layout = (LinearLayout)view.findViewById(R.id.fate_imgs_Layout);
            jsonArray = new JSONArray();
            }
    }

    /**
     * Holder for the likers row: one text for the names and a tappable base.
     */
    public class ViewLikeHolder extends RecyclerView.ViewHolder {
        TextView fate_contentLab;
        LinearLayout fate_base;
        public ViewLikeHolder(View view) {
            super(view);
            fate_base = (LinearLayout)view.findViewById(R.id.fate_base);
            fate_contentLab = (TextView) view.findViewById(R.id.fate_contentLab);
        }
    }

    /**
     * Holder for a comment row; name2 and reply_text are shown only when the comment is a reply.
     */
    public class ViewCommentsHolder extends RecyclerView.ViewHolder {
        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView name1,name2, fate_contLab, fate_contentLab;
        TextView fate_time, comment_Num, like_Num,reply_text;
        ImageView fate_likeImg;
        LinearLayout fate_likeBut;
        LinearLayout fate_imgs_Layout;
        public ViewCommentsHolder(View view) {
            super(view);
            fate_base = (LinearLayout)view.findViewById(R.id.fate_base);
            fate_headerImg = (TGRoundImageView)view.findViewById(R.id.fate_headerImg);
            name1 = (TextView) view.findViewById(R.id.name1);
            fate_contLab = (TextView) view.findViewById(R.id.fate_contLab);
            fate_contentLab = (TextView) view.findViewById(R.id.fate_contentLab);
            reply_text = (TextView) view.findViewById(R.id.reply_text);
            name2 = (TextView) view.findViewById(R.id.name2);

            fate_time = (TextView) view.findViewById(R.id.fate_time);
            fate_likeImg = (ImageView) view.findViewById(R.id.fate_likeImg);
            like_Num = (TextView) view.findViewById(R.id.like_Num);
            fate_likeBut = (LinearLayout)view.findViewById(R.id.fate_likeBut);
            comment_Num = (TextView) view.findViewById(R.id.comment_Num);

            fate_imgs_Layout = (LinearLayout)view.findViewById(R.id.fate_imgs_Layout);
        }
    }
}
