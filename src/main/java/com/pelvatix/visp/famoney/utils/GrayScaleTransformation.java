/*
 * Copies a bitmap through a zero-saturation colour matrix into a new ARGB_8888 bitmap of the same
 * size, then recycles the source. Callers must use only the returned bitmap.
 */
package com.pelvatix.visp.famoney.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Draws a Picasso image in shades of grey, as for profiles that are not verified yet.
 */
public class GrayScaleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 sets each colour channel to the same weighted mix of red, green and blue
        // and leaves alpha alone.
        matrix.setSaturation(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso puts this key into its cache key, so the grey result is cached apart from the
        // plain image.
        return "grayscale";
    }
}
