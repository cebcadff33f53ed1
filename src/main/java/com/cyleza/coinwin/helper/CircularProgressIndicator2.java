/*
 * Only republishes the package-private setStyle as a public method, so code outside the helper
 * package can set the ring's colours and stroke width.
 */
package com.cyleza.coinwin.helper;

import android.content.Context;
import android.util.AttributeSet;

// The ring of one answer option, coloured by the quiz.
public class CircularProgressIndicator2 extends CircularProgressIndicator {

    public CircularProgressIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorStyle(int progressColor, int dotColor, int backgroundColor, int textColor, int strokeWidth) {
        setStyle(progressColor, dotColor, backgroundColor, textColor, strokeWidth);
    }
}
