package com.elnorio.utils.Adaptor;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Street suggestions, one text row each (layout_city_row). */
public class StreetAdapter extends ArrayAdapter<String> {

    public StreetAdapter(Context context, int resource, List<String> streets) {
        super(context, resource, streets);
    }
}
