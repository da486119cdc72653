/*
 * Reads a district form from the portlet request, records a session error key for each missing or
 * unresolved field, and copies the values onto the given district. The kml parameter is treated as
 * a document uuid and looked up in the document library of the current scope group, taken from the
 * request's theme display.
 */
package as.asac.districtmap.web.validator;

import as.asac.districtmap.model.District;

import com.liferay.document.library.kernel.model.DLFileEntry;
import com.liferay.document.library.kernel.service.DLFileEntryLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

public class UpdateDistrictValidator {
	
	private static Log _log = LogFactoryUtil.getLog(UpdateDistrictValidator.class);
	
	
	/**
	 * Returns the same district it was given, filled in even when errors were recorded, so the
	 * caller must check SessionErrors before saving it.
	 */
	public static  District validate(District district, PortletRequest request, PortletResponse response){

		String kmlUuid = "";
		String name = ParamUtil.getString(request, "name");
		String kml = ParamUtil.getString(request, "kml");
		String layoutUuid = ParamUtil.getString(request, "layoutUuid");
		String disMun = ParamUtil.getString(request, "disMun");
		
		/* Obtenibendo el objecto de tema de pantalla para obtener el id del grupo actual */

		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(
				WebKeys.THEME_DISPLAY);

		/* Resolviendo Id */
		
		DLFileEntry kmlEntry = 
				DLFileEntryLocalServiceUtil.fetchDLFileEntryByUuidAndGroupId(
					kml, themeDisplay.getScopeGroupId());
		
		if(Validator.isNull(name)){
			SessionErrors.add(request, "error-name-required");						
		}
		
		if(Validator.isNull(kml)){
			SessionErrors.add(request, "error-kml-required");
		}
		
		if(Validator.isNull(disMun)){
			SessionErrors.add(request, "error-disMun-required");
		}		
		// Only a document actually found in the scope group supplies kmlUuid; otherwise it stays
		// empty and that empty value is still written to the district below.
		if(Validator.isNotNull(kmlEntry)){
			kmlUuid = kmlEntry.getUuid();			
		}else {
			SessionErrors.add(request, "error-kmlFile-not-found");
		}
	
		// Every field is set regardless of the checks above, so a failed form still leaves the
		// submitted values on the district for redisplay.
		district.setName(name);
		district.setKmlUuid(kmlUuid);
		district.setLayoutUuid(layoutUuid);
		district.setDisMun(disMun);
					
		return district;
	}
	


}
