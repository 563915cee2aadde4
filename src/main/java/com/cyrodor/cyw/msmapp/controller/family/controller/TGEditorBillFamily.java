/*
 * Lets the user add or edit one family bill (reason, amount, date and a 0/1 type) and delete an
 * existing one. onCreate reads familyId and familyBillId from the Intent: an empty familyBillId
 * means add mode, while any other value shows the delete button and calls loadData to fill the
 * form. The Save button in the title bar validates the inputs, scales the amount by 100 to an
 * integer, and posts to one endpoint for both modes, adding familyBillId only when editing. The
 * shared field type is set by the two type labels and by loadData, and lookType draws it. The
 * shared field loading holds the spinner of the latest request, and that request's callback
 * dismisses it.
 */
package com.cyrodor.cyw.msmapp.controller.family.controller;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGEditorBillFamily extends TGBaseActivityContoller {

    /**
     * Required: an empty or missing value makes onCreate show the parameter-error dialog.
     */
    private String familyId;
    /**
     * An empty string selects add mode; otherwise it names the bill to load, update or delete.
     */
    private String familyBillId;
    private TextView del_family;
    private TextView type_1;
    private TextView type_2;
    private EditText reasonText;
    private EditText amountText;
    /**
     * Bill type sent to the server: 0 (the default) when type_2 is picked, 1 when type_1 is
     * picked, or whatever loadData reads back.
     */
    private int type;
    private TextView dateText;
    /**
     * Replaced by each new request (save, delete, load) and dismissed in that request's callback.
     */
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.family_bill_editor_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        setBackgroundColor("#FFFFFF");
        del_family = (TextView) findViewById(R.id.del_family);
        LinearLayout del_family_bg = (LinearLayout) findViewById(R.id.del_family_bg);
        Intent intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        familyBillId = intent.getStringExtra("familyBillId");
        // The type starts at 0, so a new bill is sent as type 0 unless type_1 is tapped.
        type = 0;
        // familyId must be non-empty, but familyBillId only has to be present, since an empty one
        // is valid add mode. The dialog's button goes back, but the setup below still runs.
        if (familyId == null || familyId.length() <= 0
                || familyBillId == null) {
            AlertDialog.Builder customizeDialog = new AlertDialog.Builder(TGEditorBillFamily.this);
            customizeDialog.setTitle("参数有误");
            customizeDialog.setIcon(R.mipmap.ic_launcher);
            customizeDialog.setPositiveButton("知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
            customizeDialog.create().show();
        }
        // Add mode has no bill to delete, so the delete label and its background are hidden. Every
        // other case is treated as editing and starts loadData.
        if (familyBillId != null && familyBillId.length() <= 0) {
            baseTextView.setText("新增账单");
            del_family.setVisibility(View.GONE);
            del_family_bg.setVisibility(View.GONE);
        } else {
            del_family.setVisibility(View.VISIBLE);
            del_family_bg.setVisibility(View.VISIBLE);
            baseTextView.setText("编辑账单");
            loadData();
        }
        type_1 = (TextView) findViewById(R.id.type_1);
        type_2 = (TextView) findViewById(R.id.type_2);
        // Each type label sets type and calls lookType at once, so the highlight always follows
        // the last tap.
        type_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                lookType();
            }
        });
        type_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                lookType();
            }
        });
        del_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when ButtonUtils reports a fast repeat, so one tap cannot stack
                // two confirm dialogs.
                if (!ButtonUtils.isFastDoubleClick()) {
                    AlertDialog.Builder customizeDialog = new AlertDialog.Builder(TGEditorBillFamily.this);
                    customizeDialog.setTitle("确认删除这条账单信息？");
                    customizeDialog.setIcon(R.mipmap.ic_launcher);
                    customizeDialog.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delBill();
                                }
                            });
                    customizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    customizeDialog.create().show();
                }
            }
        });
        this.reasonText = (EditText) findViewById(R.id.textfid1);
        this.amountText = (EditText) findViewById(R.id.textfid2);
        this.dateText = (TextView) findViewById(R.id.textfid3);
        this.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Calendar ca = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(TGEditorBillFamily.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, so 1 is added and single digits
                                    // are padded. For example, monthOfYear 2 and day 5 give
                                    // "YYYY-03-05", the same ten-character form that loadData cuts
                                    // from useTime.
                                    dateText.setText("" + year + "-"
                                            + ((monthOfYear + 1) >= 10 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-"
                                            + (dayOfMonth >= 10 ? dayOfMonth : ("0" + dayOfMonth)));
                                }
                            }, ca.get(Calendar.YEAR),
                            ca.get(Calendar.MONTH),
                            ca.get(Calendar.DAY_OF_MONTH));

                    dpd.show();
                }
            }
        });

        // Builds the Save label from text_layout and copies rightView's layout params so it fits
        // the title bar slot; it is attached at the end of onCreate.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.text_layout, null);
        view.setLayoutParams(rightView.getLayoutParams());
        TextView base_text = (TextView) view.findViewById(R.id.base_text);
        base_text.setText("保存");
        TGEditorBillFamily activity = this;
        base_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // The checks run in order (reason, amount, date, then number format), and only
                    // the first failure is reported before returning.
                    if (reasonText.getText().length() <= 0) {
                        Toast toast = Toast.makeText(activity, "入账原因不能为空！", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    if (amountText.getText().length() <= 0) {
                        Toast toast = Toast.makeText(activity, "金额不能为空！", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    if (dateText.getText().length() <= 0) {
                        Toast toast = Toast.makeText(activity, "入账时间不能为空！", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // The amount is parsed before the spinner appears, so a bad value such as
                    // "12,5" returns with a toast and does not leave a dialog open.
                    try {
                        Double.parseDouble(amountText.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast toast = Toast.makeText(activity, "金额格式不正确！", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // A new spinner is put in loading, and only this request's callback dismisses
                    // it.
                    loading = new DialogUtils(activity);
                    loading.show();
                    Log.i("TAG", "" + (int) Math.round(Double.parseDouble(amountText.getText().toString()) * 100));
                    FormBody postBody;
                    if (familyBillId.length() <= 0) {
                        // The amount is sent as an integer count of hundredths. Math.round absorbs
                        // floating error: "0.29" gives 28.999999999999996, which rounds to 29,
                        // where a bare cast would give 28. The date is sent with a fixed "
                        // 00:00:01" time appended.
                        postBody = new FormBody.Builder()
                                .add("familyId", familyId)
                                .add("type", "" + type)
                                .add("useTime", dateText.getText().toString() + " 00:00:01")
                                .add("reason", reasonText.getText().toString())
                                .add("amount", "" + (int) Math.round(Double.parseDouble(amountText.getText().toString()) * 100))
                                .build();
                    } else {
                        // Same fields as add mode plus familyBillId; this is the only difference
                        // between the two requests.
                        postBody = new FormBody.Builder()
                                .add("familyId", familyId)
                                .add("type", "" + type)
                                .add("useTime", dateText.getText().toString() + " 00:00:01")
                                .add("reason", reasonText.getText().toString())
                                .add("amount", "" + (int) Math.round(Double.parseDouble(amountText.getText().toString()) * 100))
                                .add("familyBillId", familyBillId)
                                .build();
                    }
                    // Both modes post to NTGaddFamilyBill.
                    TGNetUtils.post(TGUrl.NTGaddFamilyBill, postBody, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String result) {
                            // The spinner is closed before parsing, so it also closes when the
                            // body is not valid JSON and the catch drops the error.
                            loading.dismiss();
                            try {
                                JSONObject object = new JSONObject(result);
                                // A "code" of 0 is success. A body with no "code" key makes get
                                // throw, which goes to the empty catch, so no toast is shown.
                                if (object.get("code") != null && object.getInt("code") == 0) {
                                    Toast toast = Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT);
                                    toast.show();
                                    onBackPressed();
                                } else {
                                    Toast toast = Toast.makeText(activity, "" + object.getString("msg"), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        });

        // The Save label only becomes visible here, after its click handler is fully wired.
        rightView.addView(view);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        // Draws the initial highlight for type 0; loadData calls lookType again once the stored
        // type arrives.
        lookType();
    }

    /**
     * Deletes the bill in familyBillId after the user confirms. It sends the single id under the
     * plural key "familyBillIds" and leaves the screen on code 0.
     */
    public void delBill() {
        loading = new DialogUtils(this);
        loading.show();
        FormBody postBody = new FormBody.Builder()
                .add("familyId", familyId)
                .add("familyBillIds", familyBillId)
                .build();
        TGEditorBillFamily activity = this;
        TGNetUtils.post(TGUrl.NTGremFamilyBill, postBody, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.get("code") != null && object.getInt("code") == 0) {
                        Toast toast = Toast.makeText(activity, "删除成功！", Toast.LENGTH_SHORT);
                        toast.show();
                        onBackPressed();
                    } else {
                        Toast toast = Toast.makeText(activity, "" + object.getString("msg"), Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Type 0 shows type_2 as selected (40px, click_text2) and type_1 as unselected (32px,
     * click_text1). Any non-zero value reverses them. The sizes are raw pixels, so they are not
     * scaled by screen density.
     */
    public void lookType() {
        if (type == 0) {
            type_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
            type_1.setTextColor(getResources().getColor(R.color.click_text1));
            type_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
            type_2.setTextColor(getResources().getColor(R.color.click_text2));
        } else {
            type_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
            type_1.setTextColor(getResources().getColor(R.color.click_text2));
            type_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
            type_2.setTextColor(getResources().getColor(R.color.click_text1));
        }
    }

    /**
     * Fetches the bill by familyId and familyBillId and fills reason, date, amount and type. If
     * the code is not 0, it shows the server's msg in a dialog whose button leaves the screen.
     */
    public void loadData() {
        loading = new DialogUtils(this);
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        params.put("familyBillId", familyBillId);
        TGNetUtils.get(TGUrl.NTGfamilyBillModel, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.get("code") != null && object.getInt("code") == 0) {
                        Log.i("TAG", object.toString());
                        JSONObject bill = object.getJSONObject("data");
                        reasonText.setText(bill.getString("reason"));
                        // Keeps only the first ten characters, the date part; a shorter useTime
                        // leaves the date empty, and Save then refuses it.
                        if (bill.getString("useTime").length() >= 10) {
                            dateText.setText(bill.getString("useTime").substring(0, 10));
                        }
                        // This reverses Save's scaling. A stored amount of 1250 becomes 12.5 and
                        // is shown as "12.50", and saving it again sends 1250.
                        DecimalFormat df = new DecimalFormat("0.00");
                        amountText.setText(df.format(bill.getInt("amount") / 100.0));
                        // The stored type replaces the default 0 before the labels are redrawn.
                        type = bill.getInt("type");
                        lookType();
                    } else {
                        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(TGEditorBillFamily.this);
                        customizeDialog.setTitle(object.getString("msg"));
                        customizeDialog.setIcon(R.mipmap.ic_launcher);
                        customizeDialog.setPositiveButton("知道了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                        customizeDialog.create().show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Back, the success paths and the error dialogs all close through scrollToFinishActivity.
     */
    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
