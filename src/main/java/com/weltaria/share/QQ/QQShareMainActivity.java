// SKELETON: compile-only, to be replaced by real code
package com.weltaria.share.QQ;
public class QQShareMainActivity extends android.app.Activity {}
