/*
 * Crops the centre square of the input, fills a circle with it through a bitmap shader, and
 * strokes a border over the circle's edge. The output is a square bitmap from Glide's pool whose
 * side is the shorter input side.
 */
package xm.lucky.luckysdk.widget.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * 圆形图片加边框：居中裁成圆形，外圈画 borderWidth（dp）宽、borderColor 色的描边
 */
class LuckySdkGlideCircleBorderTransform(context: Context, borderWidth: Int, borderColor: Int) : BitmapTransformation() {

    /**
     * dp converted to pixels: 2 dp at density 3 gives 6 px.
     */
    private val mBorderWidth: Float = borderWidth * context.resources.displayMetrics.density
    private val mBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = mBorderWidth
        color = borderColor
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        val matrix = Matrix()
        // Shifts the image so its centre square lands at the origin; a 200 × 100 image gets size
        // 100 and translation (-50, 0).
        matrix.postTranslate((size - toTransform.width) / 2f, (size - toTransform.height) / 2f)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.shader = shader
        // Pooled bitmap, square, ARGB_8888, so corners outside the circle stay transparent.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val radius = size / 2f
        // Radius shrinks by half the stroke since a stroke straddles its path; size 100 and 6 px
        // border give radius 47, stroke spanning 44 to 50.
        canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, paint)
        // Same circle drawn with the stroke paint, so the border covers the image's outer edge.
        canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, mBorderPaint)
        return result
    }
}
