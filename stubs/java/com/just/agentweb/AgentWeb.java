// Stand-in for the AgentWeb library (not served by any registry): a real android.webkit.WebView
// placed in the given parent; the loader, JS entrance, creator and life cycle are this object.
package com.just.agentweb;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWeb {
    private WebView webView;

    public static AgentWeb with(Fragment fragment) {
        return new AgentWeb();
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
        webView = new WebView(parent.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        parent.addView(webView, params);
        return this;
    }

    public AgentWeb createAgentWeb() { return this; }
    public AgentWeb getUrlLoader() { return this; }
    public AgentWeb getJsAccessEntrace() { return this; }
    public AgentWeb getWebCreator() { return this; }
    public AgentWeb getWebLifeCycle() { return this; }
    public WebView getWebView() { return webView; }
    public void loadUrl(String url) { webView.loadUrl(url); }
    public void reload() { webView.reload(); }
    public void quickCallJs(String js) { webView.evaluateJavascript(js, null); }
    /**
     * Only stops loading, unlike AgentWeb's life cycle, which also destroys the WebView.
     */
    public void onDestroy() { webView.stopLoading(); }
}
