// Stand-in for the RoundImageView library (not available here): an ImageView clipped to a circle when it
// is square (the avatars) and to rounded corners otherwise (the banners and cards in the layouts).
package org.raphets.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clip.reset();
        if (w == h) {
            clip.addCircle(w / 2f, h / 2f, w / 2f, Path.Direction.CW);
        } else {
            float r = 8 * getResources().getDisplayMetrics().density;
            bounds.set(0, 0, w, h);
            clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        }
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
