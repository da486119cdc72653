/*
 * Stands in for Liferay Portal: no portal runs here.
 */
package host;

import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.ActionResponse;
import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * The members of the kernel's Portal that the module's paths reach, for the one site of the
 * host at http://localhost:8080 with the portal's default paths.
 */
public class SitePortal {

	public void copyRequestParameters(LiferayPortletRequest liferayPortletRequest, ActionResponse actionResponse) {
		liferayPortletRequest.getParameterMap().forEach((key, values) -> actionResponse.setRenderParameter(key, values[0]));
	}

	/**
	 * Returns the URL unchanged, unlike Liferay, which checks a redirect against its allowed hosts
	 * and gives null for one it rejects.
	 */
	public String escapeRedirect(String url) {
		return url;
	}

	public String getCurrentURL(Object request) {
		return _themeDisplay(request).getURLCurrent();
	}

	public HttpServletRequest getHttpServletRequest(LiferayPortletRequest liferayPortletRequest) {
		return liferayPortletRequest.getHttpServletRequest();
	}

	public String getLayoutFullURL(Object themeDisplay) {
		return getPortalURL(themeDisplay) + getLayoutURL(themeDisplay);
	}

	/**
	 * Gives one fixed path whatever display is passed, where Liferay builds the path from the
	 * current layout.
	 */
	public String getLayoutURL(Object themeDisplay) {
		return "/web/site/manage";
	}

	public LiferayPortletRequest getLiferayPortletRequest(LiferayPortletRequest liferayPortletRequest) {
		return liferayPortletRequest;
	}

	public LiferayPortletResponse getLiferayPortletResponse(LiferayPortletResponse liferayPortletResponse) {
		return liferayPortletResponse;
	}

	/**
	 * Returns the request as given, where Liferay unwraps it to the original servlet request.
	 */
	public HttpServletRequest getOriginalServletRequest(HttpServletRequest httpServletRequest) {
		return httpServletRequest;
	}

	public String getPathFriendlyURLPrivateGroup() {
		return "/group";
	}

	public String getPathFriendlyURLPrivateUser() {
		return "/user";
	}

	public String getPathFriendlyURLPublic() {
		return "/web";
	}

	public String getPathMain() {
		return "/c";
	}

	public String getPortalURL(Object request) {
		return "http://localhost:8080";
	}

	public String getPortletId(Object request) {
		return (String)_attribute(request, WebKeys.PORTLET_ID);
	}

	private ThemeDisplay _themeDisplay(Object request) {
		return (ThemeDisplay)_attribute(request, WebKeys.THEME_DISPLAY);
	}

	private Object _attribute(Object request, String name) {
		if (request instanceof PortletRequest) {
			return ((PortletRequest)request).getAttribute(name);
		}

		return ((HttpServletRequest)request).getAttribute(name);
	}

}
