/*
 * Lays out reliability data as a header row with the total score, one row per entry of the shared
 * JSONArray, and a footer row with the param text. The caller supplies both the JSONObject and the
 * JSONArray, and they are read at bind time, so the caller fills them and then calls
 * notifyDataSetChanged. Position 0 is the header, positions 1 to n map to array index position
 * minus one, and position n plus one is the footer.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.spectrum.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGSpectrumAdaper extends RecyclerView.Adapter {
    private DialogUtils loading;
    /**
     * Read for totalScore in the header and for param in the footer.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private Context myContext;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;


    @Override
    public int getItemViewType(int position) {
        // With 3 entries, position 0 is the header, 1 to 3 are content (array indexes 0 to 2), and
        // 4 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        }
        // The test is position <= length rather than < because the header shifts content down by
        // one.
        if (null != jsonArray && position <= jsonArray.length()) {
            return TYPE_CONTENT;
        } else {
            return TYPE_FOOTER;
        }
    }

    public TGSpectrumAdaper(JSONObject jsonObject1, JSONArray jsonArray1, Context context) {
        jsonObject = jsonObject1;
        jsonArray = jsonArray1;
        myContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_spectrum_header_item, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_spectrum_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_spectrum_footer_item, parent, false);
            return new FootViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderHolder viewHolder = (HeaderHolder) holder;
            try {
                // getString throws when totalScore is absent; the error is logged and the header
                // text is left unset.
                viewHolder.suectrum_text.setText(jsonObject.getString("totalScore"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            try {
                viewHolder.param_text.setText(jsonObject.getString("param"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Content row p reads array index p - 1, and this check keeps that index inside the
            // array.
            if (jsonArray.length() > position - 1) {
                try {
                    viewHolder.menu_text.setText(jsonArray.getJSONObject(position - 1).getString("title"));
                    // The score is shown with a plus sign in front of its string form, so 5
                    // becomes +5.
                    viewHolder.num_text.setText("+" + jsonArray.getJSONObject(position - 1).getString("score"));
                    viewHolder.param_text.setText(jsonArray.getJSONObject(position - 1).getString("content"));
                } catch (Exception e) {

                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // With no entries the count is 0, not 2, so neither header nor footer is drawn until data
        // arrives; otherwise the count is n plus 2.
        if (jsonArray.length() > 0) {
            return jsonArray.length() + 2;
        } else {
            return 0;
        }

    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView suectrum_text;

        public HeaderHolder(View itemView) {
            super(itemView);
            suectrum_text = itemView.findViewById(R.id.suectrum_text);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView param_text;

        public FootViewHolder(View itemView) {
            super(itemView);
            param_text = itemView.findViewById(R.id.param_text);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView menu_text;
        private TextView num_text;
        private TextView param_text;


        public ViewHolder(final View itemView) {
            super(itemView);
            menu_text = itemView.findViewById(R.id.menu_text);
            num_text = itemView.findViewById(R.id.num_text);
            param_text = itemView.findViewById(R.id.param_text);

        }

    }
}
