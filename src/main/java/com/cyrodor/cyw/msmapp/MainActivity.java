/*
 * Runs the app's main screen as four tabs: the first and last are the home and about fragments,
 * and the middle two are views in this layout, a paged list of user cards and a four-column grid
 * of menu entries from the server. select switches between tabs by showing and hiding fragments
 * and views without recreating them. loadUsers and loadFunctions fill the users and functions
 * lists that the two adapters display, and login, logout and message broadcasts run them again. A
 * tap in the grid goes through open, which checks the login token and maps the entry's routing
 * string to a screen or to the family dialogs.
 */
package com.cyrodor.cyw.msmapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.ActionBroadcast;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.about.TGAboutActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.TGAbout;
import com.cyrodor.cyw.msmapp.controller.family.controller.TGBillFamily;
import com.cyrodor.cyw.msmapp.controller.family.controller.TGEditorFamily;
import com.cyrodor.cyw.msmapp.controller.family.model.TGHomeItemAdapter;
import com.cyrodor.cyw.msmapp.controller.home.TGHomeActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGBlacklistAcitvity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGLeaveMessageActivity;
import com.cyrodor.cyw.msmapp.controller.management.model.TGManageHomeAdaper;
import com.cyrodor.cyw.msmapp.controller.message.bottle.TGBottleListActivity;
import com.cyrodor.cyw.msmapp.controller.message.systemmsg.TGSystemMsgActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGModifyInfoFirstStep;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.TGRelationshipActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.sign.TGSignActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGAccountRightActivity;
import com.cyrodor.cyw.msmapp.controller.post.TGPostArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen: tabs for the fate feed, the users' cards, the grid of the user's and the
 * manager's screens (entries from the server's menu), and the about menu. Without a chosen sex,
 * as a user or a guest, it sends to the login screen.
 */
