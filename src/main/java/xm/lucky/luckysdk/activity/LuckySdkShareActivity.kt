/*
 * Shows a share page where the user picks one of four targets (the wechat, pyq, qrcode and link
 * icons) and then presses the confirm button to act on that choice. Tapping an icon goes through
 * clickShareOption, which stores the view id in mCheckedId, updates the icons, preview area and
 * button label, and sends an analytics event. The confirm button calls clickToShare, which reads
 * mCheckedId and either shares an image, saves a QR image or copies the link. Image work runs on
 * an IO coroutine scope and switches to the main thread to share, toast or finish, and the scope
 * is cancelled in onDestroy.
 */
package xm.lucky.luckysdk.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ImageUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xmiles.debugtools.utils.ClipboardUtils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import xm.lucky.luckysdk.LuckySdk
import xm.lucky.luckysdk.R
import xm.lucky.luckysdk.common.LuckySdkConsts
import xm.lucky.luckysdk.common.LuckySdkSensorDataUtils
import xm.lucky.luckysdk.utils.LuckySdkFileUtils
import xm.lucky.luckysdk.utils.LuckySdkShareUtils
import xm.lucky.luckysdk.utils.LuckySdkStatusBarUtil

/**
 *分享页面
 */
class LuckySdkShareActivity : Activity(), View.OnClickListener {

    /**
     * Id of the selected target view, normally one of the four share icon ids. It is 0 only until
     * init selects iv_share_wechat, and both getShareText and clickToShare switch on it.
     */
    private var mCheckedId = 0

