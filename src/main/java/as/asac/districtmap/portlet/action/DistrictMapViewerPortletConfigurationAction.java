/*
 * Supplies the configuration action for the district map viewer portlet, registered as an OSGi
 * ConfigurationAction service and tied to that portlet by its javax.portlet.name property. Saving
 * the configuration page calls processAction, which passes the request unchanged to
 * DefaultConfigurationAction.
 */
package as.asac.districtmap.portlet.action;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.ConfigurationAction;
import com.liferay.portal.kernel.portlet.DefaultConfigurationAction;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;

import org.osgi.service.component.annotations.Component;

@Component(
    immediate = true,
    property = {
		"javax.portlet.name=as_asac_districtmap_DistrictMapViewerPortlet"
	},
	service = ConfigurationAction.class
)
public class DistrictMapViewerPortletConfigurationAction extends DefaultConfigurationAction {

	/**
	 * Process the actionRequest, update and store the portletsettings 
	 * 
	 * @param portletConfig -- Portlet Config
	 * @param actionRequest -- Action Request
	 * @param actionResponse -- ActionResponse
	 */
	@Override
	public void processAction(PortletConfig portletConfig, ActionRequest actionRequest, ActionResponse actionResponse) 
			throws Exception{
		// No extra handling is added, so saving behaves exactly as the default configuration
		// action does.
		super.processAction(portletConfig, actionRequest, actionResponse);
	}

	private static Log _log = LogFactoryUtil.getLog(DistrictMapViewerPortletConfigurationAction.class);
}
