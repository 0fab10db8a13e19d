/*
 * Wraps a User under the key users as the UserService.UpdateUser body.
 */
package com.elnorio.model;

public class UpdateProfileRequest {
    private User users;

    public void setUsers(User users) { this.users = users; }
}
