package com.elnorio.utils;

import android.content.Context;
import android.widget.Toast;

/** Base of the scanner screen: LMTBaseActivity plus a toast shown on a given context. */
public class LMTBaseActivityNew extends LMTBaseActivity {

    public void tost_pop(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
