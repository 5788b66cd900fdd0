// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served here): a kit that
// Fabric.with keeps; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
