// Stand-in for Fabric's Kit (io.fabric.sdk.android): a component that Fabric sets up.
package io.fabric.sdk.android;

public abstract class Kit {
}
