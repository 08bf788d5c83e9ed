/*
 * Runs the Tencent Weibo OAuth sign-in and then opens the share screen. onCreate builds an OAuth
 * object from the consumer key and secret. If TokenStore holds a saved token pair, it passes them
 * straight to QQShareMainActivity and finishes. Otherwise it gets a request token and opens
 * QQWebViewActivity for the user to authorize. onActivityResult then swaps the returned verifier
 * for an access token, saves it and opens the share screen. The oauth field carries the request
 * token from the first step to the second. When either token step fails, a toast says so and the
 * activity finishes.
 */
package com.weltaria.share.QQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garvazo.client.ui.R;
import com.weltaria.share.QQ.Utils.TokenStore;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

public class QQMainActivity extends Activity {
	private OAuth oauth;
	private String oauth_callback;
	private String oauth_consumer_key;
	private String oauth_consumer_secret;
	private OAuthClient oAuthClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		oauth_callback = "null";
		oauth_consumer_key = "YOUR_CONSUMER_KEY";
		oauth_consumer_secret = "YOUR_CONSUMER_SECRET";

		oauth = new OAuth(oauth_callback);
		oauth.setOauth_consumer_key(oauth_consumer_key);
		oauth.setOauth_consumer_secret(oauth_consumer_secret);
		oAuthClient = new OAuthClient();

		// 判断token是否存在，如果存在则直接跳转
		String[] tokens = TokenStore.fetch(this);
		// Both the token and its secret must be non-null and non-empty, or the full authorization
		// flow runs again.
		if (tokens[0] != null && tokens[1] != null
				&& !"".equals(tokens[0])
				&& !"".equals(tokens[1])) {
			Intent intent = new Intent(this, QQShareMainActivity.class);
			intent.putExtra("access_token", tokens[0]);
			intent.putExtra("access_token_secret", tokens[1]);
			intent.putExtra("consumer_key", oauth_consumer_key);
			intent.putExtra("oauth_consumer_secret", oauth_consumer_secret);
			startActivity(intent);
			finish();

		} else {
			try {
				oauth = oAuthClient.requestToken(oauth);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			// 跳转到认证页面
			Intent intent = new Intent(this, QQWebViewActivity.class);
			intent.putExtra("accessToken", oauth.getOauth_token());
			intent.putExtra("accessTokenSecret", oauth.getOauth_token_secret());
			// The web view's answer comes back in onActivityResult under request code 1.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 1 with result code 1 counts as a successful authorization. Any other
		// result skips straight to finish.
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			// The verifier is set on the same oauth object that still holds the request token,
			// which accessToken needs for the exchange.
			oauth.setOauth_verifier(bundle.getString("verifier"));
			try {
				oauth = oAuthClient.accessToken(oauth);

				// 把token存储下来
				if (oauth != null) {
					TokenStore.store(this, oauth);
				}
				// 跳转到微博发送页面
				Intent intent = new Intent(this, QQShareMainActivity.class);
				intent.putExtra("access_token", oauth.getOauth_token());
				intent.putExtra("access_token_secret",
						oauth.getOauth_token_secret());
				intent.putExtra("consumer_key", oauth_consumer_key);
				intent.putExtra("oauth_consumer_secret", oauth_consumer_secret);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			}
		}
		// finish runs on every result, success or not, so this activity never stays on the back
		// stack.
		finish();
	}

}
