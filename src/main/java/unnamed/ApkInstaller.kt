/*
 * Builds one ACTION_VIEW intent typed as an APK for the given path and starts it from the context
 * passed in.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import java.io.File

/**
 * 打开系统安装界面安装 APK；Android N 起经 FileProvider 授权给安装器读取
 */
object ApkInstaller {
    fun install(path: String, context: Context) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets a context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority is the package name plus ".fileprovider", for example
            // a.b.fileprovider, and must match a provider declared for this app.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
