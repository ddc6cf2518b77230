// Stand-in for the maker's exception reporter (not served): logs exceptions.
package com.medio.catchexception;

import android.util.Log;

public class CatchException {
    public static void logException(Exception e) {
        Log.e("CatchException", e.toString(), e);
    }
}
