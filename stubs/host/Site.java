/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import com.liferay.expando.kernel.util.ExpandoBridgeFactory;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Company;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.LiferayPortletConfig;
import com.liferay.portal.kernel.portlet.PortalPreferences;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactory;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.security.permission.ResourceActions;
import com.liferay.portal.kernel.security.permission.ResourceActionsUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletURL;
import com.liferay.portal.kernel.portlet.PortletURLFactory;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Portal;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.spring.mock.web.portlet.MockPortalContext;
import com.liferay.spring.mock.web.portlet.MockPortletContext;
import com.liferay.spring.mock.web.portlet.MockPortletURL;

import com.liferay.document.library.kernel.service.DLFileEntryLocalService;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.test.portlet.MockLiferayPortletActionRequest;
import com.liferay.portal.kernel.test.portlet.MockLiferayPortletActionResponse;
import com.liferay.portal.kernel.test.portlet.MockLiferayPortletRenderRequest;
import com.liferay.portal.kernel.test.portlet.MockLiferayPortletRenderResponse;
import com.liferay.portal.kernel.test.portlet.MockLiferayResourceRequest;
import com.liferay.portal.kernel.test.portlet.MockLiferayResourceResponse;

import com.liferay.item.selector.ItemSelector;
import com.liferay.item.selector.ItemSelectorCriterion;
import com.liferay.portal.kernel.portlet.RequestBackedPortletURLFactory;

import com.liferay.portal.kernel.service.PortletLocalService;
import com.liferay.portal.kernel.service.PortletLocalServiceUtil;

import com.liferay.spring.mock.web.portlet.MockPortletPreferences;

import com.liferay.exportimport.kernel.staging.permission.StagingPermission;
import com.liferay.portal.kernel.exception.NoSuchGroupException;
import com.liferay.portal.kernel.service.GroupLocalService;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletPreferences;
import javax.portlet.MimeResponse;
import javax.portlet.MutableRenderParameters;
import javax.portlet.RenderParameters;
import javax.portlet.Portlet;
import javax.portlet.PortletURL;
import javax.portlet.RenderURL;
import org.springframework.mock.web.MockHttpServletRequest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One site of the portal: sets the kernel's facades up, deploys portlets from their component
 * descriptors and makes the requests that the portal would hand them.
 */
public class Site {

	public static final long COMPANY_ID = 20097;

	public static final long GROUP_ID = 20121;

	public static final long PLID = 8;

	public static final long USER_ID = 20123;