    /** The image writes run here, and are cancelled with the page. */
    private val mScope = CoroutineScope(Dispatchers.IO)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LuckySdkStatusBarUtil.setTranslate(this, false)
        setContentView(R.layout.lucky_sdk_activity_share)
        init()
    }

    override fun onResume() {
        super.onResume()
        // Applied again on every resume, not only at creation, so the status bar setting holds
        // after the user comes back from another screen.
        LuckySdkStatusBarUtil.setTranslate(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // withContext checks for cancellation when it is entered, so a save still in progress here
        // never reaches its main-thread share, toast or finish calls after the page is destroyed.
        mScope.cancel()
    }

    /**
     * The first target is selected before any listener is attached. This gives the page
     * iv_share_wechat as its default, and that selection's analytics event is sent on every open.
     */
    private fun init() {
        findViewById<TextView?>(R.id.tv_share_link)?.run {
            text = LuckySdk.shareUrl
        }

        clickShareOption(findViewById(R.id.iv_share_wechat))

        findViewById<ImageView?>(R.id.iv_share_wechat)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
        findViewById<ImageView?>(R.id.iv_share_pyq)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
        findViewById<ImageView?>(R.id.iv_share_qrcode)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
        findViewById<ImageView?>(R.id.iv_share_link)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
        findViewById<TextView?>(R.id.tv_share_cancel)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
        findViewById<TextView?>(R.id.tv_share_comfirm)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
        findViewById<TextView?>(R.id.tv_copy_link)?.run {
            setOnClickListener(this@LuckySdkShareActivity)
        }
    }

    /**
     * Any result for REQ_CODE_SHARE_LOCAL_FILE closes the page, whatever resultCode or data it
     * carries. Other request codes leave the page open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LuckySdkConsts.REQ_CODE_SHARE_LOCAL_FILE) {
            finish()
        }
    }

    /**
     * Label for the confirm button. The wechat and pyq ids, and the initial 0, all fall to the
     * else label.
     */
    private fun getShareText() = when (mCheckedId) {
        R.id.iv_share_qrcode -> "保存二维码"
        R.id.iv_share_link -> "复制链接"
        else -> "分享好友"
    }

    /**
     * All four icons are reset to their _nor drawable first, so exactly one _sel drawable is
     * visible afterwards. The label is set after mCheckedId changes because getShareText reads it.
     * An id outside the four leaves every icon unselected, leaves the previews as they were, and
     * sends no event.
     */
    private fun clickShareOption(v: View) {
        mCheckedId = v.id
        findViewById<ImageView?>(R.id.iv_share_wechat)?.run {
            setImageResource(R.drawable.lucky_sdk_ic_share_wechat_nor)
        }
        findViewById<ImageView?>(R.id.iv_share_pyq)?.run {
            setImageResource(R.drawable.lucky_sdk_ic_share_pyq_nor)
        }
        findViewById<ImageView?>(R.id.iv_share_qrcode)?.run {
            setImageResource(R.drawable.lucky_sdk_ic_share_qrcode_nor)
        }
        findViewById<ImageView?>(R.id.iv_share_link)?.run {
            setImageResource(R.drawable.lucky_sdk_ic_share_link_nor)
        }
        findViewById<TextView?>(R.id.tv_share_comfirm)?.run {
            text = getShareText()
        }
        // Each branch shows one of three preview areas and hides the other two: iv_share_img for
        // wechat and pyq, iv_share_qrcode_img for qrcode, and cl_share_link for link.
        when (mCheckedId) {
            R.id.iv_share_wechat -> {
                findViewById<ImageView?>(R.id.iv_share_img)?.run {
                    visibility = View.VISIBLE
                }
                findViewById<ImageView?>(R.id.iv_share_qrcode_img)?.run {
                    visibility = View.GONE
                }
                findViewById<ConstraintLayout?>(R.id.cl_share_link)?.run {
                    visibility = View.GONE
                }
                findViewById<ImageView?>(R.id.iv_share_wechat)?.run {
                    setImageResource(R.drawable.lucky_sdk_ic_share_wechat_sel)
                }
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "选中微信",
                        ""
                )
            }
            R.id.iv_share_pyq -> {
                findViewById<ImageView?>(R.id.iv_share_img)?.run {
                    visibility = View.VISIBLE
                }
                findViewById<ImageView?>(R.id.iv_share_qrcode_img)?.run {
                    visibility = View.GONE
                }
                findViewById<ConstraintLayout?>(R.id.cl_share_link)?.run {
                    visibility = View.GONE
                }
                findViewById<ImageView?>(R.id.iv_share_pyq)?.run {
                    setImageResource(R.drawable.lucky_sdk_ic_share_pyq_sel)
                }
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "选中朋友圈",
                        ""
                )
            }
            R.id.iv_share_qrcode -> {
                findViewById<ImageView?>(R.id.iv_share_img)?.run {
                    visibility = View.GONE
                }
                findViewById<ImageView?>(R.id.iv_share_qrcode_img)?.run {
                    visibility = View.VISIBLE
                }
                findViewById<ConstraintLayout?>(R.id.cl_share_link)?.run {
                    visibility = View.GONE
                }
                findViewById<ImageView?>(R.id.iv_share_qrcode)?.run {
                    setImageResource(R.drawable.lucky_sdk_ic_share_qrcode_sel)
                }
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "选中二维码",
                        ""
                )
            }
            R.id.iv_share_link -> {
                findViewById<ImageView?>(R.id.iv_share_img)?.run {
                    visibility = View.GONE
                }
                findViewById<ImageView?>(R.id.iv_share_qrcode_img)?.run {
                    visibility = View.GONE
                }
                findViewById<ConstraintLayout?>(R.id.cl_share_link)?.run {
                    visibility = View.VISIBLE
                }
                findViewById<ImageView?>(R.id.iv_share_link)?.run {
                    setImageResource(R.drawable.lucky_sdk_ic_share_link_sel)
                }
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "选中链接",
                        ""
                )
            }
        }
    }

    /**
     * Reuses the file at getShareImagePath when one is there. Otherwise it decodes the bundled
     * mipmap and writes it to that path as PNG on the IO thread. The default value true sends the
     * image to the wechat helper, and false sends it to the pyq helper.
     */
    private fun saveToShareImage(isShareToWechat: Boolean = true) {
        mScope.launch {
            val shareImgFile = File(LuckySdkFileUtils.getShareImagePath())
            if (!shareImgFile.isFile || !shareImgFile.exists()) {
                ImageUtils.save(BitmapFactory.decodeResource(resources, R.mipmap.lucky_sdk_ic_share_img),
                        LuckySdkFileUtils.getShareImagePath(), Bitmap.CompressFormat.PNG, true)
            }
            // The share helpers receive the Activity, so they are called on the main thread once
            // the file work is done.
            withContext(Dispatchers.Main) {
                if (isShareToWechat) {
                    LuckySdkShareUtils.shareImageToWechat(this@LuckySdkShareActivity, shareImgFile.absolutePath, "分享好友")
                } else {
                    LuckySdkShareUtils.shareImageToPyq(this@LuckySdkShareActivity, shareImgFile.absolutePath, "分享好友")
                }
            }
        }
    }

    /**
     * Decodes the bundled QR image and writes it to the album on the IO thread. The toast and
     * finish run afterwards on the main thread.
     */
    private fun saveQrCodeToLocal() {
        mScope.launch {
            ImageUtils.save2Album(BitmapFactory.decodeResource(resources, R.mipmap.lucky_sdk_ic_share_qrcode_img),
                    Bitmap.CompressFormat.PNG, true)

            withContext(Dispatchers.Main) {
                Toast.makeText(this@LuckySdkShareActivity, "保存成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * Acts on the selection stored by clickShareOption, not on the view that was tapped. For the
     * three image targets, the analytics event is sent right after the coroutine is launched, so
     * it fires before the share or save completes.
     */
    private fun clickToShare() {
        when (mCheckedId) {
            R.id.iv_share_wechat -> {
                saveToShareImage()
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "分享好友-微信",
                        ""
                )
            }
            R.id.iv_share_pyq -> {
                saveToShareImage(isShareToWechat = false)
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "分享好友-朋友圈",
                        ""
                )
            }
            R.id.iv_share_qrcode -> {
                saveQrCodeToLocal()
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "保存二维码",
                        ""
                )
            }
            R.id.iv_share_link -> {
                // The link option copies synchronously and closes the page at once. The tracking
                // call after finish still runs, because finish only schedules the close and does
                // not end this method.
                ClipboardUtils.setClipboardContent(this, LuckySdk.shareUrl)
                Toast.makeText(this@LuckySdkShareActivity, "复制成功", Toast.LENGTH_SHORT).show()
                finish()
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "复制链接",
                        ""
                )
            }
            else -> {
            }
        }
    }

    /**
     * Icon taps only change the selection, and the confirm button carries it out. The !! cannot
     * throw, because reaching that branch means v?.id matched a real id, so v is non-null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_share_wechat, R.id.iv_share_pyq, R.id.iv_share_qrcode, R.id.iv_share_link -> {
                clickShareOption(v!!)
            }
            R.id.tv_share_cancel -> {
                finish()
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "取消分享",
                        ""
                )
            }
            R.id.tv_share_comfirm -> {
                clickToShare()
            }
            // The same copy-and-close step as the link option, triggered directly from
            // tv_copy_link without selecting the link target first.
            R.id.tv_copy_link -> {
                ClipboardUtils.setClipboardContent(this, LuckySdk.shareUrl)
                Toast.makeText(this@LuckySdkShareActivity, "复制成功", Toast.LENGTH_SHORT).show()
                finish()
                LuckySdkSensorDataUtils.trackClicked(
                        "分享页",
                        "复制链接",
                        ""
                )
            }
            else -> {
            }
        }
        // Runs after the when for every click, including unmatched ids and clicks that have just
        // called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        /**
         * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
         * Context, so callers can pass an application context here.
         */
        fun start(context: Context) {
            val intent = Intent(context, LuckySdkShareActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
