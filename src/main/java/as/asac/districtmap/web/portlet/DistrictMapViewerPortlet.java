/*
 * Public viewer portlet that answers AJAX resource requests from its JSP with JSON. serveResource
 * switches on the resource ID. One branch finds the street segment matching a street name and
 * house number in the current scope group, and the other returns street-name matches for a search
 * term. Any other ID goes to the default MVCPortlet handling.
 */
package as.asac.districtmap.web.portlet;

import as.asac.districtmap.model.Street;
import as.asac.districtmap.service.StreetLocalServiceUtil;
import as.asac.districtmap.web.util.DistrictMapConstants;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

@Component(property = { "com.liferay.portlet.display-category=Asac",
		//Pasamos el CSS
		"com.liferay.portlet.header-portlet-css=/css/main.css",
		"com.liferay.portlet.instanceable=false",
		//Clase para añadir el CSS principal
		"com.liferay.portlet.css-class-wrapper=district-map-portlet",
		"javax.portlet.display-name=DistrictMapViewerPortlet",
		"javax.portlet.init-param.template-path=/html/viewer/",
		"javax.portlet.init-param.view-template=/html/viewer/view.jsp",
		"javax.portlet.init-param.config-template=/html/viewer/config.jsp",
		"javax.portlet.name=as_asac_districtmap_DistrictMapViewerPortlet",
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.security-role-ref=power-user,user",
		"javax.portlet.version=3.0" }, service = Portlet.class)
public class DistrictMapViewerPortlet extends MVCPortlet {

	@Override
	public void serveResource(ResourceRequest resourceRequest,
							  ResourceResponse resourceResponse) throws IOException, PortletException {

		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest
				.getAttribute(WebKeys.THEME_DISPLAY);

		String resourceId = resourceRequest.getResourceID();

		_log.debug("serveResource: " + resourceId);

		switch (resourceId) {
			// The address defaults to an empty string. A missing or non-numeric number comes back
			// from ParamUtil as 0.
			case DistrictMapConstants.RESOURCE_FIND_DISTRICT:
				String address = ParamUtil.getString(resourceRequest, "address", "");
				int number = ParamUtil.getInteger(resourceRequest, "number");

				serveDistrictByAddressAndNumber(address, number,
						themeDisplay.getScopeGroupId(), resourceResponse);
				break;
			case DistrictMapConstants.RESOURCE_FIND_STREET:
				serveStreet(resourceRequest, resourceResponse);
				break;
			default:
				super.serveResource(resourceRequest, resourceResponse);
		}

	}

	public void serveDistrictByAddressAndNumber(String address, int number, long groupId,
			ResourceResponse resourceResponse) throws IOException {

		_log.debug("serveDistrictByAddressAndNumber");
		// Only the first matching street is sent back, so with overlapping ranges the order from
		// the service decides the result.
		List<Street> streets = StreetLocalServiceUtil.getStreetsByNomCalleAndTramoAndGroupId(address, number, groupId);
		_log.debug("address: " + address);
		_log.debug("number: " + number);
		_log.debug("streets size: " + streets.size());
		JSONObject jsonStreet = JSONFactoryUtil.createJSONObject();

		// With no match the response is the empty object "{}", which the caller can check for
		// missing fields.
		if (!streets.isEmpty()) {
			Street street = streets.get(0);
			jsonStreet.put("nomCalle", street.getNomCalle());
			jsonStreet.put("codCalle", street.getCodCalle());
			jsonStreet.put("districtId", street.getDistrictId());
			jsonStreet.put("iniTramo", street.getIniTramo());
			jsonStreet.put("finTramo", street.getFinTramo());
			jsonStreet.put("paridadtramo", street.getParidadTramo());
		}

		PrintWriter writer = resourceResponse.getWriter();
		writer.print(jsonStreet.toString());

	}

	// Returns a JSON array of objects that each hold one "street" name, for example
	// [{"street":"Mayor"}]. It is "[]" when the search finds nothing.
	public void serveStreet(ResourceRequest resourceRequest, ResourceResponse resourceResponse) throws IOException {


		// The search is limited to the current scope group, so each site sees only the streets it
		// imported.
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);

		String streetString = ParamUtil.getString(resourceRequest, "street", "");

		List<String> streets = StreetLocalServiceUtil.getStreetsSearch(streetString, themeDisplay.getScopeGroupId());

		_log.debug("streets size: " + streets.size());
		_log.debug("streets: " + Arrays.toString(streets.toArray()));

		JSONArray jsonArray = JSONFactoryUtil.createJSONArray();


		for (String street:streets){
			JSONObject streetJsonObject = JSONFactoryUtil.createJSONObject();
			streetJsonObject.put("street",street);

			jsonArray.put(streetJsonObject);
		}

		PrintWriter writer = resourceResponse.getWriter();
		writer.print(jsonArray.toString());
	}

	// Shared by both resource handlers for debug tracing of the resource ID, parameters and result
	// sizes.
	static final Log _log = LogFactoryUtil.getLog(DistrictMapViewerPortlet.class);
}
