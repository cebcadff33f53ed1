package com.cyleza.coinwin.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RewardUtils {

    // Opens the link in whatever app views it (the browser).
    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
