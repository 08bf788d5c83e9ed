// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.view;
public class PictureChangeView extends android.view.View {
 public PictureChangeView(android.content.Context c, android.util.AttributeSet a){super(c,a);}
 public void setBox(com.garvazo.client.common.Box b){}
}
