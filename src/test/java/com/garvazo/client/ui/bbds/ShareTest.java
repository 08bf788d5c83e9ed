/*
 * Robolectric tests for the share screen, ShareBabyPic. Before each test a 40 by 30 picture is
 * written under BabyFace/BabyShoot and registered as the application's shared image, and each test
 * opens a fresh screen, clicks a button and checks the intent it starts or the toast it shows. The
 * Sina and Tencent flows are followed into their share screens, where assertPosts checks that the
 * picture and the subject text are shown and that posting ends the screen. clickForToast compares
 * toast counts before and after a click, so every click it is used for must show a new toast.
 */
package com.garvazo.client.ui.bbds;

import static com.garvazo.client.TestHost.click;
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
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The picture made in sharedPicture; the album test compares the saved copy against its bytes
	 * and later deletes it.
	 */
	private File pic;

	@Before
	public void sharedPicture() throws Exception {
		File dir = new File(TestHost.mountStorage(), "BabyFace/BabyShoot");
		dir.mkdirs();
		// 40 wide in one colour; assertPosts checks width 40 to tell that this picture is the one
		// shown.
		pic = TestHost.picture(new File(dir, "1700000000000.png"), 40, 30, Color.MAGENTA);
		((BabyApplication) RuntimeEnvironment.getApplication()).setSharedImageFile(pic.getPath());
	}

	@Test
	public void printEmailSmsAndSaveToAlbum() throws Exception {
		ShareBabyPic share = open();
		// One subject string serves as the mail subject, the SMS body and, in assertPosts, the
		// post text.
		String text = share.getString(R.string.babyface_share_suject);
		assertEquals("未检测到打印机", clickForToast(share, R.id.share_print));
		// click returns the intent the button started; the mail attaches the picture by its file
		// URI.
		Intent mail = click(share, R.id.share_email);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(pic), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent sms = click(share, R.id.share_msg);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes by SENDTO to a bare smsto: URI with no number, with the text in the
		// sms_body extra.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		// fresh storage: DCIM/Camera is made
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// The copy lands under DCIM/Camera with the picture's own file name, byte for byte.
		assertEquals("保存成功", clickForToast(share, R.id.share_xiangce));
		File saved = new File(camera, pic.getName());
		assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(saved.toPath()));
		assertTrue(saved.delete() && saved.mkdir()); // a folder in its place: it cannot be written
		assertEquals("保存失败", clickForToast(share, R.id.share_xiangce));
		// The second failure case: the source picture itself is missing.
		assertTrue(pic.delete());
		assertEquals("保存失败", clickForToast(share, R.id.share_xiangce));
	}

	@Test
	public void sinaSignsInOnceThenPostsWithKeptToken() throws Exception {
		ShareBabyPic share = open();
		// The tap's intent is replayed into ShareMainActivity, so the post happens on a screen
		// built from the same extras.
		Intent next = click(share, R.id.share_sina);
		assertEquals(ShareMainActivity.class.getName(), next.getComponent().getClassName());
		assertPosts(Robolectric.buildActivity(ShareMainActivity.class, next).setup().get());
		// kept: straight to the share screen
		assertEquals(ShareMainActivity.class.getName(), click(open(), R.id.share_sina).getComponent().getClassName());
	}

	@Test
	public void tencentAuthorizesOnceThenPostsWithKeptTokens() throws Exception {
		ShareBabyPic share = open();
		Intent qq = click(share, R.id.share_tenxun);
		// an answer with an empty verifier: the token exchange fails, and the user is told
		QQMainActivity failed = Robolectric.buildActivity(QQMainActivity.class, qq).setup().get();
		// Result code 1 is the same code the web screen sets on approval below, so only the empty
		// verifier makes this attempt fail.
		shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivity(), 1, new Intent().putExtra("verifier", ""));
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		// After the failure no share screen is started and the activity closes itself.
		assertNull(shadowOf(failed).getNextStartedActivity());
		assertTrue(failed.isFinishing());

		// A second QQMainActivity from the same intent; the failed attempt kept no token, so
		// authorization is asked for again.
		QQMainActivity main = Robolectric.buildActivity(QQMainActivity.class, qq).setup().get();
		ShadowActivity.IntentForResult auth = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(QQWebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
		// The authorization screen is handed a token under the accessToken extra.
		assertNotNull(auth.intent.getStringExtra("accessToken"));
		QQWebViewActivity web = Robolectric.buildActivity(QQWebViewActivity.class, auth.intent).setup().get();
		((ViewGroup) web.findViewById(R.id.webview).getParent()).getChildAt(1).performClick(); // 授权
		assertEquals(1, shadowOf(web).getResultCode());
		// Activities built separately are not linked, so the web screen's result is delivered to
		// main by hand.
		shadowOf(main).receiveResult(auth.intent, 1, shadowOf(web).getResultIntent());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QQShareMainActivity.class.getName(), next.getComponent().getClassName());
		// TokenStore now holds the pair, index 0 the token and index 1 the secret, and both are
		// forwarded as extras.
		String[] tokens = TokenStore.fetch(main);
		assertEquals(tokens[0], next.getStringExtra("access_token"));
		assertEquals(tokens[1], next.getStringExtra("access_token_secret"));
		assertTrue(main.isFinishing());
		assertPosts(Robolectric.buildActivity(QQShareMainActivity.class, next).setup().get());

		// Kept: straight to the share screen.
		QQMainActivity second = Robolectric.buildActivity(QQMainActivity.class, qq).setup().get();
		// No authorization screen this time: the next start is the share screen itself, carrying
		// the kept token.
		Intent direct = shadowOf(second).getNextStartedActivity();
		assertEquals(QQShareMainActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals(tokens[0], direct.getStringExtra("access_token"));
		assertTrue(second.isFinishing());
	}

	@Test
	public void withoutNetworkBothWeiboButtonsSayNetworkError() {
		ShareBabyPic share = open();
		// With no active network, both Weibo buttons toast instead of starting anything.
		shadowOf((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.share_sina, R.id.share_tenxun }) {
			assertEquals("网络异常，请检查网络", clickForToast(share, id));
			// getNextStartedActivity takes from the queue, so each button is checked on its own.
			assertNull(shadowOf(share).getNextStartedActivity());
		}
	}

	/**
	 * Each call builds a new screen through the full create, start and resume cycle.
	 */
	private static ShareBabyPic open() {
		return Robolectric.buildActivity(ShareBabyPic.class).setup().get();
	}

	/** Clicks and waits for the toast it shows (saving to the album toasts from its own thread). */
	private static String clickForToast(Activity a, int id) {
		// Counting toasts before the click lets the loop tell a new toast from an older one with
		// the same text.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// Polls up to 100 times at 50 ms, about five seconds; on timeout it returns whatever toast
		// is latest.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * QQShareMainActivity is passed here too, so it is a ShareMainActivity subclass.
	 */
	private void assertPosts(ShareMainActivity screen) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_image_view)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(screen.getString(R.string.babyface_share_suject),
				((EditText) screen.findViewById(R.id.share_content)).getText().toString());
		// Posting toasts success and then finishes the screen.
		assertEquals("分享成功", clickForToast(screen, R.id.share_image));
		assertTrue(screen.isFinishing());
	}
}
