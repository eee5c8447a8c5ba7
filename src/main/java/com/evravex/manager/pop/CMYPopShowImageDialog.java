/*
 * Shows a category's images as an ad banner inside a dialog. Each CMYCategoryImg becomes a JSON
 * object with Img, ImgWidth and ImgHeight. The resulting array goes to the app-wide
 * AdBannerController, which is attached to the dialog background view. setData can swap in another
 * category's images while the dialog is open, and the close image dismisses it.
 */
package com.evravex.manager.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.manager.R;
import com.evravex.manager.activity.core.AdBannerController;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.response.CMYCategoryImg;

import org.json.JSONException;

import java.util.List;

public class CMYPopShowImageDialog extends CMYBaseDialog {
    private AdBannerController adManager;
    private List<CMYCategoryImg> images;
    private String categoryName;
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public CMYPopShowImageDialog(Context context, List<CMYCategoryImg> images, String categoryName) {
        super(context);
        this.images = images;
        this.categoryName = categoryName;
    }

    /**
     * Shows another category's images in the same dialog.
     */
    public void setData(List<CMYCategoryImg> images, String categoryName) {
        // Before onCreate, adManager is still null, so loadImages skips setAds; the stored list is
        // then loaded by setupViews.
        this.images = images;
        loadImages(images, categoryName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android rejects window features requested after content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_activity_showimage_dialog_activity);
        setupViews();

    }

    private void setupViews() {
        // 设置广告
        View adContainer = findViewById(R.id.dialog_bg);
        adManager = CMYApplication.getInstance().getAdManager();
        // Attaching here makes adManager non-null before loadImages, so the initial images reach
        // the banner.
        adManager.attach(adContainer, 1);
        loadImages(images, categoryName);
        //设置closebutton
        findViewById(R.id.img_close)
                .setOnClickListener(closeListener);

    }

    private void loadImages(List<CMYCategoryImg> AdImgList, String categoryName) {
        JsonArray ads = new JsonArray();
        try {
            // An empty list yields an empty array, which is still passed to setAds.
            for (int i = 0; i < AdImgList.size(); i++) {
                JsonObjectWrapper image = new JsonObjectWrapper();
                CMYCategoryImg categoryImg = AdImgList.get(i);
                image.put("Img", categoryImg.path);
                image.put("ImgWidth", categoryImg.width);
                image.put("ImgHeight", categoryImg.height);
                ads.put(i, image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.categoryName = categoryName;
        if (adManager != null) {
            adManager.setAds(ads);
        }


    }
}
