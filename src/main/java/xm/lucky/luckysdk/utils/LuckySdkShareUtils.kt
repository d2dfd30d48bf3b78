/*
 * Shares images and web links to social apps in two ways: through the Umeng `ShareAction` builder,
 * or through a system `ACTION_SEND` intent aimed at one app's activity. Every share method first
 * checks that the target is installed, using Umeng's `isInstall` or a `PackageManager` lookup.
 * When the target is missing, it shows a toast or calls an `UnInstallListener`. The system path
 * runs from the public per-app wrappers through `shareImageBySystem` to `shareBySystem`, which
 * builds the intent and starts a chooser for a result. The object keeps no mutable state, only
 * constants, so calls need no particular order.
 */
package xm.lucky.luckysdk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.io.File
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.common.LuckySdkConsts

/**
 * 分享工具类(友盟)
 */
object LuckySdkShareUtils {

    /**
     * MIME type that `shareImageBySystem` passes to `shareBySystem` as the intent type, so the
     * target reads the stream as an image.
     */
    const val SHARE_TYPE_IMAGE = "image/*"

    // 微信 相关
    const val PACKAGE_WECHAT = "com.tencent.mm"
    /**
     * Each activity class name is paired with its package constant to build the explicit
     * `ComponentName` in `shareBySystem`.
     */
    const val CLASS_WECHAT_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI"
    const val CLASS_WECHAT_PYQ = "com.tencent.mm.ui.tools.ShareToTimeLineUI"

    // qq 好友 相关
    const val CLASS_QQ_FRIEND = "com.tencent.mobileqq.activity.JumpActivity"
    const val PACKAGE_QQ_FRIEND = "com.tencent.mobileqq"

    // 微博 相关
    const val PACKAGE_WEIBO = "com.sina.weibo"
    const val CLASS_WEIBO = "com.sina.weibo.composerinde.ComposerDispatchActivity"

    const val THUMB_SIZE = 100


    /**
     * Lets a caller react to a missing target platform instead of getting the default toast.
     */
    interface UnInstallListener {

        fun onUnInstall()

    }

