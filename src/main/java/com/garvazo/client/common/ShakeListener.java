// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.common;
public class ShakeListener {
 public interface OnShakeListener { void onShake(); }
 public ShakeListener(android.content.Context c){}
 public void setOnShakeListener(OnShakeListener l){}
 public void pause(){}
}
