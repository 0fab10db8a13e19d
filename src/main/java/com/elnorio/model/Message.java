/*
 * Write-only contact message holding comment, subject and email strings; it has setters only.
 */
package com.elnorio.model;

public class Message {
    private String comment;
    private String subject;
    private String email;

    public void setComment(String comment) { this.comment = comment; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setEmail(String email) { this.email = email; }
}
