package com.elnorio.main.reportAnIssue;

/**
 * Lets ScanQrActivity hand a scanned or typed scooter code back to a report fragment.
 */
public interface Scannner_interface {
    void report_page(String value);
}
