/*
 * Stand-in for the Tencent Weibo SDK's T_API (posting a message with a picture). No Tencent service
 * is reached: add_pic checks what the real call needs (an access token pair, the text, a readable
 * picture), logs the post and answers a locally made message id, or refuses with an Exception.
 */
package com.tencent.weibo.api;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.weibo.beans.OAuth;

import java.io.File;

public class T_API {

	public String add_pic(OAuth oauth, String content, String picpath) throws Exception {
		if (TextUtils.isEmpty(oauth.getOauth_token()) || TextUtils.isEmpty(oauth.getOauth_token_secret())) {
			throw new Exception("missing access token");
		}
		if (TextUtils.isEmpty(content) || picpath == null || !new File(picpath).canRead()) {
			throw new Exception("no text or picture to post");
		}
		String id = Long.toString(System.currentTimeMillis());
		Log.i("T_API", "add_pic " + id + ": " + content + " + " + picpath);
		return id;
	}
}
