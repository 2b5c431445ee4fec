// Stand-in for the ad service's SDK, which no registry serves: a plain banner-sized view that is
// ready once an ad is asked for, with no network and no ad content.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {

    private AdListener listener;
    private boolean ready;

    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The stub marks the ad ready and calls onReceiveAd at once, with no network. The SDK fetches
     * the ad and reports it later.
     */
    public void loadAd(AdRequest request) {
        ready = true;
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