	public static synchronized void start() throws Exception {
		if (_started) {
			return;
		}

		_started = true;

		Properties properties = new Properties();

		try (InputStream inputStream = _classLoader.getResourceAsStream("portal.properties")) {
			properties.load(inputStream);
		}

		PropsUtil.setProps(
			Forward.as(
				Props.class,
				new Object() {

					public String get(String key) {
						return properties.getProperty(key);
					}

					public String[] getArray(String key) {
						return StringUtil.split(properties.getProperty(key, ""));
					}

				}));

		new PortalUtil().setPortal(Forward.as(Portal.class, new SitePortal()));

		new JSONFactoryUtil().setJSONFactory(
			Forward.as(
				JSONFactory.class,
				new Object() {

					public JSONArray createJSONArray() {
						return new JSONArray();
					}

					public JSONObject createJSONObject() {
						return new JSONObject();
					}

				}));

		new LanguageUtil().setLanguage(
			Forward.as(
				Language.class,
				new Object() {

					// A context that is not a ResourceBundle, such as a request, reads the
					// root-locale content.Language bundle, where Liferay would use the request's
					// locale.
					public String get(Object context, String key) {
						ResourceBundle resourceBundle = (context instanceof ResourceBundle) ? (ResourceBundle)context :
							ResourceBundle.getBundle("content.Language", Locale.ROOT, _classLoader);

						return resourceBundle.containsKey(key) ? resourceBundle.getString(key) : key;
					}

				}));

		new PortletURLFactoryUtil().setPortletURLFactory(
			Forward.as(
				PortletURLFactory.class,
				new Object() {

					// The request, portlet id and layout are ignored, so the URL carries no
					// portlet id unless setPortletId is called on it later.
					public LiferayPortletURL create(Object request, String portletId, Object layout, String lifecycle) {
						return url(lifecycle);
					}

				}));

		SystemBundle.register(
			ItemSelector.class,
			Forward.as(
				ItemSelector.class,
				new Object() {

					public PortletURL getItemSelectorURL(
						RequestBackedPortletURLFactory requestBackedPortletURLFactory, String itemSelectedEventName,
						ItemSelectorCriterion[] itemSelectorCriteria) {

						PortletURL portletURL = requestBackedPortletURLFactory.createRenderURL(
							"com_liferay_item_selector_web_portlet_ItemSelectorPortlet");

						portletURL.setParameter("itemSelectedEventName", itemSelectedEventName);

						for (ItemSelectorCriterion itemSelectorCriterion : itemSelectorCriteria) {
							portletURL.setParameter("criterion", itemSelectorCriterion.getClass().getSimpleName());
						}

						return portletURL;
					}

				}));

		SystemBundle.register(
			ExpandoBridgeFactory.class,
			Forward.as(
				ExpandoBridgeFactory.class,
				new Object() {

					// Each class name gets the same empty object, so any call on the bridge throws
					// here. Liferay gives a bridge over the model's custom fields.
					public Object getExpandoBridge(long companyId, String className) {
						return new Object() {
						};
					}

				}));

		new PortletPreferencesFactoryUtil().setPortletPreferencesFactory(
			Forward.as(
				PortletPreferencesFactory.class,
				new Object() {

					public PortalPreferences getPortalPreferences(Object request) {
						// These portal preferences have no methods, so any read or write on them
						// throws, unlike Liferay's, which are kept per user.
						return Forward.as(PortalPreferences.class, new Object());
					}

				}));

		GroupLocalServiceUtil.setService(
			Forward.as(
				GroupLocalService.class,
				new Object() {

					public Group fetchGroup(long groupId) {
						// Only the site's own id yields a group, where Liferay looks up any group
						// stored in the portal.
						return (groupId == GROUP_ID) ? Forward.as(Group.class, _model) : null;
					}

					public Group getGroup(long groupId) throws NoSuchGroupException {
						Group group = fetchGroup(groupId);

						if (group == null) {
							throw new NoSuchGroupException("No group with the primary key " + groupId);
						}

						return group;
					}

				}));

		SystemBundle.register(
			StagingPermission.class,
			Forward.as(
				StagingPermission.class,
				new Object() {

					public Boolean hasPermission(
						Object permissionChecker, Object group, String className, long classPK, String portletId,
						String actionId) {

						return null;
					}

				}));

		new ResourceActionsUtil().setResourceActions(
			Forward.as(
				ResourceActions.class,
				new Object() {

					public List<String> getModelResourceGroupDefaultActions(String name) {
						// Always empty here, where Liferay lists the default actions read from the
						// resource-actions files.
						return Collections.emptyList();
					}

					public List<String> getModelResourceGuestDefaultActions(String name) {
						return Collections.emptyList();
					}

				}));

		PortletLocalServiceUtil.setService(
			Forward.as(
				PortletLocalService.class,
				new Object() {

					public com.liferay.portal.kernel.model.Portlet getPortletById(long companyId, String portletId) {
						// companyId is ignored, and any id yields a model that reports itself as
						// deployed.
						return portletModel(portletId);
					}

					public Object getPortletApp(String servletContextName) {
						return new Object() {

							public boolean isWARFile() {
								return true;
							}

						};
					}

				}));

		DLFileEntryLocalServiceUtil.setService(Forward.as(DLFileEntryLocalService.class, documentLibrary));

		Orm.start("lportal");
	}

