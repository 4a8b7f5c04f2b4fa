/*
 * Binds an ad item's text and image files onto views supplied by the caller, and reports
 * impressions and clicks. Views are attached through the fluent setters, either passed in directly
 * or looked up by id inside the container given to createView, so createView has to come before
 * the id-based setters. showItem clears the previous ad, loads the new item into a VideoInfoModel
 * and, if that succeeds, decodes the image paths into bitmaps and fills the views. dismiss and the
 * two recycle methods release those bitmaps again. The close and click buttons share this object
 * as their listener, and onClick tells them apart by identity.
 */
package com.norvivia.tools.video.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.crypto.AdReporter;
import com.norvivia.tools.crypto.EncryptedStrings;
import com.norvivia.tools.video.VideoConfig;
import com.norvivia.tools.video.model.AdItem;
import com.norvivia.tools.video.model.VideoInfoModel;
import com.norvivia.tools.video.tbwy;

public class InfoViewBuilder implements OnClickListener {

    /**
     * Passed to every stats, download and tracking call; handleClick also takes its application
     * context.
     */
    Context context;

    /**
     * Root that the id-based setters search and that is shown or hidden as a whole. While it is
     * null those setters change nothing, and no impression is reported.
     */
    private ViewGroup container;
    private ImageView iconImageView;
    private TextView titleView;
    private TextView adTextView;
    private ImageView mainImageView;
    private ImageButton clickButton;
    private ImageButton closeButton;

    /**
     * Bitmaps decoded in showInfo and owned here. Each is recycled only after its view has been
     * cleared, so no view keeps drawing a recycled bitmap.
     */
    private Bitmap mainBitmap;
    private Bitmap iconBitmap;
    /**
     * Created once and reused for every item; loadFromItem overwrites its fields.
     */
    private VideoInfoModel infoModel;
    /**
     * Last item given to showItem, kept even when the model rejects it. Impression and click stats
     * are sent for this item.
     */
    private AdItem productInfo;
    /**
     * When true, dismiss and recycleBitmaps leave the main image view and its bitmap alone;
     * recycleMainImage still clears them.
     */
    private boolean useMainImage = false;

    public InfoViewBuilder(Context context) {
        this.context = context;
        infoModel = new VideoInfoModel();
    }

    public InfoViewBuilder createView(ViewGroup parent) {
        this.container = parent;
        return this;
    }

    /**
     * The id-based setters need createView first. Before that they leave the field as it was and
     * still return this, so the chain goes on without error.
     */
    public InfoViewBuilder setIconImage(int id) {
        if (container != null)
            iconImageView = container.findViewById(id);
        return this;
    }

    public InfoViewBuilder setIconImage(ImageView icon) {
        iconImageView = icon;
        return this;
    }

    public InfoViewBuilder setTitleView(int id) {
        if (container != null)
            titleView = container.findViewById(id);
        return this;
    }

    public InfoViewBuilder setTitleView(TextView title) {
        this.titleView = title;
        return this;
    }

    public InfoViewBuilder setTextView(int id) {
        if (container != null)
            this.adTextView = container.findViewById(id);
        return this;
    }

    public InfoViewBuilder setTextView(TextView adText) {
        this.adTextView = adText;
        return this;
    }

    public InfoViewBuilder setMainImageView(int id) {
        if (container != null)
            mainImageView = container.findViewById(id);
        return this;
    }

    public InfoViewBuilder setMainImageView(ImageView main) {
        mainImageView = main;
        return this;
    }

    public InfoViewBuilder setClickBtn(int id) {
        if (container != null)
            clickButton = container.findViewById(id);
        return this;

    }

    public InfoViewBuilder setClickBtn(ImageButton click) {
        clickButton = click;
        return this;
    }

    /**
     * The close button can only be found by id; there is no overload that takes a view.
     */
    public InfoViewBuilder setCloseBtn(int id) {
        if (container != null)
            closeButton = container.findViewById(id);
        return this;

    }

