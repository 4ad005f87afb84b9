/*
 * Stand-in for the Android support library's FileProvider (not served by Maven Central): maps a
 * file under one of the roots that the provider's FILE_PROVIDER_PATHS meta-data configures
 * (external-path, files-path, cache-path) to a content URI of the given authority. Serving the
 * files to other apps is left out: this app only asks for their URIs.
 */
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider extends ContentProvider {

    /**
     * Throws IllegalArgumentException when no configured root holds the file.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        PackageManager packageManager = context.getPackageManager();
        ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser paths = info == null ? null : info.loadXmlMetaData(packageManager, "android.support.FILE_PROVIDER_PATHS");
        if (paths == null) {
            throw new IllegalArgumentException("No FILE_PROVIDER_PATHS for authority " + authority);
        }
        try {
            String path = file.getCanonicalPath();
            for (int type = paths.next(); type != XmlPullParser.END_DOCUMENT; type = paths.next()) {
                File base = type == XmlPullParser.START_TAG ? root(context, paths.getName()) : null;
                if (base == null) {
                    continue;
                }
                String root = new File(base, paths.getAttributeValue(null, "path")).getCanonicalPath();
                if (path.startsWith(root + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(paths.getAttributeValue(null, "name"))
                            .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
                }
            }
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Unreadable FILE_PROVIDER_PATHS of " + authority, e);
        } finally {
            paths.close();
        }
    }

    private static File root(Context context, String tag) {
        switch (tag) {
            case "external-path":
                return Environment.getExternalStorageDirectory();
            case "files-path":
                return context.getFilesDir();
            case "cache-path":
                return context.getCacheDir();
            // Tags other than these three, such as root-path or external-files-path, give null
            // here and are skipped; the library's FileProvider maps them too.
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null in this stub; the library's FileProvider answers with a cursor holding the file's
        // display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Where this stub returns null or 0, the library's insert and update throw
        // UnsupportedOperationException.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
