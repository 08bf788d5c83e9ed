/*
 * Keeps three icon images and a version string in an ImageCache folder under the SD card path, and
 * refreshes them when the server reports a newer version. checkVersion sends the local version
 * through RequestManager, and applyVersionInfo compares it numerically with the reply. If the
 * local version is older, it empties the folder and starts three ImageDownloader downloads. Each
 * finished download is copied into the folder by writeStream, and the static downloadCount lets
 * the third write store the remote version. The icon path getters search the folder for a file
 * whose name contains the icon name, and fall back to fixed names when none is cached.
 */
package com.baidu.appx.cache;

import com.baidu.appx.common.AppxError;
import com.baidu.appx.net.Connection;
import com.baidu.appx.request.RequestCallback;
import com.baidu.appx.request.RequestManager;
import com.baidu.appx.imagecache.ImageDownloader;
import com.baidu.appx.util.LogUtil;
import com.baidu.appx.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 管理后台资源缓存和下载
 */
public class ResourceCache {
    /** 当前版本号 */
    private String localVersion;

    /**
     * Version from the latest server reply; it is held until all three icon writes finish, then
     * persisted by saveLocalVersion.
     */
    private String remoteVersion;

    /** 存放资源版本号的文件名 */
    private final String versionFileName = "ResourceVersion";
    /** 下载图标名称 */
    private final String downloadIconName = "DownloadIcon";
    /** 关闭图标名称 */
    private final String closeIconName = "CloseIcon";
    /** 角标图标名称 */
    private final String cornerIconName = "CornerIcon";

    /**
     * Only these three endings are kept as file extensions; see getImageSuffix.
     */
    private final String gifSuffix = ".gif";
    private final String jpgSuffix = ".jpg";
    private final String pngSuffix = ".png";

    /**
     * Counts icon files written since the last downloadIcons call; it is static and shared by all
     * download callbacks.
     */
    private static int downloadCount = 0;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs that only once.
     */
    private static class InstanceHolder {
        static final ResourceCache INSTANCE = new ResourceCache();
    }

    /**
     * Loads the stored version at creation; without a version file it is "0", so any positive
     * remote version triggers a download.
     */
    private ResourceCache() {
        localVersion = readLocalVersion();
        LogUtil.log("local resouce version:" + localVersion);
    }

