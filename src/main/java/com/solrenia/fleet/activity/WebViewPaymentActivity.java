package com.solrenia.fleet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;

/**
 * Shows the payment provider's page (3-D Secure) for an asynchronous payment, from the extra "url".
 * When the page goes to the shopper result URL set in CardListActivity ("taxiliveafrica://result"),
 * it returns RESULT_OK with "checkout_id": the resourcePath query value ("/v1/checkouts/{id}/payment"),
 * else the id value. Back leaves with RESULT_CANCELED.
 */
public class WebViewPaymentActivity extends BaseActivity {
    private static final String SHOPPER_RESULT_URL = "taxiliveafrica://result";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);
        WebView webViewPayment = findViewById(R.id.webViewPayment);
        webViewPayment.getSettings().setJavaScriptEnabled(true);
        webViewPayment.getSettings().setDomStorageEnabled(true);
        webViewPayment.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || !url.startsWith(SHOPPER_RESULT_URL)) return false;
                finishWithResult(Uri.parse(url));
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            finish();
        } else {
            webViewPayment.loadUrl(url);
        }
    }

    private void finishWithResult(Uri result) {
        String checkoutId = result.getQueryParameter("resourcePath");
        if (checkoutId == null || checkoutId.isEmpty()) checkoutId = result.getQueryParameter("id");
        if (checkoutId == null || checkoutId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("checkout_id", checkoutId));
        }
        finish();
    }
}
