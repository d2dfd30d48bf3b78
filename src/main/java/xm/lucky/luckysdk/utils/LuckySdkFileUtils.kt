/*
 * Builds and creates the SDK's storage directories and provides stateless file helpers. Directory
 * getters join a sub-folder name onto one of two bases: aECacheDir, the app's external cache
 * directory, or aEFilesDir, its external files directory. Each base falls back to a folder named
 * by AE_FILE_NAME on the external storage root, and each getter creates its folder with mkdirs on
 * every call, so callers can write into the returned path at once. Path builders that name a file
 * (launch ad, share image, APK, music, font) only append a name and never create the file. The
 * rest read, write, copy, delete, list and size files, format byte counts, and turn content URIs
 * or paths into paths or Uris.
 */
package xm.lucky.luckysdk.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import xm.lucky.luckysdk.LuckySdk
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.text.DecimalFormat

object LuckySdkFileUtils {

    /**
     * Names the fallback folder on the external storage root used by aECacheDir and aEFilesDir,
     * the DCIM export folder, and the prefix of downloaded APK names.
     */
    val AE_FILE_NAME = "AnimalElimination"

    /**-----------------------------外部缓存文件( 缓存可删文件)------------------------------*/
    ////////////外部缓存地址

    /**图片文件目录 */
    val AE_IMG_PATH = "images"
    /**图片素材文件目录 */
    val AE_IMG_MATERIAL_PATH = "imageMaterial"
    /** 日志文件目录 */
    val AE_LOG_PATH = "log"
    /** 播放缓存文件目录 */
    val AE_VOD_PATH = "playingCache"
    /** 视频剪切文件目录*/
    val AE_VIDEO_CLIP_PATH = "videoClip"

    /**下载目录*/
    val AE_DOWNLOAD_PATH = "download"

    /** 音乐文件目录 */
    val AE_MUSIC_PATH = "music"

    /** 字体文件目录 */
    val AE_FONT_PATH = "font"

    /** 拼接，转场，合成等输出目录 */
    val AE_OUTPUT_PATH = "output"

    /** 转码输出目录 */
    val AE_CONVERT_OUTPUT_PATH = "convertOutput"

    /** 模板推荐下载的文件都放在这里 */
    val AE_TEMPLATE_PATH = "template"

    /** 短视频拍摄素材文件目录 */
    val AE_SHOOT_MATERIAL_PATH = "shootMaterial"

    /** 短视频拍摄贴纸文件目录 */
    val AE_SHOOT_STICKER_PATH = "sticker"

    /** 短视频拍摄音乐文件目录 */
    val AE_SHOOT_MUSIC_PATH = "shootMusic"

    /** 短视频拍摄主题文件目录 */
    val AE_SHOOT_THEME_PATH = "shootTheme"

    /** 临时图片文件名 */
    val AE_TEMP_IMAGE_NAME = "IMG_FINEVIDEO_TEMP.jpg"

    /** 图片文件名 */
    val AE_FULL_SCREEN_BG = "FULL_SCREEN_BG.png"

    /**icon文件目录 */
    val AE_ICON_PATH = "icon"

    /** 广告弹窗文件目录 */
    val AE_AD_POPUP_PATH = "popup"



    /**-----------------------------文件存储地址( 持久文件)------------------------------*/
    /** 启动页广告 */
    val AE_ADIMG_LAUNCH = "AE_ADIMG_LAUNCH"

    /** 分享勋章图片文件 */
    val AE_MEDAL_SHARE_BITMAP = "AE_SHARE_MEDAL"

    /** tab 默认图片文件*/
    val AE_TAB3_DEFAULT_ICON = "AE_TAB3_DEFAULT_ICON"

    /** tab 选中图片文件*/
    val AE_TAB3_SELECT_ICON = "AE_TAB3_SELECT_ICON"

    /** 网络请求缓存目录 */
    val AE_NET_WORK_PATH = "date_cache"