	public static ActionRequest actionRequest(Portlet portlet, Map<String, String> parameters) throws Exception {
		return _prepare(new ActionRequest(new MockHttpServletRequest()), portlet, parameters);
	}

	public static MockLiferayResourceRequest resourceRequest(Portlet portlet, Map<String, String> parameters)
		throws Exception {

		return _prepare(new MockLiferayResourceRequest(new MockHttpServletRequest()), portlet, parameters);
	}

	public static MockLiferayPortletRenderRequest renderRequest(Portlet portlet, Map<String, String> parameters)
		throws Exception {

		return _prepare(
			new MockLiferayPortletRenderRequest(new MockHttpServletRequest()) {

				@Override
				public com.liferay.portal.kernel.model.Portlet getPortlet() {
					return portletModel(_name(portlet));
				}

				@Override
				public RenderParameters getRenderParameters() {
					return Forward.as(RenderParameters.class, new Parameters(getParameterMap()));
				}

			},
			portlet, parameters);
	}

	public static MockLiferayPortletRenderResponse renderResponse(Portlet portlet) {
		return new MockLiferayPortletRenderResponse() {

			@Override
			public <T extends PortletURL & RenderURL> T createRenderURL() {
				return (T)url(PortletRequest.RENDER_PHASE);
			}

			@Override
			public RenderURL createRenderURL(MimeResponse.Copy copy) {
				return createRenderURL();
			}

			@Override
			public LiferayPortletURL createLiferayPortletURL(String lifecycle) {
				return url(lifecycle);
			}

			@Override
			public String getNamespace() {
				return "_" + _name(portlet) + "_";
			}

		};
	}

	/**
	 * The stored preferences of a portlet of the site.
	 */
	public static PortletPreferences preferences(String portletId) {
		// One preferences object is kept per portlet id for the whole run, without the page or
		// user scope that Liferay keeps.
		return _preferences.computeIfAbsent(portletId, key -> new MockPortletPreferences());
	}

	public static com.liferay.portal.kernel.model.Portlet portletModel(String name) {
		return Forward.as(
			com.liferay.portal.kernel.model.Portlet.class,
			new Object() {

				public Object getPortletApp() {
					return new Object() {

						public int getSpecMajorVersion() {
							// Fixed at 3, whatever the portlet declares.
							return 3;
						}

					};
				}

				public long getMvccVersion() {
					return 0;
				}

				public String getPortletId() {
					return name;
				}

				public boolean isPreferencesUniquePerLayout() {
					return GetterUtil.getBoolean(
						_properties.get(name).get("com.liferay.portlet.preferences-unique-per-layout"), true);
				}

				public boolean isUndeployedPortlet() {
					return false;
				}

			});
	}

	public static class SitePortletURL extends MockPortletURL {

		public String getLifecycle() {
			return _lifecycle;
		}

		public String getPortletId() {
			return _portletId;
		}

		@Override
		public MutableRenderParameters getRenderParameters() {
			return Forward.as(MutableRenderParameters.class, new Parameters(parameters));
		}

		public void setPortletId(String portletId) {
			_portletId = portletId;
		}

		private SitePortletURL(String lifecycle) {
			super(
				new MockPortalContext(),
				lifecycle.equals(PortletRequest.ACTION_PHASE) ? MockPortletURL.URL_TYPE_ACTION :
					MockPortletURL.URL_TYPE_RENDER);

			_lifecycle = lifecycle;
		}

		private final String _lifecycle;
		private String _portletId;

	}

	/**
	 * Render parameters over a map of parameters.
	 */
	public static class Parameters {

		public Set<String> getNames() {
			return _map.keySet();
		}

		public String[] getValues(String name) {
			return _map.get(name);
		}

		public String[] setValues(String name, String[] values) {
			return _map.put(name, values);
		}

		private Parameters(Map<String, String[]> map) {
			_map = map;
		}

		private final Map<String, String[]> _map;

	}

	public static class ActionRequest extends MockLiferayPortletActionRequest {

