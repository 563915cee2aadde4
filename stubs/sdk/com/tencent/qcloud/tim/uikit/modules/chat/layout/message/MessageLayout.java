// Stand-in for the Tencent TUIKit (not available here): the message list of a chat, one row per message.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * As in the real kit, the positions given to OnItemClickListener count one header row first:
 * the message at list index i is reported as position i + 1, and showItemPopMenu takes the index i.
 */
public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> items = new ArrayList<>();
    private TIMConversation conversation;
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;

    /**
     * Only a Context constructor exists in this stub, so, unlike the TUIKit view, which takes an
     * AttributeSet as well, it cannot be inflated from a layout file and is built in code instead,
     * as ChatLayout.initDefault does.
     */
    public MessageLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Rows());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Kept for custom messages; there are only text messages here, so it is never called. */
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        onCustomMessageDrawListener = listener;
    }

    public IOnCustomMessageDrawListener getOnCustomMessageDrawListener() {
        return onCustomMessageDrawListener;
    }

    /** Shows this conversation's messages (null: none). */
    public void setConversation(TIMConversation conversation) {
        this.conversation = conversation;
        refresh();
    }

    /** Reloads the messages from the conversation and scrolls to the newest. */
    public void refresh() {
        items.clear();
        if (conversation != null) {
            for (TIMMessage m : conversation.getMessages()) {
                items.add(new MessageInfo(m));
            }
        }
        getAdapter().notifyDataSetChanged();
        if (!items.isEmpty()) {
            scrollToPosition(items.size() - 1);
        }
    }

    /** A small menu for the message at list index {@code index}: copy its text, or delete it. */
    public void showItemPopMenu(int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null) {
            return;
        }
        // The view argument is ignored in this stub, and the copy/delete choices come up as a
        // plain dialog; TUIKit instead shows its pop menu anchored at the pressed message.
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{"复制", "删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
                        } else {
                            messageInfo.getTIMMessage().remove();
                            refresh();
                        }
                    }
                })
                .show();
    }

    private static class Row extends ViewHolder {
        final ImageView avatar;
        final TextView text;

        Row(LinearLayout row, ImageView avatar, TextView text) {
            super(row);
            this.avatar = avatar;
            this.text = text;
        }
    }

    private class Rows extends Adapter<Row> {
        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            int size = (int) (40 * c.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(c);
            row.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setPadding(size / 4, size / 4, size / 4, size / 4);
            ImageView avatar = new ImageView(c);
            avatar.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView text = new TextView(c);
            text.setPadding(size / 4, size / 8, size / 4, size / 8);
            // a long message wraps beside the avatar instead of running off the row
            text.setMaxWidth(c.getResources().getDisplayMetrics().widthPixels - size * 2);
            return new Row(row, avatar, text);
        }

        @Override
        public void onBindViewHolder(final Row holder, int index) {
            final MessageInfo info = items.get(index);
            LinearLayout row = (LinearLayout) holder.itemView;
            row.removeAllViews();
            // own messages on the right (text, then avatar), the partner's on the left
            row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
            row.addView(info.isSelf() ? holder.text : holder.avatar);
            row.addView(info.isSelf() ? holder.avatar : holder.text);
            holder.text.setText(String.valueOf(info.getExtra()));
            holder.avatar.setImageDrawable(null);
            Object headUrl = TIMFriendshipManager.getInstance().queryUserProfile(info.getFromUser()).get("Tag_Profile_IM_Image");
            if (headUrl != null && !headUrl.toString().isEmpty()) {
                Glide.with(getContext()).load(headUrl.toString()).into(holder.avatar);
            }
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserIconClick(v, holder.getAdapterPosition() + 1, info);
                    }
                }
            });
            View.OnLongClickListener longClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMessageLongClick(v, holder.getAdapterPosition() + 1, info);
                    }
                    return true;
                }
            };
            holder.itemView.setOnLongClickListener(longClick);
            holder.text.setOnLongClickListener(longClick);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
