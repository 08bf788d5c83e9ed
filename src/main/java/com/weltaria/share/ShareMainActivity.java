// SKELETON: compile-only, to be replaced by real code
package com.weltaria.share;
public class ShareMainActivity extends android.app.Activity {}
