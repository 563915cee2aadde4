/*
 * Drives a RecyclerView that shows one mood-help post followed by its answers: row 0 of the shared
 * map list is the post header, every later row is an answer, and one extra footer row after the
 * last entry shows load-more status. Each row map carries its data as a JSONObject under "info",
 * and binding copies those fields into the views and wires clicks that open a profile, open the
 * reply screen or toggle a like. Clicks that need an account first check the TGModel token and
 * open the login screen when it is null or empty. A successful like flips isLike and adjusts
 * likeNum inside that same JSONObject, so a later rebind of the row shows the new state. The
 * caller sets isLoad and isNoMore to pick the footer text.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.adaper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGAddCommentsActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Row models are read straight from the list passed in, so changes the caller makes to that list
 * or to its "info" objects show up on the next bind.
 */
public class TGMoodHelpDetailsAdaper extends RecyclerView.Adapter {

    /**
     * Used to inflate rows, load images with Glide, show Toasts and start activities, so it must
     * be able to start activities.
     */
    private Context myContext;
    /**
     * Each map holds a JSONObject under "info"; answer rows also carry a String under "fateId".
     * The list is assigned, not copied, in the constructor.
     */
    private List<Map<String,Object>> mDataList;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;//上拉加载
    private static final int TYPE_Header = 2;
    private static final int TYPE_Like = 3;
    private boolean isLoad;//是否加载中
    private boolean isNoMore;//是否没有更多数据
    /**
     * Holds the dialog of the latest like request; each like click stores a new one here, and the
     * response callback dismisses whichever dialog this field refers to when the response arrives.
     */
    private DialogUtils loading;

    /**
     * Callback passed into the constructor and kept here.
     */
    private onClickBack mCallBack;
    /**
     * Single-method callback type the constructor accepts.
     */
    public interface onClickBack {
        void onItemLikeClick();
    }

    /**
     * Load-more listener passed into the constructor and kept here.
     */
    private OnLoadMoreListener listener;
    @Override
    public int getItemViewType(int position) {

        // The footer check runs before the header check, so with an empty list position 0 is the
        // footer, not a header. With 3 maps: position 0 is the header, 1 and 2 are answers, 3 is
        // the footer.
        if (position == mDataList.size()) {
            return TYPE_FOOTER;
        } else if(position==0){
            return TYPE_Header;
        }
        return TYPE_CONTENT;
    }

    /**
     * Stores references only; nothing is bound until RecyclerView asks for rows.
     */
    public TGMoodHelpDetailsAdaper(List<Map<String,Object>> mDataList,Context mContext,OnLoadMoreListener listener,
                                   onClickBack callBack) {
        this.mDataList = mDataList;
        this.myContext = mContext;
        this.listener = listener;
        mCallBack = callBack;
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * Only changes the flag; the footer text changes when the footer row is bound again.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    /**
     * Only changes the flag; it shows in the footer only while isLoad is false.
     */
    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }



