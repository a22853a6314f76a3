/*
 * Two-value enum that tells the LIST page from the MAP page.
 */
package za.co.caldatix.alvitix.model;

public enum ExplorePage {

    LIST,
    MAP
}
