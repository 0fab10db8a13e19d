/*
 * Holds the current User for the whole process in one eagerly created instance; user stays null
 * until setUser runs, as it does in VerificationActivity.
 */
package com.elnorio.model;

public class UserSingleton {
    private static final UserSingleton instance = new UserSingleton();
    private User user;

    public static UserSingleton getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
