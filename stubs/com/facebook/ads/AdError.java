// Stand-in for Facebook Audience Network AdError: the stand-in's ads only ever report NO_FILL.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
