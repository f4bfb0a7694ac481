/*
 * Shows the checklist page in a WebView with JavaScript and DOM storage turned on. The progress
 * bar is hidden once a page finishes loading, and every HTTP authentication challenge is answered
 * with the checklist credentials from AtendimentoBLL.
 */
package com.belbelio.android.iris.core.Presentation;

import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;

/**
 * The checklist page (parameter URL_BASE) in a WebView. When the page asks for HTTP
 * authentication it gets the checklist user and password the parameters hold.
 */
public class CheckListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Application implements IAppIoc and supplies the layout and view ids, so this screen
        // uses whichever resources the app provides.
        IAppIoc ioc = (IAppIoc) getApplicationContext();
        setContentView(ioc.getActivity_CheckListId());

        ProgressBar progressBar = findViewById(ioc.getProgressBar_CheckListId());
        WebView webView = findViewById(ioc.getWv_CheckListId());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Answers every challenge the same way, whatever the host or realm, and reads the
                // credentials again each time.
                handler.proceed(AtendimentoBLL.getUserCheckList(), AtendimentoBLL.getPasswordCheckList());
            }
        });

        // Loaded after the client is set, so this first page's load already reports to it.
        webView.loadUrl(AtendimentoBLL.getUrlCheckList());
    }
}
