/*
 * Static, changeable defaults shared by the app's screens: colors as "#RRGGBB" hex strings, sizes
 * and paddings as plain ints, amount and item limits, four numeric status codes and one shared
 * session helper.
 */
package com.cyleza.coinwin.Activity;

import com.cyleza.coinwin.Utils.SessionManager;

public class AppConstants {

    public static class Defaults {

        /**
         * Nothing here assigns it, but info reads it in onCreate, so it must hold a SessionManager
         * before that screen opens.
         */
        public static SessionManager  sharedHelper;

        public static String accentColor = "#606899";

        public static String lightGrayColor = "#d8d8d8";

        public static int smallTextSize = 13;

        public static int paddingSmall = 6;
        public static int paddingMedium = 10;
        public static int paddingLarge = 20;

        public static int iconSmall = 5;
        public static int iconMedium = 10;

        public static String darkColor = "#393d5a";

        public static String backgroundGrayColor = "#d8d8d8";
        public static int cornerRadius = 25;

        public static int maxAmount = 25000;
        public static int minAmount = 1000;

        public static int maxItems = 10;
        public static int stepCount = 3;

        /**
         * The codes run 1 to 4 in the order pending, approved, rejected, completed, with no zero
         * value.
         */
        public static int statusPending = 1;
        public static int statusApproved = 2;
        public static int statusRejected = 3;
        public static int statusCompleted = 4;

    }

}
