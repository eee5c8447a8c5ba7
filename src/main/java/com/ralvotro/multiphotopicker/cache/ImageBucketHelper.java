/*
 * Builds albums from the media store once and serves them from memory until a refresh is asked.
 * getInstance keeps one helper bound to the application context, and getBucketList calls
 * buildBuckets when needed. buildBuckets first reads every thumbnail path keyed by image id, then
 * walks all images and groups them by folder name into the shared buckets map. The map is only
 * touched through the synchronized getBucketList.
 */
package com.ralvotro.multiphotopicker.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralvotro.multiphotopicker.model.ImageBucket;
import com.ralvotro.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store and groups them into albums (buckets) by
 * folder name, each image with its thumbnail path when the store has one.
 */
public class ImageBucketHelper {

    private static ImageBucketHelper instance;

    private final ContentResolver resolver;
    /**
     * Insertion-ordered, so albums come back in the order their first image appeared in the
     * cursor.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
    /**
     * Set after every build, even one cut short by an exception, so a later call without refresh
     * returns whatever was gathered.
     */
    private boolean loaded = false;

    private ImageBucketHelper(Context context) {
        resolver = context.getContentResolver();
    }

    public static synchronized ImageBucketHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context's resolver is stored, so the static instance holds no
            // reference to the calling screen.
            instance = new ImageBucketHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * refresh reads the media store again; otherwise the albums of the last read are returned.
     */
    public synchronized List<ImageBucket> getBucketList(boolean refresh) {
        if (refresh || !loaded) {
            buildBuckets();
        }
        // A new list on each call, so callers can reorder or trim it without touching the map; the
        // ImageBucket objects inside are the same ones the map holds.
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /**
     * Maps IMAGE_ID to the thumbnail file path. If the query fails the map is empty or partial and
     * those images get no thumbnail path. A later row with the same id overwrites an earlier one.
     */
    private Map<String, String> readThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    private void buildBuckets() {
        // Cleared first so a refresh does not append images to albums from the previous read.
        buckets.clear();
        Map<String, String> thumbnails = readThumbnails();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // The folder name is the grouping key; images whose name is null all share one
                // bucket keyed by null, which LinkedHashMap allows.
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.sourcePath = cursor.getString(1);
                // null when the thumbnail table had no row for this image id.
                item.thumbnailPath = thumbnails.get(item.imageId);
                bucket.imageList.add(item);
                // count grows alongside imageList, so after a build it equals the list's size.
                bucket.count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        loaded = true;
    }
}
