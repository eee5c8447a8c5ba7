/*
 * Shows guide pages from bitmaps held in a cache of soft references, keyed by the resource id at
 * each list position. The caller's listener is attached to the image on the last page.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evravex.manager.R;

import java.lang.ref.SoftReference;

public class CMYGuideWebpAdapter extends CMYBaseAdapter<Integer> {

    /**
     * Soft references let the garbage collector drop bitmaps when memory runs low, after which get
     * returns null.
     */
    private final SparseArray<SoftReference<Bitmap>> bitMapCache = new SparseArray<SoftReference<Bitmap>>();
    private final View.OnClickListener clickListener;

    public CMYGuideWebpAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_guide);
        }

        // The cache key is the list value at this position, not the position itself.
        SoftReference<Bitmap> bitMapRef = bitMapCache.get(list.get(position));
        Bitmap bitmap = null;
        // A missing entry or a cleared reference both leave bitmap null.
        if (bitMapRef != null) bitmap = bitMapRef.get();

        if (position == list.size() - 1) {
            convertView.findViewById(R.id.guide_view).setOnClickListener(clickListener);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.guide_view);
        // The bitmap is set only while the ImageView has no drawable yet, so a view that already
        // shows an image keeps it, and a null bitmap leaves an empty view empty.
        if (image.getDrawable() == null)
            image.setImageBitmap(bitmap);

        return convertView;
    }
}
