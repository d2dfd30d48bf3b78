/*
 * Loads URL images into ImageViews through Glide. Each public method picks a RequestOptions
 * builder and hands the result to loadGlide, which adds a cross-fade and starts the request. The
 * builders differ in priority, disk cache strategy and transformations. The two-id builders use
 * HIGH priority with RESOURCE caching, while the overload that takes a transformation uses NORMAL
 * priority and ALL caching by default. Every request decodes with PREFER_RGB_565. The placeholder
 * id doubles as the error id unless a separate error id is passed.
 */
package xm.lucky.luckysdk.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import xm.lucky.luckysdk.widget.glide.LuckySdkGlideCircleBorderTransform

object LuckySdkGlideUtils {

    private fun loadGlide(
        context: Context,
        url: String,
        requestOptions: RequestOptions,
        imageView: ImageView
    ) {
        // The load is skipped when the context is an Activity that is already destroyed, because
        // Glide.with refuses to start a request for one. Any other Context, including the
        // Application, always proceeds.
        if (!(context is Activity && context.isDestroyed)) {
            Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions().crossFade())
                .apply(requestOptions)
                .into(imageView)
        }
    }

    /**
     * Sets the placeholder, error image, RGB_565 decoding, HIGH priority and RESOURCE disk
     * caching, but no transformation. The drawn shape therefore follows the ImageView's own
     * scaling.
     */
    private fun createFitCenterOptions(@DrawableRes placeholderId: Int, @DrawableRes errorId: Int): RequestOptions {
        return RequestOptions()
            .placeholder(placeholderId)
            .error(errorId)
            .format(DecodeFormat.PREFER_RGB_565)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }

    /**
     * Builds the options of createFitCenterOptions plus a center crop.
     */
    private fun createCenterCropOptions(@DrawableRes placeholderId: Int, @DrawableRes errorId: Int): RequestOptions {
        return RequestOptions()
            .placeholder(placeholderId)
            .error(errorId)
            .format(DecodeFormat.PREFER_RGB_565)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transforms(CenterCrop())
    }

    private fun createCenterCropOptions(@DrawableRes placeholderId: Int, @DrawableRes errorId: Int, isCircleCrop: Boolean, transformation: Transformation<Bitmap>?, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL): RequestOptions {
        return RequestOptions()
            .placeholder(placeholderId)
            .error(errorId)
            .format(DecodeFormat.PREFER_RGB_565)
            .priority(Priority.NORMAL)
            .diskCacheStrategy(diskCacheStrategy).apply {
                // Both steps run in this order: circleCrop is set first, then a non-null
                // transformation is installed together with CenterCrop. With a null transformation
                // no center crop is added at all.
                if (isCircleCrop) {
                    circleCrop()
                }
                if (transformation != null) {
                    transforms(CenterCrop(), transformation)
                }
            }
    }

    fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        @DrawableRes placeHolderId: Int
    ) {
        // The same drawable serves as both the placeholder and the error image.
        loadGlide(context, url, createFitCenterOptions(placeHolderId, placeHolderId), imageView)
    }

    fun loadImageCenterCrop(
        context: Context,
        url: String,
        imageView: ImageView,
        @DrawableRes placeHolderId: Int
    ) {
        loadGlide(context, url, createCenterCropOptions(placeHolderId, placeHolderId), imageView)
    }

    fun loadRoundCircleImage(
        context: Context,
        url: String,
        imageView: ImageView,
        radius: Int,
        margin: Int,
        @DrawableRes placeHolderId: Int
    ) {
        // Passing false for the circle flag means the shape comes only from
        // RoundedCornersTransformation on all four corners, applied after CenterCrop.
        val options = createCenterCropOptions(
            placeHolderId,
            placeHolderId,
            false,
            RoundedCornersTransformation(radius, margin, RoundedCornersTransformation.CornerType.ALL)
        )
        loadGlide(context, url,options, imageView)
    }

    fun loadRoundCircleImage(
        context: Context,
        url: String,
        imageView: ImageView,
        radius: Int,
        margin: Int,
        @DrawableRes placeHolderId: Int,
        @DrawableRes errorId: Int
    ) {
        // Works like the overload above, except that a failed load shows errorId instead of the
        // placeholder.
        val options = createCenterCropOptions(
            placeHolderId,
            errorId,
            false,
            RoundedCornersTransformation(radius, margin, RoundedCornersTransformation.CornerType.ALL)
        )
        loadGlide(context, url,options, imageView)
    }

    /**
     * 加载带白色边框的图片
     */
    fun loadBorderImage(
        context: Context,
        url: String,
        imageView: ImageView,
        isCircle: Boolean
    ) {
        val color = context.resources.getColor(android.R.color.white)
        // Zero is passed for both drawable ids. The border transform receives 1 and the white
        // color read above, and isCircle decides whether circleCrop is also set.
        val options = createCenterCropOptions(0, 0, isCircle, LuckySdkGlideCircleBorderTransform(context, 1, color))
        loadGlide(context, url,options, imageView)
    }
}
