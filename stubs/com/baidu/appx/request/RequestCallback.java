/*
 * Stand-in for the Baidu appx SDK's request callback, which cannot be had here.
 */
package com.baidu.appx.request;

import com.baidu.appx.common.AppxError;
import com.baidu.appx.net.Connection;

import org.json.JSONObject;

public interface RequestCallback {
	void onResult(Connection connection, AppxError error, JSONObject jsonObject);
}
