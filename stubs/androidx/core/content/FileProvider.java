// Stand-in for androidx.core's FileProvider (androidx.core:core, an AAR not served here): it shares the
// files under the app's own folders (files, cache, and their external counterparts) as
// content://<authority>/<folder>/<path> URIs that the receiving app reads through openFile, with the
// name and size through query. It reads no paths XML: those four folders are the ones it serves.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares files from four fixed app folders, not from configured paths, and picks the first folder
 * that holds the file.
 */
public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        for (Map.Entry<String, File> root : roots(context).entrySet()) {
            String rootPath = canonical(root.getValue());
            if (path.startsWith(rootPath + "/")) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Not in a shared folder: " + path);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    private File fileFor(Uri uri) {
        File root = roots(getContext()).get(uri.getPathSegments().get(0));
        if (root == null) {
            throw new IllegalArgumentException("Unknown folder: " + uri);
        }
        File file = new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
        if (!canonical(file).startsWith(canonical(root) + "/")) {
            throw new SecurityException("Outside its folder: " + uri);
        }
        return file;
    }

    private static Map<String, File> roots(Context context) {
        Map<String, File> roots = new LinkedHashMap<>();
        roots.put("files", context.getFilesDir());
        roots.put("cache", context.getCacheDir());
        File externalFiles = context.getExternalFilesDir(null);
        if (externalFiles != null) {
            roots.put("external_files", externalFiles);
        }
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            roots.put("external_cache", externalCache);
        }
        return roots;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
    }
}
