/*
 * Shows street suggestions for the charger registration form and passes a tapped one to
 * RegisterAsAChargerActivity.setStreetAndCity. Its filter keeps the list as given, so the dropdown
 * shows whatever list the adapter holds.
 */
package com.elnorio.utils.Adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import com.elnorio.main.becomeACharger.registerAsACharger.RegisterAsAChargerActivity;

import java.util.List;

/** Address suggestions of the charger form; the server already matched them, so no local filtering. A row tap picks it. */
public class StreetAdapterChargerRegister extends ArrayAdapter<String> {

    public StreetAdapterChargerRegister(Context context, int resource, List<String> streets) {
        super(context, resource, streets);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String street = getItem(position);
        // The listener is set again on every bind, so a recycled convertView reports the street of
        // its current position. The receiver is whatever object sits in that static field at tap
        // time.
        view.setOnClickListener(v -> RegisterAsAChargerActivity.setStreetAndCity.setSelectedStreet(street));
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The constraint is ignored: performFiltering only reports the current count and
        // publishResults just refreshes, so typing never hides an entry.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
