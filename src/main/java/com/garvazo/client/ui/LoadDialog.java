// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.ui;
public class LoadDialog extends android.app.Dialog {
 public android.widget.TextView textView;
 public LoadDialog(android.content.Context c){super(c);}
}
