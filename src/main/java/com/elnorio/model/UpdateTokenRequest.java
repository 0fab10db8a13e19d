/*
 * Body for AuthService.updateToken, carrying a UserUpdateToken under the key users.
 */
package com.elnorio.model;

public class UpdateTokenRequest {
    public UserUpdateToken users;
}
