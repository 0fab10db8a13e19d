/*
 * Reads a parking reply: a list of Parking spots and a notification_count block, both starting
 * non-null so an unset value is empty rather than missing.
 */
package com.elnorio.model;

import java.util.ArrayList;
import java.util.List;

public class ParkingResponse {
    private NotificationCount notification_count = new NotificationCount();
    private List<Parking> parkings = new ArrayList<>();

    public NotificationCount getNotification_count() { return notification_count; }
    public List<Parking> getParkings() { return parkings; }

    /**
     * The counts are primitive ints, so an absent count reads as 0.
     */
    public static class NotificationCount {
        private int active_rides_count;
        private int contact_messages_count;

        public int getActive_rides_count() { return active_rides_count; }
        public int getContact_messages_count() { return contact_messages_count; }
    }
}
