// Stand-in for the Facebook Audience Network SDK's banner (see Ad): one solid blue bar of banner
// height. loadAd answers after it returns, on the main thread: loaded when a placement id is given.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setBackgroundColor(Color.rgb(66, 103, 178));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No request is made: the listener hears loaded whenever a placement id is set, unlike the
     * real SDK, which fetches an ad over the network.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (placementId != null && !placementId.isEmpty()) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, new AdError("No placement id"));
            }
        });
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