		@Override
		public Enumeration<String> getParameterNames() {
			return Collections.enumeration(getParameterMap().keySet());
		}

		@Override
		public String[] getParameterValues(String name) {
			return getParameterMap().get(name);
		}

		/**
		 * The preferences of the portlet, or of the one being configured.
		 */
		@Override
		public PortletPreferences getPreferences() {
			// A request that names portletResource gets that portlet's preferences instead of its
			// own, so the configuration action writes into the configured portlet's. Liferay's
			// request returns the calling portlet's preferences.
			String portletResource = getParameter("portletResource");

			return preferences((portletResource != null) ? portletResource : (String)getAttribute(WebKeys.PORTLET_ID));
		}

		private ActionRequest(MockHttpServletRequest mockHttpServletRequest) {
			super(mockHttpServletRequest);
		}

	}

	public static class ActionResponse extends MockLiferayPortletActionResponse {

		@Override
		public void sendRedirect(String location) {
			// Only records the location; no redirect is sent.
			redirect = location;
		}

		@Override
		public void setRenderParameter(String key, String value) {
			renderParameters.put(key, value);
		}

		public String redirect;
		public final Map<String, String> renderParameters = new TreeMap<>();

	}

	public static class ResourceResponse extends MockLiferayResourceResponse {

		@Override
		public PrintWriter getWriter() {
			// Each call gives a new auto-flushing writer over the same body, so text written
			// through earlier writers is kept.
			return new PrintWriter(body, true);
		}

		public final StringWriter body = new StringWriter();

	}

	public static LiferayPortletURL url(String lifecycle) {
		return Forward.as(LiferayPortletURL.class, new SitePortletURL(lifecycle), RenderURL.class);
	}

	public static ThemeDisplay themeDisplay() throws Exception {
		// Every request gets the same fixed company, user, page, site, root locale and
		// control-panel URL, whatever it holds. The portal builds these from the request.
		ThemeDisplay themeDisplay = new ThemeDisplay();

		themeDisplay.setCompany(Forward.as(Company.class, _model));
		themeDisplay.setUser(Forward.as(User.class, _model));
		themeDisplay.setLayout(Forward.as(Layout.class, _model));
		themeDisplay.setPermissionChecker(Forward.as(PermissionChecker.class, _administrator));
		themeDisplay.setScopeGroupId(GROUP_ID);
		themeDisplay.setPlid(PLID);
		themeDisplay.setLocale(Locale.ROOT);
		themeDisplay.setURLCurrent("/group/site/~/control_panel/manage");

		return themeDisplay;
	}

	public static final DocumentLibrary documentLibrary = new DocumentLibrary();

	public static <T extends Portlet> T deploy(Class<T> clazz) throws Exception {
		Element component = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
			_classLoader.getResourceAsStream("OSGI-INF/" + clazz.getName() + ".xml")
		).getDocumentElement();

		Map<String, String> properties = new HashMap<>();

		NodeList nodeList = component.getElementsByTagName("property");

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element property = (Element)nodeList.item(i);