    /**
     * Each view is filled only when it is attached and the matching model field is non-empty;
     * otherwise it stays as dismiss left it. Images are decoded from file paths, and a decode that
     * returns null is skipped. The main image view becomes visible only after a successful decode.
     * An exception stops the remaining steps, including the impression report.
     */
    @SuppressWarnings("deprecation")
    private void showInfo() {
        try {
            if (mainImageView != null && !StringUtils.isEmpty(infoModel.image)) {
                mainBitmap = BitmapFactory.decodeFile(infoModel.image);
                if (mainBitmap != null && !mainBitmap.isRecycled()) {
                    mainImageView.setImageBitmap(mainBitmap);
                    mainImageView.setVisibility(View.VISIBLE);
                }
            }
            if (iconImageView != null && !StringUtils.isEmpty(infoModel.icon)) {
                iconBitmap = BitmapFactory.decodeFile(infoModel.icon);
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    iconImageView.setImageBitmap(iconBitmap);
                }
            }
            if (titleView != null && !StringUtils.isEmpty(infoModel.name)) {
                titleView.setText(infoModel.name);
            }
            if (adTextView != null && !StringUtils.isEmpty(infoModel.adText)) {
                adTextView.setText(infoModel.adText);
            }

            if (clickButton != null) {
                clickButton.setOnClickListener(this);
            }
            if (closeButton != null) {
                closeButton.setOnClickListener(this);
            }
            if (container != null) {
                container.bringToFront();
                container.setVisibility(View.VISIBLE);
                // report that the ad was shown
                AdReporter.reportAdEvent(context, productInfo, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: dismiss and recycleMainImage free the previous bitmaps before new ones are
     * decoded, and productInfo is stored before showInfo so the impression stat carries the new
     * item. Nothing is shown when the model rejects the item.
     */
    public void showItem(AdItem productInfo) {
        try {
            dismiss();
            recycleMainImage();
            this.productInfo = productInfo;
            // When the model rejects the item, the container stays hidden from the dismiss call
            // above.
            if (infoModel.loadFromItem(productInfo)) {
                showInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears every attached view, then recycles the bitmaps, then hides the container. The views
     * are cleared first so that none still refers to a bitmap that is about to be recycled.
     */
    public void dismiss() {
        try {
            // With useMainImage set, the main image stays on screen across dismissals.
            if (!useMainImage) {
                if (mainImageView != null) {
                    mainImageView.setImageBitmap(null);
                    mainImageView.setVisibility(View.GONE);
                }
            }
            if (iconImageView != null) {
                iconImageView.setImageBitmap(null);
            }
            if (titleView != null) {
                titleView.setText(null);
            }
            if (adTextView != null) {
                adTextView.setText(null);
            }
            recycleBitmaps();
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting each field to null after recycle means a second call finds nothing to free.
     */
    private void recycleBitmaps() {
        try {
            if (!useMainImage) {
                if (mainBitmap != null && !mainBitmap.isRecycled()) {
                    mainBitmap.recycle();
                    mainBitmap = null;
                }
            }
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the view against the two buttons by identity; a click from any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (closeButton != null && v == closeButton) {
            dismiss();
        }
        if (clickButton != null && v == clickButton) {
            handleClick();
        }
    }

    /**
     * The click stat is sent before navigation. A downloadUrl containing ".apk" anywhere goes to the
     * download path; anything else is opened with the item's landing page. A null productInfo or
     * downloadUrl throws and is swallowed by the catch, so nothing after the failure runs.
     */
    public void handleClick() {
        try {
            // report the click
            AdReporter.reportAdEvent(context, productInfo, 1);
            if (productInfo.downloadUrl.contains(".apk")) {
                AdReporter.startDownload(context, productInfo, productInfo.downloadUrl, 24);
            } else {
                AdReporter.openLandingPage(context, productInfo.landingUrl, productInfo.downloadUrl);
            }
            // Runs after either navigation branch, but only if nothing before it threw.
            tbwy.getInstance(context.getApplicationContext()).trackSave(
                    EncryptedStrings.getDecryptedValue03(), VideoConfig.trackingKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUseMainImage() {
        return useMainImage;
    }

    public void setUseMainImage(boolean useMainImage) {
        this.useMainImage = useMainImage;
    }

    /**
     * Unlike dismiss, this ignores useMainImage, so showItem always frees the previous main bitmap
     * before a new one is decoded.
     */
    @SuppressWarnings("deprecation")
    public void recycleMainImage() {
        if (mainImageView != null) {
            mainImageView.setImageBitmap(null);
            mainImageView.setVisibility(View.GONE);
        }
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
    }
}
