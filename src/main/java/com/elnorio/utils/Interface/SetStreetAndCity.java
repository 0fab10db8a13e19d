/*
 * Receives a chosen street or city; StreetAdapterChargerRegister calls setSelectedStreet when a
 * row is tapped.
 */
package com.elnorio.utils.Interface;

public interface SetStreetAndCity {
    void setSelectedStreet(String street);

    void setSelectedCity(String city);
}
