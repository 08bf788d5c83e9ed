/*
 * Stand-in for the Tencent Weibo SDK's OAuthClient (OAuth 1.0 token steps). No Tencent service is
 * reached: requestToken gives a request token pair made locally, and accessToken turns a request
 * token and its verifier into an access token pair made locally, refusing when either is missing.
 */
package com.tencent.weibo.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

public class OAuthClient {

	public OAuth requestToken(OAuth oauth) throws Exception {
		if (TextUtils.isEmpty(oauth.getOauth_consumer_key())) {
			throw new Exception("missing consumer key");
		}
		newPair(oauth);
		Log.i("OAuthClient", "request token " + oauth.getOauth_token() + " for " + oauth.getOauth_callback());
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		if (TextUtils.isEmpty(oauth.getOauth_token()) || TextUtils.isEmpty(oauth.getOauth_verifier())) {
			throw new Exception("missing request token or verifier");
		}
		newPair(oauth);
		oauth.setOauth_verifier(null);
		return oauth;
	}

	private static void newPair(OAuth oauth) {
		oauth.setOauth_token(UUID.randomUUID().toString().replace("-", ""));
		oauth.setOauth_token_secret(UUID.randomUUID().toString().replace("-", ""));
	}
}
