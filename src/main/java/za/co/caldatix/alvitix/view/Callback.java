/*
 * Abstract no-argument action that DialogUtils hands to the share dialog.
 */
package za.co.caldatix.alvitix.view;

public abstract class Callback {
    public abstract void execute();
}
