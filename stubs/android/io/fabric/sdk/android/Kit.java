// Stand-in for Fabric's io.fabric.sdk.android.Kit (not served here): the base of the kits that
// Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
