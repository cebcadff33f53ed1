package com.cyleza.coinwin.helper;

import android.app.AlertDialog;

// Holds the language dialog SplashScreen shows, so its click handlers can dismiss it.
public class DialogHolder {

    public static AlertDialog dialog;
}
