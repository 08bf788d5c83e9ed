/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI (posting a status with a picture). No Sina service
 * is reached: upload checks what the real call needs (a valid token, the text, a readable picture),
 * logs the post and answers a locally made status id, or refuses with a WeiboException.
 */
package com.weibo.sdk.android.api;

import android.text.TextUtils;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;

import java.io.File;

public class StatusesAPI {
	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public String upload(String content, String file) throws WeiboException {
		if (accessToken == null || !accessToken.isSessionValid()) {
			throw new WeiboException("invalid access token");
		}
		if (TextUtils.isEmpty(content) || file == null || !new File(file).canRead()) {
			throw new WeiboException("no text or picture to post");
		}
		String id = Long.toString(System.currentTimeMillis());
		Log.i("StatusesAPI", "upload " + id + ": " + content + " + " + file);
		return id;
	}
}
