/*
 * Reads a reply whose status object carries a success value kept as a string.
 */
package com.elnorio.model;

public class DeleteApiResponse {
    private Status status;

    public Status getStatus() { return status; }

    public static class Status {
        private String success;

        public String getSuccess() { return success; }
    }
}
