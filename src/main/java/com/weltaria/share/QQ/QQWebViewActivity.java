package com.weltaria.share.QQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.garvazo.client.ui.R;

import java.util.Random;

/**
 * Where the user authorizes the request token (layout webview). The Tencent authorize page is not
 * reached: the web view shows a local page naming the token, and the layout's 授权 button answers
 * result 1 with a verifier made locally, as the page's callback would.
 */
public class QQWebViewActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView web = (WebView) findViewById(R.id.webview);
		web.loadDataWithBaseURL(null, "<p>授权访问你的腾讯微博？</p><p>oauth_token: "
				+ getIntent().getStringExtra("accessToken") + "</p>", "text/html", "utf-8", null);
	}

	/** Bound by the layout's 授权 button. */
	public void authorize(View v)
	{
		Intent data = new Intent();
		data.putExtra("verifier", String.format("%06d", new Random().nextInt(1000000)));
		setResult(1, data);
		finish();
	}
}
