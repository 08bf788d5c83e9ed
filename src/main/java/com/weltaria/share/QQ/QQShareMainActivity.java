package com.weltaria.share.QQ;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.weltaria.share.ShareMainActivity;

/**
 * Tencent Weibo share screen: the same screen as the Sina one, posting with the token pair and
 * consumer key and secret that QQMainActivity passes as extras.
 */
public class QQShareMainActivity extends ShareMainActivity
{
	@Override
	protected void post(String text) throws Exception
	{
		OAuth oauth = new OAuth("null");
		oauth.setOauth_consumer_key(getIntent().getStringExtra("consumer_key"));
		oauth.setOauth_consumer_secret(getIntent().getStringExtra("oauth_consumer_secret"));
		oauth.setOauth_token(getIntent().getStringExtra("access_token"));
		oauth.setOauth_token_secret(getIntent().getStringExtra("access_token_secret"));
		new T_API().add_pic(oauth, text, path);
	}
}
