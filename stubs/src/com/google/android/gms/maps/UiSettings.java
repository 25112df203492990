// Stand-in for UiSettings of the Google Maps Android API v2 (not served by any registry): keeps
// the switches the app sets; there are no map controls to show.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean zoomControls = true;
	private boolean myLocationButton;
	private boolean compass = true;
	private boolean rotateGestures = true;
	private boolean zoomGestures = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}
}
