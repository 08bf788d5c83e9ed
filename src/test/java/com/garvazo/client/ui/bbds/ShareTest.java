package com.garvazo.client.ui.bbds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvazo.client.TestHost;
import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weltaria.share.QQ.QQMainActivity;
import com.weltaria.share.QQ.QQShareMainActivity;
import com.weltaria.share.QQ.QQWebViewActivity;
import com.weltaria.share.QQ.Utils.TokenStore;
import com.weltaria.share.ShareMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private File pic;

	@Before
	public void sharedPicture() throws Exception {
		File dir = new File(TestHost.mountStorage(), "BabyFace/BabyShoot");
		dir.mkdirs();
		pic = new File(dir, "1700000000000.png");
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.MAGENTA);
		FileOutputStream out = new FileOutputStream(pic);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		((BabyApplication) RuntimeEnvironment.getApplication()).setSharedImageFile(pic.getPath());
	}

	@Test
	public void printEmailSmsAndSaveToAlbum() throws Exception {
		ShareBabyPic share = open();
		String text = share.getString(R.string.babyface_share_suject);
		assertEquals("未检测到打印机", clickForToast(share, R.id.share_print));
		Intent mail = click(share, R.id.share_email);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(pic), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent sms = click(share, R.id.share_msg);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		// The host's camera album (made by the camera app on a device; ShareBabyPic does not make it).
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		assertTrue(camera.mkdirs());
		assertEquals("保存成功", clickForToast(share, R.id.share_xiangce));
		assertArrayEquals(Files.readAllBytes(pic.toPath()),
				Files.readAllBytes(new File(camera, pic.getName()).toPath()));
		assertTrue(pic.delete());
		assertEquals("保存失败", clickForToast(share, R.id.share_xiangce));
	}

	@Test
	public void sinaSignsInOnceThenPostsWithKeptToken() throws Exception {
		ShareBabyPic share = open();
		Intent next = click(share, R.id.share_sina);
		assertEquals(ShareMainActivity.class.getName(), next.getComponent().getClassName());
		Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(share);
		assertTrue(kept.isSessionValid());
		assertPosts(Robolectric.buildActivity(ShareMainActivity.class, next).setup().get());

		// Kept and valid: straight to the share screen, no new sign-in.
		ShareBabyPic again = open();
		assertEquals(ShareMainActivity.class.getName(), click(again, R.id.share_sina).getComponent().getClassName());
		assertEquals(kept.getToken(), AccessTokenKeeper.readAccessToken(again).getToken());
		// Expired: signs in anew.
		kept.setExpiresTime(System.currentTimeMillis() - 1);
		AccessTokenKeeper.keepAccessToken(again, kept);
		assertNotNull(click(again, R.id.share_sina));
		assertNotEquals(kept.getToken(), AccessTokenKeeper.readAccessToken(again).getToken());
	}

	@Test
	public void tencentAuthorizesOnceThenPostsWithKeptTokens() throws Exception {
		ShareBabyPic share = open();
		Intent qq = click(share, R.id.share_tenxun);
		QQMainActivity main = Robolectric.buildActivity(QQMainActivity.class, qq).setup().get();
		ShadowActivity.IntentForResult auth = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(QQWebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
		assertNotNull(auth.intent.getStringExtra("accessToken"));
		QQWebViewActivity web = Robolectric.buildActivity(QQWebViewActivity.class, auth.intent).setup().get();
		((ViewGroup) web.findViewById(R.id.webview).getParent()).getChildAt(1).performClick(); // 授权
		assertEquals(1, shadowOf(web).getResultCode());
		shadowOf(main).receiveResult(auth.intent, 1, shadowOf(web).getResultIntent());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QQShareMainActivity.class.getName(), next.getComponent().getClassName());
		String[] tokens = TokenStore.fetch(main);
		assertEquals(tokens[0], next.getStringExtra("access_token"));
		assertEquals(tokens[1], next.getStringExtra("access_token_secret"));
		assertNotEquals(auth.intent.getStringExtra("accessToken"), tokens[0]);
		assertTrue(main.isFinishing());
		assertPosts(Robolectric.buildActivity(QQShareMainActivity.class, next).setup().get());

		// Kept: straight to the share screen.
		QQMainActivity second = Robolectric.buildActivity(QQMainActivity.class, qq).setup().get();
		Intent direct = shadowOf(second).getNextStartedActivity();
		assertEquals(QQShareMainActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals(tokens[0], direct.getStringExtra("access_token"));
		assertTrue(second.isFinishing());
	}

	@Test
	public void withoutNetworkBothWeiboButtonsSayNetworkError() {
		ShareBabyPic share = open();
		shadowOf((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.share_sina, R.id.share_tenxun }) {
			assertEquals("网络异常，请检查网络", clickForToast(share, id));
			assertNull(shadowOf(share).getNextStartedActivity());
		}
		assertFalse(AccessTokenKeeper.readAccessToken(share).isSessionValid());
	}

	private static ShareBabyPic open() {
		return Robolectric.buildActivity(ShareBabyPic.class).setup().get();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks and waits for the toast it shows (saving to the album toasts from its own thread). */
	private static String clickForToast(Activity a, int id) {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private void assertPosts(ShareMainActivity screen) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_image_view)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(screen.getString(R.string.babyface_share_suject),
				((EditText) screen.findViewById(R.id.share_content)).getText().toString());
		assertEquals("分享成功", clickForToast(screen, R.id.share_image));
		assertTrue(screen.isFinishing());
	}
}
