package com.velnorel.win9008;

import java.lang.reflect.InvocationTargetException;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner of the app's tests: the sandbox takes httpclient's classes (not android-all's old
 * copies of org.apache.http) and shares the stand-in server, which it starts once per JVM. After a test
 * has passed it waits for the app's tasks (Screens.settle), so that no answer lands in the next test.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		StubServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("stubserver.")
				.build();
	}

	@Override
	protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
		return new HelperTestRunner(bootstrappedTestClass) {
			@Override
			protected Statement methodInvoker(FrameworkMethod method, Object test) {
				Statement invoker = super.methodInvoker(method, test);
				return new Statement() {
					@Override
					public void evaluate() throws Throwable {
						invoker.evaluate();
						// Screens as the sandbox loaded it, beside the test class
						try {
							bootstrappedTestClass.getClassLoader().loadClass("com.velnorel.win9008.Screens").getMethod("settle").invoke(null);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				};
			}
		};
	}
}
