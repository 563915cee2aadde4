/*
 * Binds a list of user JSON records to RecyclerView rows and reports one extra slot past the list,
 * which becomes a footer when the load-more listener's isAllScreen() is true. Each content row
 * shows the user's picture, photo count, name, a signature from age and height, and a param line.
 * It wires two taps: the picture opens that user's page, and the like button posts a like request.
 * A successful like writes isLike = 1 into the record itself, so later binds of that position keep
 * the liked icon. The isLoad and isNoMore flags are never read here; callers set and query them
 * through the accessors.
 */
package com.cyrodor.cyw.msmapp.controller.family.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGHomeItemAdapter extends RecyclerView.Adapter {
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    private boolean isLoad;
    private boolean isNoMore;

    private Context myContext;
    private List<JSONObject> mDataList;
    private OnLoadMoreListener listener;
    /**
     * View whose layout params onCreateViewHolder applies to every content row.
     */
    private View view;

    @Override
    public int getItemViewType(int position) {
        // Position mDataList.size() is the extra slot counted by getItemCount. With 5 records,
        // positions 0-4 are content. Position 5 is the footer only while isAllScreen() is true;
        // otherwise it is typed as content and onBindViewHolder leaves it unbound.
        return (position == mDataList.size() && listener.isAllScreen()) ? TYPE_FOOTER : TYPE_CONTENT;
    }

    public TGHomeItemAdapter(List<JSONObject> mDataList, Context context, View view, OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        this.myContext = context;
        this.listener = listener;
        this.view = view;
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
        if (viewType == TYPE_FOOTER) {
            return new TGHomeItemAdapter.FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cyw_footer_layout, parent, false));
        }
        // Inflated with no parent, so the inflater gives the row no layout params; the constructor
        // view's params are set instead, so every row gets the same sizing.
        View v = LayoutInflater.from(myContext).inflate(R.layout.family_layout_item, null);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        v.setLayoutParams(params);
        return new TGHomeItemAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // Nothing is bound on the footer; it shows its layout as inflated.
            TGHomeItemAdapter.FootViewHolder footViewHolder = (TGHomeItemAdapter.FootViewHolder) holder;
        } else {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Skips the extra slot when it was typed as content, since mDataList has no record at
            // that position.
            if (mDataList.size() > position) {
                // Every JSON read below can throw, and the catch is empty. One missing key aborts
                // the rest of this block, so later fields keep their recycled values and the click
                // listeners are not replaced for this bind.
                try {
                    final JSONObject jsonObject = mDataList.get(position);
                    // If the image fails to load, Glide shows the default big drawable; ALL keeps
                    // both the source and the resized image in the disk cache.
                    Glide.with(myContext).load(jsonObject.getString("userImg")).error(myContext.getResources().getDrawable(R.drawable.cyw_default_big)).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.img);
                    viewHolder.num_photo.setText(String.valueOf(jsonObject.getInt("photoNum")));
                    if (jsonObject.getInt("isLike") == 1) {
                        //喜欢了
                        viewHolder.like_but.setImageDrawable(myContext.getResources().getDrawable(R.drawable.cyw_home_like_but_ed));
                    } else {
                        //没喜欢
                        viewHolder.like_but.setImageDrawable(myContext.getResources().getDrawable(R.drawable.cyw_home_like_but));
                    }
                    viewHolder.name_text.setText(jsonObject.getString("nickname"));
                    viewHolder.content_text.setText(TGData.showSignature(jsonObject.getInt("age"),jsonObject.getInt("height"),""));
                    viewHolder.param_text.setText(jsonObject.getString("param"));
                    viewHolder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //进去看对方信息
                            try {
                                // The second argument is 2 when the signed-in user's getSex() is
                                // 1, and 1 for any other value. If userId cannot be read, the tap
                                // does nothing.
                                TGActivityTool.puth(myContext, jsonObject.getString("userId"), TGModel.getInstance().getSex() == 1 ? 2 : 1);
                            } catch (Exception e) {

                            }
                        }
                    });
                    viewHolder.like_but.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A row already liked ignores the tap. If isLike cannot be read,
                                // the tap goes on to the request.
                                if (jsonObject.getInt("isLike") == 1) {
                                    return;
                                }
                            } catch (Exception e) {

                            }
                            //喜欢
                            if (!ButtonUtils.isFastDoubleClick()) {
                                //进行判断是否登录
                                if (null == TGModel.getInstance().getToken() || TGModel.getInstance().getToken().length() <= 0) {
                                    // A null or empty token sends the user to the login screen
                                    // instead of sending the request; the like is not sent after
                                    // login.
                                    Intent intent = new Intent(myContext, TGLoginActivity.class);
                                    myContext.startActivity(intent);
                                } else {
                                    //登录成功 ---- 执行 喜欢动作
                                    try {
                                        FormBody body = new FormBody.Builder()
                                                .add("userId", jsonObject.getString("userId"))
                                                .build();
                                        // The dialog is stored in the adapter-wide loading field,
                                        // which all rows' like requests share.
                                        loading = new DialogUtils(myContext);
                                        loading.show();
                                        TGNetUtils.post(TGUrl.NTG_love_likeUser, body, new TGNetUtils.Callback() {
                                            @Override
                                            public void onResponse(String result) {
                                                // Dismissed before parsing, so the dialog closes
                                                // even when the reply is not valid JSON.
                                                loading.dismiss();
                                                try {
                                                    JSONObject jb = new JSONObject(result);
                                                    // Any code other than 0 shows the server's msg.
                                                    // Parse failures are swallowed with no message and
                                                    // no icon change.
                                                    if (jb.get("code") == null || jb.getInt("code") != 0) {
                                                        //有错误
                                                        Toast.makeText(myContext, "" + jb.getString("msg"), Toast.LENGTH_LONG).show();
                                                    } else {

                                                        //成功 --- 成功动作
                                                        jsonObject.put("isLike", 1);
                                                        // Writing isLike into the list's record makes the
                                                        // early return above block a second like and makes
                                                        // rebinds show the liked icon. The icon here is set
                                                        // on the holder captured when this row was bound.
                                                        viewHolder.like_but.setImageDrawable(myContext.getResources().getDrawable(R.drawable.cyw_home_like_but_ed));
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the record count for the footer slot, so an empty list still yields one
        // row.
        return mDataList.size() + 1;
    }

    /**
     * Only held for its layout; binding never writes to it.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.noMore);
        }
    }
    /**
     * Holds the dialog of the most recent like request, from any row.
     */
    private DialogUtils loading;



    public class ViewHolder extends RecyclerView.ViewHolder {
        public TGRoundImageView img;
        public TextView num_photo ;
        public TGClickImageView like_but;
        public TextView name_text;
        public TextView content_text;
        public TextView param_text;
        public ViewHolder(View itemView) {
            super(itemView);
            this.img = itemView.findViewById(R.id.img);
            this.num_photo = itemView.findViewById(R.id.num_photo);
            this.like_but = itemView.findViewById(R.id.like_but);
            this.name_text = itemView.findViewById(R.id.name_text);
            this.content_text = itemView.findViewById(R.id.content_text);
            this.param_text = itemView.findViewById(R.id.param_text);

        }
    }

}