    public static ResourceCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 向后台请求更新资源
     */
    public void checkVersion() {
        RequestManager.requestResource(localVersion, new RequestCallback() {

            @Override
            public void onResult(Connection connection, AppxError error, JSONObject jsonObject) {
                // A non-null error with code 0 is treated as success, the same as a null error.
                if (error != null && error.code != 0) {
                    LogUtil.log(error);
                } else {
                    try {
                        // getString throws if any of the four fields is absent, and the catch
                        // below logs it, so no update is applied.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Version", jsonObject.getString("resourceVersion"));
                        map.put("downIconUrl", jsonObject.getString("downIcon"));
                        map.put("closeIconUrl", jsonObject.getString("closeIcon"));
                        map.put("cornerIconUrl", jsonObject.getString("cornerIcon"));

                        applyVersionInfo(map);

                        // With an empty default and parseBoolean, only a case-insensitive "true"
                        // for IsGI calls connect; a missing or other value gives false.
                        boolean needConnect = Boolean.parseBoolean(jsonObject.optString("IsGI", ""));
                        if (needConnect == true) {
                            RequestManager.connect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 清空本地资源
     */
    public void clearLocalResources() {
        // Deletes every entry directly in the cache folder, the version file included.
        File resourceDir = new File(getCacheDirectory());
        if (resourceDir.exists() && resourceDir.isDirectory()) {
            File[] fileArr = resourceDir.listFiles();
            for (int i = 0; i < fileArr.length; i++) {
                fileArr[i].delete();
            }
        }

        // With the version file gone, this reads back the default "0".
        localVersion = readLocalVersion();
        LogUtil.log("clean local resource");
    }

    /**
     * 获取下载按钮图标路径
     */
    public String getDownloadIconPath() {
        // Returned unchanged when there is no cache folder or no matching file.
        String retStr = "appx_download";
        String cacheDirectoryPath = getCacheDirectory();
        if (cacheDirectoryPath != null) {
            String fullFileName = findFileName(cacheDirectoryPath, downloadIconName);
            if (fullFileName != null) {
                retStr = cacheDirectoryPath + File.separator + fullFileName;
            }
        }
        return retStr;
    }

    /**
     * 获取关闭按钮图标路径
     */
    public String getCloseIconPath() {
        String retStr = "appx_close";
        String cacheDirectoryPath = getCacheDirectory();
        if (cacheDirectoryPath != null) {
            String fullFileName = findFileName(cacheDirectoryPath, closeIconName);
            if (fullFileName != null) {
                retStr = cacheDirectoryPath + File.separator + fullFileName;
            }
        }
        return retStr;
    }

    /**
     * 获取角标图标路径
     */
    public String getCornerIconPath() {
        String retStr = "appx_logo";
        String cacheDirectoryPath = getCacheDirectory();
        if (cacheDirectoryPath != null) {
            String fullFileName = findFileName(cacheDirectoryPath, cornerIconName);
            if (fullFileName != null) {
                retStr = cacheDirectoryPath + File.separator + fullFileName;
            }
        }
        return retStr;
    }

    /**
     * Returns the name of an entry containing fileName, e.g. "CloseIcon.png" for "CloseIcon"; if
     * several match, the last in list order wins, and null means none.
     */
    private String findFileName(String directoryPath, String fileName) {
        String fullFileName = null;
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory()) {
            String[] fileNames = directory.list();
            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i].contains(fileName)) {
                    fullFileName = fileNames[i];
                }
            }
        }
        return fullFileName;
    }

    private void applyVersionInfo(HashMap<String, String> map) {
        remoteVersion = map.get("Version");
        // Numeric comparison, e.g. local "0" against remote "1.5": 0 < 1.5, so the folder is
        // cleared and the new icons are fetched; an equal or lower remote version leaves the cache
        // as is.
        if (Float.parseFloat(localVersion) < Float.parseFloat(remoteVersion)) {
            clearLocalResources();
            downloadIcons(map);
        }
    }

    private void downloadIcons(HashMap<String, String> info) {
        // Reset so the count in writeStream covers only this batch of three.
        downloadCount = 0;
        downloadIcon(info.get("downIconUrl"), downloadIconName);
        downloadIcon(info.get("closeIconUrl"), closeIconName);
        downloadIcon(info.get("cornerIconUrl"), cornerIconName);
    }

    private void downloadIcon(String iconUrl, final String storedName) {
        // The callback copies the downloaded file into the cache under storedName plus the URL's
        // suffix, but only when filePath is given and the file can be opened.
        ImageDownloader.getInstance().download(iconUrl, new ImageDownloader.Callback() {

            @Override
            public void onComplete(Error err, String url, String filePath) {
                InputStream imageStream = null;
                if (filePath != null) {
                    try {
                        imageStream = new FileInputStream(new File(filePath));
                    } catch (FileNotFoundException e) {
                        LogUtil.log(e);
                    }
                }

                if (imageStream != null) {
                    // E.g. a URL ending in ".jpg" for the close icon gives CloseIcon.jpg in the
                    // cache folder; an unmatched ending gives plain CloseIcon, which findFileName
                    // still matches.
                    String fileStoredPath = getCacheDirectory() + File.separator + storedName
                            + getImageSuffix(url);
                    writeStream(imageStream, fileStoredPath);
                }
            }
        });
    }

    private String getImageSuffix(String url) {
        String retStr = "";
        if (url.endsWith(gifSuffix)) {
            retStr = gifSuffix;
        } else if (url.endsWith(jpgSuffix)) {
            retStr = jpgSuffix;
        } else if (url.endsWith(pngSuffix)) {
            retStr = pngSuffix;
        }
        return retStr;
    }

    private void writeStream(InputStream imageStream, String filePath) {
        try {
            File file = new File(filePath);
            // The cache folder may not exist yet, so parent folders are created before the file.
            if (!file.exists()) {
                File parentFile = new File(file.getParent());
                parentFile.mkdirs();
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (true) {
                int length = imageStream.read(buffer);
                if (length == -1) {
                    break;
                }
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bos.close();
            imageStream.close();
            // 三个图标都下载完成后才记录新版本号
            downloadCount++;
            // Reached only when a write finishes without exception, so a failed icon keeps the
            // count below three, the version file stays old, and a later checkVersion can start
            // the same update again.
            if (downloadCount == 3) {
                saveLocalVersion(remoteVersion);
            }
        } catch (Exception e) {
            LogUtil.log(e);
        }
    }

    /**
     * Reads the whole version file as text; returns "0" when the file is absent or reading throws,
     * since exceptions are swallowed.
     */
    private String readLocalVersion() {
        String filePath = getCacheDirectory() + File.separator + versionFileName;
        String retStr = "0";
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fis.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    bos.write(buffer, 0, length);
                }
                retStr = bos.toString();
                bos.close();
                fis.close();
            }
        } catch (Exception e) {
        }
        return retStr;
    }

    private void saveLocalVersion(String version) {
        // Clears the counter so a later batch starts from zero.
        downloadCount = 0;
        String filePath = getCacheDirectory() + File.separator + versionFileName;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File parentFile = new File(file.getParent());
                parentFile.mkdirs();
                file.createNewFile();
            }
            FileOutputStream os = new FileOutputStream(file);
            os.write(version.getBytes());
            os.close();

            // localVersion changes only after the file write succeeds, keeping memory and disk in
            // step.
            localVersion = version;
            LogUtil.log("local resouce version update to:" + localVersion);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when StorageUtil gives no SD card path; the icon getters then return their
     * fallback names.
     */
    private String getCacheDirectory() {
        String sdCardPath = StorageUtil.getSdCardPath();
        String cacheDirectoryPath = null;
        if (sdCardPath != null) {
            cacheDirectoryPath = sdCardPath + File.separator + "ImageCache";
        }
        return cacheDirectoryPath;
    }
}
