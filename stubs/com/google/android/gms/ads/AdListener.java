// Stand-in for AdMob AdListener. The app overrides it under obfuscated names (a() loaded, b(), c(), d(),
// a(int) failed) and once under onAdFailedToLoad; a(int) delegates to it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
