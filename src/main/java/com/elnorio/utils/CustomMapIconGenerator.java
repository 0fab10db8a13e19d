/*
 * Renders scooter cluster items on a Google map. Before a marker is drawn it picks a bitmap by the
 * item's test flag, and after drawing it tags the marker with the scooter number. Each time the
 * clusters change it calls back the context, but only when that context implements
 * OnClusterChangeListener.
 */
package com.elnorio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnorio.R;
import com.elnorio.model.Scooter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Set;

/** Scooter markers: test scooters as reserved_scooter, others as ic_b2c_active_new, tagged "Scooter" + number. */
public class CustomMapIconGenerator extends DefaultClusterRenderer<Scooter> {
    private final Context context;

    public interface OnClusterChangeListener {
        void onClusterChange();
    }

    public CustomMapIconGenerator(Context context, GoogleMap map, ClusterManager<Scooter> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(Scooter item, MarkerOptions markerOptions) {
        Bitmap icon;
        // A null test flag counts as false, so that scooter gets the regular icon; the reserved
        // bitmap is scaled to 80 by 80 px without filtering.
        if (item.getTest_scooter() != null && item.getTest_scooter()) {
            icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.reserved_scooter), 80, 80, false);
        } else {
            icon = LMTBaseActivity.getBitmap(context, R.drawable.ic_b2c_active_new);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    protected void onClusterItemRendered(Scooter item, Marker marker) {
        super.onClusterItemRendered(item, marker);
        // The tag joins text and number, so scooter number 12 gives the tag "Scooter12".
        marker.setTag("Scooter" + item.getScooter_no());
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<Scooter>> clusters) {
        super.onClustersChanged(clusters);
        // A context that does not implement the interface is skipped without notice.
        if (context instanceof OnClusterChangeListener) ((OnClusterChangeListener) context).onClusterChange();
    }
}
