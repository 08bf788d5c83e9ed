// SKELETON: compile-only, to be replaced by real code
package com.garvazo.client.ui.bbds;
public class ChooseFromCamera extends android.app.Activity {}