    /**
     * File names placed in the image cache directory by getShareImagePath and
     * getShareQrCodeImagePath.
     */
    val AE_SHARE_IMAGE = "share.png"
    val AE_SHARE_QRCODE = "shareQrCode.png"
    /**
     * Check SDcard and return the path of cache
     *
     * @return the path of Cache
     */
    val aECacheDir: String
        get() {
            // Starts from the app's external cache directory, which is null when
            // LuckySdk.application is unset or the platform reports no usable external storage.
            var cacheDir: File? = LuckySdk.application?.externalCacheDir
            // Recreates the directory if it was removed; a failed mkdirs is not checked here but
            // is caught by the exists test that follows.
            if (cacheDir != null && (!cacheDir.isDirectory || !cacheDir.exists())) {
                cacheDir.mkdirs()
            }
            // With no usable app directory, falls back to <external storage
            // root>/AnimalElimination, the same fallback aEFilesDir uses, so both bases can
            // resolve to one folder.
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir = File(
                        Environment.getExternalStorageDirectory(),
                        AE_FILE_NAME
                )
                if (!cacheDir.isDirectory || !cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
            }
            return cacheDir.absolutePath
        }

    /**
     * Resolved the same way as aECacheDir but from getExternalFilesDir(null), the app's persistent
     * external files directory; most sub-folder getters below build on this base rather than the
     * cache one.
     */
    val aEFilesDir: String
        get() {
            var cacheDir: File? = LuckySdk.application?.getExternalFilesDir(null)
            if (cacheDir != null && (!cacheDir.isDirectory || !cacheDir.exists())) {
                cacheDir.mkdirs()
            }
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir = File(
                    Environment.getExternalStorageDirectory(),
                    AE_FILE_NAME
                )
                if (!cacheDir.isDirectory || !cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
            }
            return cacheDir.absolutePath
        }

    //外存储根目录
    val externalStorageDirectoryPath: String
        get() {
            return Environment.getExternalStorageDirectory().absolutePath
        }

