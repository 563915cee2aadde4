/*
 * Full-screen web page with the base title bar hidden: it loads the "url" extra into a WebView,
 * exposes AndroidJs to the page, and hands the page a login token. Two flags meet in postToken:
 * isLoading is set when a page finishes loading, and isDown when the token request succeeds.
 * postToken is called from both places, so the token goes out once both have happened, in either
 * order. Neither flag is ever cleared, so each later finished page gets the token again. AndroidJs
 * can also call loadNewToken to fetch and send a new one.
 */
package com.cyrodor.cyw.msmapp.controller.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TGNoTitleWebActivity extends TGBaseActivityContoller {


    private WebView webView;
    private ProgressBar progressBar;
    private DialogUtils loading;

    private boolean isLoading;
    private boolean isDown;
    private String newToken;

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * The token is fetched at start only when a stored login token exists; otherwise only a page
     * "token" message triggers the fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.tg_webview_layout);
        isLoading = false;
        isDown = false;
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        webView = (WebView) this.findViewById(R.id.webview);
        // A color of 0 is fully transparent, so the activity background shows behind the page.
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, http content inside an https page is blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        //允许访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缓存
        webSettings.setAppCacheEnabled(false);
        //开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启database storage API功能
        webSettings.setDatabaseEnabled(false);

        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setNeedInitialFocus(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);         //设置加载进来的页面自适应手机屏幕
        // 设置是否加载网页图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置布局方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置 Js接口
        webView.addJavascriptInterface(new AndroidJs(this), "AndroidJs");

        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        baseTextView.setText(intent.getStringExtra("title"));
        Log.i("TAG", url);
        webView.loadUrl(url);
        if(TGModel.getInstance().getToken().length()>0){
            loadNewToken();
        }
    }
    /**
     * Shows a loading dialog and posts to NTGwebToken with no parameters. On code 0 it stores the
     * data string as newToken, sets isDown and tries postToken; any other code shows msg as a
     * toast. The dialog is dismissed before parsing, so it closes on errors too.
     */
    public void loadNewToken(){
        loading = new DialogUtils(this);
        loading.show();
        TGNetUtils.post(TGUrl.NTGwebToken, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String string) {
                loading.dismiss();
                try {
                    JSONObject json = new JSONObject(string);
                    if (json.get("code")!=null&&json.getInt("code") == 0) {
                        newToken = json.getString("data");
                        isDown = true;
                        postToken();
                    } else {
                        Toast.makeText(TGNoTitleWebActivity.this,json.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Sends only when both flags are set. Example: if the token reply arrives first, isDown is
     * true but isLoading is false, so nothing is sent until onPageFinished sets isLoading and
     * calls this again.
     */
    public void postToken(){
        if(isLoading&&isDown){
            Map<String, Object> map = new HashMap<>();
            map.put("token",newToken);
            // When the stored login token is empty, the fetched token is replaced by a fixed
            // string.
            if(TGModel.getInstance().getToken().length()<=0){
                map.put("token","123123");
            }
            map.put("userId", TGModel.getInstance().getUserId());
            TGTool.postDataToH5("token", map, webView);
        }
    }

    //重写这个方法，判断如果能后退，就在webView中后退。不能后退了，就finish当前activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; the activity's own back handling runs only when no
        // earlier page remains.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //WebViewClient主要帮助WebView处理各种通知、请求事件
    private WebViewClient webViewClient = new WebViewClient(){
        // Hides the progress bar and marks the page as loaded, then tries postToken in case the
        // token has already arrived.
        @Override
        public void onPageFinished(WebView view, String url) {//页面加载完成
            super.onPageFinished(view, url);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            progressBar.setVisibility(View.GONE);
            isLoading = true;
            postToken();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Renders page alert() calls as a native dialog that cannot be cancelled, and feeds load
     * progress, 0 to 100, to the progress bar.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            // Confirmed at once, so the page's script continues without waiting for the dialog to
            // close.
            result.confirm();
            return true;
        }

        //获取网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        //加载进度回调
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }

    };


    @Override
    protected void onDestroy() {
        // Blanks the page and clears history, then detaches the WebView from its parent before
        // destroy, the order WebView requires, and drops the field.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
