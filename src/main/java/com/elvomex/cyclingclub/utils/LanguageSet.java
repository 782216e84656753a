/*
 * Reports whether the context's configured locale uses Chinese, by looking at its language code.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;

import java.util.Locale;

public class LanguageSet {

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Both zh_CN and zh_TW have the language code "zh", so either region matches.
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

}
