package com.weltaria.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvazo.client.ui.BabyApplication;
import com.garvazo.client.ui.R;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.io.FileInputStream;

/**
 * Sina Weibo share screen (layout p14_01): shows the shared picture and the text to post, which the
 * user may edit; share_image posts both with the kept token, close_button leaves.
 */
public class ShareMainActivity extends Activity implements View.OnClickListener
{
	protected String path;
	private EditText content;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p14_01);
		path = ((BabyApplication) getApplication()).getSharedImageFile();
		ImageView image = (ImageView) findViewById(R.id.share_image_view);
		try
		{
			FileInputStream fis = new FileInputStream(path);
			image.setImageBitmap(BitmapFactory.decodeStream(fis));
			fis.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		content = (EditText) findViewById(R.id.share_content);
		content.setText(R.string.babyface_share_suject);
		findViewById(R.id.share_image).setOnClickListener(this);
		findViewById(R.id.close_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.share_image)
		{
			try
			{
				post(content.getText().toString());
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
				finish();
			} catch (Exception e)
			{
				Toast.makeText(this, "分享失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			finish();
		}
	}

	/** Posts the text and the picture; throws when the service refuses. */
	protected void post(String text) throws Exception
	{
		new StatusesAPI(AccessTokenKeeper.readAccessToken(this)).upload(text, path);
	}
}
