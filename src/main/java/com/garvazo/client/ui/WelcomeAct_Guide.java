/*
 * Shows a guide layout, makes sure three folders exist under a BabyFace directory on external
 * storage, and saves the current local time under the "day" preference key. After a one-second
 * pause on a background thread it opens WelcomeAct_Main and closes itself. nowTime and createDir
 * are the helpers onCreate calls for the timestamp and the folders.
 */
package com.garvazo.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;

import com.weltaria.share.db.MySharedPreferencesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kf.cya.zdy;

public class WelcomeAct_Guide extends BaseActivity {
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomeact_guide);
        this.linearLayout = (LinearLayout) findViewById(R.id.layout);
        createDir("image", "BabyShoot", "family");
        MySharedPreferencesUtil.saveSharedPrefrences(this, "day", nowTime());
        // Show the guide screen for a second, then move on to the main screen
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent it = new Intent(WelcomeAct_Guide.this, WelcomeAct_Main.class);
                WelcomeAct_Guide.this.startActivity(it);
                WelcomeAct_Guide.this.finish();
            }
        }.start();
        zdy.a(this);
    }

    public static String nowTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(new Date().getTime());
        // HH gives 24-hour time, so the text sorts in time order within a day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(c.getTime());
    }

    public void createDir(String... name) {
        // When external storage is not mounted, no folder is created and nothing reports it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < name.length; i++) {
                // Each name becomes one subfolder, so "image" maps to the storage root plus
                // /BabyFace/image.
                File file = new File(Environment.getExternalStorageDirectory() + "/BabyFace/" + name[i]);
                if (!file.exists()) {
                    // mkdirs also creates the BabyFace parent when it is missing.
                    file.mkdirs();
                }
            }
        }
    }
}
