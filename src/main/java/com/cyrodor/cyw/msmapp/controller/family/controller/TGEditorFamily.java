/*
 * Lets the user add or edit a family member's name and birth date and time, and delete an existing
 * member. The familyId extra from the Intent picks the mode: empty means add, and a non-empty
 * value shows delete and calls loadData to fill the form. The date and time pickers write
 * "yyyy-MM-dd" and "HH:mm" text, which Save joins into one birthday string with seconds; loadData
 * splits the server's birthday back into those two fields. Save and delete post form bodies and,
 * on code 0, leave through onBackPressed. The loading field holds the spinner of the latest
 * request.
 */
package com.cyrodor.cyw.msmapp.controller.family.controller;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGEditorFamily extends TGBaseActivityContoller {


    /**
     * Empty for a new member. Otherwise it names the member to load, update or delete.
     */
    private String familyId;
    private TextView del_family;
    private EditText nameText;
    private TextView birthDateText;
    private TextView birthTimeText;
    /**
     * Replaced by each request and dismissed in that request's callback.
     */
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.family_editor_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        setBackgroundColor("#FFFFFF");
        del_family = (TextView) findViewById(R.id.del_family);
        LinearLayout del_family_bg = (LinearLayout) findViewById(R.id.del_family_bg);
        Intent intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        // Only a missing extra is rejected; an empty string is valid add mode. The dialog's button
        // leaves the screen; the setup below still runs, in add mode.
        if ( familyId == null) {
            AlertDialog.Builder customizeDialog = new AlertDialog.Builder(TGEditorFamily.this);
            customizeDialog.setTitle("参数有误");
            customizeDialog.setIcon(R.mipmap.ic_launcher);
            // Only its button may close it: the form cannot be saved without a familyId.
            customizeDialog.setCancelable(false);
            customizeDialog.setPositiveButton("知道了",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
            customizeDialog.create().show();
        }
        // Add mode, including the null case after the error dialog, hides delete because there is
        // no member to remove yet.
        if (familyId == null || familyId.length() <= 0) {
            baseTextView.setText("新增家庭成员");
            del_family.setVisibility(View.GONE);
            del_family_bg.setVisibility(View.GONE);
        } else {
            del_family.setVisibility(View.VISIBLE);
            del_family_bg.setVisibility(View.VISIBLE);
            baseTextView.setText("编辑家庭成员");
            // Edit mode fills the form from the server before the user changes it.
            loadData();
        }
        del_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the tap when ButtonUtils reports a fast repeat, so one tap cannot stack
                // two confirm dialogs.
                if (!ButtonUtils.isFastDoubleClick()) {
                    AlertDialog.Builder customizeDialog = new AlertDialog.Builder(TGEditorFamily.this);
                    customizeDialog.setTitle("确认删除这个家庭成员");
                    customizeDialog.setIcon(R.mipmap.ic_launcher);
                    customizeDialog.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delFamily();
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
        this.nameText = (EditText) findViewById(R.id.textfid1);
        this.birthDateText = (TextView) findViewById(R.id.textfid2);
        this.birthTimeText = (TextView) findViewById(R.id.textfid3);
        this.birthDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Calendar ca = Calendar.getInstance();
                    DatePickerDialog dpd = new DatePickerDialog(TGEditorFamily.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, so 1 is added and both parts are
                                    // padded to two digits. For example, monthOfYear 2 and day 5
                                    // give "YYYY-03-05".
                                    birthDateText.setText("" + year + "-"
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
        this.birthTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Calendar ca = Calendar.getInstance();
                    // The final true argument selects the 24-hour picker, so hourOfDay runs from 0
                    // to 23.
                    TimePickerDialog dpd = new TimePickerDialog(TGEditorFamily.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Both parts are padded: hourOfDay 7 and minute 5 give
                                    // "07:05", which is the same five characters loadData reads
                                    // back.
                                    birthTimeText.setText("" + (hourOfDay >= 10 ? hourOfDay : ("0" + hourOfDay))
                                            + ":" + (minute >= 10 ? minute : ("0" + minute)));
                                }
                            }, ca.get(Calendar.HOUR_OF_DAY),
                            ca.get(Calendar.MINUTE),
                            true);

                    dpd.show();
                }
            }
        });

        // Builds the Save label from text_layout and sizes it like rightView, the slot it is added
        // to below.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.text_layout, null);
        view.setLayoutParams(rightView.getLayoutParams());
        TextView base_text = (TextView) view.findViewById(R.id.base_text);
        base_text.setText("保存");
        TGEditorFamily activity = this;
        base_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Each field is checked in turn, and only the first empty one is reported; the
                    // text itself is not otherwise checked.
                    if (nameText.getText().length() <= 0) {
                        Toast toast = Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    if (birthDateText.getText().length() <= 0) {
                        Toast toast = Toast.makeText(activity, "出生日期不能为空", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    if (birthTimeText.getText().length() <= 0) {
                        Toast toast = Toast.makeText(activity, "出生时间不能为空", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                    // The spinner goes up only after every check has passed, so an early return
                    // never leaves it open.
                    loading = new DialogUtils(activity);
                    loading.show();
                    // For example, "YYYY-03-05" and "07:05" give "YYYY-03-05 07:05:00". loadData
                    // cuts out characters 0–10 and 11–16 to get the two parts back.
                    String birthday = birthDateText.getText() + " " + birthTimeText.getText() + ":00";
                    FormBody postBody;
                    // Add mode sends only name and birthday, and edit mode adds familyId; both go
                    // to NTGaddFamily.
                    if (familyId.length() <=0 ) {
                        postBody = new FormBody.Builder()
                                .add("name", nameText.getText().toString())
                                .add("birthday", birthday)
                                .build();
                    } else {
                        postBody = new FormBody.Builder()
                                .add("name", nameText.getText().toString())
                                .add("birthday", birthday)
                                .add("familyId", familyId)
                                .build();
                    }
                    TGNetUtils.post(TGUrl.NTGaddFamily, postBody, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String result) {
                            // The spinner is closed before parsing, so it also closes when the
                            // body is not valid JSON and the catch drops the error.
                            loading.dismiss();
                            try {
                                JSONObject object = new JSONObject(result);
                                // A "code" of 0 means success and closes the screen. A missing
                                // "code" key makes get throw into the empty catch, so no toast is
                                // shown.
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
    }

    /**
     * Runs only from the delete dialog's confirm button. It sends the single familyId under the
     * plural key "familyIds" and leaves the screen on code 0.
     */
    public void delFamily() {
        loading = new DialogUtils(this);
        loading.show();
        FormBody postBody = new FormBody.Builder()
                .add("familyIds", familyId)
                .build();
        TGEditorFamily activity = this;
        TGNetUtils.post(TGUrl.NTGdelFamily, postBody, new TGNetUtils.Callback() {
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
     * Fetches the member by familyId and fills name, date and time. If the code is not 0, it shows
     * the server's msg in a dialog whose button leaves the screen.
     */
    public void loadData() {
        loading = new DialogUtils(this);
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        TGNetUtils.get(TGUrl.NTGgetFamilyModel, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.get("code") != null && object.getInt("code") == 0) {
                        Log.i("TAG", object.toString());
                        JSONObject familyMember = object.getJSONObject("data");
                        nameText.setText(familyMember.getString("name"));
                        // The length check keeps substring(11, 16) from throwing on a short value.
                        // Index 10, the separator between date and time, is skipped. A shorter
                        // birthday leaves both fields empty, and Save then refuses them.
                        if (familyMember.getString("birthday").length() >= 16) {
                            birthDateText.setText(familyMember.getString("birthday").substring(0, 10));
                            birthTimeText.setText(familyMember.getString("birthday").substring(11, 16));
                        }
                    } else {
                        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(TGEditorFamily.this);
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