public class MainActivity extends TGBaseActivityContoller {
    /**
     * Backing list of the user cards, shared with usersAdapter; loadUsers clears it only when a
     * page-1 reply arrives and otherwise appends, so paging makes it grow.
     */
    private final List<JSONObject> users = new ArrayList<>();
    /**
     * Grid entries as the server sends them; nameOf reads their routing and name fields, and
     * loadFunctions replaces the whole list on each successful reply.
     */
    private final List<JSONObject> functions = new ArrayList<>();
    private TGHomeActivity home;
    private TGAboutActivity about;
    /**
     * Tab order is 0 home fragment, 1 users list, 2 grid, 3 about fragment, and select relies on
     * these positions.
     */
    private TextView[] tabs;
    /**
     * Uses the same indices as tabs; slot 0 stays null because tab 0 is a fragment, and there is
     * no slot 3, so select must touch panels only at 1 and 2.
     */
    private View[] panels;
    private SwipeRefreshLayout usersRefresh;
    private TGHomeItemAdapter usersAdapter;
    private TGManageHomeAdaper functionsAdapter;
    /**
     * 1-based page of the latest users request; scrolling raises it, a refresh or a login change
     * resets it to 1, and a reply is used only while it still equals the page that was asked for.
     */
    private int usersPage = 1;
    private ActionBroadcast broadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen hides the base frame's status spacer, title bar and divider, and turns
        // off the edge swipe so that a swipe cannot close it.
        baseSetContentView(R.layout.main_layout);
        statusView.setVisibility(View.GONE);
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);
        setSwipeBackEnable(false);

        home = new TGHomeActivity();
        about = new TGAboutActivity();
        // commitNow attaches both fragments at once, so the synchronous show and hide in select(0)
        // below already find them added to the manager.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, home)
                .add(R.id.main_content, about).commitNow();
        usersRefresh = findViewById(R.id.main_users);
        RecyclerView grid = findViewById(R.id.main_grid);
        panels = new View[]{null, usersRefresh, grid};
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_users),
                findViewById(R.id.tab_my), findViewById(R.id.tab_about)};
        for (int i = 0; i < tabs.length; i++) {
            // Copy of the loop index for the click listener to capture, so that tab i selects tab
            // i.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
        }
        // The base frame's status spacer is hidden above, so both panels take the status bar's
        // height as top padding to keep their content below it.
        int statusHeight = TGTool.getStatusBarHeight(this);
        usersRefresh.setPadding(0, statusHeight, 0, 0);
        grid.setPadding(0, statusHeight, 0, 0);

        // Each card fills the list, one user at a time.
        RecyclerView list = findViewById(R.id.main_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Fires as the list nears its end; the page is advanced only when the adapter has not
        // reached the last page and no request is in flight, and loadUsers marks the adapter as
        // loading before it sends, so a stream of scroll events yields one request per page.
        OnLoadMoreListener usersListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!usersAdapter.isNoMore() && !usersAdapter.isLoad()) {
                    usersPage++;
                    loadUsers();
                }
            }
        };
        usersAdapter = new TGHomeItemAdapter(users, this, list, usersListener);
        list.setAdapter(usersAdapter);
        list.addOnScrollListener(usersListener);
        // Pull to refresh starts again at page 1, whose reply clears the list before adding.
        usersRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                usersPage = 1;
                loadUsers();
            }
        });

        // Four entries per row.
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        functionsAdapter = new TGManageHomeAdaper(this, functions, new TGManageHomeAdaper.flashCallBack() {
            @Override
            public void onItemClick(String routing) {
                open(routing);
            }
        });
        grid.setAdapter(functionsAdapter);

        // Any of the four notices reloads the grid; a login or logout also reloads the users from
        // page 1, and a logout runs the sex check again.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TGGlobal.LOGIN_NOTICE);
        filter.addAction(TGGlobal.LOGIN_OUT_NOTICE);
        filter.addAction(TGGlobal.MESSAGE_NOTICE);
        filter.addAction(TGGlobal.SYSTEM_MESSAGE_NOTICE);
        broadcast = new ActionBroadcast();
        broadcast.setListener(new ActionBroadcast.ActionListener() {
            @Override
            public void receive(Context context, Intent intent) {
                loadFunctions();
                if (TGGlobal.LOGIN_NOTICE.equals(intent.getAction()) || TGGlobal.LOGIN_OUT_NOTICE.equals(intent.getAction())) {
                    usersPage = 1;
                    loadUsers();
                }
                if (TGGlobal.LOGIN_OUT_NOTICE.equals(intent.getAction())) {
                    checkSex();
                }
            }
        });
        // Registered for the activity's whole life; onDestroy unregisters this same receiver.
        registerReceiver(broadcast, filter);

        // Initial state: the home fragment is visible and both panels are hidden, then the first
        // page of users, the grid and the sex check are requested.
        select(0);
        loadUsers();
        loadFunctions();
        checkSex();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);
    }

    /**
     * Accepts only sex 1 or 2; null or any other value opens the login screen on top of this one,
     * which stays in place underneath.
     */
    private void checkSex() {
        Integer sex = TGModel.getInstance().getSex();
        if (sex == null || (sex != 1 && sex != 2)) {
            startActivity(new Intent(this, TGLoginActivity.class));
        }
    }

    /**
     * Example: select(1) hides home and about, shows panels[1], hides panels[2], and gives only
     * tabs[1] the highlight colour while the others turn grey.
     */
    private void select(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction = tab == 0 ? transaction.show(home) : transaction.hide(home);
        (tab == 3 ? transaction.show(about) : transaction.hide(about)).commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(Color.parseColor(i == tab ? "#C900B3" : "#999999"));
            if (i == 1 || i == 2) {
                panels[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Fetches usersPage at 20 users per page; setLoad(true) holds back the scroll listener until
     * the reply clears it.
     */
    public void loadUsers() {
        usersAdapter.setLoad(true);
        Map<String, String> params = new HashMap<>();
        params.put("page", usersPage + "");
        params.put("pageSize", "20");
        // Snapshot of the page asked for, compared with the current page when the reply arrives.
        final int requested = usersPage;
        TGNetUtils.get(TGUrl.NTG_user_getHomePageUserList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != MainActivity.this.usersPage) return;
                usersAdapter.setLoad(false);
                usersRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-zero code marks the list as finished so that scrolling stops asking,
                    // and shows the server's message.
                    if (jsonObject.getInt("code") != 0) {
                        usersAdapter.setNoMore(true);
                        Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Example: with pageCount 3 and usersPage 3 no-more is set; with usersPage
                        // 2 paging goes on.
                        usersAdapter.setNoMore(usersPage >= data.getInt("pageCount"));
                        // Page 1 replaces the list, and later pages append to it.
                        if (usersPage == 1) {
                            users.clear();
                        }
                        users.addAll(TGData.jsonArrToObjList(data.getJSONArray("pageList")));
                    }
                } catch (Exception e) {
                    // A reply that cannot be read as expected also ends paging, so scrolling does
                    // not keep sending requests for it.
                    usersAdapter.setNoMore(true);
                }
                // Runs in every branch, so the adapter redraws its loading or end state even when
                // no rows were added.
                usersAdapter.notifyDataSetChanged();
            }
        });
    }

    public void loadFunctions() {
        // Null params send the request with no query string; on a non-zero code or a parse error
        // the grid keeps its previous entries.
        TGNetUtils.get(TGUrl.NTG_web_adminFunction, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        functions.clear();
                        functions.addAll(TGData.jsonArrToObjList(jsonObject.getJSONArray("data")));
                        functionsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Opens the screen of a grid entry; all but the public ones ask for a login first. */
    private void open(String routing) {
        // about and postArticle open without a login; every other routing, unknown ones included,
        // sends a user with an empty token to the login screen instead.
        if (!"about".equals(routing) && !"postArticle".equals(routing) && TGModel.getInstance().getToken().length() <= 0) {
            startActivity(new Intent(this, TGLoginActivity.class));
            return;
        }
        Intent intent = null;
        // Each case sets intent, except family, which starts its own request and leaves intent
        // null; a routing with no case and no modify: prefix opens nothing.
        switch (routing) {
            case "userInfo": intent = new Intent(this, TGUserInfo.class); break;
            case "sign": intent = new Intent(this, TGSignActivity.class); break;
            case "accountRight": intent = new Intent(this, TGAccountRightActivity.class); break;
            // Each relationship case passes the list of who acted on the user first and the list
            // of whom the user acted on second.
            case "like": intent = relationship(TGUrl.NTG_love_likeList, "喜欢我的", TGUrl.NTG_love_likeMeList, "我喜欢的"); break;
            case "focus": intent = relationship(TGUrl.NTG_love_focusList, "关注我的", TGUrl.NTG_love_focusMeList, "我关注的"); break;
            case "look": intent = relationship(TGUrl.NTG_love_lookList, "看过我的", TGUrl.NTG_love_lookMeList, "我看过的"); break;
            case "contact": intent = relationship(TGUrl.NTG_love_contactList, "联系我的", TGUrl.NTG_love_contactMeList, "我联系的"); break;
            case "bottle": intent = new Intent(this, TGBottleListActivity.class); break;
            case "systemMsg": intent = new Intent(this, TGSystemMsgActivity.class); break;
            case "family": openFamily(); break;
            case "blacklist": intent = new Intent(this, TGBlacklistAcitvity.class); break;
            case "leaveMessage": intent = new Intent(this, TGLeaveMessageActivity.class); break;
            case "postArticle": intent = new Intent(this, TGPostArticle.class); break;
            case "about": intent = new Intent(this, TGAbout.class); break;
            default:
                // Example: "modify:nickname" opens the first step with key "nickname" and, as its
                // title, the name of the grid entry whose routing is "modify:nickname".
                if (routing.startsWith("modify:")) {
                    intent = new Intent(this, TGModifyInfoFirstStep.class);
                    intent.putExtra("key", routing.substring("modify:".length()));
                    intent.putExtra("titStr", nameOf(routing));
                }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Returns the name of the first grid entry with this routing; optString turns a missing field
     * into "", and no match also gives "".
     */
    private String nameOf(String routing) {
        for (JSONObject function : functions) {
            if (routing.equals(function.optString("routing"))) {
                return function.optString("name");
            }
        }
        return "";
    }

    /** The relationship lists of a pair: who did it to me, and to whom I did it. */
    private Intent relationship(String url1, String name1, String url2, String name2) {
        // Holds two entries in argument order and is sent as one string in the param extra; if a
        // put throws, the entries built so far are still sent.
        JSONArray param = new JSONArray();
        try {
            for (String[] tab : new String[][]{{url1, name1}, {url2, name2}}) {
                JSONObject object = new JSONObject();
                object.put("url", tab[0]);
                object.put("name", tab[1]);
                object.put("userId", "userId");
                object.put("headUrl", "headUrl");
                object.put("nickname", "nickname");
                param.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, TGRelationshipActivity.class);
        intent.putExtra("param", param.toString());
        return intent;
    }

    /** The family members: each opens its bills or its editor; the last row adds one. */
    private void openFamily() {
        // Asks for page 1 with up to 100 members in a single request, and builds the dialog only
        // when the reply arrives.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pageSize", "100");
        TGNetUtils.get(TGUrl.NTGfamilyList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") != 0) {
                        Toast.makeText(MainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    final List<JSONObject> members = TGData.jsonArrToObjList(jsonObject.getJSONObject("data").getJSONArray("pageList"));
                    // Has one slot more than there are members, and the last slot is the add
                    // entry: with 2 members names[2] is the add row, and tapping it (which == 2)
                    // opens the editor with an empty familyId.
                    String[] names = new String[members.size() + 1];
                    for (int i = 0; i < members.size(); i++) {
                        names[i] = members.get(i).getString("name");
                    }
                    names[members.size()] = "新增家庭成员";
                    new AlertDialog.Builder(MainActivity.this).setTitle("家庭账本").setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == members.size()) {
                                startActivity(new Intent(MainActivity.this, TGEditorFamily.class).putExtra("familyId", ""));
                            } else {
                                openMember(members.get(which));
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    // A member without a name field throws on getString and lands here before any
                    // dialog is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second dialog for one member: item 0 opens its bills with its id and name, item 1 opens its
     * editor with its id; optString makes a missing id or name "".
     */
    private void openMember(final JSONObject member) {
        final String familyId = member.optString("id");
        final String name = member.optString("name");
        new AlertDialog.Builder(this).setTitle(name).setItems(new String[]{"账单", "编辑"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivity(new Intent(MainActivity.this, TGBillFamily.class).putExtra("familyId", familyId).putExtra("name", name));
                } else {
                    startActivity(new Intent(MainActivity.this, TGEditorFamily.class).putExtra("familyId", familyId));
                }
            }
        }).show();
    }
}
