// Stand-in for the Google Mobile Ads SDK's banner view, which is not served here. Nothing is
// fetched: once loadAd is called it shows a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 224, 130));
        setTextColor(Color.BLACK);
        setText("Ad");
    }

    /**
     * The real AdView pauses ad refresh here. These methods do nothing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
