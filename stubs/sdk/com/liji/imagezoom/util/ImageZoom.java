// Stand-in for the ImageZoom viewer library (not available here): opens ImageZoomActivity on the list.
package com.liji.imagezoom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.liji.imagezoom.ImageZoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageZoom {
    /** Shows urls full screen starting at index (clamped); does nothing for an empty list. */
    public static void show(Context context, int index, List<String> urls) {
        if (context == null || urls == null || urls.isEmpty()) {
            return;
        }
        int start = Math.max(0, Math.min(index, urls.size() - 1));
        Intent intent = new Intent(context, ImageZoomActivity.class);
        intent.putStringArrayListExtra(ImageZoomActivity.EXTRA_URLS, new ArrayList<String>(urls));
        intent.putExtra(ImageZoomActivity.EXTRA_INDEX, start);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
