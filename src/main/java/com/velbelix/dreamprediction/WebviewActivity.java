/*
 * Shows the page given by the "link" extra in a WebView, with the "title" extra in the header, and
 * shares title and link as plain text. Its WebViewClient keeps tapped links inside the view and
 * shows a loading dialog on the first resource load, closing it when a page finishes. On an SSL
 * error it cancels the load and shows a dialog naming the error. A small banner is requested once
 * the page starts loading.
 */
package com.velbelix.dreamprediction;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbelix.dreamprediction.commonclass.AppPreference;
import com.velbelix.dreamprediction.commonclass.BannerShow;

public class WebviewActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView imgBack,imgShare;
    /**
     * Empty defaults stay in place when the intent carries no extras at all.
     */
    private String strLink = "", strTitle = "";
    private TextView TvTile;
    private AppPreference mAppPreference;
    private Context mContext;
    private BannerShow bannerShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strLink = extras.getString("link");
            strTitle = extras.getString("title");
        }

       mAppPreference = new AppPreference(this);
        bannerShow = new BannerShow(this,mAppPreference.getUDID());

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview1);



        TvTile = findViewById(R.id.TvTitle);
        // Selecting the title lets it scroll when the layout gives it a marquee.
        TvTile.setSelected(true);
        TvTile.setText(strTitle);

        startWebView(strLink);

        bannerShow.getShowBannerSmall(0);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if(v.getId()==R.id.imgShare){
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT,strTitle+" "+strLink +" "+ getString(R.string.text_share_hashtag));
            Toast.makeText(getApplicationContext(), "Share..", Toast.LENGTH_SHORT).show();
            startActivity(i);
        }
    }

    /**
     * The client is installed before loadUrl so the first load already goes through it.
     */
    private void startWebView(String url) {
        //Create new webview Client to show progress dialog
        //When opening a url or click on link
        webView.setWebViewClient(new WebViewClient() {
            // Created on the first resource load and never set back to null, so the loading dialog
            // appears at most once for this client; the catch in onPageFinished covers a finish
            // arriving before it exists.
            ProgressDialog progressDialog;

            //If you will not use this method url links are opeen in new brown
            //window not in webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps tapped links in this WebView
                // instead of handing them to a browser.
                view.loadUrl(url);
                return true;
            }

            //Show loader on url load
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(WebviewActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("TAG", "onReceivedSslError");
                // Cancelling stops the load of the page that had the certificate error before the
                // dialog is built.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                AlertDialog alertDialog = builder.create();
                int code = error.getPrimaryError();
                String message = "Certificate error.";
                // Codes not listed keep the generic "Certificate error." message.
                switch (code)
                {
                    case SslError.SSL_NOTYETVALID:
                    {
                        message = "The certificate is not yet valid.";
                        break;
                    }
                    case SslError.SSL_EXPIRED:
                    {
                        message = "The certificate has expired.";
                        break;
                    }
                    case SslError.SSL_IDMISMATCH:
                    {
                        message = "The certificate Hostname mismatch.";
                        break;
                    }
                    case SslError.SSL_UNTRUSTED:
                    {
                        message = "The certificate authority is not trusted.";
                        break;
                    }
                }
                alertDialog.setTitle("SSL Certificate Error");
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button only logs and closes the dialog; the load stays cancelled.
                        Log.d("CHECK", "Button ok pressed");
                    }
                });
                alertDialog.show();

            }
        });
        //Set web view
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);


        //Allow mixed http/https content
        if(Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, lets the WebView decide case by case whether to load http
            // content inside https pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //Load url in webview
        webView.loadUrl(url);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing with true removes the WebView's disk cache files as well as its memory cache.
        webView.goBack();
        webView.clearCache(true);
    }
}
