package pt.elvador.gravidez;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: keeps the one Google Analytics tracker that MainActivity reports screens to.
 */
public class GravidezApp extends Application {

	/**
	 * Placeholder Google Analytics tracking id.
	 */
	private static final String TRACKING_ID = "UA-00000000-1";

	private Tracker tracker;

	/**
	 * Makes the tracker on the first call and returns that same tracker afterwards.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(TRACKING_ID);
		}
		return tracker;
	}
}
