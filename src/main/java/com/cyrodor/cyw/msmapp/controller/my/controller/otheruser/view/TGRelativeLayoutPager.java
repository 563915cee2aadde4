/*
 * Shows a looping, auto-advancing pager of photos given as JSON objects, with a row of dots
 * marking the current photo and a zoom viewer on tap. setPosterImages builds every page view up
 * front and stores it in posterIvs, which the inner adapter only attaches and detaches. With n > 1
 * images it puts a copy of the last image before the first and a copy of the first after the last,
 * and the page listener jumps silently off these copies so paging wraps endlessly. A Timer thread
 * advances the page every three seconds through the handler unless a finger is down, and it is
 * cancelled when the view leaves the window. Non-VIP users see a lock overlay on most pages and
 * can open only the first photo.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGRelativeLayoutPager extends RelativeLayout {

    private static final int[] TEST_IMAGE_IDS = {
            R.drawable.cancel_05,
            R.drawable.tabbar1,
            R.drawable.tg_blue_select,
            R.drawable.zl_bg_quanquan,
            R.drawable.loading_image0
    };

    private ViewPager viewPager = null;
    /**
     * Page views indexed by pager position: null until setPosterImages runs, length 1 for one
     * image, n + 2 for n images.
     */
    private View[] posterIvs = null;
    private LinearLayout dotLayout = null;
    /**
     * One dot per real image, built only when there are two or more images.
     */
    private ImageView[] dotIvs = null;
    /**
     * Last selected page, rewritten to the real page it mirrors when a wrap copy is selected.
     */
    private int currentPosition = 0;
    /**
     * Set when a wrap copy is selected, so that reaching the idle scroll state triggers the jump.
     */
    private boolean isChange = false;
    /**
     * True between touch down and touch up on the pager; the timer does not advance meanwhile.
     */
    private boolean isActionDown = false;
    private long actionUpTime = 0;

    private MyPagerAdapter adapter = null;

    /**
     * 滚动图片循环时间间隔
     */
    private static final int SCROLL_PERIOD_MILLISECONDS = 3000;

    private Timer timer = null;

    /**
     * Receives the target page in msg.what and scrolls to it with animation. The Timer runs on its
     * own thread, so its page changes go through this handler, which is bound to the thread that
     * constructs the view.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what, true);
        }
    };

    /**
     * 圆点尺寸
     */
    private static final int DOT_IV_SIZE = 10;
    /**
     * 圆点间隔
     */
    private static final int DOT_IV_MARGIN = 5;

    public TGRelativeLayoutPager(Context context) {
        super(context);
        init(context);
    }
    public TGRelativeLayoutPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public TGRelativeLayoutPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the pager layout straight into this view (attach is true), so viewpager and
        // dot_layout become its children.
        View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_viewpager, this, true);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        dotLayout = (LinearLayout) view.findViewById(R.id.dot_layout);
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isActionDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isActionDown = false;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager so swiping still works; the
                // listener only records whether a finger is down.
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int position) {
                // With one image there are no dots and no wrap copies, so there is nothing to
                // update.
                if (posterIvs.length <= 1) {
                    return;
                }
                currentPosition = position;
                for (int i = 0; i < dotIvs.length; i ++) {
                    // Page p lights dot p - 1, and page 0, the copy of the last image, lights the
                    // last dot. For 3 images (5 pages), page 4 matches no dot, and the jump to
                    // page 1 that follows lights dot 0.
                    int resId = (i == (position - 1) || ((position == 0) && (i == (dotIvs.length - 1)))) ? R.drawable.shape_dot_focus : R.drawable.shape_dot_unfocus; // 被选中的高亮显示
                    dotIvs[i].setBackgroundResource(resId);
                }
                // Page 0 stands for the last image, at posterIvs.length - 2, and the last page
                // stands for the first image, at page 1.
                if (currentPosition == 0) {
                    currentPosition = posterIvs.length - 2;
                    isChange = true;
                } else if (currentPosition == posterIvs.length - 1) {
                    currentPosition = 1;
                    isChange = true;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits until the scroll animation has settled and runs without
                // animation, so the switch between two identical images is not seen.
                if (isChange && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(currentPosition, false);
                }
            }
        });
        timer = new Timer();
        // Starts one second after construction and fires every three seconds whether or not images
        // are set; the checks in run skip the tick until there are at least two pages.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isActionDown && viewPager != null && posterIvs != null && posterIvs.length > 1) {
                    // When actionUpTime is non-zero, ticks are skipped until more than
                    // SCROLL_PERIOD_MILLISECONDS have passed since that time, after which it is
                    // cleared and advancing resumes.
                    if (actionUpTime != 0) {
                        if ((System.currentTimeMillis() - actionUpTime) > SCROLL_PERIOD_MILLISECONDS) {
                            actionUpTime = 0;
                        } else {
                            return;
                        }
                    }
                    int count = posterIvs.length;
                    // For 3 images count is 5: from page 3 the next page is 4, the copy of image
                    // 0, after which the page listener moves to page 1.
                    int next = (viewPager.getCurrentItem() + 1) % count;
                    handler.sendEmptyMessage(next);
                }
            }
        }, 1000, SCROLL_PERIOD_MILLISECONDS);
    }

    /**
     * Serves the prebuilt views in posterIvs instead of creating pages; each item object is the
     * view itself, which is why isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero until setPosterImages has run, so the pager shows nothing before then.
            if (posterIvs != null && posterIvs.length != 0) {
                return posterIvs.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = posterIvs[position];
            ((ViewPager) container).addView(view);
            return view;
        }

        /**
         * Removes the same stored view so it can be added again when the pager comes back to that
         * position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(posterIvs[position]);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Rebuilds pages and dots from objects that carry a bigImg URL for the page and an orgImg URL
     * for the zoom viewer. Null or empty input returns early and leaves the current pages
     * unchanged.
     */
    public void setPosterImages(final Context context, Activity activity, final JSONArray imageIds) {

        if (imageIds == null || imageIds.length() == 0) return;

        // Old dots are cleared before the new set is added; the single-image branch adds none.
        dotLayout.removeAllViews();

        if (imageIds.length() == 1) {
            View view = activity.getLayoutInflater().inflate(R.layout.cyw_user_photo_item, null);
            TGClickImageView imageView = (TGClickImageView) view.findViewById(R.id.user_photo_img);
            LinearLayout lock_bg = (LinearLayout) view.findViewById(R.id.lock_bg);
            // A lone photo never shows the lock overlay, whatever the VIP state.
            lock_bg.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = (JSONObject) imageIds.get(0);
                String url = jsonObject.getString("bigImg");
                Glide.with(context)
                        .load(url)
                        .into(imageView);
            } catch (Exception e) {}
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick()) return;
                    // Opens the zoom viewer on the original-size URL of the only image; a missing
                    // key or non-object entry is swallowed and nothing opens.
                    try {
                        List<String> url = new ArrayList<>();
                        JSONObject jsonObject = (JSONObject) imageIds.get(0);
                        url.add(jsonObject.getString("orgImg"));
                        ImageZoom.show(context, 0, url);
                    } catch (Exception ignored) { }
                }
            });
            posterIvs = new View[1];
            posterIvs[0] = view;
        } else {
            // n images become n + 2 pages: page 0 holds image n - 1, pages 1..n hold images 0..n -
            // 1, and page n + 1 holds image 0.
            posterIvs = new View[imageIds.length() + 2];
            dotIvs = new ImageView[imageIds.length()];

            // All dots share one LayoutParams; LinearLayout.LayoutParams takes raw pixels, so size
            // and margins are in pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DOT_IV_SIZE, DOT_IV_SIZE);
            layoutParams.setMargins(DOT_IV_MARGIN, DOT_IV_MARGIN, DOT_IV_MARGIN, DOT_IV_MARGIN);
            // 动态显示图片以及底部控制圆点
            for (int i = 0; i < posterIvs.length; i++) {
                final int position = i;
                View view = activity.getLayoutInflater().inflate(R.layout.cyw_user_photo_item, null);
                TGClickImageView imageView = (TGClickImageView) view.findViewById(R.id.user_photo_img);
                LinearLayout lock_bg = (LinearLayout) view.findViewById(R.id.lock_bg);
                posterIvs[i] = view;
                if (i == 0) {
                    try {
                        JSONObject jsonObject = (JSONObject) imageIds.get(imageIds.length() - 1);
                        String url = jsonObject.getString("bigImg");
                        Glide.with(context)
                                .load(url)
                                .into(imageView);
                        // The leading copy shows the last image, so it follows that image's lock
                        // rule: the overlay is hidden only for VIP users.
                        if (TGData.isVip()) {
                            lock_bg.setVisibility(View.GONE);
                        } else {
                            lock_bg.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {}

                } else if (i == posterIvs.length - 1){

                    try {
                        JSONObject jsonObject = (JSONObject) imageIds.get(0);
                        String url = jsonObject.getString("bigImg");
                        Glide.with(context)
                                .load(url)
                                .into(imageView);
                        // The trailing copy shows image 0, which is never locked.
                        lock_bg.setVisibility(View.GONE);
                    } catch (Exception e) {}

                } else {
                    int index = i - 1;
                    try {
                        JSONObject jsonObject = (JSONObject) imageIds.get(index);
                        String url = jsonObject.getString("bigImg");
                        Glide.with(context)
                                .load(url)
                                .into(imageView);
                        // Image 0 is always unlocked; every other image is locked unless the user
                        // is VIP.
                        if (index == 0) {
                            lock_bg.setVisibility(View.GONE);
                        } else {
                            if (TGData.isVip()) {
                                lock_bg.setVisibility(View.GONE);
                            } else {
                                lock_bg.setVisibility(View.VISIBLE);
                            }
                        }
                     } catch (Exception e) {}

                    // Dots are made only for real pages, and dot 0 starts focused to match the
                    // initial page 1.
                    dotIvs[index] = new ImageView(context);
                    int backgroundRes = (index == 0) ? R.drawable.shape_dot_focus : R.drawable.shape_dot_unfocus;
                    dotIvs[index].setBackgroundResource(backgroundRes);
                    dotLayout.addView(dotIvs[index], layoutParams);
                }
                // Maps the tapped page back to its image index. VIP users open the zoom viewer on
                // the whole list at that index, so with 3 images page 0 opens index 2 and page 4
                // opens index 0. Other users can open only image 0, from page 1 or the trailing
                // copy, shown alone in a one-element list; any other page shows a toast instead.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtils.isFastDoubleClick()) return;
                        if (TGData.isVip()) {
                            int index = 0;
                            if (position == 0) {
                                index = imageIds.length() - 1;
                            } else if (position == (imageIds.length() + 1)) {
                                index = 0;
                            } else {
                                index = position - 1;
                            }
                            showImage(context, imageIds, index);
                        } else {
                            if (position == (imageIds.length() + 1) || position == 1) {
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(imageIds.get(0));
                                    showImage(context, jsonArray, 0);
                                } catch (Exception e) {}
                            } else {
                                Toast.makeText(context, "请开通 VIP 后查看对方照片", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
        // The adapter reads posterIvs directly, so it must be notified after the array is
        // replaced.
        adapter.notifyDataSetChanged();
        // With two or more images the first image is page 1; page 0 is the copy of the last one.
        viewPager.setCurrentItem(1, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread once the view is off screen. A cancelled Timer cannot be
        // scheduled again and this one is created only in init, so auto-advance does not restart
        // if the same view is attached again.
        timer.cancel();
    }

    /**
     * Collects each object's orgImg URL in order and opens the zoom viewer at index. If any entry
     * is not an object or lacks orgImg, the exception is swallowed and no viewer opens.
     */
    public void showImage(Context context, JSONArray jsonArray, int index) {
        try {
            List<String> url = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                url.add(jsonObject.getString("orgImg"));
            }
            ImageZoom.show(context, index, url);
        } catch (Exception e) {}
    }
}
