// Stand-in for Crashlytics of the Fabric SDK (not served by any registry): crash reporting that
// does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
