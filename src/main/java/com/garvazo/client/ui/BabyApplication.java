package com.garvazo.client.ui;

import android.app.Application;

/**
 * Holds what the screens share: the bottom menu index that is selected and the path of the image
 * that the share screen acts on.
 */
public class BabyApplication extends Application {
	private int selectedMenu;
	private String sharedImageFile;

	public int getSelectedMenu() {
		return selectedMenu;
	}

	public void setSelectedMenu(int selectedMenu) {
		this.selectedMenu = selectedMenu;
	}

	public String getSharedImageFile() {
		return sharedImageFile;
	}

	public void setSharedImageFile(String sharedImageFile) {
		this.sharedImageFile = sharedImageFile;
	}
}
