package com.cyleza.coinwin.helper;

import android.app.AlertDialog;

// Holds the dialog on screen (Home's language picker) so its buttons can dismiss it.
public class DialogHelper {

    public static AlertDialog dialog;
}
