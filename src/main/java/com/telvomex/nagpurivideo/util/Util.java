package com.telvomex.nagpurivideo.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.telvomex.nagpurivideo.R;

public class Util {

    private static final String PREFERENCES = "user";
    private static final String USER_ID = "userid";

    /**
     * The id that the server gave this install, or "" until HomeActivity has asked for one.
     */
    public static String getUserId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER_ID, "");
    }

    public static void setUserId(Context context, String userId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_ID, userId).apply();
    }

    /**
     * The YouTube developer key that the player is initialised with.
     */
    public static String getDev_K(Context context) {
        return context.getString(R.string.youtube_developer_key);
    }

    public static void shareIntent(Context context, String title, String text) {
        context.startActivity(Intent.createChooser(sendIntent(title, text), title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Shares straight to WhatsApp, or through the chooser where WhatsApp is not installed.
     */
    public static void whatsappShareIntent(Context context, String title, String text) {
        try {
            context.startActivity(sendIntent(title, text).setPackage("com.whatsapp")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            shareIntent(context, title, text);
        }
    }

    private static Intent sendIntent(String title, String text) {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
    }
}