    /**
     * Footer and header get their own holders; every other type code, content included, gets a
     * ViewCommentsHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType==TYPE_FOOTER){
            View  view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout,parent,false);
            return new FootViewHolder(view);
        }else if(viewType==TYPE_Header){
            View  view = LayoutInflater.from(myContext).inflate(R.layout.cyw_moodhelp_details_header,parent,false);
            return new ViewHolder(view);
        }
        View  view = LayoutInflater.from(myContext).inflate(R.layout.cyw_fate_details_comments, parent, false);
        return new ViewCommentsHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder holder1 = (FootViewHolder) holder;
            // isLoad wins over isNoMore, so "没有更多数据了" shows only when not loading and isNoMore is
            // set; every other case shows the loading text.
            if (isLoad) {
                holder1.textView.setText("正在加载...");
            } else if (isNoMore) {
                holder1.textView.setText("没有更多数据了");
            } else {
                holder1.textView.setText("正在加载...");
            }

        }else if(getItemViewType(position) == TYPE_Header){
            // The header row reads the post from the map at position 0.
            final ViewHolder viewHolder = (ViewHolder)holder;
            // Position 0 is only a header when the list is non-empty, so this guard holds whenever
            // this branch runs.
            if (mDataList.size() > position){
                // This final reference is the same JSONObject stored in the list, so the like
                // callback below updates the list's data as well as the views.
                final JSONObject obj = (JSONObject) mDataList.get(position).get("info");
                viewHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Skips the click when ButtonUtils reports it as too soon after the
                        // previous one.
                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击
                            Log.i("TAG", "点击头像");
                            try {
                                // Opens the author's profile with the post's userId and sex; if
                                // either field is missing, the click does nothing.
                                TGActivityTool.puth(myContext, obj.getString("userId"),obj.getInt("sex"));
                            }catch (Exception e){}

                        }
                    }
                });

                viewHolder.fate_likeBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击
                            // A null or empty token means not logged in, and the else branch opens
                            // the login screen instead.
                            if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                                try {
                                    // The post's own id is sent as the fateId form field.
                                    String fateId = obj.getString("id");
                                    loading = new DialogUtils(myContext);
                                    loading.show();

                                    FormBody body = new FormBody.Builder()
                                            .add("fateId", fateId)
                                            .build();

                                    // TGNetUtils calls onResponse with the raw response body as
                                    // text.
                                    TGNetUtils.post(TGUrl.NTG_fate_likeFate, body, new TGNetUtils.Callback() {
                                        @Override
                                        public void onResponse(String datas) {
                                            TGLog.log(datas);
                                            // The dialog is dismissed before parsing, so it closes
                                            // even if the body is not valid JSON.
                                            loading.dismiss();
                                            try{
                                                JSONObject jsonObject = new JSONObject(datas);
                                                // Only code 0 counts as success; any other code
                                                // shows the server's "msg" text instead.
                                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                                    // Toggles from the stored state: isLike 1 with
                                                    // likeNum 5 becomes isLike 0 with likeNum 4, and
                                                    // isLike 0 with likeNum 5 becomes isLike 1 with
                                                    // likeNum 6.
                                                    int isLike = obj.getInt("isLike");
                                                    int likeNum = obj.getInt("likeNum");
                                                    if (isLike == 1) {
                                                        likeNum--;
                                                        Toast.makeText(myContext, "取消点赞成功！", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        likeNum++;
                                                        Toast.makeText(myContext, "点赞成功！", Toast.LENGTH_LONG).show();
                                                    }
                                                    obj.put("isLike",1-isLike);
                                                    obj.put("likeNum",likeNum);

                                                    // isLike still holds the value from before the
                                                    // toggle, so 0 here means the post is now liked and
                                                    // gets the filled icon.
                                                    if (isLike == 0) {
                                                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                                                    } else {
                                                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                                                    }
                                                    viewHolder.like_Num.setText(likeNum + "");
                                                }
                                                else {
                                                    Toast.makeText(myContext, jsonObject.getString("msg") + "", Toast.LENGTH_LONG).show();
                                                }

                                            }catch (Exception e){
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
                // The fields are read in order, so a missing key skips every later view in this
                // block.
                try {
                    viewHolder.moodhelp_title.setText(obj.getString("title"));
                    // Builds the answer-count label, e.g. commentNum 12 gives "全部回答(12)".
                    viewHolder.moodhelp_answer.setText("全部回答("+obj.getString("commentNum")+")");
                    Glide.with(myContext).load(obj.getString("headUrl")).into(viewHolder.fate_headerImg);
                    viewHolder.fate_name.setText(obj.getString("nickname"));
                    viewHolder.fate_contentLab.setText(obj.getString("content"));
                    // TGData.showSignature gets age, height and an empty third argument; its
                    // output goes into fate_contLab.
                    viewHolder.fate_contLab.setText(TGData.showSignature(obj.getInt("age"), obj.getInt("height"), ""));
                    // Sets the icon from the stored state on every bind, so a recycled holder
                    // never keeps the previous row's icon.
                    if (obj.getInt("isLike") == 1) {
                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                    } else {
                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                    }
                    viewHolder.like_Num.setText(obj.getString("likeNum"));
                    // The raw createTime string is passed through TGData.getTimeFormatText before
                    // display.
                    viewHolder.fate_time.setText(TGData.getTimeFormatText(obj.getString("createTime")));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{

            // Answer rows: every position other than 0 and the footer.
            final ViewCommentsHolder viewHolder = (ViewCommentsHolder)holder;

            // Like the header, this is the list's own JSONObject, so the like callback below
            // changes the stored answer.
            final JSONObject obj = (JSONObject) mDataList.get(position).get("info");
            TGLog.log("==============="+obj.toString());
            try {
                // fateId is read from the row map, not from "info".
                final String fateId = (String) mDataList.get(position).get("fateId");
                Glide.with(myContext).load(obj.getString("headUrl")).into(viewHolder.fate_headerImg);
                TGLog.log("headUrl:"+obj.getString("headUrl"));
                viewHolder.name1.setText(obj.getString("uNickname"));
                TGLog.log("nickname:"+obj.getString("uNickname"));
                // Same age/height line as the header, built from the answer author's fields.
                viewHolder.fate_contLab.setText(TGData.showSignature(obj.getInt("age"),obj.getInt("height"),""));
                viewHolder.fate_contentLab.setText(obj.getString("content"));
                // Both reply views are shown or hidden on every bind because holders are recycled
                // and would otherwise keep the previous row's visibility.
                if (obj.getInt("isReply") == 1) {
                    viewHolder.reply_text.setVisibility(View.VISIBLE);
                    viewHolder.name2.setVisibility(View.VISIBLE);
                    viewHolder.name2.setText(obj.getString("rNickname"));
                } else {
                    viewHolder.reply_text.setVisibility(View.GONE);
                    viewHolder.name2.setVisibility(View.GONE);
                }
                // Time, like count and icon come from the answer's own fields, the same way as in
                // the header.
                viewHolder.fate_time.setText(TGData.getTimeFormatText(obj.getString("createTime")));
                viewHolder.like_Num.setText(obj.getString("likeNum"));
                if(obj.getInt("isLike")==1){
                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                }else{
                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                }


                // Shows the answer's commentNum text unchanged.
                viewHolder.comment_Num.setText(obj.getString("commentNum"));


                // Tapping the answer body opens the reply screen for this answer, or the login
                // screen when there is no token.
                viewHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击
                            if (TGModel.getInstance().getToken() !=null && TGModel.getInstance().getToken().length() >0){
                                try {
                                    // The map is looked up again when the click happens, using the
                                    // position captured at bind time.
                                    JSONObject jsonObject = (JSONObject) mDataList.get(position).get("info");

                                    Intent intent = new Intent(myContext, TGAddCommentsActivity.class);
                                    // The screen gets the answer id as commentId, the row's
                                    // fateId, the answer text, and a title of "回复" followed by the
                                    // answer author's nickname.
                                    intent.putExtra("commentId",jsonObject.getString("id"));
                                    intent.putExtra("fateId",(String) mDataList.get(position).get("fateId"));
                                    intent.putExtra("content",jsonObject.getString("content"));
                                    intent.putExtra("titStr","回复"+jsonObject.getString("uNickname"));
                                    myContext.startActivity(intent);

                                }catch (Exception e){}
                            }
                            else {
                                Intent intent = new Intent(myContext, TGLoginActivity.class);
                                myContext.startActivity(intent);
                            }

                        }
                    }
                });

                // The avatar and the first name both open the answer author's profile from userId
                // and sex.
                viewHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击
                            Log.i("TAG", "点击头像");
                            try {
                                TGActivityTool.puth(myContext, obj.getString("userId"),obj.getInt("sex"));
                            }catch (Exception e){}

                        }
                    }
                });
                viewHolder.name1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击

                            try {
                                TGActivityTool.puth(myContext, obj.getString("userId"),obj.getInt("sex"));
                            }catch (Exception e){}
                        }
                    }
                });
                // The second name is only visible for replies, and it opens the profile given by
                // commentUserId and rsex.
                viewHolder.name2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击
                            try {
                                TGActivityTool.puth(myContext, obj.getString("commentUserId"),obj.getInt("rsex"));
                            }catch (Exception e){}
                        }
                    }
                });

                // Likes or unlikes this answer with the same token check, dialog and toggle as the
                // header like.
                viewHolder.fate_likeBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!ButtonUtils.isFastDoubleClick()) {//防止连接点击

                            if (TGModel.getInstance().getToken() !=null && TGModel.getInstance().getToken().length() >0){
                                try {
                                    // Stores a new dialog in the shared field, replacing any
                                    // earlier one.
                                    loading = new DialogUtils(myContext);
                                    loading.show();

                                    FormBody body = new FormBody.Builder()
                                            .add("fateId",obj.getString("id"))
                                            .build();


                                    // This posts to the same endpoint and uses the same field name
                                    // as the header like, with this answer's own id as the value.
                                    TGNetUtils.post(TGUrl.NTG_fate_likeFate, body, new TGNetUtils.Callback() {
                                        // On code 0 it flips isLike and adjusts likeNum in this
                                        // answer's JSONObject, then updates this holder's icon and
                                        // count.
                                        @Override
                                        public void onResponse(String datas) {
                                            TGLog.log(datas);
                                            // Dismissed first so the dialog closes even when
                                            // parsing fails.
                                            loading.dismiss();
                                            try{
                                                JSONObject jsonObject = new JSONObject(datas);
                                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                                    // Same toggle rule as the header: isLike 0 with
                                                    // likeNum 2 becomes isLike 1 with likeNum 3.
                                                    int isLike = obj.getInt("isLike");
                                                    int likeNum = obj.getInt("likeNum");
                                                    if (isLike == 1) {
                                                        likeNum--;
                                                        Toast.makeText(myContext, "取消点赞成功！", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        likeNum++;
                                                        Toast.makeText(myContext, "点赞成功！", Toast.LENGTH_LONG).show();
                                                    }
                                                    obj.put("isLike",1-isLike);
                                                    obj.put("likeNum",likeNum);

                                                    // isLike is the value from before the toggle, so 0
                                                    // means the answer is now liked.
                                                    if(isLike==0){
                                                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                                                    }else{
                                                        viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                                                    }
                                                    viewHolder.like_Num.setText(likeNum+"");
                                                }
                                                else {
                                                    // Any non-zero code shows the server's "msg" text,
                                                    // and the stored state stays as it was.
                                                    Toast.makeText(myContext, jsonObject.getString("msg")+"", Toast.LENGTH_LONG).show();
                                                }

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                }catch (Exception e){}
                            }
                            else {
                                Intent intent = new Intent(myContext, TGLoginActivity.class);
                                myContext.startActivity(intent);
                            }

                        }
                    }
                });

            } catch (Exception e) {
                // A missing key anywhere in the try block stops the rest of the binding, including
                // the click listeners set after that point.
                e.printStackTrace();
                TGLog.log(e.toString());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the list size, for the footer row; an empty list gives a single
        // footer row.
        return mDataList.size()+1;
    }


    /**
     * Looks up each answer-row view once when the holder is created, so binding only sets values.
     */
    public class ViewCommentsHolder extends RecyclerView.ViewHolder {

        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView name1;
        TextView fate_contLab;
        TextView fate_contentLab;
        TextView reply_text;
        TextView name2;
        TextView fate_time;
        ImageView fate_likeImg;
        TextView like_Num;
        LinearLayout fate_likeBut;
        TextView comment_Num;
        LinearLayout fate_imgs_Layout;
        /**
         * All fields are resolved from the cyw_fate_details_comments layout passed in by
         * onCreateViewHolder.
         */
        public ViewCommentsHolder(View itemView) {

            super(itemView);
            fate_base = (LinearLayout)itemView.findViewById(R.id.fate_base);
            fate_headerImg = (TGRoundImageView)itemView.findViewById(R.id.fate_headerImg);
            name1 = (TextView)itemView.findViewById(R.id.name1);
            fate_contLab = (TextView)itemView.findViewById(R.id.fate_contLab);
            fate_contentLab = (TextView)itemView.findViewById(R.id.fate_contentLab);
            reply_text = (TextView)itemView.findViewById(R.id.reply_text);
            name2 = (TextView)itemView.findViewById(R.id.name2);
            fate_time = (TextView)itemView.findViewById(R.id.fate_time);
            fate_likeImg = (ImageView)itemView.findViewById(R.id.fate_likeImg);
            like_Num = (TextView)itemView.findViewById(R.id.like_Num);
            fate_likeBut = (LinearLayout)itemView.findViewById(R.id.fate_likeBut);
            comment_Num = (TextView)itemView.findViewById(R.id.comment_Num);
            fate_imgs_Layout = (LinearLayout)itemView.findViewById(R.id.fate_imgs_Layout);
        }
    }

