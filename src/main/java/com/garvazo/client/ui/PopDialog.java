// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.ui;
public class PopDialog extends android.app.Dialog {
 public PopDialog(android.content.Context c){super(c);}
}
