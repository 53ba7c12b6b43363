/*
 * Manages the custom lock background. The path of a gallery image is found through the media
 * store, and the bitmap is turned upright from its EXIF data. It is then written as PNG to the
 * single file that ConsultarRutaImage names and the lock screen reads. Each save overwrites that
 * file, so only the latest image is kept.
 */
package com.zennolix.amcompany.applock.Manejadores;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The background image that the user picks from the gallery, kept in the app's own files.
 */
public class ImageManejador {

    public static String getRealPathFromURI(Uri uri, ContentResolver resolver) {
        // Only the DATA column, which holds the file path, is requested.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            // The finally block closes the cursor even when reading the column throws, for example
            // on an empty result.
            cursor.close();
        }
    }

    /** Turns the bitmap upright from the file's EXIF orientation; returns it as it is without one. */
    public static Bitmap rotarBitmap(String ruta, Bitmap bitmap) throws IOException {
        int orientacion = new ExifInterface(ruta).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations count. Mirrored or unknown orientations give 0, and the
        // bitmap is returned as it is.
        int grados = orientacion == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientacion == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientacion == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (grados == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(grados);
        // Example: a 4000x3000 bitmap tagged ROTATE_90 comes back as a new 3000x4000 bitmap,
        // resampled with filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmap(Bitmap bitmap, Context cont) throws IOException {
        FileOutputStream salida = new FileOutputStream(ConsultarRutaImage(cont));
        try {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        } finally {
            salida.close();
        }
    }

    public static String ConsultarRutaImage(Context cont) {
        // The file sits in the app's private files directory, so reading it back needs no storage
        // permission.
        return new File(cont.getFilesDir(), "fondo.png").getPath();
    }
}
