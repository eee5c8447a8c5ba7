/*
 * Writes bitmaps to files, produces smaller bitmaps through BitmapFactory's inSampleSize, draws an
 * image over a solid colour and reports a bitmap's memory size. Storage locations come from
 * getStoragePath and getCacheRoot, inherited from FileUtils. Down-sizing takes two routes:
 * compressImageFile and downsampleBitmap derive a sample size from a byte count and decode a file
 * again, while decodeSampledBitmap reads the image bounds first and lets computeSampleSize and
 * computeInitialSampleSize turn a pixel budget into a sample size. Files are written at quality
 * 100, so any shrinking comes from sampling.
 */
package com.evravex.manager.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.evravex.common.view.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * [bitmap相关操作]<br/>
 */
public class BitmapUtils extends FileUtils {

    /**
     * [保存bitmap到Download]<br/>
     *
     * @param bitmap bitmap
     * @param temp   文件名，为空时使用当前时间
     */
    public static File saveBitmapToDownload(Bitmap bitmap, String temp) {
        // Stays null when there is no storage path or the download directory cannot be created;
        // otherwise the File is returned whether or not the write below succeeded.
        File file = null;
        String path = getStoragePath();
        if (!TextUtils.isEmpty(path)) {
            File cacheDir = new File(path + "/download");
            if ((cacheDir.exists()) || (cacheDir.mkdirs())) {
                FileOutputStream fos;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                // With an empty name the file is named after the current epoch milliseconds; a
                // given name is used as is, so it must carry its own extension.
                file = new File(cacheDir.getAbsolutePath(), "/" + (TextUtils.isEmpty(temp) ? System.currentTimeMillis() + ".png" : temp));
                try {
                    fos = new FileOutputStream(file.getAbsolutePath());
                    fos.write(b);
                    fos.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * [简单压缩图片]<br/>
     * 写入新文件时出现的异常只打印，不影响返回值。
     *
     * @param oldPath 原图
     * @param newPath 新图
     * @return 压缩是否成功
     */
    public static boolean compressImageFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        long length = file.length();
        // Counts whole mebibytes, truncated: a 5 MiB file gives 5, sqrt 2.24, ceil 3; any file
        // under 1 MiB gives 0, which the decoder treats like 1, meaning no subsampling.
        int size = (int) (length / 1024 / 1024);
        int s = (int) Math.ceil(Math.sqrt(size));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = s;
        opts.inJustDecodeBounds = false;
        FileOutputStream fs = null;
        Bitmap bm = null;
        try {
            // A file that cannot be decoded yields null; the compress call then throws, and the
            // catch leads to a return of false.
            bm = BitmapFactory.decodeFile(oldPath, opts);
            // 保存到本地
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Always re-encodes as JPEG, whatever the source format, so any transparency is lost.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            try {
                fs = new FileOutputStream(newPath);
                fs.write(b);
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even when the write above failed, because that failure is caught inside.
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            // After an OutOfMemoryError the method requests a collection and reports false.
            System.gc();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
            if (bm != null) {
                // The decoded bitmap is only needed for encoding, so it is recycled on every path
                // to free its pixel memory.
                bm.recycle();
            }
        }
        return false;
    }

    /**
     * [给图片放一个背景]<br/>
     *
     * @param color 背景色
     * @param src   原图
     * @return 背景+原图
     */
    public static Bitmap applyColorOverlay(int color, Bitmap src) {
        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap bitmap = null;
        // Uses the same size and config as src, so src drawn at 0,0 covers the whole canvas.
        bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(bitmap);

        // The colour is painted first so that transparent pixels of src let it show through; the
        // same paint is reused for drawBitmap, so the colour's alpha also applies when src is
        // drawn.
        canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
        canvas.drawBitmap(src, 0, 0, paint);

        return bitmap;
    }

    /**
     * [获取bitmap占用的字节数]<br/>
     *
     * @param data bitmap
     * @return 字节数
     */
    public static int getBitmapByteSize(Bitmap data) {
        int result = 0;
        // API 19+ reports the allocation, which can exceed the pixel data of a reused bitmap; API
        // 12+ uses getByteCount; older releases multiply row bytes by height, e.g. 100 x 50
        // ARGB_8888 gives 400 x 50 = 20000.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            result = data.getAllocationByteCount();
        } else if (android.os.Build.VERSION.SDK_INT >= 12) {
            result = data.getByteCount();
        } else {
            result = data.getRowBytes() * data.getHeight();
        }
        return result;
    }

    /**
     * [降采样bitmap]<br/>
     *
     * @param src   原图
     * @param times 等比
     * @return 小图片
     */
    public static Bitmap downsampleBitmap(Bitmap src, int times) {
        int size = getBitmapByteSize(src);
        // Uses integer division in kilobytes over times, then the ceiling of the square root:
        // 4,000,000 bytes with times 4 gives 3906 / 4 = 976, sqrt 31.2, so 32; times must not be
        // 0, which throws ArithmeticException.
        int s = (int) Math.ceil(Math.sqrt(size / 1024 / times));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = s;
        opts.inJustDecodeBounds = false;

        String cacheRoot = getCacheRoot();
        File cacheDir = new File(cacheRoot);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The data written here is JPEG despite the .png suffix; the decoder detects the format
        // from the content.
        String path = cacheRoot + "/" + System.currentTimeMillis() + ".png";
        File file = new File(path);
        // 保存到本地
        FileOutputStream out = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            out = new FileOutputStream(path);
            out.write(b);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e0) {
            e0.printStackTrace();
            System.gc();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // 取样解压
        Bitmap bitmap = null;
        // The temporary file is read back with the sample size and deleted at once, so nothing
        // stays in the cache; if the write failed there is nothing to decode and null is returned.
        bitmap = BitmapFactory.decodeFile(path, opts);
        file.delete();
        return bitmap;
    }

    /**
     * @param bitmap   bitmap to save
     * @param filePath filePath save file directory
     * @param fileName file name
     * @return full file path , return "" if exceptioned
     */
    public static String saveBitmapToFile(Bitmap bitmap, String filePath, String fileName) {
        String savePicPath = "";
        if (bitmap != null) {
            // The two parts are joined without a separator, so filePath must end with one.
            savePicPath = filePath + fileName;
            // jpg
            File jpg = new File(savePicPath);
            // put pic
            OutputStream outStream = null;
            try {
                outStream = new FileOutputStream(jpg);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                // Any IOException is reported to the user as missing write permission, and the
                // method returns "".
                ToastManager.getInstance().show("请打开文件写入权限！");
                savePicPath = "";
            }
        }

        return savePicPath;
    }

    public static String createTimestampFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Millisecond precision gives a 17-digit name; two calls within the same millisecond
        // produce the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);

        return format.format(date) + ".jpg";
    }

    public static Bitmap decodeSampledBitmap(String imagePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight without allocating pixels; width *
        // height then becomes the pixel budget with no side-length limit, e.g. a 4000 x 3000 image
        // with 1000 x 750 gives sqrt(12,000,000 / 750,000) = 4, and the second pass decodes with
        // that sample size.
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = computeSampleSize(options, -1, width * height);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // E.g. 3 rounds up to 4 and 5 to 8; above 8 the value rounds up to a multiple of 8, so 10
        // becomes 16.
        if (initialSize <= 8) {
            // 不大于8时，取不小于该值的最小2的幂
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }

        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

        double w = options.outWidth;
        // The lower bound is the smallest sample that keeps w*h/s² within maxNumOfPixels; the
        // upper bound is the largest that keeps both sides at least minSideLength, and it is 128
        // when there is no side limit.
        double h = options.outHeight;

        // 按最大像素数计算的下限
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // 按最小边长计算的上限
        int upperBound = (minSideLength == -1) ? 128 : (int) Math
                .min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the two limits conflict, the pixel budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With no limits at all no sampling is applied; otherwise the active limit decides, and
        // with both set the side-length bound is used.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
