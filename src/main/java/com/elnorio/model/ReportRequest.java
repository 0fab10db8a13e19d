/*
 * Request body that nests a Report under the report field; the Report carries broken parts,
 * comment, location, type, QR code, email and an image count.
 */
package com.elnorio.model;

public class ReportRequest {
    private Report report;

    public void setReport(Report report) { this.report = report; }

    /**
     * Static nested, so it can be built without an outer ReportRequest instance.
     */
    public static class Report {
        private String broken_parts;
        private String comment;
        private String location;
        private String report_type;
        private String qr_code;
        /**
         * A primitive int, so an unset count is 0 rather than null.
         */
        private int image_count;
        private String email;

        public void setBroken_parts(String broken_parts) { this.broken_parts = broken_parts; }
        public void setComment(String comment) { this.comment = comment; }
        public void setLocation(String location) { this.location = location; }
        public void setReport_type(String report_type) { this.report_type = report_type; }
        public void setQr_code(String qr_code) { this.qr_code = qr_code; }
        public void setImage_count(int image_count) { this.image_count = image_count; }
        public void setEmail(String email) { this.email = email; }
    }
}
