/*
 * Groups stateless static helpers that screens call directly: hashing and IDs, package version
 * lookups, copying picked content into the app folder, relative time and profile texts, phone and
 * email checks, JSON array conversion, dialogs and QR bitmaps. Several catch their own failures
 * and return a fallback such as "", 0, null or false, while getTimeFormatText and the two JSON
 * converters throw to the caller.
 */
package com.cyrodor.cyw.msmapp.base.model;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.cyrodor.cyw.msmapp.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers: digests, app version, texts shown for times and profiles, input checks, JSON
 * lists, pickers and the QR code.
 */
public class TGData {

    /** Digest sent as the md5Str header; the same digest as get_md5_value. */
    public static String GetMd5(String s) {
        return get_md5_value(s);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String get_md5_value(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff reads each byte as 0 to 255, so a byte of -1 prints as "ff"
                // and every byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Returns "" if the digest cannot be made.
            return "";
        }
    }

    public static String getGuid() {
        return UUID.randomUUID().toString();
    }

    public static int getAppVersionCode(Activity activity) {
        PackageInfo info = packageInfo(activity);
        // 0 here, and "" for the name, stand for a package that cannot be looked up.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Activity activity) {
        PackageInfo info = packageInfo(activity);
        return info == null ? "" : info.versionName;
    }

    /**
     * Asks the package manager for this app's own package and gives null on NameNotFoundException.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Copies the picked content into the app's file folder and returns that copy's path, for
     * pictures that have no file path of their own; null when it cannot be read.
     */
    public static String getImagePathFromURI(Activity activity, Uri uri) {
        // Each call writes a new file with a random name under basePath + "file", so copies of the
        // same picture do not overwrite each other.
        File dir = new File(TGGlobal.basePath + "file");
        dir.mkdirs();
        File file = new File(dir, getGuid() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            TGLog.log(e.toString());
            return null;
        }
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前", or the date for anything older than 30 days. */
    public static String getTimeFormatText(String time) throws Exception {
        // Throws if time is not in the yyyy-MM-dd HH:mm:ss form.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        // Counts whole minutes elapsed, rounded down; a time in the future gives a negative count
        // and so "刚刚".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // Example: 90 minutes gives "1小时前", and 1500 minutes (25 hours) gives "1天前".
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // From 43200 minutes on, only the first ten characters, the yyyy-MM-dd part, are shown.
        return time.substring(0, 10);
    }

    /** Age and height as "年龄25岁-身高170cm", either alone, or "-" when neither is set. */
    public static String showSignature(int age, int height, String prefix) {
        // "-" stays when neither value is positive, so zero or negative values count as unset;
        // prefix always goes in front.
        String sign = "-";
        if (age > 0 && height > 0) {
            sign = "年龄" + age + "岁-身高" + height + "cm";
        } else if (age > 0) {
            sign = "年龄" + age + "岁";
        } else if (height > 0) {
            sign = "身高" + height + "cm";
        }
        return prefix + sign;
    }

    /**
     * Example: age 0, height 0, an empty prefix and id 7 give "--ID:7".
     */
    public static String showSignature(int age, int height, String prefix, String id) {
        return showSignature(age, height, prefix) + "-ID:" + id;
    }

    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
        // from Sunday.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isPhone(String s) {
        // Matches eleven digits: a 1, then a digit from 3 to 9, then nine more digits; null is
        // rejected.
        return s != null && Pattern.matches("^1[3-9]\\d{9}$", s);
    }

    public static boolean isEmail(String s) {
        // Needs a local part of word characters, dots, plus or minus signs, and a domain with at
        // least one dot-separated part after the first.
        return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }

    public static boolean isVip() {
        try {
            // A missing user info, vipInfo or level throws and counts as not VIP; only a level
            // above 0 counts as VIP.
            return TGModel.getInstance().getUserInfo().getJSONObject("vipInfo").getInt("level") > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<String> jsonArrToList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Throws JSONException when an element is not an object; an empty array gives an empty list.
     */
    public static List<JSONObject> jsonArrToObjList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** A date picker preset to date (yyyy-MM-dd), or to today when it cannot be read. */
    public static void showDatePickDialog(Activity activity, String date, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so the picker opens on today.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            TGLog.log(e.toString());
        }
        // Calendar.MONTH is 0-based, the same form DatePickerDialog expects.
        new DatePickerDialog(activity, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showWelcomeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("欢迎");
        builder.setMessage("欢迎你，" + TGModel.getInstance().getWelcomeName() + "！");
        builder.setPositiveButton("确定", null);
        builder.create().show();
        // Marks the welcome as shown right after showing the dialog, without waiting for the
        // button.
        TGModel.getInstance().setWelcome(true);
    }

    /**
     * A QR code of content with the logo, scaled to logoPercent of the width, in its middle; null
     * when it cannot be made.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String charset, String errorCorrection,
                                            String margin, int colorBlack, int colorWhite, Bitmap logo, float logoPercent) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, charset);
            // valueOf takes the level's name, such as "H"; an unknown name throws, and the method
            // then returns null.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: pixel (x, y) sits at y * width + x and is dark
                    // where the matrix bit is set.
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            // The copy is mutable, which the Canvas below needs in order to draw the logo onto it.
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            if (logo != null) {
                // Example: width and height 400 with logoPercent 0.2 give an 80-pixel square whose
                // corner is at (160, 160); its side comes from the width only.
                int size = (int) (width * logoPercent);
                int left = (width - size) / 2;
                int top = (height - size) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            }
            return bitmap;
        } catch (Exception e) {
            TGLog.log(e.toString());
            return null;
        }
    }
}
