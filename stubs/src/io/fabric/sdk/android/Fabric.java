// Stand-in for Fabric of the Fabric SDK (not served by any registry): with() takes the kits and
// starts nothing, as there is no crash reporting here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
