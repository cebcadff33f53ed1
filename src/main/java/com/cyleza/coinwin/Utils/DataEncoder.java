package com.cyleza.coinwin.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// The request body every backend call sends: the JSON text in Base64, form field "data".
public class DataEncoder {

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