			properties.put(
				property.getAttribute("name"),
				property.hasAttribute("value") ? property.getAttribute("value") : property.getTextContent().trim());
		}

		T portlet = clazz.getConstructor().newInstance();

		nodeList = component.getElementsByTagName("reference");

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element reference = (Element)nodeList.item(i);

			java.lang.reflect.Field field = clazz.getDeclaredField(reference.getAttribute("field"));

			field.setAccessible(true);
			// Each reference is set straight into its named field from SystemBundle, with no OSGi
			// framework resolving it.
			field.set(portlet, SystemBundle.service(reference.getAttribute("interface")));
		}

		String name = properties.get("javax.portlet.name");

		_properties.put(name, properties);

		portlet.init(
			Forward.as(
				LiferayPortletConfig.class,
				new Object() {

					public String getInitParameter(String key) {
						return properties.get("javax.portlet.init-param." + key);
					}

					public ResourceBundle getResourceBundle(Locale locale) {
						ResourceBundle resourceBundle = ResourceBundle.getBundle(
							properties.get("javax.portlet.resource-bundle"), locale, _classLoader);

						return new ResourceBundle() {

							@Override
							public Enumeration<String> getKeys() {
								return resourceBundle.getKeys();
							}

							@Override
							protected Object handleGetObject(String key) {
								return resourceBundle.getString(key.equals("javax.portlet.title") ? key + "." + name : key);
							}

						};
					}

					public PortletContext getPortletContext() {
						return _portletContext;
					}

					public String getPortletId() {
						return name;
					}

					public String getPortletName() {
						return name;
					}

				}));

		return portlet;
	}

	/**
	 * The last page that a portlet included.
	 */
	public static String included;

	private static final ClassLoader _classLoader = Site.class.getClassLoader();

	private static final MockPortletContext _portletContext = new MockPortletContext("META-INF/resources") {

		@Override
		public Set<String> getResourcePaths(String path) {
			URL url = _classLoader.getResource("META-INF/resources" + path);
			File[] files = (url == null) ? null : new File(url.getFile()).listFiles();

			if (files == null) {
				return null;
			}

			return Arrays.stream(
				files
			).map(
				file -> path + file.getName() + (file.isDirectory() ? "/" : "")
			).collect(
				Collectors.toSet()
			);
		}

		@Override
		public PortletRequestDispatcher getRequestDispatcher(String path) {
			return Forward.as(
				PortletRequestDispatcher.class,
				new Object() {

					public void include(Object request, Object response) {
						// Include only records the path. No JSP runs, so nothing is written to the
						// response.
						included = path;
					}

				});
		}

	};

	private static String _name(Portlet portlet) {
		return ((GenericPortlet)portlet).getPortletName();
	}

	private static <T extends PortletRequest> T _prepare(T portletRequest, Portlet portlet, Map<String, String> parameters)
		throws Exception {

		MockHttpServletRequest mockHttpServletRequest =
			(MockHttpServletRequest)((LiferayPortletRequest)portletRequest).getHttpServletRequest();

		parameters.forEach(mockHttpServletRequest::setParameter);

		portletRequest.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay());
		portletRequest.setAttribute(WebKeys.PORTLET_ID, _name(portlet));

		return portletRequest;
	}

	private static final Map<String, PortletPreferences> _preferences = new HashMap<>();
	private static final Map<String, Map<String, String>> _properties = new HashMap<>();
	private static boolean _started;

	/**
	 * The permissions of the site's user, who administers the site.
	 */
	private static final Object _administrator = new Object() {

		public long getCompanyId() {
			return COMPANY_ID;
		}

		public Map<Object, Object> getPermissionChecksMap() {
			return new HashMap<>();
		}

		public boolean hasPermission(Object group, String name, Object primKey, String actionId) {
			// Every action on the site's group is granted, whatever the name, key or action, where
			// Liferay checks the user's roles.
			return (group == _model) || group.equals(GROUP_ID);
		}

	};

	/**
	 * The site's company, user, group and page.
	 */
	private static final Object _model = new Object() {

		public long getCompanyId() {
			return COMPANY_ID;
		}

		public long getGroupId() {
			return GROUP_ID;
		}

		public long getPlid() {
			return PLID;
		}

		public long getUserId() {
			return USER_ID;
		}

		public long getMvccVersion() {
			return 0;
		}

		public boolean isControlPanel() {
			return false;
		}

		public boolean isLayoutSetPrototype() {
			return false;
		}

		public boolean isLayoutPrototype() {
			return false;
		}

		public boolean isStagingGroup() {
			return false;
		}

		public boolean isUser() {
			return false;
		}

		public boolean isLayoutUpdateable() {
			return true;
		}

		public boolean isTypeControlPanel() {
			return false;
		}

		public boolean isTypeEmbedded() {
			return false;
		}

		public boolean isTypePanel() {
			return false;
		}

		public boolean isTypePortlet() {
			return false;
		}

	};

}
