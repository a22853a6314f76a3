/*
 * Declares the getter and setter for the single musicType string.
 */
package io.realm;

public interface MusicTypeDtoRealmProxyInterface {
    public String realmGet$musicType();
    public void realmSet$musicType(String value);
}
