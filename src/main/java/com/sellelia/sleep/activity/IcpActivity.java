/*
 * Displays a fixed web page in a full-screen WebView with JavaScript enabled, caching disabled and
 * zoom controls turned on. A JavaScript bridge named "android" exposes android_message to the
 * page. The WebView clients only log page events, and script alerts are confirmed without showing
 * a dialog. The back image and the hardware back key both finish the screen, and the status bar
 * styling matches the app's other screens.
 */
package com.sellelia.sleep.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.sellelia.sleep.R;
import com.sellelia.sleep.databinding.IcpActivityBinding;

import org.json.JSONObject;

public class IcpActivity extends BaseActivity<IcpActivityBinding> {
    private static final String TAG = "H5BannerActivity";

    private WebSettings webSettings;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished: ");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: ");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "ansen拦截url:" + url);
            // The superclass returns false, so the WebView loads every link itself and the
            // override only logs it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i(TAG, "onJsAlert: ");
            // Returning true tells the WebView the alert is handled, so no dialog is shown; the
            // alert is confirmed at once so the page's script goes on.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i(TAG, "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is only logged; no progress indicator is updated.
            Log.i(TAG, "onProgressChanged: " + newProgress);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回按钮点击事件
            finish();
            return true; // 表示事件已处理，不再传递给其他组件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {

        dataBindingUtil.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebview();
    }

    private void initWebview() {
        dataBindingUtil.webview.loadUrl("https://beian.miit.gov.cn");
        // Registers this activity under the name "android"; the page can call only methods
        // annotated with @JavascriptInterface, here android_message.
        dataBindingUtil.webview.addJavascriptInterface(this, "android");
        dataBindingUtil.webview.setWebChromeClient(webChromeClient);
        dataBindingUtil.webview.setWebViewClient(webViewClient);
        dataBindingUtil.webview.setClickable(true);
        dataBindingUtil.webview.setEnabled(false);
        webSettings = dataBindingUtil.webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不加载缓存内容
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
    }

    /**
     * Called from page script on a WebView thread rather than the UI thread. It logs the message
     * and parses it as JSON, printing any parse error instead of throwing, and always returns an
     * empty string to the page.
     */
    @JavascriptInterface
    public String android_message(String message) {


        Log.i(TAG, "android_message: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Colors the status bar with R.color.rant and dark icons, the same way the other
        // activities do.
        initSystemBar(this, R.color.rant);
    }

    /**
     * Clears the translucent flag, sets the status bar color and ORs in the light-status-bar flag,
     * so existing decor-view flags are kept.
     */
    public void initSystemBar(Context context, int colorRes) {
        //版本大于5.0 修改状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消透明状态
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加状态栏可以绘制的标识
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, colorRes));
            //设置状态栏的字体颜色为黑色
            View decorView = window.getDecorView();
            int ui = decorView.getSystemUiVisibility();
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(ui);
        }

    }

    /**
     * On Lollipop and above, content is laid out behind a transparent status bar; on KitKat only
     * the translucent flag is set.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // fullScreen is applied as a side effect whenever the layout id is requested.
        fullScreen(this);
        return R.layout.icp_activity;
    }
}