    /**
     * 单独分享微信朋友圈
     *
     * @param activity    activity
     * @param umShareAPI  umShareAPI
     * @param umImage     umImage
     * @param shareListener shareListener
     * @param unInstallListener unInstallListener
     */
    fun shareSingleImage(
        activity: Activity, umShareAPI: UMShareAPI, umImage: UMImage,
        shareListener: UMShareListener, unInstallListener: UnInstallListener
    ) {
        // Unlike `shareImageToFriendCircle`, there is no toast fallback here: a missing platform
        // is reported only through the listener, which is non-null.
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umImage)
                .setCallback(shareListener)
                .share()

        } else {
            unInstallListener.onUnInstall()
        }
    }

    /**
     * 微信朋友圈
     *
     * @param activity                activity
     * @param umShareAPI              umShareAPI
     * @param imageFile               imageFile
     * @param shareListener           shareListener
     * @param unInstallListener       unInstallListener
     */
    fun shareImageToFriendCircle(
        activity: Activity,
        umShareAPI: UMShareAPI,
        imageFile: Bitmap,
        shareListener: UMShareListener,
        unInstallListener: UnInstallListener?
    ) {
        if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            val localPicture = UMImage(activity, imageFile)
            // The image is used as its own thumbnail, so the preview shows the same bitmap at no
            // extra cost.
            localPicture.setThumb(localPicture)

            ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(localPicture)
                .setCallback(shareListener)
                .share()
        } else {
            // With a listener, `onUnInstall()` returns `Unit`, which is non-null, so the elvis
            // branch is skipped. With a null listener, the safe call yields null and the toast
            // shows instead.
            unInstallListener?.onUnInstall()
                ?: Toast.makeText(activity, R.string.lucky_sdk_toast_platform_not_install, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * File-based variant with an optional callback; a null `shareListener` is passed straight to
     * `setCallback`, so the caller gets no result events.
     */
    fun shareLocalImageByUM(
        activity: Activity,
        umShareAPI: UMShareAPI,
        platform: SHARE_MEDIA,
        file: File,
        shareListener: UMShareListener? = null
    ) {
        if (umShareAPI.isInstall(activity, platform)) {
            val image = UMImage(activity, file)
            image.setThumb(image)
            ShareAction(activity)
                .setPlatform(platform)
                .withText("")
                .withMedia(image)
                .setCallback(shareListener)
                .share()
        } else {
            Toast.makeText(activity, R.string.lucky_sdk_toast_platform_not_install, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 友盟分享
     *
     * @param activity    activity
     * @param umShareAPI  umShareAPI
     * @param platform    platform
     * @param mediaUrl    mediaUrl
     * @param title       title
     * @param imageUrl    imageUrl
     * @param description description
     * @param shareListener shareListener
     */
    fun share(
        activity: Activity, umShareAPI: UMShareAPI, platform: SHARE_MEDIA,
        mediaUrl: String, title: String, imageUrl: String,
        description: String?, shareListener: UMShareListener
    ) {
        // A null description becomes an empty string, so `UMWeb` always receives a non-null
        // description.
        val desc : String = description ?: ""

        if (umShareAPI.isInstall(activity, platform)) {
            // Wraps the link, title and description with a thumbnail loaded from `imageUrl`, so
            // the target shows a link card rather than a bare image.
            val umUrl = UMWeb(mediaUrl, title, desc, UMImage(activity, imageUrl))
            ShareAction(activity)
                .setPlatform(platform)
                .withMedia(umUrl)
                .setCallback(shareListener)
                .share()
        } else {
            Toast.makeText(activity, R.string.lucky_sdk_toast_platform_not_install, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 分享朋友圈
     *
     * @param context context
     * @param localPicture localPicture
     * @param umShareAPI umShareAPI
     * @param mShareListener mShareListener
     */
    fun shareCircleByFile(context: Activity, localPicture: File, umShareAPI: UMShareAPI, mShareListener: UMShareListener) {
        // The image and its thumbnail are built before the install check, so this work is done
        // even when the toast branch is taken.
        val localPictureImage = UMImage(context, localPicture)
        localPictureImage.setThumb(localPictureImage)
        if (umShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ShareAction(context)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(localPictureImage)
                .setCallback(mShareListener)
                .share()
        } else {
            Toast.makeText(context, R.string.lucky_sdk_toast_platform_not_install, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 分享微信
     *
     * @param activity 当前页面
     * @param filePath 文件路径
     */
    fun shareImageToWechat(activity: Activity, filePath: String, shareTitle: String) {
        // Each system-share wrapper only picks the package and activity pair; every intent detail
        // lives in `shareBySystem`.
        shareImageBySystem(activity, filePath, shareTitle, PACKAGE_WECHAT, CLASS_WECHAT_FRIEND)
    }

    /**
     * 分享微信朋友圈
     *
     * @param activity 当前页面
     * @param filePath 文件路径
     */
    fun shareImageToPyq(activity: Activity, filePath: String, shareTitle: String) {
        shareImageBySystem(activity, filePath, shareTitle, PACKAGE_WECHAT, CLASS_WECHAT_PYQ)
    }

    /**
     * 分享QQ好友
     *
     * @param activity 当前页面
     * @param filePath 文件路径
     */
    fun shareImageToQQ(activity: Activity, filePath: String, shareTitle: String) {
        shareImageBySystem(
            activity, filePath, shareTitle, PACKAGE_QQ_FRIEND,
            CLASS_QQ_FRIEND
        )
    }

    /**
     * 分享微博
     *
     * @param activity    Activity
     * @param filePath    filePath
     * @param shareTitle  shareTitle
     */
    fun shareImageToWeibo(activity: Activity, filePath: String, shareTitle: String) {
        shareImageBySystem(
            activity, filePath, shareTitle, PACKAGE_WEIBO,
            CLASS_WEIBO
        )
    }

    /**
     * Fixes the MIME type to images so the per-app wrappers need not pass it.
     */
    private fun shareImageBySystem(activity: Activity, filePath: String, shareTitle: String, packageName: String, className: String) {
        shareBySystem(activity, SHARE_TYPE_IMAGE, filePath, shareTitle, packageName, className)
    }

    /**
     * 分享到微信、微信朋友圈、QQ好友、微博
     *
     * @param activity 当前页面
     * @param fileType 文件类型
     * @param filePath 文件路径
     * @param packageName 包名
     */
    private fun shareBySystem(
        activity: Activity,
        fileType: String,
        filePath: String,
        shareTitle: String,
        packageName: String,
        className: String
    ) {

        // 检测是否安装指定app
        if (isPkgInstalled(activity, packageName)) {

            // `FLAG_ACTIVITY_NEW_TASK` starts the target app's activity in a new task.
            val mShareIntent = Intent(Intent.ACTION_SEND)
            mShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Setting both the package and the explicit component sends the intent only to that
            // one activity; if the named class does not exist in the installed app, the launch can
            // fail even though the install check passed.
            mShareIntent.`package` = packageName
            mShareIntent.type = fileType
            mShareIntent.component = ComponentName(packageName, className)
            // `LuckySdkFileUtils.getFileUri` turns the path into the `Uri` placed in
            // `EXTRA_STREAM`, which the receiving app reads to load the image.
            val fileUri = LuckySdkFileUtils.getFileUri(filePath)
            mShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)

            // The intent is wrapped in a chooser titled `shareTitle`, and
            // `REQ_CODE_SHARE_LOCAL_FILE` lets the calling activity's `onActivityResult` tell this
            // share apart from its other results.
            activity.startActivityForResult(Intent.createChooser(mShareIntent, shareTitle), LuckySdkConsts.REQ_CODE_SHARE_LOCAL_FILE)
        } else {
            // Reached when `isPkgInstalled` returns false, including when the package lookup
            // threw.
            Toast.makeText(activity, R.string.lucky_sdk_toast_platform_not_install, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 分享微信
     *
     * @param activity 当前页面
     * @param filePath 文件路径
     */
    fun shareLocalImageToWechat(activity: Activity, umShareAPI: UMShareAPI, filePath: String) {
        // Umeng counterparts of the system wrappers: each maps a target to a `SHARE_MEDIA`
        // constant and gives no callback.
        shareLocalImageByUMeng(activity, umShareAPI, SHARE_MEDIA.WEIXIN, filePath)
    }

    /**
     * 分享微信朋友圈
     *
     * @param activity 当前页面
     * @param filePath 文件路径
     */
    fun shareLocalImageToPyq(activity: Activity, umShareAPI: UMShareAPI, filePath: String) {
        shareLocalImageByUMeng(activity, umShareAPI, SHARE_MEDIA.WEIXIN_CIRCLE, filePath)
    }

    /**
     * 分享QQ好友
     *
     * @param activity 当前页面
     * @param filePath 文件路径
     */
    fun shareLocalImageToQQ(activity: Activity, umShareAPI: UMShareAPI, filePath: String) {
        shareLocalImageByUMeng(activity, umShareAPI, SHARE_MEDIA.QQ, filePath)
    }

    /**
     * 分享微博
     *
     * @param activity    activity
     * @param umShareAPI  umShareAPI
     * @param filePath    filePath
     */
    fun shareLocalImageToWeibo(activity: Activity, umShareAPI: UMShareAPI, filePath: String) {
        shareLocalImageByUMeng(activity, umShareAPI, SHARE_MEDIA.SINA, filePath)
    }

    /**
     * 分享图片
     *
     * @param activity       activity
     * @param umShareAPI     umShareAPI
     * @param platform       platform
     * @param localFilePath  localFilePath
     */
    fun shareLocalImageByUMeng(
        activity: Activity, umShareAPI: UMShareAPI, platform: SHARE_MEDIA, localFilePath: String
    ) {
        // The image is built from the path before the install check; no `setCallback` is made, so
        // the share outcome is never reported to the caller.
        val image = UMImage(activity, localFilePath)

        if (umShareAPI.isInstall(activity, platform)) {
            ShareAction(activity)
                .setPlatform(platform)
                .withText("")
                .withMedia(image)
                .share()
        } else {
            Toast.makeText(activity, R.string.lucky_sdk_toast_platform_not_install, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 判断app是否安装
     *
     * @param pkgName 包名
     */
    private fun isPkgInstalled(activity: Activity, pkgName: String): Boolean {
        // `getPackageInfo` throws `NameNotFoundException` for an absent package. The catch leaves
        // `packageInfo` null, so the method returns false instead of propagating the exception.
        var packageInfo: PackageInfo? = null
        try {
            // Flags `0` ask for no extra package details, since only the lookup's success matters.
            packageInfo = activity.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageInfo != null
    }

    /**
     * 短视频分享信息
     */
    const val CLASS_DOUYIN_EDIT = "com.ss.android.ugc.aweme.share.SystemShareActivity"
    const val PACKAGE_NAME_DOUYIN_EDIT = "com.ss.android.ugc.aweme"
    /**
     * Video counterpart of `SHARE_TYPE_IMAGE`, usable as the `fileType` that `shareBySystem` sets
     * on the intent.
     */
    const val SHARE_TYPE_VIDEO = "video/*"
    const val CLASS_KUAISHOU_EDIT = "com.yxcorp.gifshow.activity.UriRouterActivity"
    const val PACKAGE_NAME_KUAISHOU_EDIT = "com.smile.gifmaker"

}
