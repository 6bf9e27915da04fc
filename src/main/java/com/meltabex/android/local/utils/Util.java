/*
 * Gathers helpers for connectivity checks, density conversion, numeric validation, text formatting
 * and URL encoding, plus one piece of shared state: a static cache of typefaces keyed by asset
 * path. setTypeface fills that cache on the first use of each path and reuses the entry for every
 * later view, so a font asset loads once per process.
 */
package com.meltabex.android.local.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.meltabex.android.local.R;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Util {
    private static final String TAG = Util.class.getSimpleName();
    public enum SearchBy{CATEGORY, MYLOCATION}
    public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which yields false.
        return netInfo != null && netInfo.isConnected();
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the logical density of the density bucket. For example, xhdpi gives a factor of
        // 2.0, so 16 dp becomes 32 px.
        float logicalDensity = displayMetrics.density;
        int px = Math.round(dp * logicalDensity);
        return px;
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float logicalDensity = displayMetrics.density;
        // Inverse of dpToPx with rounding, e.g. 33 px at density 2.0 gives 16.5, rounded to 17 dp.
        int dp = Math.round(px / logicalDensity);
        return dp;
    }


    /**
     * Checks if a value validates for a number type.
     * Use java class names.
     * @param type Class, e.g. int.class or double.class
     * @param value the text to check
     * @return true if value can be converted to type or false if not
     */
    public static boolean isValidNumber(Class type, String value) {
        try {
            // Types other than these four fall through with no parsing and report true. A null
            // value throws in each parser and reports false, as do overflow, e.g. "3000000000" for
            // int, and fractions such as "1.5" for int or long.
            if (type == double.class || type == Double.class)
                Double.parseDouble(value);
            else if (type == int.class || type == Integer.class)
                Integer.parseInt(value);
            else if (type == float.class || type == Float.class)
                Float.parseFloat(value);
            else if (type == long.class || type == Long.class)
                Long.parseLong(value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void setTypeface(AttributeSet attrs, TextView tv) {
        Context context = tv.getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnyTextView);

        // Index 0 is the first attribute of the AnyTextView styleable, read as an asset path; the
        // array is recycled at once since only this string is needed.
        String typefaceAssetPath = ta.getString(0);
        ta.recycle();

        if(typefaceCache.containsKey(typefaceAssetPath)) {
            tv.setTypeface(typefaceCache.get(typefaceAssetPath));
        } else {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(tv.getContext().getAssets(), typefaceAssetPath);
            } catch (Exception e) {
                e.printStackTrace();
                // On a load failure nothing is cached, so the next view with this path tries
                // again, and this view keeps its current typeface.
                return;
            }
            typefaceCache.put(typefaceAssetPath, typeface);
            tv.setTypeface(typeface);
        }
    }

    public static TextWatcher cleanTextWatcher(@NonNull final TextInputLayout textInputLayout) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears any error shown on the layout as soon as the user edits the text.
                textInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    public static String formatBigDecimal(Integer bigDecimal) {
        // US locale with its grouping separator replaced by a dot, so 1234567 becomes "1.234.567";
        // a null argument throws at longValue.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        return df.format(bigDecimal.longValue());
    }

    public static String encode(String input) {
        String encoded = input;
        try {
            // Form encoding, so spaces become "+"; if encoding throws, the input is returned
            // unchanged.
            encoded = URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) { }
        return encoded;
    }

    public static String formatDistance(Float metters)	{
        if(metters == null) {
            return "";
        }

        // Fractions are truncated and km uses integer division: 1500.7 gives "1km", 2999 gives
        // "2km", and exactly 1000 stays "1000m".
        int dista = metters.intValue();
        if(dista > 1000) {
            return (dista / 1000) + "km";
        } else {
            return dista + "m";
        }
    }

    private static DecimalFormat buildNumberFormatter() {
        // Starts from the default locale but forces dot grouping and comma decimals with exactly
        // two fraction digits, so 1234.5 becomes "1.234,50".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        DecimalFormatSymbols dfs = formatter.getDecimalFormatSymbols();
        dfs.setGroupingSeparator('.');
        dfs.setDecimalSeparator(',');
        dfs.setMonetaryDecimalSeparator(',');
        formatter.setDecimalFormatSymbols(dfs);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        return formatter;
    }
}
