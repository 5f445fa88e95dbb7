/*
 * Shows one of two legal pages from the backend in a WebView. The intent extra picks the page, and
 * its path is appended to the authentication base URL.
 */
package com.ixlano.sisterfortendik.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.network.UrlServer;

/**
 * Shows a page of the backend: extra "sts" "0" = ketentuan layanan (terms), "1" = kebijakan privasi.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Any value other than the string "1", including a missing extra, selects the terms page.
        // Calling equals on the literal keeps a null extra from throwing.
        boolean privasi = "1".equals(getIntent().getStringExtra("sts"));
        setTitle(privasi ? "Kebijakan Privasi" : "Ketentuan Layanan");

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new UrlServer().getAuthentikasi() + (privasi ? "kebijakan-privasi" : "ketentuan-layanan"));
    }
}
