/*
 * Static helpers for Android bitmaps and drawables: decoding from files, streams, resources and
 * content URIs, optionally shrunk at decode time, then scaling, cropping, merging, recoloring,
 * graying and encoding to bytes or files. Many methods take a recycle flag, which defaults to true
 * in the shorter overloads; when it is set, the input is recycled once a distinct result exists,
 * so the caller must drop the input after the call. Most methods catch OutOfMemoryError and other
 * exceptions, log them only when debug logging is on, and return null or the untouched input.
 * generateThumbData decodes through createBitmapFromFile, whose bounds pass sets a target density
 * via modifyDecodeOptions, then shrinks the bitmap or lowers JPEG quality through
 * bitmapToByteArray until the bytes fit. handleCutBitmap zooms a source to cover a target size and
 * hands it to processCutWork, which picks a crop offset and crops through getSuitBitmap,
 * bitmapCrop and corpBitmap.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.common.util.log.Logging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no instance state; all members are static, so the helpers can be called from any thread as
 * long as each bitmap is used by one caller at a time.
 */
public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    /** 可以申请的图片最大占用内存（参考值） */
    private static final long DALVIK_MAX_MEMORY = 8 * 1024;

    private static final int LOAD_NET_IMAGE_TIMEOUT = 20000;

    public static final int DENSITY_MEDIUM = 160;
    public static final int DENSITY_HIGH = 240;
    public static final int DENSITY_LOW = 120;
    /**
     * Density stamped on every bitmap and canvas in mergeBitmap, and the source density
     * modifyDecodeOptions assumes when the options carry none.
     */
    public static final int DENSITY_DEFAULT = 160;

    public static final String MENU_IMAGE_DEF_RESOLUTION = "800x480";

    /**
     * 合并图片
     * @param background 背景图片
     * @param foreground 前景
     * @param x x坐标
     * @param y y坐标
     * @param recycle 是否释放背景图和前景图
     * @return
     */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap foreground, int x, int y, boolean recycle) {
        // Returns null for any null input or a foreground that does not fit; these early returns
        // skip the recycle step below, so both inputs stay alive.
        if (null == background || null == foreground)
            return null;
        // Rejects a foreground that would run past the right edge. Example: background width 100,
        // foreground width 40 and x 70 give 110, which is more than 100, so the result is null.
        if (background.getWidth() < foreground.getWidth() + x)
            return null;
        if (background.getHeight() < foreground.getHeight() + y)
            return null;

        Bitmap newBitmap = null;
        try {
            // The result is a new ARGB_8888 bitmap sized like the background; neither input's
            // pixels are changed.
            newBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newBitmap);
            // Giving the inputs, the result and the canvas one common density makes drawBitmap
            // copy pixels 1:1 with no density scaling. These calls change the density of the
            // caller's bitmaps as well.
            background.setDensity(DENSITY_DEFAULT);
            foreground.setDensity(DENSITY_DEFAULT);
            newBitmap.setDensity(DENSITY_DEFAULT);
            cv.setDensity(DENSITY_DEFAULT);

            cv.drawBitmap(background, 0, 0, null);
            cv.drawBitmap(foreground, x, y, null);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "mergeBitmap OutOfMemoryError: ", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "mergeBitmap Exception: ", e);
            }
        }
        // With recycle set, both inputs are recycled even when merging failed and null is
        // returned.
        if (recycle) {
            if (!background.isRecycled())
                background.recycle();
            if (!foreground.isRecycled())
                foreground.recycle();
        }
        return newBitmap;
    }

    /**
     * 绘制文字.
     * @param bitmap
     * @param text
     * @param x
     * @param y
     * @param textSize
     * @param textColor
     * @param recycle
     * @return
     */
    public static Bitmap drawText(Bitmap bitmap, String text, float x, float y, float textSize, int textColor, boolean recycle) {
        // Null inputs give back the bitmap as passed, whereas a failure further down gives null.
        if (null == bitmap || null == text) {
            return bitmap;
        }
        Bitmap newBitmap = null;
        try {
            Paint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(textSize);
            p.setColor(textColor);
            Paint.FontMetrics fm = p.getFontMetrics();
            // FontMetrics.top is negative, so adding its negation makes y the top of the text box
            // rather than its baseline. Example: top -20 and y 5 put the baseline at 25.
            float baseLine = -fm.top;
            // Drawing goes onto a mutable copy in the source's config and density, so the input
            // bitmap is never changed.
            newBitmap = bitmap.copy(bitmap.getConfig(), true);
            newBitmap.setDensity(bitmap.getDensity());
            Canvas cv = new Canvas(newBitmap);
            cv.setDensity(bitmap.getDensity());
            cv.drawText(text, x, y + baseLine + 0, p);
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "drawText OutOfMemoryError: ", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "drawText Exception: ", e);
            }
        }
        return newBitmap;
    }

    /**
     * bitmap转化为byte[]数组
     * @param bitmap
     * @param format 位图压缩的格式
     * @param quality 压缩位图的因子，用于100表示最小压缩。 0表示了大的压缩。
     * @return
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, Bitmap.CompressFormat format,
            int quality) {
        // A null bitmap gives null; a compress or stream error is logged and also gives null.
        if (bitmap == null)
            return null;
        byte[] buffer = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(format, quality, bos);
            buffer = bos.toByteArray();
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "bitmapToByteArray Exception", e);
            }
            buffer = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return buffer;
    }

    /**
     * 图片资源内存太高时进行压缩 并缩放
     * @param reqWidth 压缩后的像素的宽度
     * @param reqHeight 压缩后的像素的高度
     * @param maxByteSize 压缩后的数据字节的最大值
     * @return byte[] 新图片数据
     */
    public static byte[] generateThumbData(String thumbImagePath, int reqWidth, int reqHeight,
            int maxByteSize) {
        // A missing path, a directory or an empty file gives null before any decoding is tried.
        File img_file = new File(thumbImagePath);
        if (!img_file.exists() || img_file.isDirectory() || img_file.length() <= 0)
            return null;

        // When reqWidth and reqHeight are both positive, decoding is already scaled so the bitmap
        // roughly covers that size; otherwise the file decodes at full size.
        Bitmap bmp = BitmapUtils.createBitmapFromFile(thumbImagePath, reqWidth, reqHeight);
        if (bmp == null) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "the thumb image is not exist!!!");
            }
            return null;
        }

        // Bitmaps with alpha stay PNG, where the quality argument has no effect, so only pixel
        // count can lower the size; opaque ones go to JPEG, where only quality is lowered.
        byte[] output_data = null;

        // 首先根据是否具有透明度判断是否按照PNG压缩还是JPG压缩
        if (bmp.hasAlpha()) {
            // PNG压缩
            output_data = BitmapUtils.bitmapToByteArray(bmp, Bitmap.CompressFormat.PNG, 100);
            // Compression failure aborts and leaves bmp unrecycled.
            if (output_data == null)
                return null;
            float scale = 1.0F;
            // scale builds up by multiplication and is always applied to the untouched bmp, not to the
            // last scaled copy. Each pass therefore resamples from the full source instead of
            // compounding resampling loss.
            while (output_data.length > maxByteSize) {// 循环缩小图片直到大小满足限制
                // Example: 400000 bytes against a 100000 limit makes rescale return 0.5, so scale
                // goes from 1.0 to 0.5 and the next pass encodes a bitmap half as wide and half as
                // high.
                scale *= rescale(output_data.length, maxByteSize);
                Bitmap sbBitmap = BitmapUtils.scaleBitmap(bmp, scale, false);
                output_data = BitmapUtils.bitmapToByteArray(sbBitmap, Bitmap.CompressFormat.PNG,
                        100);
                if (output_data == null)
                    return null;

                // scaleBitmap returns bmp itself when scaling fails; the equals check keeps that
                // case from recycling the source still needed by later passes.
                if (sbBitmap != null && !sbBitmap.equals(bmp) && !sbBitmap.isRecycled()) {
                    sbBitmap.recycle();
                    sbBitmap = null;
                }
            }
        } else {
            // JPG压缩
            int quality = DEFAULT_COMPRESS_QUALITY;
            // Quality starts at 100 and drops by 5 after each encode: 100, 95, 90 and so on, until
            // the bytes fit within maxByteSize.
            do {
                output_data = BitmapUtils.bitmapToByteArray(bmp, Bitmap.CompressFormat.JPEG,
                        quality);
                if (output_data == null)
                    return null;
                quality -= DEFAULT_DECENDE_UNIT;
            } while (output_data.length > maxByteSize); // 循环压缩图片直到大小满足限制进行返回
        }

        // The decoded bitmap is recycled before returning; the returned array does not depend on
        // it.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }

        return output_data;
    }

    /**
     * Starting JPEG quality for the loop in generateThumbData; the next constant is how much each
     * pass lowers it.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 100;
    private static final int DEFAULT_DECENDE_UNIT = 5;
    /**
     * Picks the next shrink factor from the byte ratio maxByteSize/len.
     * Factors of 0.9 or more are used as they stand. Smaller ones take a square root,
     * because encoded size follows area and so shrinks with the square of a side's scale. Example:
     * 400000 bytes against 100000 gives 0.25, and the root is 0.5.
     */
    private static float rescale(int len, int maxByteSize) {
        // generateThumbData calls this only while len is above maxByteSize, so the ratio it sees
        // is always below 1.
        float ratio = ((float) maxByteSize) / len;
        if (ratio >= MIN_RESCALE_VALUE)
            return ratio;
        else {
            return (float) Math.sqrt(ratio);
        }
    }
    /**
     * Ratios from 0.9 up to 1 are applied as they are; below this, rescale takes the square root.
     */
    private static final float MIN_RESCALE_VALUE = 0.9F;

    /**
     * Recycles bmp whenever a distinct scaled bitmap is produced.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, float scale) {
        return scaleBitmap(bmp, scale, true);
    }

    public static Bitmap scaleBitmap(Bitmap bmp, float scale, boolean recycle) {
        // A null bitmap or a negative scale returns the input unchanged. A scale of 0 gives a 0 by
        // 0 size, which createScaledBitmap rejects with an exception that is caught, so the input
        // comes back.
        if (null == bmp || scale < 0.0f) {
            return bmp;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: width 101 at scale
        // 0.5 gives 50.5, plus 0.5 is 51.
        int newWidth = (int) (width * scale + 0.5);
        int newHeight = (int) (height * scale + 0.5);
        Bitmap newBmp = null;
        try {
            newBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "scaleBitmap OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "scaleBitmap Exception", e);
            }
        }
        // createScaledBitmap may hand back the source itself when the size does not change, so
        // recycling only happens for a distinct result.
        if (recycle && newBmp != null && newBmp != bmp) {
            recycleBitmap(bmp);
        }
        return newBmp != null ? newBmp : bmp;
    }

    /**
     * 按指定的宽高压缩图片
     * @param bitmap 原有的位图
     * @param newWidth 指定宽度
     * @param newHeight 指定高度
     * @param recycle 是否进行回收
     * @return 返回压缩的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight, boolean recycle) {
        // Non-positive sizes skip scaling and return the input; on any failure the input also
        // comes back, and it is recycled only when a distinct result exists.
        Bitmap newBitmap = null;
        try {
            if (newWidth > 0 && newHeight > 0) {
                newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "scaleBitmap OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "scaleBitmap Exception", e);
            }
        }

        if (recycle && newBitmap != null && newBitmap != bitmap) {
            recycleBitmap(bitmap);
        }

        return newBitmap != null ? newBitmap : bitmap;
    }

    /** 保存图片到指定路径 */
    public static void saveBitmapToFile(Bitmap bmp, String dir, String fileName,
            boolean bIsPngBitmap) {
        // Defaults to recycling bmp after the save attempt.
        saveBitmapToFile(bmp, dir, fileName, bIsPngBitmap, true);
    }

    /** 保存图片到指定路径 */
    public static void saveBitmapToFile(Bitmap bmp, String dir, String fileName,
            boolean bIsPngBitmap, boolean bRecycleBmp) {
        // JPEG saves use quality 50; PNG uses 100, though PNG encoding ignores quality.
        int quality = 50;
        if (bIsPngBitmap) {
            quality = 100;
        }

        saveBitmapToFile(bmp, dir, fileName, bIsPngBitmap, quality, bRecycleBmp);
    }

    public static void saveBitmapToFile(Bitmap bmp, String dir, String fileName,
            boolean bIsPngBitmap, int quality, boolean bRecycleBmp) {
        // A null bitmap or an empty dir or fileName returns at once, and bmp is not recycled on
        // this path.
        if (bmp == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName))
            return;

        // create a directory if is not exist
        File tmppath = new File(dir);
        // Missing parent directories are created; the result of mkdirs is not checked, so a
        // failure shows up as the file write failing below.
        if (!tmppath.exists()) {
            tmppath.mkdirs();
        }

        File file = new File(tmppath, fileName);
        // An existing file is kept as it is; this return comes before the try, so bmp is not
        // recycled either.
        if (file.exists())// if the file already exists just return
            return;

        FileOutputStream fOut = null;
        boolean saved = false;
        try {
            // The file is created before writing; the finally block deletes it again if
            // compression did not report success.
            file.createNewFile();
            fOut = new FileOutputStream(file);

            if (bIsPngBitmap) {
                saved = bmp.compress(Bitmap.CompressFormat.PNG, quality, fOut);
            } else {
                saved = bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            }

            fOut.flush();

        } catch (FileNotFoundException e) {
        } catch (Exception e) {
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
            }
            // Write errors are swallowed, but a file that was not written is removed so that a
            // later save writes it. With bRecycleBmp set, bmp is recycled whether or not the file
            // was written.
            if (!saved) {
                file.delete();
            }
            if (bRecycleBmp) {
                BitmapUtils.recycleBitmap(bmp);
            }
        }
    }

    /**
     * Decoding catches its own errors, so a bad stream or a null context gives null. The stream is
     * neither reset nor closed here; the caller owns it.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, InputStream is) {
        BitmapDrawable bitmap = null;

        Bitmap mp = createBitmapFromIs(is, null, true);
        if (mp != null) {
            bitmap = createBitmapDrawable(context, mp);
        }

        return bitmap;
    }

    /**
     * Errors from decoding propagate to the caller with this overload.
     */
    public static Bitmap createBitmapFromIs(InputStream is) {
        return createBitmapFromIs(is, false);
    }

    /**
     * isTryCatch chooses between catching OutOfMemoryError and other exceptions, giving null, or
     * letting them reach the caller.
     */
    public static Bitmap createBitmapFromIs(InputStream is, boolean isTryCatch) {
        Bitmap bitmap = null;
        if (isTryCatch) {
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromIs OutOfMemoryError", e);
                }
            } catch (Exception e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromIs Exception", e);
                }
            }
        } else {
            bitmap = BitmapFactory.decodeStream(is);
        }

        return bitmap;
    }

    /** 创建低品质图片 */
    public static Bitmap createLowBitmapFromIs(InputStream is, boolean isTryCatch) {
        // Same as createBitmapFromIs, but asks the decoder for ARGB_4444, two bytes per pixel
        // instead of four for ARGB_8888; the decoder may still pick another config.
        Bitmap bitmap = null;

        if (isTryCatch) {
            try {

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = BitmapFactory.decodeStream(is, null, opt);

            } catch (OutOfMemoryError e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createLowBitmapFromIs OutOfMemoryError", e);
                }
            } catch (Exception e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createLowBitmapFromIs Exception", e);
                }
            }

        } else {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = BitmapFactory.decodeStream(is, null, opt);

        }

        return bitmap;
    }

    /**
     * Null options decode with defaults; with options, their scaling or sample settings take
     * effect.
     */
    public static Bitmap createBitmapFromIs(InputStream is, BitmapFactory.Options options,
            boolean isTryCatch) {

        Bitmap bitmap = null;
        if (isTryCatch) {
            try {

                bitmap = options != null ? BitmapFactory.decodeStream(is, null, options)
                        : BitmapFactory.decodeStream(is);

            } catch (OutOfMemoryError e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromIs OutOfMemoryError", e);
                }
            } catch (Exception e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromIs Exception", e);
                }
            }

        } else {

            bitmap = options != null ? BitmapFactory.decodeStream(is, null, options)
                    : BitmapFactory.decodeStream(is);

        }
        return bitmap;
    }

    /**
     * Errors propagate to the caller with this overload.
     */
    public static Bitmap createBitmapFromFile(String bmPath) {
        return createBitmapFromFile(bmPath, false);
    }

    public static Bitmap createBitmapFromFile(String bmPath, boolean isTryCatch) {
        // An empty path gives null before the decoder is called.
        if (TextUtils.isEmpty(bmPath)) {
            return null;
        }
        Bitmap bitmap = null;
        if (isTryCatch) {
            try {

                bitmap = BitmapFactory.decodeFile(bmPath);

            } catch (OutOfMemoryError e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromFile OutOfMemoryError", e);
                }
            } catch (Exception e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromFile Exception", e);
                }
            }

        } else {

            bitmap = BitmapFactory.decodeFile(bmPath);

        }
        return bitmap;
    }

    /** 创建低品质图片 */
    public static Bitmap createLowBitmapFromFile(String bmPath) {
        // Errors propagate with this overload.
        return createLowBitmapFromFile(bmPath, false);
    }

    /** 创建低品质图片 */
    public static Bitmap createLowBitmapFromFile(String bmPath, boolean isTryCatch) {
        // Empty path gives null; otherwise decodes with a preferred ARGB_4444 config to halve
        // memory against ARGB_8888.
        if (TextUtils.isEmpty(bmPath)) {
            return null;
        }
        Bitmap bitmap = null;
        if (isTryCatch) {
            try {

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bitmap = BitmapFactory.decodeFile(bmPath, opt);

            } catch (OutOfMemoryError e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createLowBitmapFromFile OutOfMemoryError", e);
                }
            } catch (Exception e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createLowBitmapFromFile Exception", e);
                }
            }

        } else {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
            bitmap = BitmapFactory.decodeFile(bmPath, opt);

        }

        return bitmap;
    }

    /**
     * Empty path gives null; null options decode with defaults; isTryCatch decides whether errors
     * are caught and turned into null.
     */
    public static Bitmap createBitmapFromFile(String bmPath, BitmapFactory.Options options,
            boolean isTryCatch) {
        if (TextUtils.isEmpty(bmPath)) {
            return null;
        }
        Bitmap bitmap = null;
        if (isTryCatch) {
            try {

                bitmap = options != null ? BitmapFactory.decodeFile(bmPath, options)
                        : BitmapFactory.decodeFile(bmPath);

            } catch (OutOfMemoryError e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromFile OutOfMemoryError", e);
                }
            } catch (Exception e) {
                if (Logging.isDebugLogging()) {
                    Logging.d(TAG, "createBitmapFromFile Exception", e);
                }
            }

        } else {

            bitmap = options != null ? BitmapFactory.decodeFile(bmPath, options)
                    : BitmapFactory.decodeFile(bmPath);

        }
        return bitmap;
    }

    /** 通过（filepath）加载图片并按照用户需要的宽高加载对应的图片，如不需要则填入0。 */
    public static Bitmap createBitmapFromFile(String bmPath, int reqWidth, int reqHeight) {
        // Uses two passes: a bounds-only decode to learn the image size, then a real decode whose
        // density fields make the decoder scale while reading.
        BitmapFactory.Options options = null;
        if (reqWidth > 0 && reqHeight > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight.
            BitmapFactory.decodeFile(bmPath, options);

            // A missing or unreadable file leaves the bounds at zero or below; the options are
            // dropped and the plain decode below then gives null.
            if (options.outWidth > 0 && options.outHeight > 0) {
                modifyDecodeOptions(options, reqWidth, reqHeight);
            } else {
                options = null;
            }
        }

        // Errors are caught here, so a failed decode gives null.
        return createBitmapFromFile(bmPath, options, true);
    }

    /** 创建资料中的图片文件,并按用户需要，填入对应的宽度和高度，如不需要均填入0 */
    public static Bitmap createBitmapFromResources(Resources res, int resId, int reqWidth,
            int reqHeight) {
        // Follows the same two-pass scheme as the file overload, but the real decode reads the raw
        // resource stream.
        BitmapFactory.Options options = null;
        if (reqWidth > 0 && reqHeight > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Besides the bounds, decodeResource can set inDensity from the resource's density
            // folder; modifyDecodeOptions then uses that value instead of the default.
            BitmapFactory.decodeResource(res, resId, options);

            if (options.outWidth > 0 && options.outHeight > 0) {
                modifyDecodeOptions(options, reqWidth, reqHeight);
            } else {
                options = null;
            }
        }

        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = res.openRawResource(resId);
            // Decoding through the raw stream means only the options' density fields scale the
            // result. isTryCatch is false, so errors land in the catch blocks here.
            bitmap = createBitmapFromIs(is, options, false);
        } catch (OutOfMemoryError e) {
            Logging.d(TAG, "createBitmapFromFile OutOfMemoryError: ", e);
        } catch (Exception e) {
            Logging.d(TAG, "createBitmapFromFile Exception: ", e);
        } finally {
            // The stream was opened here, so it is closed here, whether or not decoding succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }

    /** 调整图片加载设置 */
    private static void modifyDecodeOptions(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Clearing inJustDecodeBounds lets the next decode with these options produce pixels.
        options.inJustDecodeBounds = false;
        // 通过调整目标密度，使解码时按所需宽高缩放
        if (options.inDensity == 0) {
            options.inDensity = DENSITY_DEFAULT;
        }
        float ratio = calculateScaleRatio(options.outWidth, options.outHeight, reqWidth, reqHeight);
        // The decoder scales by inTargetDensity / inDensity. Example: a 1000x500 image with a
        // 200x200 request gives ratio max(0.2, 0.4) = 0.4, target density 160 * 0.4 = 64, and a
        // decoded size of 400x200, which covers the request. The int cast truncates: 160 * 0.333
        // gives 53.
        options.inTargetDensity = (int) (options.inDensity * ratio);
        options.inScaled = true;
    }

    /**
     * Returns the larger of the two factors, so both scaled sides reach at least the requested
     * size. Callers pass only positive width and height.
     */
    private static float calculateScaleRatio(int width, int height, int reqWidth, int reqHeight) {
        float w = (float) reqWidth / width;
        float h = (float) reqHeight / height;
        return w > h ? w : h;
    }

    /**
     * 根据原有的Drawable clone一个新的对象.
     * @param originDrawable 原有的Drawable
     * @return
     */
    public static Drawable cloneDrawable(Drawable originDrawable) {
        // Defaults to releasing the original when the clone holds a different bitmap.
        return cloneDrawable(originDrawable, true);
    }

    /**
     * 根据原有的Drawable clone一个新的对象.
     * @param originDrawable 原有的Drawable
     * @param releaseOld 是否释放原有的drawable
     * @return
     */
    public static Drawable cloneDrawable(Drawable originDrawable, boolean releaseOld) {
        if (originDrawable == null) {
            return null;
        }
        // Drawables without a constant state cannot be cloned; null comes back and the original is
        // untouched.
        Drawable.ConstantState constantState = originDrawable.getConstantState();
        if (constantState == null) {
            return null;
        }
        // mutate gives the clone its own state, so changes to it do not reach other drawables
        // built from the same constant state.
        Drawable newDrawable = constantState.newDrawable().mutate();
        if (!hasSameBitmap(newDrawable, originDrawable)) {
            /* 如果clone出来的是同一个目标, 说明这个drawable不支持clone操作, 此时不能recycle, 否则会导致其他地方使用此drawable的地方会出错 */
            if (releaseOld) {
                // For drawables that are not BitmapDrawable, hasSameBitmap is false and
                // recycleDrawable is reached, but it acts only on BitmapDrawable, so nothing is
                // freed.
                recycleDrawable(originDrawable);
            }
        }
        return newDrawable;
    }

    /**
     * 根据Bitmap生成BitmapDrawable
     * @param context
     * @param bitmap
     * @return
     */
    public static BitmapDrawable createBitmapDrawable(Context context, Bitmap bitmap) {
        // Null bitmap or context gives null; the drawable takes its density from the context's
        // resources.
        if (bitmap == null || context == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Only bitmap is checked for null; context must be non-null when a bitmap is given.
     */
    public static NinePatchDrawable createNinePatchDrawable(Context context, Bitmap bitmap, byte[] chunk,
            Rect padding, String srcName) {
        if (bitmap != null) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, srcName);
        } else {
            return null;
        }
    }

    /**
     * 从本地路径创建位图
     * @param bmPath
     * @param opt
     * @return
     */
    public static Bitmap createBitmapFromFile(String bmPath, BitmapFactory.Options opt) {
        // Unlike the other file overloads there is no empty-path check; decoding errors are caught
        // and give null, and null opt decodes with defaults.
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(bmPath, opt);
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "createBitmapFromFile OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "createBitmapFromFile Exception", e);
            }
        }

        return bitmap;
    }

    /**
     * 通过Options计算Bitmap的合适的缩放比例
     * @param options
     * @param minSideLength 长边的最小长度
     * @param maxNumOfPixels 最大面积
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the initial factor up to a power of two when it is at most 8, else up to a
        // multiple of 8. Examples: 3 gives 4, 5 gives 8, 13 gives 16, and 0 from null options
        // gives 1.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算开始的缩放比例
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Null options give 0. A value of -1 for either limit means that limit is not applied.
        if (options == null)
            return 0;

        double w = options.outWidth;
        double h = options.outHeight;
        // Smallest factor that keeps the pixel count within maxNumOfPixels. Example: 4000x3000
        // with a limit of 1000000 gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // Largest factor that keeps both sides at least minSideLength, or 128 when that limit is
        // off. Example: 4000x3000 with 500 gives min(8, 6) = 6.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits set and ranges overlapping, the upper bound wins: the 4000x3000 example
        // gives 6, which computeSampleSize rounds up to 8.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 获取一个具有(dstWidth, dstHeight)的图片
     *
     * @param context
     * @param rect
     * @param src
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Drawable getSuitDrawable(Context context, Rect rect, Drawable src, int dstWidth,
            int dstHeight) {
        // Unlike the other overload, src is not null-checked and its bounds are not set; only
        // rect.left and rect.top are used as the crop origin.
        return drawableCrop(context, src, rect.left, rect.top, dstWidth, dstHeight);
    }

    /**
     * 获取一个具有(dstWidth, dstHeight)的图片
     *
     * @param startLeft
     * @param startTop
     * @param src
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Drawable getSuitDrawable(Context context, int startLeft, int startTop, Drawable src, int dstWidth, int dstHeight) {
        // A null drawable is returned as it is.
        if (src == null) {
            return src;
        }

        // The crop reads the drawable's underlying bitmap pixels, so these bounds change the
        // caller's drawable but not the crop result.
        src.setBounds(0, 0, dstWidth, dstHeight);
        return drawableCrop(context, src, startLeft, startTop, dstWidth, dstHeight);
    }

    /**
     * 获取一个具有(dstWidth, dstHeight)的图片
     *
     * @param startLeft
     * @param startTop
     * @param src
     * @param dstWidth
     * @param dstHeight
     * @param recycle
     * @return
     */
    public static Bitmap getSuitBitmap(int startLeft, int startTop, Bitmap src, int dstWidth, int dstHeight,
            boolean recycle) {
        // Delegates to corpBitmap; with recycle set, src is recycled after a successful crop.
        return bitmapCrop(src, startLeft, startTop, dstWidth, dstHeight, recycle);
    }

    /**
     * 获取一个具有(dstWidth, dstHeight)的图片
     *
     * @param startLeft
     * @param startTop
     * @param src
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Bitmap getSuitBitmap(int startLeft, int startTop, Bitmap src, int dstWidth, int dstHeight) {
        // Recycles src after a successful crop.
        return getSuitBitmap(startLeft, startTop, src, dstWidth, dstHeight, true);
    }

    /**
     * 把drawable按照比例放大缩小
     *
     * @param drawable
     * @param ratio
     * @return
     */
    public static Drawable zoomDrawable(Context context, Drawable drawable, float ratio) {
        // Drawables that are not BitmapDrawable give a null bitmap, zoomBitmap returns null, both
        // sides of the check below are null, and the original drawable comes back.
        Bitmap bmp = drawableToBitmap(drawable);
        Bitmap newbmp = zoomBitmap(bmp, ratio);
        // The same bitmap back means zooming failed or changed nothing; the original drawable is
        // then returned. On success its bitmap is left alive.
        if (newbmp == bmp) {// 表示发生了错误
            return drawable;
        } else {
            return createBitmapDrawable(context, newbmp);
        }
    }

    /**
     * On any error the source itself is returned, never null for a non-null source.
     */
    public static Bitmap zoomBitmap(Bitmap src, float ratio) {
        if (src == null) {
            return null;
        }
        Bitmap newbmp = src;
        try {
            int w = src.getWidth();
            int h = src.getHeight();
            // 缩放图片的尺寸
            float scaleWidth = 1;
            float scaleHeight = 1;
            // One ratio applies to both axes, so the aspect ratio is kept.
            scaleWidth = scaleWidth * ratio;
            scaleHeight = scaleHeight * ratio;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // For an immutable source with ratio 1 the matrix is the identity, and createBitmap
            // can return the source itself. A ratio that yields a zero size throws and is caught
            // above.
            newbmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        } catch (OutOfMemoryError e) {
            // 发生了OUTOFEMEMORY错误
            newbmp = src;
        } catch (Exception e) {
            newbmp = src;
        }
        return newbmp;
    }

    /**
     * 把drawable的源图大小的从startLeft，startTop开始，裁剪一个大小为dstWidth，
     * dstHeight的Bitmap
     *
     * @param drawable
     * @param startLeft
     * @param startTop
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Drawable drawableCrop(Context context, Drawable drawable, int startLeft, int startTop, int dstWidth, int dstHeight) {
        // Only a BitmapDrawable yields a bitmap; other drawables end in a null result. The crop
        // overload used recycles the drawable's bitmap after a successful crop, so the passed
        // drawable must not be drawn again.
        Bitmap bitmap = drawableToBitmap(drawable);
        return createBitmapDrawable(context, corpBitmap(bitmap, startLeft, startTop, dstWidth, dstHeight));
    }

    /**
     * 把bitmap的源图大小的从startLeft，startTop开始，裁剪一个大小为dstWidth，
     * dstHeight的Bitmap
     *
     * @param bitmap
     * @param startLeft
     * @param startTop
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Drawable drawableCrop(Context context, Bitmap bitmap, int startLeft, int startTop, int dstWidth, int dstHeight) {
        // Recycles the passed bitmap after a successful crop; null bitmap or context gives null.
        return createBitmapDrawable(context, corpBitmap(bitmap, startLeft, startTop, dstWidth, dstHeight));
    }

    /**
     * 把bitmap的源图大小的从startLeft，startTop开始，裁剪一个大小为dstWidth，
     * dstHeight的Bitmap
     *
     * @param bitmap
     * @param startLeft
     * @param startTop
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Bitmap bitmapCrop(Bitmap bitmap, int startLeft, int startTop, int dstWidth,
            int dstHeight) {
        // Recycles the source after a successful crop.
        return bitmapCrop(bitmap, startLeft, startTop, dstWidth, dstHeight, true);
    }

    /**
     * 把bitmap的源图大小的从startLeft，startTop开始，裁剪一个大小为dstWidth，
     * dstHeight的Bitmap
     *
     * @param bitmap
     * @param startLeft
     * @param startTop
     * @param dstWidth
     * @param dstHeight
     * @param recycle
     * @return
     */
    public static Bitmap bitmapCrop(Bitmap bitmap, int startLeft, int startTop, int dstWidth,
            int dstHeight, boolean recycle) {
        // Only forwards to corpBitmap.
        return corpBitmap(bitmap, startLeft, startTop, dstWidth, dstHeight, recycle);
    }

    /**
     * 把bitmap的源图大小的从startLeft，startTop开始，裁剪一个大小为dstWidth，
     * dstHeight的Bitmap
     *
     * @param bitmap
     * @param startLeft
     * @param startTop
     * @param dstWidth
     * @param dstHeight
     * @return
     */
    public static Bitmap corpBitmap(Bitmap bitmap, int startLeft, int startTop, int dstWidth,
            int dstHeight) {
        // Recycles the source after a successful crop.
        return corpBitmap(bitmap, startLeft, startTop, dstWidth, dstHeight, true);
    }

    /**
     * 把bitmap的源图大小的从startLeft，startTop开始，裁剪一个大小为dstWidth，
     * dstHeight的Bitmap
     *
     * @param bitmap
     * @param startLeft
     * @param startTop
     * @param dstWidth
     * @param dstHeight
     * @param recycle
     * @return
     */
    public static Bitmap corpBitmap(Bitmap bitmap, int startLeft, int startTop, int dstWidth,
            int dstHeight, boolean recycle) {
        // A null bitmap gives null. On failure the source itself is returned and is not recycled.
        if (bitmap == null) {
            return null;
        }

        Bitmap output = null;
        try {
            // The output is RGB_565, two bytes per pixel with no alpha channel.
            output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, dstWidth, dstHeight);
            // Source window copied 1:1 into the output. Example: start (10, 20) with size 100x50
            // reads the source region (10,20)-(110,70) into (0,0)-(100,50).
            final Rect rect2 = new Rect(startLeft, startTop, startLeft + dstWidth, startTop
                    + dstHeight);
            final RectF rectF = new RectF(rect);
            float roundPx = 0;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // A radius of 0 makes this a plain rectangle filling the whole output; SRC_IN then
            // draws the source wherever that fill lies.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect2, rect, paint);

            // Recycling comes only after the draw has succeeded, so a failure never leaves the
            // caller with a recycled source.
            if (recycle) {
                recycleBitmap(bitmap);
                bitmap = null;
            }
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "corpBitmap OutOfMemoryError", e);
            }
            // If the output could not even be allocated, output is null here and is replaced by
            // the source.
            output = bitmap;
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "corpBitmap Exception", e);
            }
            output = bitmap;
        }

        return output;
    }

    /**
     * 获取一个Drawable的位图.
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Null drawables and drawables of other types give null.
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // This is the drawable's own bitmap, so recycling it also breaks the drawable.
            bitmap = bitmapDrawable.getBitmap();
        }

        return bitmap;
    }

    /**
     * 回收Bitmap
     * @param bitmap 待回收的位图
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Null or already recycled bitmaps are ignored. Nulling the parameter clears only the
        // local reference; callers still hold the recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * 释放Drawable内部的bitmap, 危险的, 除非已经确定可以release
     * @param drawable
     */
    public static void recycleDrawable(Drawable drawable) {
        // Only BitmapDrawable is handled; other drawables are left as they are.
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            recycleBitmap(bitmap);
            // Clearing the callback stops the drawable from asking its view to redraw with a
            // recycled bitmap.
            drawable.setCallback(null);
            drawable = null;
        }
    }

    /**
     * 判断两个Drawable内部含有的Bitmap相同
     * @param drawable1
     * @param drawable2
     * @return
     */
    public static boolean hasSameBitmap(Drawable drawable1, Drawable drawable2) {
        // The same reference, including both null, counts as sharing a bitmap.
        if (drawable1 == drawable2) {
            return true;
        }
        if (drawable1 == null || drawable2 == null) {
            return false;
        }
        if (drawable1 instanceof BitmapDrawable && drawable2 instanceof BitmapDrawable) {
            Bitmap bitmap1 = ((BitmapDrawable) drawable1).getBitmap();
            Bitmap bitmap2 = ((BitmapDrawable) drawable2).getBitmap();
            // Compares bitmap references, not pixels; two equal-looking copies count as different.
            return bitmap1 == bitmap2;
        }

        return false;
    }

    /**
     * 获得填满后的横纵比例. <br>
     * isDecrease为true时取宽高比例中较大者，否则取较小者.
     */
    public static float getSuitRatio(int srcWidth, int srcHeight, float dstWidth, float dstHeight,
            boolean isDecrease) {
        // dst values are floats, so these are float divisions. Example: source 200x100 with target
        // 100x100 gives 0.5 and 1.0; isDecrease true returns 1.0, a cover scale, and false returns
        // 0.5, a fit scale. A zero source side makes a ratio infinite.
        float originalRadioW = dstWidth / srcWidth;
        float originalRadioH = dstHeight / srcHeight;

        if (isDecrease) {
            return Math.max(originalRadioW, originalRadioH);
        } else {
            return Math.min(originalRadioW, originalRadioH);
        }
    }

    /**
     * 根据Uri地址获取位图.
     *
     * @param context
     * @param uri
     * @return
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        // Decodes at full size through the content resolver; any error, including a null context,
        // is caught and gives null.
        Bitmap bmp = null;
        try {
            bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "getBitmapFromUri OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "getBitmapFromUri Exception", e);
            }
        }

        return bmp;
    }

    /**
     * 获取所需Bitmap大小
     *
     * @param width
     * @param height
     * @return
     */
    private static long getBitmapBytes(final int width, final int height) {
        // Assumes 16 bits, two bytes, per pixel whatever the real config. The long cast before
        // multiplying keeps large sizes from overflowing int. Example: 100x100 gives 20000.
        return (long) width * height * 16 / 8;
    }

    /**
     * 获取图片内存
     *
     * @param bitmap
     * @return
     */
    public static long getBitmapBytes(final Bitmap bitmap) {
        // Null gives 0.
        if (null == bitmap) {
            return 0;
        }
        return getBitmapBytes(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 图片内存检测
     *
     * @param bytes
     * @return 小于上限时返回true
     */
    public static boolean checkBytesOOM(long bytes) {
        // The limit is 8 * 1024 = 8192 bytes and the check is strict. Example: 64x64 at two bytes
        // per pixel is exactly 8192, so the result is false.
        boolean isUnderLimit = false;
        if (bytes < DALVIK_MAX_MEMORY) {
            isUnderLimit = true;
        } else {
            isUnderLimit = false;
        }
        return isUnderLimit;
    }

    /**
     * 把非透明区域全部变为指定颜色
     *
     * @param bitmap
     * @param newColor
     * @return
     */
    public static Bitmap changeBitmapColor(Bitmap bitmap, int newColor) {
        // Recycles the source when a new bitmap is built.
        return changeBitmapColor(bitmap, newColor, true);
    }

    /**
     * 把非透明区域全部变为指定颜色
     *
     * @param bitmap
     * @param newColor
     * @param recycle
     * @return
     */
    public static Bitmap changeBitmapColor(Bitmap bitmap, int newColor, boolean recycle) {
        // Null gives null; on failure the source comes back and is not recycled.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int count = 0;
        // Pixels are stored row by row, the layout createBitmap(int[], width, height, config)
        // expects.
        int[] argb = new int[width * height];
        for (int i = 0; i < height; i++) {// 从左到右，从上到下的顺序
            for (int j = 0; j < width; j++) {
                int color = bitmap.getPixel(j, i);
                // Only a value of exactly 0, transparent black, is kept. Any other pixel,
                // including a semi-transparent one or a transparent one with color bits such as
                // 0x00FFFFFF, becomes newColor with newColor's own alpha.
                if (color != 0) {// 非透明
                    color = newColor;
                }
                argb[count++] = color;
            }
        }

        // 构造改变后的bitmap
        Bitmap newBitmap = null;
        try {
            // The pixel array is allocated before this try, so a failure there is not caught.
            newBitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "changeBitmapColor OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "changeBitmapColor Exception", e);
            }
        }

        if (recycle && newBitmap != null && newBitmap != bitmap) {
            recycleBitmap(bitmap);
        }

        return newBitmap != null ? newBitmap : bitmap;
    }

    /**
     * 获取Drawable中心色
     *
     * @param drawable
     * @return
     */
    public static int getCenterColorFromDrawable(Drawable drawable) {
        // Null gives transparent.
        int centerColor = Color.TRANSPARENT;
        if (drawable == null) {
            return centerColor;
        }

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap bitmap = bd.getBitmap();
            // Reads the center pixel of the drawable's bitmap. Example: 101x51 reads pixel (50,
            // 25).
            centerColor = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } else {

            // Other drawables are drawn into a 4x4 bitmap and pixel (2, 2) is read, so the color
            // is a sample of the drawable scaled down.
            int width = 4;
            int height = 4;
            // Drawables that are not opaque get an alpha-capable config so their transparency
            // shows in the sampled color.
            Bitmap.Config format = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, format);
            Canvas canvas = new Canvas(bitmap);
            // This sets the caller's drawable bounds to 4x4, and they stay that way after the
            // call.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            centerColor = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            // The temporary bitmap is recycled once its pixel has been read.
            recycleBitmap(bitmap);
        }

        return centerColor;
    }

    /**
     * 变为灰度图
     *
     * @param bmpOriginal
     * @return
     */
    public static Bitmap toGrayImage(Bitmap bmpOriginal) {
        // Recycles the source when a gray bitmap is built.
        return toGrayImage(bmpOriginal, true);
    }

    /**
     * 把图片变成灰色
     *
     * @param bmpOriginal
     * @return
     */
    public static Bitmap toGrayImage(Bitmap bmpOriginal, boolean recycle) {
        // Null gives null; on failure the source comes back and is not recycled.
        if (bmpOriginal == null) {
            return null;
        }
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = null;
        try {
            // The gray copy is ARGB_4444, which keeps alpha but only four bits per channel.
            bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps each pixel to a gray value while keeping its alpha.
            cm.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(bmpOriginal, 0, 0, paint);
        } catch (OutOfMemoryError e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "toGrayImage OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "toGrayImage Exception", e);
            }
        }

        if (recycle && bmpGrayscale != null && bmpGrayscale != bmpOriginal) {
            recycleBitmap(bmpOriginal);
        }

        return bmpGrayscale != null ? bmpGrayscale : bmpOriginal;
    }

    /**
     * A null bitmap or a non-positive size returns the input untouched.
     */
    public static Bitmap resizeImage(Bitmap bitmapOrg, int newWidth, int newHeight) {
        if (bitmapOrg == null) {
            return bitmapOrg;
        }
        if (newWidth <= 0 || newHeight <= 0) {
            return bitmapOrg;
        }
        // Each axis scales on its own, so the aspect ratio can change. Example: 200x100 to 50x50
        // uses 0.25 across and 0.5 down.
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        // 缩放图片的尺寸
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // 调用matrix对象
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
        // With no recycle flag, the source is always recycled when a distinct bitmap comes back;
        // it stays only when createBitmap returns the source itself.
        if (newBitmap != bitmapOrg) {
            bitmapOrg.recycle();
        }
        return newBitmap;
    }

    /**
     * An empty path or an undecodable file returns the path unchanged.
     */
    public static String changePngToJpg(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return sourcePath;
        }
        FileOutputStream fos = null;
        try {
            // Errors are caught by the surrounding catch of Exception, but OutOfMemoryError is not
            // an Exception and reaches the caller.
            Bitmap bmp = createBitmapFromFile(sourcePath, false);
            if (bmp == null) {
                return sourcePath;
            }
            // The suffix is appended to the full name, so "a.png" becomes "a.png.jpg". The new path
            // is returned once written; if that file already exists it is returned without being
            // rewritten. A failed write removes it and gives back the source path.
            String jpgPath = sourcePath + ".jpg";
            File file = new File(jpgPath);
            if (!file.exists()) {
                file.createNewFile();
                fos = new FileOutputStream(file);
                Bitmap destBmp = null;
                // A mutable ARGB_8888 copy is the canvas target. It is filled white and the source
                // is drawn over it, so transparent areas come out white in the JPEG.
                destBmp = Bitmap.createBitmap(bmp).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(destBmp);
                Paint paint = new Paint();
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bmp, new Matrix(), paint);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                if (!destBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("compress failed");
                }
                fos.flush();
            }
            sourcePath = jpgPath;
        } catch (Exception e) {
            // sourcePath still holds the original path here, because the assignment to the new
            // path is never reached after an error.
            new File(sourcePath + ".jpg").delete();
            return sourcePath;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return sourcePath;
    }

    /**
     * src must be non-null; its width and height are read before any check.
     */
    public static Bitmap handleCutBitmap(Bitmap src, int tWidth, int tHeight, Rect displayRect, boolean recycle) {
        int sWidth = src.getWidth();
        int sHeight = src.getHeight();

        // The cover ratio makes the zoomed bitmap reach the target on both sides. Example: source
        // 1000x500 with target 300x300 gives max(0.3, 0.6) = 0.6 and a 600x300 bitmap.
        float downRatio = getSuitRatio(sWidth, sHeight, tWidth, tHeight, true);
        Bitmap rateBitmap = BitmapUtils.zoomBitmap(src, downRatio);
        // The caller's source is recycled only when zooming produced a distinct bitmap.
        if (recycle && rateBitmap != null && rateBitmap != src) {
            recycleBitmap(src);
        }

        boolean isRate = false;
        if (rateBitmap != null && src != rateBitmap) {
            src = rateBitmap;
            isRate = true;

        }

        // The display rectangle is scaled by the same ratio into the zoomed bitmap's coordinates;
        // cWidth and cHeight are its scaled size.
        Rect displayRateRect = new Rect((int) (displayRect.left * downRatio), (int) (displayRect.top * downRatio),
                (int) (displayRect.right * downRatio), (int) (displayRect.bottom * downRatio));
        // 获取中间裁剪部分的具体大小
        int cWidth = displayRateRect.right - displayRateRect.left;
        int cHeight = displayRateRect.bottom - displayRateRect.top;

        int targetStart = 1;
        boolean onVertical = false;
        // The head and tail blanks come from the unscaled display rectangle and source size, each
        // offset by 1.
        int headBlank = 1;// left
        int tailBlank = sWidth - displayRect.right + 1;// right
        int blank = src.getWidth() - tWidth;
        // If the zoomed width still differs from the target, the excess is horizontal; otherwise
        // it is vertical. Example: 600x300 against 300x300 is horizontal with blank 300.
        if (tWidth != src.getWidth()) {// 水平
            headBlank = displayRect.left + 1;
            tailBlank = sWidth - displayRect.right + 1;
            blank = src.getWidth() - tWidth;
        } else {// 垂直
            headBlank = displayRect.top + 1;
            tailBlank = sHeight - displayRect.bottom + 1;
            blank = src.getHeight() - tHeight;
            onVertical = true;
        }

        // No excess means the zoomed bitmap already has the target size, and it is returned
        // uncropped.
        if (blank == 0) {
            return src;
        }

        // isRate becomes the recycle flag, so the zoomed copy is recycled after cropping but a
        // source that was not zoomed is kept.
        return processCutWork(src, tWidth, tHeight, displayRateRect, cWidth, cHeight, headBlank, tailBlank,
                blank, onVertical, isRate);

    }

    /**
     * Recycles src after a successful crop.
     */
    public static Bitmap processCutWork(Bitmap src, float tWidth, float tHeight, Rect displayRateRect, int cWidth,
            int cHeight, int headBlank, int tailBlank, int blank, boolean onVertical) {
        return processCutWork(src, tWidth, tHeight, displayRateRect, cWidth, cHeight, headBlank, tailBlank, blank,
                onVertical, true);
    }

    /**
     * In every branch the crop is tWidth by tHeight; only the start offset differs, decided by
     * comparing cWidth with tWidth.
     */
    public static Bitmap processCutWork(Bitmap src, float tWidth, float tHeight, Rect displayRateRect, int cWidth,
            int cHeight, int headBlank, int tailBlank, int blank, boolean onVertical, boolean recycle) {
        Bitmap result;
        if (cWidth < tWidth) {
            // 多裁剪部分 计算起始位置
            if (headBlank == 0) {
                // A zero head blank crops from the origin.
                return getSuitBitmap(0, 0, src, (int) tWidth, (int) tHeight,
                        recycle);
            } else if (tailBlank == 0) {
                // A zero tail blank crops flush against the far end, offset by the full blank.
                if (!onVertical) {
                    result = getSuitBitmap(blank, 0, src, (int) tWidth, (int) tHeight,
                            recycle);
                } else {
                    result = getSuitBitmap(0, blank, src, (int) tWidth, (int) tHeight,
                            recycle);
                }
            } else {
                // 计算起始位置
                if (!onVertical) {
                    // The blank is split in proportion to the head and tail blanks. Example: head
                    // 101, tail 301, blank 300 gives 101 * 300 / 402 = 75 after integer division.
                    result = getSuitBitmap((headBlank * blank / (headBlank + tailBlank)),
                            0, src, (int) tWidth, (int) tHeight, recycle);
                } else {
                    result = getSuitBitmap(0,
                            headBlank * blank / (headBlank + tailBlank), src,
                            (int) tWidth, (int) tHeight, recycle);
                }
            }
        } else if (cWidth > tWidth) {
            // 裁剪部分 计算起始位置
            if (headBlank == 0) {
                return getSuitBitmap(0, 0, src, (int) tWidth, (int) tHeight,
                        recycle);
            } else if (tailBlank == 0) {
                if (!onVertical) {
                    result = getSuitBitmap(blank, 0, src, (int) tWidth, (int) tHeight,
                            recycle);
                } else {
                    result = getSuitBitmap(0, blank, src, (int) tWidth, (int) tHeight,
                            recycle);
                }
            } else {
                // 计算起始位置
                int cutBlank = blank - headBlank - tailBlank;

                // Example: blank 300, head 50, tail 50 gives cutBlank 200 and a start of 50 + 50 *
                // 200 / 100 = 150.
                if (!onVertical) {
                    result = getSuitBitmap(
                            headBlank + headBlank * cutBlank / (headBlank + tailBlank),
                            0, src, (int) tWidth, (int) tHeight, recycle);
                } else {
                    result = getSuitBitmap(0, headBlank + headBlank * cutBlank
                            / (headBlank + tailBlank), src, (int) tWidth, (int) tHeight,
                            recycle);
                }
            }
        } else {
            // 裁剪宽度与目标宽度相等
            if (!onVertical) {
                // With equal widths the crop starts at the scaled display rectangle's left, plus
                // its top in the vertical case.
                result = getSuitBitmap(displayRateRect.left, 0, src, (int) tWidth,
                        (int) tHeight, recycle);
            } else {
                result = getSuitBitmap(displayRateRect.left, displayRateRect.top, src,
                        (int) tWidth, (int) tHeight, recycle);
            }
        }

        return result;
    }

    /**
     * Tests whether the bitmap, fitted inside the screen, leaves relative margins below
     * minMarginRatio on both axes.
     */
    public static boolean isBitmapShowWithRatio(Bitmap bitmap, int bmpWidth, int bmpHeigh,
            int phoneWidth, int phoneHeigh, float minMarginRatio) {
        int width = bmpWidth;
        int hieght = bmpHeigh;
        // The fit scale is the smaller axis ratio. Example: 1000x2000 on 1080x1920 gives min(1.08,
        // 0.96) = 0.96 and 960x1920 on screen.
        int showBmpWidth = (int) (width * Math.min((float) phoneWidth / width,
                (float) phoneHeigh / hieght));
        int showBmpHeight = (int) (hieght * Math.min((float) phoneWidth / width,
                (float) phoneHeigh / hieght));
        // Margins are relative to the shown size: the example gives 120 / 960 = 0.125 and 0, so it
        // is true only when minMarginRatio is above 0.125.
        if ((float) (phoneWidth - showBmpWidth) / showBmpWidth < minMarginRatio
                && (float) (phoneHeigh - showBmpHeight) / showBmpHeight < minMarginRatio) {
            return true;
        }
        return false;
    }

    /**
     * 把View的内容转换成Bitmap
     *
     * @param view
     * @return
     */
    public static Bitmap convertViewToBitmap(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw, which is
        // caught, and null comes back. Drawing uses the view's current state.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * 把位图按照中心点对齐裁剪
     *
     * @param bitmap
     * @param needRecycled
     * @return
     */
    public static Bitmap centerCrop(Bitmap bitmap, boolean needRecycled) {
        if (bitmap == null) {
            return null;
        }
        // 获取原位图的宽高
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int cutWidth;
        int cutHeight;
        int cutX;
        int cutY;
        // Takes a centered square whose side is the shorter side. Example: 300x200 gives 200x200
        // at x 50; for 301x200, (301 - 200) / 2 = 50 leaves 51 columns on the right.
        if (originalWidth > originalHeight) {
            cutWidth = originalHeight;
            cutHeight = originalHeight;
            cutX = (originalWidth - originalHeight) / 2;
            cutY = 0;
        } else {
            cutWidth = originalWidth;
            cutHeight = originalWidth;
            cutX = 0;
            cutY = (originalHeight - originalWidth) / 2;
        }

        Bitmap result = null;
        try {
            // For an immutable square input this call can return the input itself.
            result = Bitmap.createBitmap(bitmap, cutX, cutY, cutWidth, cutHeight);
        } catch (Exception e) {
            if (Logging.isDebugLogging()) {
                Logging.d(TAG, "centerCrop()", e);
            }
        } finally {
            // 裁剪结果可能就是原图，此时不能回收
            if (needRecycled && result != bitmap) {
                // On failure result is null, so with needRecycled set the input is recycled and
                // null is returned.
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 把位图按照中心点对齐裁剪
     *
     * @param bitmap
     * @return
     */
    public static Bitmap centerCrop(Bitmap bitmap) {
        // Recycles the input when a distinct crop is made.
        return centerCrop(bitmap, true);
    }

    /**
     * 把位图按照指定的尺寸裁剪
     *
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap centerCropToSize(Bitmap bitmap, int w, int h) {
        // centerCrop is told not to recycle, but for an immutable square input the crop can be the
        // input itself. resizeImage recycles what it scales, so it is given a copy then.
        Bitmap cropped = centerCrop(bitmap, false);
        // When a distinct crop is made, the original bitmap is kept and resizeImage recycles the
        // crop. A failed crop gives null, which resizeImage returns unchanged.
        return resizeImage(cropped != null && cropped == bitmap
                ? bitmap.copy(bitmap.getConfig(), false) : cropped, w, h);
    }

}
