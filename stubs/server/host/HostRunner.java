/*
 * Stand-in for the device: Robolectric is the app's host here. This runner leaves the backend
 * replacement (package backend) to the JVM's own class loader, so one server serves every sandbox,
 * and Apache HttpClient too, so that its HTTPS classes come from httpclient 4.5 and not from the
 * older copies inside android-all.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").doNotAcquirePackage("org.apache.http.").build();
    }
}
