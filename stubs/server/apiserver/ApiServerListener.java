/*
 * Starts the local API server (ApiServer) when a Surefire test run starts, before any test class
 * loads the app: ApiConstant reads api.base.url once, and the app keeps one ApiRetrofit per class
 * loader, so every test of the run and the start launcher share this one server.
 */
package apiserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ApiServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        ApiServer.start();
    }
}
