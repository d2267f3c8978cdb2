/*
 * Wraps ShareSDK and Universal Image Loader for the app's login, sharing and image caching. init
 * reports the privacy grant, keeps a listener for getLibListener and prepares loop share.
 * thirdLogin maps a short id to a platform and forwards its authorization callbacks to the caller.
 * OneKeyShare fills in a default image and calls share, which shows a bottom dialog whose two
 * share buttons send a web-page share through the Wechat or WechatMoments platform. saveShareImage
 * downloads an image into the image loader cache under one fixed file name, so ImageLoader must
 * already be initialized, for example with the configuration built by getImageLoaderConfiguration.
 */
package com.lorbera.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.loopshare.LoopShareResultListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.TLog;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ShareLibManager {

    /**
     * Log tag used by the share listeners in shareToWechat and shareToWechatMoments.
     */
    private static String TAG_LOG = ShareLibManager.class.getSimpleName();

    /**
     * Set only by init and null until then; the interface declares no methods, so the stored
     * object is only handed back by getLibListener.
     */
    private static ShareLibListener libListener;

    /**
     * 初始化第三方SDK
     *
     * @param context
     */
    public static void init(Application context, final ShareLibListener listener) {
        // Reports the privacy-policy grant as accepted before the loop-share preparation runs.
        MobSDK.submitPolicyGrantResult(true);
        libListener = listener;
        // Results and errors of loop-share preparation are received but dropped, so a failure here
        // is not reported anywhere.
        ShareSDK.prepareLoopShare(new LoopShareResultListener() {
            public void onResult(Object object) {
                // 返回同步接收到的结果
            }

            public void onError(Throwable throwable) {
                // 返回同步接收时发生的错误
            }
        });
    }

    public static ShareLibListener getLibListener() {
        return libListener;
    }

    /**
     * 第三方登录
     *
     * @param nameId   分享平台
     * @param listener 成功或失败的回调
     */
    public static void thirdLogin(String nameId, final PlatformActionListener listener) {
        // nameId must be non-null and one of "qq", "weibo" or "weixin"; any other value leaves
        // platform null for the calls below.
        Platform platform = null;
        if (nameId.equals("qq")) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if (nameId.equals("weibo")) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        } else if (nameId.equals("weixin")) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        }

        // Removing the stored account first means authorize starts a new login instead of reusing
        // an earlier authorization.
        platform.removeAccount(true);
        platform.SSOSetting(false);
        // Each callback is forwarded unchanged to the caller's listener, which therefore must be
        // non-null.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                listener.onComplete(platform, i, hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                listener.onError(platform, i, throwable);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                listener.onCancel(platform, i);
            }
        });
        // Authorization runs asynchronously; the outcome arrives only through the listener set
        // above.
        platform.authorize();
    }

    /**
     * Declares no methods; init only stores an instance of it.
     */
    public interface ShareLibListener {

    }

    /**
     * 显示分享面板
     *
     * @param activity 上下文
     * @param title    分享标题
     * @param text     分享内容（未使用）
     * @param image    分享图片，为空时使用默认图片
     * @param url      分享跳转链接
     */
    public static void OneKeyShare(final Activity activity, String title, String text, String image, String url) {
        // A null or empty image is replaced by a fixed default image address; text is never passed
        // on, and share gets only title, image and url.
        share(activity, title, TextUtils.isEmpty(image) ? "http://img.example/document/1681180325903/mmexport1681180177622.png" : image, url);
    }

    /**
     * 显示分享面板
     *
     * @param activity 上下文
     * @param title     分享标题
     * @param text      分享内容（未使用）
     * @param image     分享图片，为空时使用默认图片
     * @param url       分享跳转链接
     * @param listener  未使用
     */
    public static void OneKeyShare(Activity activity, String title, String text, String image, String url, PlatformActionListener listener) {
        // Same as the overload above but with a different default image; listener is ignored, so
        // the caller gets no share result.
        share(activity, title, TextUtils.isEmpty(image) ? "https://oss.example/document/16074802812151.png" : image, url);
    }

    /**
     * Every saveShareImage call writes to this one name, so each save replaces the image from the
     * previous one.
     */
    static String fileName = "shareImg.jpg";

    /**
     * 下载并保存图片到缓存目录
     */
    public static void saveShareImage(final String imgUrl, final OnSaveImageHandler onSaveImageHandler) {
        // Loading is asynchronous; the handler, which may be null, receives the saved path on
        // success and null on failure or cancel, while the start callback does nothing.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            //加载中
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            //加载失败
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(null);
                }
            }

            //加载完成
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The returned path is built by plain concatenation, so it names the same file as
                // the File below only if the cache path ends with a separator, e.g. "/cache/img/"
                // gives "/cache/img/shareImg.jpg".
                String path = BaseAppConstants.getImageLoaderCachePath() + fileName;
                File file = new File(BaseAppConstants.getImageLoaderCachePath(), fileName);

                // The old image is deleted first so only the newly loaded bitmap is written under
                // the fixed name.
                if (file.exists()) {
                    file.delete();
                }
                FileUtils.saveBitmap(BaseAppConstants.getImageLoaderCachePath(), fileName, loadedImage);

                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(path);
                }
            }

            //加载被取消
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(null);
                }
            }
        });
    }

    public interface OnSaveImageHandler {
        void onFinish(String imgUrl);
    }

    /**
     * A null or empty path selects the library's default cache directory; any other path is
     * created, with parents, if it does not exist yet.
     */
    public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context, String path) {
        File file = null;

        if (path == null || path.equals("")) {
            file = StorageUtils.getCacheDirectory(context);
        } else {
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

        builder.denyCacheImageMultipleSizesInMemory();
        // 1024 * 1024 * 512 is 536,870,912 bytes (512 MB), which still fits in an int.
        builder.diskCacheSize(1024 * 1024 * 512);
        // Images written to the disk cache are limited to 720 x 1280, with no extra processor.
        builder.diskCacheExtraOptions(720, 1280, null);
        // LruDiskCache can throw IOException while opening the directory; the fallback uses the
        // same directory with no size limit.
        try {
            builder.diskCache(new LruDiskCache(file, new Md5FileNameGenerator(), 1024 * 1024 * 512));
        } catch (IOException e) {
            builder.diskCache(new UnlimitedDiskCache(file));
        }
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.memoryCacheSizePercentage(14);
        // 2 * 1024 * 1024 is 2,097,152 bytes.
        builder.memoryCacheSize(2 * 1024 * 1024);
        builder.memoryCacheExtraOptions(720, 1280);
        builder.memoryCache(new WeakMemoryCache());
        builder.threadPoolSize(3);
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below normal UI work.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        // Turns off the library's logging globally, not only for this configuration.
        L.disableLogging();
        return builder.build();
    }

    /**
     * Shows a bottom dialog with two share targets and a cancel button; the three values are
     * captured by the click handlers and used only when a target is tapped.
     */
    public static void share(final Activity activity, final String title, final String imageurl, final String url) {
        final View view = View.inflate(activity, R.layout.popup_news_share, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        final Window window = dialog.getWindow();

        dialog.show();
        window.setGravity(Gravity.BOTTOM);
        // Outside touches do not close the dialog; the top view of the layout is the dismiss area
        // instead.
        dialog.setCanceledOnTouchOutside(false);
        // Clearing the window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(null);

        final View topView = view.findViewById(R.id.view_popup_top);
        final TextView tvWechat = (TextView) view.findViewById(R.id.tv_share_to_wechat);
        final TextView tvWechatmoments = (TextView) view.findViewById(R.id.tv_share_to_wechatmoments);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_popup_cancel);
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                // Any touch event, including the first press, dismisses; returning false leaves
                // the event unconsumed.
                return false;
            }
        });
        tvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the share starts, so it is gone whatever the share
                // result.
                dialog.dismiss();
                shareToWechat(title, imageurl, url);
            }
        });
        tvWechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareToWechatMoments(title, imageurl, url);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a web-page share of title, image and url; the image is set only when non-null, and
     * the result is only logged, never returned to the caller.
     */
    private static void shareToWechat(String title, String imgUrl, String url) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        if(imgUrl != null){
            shareParams.setImageUrl(imgUrl);
        }
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setUrl(url);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG,"onComplete...");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // getMessage may be null, which is logged as "onError...null".
                TLog.i(TAG_LOG,"onError..." + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TLog.i(TAG_LOG,"onCancel...");
            }
        });
        wechat.share(shareParams);
    }

    /**
     * Same as shareToWechat, but the share is sent through the WechatMoments platform.
     */
    private static void shareToWechatMoments(String title, String imgUrl, String url) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        if(imgUrl != null){
            shareParams.setImageUrl(imgUrl);
        }
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setUrl(url);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG,"onComplete...");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TLog.i(TAG_LOG,"onError..." + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TLog.i(TAG_LOG,"onCancel...");
            }
        });
        wechatMoments.share(shareParams);
    }
}