    // 图片素材列表地址
    fun getAEImageMaterialDir(): String {
        // Each sub-folder getter follows this pattern: join a folder name onto a base, create it
        // with its parents if missing, and return the absolute path with no trailing separator, so
        // callers add File.separator before a file name.
        val cacheDir = File(aEFilesDir + File.separator + AE_IMG_MATERIAL_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 短视频拍摄音乐地址
    fun getAEShootMusicDir(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_SHOOT_MUSIC_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 短视频拍摄主题地址
    fun getAEShootThemeDir(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_SHOOT_THEME_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 短视频拍摄素材地址
    fun getAEShootMaterialDir(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_SHOOT_MATERIAL_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 短视频拍摄贴纸地址
    fun getAEShootStickerDir(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_SHOOT_STICKER_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }


    // 图片缓存地址
    fun getAEImageDirPath(): String {
        // Same "images" folder name as getAEImageFileDirPath, but under the cache base; the launch
        // ad, share image, QR code, tab icons and full-screen background are all stored here.
        val cacheDir = File(aECacheDir + File.separator + AE_IMG_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 常规日志缓存地址
    fun getAELogDirPath(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_LOG_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // icon缓存地址
    fun getAEIconDirPath(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_ICON_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 广告弹窗缓存地址
    fun getAEADPopupDirPath(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_AD_POPUP_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    // 图片文件地址
    fun getAEImageFileDirPath(): String {
        // Counterpart of getAEImageDirPath under the persistent files base; the water mask path
        // below also uses this folder.
        val cacheDir = File(aEFilesDir + File.separator + AE_IMG_PATH)
        if (!cacheDir.isDirectory() || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    fun getFullScreenBgPath():String?{
        // Only builds the path; whether the file exists is left to the caller.
        return getAEImageDirPath() + File.separator + AE_FULL_SCREEN_BG
    }

    // 水印图片
    fun getAEImageWaterMaskFile(): String? {
        val cacheDir = File(aEFilesDir + File.separator + AE_IMG_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // The file name is fixed; only the directory is created, not the image.
        return cacheDir.absolutePath+File.separator+"ic_water.png"
    }

    // 常规点屏中的视频缓存地址
    fun getAEPlayDirPath(): String {
        val cacheDir = File(aECacheDir + File.separator + AE_VOD_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    //网络请求缓存路径
    fun getAENetWorkDirPath(): String {
        // The network request cache folder is built on the cache base.
        val cacheDir = File(aECacheDir + File.separator + AE_NET_WORK_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    /**
     * 保存文件到指定路径
     *
     * @param bitmap
     * @param path
     * @throws IOException
     */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap, path: String) {
        val f = File(path)
        f.createNewFile()
        var fOut: FileOutputStream? = null
        try {
            fOut = FileOutputStream(f)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // The quality value 100 has no effect for PNG, which is lossless. createNewFile leaves an
        // existing file in place and FileOutputStream then truncates it, so an old image is
        // overwritten.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
        try {
            fOut!!.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            fOut!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * 从网络图片截取图片名称
     *
     * @param url 截取
     * @return
     */
    fun getFileNameWithSuffix(url: String): String? {
        // Example: "a/b/c.png" gives "c.png"; a string without "/" returns null, and one ending in
        // "/" returns an empty string.
        var fileName: String? = null
        // 取出最后一个"/"
        val lastIndex = url
                .lastIndexOf("/")
        if (lastIndex != -1) {
            fileName = url.substring(lastIndex + 1)
        }
        return fileName
    }

    /**
     * 图片export视频路径
     *
     * @return
     */
    fun getAEExportVideoPath(): String {
        // Resolves to DCIM/AnimalElimination in shared storage, outside both app-specific bases
        // used by the other getters.
        val aECacheDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).absolutePath + File.separator + AE_FILE_NAME

        val cacheDir = File(aECacheDir)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }


    /**
     * Download folder under the files base; getDownloadFileNamePath and getQZXDownloadFilePath
     * build file paths inside it.
     */
    fun getAEDownloadPath(): String {
        val cacheDir = File(aEFilesDir+ File.separator + AE_DOWNLOAD_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }
    /**
     * Overload returning the full path of fileName inside the download folder, the same result as
     * getQZXDownloadFilePath.
     */
    fun getAEDownloadPath(fileName:String): String? {
        val cacheDir = File(aEFilesDir+ File.separator + AE_DOWNLOAD_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath+ File.separator + fileName
    }

    // 视频剪裁目录
    fun getAEVideoClipPath(): String {
        val cacheDir = File(aECacheDir + File.separator + AE_VIDEO_CLIP_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    /**
     * 获取音乐文件路径
     */
    fun getAEMusicPath(audioFileName: String): String? {
        val cacheDir = File(aEFilesDir + File.separator + AE_MUSIC_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath + File.separator + audioFileName
    }

    /**
     * 获取字体路径
     */
    fun getAEFontPath(fontFileName: String): String? {
        val cacheDir = File(aEFilesDir + File.separator + AE_FONT_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath + File.separator + fontFileName
    }

    /**
     * 获取输出目录
     *
     * @return
     */
    fun getAEOutputPath(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_OUTPUT_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    /**
     * 获取转码输出路径
     *
     * @return
     */
    fun getAEConvertOutputPath(): String {
        val cacheDir = File(aEFilesDir + File.separator + AE_CONVERT_OUTPUT_PATH)
        if (!cacheDir.isDirectory || !cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }
    /**
     * 缓存的启动页广告图片的路径
     */
    fun getAEStartAdImagePath(): String? {
        // The launch ad image is stored without an extension in the image cache folder;
        // isStartAdImageVaild checks this same path.
        return getAEImageDirPath() + File.separator + AE_ADIMG_LAUNCH
    }

    fun getShareImagePath():String{
        return getAEImageDirPath() + File.separator + AE_SHARE_IMAGE
    }
    fun getShareQrCodeImagePath():String{
        return getAEImageDirPath() + File.separator + AE_SHARE_QRCODE
    }

    /**
     * 检查缓存的启动页广告图片是否存在
     * @return
     */
    fun isStartAdImageVaild(): Boolean {
        // A directory at this path fails the isFile test, so only a regular file counts as
        // present.
        val localImg = File(getAEStartAdImagePath())
        return localImg.exists() && localImg.isFile
    }


    fun getDownloadFileNamePath(versionName: String): String? {
        // Example: versionName "1.2.0" gives <files base>/download/AnimalElimination_1.2.0.apk,
        // the same name getDownloadFileName returns.
        return getAEDownloadPath() + File.separator + AE_FILE_NAME + "_" + versionName + ".apk"
    }

    /**
     * 下载目录中指定文件的路径
     * @param fileName
     * @return
     */
    fun getQZXDownloadFilePath(fileName: String): String? {
        return getAEDownloadPath()+File.separator+fileName
    }

    /**
     * Returns the bare APK name with no directory.
     */
    fun getDownloadFileName(versionName: String): String? {
        return AE_FILE_NAME + "_" + versionName + ".apk"
    }

    fun getTempImageName(): String? {
        // Sits directly in the cache base, not in its images sub-folder.
        return aECacheDir + File.separator + AE_TEMP_IMAGE_NAME
    }


    /**
     * 删除tab3图片
     */
    fun deleteTab3Image() {
        // deleteFileWithPath only deletes regular files, so an icon that was never saved is
        // skipped and just yields false.
        deleteFileWithPath(getAEImageDirPath() + File.separator + AE_TAB3_DEFAULT_ICON)
        deleteFileWithPath(getAEImageDirPath() + File.separator + AE_TAB3_SELECT_ICON)
    }



    /**
     * 写入内容到文件里
     * @param fileName 文件名
     * @param content 写入的内容
     */
    fun write(fileName: String, content: String?) {
        // A null content is written as an empty string, so an existing file of that name ends up
        // empty.
        var content: String? = content ?: ""
        try {
            // MODE_PRIVATE writes into the app's internal files directory and replaces earlier
            // content; when application is null nothing is written and no error is raised.
            // toByteArray encodes as UTF-8.
            val fout = LuckySdk.application?.openFileOutput(fileName, Context.MODE_PRIVATE)
            fout?.write(content!!.toByteArray())
            fout?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the stream in 512-byte chunks, closes it through use, and decodes the bytes with the
     * platform default charset; an IOException while reading or closing returns null.
     */
    fun readInStream(inStream: InputStream): String? {
        try {
            val outStream = ByteArrayOutputStream()
            val buffer = ByteArray(512)
            var length = 0

            inStream.use { input ->
                while (input.read(buffer).also { length = it } != -1) {
                    outStream.write(buffer, 0, length)
                }
            }

            return outStream.toString()
        } catch (e: IOException) {
            return null
        }

    }

    /**
     * 创建文件
     *
     * @param folderPath
     * @param fileName
     * @return
     */
    fun createFile(folderPath: String, fileName: String): File {
        // Only the folder is created; the returned File is not created on disk, so the caller
        // writes it.
        val folder = File(folderPath)
        if (!folder.exists()) {
            //如果目标文件夹不存在，则创建
            folder.mkdirs()
        }
        val targetFile: File
        targetFile = File(folderPath, fileName)
        return targetFile
    }

    /**
     * With storage mounted, writes buffer to <external storage root>/folder/fileName, replacing
     * any existing file. The result is true only when the write call returns without an exception;
     * closing is a separate step whose failure doesn't change it.
     */
    fun writeFile(buffer: ByteArray, folder: String, fileName: String): Boolean {
        var writeSucc = false

        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        var folderPath = ""
        if (sdCardExist) {
            folderPath = (Environment.getExternalStorageDirectory()
                    .toString()
                    + File.separator
                    + folder
                    + File.separator)
        } else {
            writeSucc = false
        }

        val fileDir = File(folderPath)
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        val file = File(folderPath + fileName)

        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(file)
            out!!.write(buffer)
            writeSucc = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            out?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return writeSucc
    }


    /**
     * Example: "/a/b/c.mp4" gives "c.mp4"; with no separator lastIndexOf is -1, so the start index
     * is 0 and the whole string is returned.
     */
    fun getFileName(filePath: String): String {
        var filePath = filePath
        if (TextUtils.isEmpty(filePath)) {
            filePath = ""
        } else {
            filePath = filePath.substring(filePath.lastIndexOf(File.separator) + 1)
        }
        return filePath
    }

    /**
     * Example: "/a/b/c.mp4" gives "c", the text between the last separator and the last dot.
     */
    fun getFileNameNoFormat(filePath: String): String {
        var filePath = filePath
        if (TextUtils.isEmpty(filePath)) {
            filePath = ""
        } else {
            filePath = filePath.substring(
                    filePath.lastIndexOf(File.separator) + 1,
                    filePath.lastIndexOf('.')
            )
        }
        return filePath
    }

    /**
     * 获取文件后缀
     *
     * @return
     */
    fun getFileFormat(fileName: String): String {
        var fileName = fileName
        if (TextUtils.isEmpty(fileName)) {
            fileName = ""
        } else {
            // Example: "clip.tar.gz" gives "gz"; a name with no dot comes back whole, since
            // lastIndexOf gives -1 and the substring starts at 0.
            fileName = fileName.substring(fileName.lastIndexOf('.') + 1)
        }
        return fileName
    }

    /**
     * 获取文件大小，文件不存在时返回0
     */
    fun getFileSize(filePath: String): Long {
        val file = File(filePath)
        return if (file.exists()) file.length() else 0
    }

    /**
     * 获取目录文件大小
     *
     * @param dir
     * @return
     */
    fun getDirSize(dir: File?): Long {
        // Sums file lengths recursively and also adds each sub-directory's own File.length.
        // Example: a folder holding a 100-byte file and a sub-folder with a 50-byte file gives 150
        // plus the sub-folder's own length. Null or non-directory input gives 0.
        if (dir == null) {
            return 0
        }
        if (!dir.isDirectory()) {
            return 0
        }
        var dirSize: Long = 0
        val files = dir.listFiles()
        for (file in files) {
            if (file.isFile) {
                dirSize += file.length()
            } else if (file.isDirectory) {
                dirSize += file.length()
                dirSize += getDirSize(file) // 递归调用继续统计
            }
        }
        return dirSize
    }


    /**
     * Reads one byte per call until end of stream, then closes the input through use; read errors
     * propagate as IOException.
     */
    @Throws(IOException::class)
    fun toBytes(input: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        var ch: Int = 0
        input.use { it ->
            while (it.read().also {
                        ch = it
                    } != -1) {
                out.write(ch)
            }
        }
        val buffer = out.toByteArray()
        return buffer
    }

    /**
     * 将文件大小格式化为K/M
     */
    fun getFileSize(size: Long): String? {
        // Zero or negative sizes return "0" with no unit.
        if (size <= 0) {
            return "0"
        }
        val df = DecimalFormat("#0.##")
        // Result is in K below 1024 K and in M from there on. "#0.##" drops trailing zeros.
        // Examples: 512 gives "0.5K", 1536 gives "1.5K", 3145728 gives "3M".
        val feedbackSize: Float = size / 1024f
        return if (feedbackSize >= 1024) {
            (df.format((feedbackSize / 1024).toDouble())) + "M"
        } else {
            (df.format(feedbackSize.toDouble())) + "K"
        }
    }

    /**
     * Thresholds are powers of 1024 and "#.00" always prints two decimals: 512 gives "512.00B",
     * 1536 gives "1.50K", 1048576 gives "1.00M". Zero or negative gives "0M".
     */
    fun formatFileSize(fileS: Long): String {// 将源文件大小 转换成KB，M格式
        val df = DecimalFormat("#.00")
        return if (fileS <= 0) {
            "0M"
        } else if (fileS < 1024.0) {
            (df.format(fileS.toDouble())) + "B"
        } else if (fileS < 1048576.0) {
            (df.format(fileS.toDouble() / 1024)) + "K"
        } else if (fileS < 1073741824.0) {
            (df.format(fileS.toDouble() / 1048576)) + "M"
        } else {
            (df.format(fileS.toDouble() / 1073741824)) + "G"
        }
    }

    fun checkFilePathExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    fun checkFileExists(name: String): Boolean {

        var fileName: String? = null
        fileName = name

        if (fileName != "") {

            var newPath: File? = null
            // The name is appended to the storage root with no separator, so it must start with
            // "/"; for example "/Download" checks <root>/Download. An empty name returns false.
            newPath = File(Environment.getExternalStorageDirectory().toString()
                    + fileName)

            return newPath!!.exists()
        }

        return false
    }

    /**
     * Return getFreeDiskSpace.
     *
     * @return getFreeDiskSpace
     */
    val freeDiskSpace: Long
        get() {
            var status: Long = 0
            // The result is free space in KB, -1 when external storage is not mounted, and 0 when
            // StatFs fails. Example: 1000 available blocks of 4096 bytes give 4096000 / 1024 =
            // 4000.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                try {
                    val path: File? = Environment.getExternalStorageDirectory()
                    val stat = StatFs(path!!.path)
                    val blockSize: Long = stat.blockSize.toLong()
                    val availableBlocks: Long = stat.availableBlocks
                            .toLong()
                    status = availableBlocks * blockSize / 1024
                } catch (e: Exception) {
                    e.printStackTrace()
                    status = 0
                }

            } else {
                status = -1
            }
            return status
        }

    /**
     * Create a directory and defalut in sdcard
     *
     * @param directoryName directoryName
     * @return true means create directory successful
     */
    fun createDirectory(directoryName: String): Boolean {
        var status: Boolean

        // Returns true for any non-empty name whether or not mkdir succeeded. mkdir creates a
        // single level, and the name is appended to the root with no separator, as in
        // checkFileExists.
        if (directoryName != "") {

            var newPath: File? = null

            newPath = File(Environment.getExternalStorageDirectory().toString()
                    + directoryName)

            newPath.mkdir()

            status = true
        } else {
            status = false
        }

        return status
    }

    /**
     * Check whether the external storage is mounted
     *
     * @return check Save Location Exists
     */
    fun checkSaveLocationExists(): Boolean {
        val sDCardStatus = Environment.getExternalStorageState()
        val status = sDCardStatus == Environment.MEDIA_MOUNTED
        return status
    }

    /**
     * Check and see if the phone has an external SD card storage
     *
     * @return check External SDExists
     */
    fun checkExternalSDExists(): Boolean {
        // Treats the presence of the SECONDARY_STORAGE environment variable as a sign of a
        // removable card; the variable's value is not read.
        val evn_map = System.getenv()
        return evn_map.containsKey("SECONDARY_STORAGE")
    }

    /**
     * Delete a directory and the files directly inside it
     *
     * @param fileName fileName
     * @return true means delete directory successful
     */
    fun deleteDirectory(fileName: String): Boolean {
        var file: File?
        val manager = SecurityManager()
        var fileDeleted = false
        // fileName is appended to the storage root with no separator. Only direct children are
        // removed, each with File.delete, which leaves non-empty sub-folders in place. fileDeleted
        // becomes true once the loop and the final delete run without an exception, whatever those
        // delete calls return.
        if (fileName != "") {
            file = File(Environment.getExternalStorageDirectory().toString()
                    + fileName)
            manager.checkDelete(file.toString())
            if (file.isDirectory) {
                val list = file.list()
                try {
                    list!!.indices
                            .map { File(file.toString() + "/" + list[it].toString()) }
                            .forEach { it.delete() }
                    file.delete()
                    fileDeleted = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        return fileDeleted
    }

    /**
     * 直接删除，避免用户的误操作出现删除一整个目录的问题
     * @param filePath
     * @return
     */
    fun noCheckerDeleteFile(filePath: String) {
        // File.delete removes a directory only when it is empty, so a non-empty directory path is
        // left untouched; a missing path is skipped.
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    fun deleteFile(filePath: String): Boolean {
        var file: File?
        var fileDeleted = false
        val manager = SecurityManager()
        if (!TextUtils.isEmpty(filePath)) {
            file = File(filePath)
            manager.checkDelete(file.toString())
            // Only a regular file is deleted; a directory or missing path returns false. The
            // return value of delete is not checked, so true means the call ran without a
            // SecurityException.
            if (file!!.isFile) {
                try {
                    file.delete()
                    fileDeleted = true
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }

            }
        }
        return fileDeleted
    }

    /**
     *
     * @param path 我们需要删除的空白文件，空白文件夹路径
     * @return 1, 不可写 2,非空 3,未知错误 0成功删除
     */
    fun deleteBlankPath(path: String): Int {
        val f = File(path)
        // canWrite is also false for a path that doesn't exist, so a missing path yields 1. A
        // regular file has a null list, skips the emptiness check and is deleted with result 0.
        if (!f.canWrite()) {
            return 1
        }
        if (f.list() != null && f.list().size > 0) {
            return 2
        }
        return if (f.delete()) 0 else 3
    }

    /**
     * 重命名文件夹
     *
     * @param oldName
     * @param newName
     */
    fun reNamePath(oldName: String, newName: String): Boolean {
        val file = File(oldName)
        // renameTo reports failure by returning false rather than throwing.
        return file.renameTo(File(newName))
    }

    fun deleteFileWithPath(filePath: String): Boolean {
        var file: File?
        var fileDeleted = false
        val manager = SecurityManager()
        file = File(filePath)
        manager.checkDelete(filePath)
        // Same rule as deleteFile, without the empty-path check or the exception handling around
        // delete.
        if (file!!.isFile) {
            file!!.delete()
            fileDeleted = true
        }
        return fileDeleted
    }

    fun clearFileWithPath(filePath: String) {
        // Deletes every file in the tree under filePath but keeps the directories, including
        // filePath itself. A missing or non-directory path makes listFiles return null, and the
        // method returns at once.
        val files = File(filePath).listFiles() ?: return
        if (files.isEmpty()) {
            return
        }
        for (file in files) {
            if (file.isDirectory) {
                clearFileWithPath(file.absolutePath)
            } else {
                file.delete()
            }
        }
    }

    fun getSdRoot(): String {
        val file = Environment.getExternalStorageDirectory()
        return file.absolutePath
    }

    fun getExternalSDRoot(): String {
        val evn_map = System.getenv()
        return evn_map["SECONDARY_STORAGE"].toString()
    }

    /**
     * List the paths of all non-hidden sub-directories
     *
     * @param root
     * @return List<String>
     */
    fun listPath(root: String): List<String> {
        // Returns the absolute paths of direct sub-directories whose names don't start with a dot;
        // a root that is not a directory gives an empty list. Order follows listFiles.
        val sub = ArrayList<String>()
        val manager = SecurityManager()
        val filePath = File(root)
        manager.checkRead(root)
        if (filePath.isDirectory) {
            val list = filePath.listFiles()
            list.indices
                    .map { list[it] }
                    .filter { it.isDirectory }
                    .filter { !it.getName().startsWith(".") }
                    .forEach { sub.add(it.absolutePath) }
        }
        return sub
    }

    /**
     * List the files directly under root
     *
     * @param root
     * @return List<File>
     */
    fun listPathFiles(root: String): List<File> {
        val sub = ArrayList<File>()

        val manager = SecurityManager()
        val filePath = File(root)
        manager.checkRead(root)
        // A missing or unlistable root returns the empty list. Sub-directories are passed to
        // listPath, but only files directly under root end up in sub.
        val list = filePath.listFiles() ?: return sub
        list.indices
                .map { list[it] }
                .forEach {
                    if (it.isFile) {
                        sub.add(it)
                    } else {
                        listPath(it.absolutePath)
                    }
                }
        return sub
    }

    /**
     * Create a folder
     *
     * @param newPath newPath
     * @return EXITS if it already exists, SUCCESS if created, otherwise ERROR
     */
    fun createPath(newPath: String): PathStatus {
        // Uses mkdir, not mkdirs, so a path whose parent is missing returns ERROR. Any existing
        // path, even a regular file, returns EXITS.
        val file = File(newPath)
        return if (file.exists()) {
            PathStatus.EXITS
        } else if (file.mkdir()) {
            PathStatus.SUCCESS
        } else {
            PathStatus.ERROR
        }
    }

    fun getPathName(absolutePath: String): String {
        // Same split as getFileName, without the empty-string check.
        return absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1,
                absolutePath.length)
    }

    /**
     * 返回 App 缓存
     * @param dir 新建一个 dir 文件夹
     * @return
     */
    fun getAppCache(dir: String): String {
        // Unlike the other getters, the returned path ends with "/" and lies in the internal cache
        // directory rather than in external storage.
        var dirStr = (LuckySdk.application?.cacheDir?.absolutePath + "/" + dir + "/")
        val file = File(dirStr)
        if (!file.exists()) {
            file.mkdirs()
        }
        return dirStr
    }

    /**
     * 通过URI获取文件绝对路径
     * @param contentUri
     * @return
     */
    fun getRealPathFromUri(contentUri: Uri): String {
        var result: String
        var cursor: Cursor? = null
        try {
            // Asks the content resolver for the MediaStore DATA column of contentUri and returns
            // the value in the first row; the cursor is closed in finally even when the lookup
            // throws.
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = LuckySdk.application?.contentResolver?.query(contentUri, proj, null, null, null)
            val column_index = cursor!!
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            result = cursor.getString(column_index)
            return result
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
    }


    fun getRealPathForAndroidN(contentUri: Uri): String {
        val cr = LuckySdk.application?.contentResolver
        val cursor = if (cr == null) {
            null
        } else {
            cr.query(contentUri,
                    null, null, null,
                    null)
        }
        // The path is composed rather than looked up: the URI's display name is appended to
        // systemCameraPath, so the result always names a file in DCIM/Camera. An empty display
        // name gives an empty string.
        val nameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val displayName = cursor.getString(nameIndex)
        cursor.close()
        return if (!TextUtils.isEmpty(displayName)) systemCameraPath + displayName else ""
    }


    fun getFileUri(filePath: String?): Uri? {
        var uri: Uri? = null
        if (TextUtils.isEmpty(filePath)) {
            return uri
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            uri = Uri.parse("file://$filePath")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                (Uri.fromFile(File(filePath)))
            } else {
                forceGetFileUri(File(filePath))
            }
        } else {
            uri = Uri.parse("file://$filePath")
        }

        return uri
    }

    /**
     * Android 7.0强制获取文件Uri
     *
     * @param shareFile
     * @return
     */
    private fun forceGetFileUri(shareFile: File): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val disableDeathOnFileUriExposure = StrictMode::class.java.getDeclaredMethod("disableDeathOnFileUriExposure")
                disableDeathOnFileUriExposure.invoke(null)
            } catch (e: Exception) {
                Log.e("TAG", Log.getStackTraceString(e))
            }
        }
        return Uri.parse("file://" + shareFile.absolutePath)
    }

    /**
     * Counts non-directory entries in the whole tree: each sub-folder adds its own count minus
     * one, which cancels the entry for the sub-folder itself. Example: a file plus a sub-folder
     * holding 2 files gives 2 + (2 - 1) = 3. An unlistable dir gives 0.
     */
    fun getFileList(dir: File): Long {
        var result: Long = 0
        val fileList = dir.listFiles() ?: return 0
        result += fileList.size.toLong()
        for (file in fileList) {
            if (file.isDirectory) {
                result += getFileList(file) - 1
            }
        }
        return result
    }

    // 系统相机照片目录
    val systemCameraPath: String
        get() = (Environment.getExternalStorageDirectory().toString()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera"
                + File.separator)

    /**
     * 读取文件指定位置的内容。
     *
     * @param fileName 指定读取的文件名
     * @param offset   指定读取的文件位置
     * @param length   指定读取的字节数。若为-1，则直接读取offset之后的所有字节。
     */
    fun readFromFile(fileName: String?, offset: Int, length: Int): ByteArray? {
        var offset = offset
        var length = length
        var b: ByteArray? = null
        if (fileName == null) {
            return null
        }
        val file = File(fileName)
        if (!file.exists()) {
            return null
        }
        // -1 becomes the whole file length, so with the bounds check below it only passes with
        // offset 0. Example: in a 100-byte file, offset 10 and length 20 returns bytes 10 to 29,
        // while offset 90 and length 20 returns null because 110 > 100.
        if (length == -1) {
            length = file.length().toInt()
        }
        if (offset < 0) {
            return null
        }
        if (length <= 0) {
            return null
        }
        if (offset + length > file.length().toInt()) {
            return null
        }
        try {
            val `in` = RandomAccessFile(fileName, "r")
            b = ByteArray(length)
            `in`.seek(offset.toLong())
            `in`.readFully(b);
            `in`.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return b
    }

    /**
     * 拷贝文件
     *
     * @param src
     * @param dst
     */
    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        // Opens src and closes it after delegating; the other overload creates and closes the
        // destination stream.
        src.inputStream().use { input ->
            copy(input, dst)
        }
    }

    /**
     * 拷贝文件
     *
     * @param src
     * @param dst
     */
    @Throws(IOException::class)
    fun copy(src: InputStream, dst: File): Boolean {
        // The caller keeps ownership of src, which is not closed here; dst is created or truncated
        // and closed by use. Any IOException propagates, so a returned true means the copy reached
        // end of stream.
        FileOutputStream(dst).use { out ->
            // Transfer bytes from in to out
            val buf = ByteArray(1024)
            var len = src.read(buf)
            while (len > 0) {
                out.write(buf, 0, len)
                len = src.read(buf)
            }
        }
        return true
    }

    /**
     * 复制文件
     * @param srcFile
     * @param destPath
     * @return
     */

    fun copyFile(srcFile: File?, destPath: String?): Boolean {
        var result = false
        if (srcFile == null || destPath == null) {
            return result
        }
        var src: FileInputStream? = null
        var dest: FileOutputStream? = null
        var destFile = File(destPath)
        // An existing destination is deleted and recreated first; a createNewFile failure is only
        // printed, and opening the FileOutputStream below then decides the result.
        if (destFile.exists()) {
            destFile.delete()
        }
        try {
            destFile.createNewFile()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        try {
            src = FileInputStream(srcFile)
            dest = FileOutputStream(destFile)
            val srcChannel = src.channel
            val dstChannel = dest.channel
            // Copies from position 0 for the source's full size through the channels, without a
            // user buffer; both streams are closed in finally.
            srcChannel.transferTo(0, srcChannel.size(), dstChannel)
            result = true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            result = false
        } catch (e: IOException) {
            e.printStackTrace()
            result = false
        } finally {
            try {
                src?.close()
                dest?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * Result of createPath; EXITS is returned for any path that already exists.
     */
    enum class PathStatus {
        SUCCESS,
        EXITS,
        ERROR
    }
}
