/*
 * Builds two BabyParentActivity screens and checks that the title and bottom popups are as wide as
 * the default display. It then sets one screen as the other's child and clicks the first
 * bottom-popup image.
 */
package com.garvazo.client.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.garvazo.client.ui.R;
import com.garvazo.client.ui.bbds.BabyBorn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabyParentActivityTest {
	@Test
	public void popupsSpanTheDisplayAndFirstImageOpensBabyBorn() {
		BabyParentActivity activity = Robolectric.buildActivity(BabyParentActivity.class).setup().get();
		BabyParentActivity ch = Robolectric.buildActivity(BabyParentActivity.class).setup().get();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, activity.getTitleWindow().getWidth());
		assertEquals(width, activity.getBottomWindow().getWidth());
		// The started intent is read from ch, not activity, because the click starts the next
		// screen from the child set here.
		activity.setChActivity(ch);
		activity.getBottomWindow().getContentView().findViewById(R.id.bottpop_iv_1).performClick();
		assertEquals(BabyBorn.class.getName(),
				shadowOf(ch).getNextStartedActivity().getComponent().getClassName());
	}
}