    /**
     * Holds the header row's views, looked up once from the cyw_moodhelp_details_header layout.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView fate_name;
        TextView fate_contLab;
        TextView fate_contentLab;
        TextView fate_time;
        ImageView fate_likeImg;
        TextView like_Num;
        LinearLayout fate_likeBut;

        /**
         * Title and answer-count label, which exist only in the header layout.
         */
        TextView moodhelp_answer,moodhelp_title;
        public ViewHolder(View itemView) {
            super(itemView);

            fate_base = (LinearLayout)itemView.findViewById(R.id.fate_base);
            fate_headerImg = (TGRoundImageView)itemView.findViewById(R.id.fate_headerImg);
            fate_name = (TextView)itemView.findViewById(R.id.fate_name);
            fate_contLab = (TextView)itemView.findViewById(R.id.fate_contLab);
            fate_contentLab = (TextView)itemView.findViewById(R.id.fate_contentLab);
            fate_time = (TextView)itemView.findViewById(R.id.fate_time);
            fate_likeImg = (ImageView)itemView.findViewById(R.id.fate_likeImg);
            like_Num = (TextView)itemView.findViewById(R.id.like_Num);
            fate_likeBut = (LinearLayout)itemView.findViewById(R.id.fate_likeBut);
            moodhelp_answer=(TextView)itemView.findViewById(R.id.moodhelp_answer);
            moodhelp_title=(TextView)itemView.findViewById(R.id.moodhelp_title);

        }
    }
    /**
     * Holds the single label of the footer row.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {//加载更多
        private TextView textView;
        public FootViewHolder(View itemView) {
            super(itemView);

            // The label with id noMore shows either the loading text or the no-more-data text.
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }
    }
}
