/*
 * Reads a street form from the portlet request, checks that the required text fields are present
 * and the two range bounds are numeric, and resolves the parent district by its disMun code within
 * the current scope group. Each failed check adds its own session error key, so several can be
 * reported at once, and all values are still copied onto the street.
 */
package as.asac.districtmap.web.validator;

import as.asac.districtmap.model.District;
import as.asac.districtmap.model.Street;
import as.asac.districtmap.service.DistrictLocalServiceUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

public class UpdateStreetValidator {
	
	private static Log _log = LogFactoryUtil.getLog(UpdateStreetValidator.class);
	
	/**
	 * The street passed in is changed and returned; the caller decides from SessionErrors whether
	 * to persist it.
	 */
	public static  Street validate(Street street, PortletRequest request, PortletResponse response){

		String sigCalle = ParamUtil.getString(request, "sigCalle");		
		String disMun = ParamUtil.getString(request, "disMun");
		String nomCalle = ParamUtil.getString(request, "nomCalle");
		String codCalle = ParamUtil.getString(request, "codCalle");
		String paridadTramo = ParamUtil.getString(request, "paridadTramo");
		String iniTramo = ParamUtil.getString(request, "iniTramo");
		String finTramo = ParamUtil.getString(request, "finTramo");

		/* Obtenibendo el objecto de tema de pantalla para obtener el id del grupo actual */
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

		/* Se verifica si existe un distrito */
		District district =DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId(disMun, themeDisplay.getScopeGroupId());
		
		/* Campo Distrito-Municipio */
		if(Validator.isNull(disMun)){
			SessionErrors.add(request, "error-disMun-required");						
		}
		
		if(Validator.isNull(nomCalle)){
			SessionErrors.add(request, "error-nomCalle-required");
		}
		
		if(Validator.isNull(codCalle)){
			SessionErrors.add(request, "error-codCalle-required");
		}
		
		if(Validator.isNull(sigCalle)){
			SessionErrors.add(request, "error-sigCalle-required");
		}
		
		if(Validator.isNull(paridadTramo)){
			SessionErrors.add(request, "error-paridadTramo-required");
		}
		
		// iniTramo and finTramo must pass Validator.isNumber; the required error key also covers
		// text that is present but not numeric.
		if(!Validator.isNumber(iniTramo)){
			SessionErrors.add(request, "error-iniTramo-required");
		}
		
		if(!Validator.isNumber(finTramo)){
			SessionErrors.add(request, "error-finTramo-required");
		}
		
		/* Si no se encontro un distrito existente */
		if(Validator.isNull(district)){
			// With no matching district the street keeps whatever districtId it already had, and
			// the unmatched code is logged.
			SessionErrors.add(request, "error-district-not-found");
			_log.error("Distrito no encontrado: "+disMun);
		}else{
			// The link to the district is by its id, while disMun is also stored on the street as
			// text just below.
			street.setDistrictId(district.getDistrictId());
		}
		
		street.setDisMun(disMun);
	    street.setNomCalle(nomCalle);
		street.setCodCalle(codCalle);
		street.setSigCalle(sigCalle);
		street.setParidadTramo(paridadTramo);
		// GetterUtil gives 0 for empty or non-numeric text, so such a number reaches the error
		// recorded above instead of throwing.
		street.setIniTramo(GetterUtil.getInteger(iniTramo));
		street.setFinTramo(GetterUtil.getInteger(finTramo));
					
		return street;
	}
	


}
