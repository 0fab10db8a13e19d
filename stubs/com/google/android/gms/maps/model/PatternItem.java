// Stand-in for the Google Maps SDK PatternItem (one element of a stroke pattern).
package com.google.android.gms.maps.model;

public class PatternItem {
}
