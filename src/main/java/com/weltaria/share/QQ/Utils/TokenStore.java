package com.weltaria.share.QQ.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/** Keeps the Tencent Weibo access token and its secret in preferences. */
public class TokenStore
{
	private static final String PREFS_NAME = "qq_weibo_token";

	/** {token, secret}; nulls when none was kept. */
	public static String[] fetch(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return new String[] { prefs.getString("oauth_token", null), prefs.getString("oauth_token_secret", null) };
	}

	public static void store(Context context, OAuth oauth)
	{
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("oauth_token", oauth.getOauth_token())
				.putString("oauth_token_secret", oauth.getOauth_token_secret())
				.commit();
	}
}
