package com.ixlano.sisterfortendik.config.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Name and readable File of a document the user picked, for uploading it.
 */
public class FileUtils {

    /**
     * The display name of a content Uri, else its last path segment; "" when neither is known,
     * never null.
     */
    public String getFileName(Context context, Uri uri) {
        String name = null;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (name == null && uri != null) {
            name = uri.getLastPathSegment();
        }
        return name == null ? "" : name;
    }

    /**
     * A file Uri gives its own file; a content Uri is copied under the cache, in a folder of its
     * own, keeping its name. Null for a null Uri or content that cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = new File(new FileUtils().getFileName(context, uri)).getName();
        File dir = new File(context.getCacheDir(), "upload" + File.separator + System.nanoTime());
        File file = new File(dir, name.isEmpty() ? "file" : name);
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
