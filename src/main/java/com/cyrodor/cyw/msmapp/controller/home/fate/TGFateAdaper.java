/*
 * Feeds a RecyclerView with one row per JSONObject in the given list, plus one trailing footer row
 * whose text follows the isLoad and isNoMore flags set from outside. Each content row shows a
 * post's avatar, name, text, like and comment counts, and a nested grid of pictures. Taps open the
 * post's detail screen, open the poster's page, or send a like toggle to the server. The like
 * reply edits the row's JSONObject in place, so the list passed to the constructor is shared state
 * that later binds read. Each row holder owns a JSONArray that its nested TGFateImageAdaper reads,
 * and binding refills that array rather than replacing it.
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGFateAdaper extends RecyclerView.Adapter {

    private Context myContext;
    /**
     * Shared with the caller rather than copied; like replies write isLike and likeNum back into
     * its JSONObjects.
     */
    private List<JSONObject> mDataList;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    private OnLoadMoreListener listener;
    /**
     * Footer state, read only when the footer row is bound, so a change shows once that row is
     * rebound.
     */
    private boolean isLoad;
    private boolean isNoMore;

    @Override
    public int getItemViewType(int position)
    {
        // Any position at or past the list size is the footer. With getItemCount returning size +
        // 1, that is only the last position; for example, 10 items put the footer at position 10.
        if (mDataList.size() > position)
        {
            //普通Item View
            return TYPE_CONTENT;
        }
        return TYPE_FOOTER;
    }



    public TGFateAdaper(List<JSONObject> mDataList, Context context, OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        myContext = context;
        this.listener = listener;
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER)
        {
            View item = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(item);
        }
        View item = LayoutInflater.from(myContext).inflate(R.layout.cyw_fate_item_layout, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER)
        {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // isLoad wins over isNoMore, and when neither is set the footer still shows the
            // loading text.
            if (isLoad)
            {
                //正在加载中
                footViewHolder.textView.setText("正在加载...");
            }
            else
            {
                if (isNoMore)
                {
                    footViewHolder.textView.setText("没有更多数据了");
                }
                else
                {
                    footViewHolder.textView.setText("正在加载...");
                }
            }
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) holder;
        if (mDataList.size() > position){
            // Listeners are set again on every bind and capture this bind's position, so a holder
            // recycled for another post acts on that post.
            viewHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastDoubleClick()){
                        Log.i("TAG", "点击了item");

                        try{
                            Intent intent = new Intent(myContext, TGFateDetailsActivity.class);
                            // A missing id throws a JSONException that is caught below, so nothing
                            // opens.
                            intent.putExtra("fateId", mDataList.get(position).getString("id"));
                            myContext.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
            viewHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ButtonUtils.isFastDoubleClick()){
                        Log.i("TAG", "点击头像");
                        try{
                            // userId and sex come from the post; a missing key throws and the tap
                            // is dropped without a message.
                            TGActivityTool.puth(myContext, mDataList.get(position).getString("userId"), mDataList.get(position).getInt("sex"));
                        }catch (Exception e){
                        }
                    }
                }
            });
            viewHolder.fate_likeBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点赞
                    if (!ButtonUtils.isFastDoubleClick()){
                        // A null or empty token counts as logged out, and the tap opens the login
                        // screen instead.
                        if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0){
                            //已经登录了
                            try{
                                // The item reference is kept so the reply updates this post's
                                // JSONObject even if the row shows another post by the time the
                                // reply arrives.
                                final JSONObject item = mDataList.get(position);
                                final String fateId = item.getString("id");
                                // The dialog goes into the shared loading field, which the reply
                                // dismisses.
                                loading = new DialogUtils(myContext);
                                loading.show();

                                FormBody body=new FormBody.Builder()
                                        .add("fateId", fateId)
                                        .build();
                                TGNetUtils.post(TGUrl.NTG_fate_likeFate, body, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        TGLog.log(response);
                                        loading.dismiss();
                                        try{
                                            JSONObject object = new JSONObject(response);
                                            // Only code 0 counts as success. A missing code throws
                                            // and is swallowed by the catch, and any other code
                                            // shows the server's msg.
                                            if (object.get("code") != null && object.getInt("code") == 0){
                                                int isLike = item.getInt("isLike");
                                                int likeNum = item.getInt("likeNum");
                                                if (isLike == 1){
                                                    // 要取消点赞
                                                    likeNum = likeNum - 1;
                                                    Toast.makeText(myContext, "取消点赞成功！", Toast.LENGTH_LONG).show();
                                                }else {
                                                    // 要点赞
                                                    likeNum = likeNum + 1;
                                                    Toast.makeText(myContext, "点赞成功！", Toast.LENGTH_LONG).show();
                                                }
                                                // 1 - isLike turns 1 into 0 and 0 into 1, and the
                                                // count moves by one the same way; for example, a
                                                // liked post with 12 likes becomes unliked with 11.
                                                item.put("isLike", 1 -isLike);
                                                item.put("likeNum", likeNum);
                                                // A row recycled for another item meanwhile keeps its own icon and count.
                                                if (mDataList.indexOf(item) != viewHolder.getAdapterPosition()) return;
                                                // isLike still holds the old value, so 0 means the
                                                // post is now liked and gets the filled icon.
                                                if (isLike == 0){
                                                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                                                }else{
                                                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                                                }
                                                viewHolder.like_Num.setText(likeNum + "");
                                            }else {
                                                Toast.makeText(myContext, object.getString("msg") + "", Toast.LENGTH_LONG).show();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }catch (Exception e){
                            }
                        }else {
                            Intent intent = new Intent(myContext, TGLoginActivity.class);
                            myContext.startActivity(intent);
                        }
                    }
                }
            });
            // Removing from the last index back to 0 empties the holder's array in place. The
            // nested adapter holds this same array object, so swapping in a new array would leave
            // the grid showing the old pictures.
            for (int i = viewHolder.jsonArray.length() - 1; i >= 0; i--) {
                viewHolder.jsonArray.remove(i);
            }
            // count stays 0 if any read above throws, which later collapses the picture area to
            // zero height.
            Integer count = 0;
            try{
                JSONObject object = mDataList.get(position);
                Glide.with(myContext).load(object.getString("headUrl")).into(viewHolder.fate_headerImg);
                viewHolder.fate_name.setText(object.getString("nickname"));
                viewHolder.fate_contentLab.setText(object.getString("content"));
                viewHolder.fate_contLab.setText(TGData.showSignature(object.getInt("age"), object.getInt("height"), ""));

                if (object.getInt("isLike") == 1){
                    //赞过
                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                }else {
                    viewHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                }
                viewHolder.like_Num.setText(object.getString("likeNum"));
                viewHolder.comment_Num.setText(object.getString("commentNum"));
                viewHolder.fate_time.setText(TGData.getTimeFormatText(object.getString("createTime")));
                // The pictures come last, so a missing "urls" leaves no earlier item's texts.
                JSONArray array = object.getJSONArray("urls");
                // Elements are copied one at a time into the holder's own array, keeping the
                // nested adapter's reference valid.
                for (int i = 0; i < array.length(); i++) {
                    viewHolder.jsonArray.put(array.get(i));
                }
                count = viewHolder.jsonArray.length();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The nested adapter, its layout manager and its click callback are made once per
            // holder; later binds only notify it, because its data array was refilled above.
            if (viewHolder.adaper == null) {
                viewHolder.adaper = new TGFateImageAdaper(myContext, viewHolder.jsonArray, new TGFateImageAdaper.onClickBack() {
                    @Override
                    public void onItemClick(int index) {
                        try{
                            // The full-size viewer reads "orgImg" from the holder's array, which
                            // holds the urls of the row bound now, while the grid shows
                            // "smallImg"; both come from the same "urls" order, so index matches.
                            JSONArray array = viewHolder.jsonArray;
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++){
                                list.add(array.getJSONObject(i).getString("orgImg"));
                            }
                            //显示大图
                            ImageZoom.show(myContext, index, list);
                        }catch (Exception e){
                        }
                    }
                });
                // Three vertical columns, replacing the LinearLayoutManager set in the holder's
                // constructor.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                viewHolder.fate_imgs.setLayoutManager(staggeredGridLayoutManager);
                viewHolder.fate_imgs.setAdapter(viewHolder.adaper);
                viewHolder.adaper.notifyDataSetChanged();
            }else {
                viewHolder.adaper.notifyDataSetChanged();
            }

            DisplayMetrics displayMetrics = myContext.getResources().getDisplayMetrics();
            // One picture cell's side: the screen width minus 67dp, divided by 3. For example,
            // 1080px at density 3 gives (1080 - 201) / 3 = 293px.
            double width = (double) (displayMetrics.widthPixels - 67 * displayMetrics.density) / 3;
            // No pictures gives height 0, one to three pictures one row, and more than three gives
            // two rows plus a 5dp gap; with the numbers above, 293 * 2 + 15 = 601px.
            if (count == 0){
                width = 0;
            }else if (count > 3){
                width = (width * 2) + 5 * displayMetrics.density;
            }
            // The container spans the full screen width; only its height depends on the picture
            // count.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int) width);
            viewHolder.fate_imgs_Layout.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows one row.
        return mDataList.size() + 1;
    }


    /**
     * Shared by all rows; each like tap replaces it with a new dialog.
     */
    private DialogUtils loading;

    /**
     * Holds a row's views plus its own picture array and nested adapter, both kept across binds of
     * this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView fate_name;
        TextView fate_contLab;
        TextView fate_contentLab;
        RecyclerView fate_imgs;
        TextView fate_time;
        ImageView fate_likeImg;
        TextView like_Num;
        LinearLayout fate_likeBut;
        TextView comment_Num;
        LinearLayout fate_imgs_Layout;
        JSONArray jsonArray;
        TGFateImageAdaper adaper;

        public ViewHolder(View itemView) {
            super(itemView);
            fate_base = itemView.findViewById(R.id.fate_base);
            fate_headerImg = itemView.findViewById(R.id.fate_headerImg);
            fate_name = itemView.findViewById(R.id.fate_name);
            fate_contLab = itemView.findViewById(R.id.fate_contLab);
            fate_contentLab = itemView.findViewById(R.id.fate_contentLab);
            fate_imgs = itemView.findViewById(R.id.fate_imgs);
            fate_time = itemView.findViewById(R.id.fate_time);
            fate_likeImg = itemView.findViewById(R.id.fate_likeImg);
            like_Num = itemView.findViewById(R.id.like_Num);
            fate_likeBut = itemView.findViewById(R.id.fate_likeBut);
            comment_Num = itemView.findViewById(R.id.comment_Num);
            // Temporary manager; the first bind swaps in the three-column grid.
            fate_imgs.setLayoutManager(new LinearLayoutManager(myContext));
            fate_imgs_Layout = itemView.findViewById(R.id.fate_imgs_Layout);
            // Created once per holder, then cleared and refilled in place by onBindViewHolder.
            jsonArray = new JSONArray();
        }
    }

    /**
     * Footer holder; its one TextView shows the loading or no-more text.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder
    {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.noMore);

        }
    }
}
