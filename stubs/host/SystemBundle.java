/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import com.liferay.portal.kernel.module.util.SystemBundleProvider;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The module framework's system bundle, found by the kernel through java.util.ServiceLoader: its
 * context makes filters, takes listeners without calling them and serves the services that the
 * host registers by class name.
 */
public class SystemBundle implements SystemBundleProvider {

	public static void register(Class<?> clazz, Object service) {
		_services.put(clazz.getName(), service);
	}

	public static Object service(String className) {
		return _services.get(className);
	}

	@Override
	public Bundle getSystemBundle() {
		return Forward.as(
			Bundle.class,
			new Object() {

				public BundleContext getBundleContext() {
					return _bundleContext;
				}

			});
	}

	@Override
	public int order() {
		return Integer.MAX_VALUE;
	}

	private static final BundleContext _bundleContext = Forward.as(
		BundleContext.class,
		new Object() {

			// Drops the listener, so it never hears of a service being registered or removed,
			// unlike an OSGi framework.
			public void addServiceListener(Object listener, String filter) {
			}

			public Filter createFilter(String filter) throws Exception {
				return FrameworkUtil.createFilter(filter);
			}

			public Object getService(Reference reference) {
				return _services.get(reference.getProperty(Constants.OBJECTCLASS)[0]);
			}

			public ServiceReference<?> getServiceReference(Object clazz) {
				String className = (clazz instanceof Class) ? ((Class<?>)clazz).getName() : (String)clazz;

				if (!_services.containsKey(className)) {
					return null;
				}

				return Forward.as(ServiceReference.class, new Reference(className));
			}

			// Ignores the filter and matches on class name alone, where OSGi returns only
			// references that pass the filter.
			public ServiceReference<?>[] getServiceReferences(String className, String filter) {
				ServiceReference<?> serviceReference = getServiceReference(className);

				return (serviceReference == null) ? null : new ServiceReference<?>[] {serviceReference};
			}

		});
	private static final Map<String, Object> _services = new HashMap<>();

	public static class Reference {

		public String[] getProperty(String key) {
			return key.equals(Constants.OBJECTCLASS) ? new String[] {_className} : null;
		}

		private Reference(String className) {
			_className = className;
		}

		private final String _className;

	}

}
