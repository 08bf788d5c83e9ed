/*
 * Callback DeleteDialog invokes when its left button confirms a deletion.
 */
package com.garvazo.client.ui.bbxc;

public interface MyDialogListener {
	public void delete();
}
