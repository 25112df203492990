// Part of the web service stand-in (a server that can't be had): surefire registers this JUnit
// listener, so a test run starts the stand-in server before the first test.
package webservice;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		WebServiceStandIn.start();
	}

	@Override
	public void testStarted(Description description) {
		// start() runs once per JVM; this covers runners that do not report the run's start.
		WebServiceStandIn.start();
	}
}
