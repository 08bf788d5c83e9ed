// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.adapt;
public class ImageAndTextListAdapter extends android.widget.ArrayAdapter<String> {
 public ImageAndTextListAdapter(android.app.Activity a, java.util.List<String> l){super(a,0,l);}
}
