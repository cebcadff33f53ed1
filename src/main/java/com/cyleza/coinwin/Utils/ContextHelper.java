package com.cyleza.coinwin.Utils;

import android.content.Context;

// Made by screens and adapters with their context; they call nothing on it yet.
public class ContextHelper {

    public ContextHelper(Context context) {
    }
}
