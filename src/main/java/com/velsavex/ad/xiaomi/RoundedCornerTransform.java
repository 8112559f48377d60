/*
 * Glide bitmap transformation that redraws each source bitmap with rounded corners at the source's
 * own size, whatever output width and height are requested. The constructor converts the radius to
 * pixels once. That pixel value then serves both for drawing and in the disk cache key.
 */
package com.velsavex.ad.xiaomi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {

    public RoundedCornerTransform(
            Context context,
            int cornerRadius
    ) {
        // Scaled by the system display density, so a radius of 8 at density 3.0 becomes 24 pixels.
        this.cornerRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        // A null source gives a null result without touching the pool.
        if (source == null) {
            return null;
        }

        // A pooled ARGB_8888 bitmap of the same size is used when the pool returns one; otherwise
        // a new bitmap is allocated.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Only the rounded rectangle over the whole bitmap is painted, so the corner areas outside
        // the curve get no source pixels.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    @Override
    protected Bitmap transform(
            BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight
    ) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The pixel radius is part of the key, so transforms with different radii cache their
        // results separately.
        messageDigest.update(("RoundedCornerTransform" + cornerRadius).getBytes(CHARSET));
    }

    // Each transform's own radius, in pixels.
    private float cornerRadius;
}
