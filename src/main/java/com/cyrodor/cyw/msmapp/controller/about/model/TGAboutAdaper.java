/*
 * Renders a tree of menu entries held in a JSONArray as nested RecyclerView rows. Each entry
 * object has a title and a list of children, and a leaf entry also has a routingName.
 * onBindViewHolder styles each row by the adapter's depth. A row with children gets a new child
 * adapter at depth + 1 on its own inner RecyclerView, so the whole tree is built from the
 * top-level adapter. A row without children becomes clickable and uses its routingName to open a
 * welcome dialog, the leave-message screen or a web page, always through the context given to the
 * constructor.
 */
package com.cyrodor.cyw.msmapp.controller.about.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.base.TGNoTitleWebActivity;
import com.cyrodor.cyw.msmapp.controller.leavemessage.TGLeaveMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one level of the tree, with its array and depth fixed by the constructor.
 */
public class TGAboutAdaper extends RecyclerView.Adapter{

    private JSONArray mDataList;
    private Context myContext;
    private Activity myActivity;
    private int depth;

    /**
     * depth is the nesting depth: 0 for the top level, one more for each nested list.
     */
    public TGAboutAdaper(JSONArray mData, Context context, Activity activity, int depth){
        this.mDataList = mData;
        this.myContext = context;
        this.myActivity = activity;
        this.depth = depth;
    }

    /*
     *绑定布局
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row, parent or leaf, uses about_item_layout, which carries its own nested
        // RecyclerView for children.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.about_item_layout, viewGroup, false));
    }

    /*
     *关联数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if (position < mDataList.length()){
            // A JSON error in this block, such as a missing title or list key, is caught below and
            // ends binding of that row at the step where it was thrown.
            try {
                JSONObject model = mDataList.getJSONObject(position);
                holder.menuText.setText(model.getString("title"));
                // Each bind starts from the layout's 16sp and 15dp margin, so a rebound row is not
                // shrunk or indented twice.
                holder.menuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.menuText.setTextColor(Color.parseColor("#000000"));
                if(depth > 0){
                    // getTextSize returns pixels, so scaling by 14/16 turns the 16sp set above
                    // into 14sp: at 2 px per sp, 32px becomes 28px. Because the size is reset
                    // first, the scale is applied only once per bind.
                    holder.menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.menuText.getTextSize() * 14 / 16);
                    holder.menuText.setTextColor(Color.parseColor("#666666"));
                    holder.rightImg.setAlpha(0.6f);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.menuText.getLayoutParams();
                    // The indent grows with depth: 15dp becomes 30dp at depth 1 and 45dp at depth 2.
                    layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, myContext.getResources().getDisplayMetrics()) * (depth+1);
                    holder.menuText.setLayoutParams(layoutParams);
                }

                // An entry with no list key keeps its title and style but gets no arrow rotation,
                // visibility change or click handler, because getJSONArray throws here.
                if(model.getJSONArray("list").length() > 0){
                    // Parent rows point the arrow at -90 degrees and show their children inline,
                    // and tapping them does nothing.
                    holder.rightImg.setRotation(-90);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    // Each child adapter binds its own children at depth + 1, so the tree can be
                    // any depth.
                    TGAboutAdaper childAdapter = new TGAboutAdaper(model.getJSONArray("list"),myContext,myActivity,depth + 1);
                    // A new layout manager and child adapter are made on every bind, since a
                    // recycled row may have shown another entry's children.
                    LinearLayoutManager manager = new LinearLayoutManager(myContext); //创建线性布局
                    manager.setOrientation(RecyclerView.VERTICAL); //垂直方向
                    holder.recyclerView.setLayoutManager(manager);
                    holder.recyclerView.setAdapter(childAdapter);
                    // A recycled leaf row's handler would open that leaf's page.
                    holder.base_about.setOnClickListener(null);
                }else {
                    // 隐藏子 RecyclerView
                    holder.recyclerView.setVisibility(View.GONE);
                    // 旋转父 ImageView 180度
                    holder.rightImg.setRotation(180);
                    // Leaves end at 0.4 opacity, replacing the 0.6 given to nested rows above.
                    holder.rightImg.setAlpha(0.4f);
                    holder.base_about.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When ButtonUtils.isFastDoubleClick returns true the tap is dropped,
                            // so a quick repeat does not open the target twice.
                            if (!ButtonUtils.isFastDoubleClick()){
                                try {
                                    if (model.getJSONArray("list").length() > 0){
                                        Log.i("TAG","不反应");
                                    }else {
                                        // The length of routingName picks the target. An empty
                                        // name shows the welcome dialog. A name of 1 to 20
                                        // characters opens an app page, and the 12-character
                                        // leaveMessage is caught there. A longer name opens a
                                        // knowledge article page. Each web target appends
                                        // routingName to its base address.
                                        if (model.getString("routingName") != null && model.getString("routingName").length() <= 0) {
                                            // 弹出欢迎页面弹框
                                            TGData.showWelcomeDialog(myContext);
                                        }else if(model.getString("routingName") != null && model.getString("routingName").length() <= 20){
                                            if("leaveMessage".equals(model.getString("routingName"))){
                                                Intent intent = new Intent(myContext, TGLeaveMessage.class);
                                                myContext.startActivity(intent);
                                            }else {
                                                String strUrl = "https://www.app-site.example/work/jsorapp/" + model.getString("routingName");
                                                Intent intent = new Intent(myContext, TGNoTitleWebActivity.class);
                                                // TGNoTitleWebActivity receives the built address
                                                // under url and the entry's title under title.
                                                intent.putExtra("url", strUrl);
                                                intent.putExtra("title", model.getString("title"));
                                                myContext.startActivity(intent);
                                            }
                                        }else {
                                            String strUrl = "https://www.app-site.example/article/knowledge/" + model.getString("routingName");
                                            Intent intent = new Intent(myContext, TGNoTitleWebActivity.class);
                                            intent.putExtra("url", strUrl);
                                            intent.putExtra("title", model.getString("title"));
                                            myContext.startActivity(intent);
                                        }
                                    }
                                }catch (Exception e){
                                }
                            }
                        }
                    });
                }
            }catch (Exception e){
            }
        }
    }

    /*
     *总共有多少数据
     */
    @Override
    public int getItemCount() {
        return mDataList.length();
    }

    /*
     * 自定义 ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView menuText;
        public ImageView rightImg;
        public RecyclerView recyclerView;
        public LinearLayout base_about;

        /**
         * Views are looked up once per holder. base_about is the tappable row container, and
         * recyclerView holds the row's children.
         */
        public ViewHolder(View view) {
            super(view);
            menuText = (TextView)view.findViewById(R.id.menu_text);
            rightImg = (ImageView) view.findViewById(R.id.right_img);
            recyclerView = (RecyclerView) view.findViewById(R.id.myRecyclerView);
            base_about = (LinearLayout) view.findViewById(R.id.base_about);
        }
    }
}
