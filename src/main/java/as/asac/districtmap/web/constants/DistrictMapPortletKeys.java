/*
 * Holds the shared string keys: the two portlet names used in component properties, the panel
 * category, and the tab parameter values.
 */
package as.asac.districtmap.web.constants;

public class DistrictMapPortletKeys {

	public static final String DISTRICTMAPVIEWER = 
			"as_asac_districtmap_DistrictMapViewerPortlet";
	 
	public static final String DISTRICTMAPADMIN = 
			"as_asac_districtmap_DistrictMapAdminPortlet";

	public static final String PANEL_CATEGORY = 
			"site-apps";

	public static final String TAB_DISTRICTS = "tab-districts";
	
	public static final String TAB_STREETS = "tab-streets";

}
