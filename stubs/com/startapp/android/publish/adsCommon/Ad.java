// Stand-in for StartApp Ad: what a failed load reports.
package com.startapp.android.publish.adsCommon;

public class Ad {
    public String getErrorMessage() {
        return "NO FILL";
    }
}
