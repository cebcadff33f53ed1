package com.cyleza.coinwin.helper;

import android.app.AlertDialog;

// Holds the dialog on screen (the language picker of SplashScreen and Home) so its buttons can
// dismiss it.
public class DialogHolder {

    public static AlertDialog dialog;
}
