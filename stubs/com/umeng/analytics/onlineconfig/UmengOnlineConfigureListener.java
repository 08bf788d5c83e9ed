/* Stand-in for the Umeng online-config listener interface (the SDK cannot be had here). */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
