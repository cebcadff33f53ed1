// Stand-in for Facebook Audience Network AdView: an empty banner View that never fills; a load reports
// NO_FILL to the listener on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.reportNoFill(this, listener);
    }

    public void destroy() {
        listener = null;
    }
}
