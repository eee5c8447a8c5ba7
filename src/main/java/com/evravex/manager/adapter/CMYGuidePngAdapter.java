/*
 * Pages through three fixed guide images, which the constructor adds to the list as drawable ids.
 * Each row shows the image for its position, and the image on the last page also gets the listener
 * supplied by the caller.
 */
package com.evravex.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evravex.manager.R;

public class CMYGuidePngAdapter extends CMYBaseAdapter<Integer> {

    private final View.OnClickListener clickListener;

    public CMYGuidePngAdapter(Context context, View.OnClickListener clickListener) {
        super(context);

        // The page count comes from these three adds, so the last page is position 2.
        list.add(R.drawable.guide_yindao1);
        list.add(R.drawable.guide_yindao2);
        list.add(R.drawable.guide_yindao3);

        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflateView(R.layout.item_guide);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.guide_view);
        image.setImageResource(list.get(position));

        // Only the last position sets the listener; earlier positions set none.
        if (position == list.size() - 1) {
            convertView.findViewById(R.id.guide_view).setOnClickListener(clickListener);
        }
        return convertView;
    }
}
