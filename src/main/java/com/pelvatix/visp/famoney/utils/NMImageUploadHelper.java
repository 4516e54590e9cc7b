package com.pelvatix.visp.famoney.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks a picked or captured photo before it is uploaded.
 */
public class NMImageUploadHelper {

    /**
     * Longest side, in pixels, that a thumbnail is decoded to at most.
     */
    private static final int THUMBNAIL_SIZE = 512;

    private NMImageUploadHelper() {
    }

    /**
     * Decodes the image at uri, sampled down by a power of two until its longest side is at most
     * THUMBNAIL_SIZE. Throws IOException when the image cannot be read or decoded.
     */
    public static Bitmap getThumbnail(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream input = open(context, uri)) {
            BitmapFactory.decodeStream(input, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }

        int longestSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longestSide / options.inSampleSize > THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream input = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(input, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Could not decode " + uri);
        }
        return bitmap;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        return input;
    }
}
