/*
 * Adds the district map admin portlet as an entry in the Site Administration site apps panel, at
 * order 100. The portlet is injected through a reference filtered on the same portlet name that
 * getPortletId returns. isShow leaves visibility to the base panel app checks.
 */
package as.asac.districtmap.web.application.list;

import as.asac.districtmap.web.constants.DistrictMapPortletKeys;

import com.liferay.application.list.BasePanelApp;
import com.liferay.application.list.PanelApp;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Portlet;
import com.liferay.portal.kernel.security.permission.PermissionChecker;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(
	immediate = true,
	property = {
		"panel.app.order:Integer=100",
		"panel.category.key=site_administration.site-apps"
	},
	service = PanelApp.class
)
public class DistrictMapAdminPortletPanelApp extends BasePanelApp {
	public String getPortletId() {
		return DistrictMapPortletKeys.DISTRICTMAPADMIN;
	}

	@Override
	public Portlet getPortlet() {
		return _portlet;
	}

	@Override
	public boolean isShow(PermissionChecker permissionChecker, Group group)
		throws PortalException {

		if (!super.isShow(permissionChecker, group)) {
			return false;
		}

		return true;
	}

	// unbind "-" means there is no unbind method; the target name has to stay equal to
	// DistrictMapPortletKeys.DISTRICTMAPADMIN, or getPortlet and getPortletId would refer to
	// different portlets.
	@Reference(
		target = "(javax.portlet.name=as_asac_districtmap_DistrictMapAdminPortlet)",
		unbind = "-"
	)
	private Portlet _portlet;
}
