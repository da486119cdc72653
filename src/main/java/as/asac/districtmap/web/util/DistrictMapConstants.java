/*
 * Holds fixed names the web layer shares: action names, tab keys, CSV settings and resource ids,
 * so callers compare against one spelling.
 */
package as.asac.districtmap.web.util;

public class DistrictMapConstants {
	
	// Accions
	public static final String ACTION_REMOVE_DISTRICT = "removeDistrictAction";
	public static final String ACTION_UPDATE_DISTRICT = "updateDistrictAction";
	public static final String ACTION_REMOVE_STREET = "removeStreetAction";
	public static final String ACTION_UPDATE_STREET = "updateStreetAction";
	public static final String ACTION_LOAD_STREET = "loadStreetAction";
	
	// Tabs
	public static final String TAB_DISTRICT 	="tabDistrict";
	public static final String TAB_STREET 		="tabStreet";
	
	// CSV
	public static final char CSV_DELIMITER 			= ';';
	public static final String CSV_DEFAULT_ENCODE   ="UTF-8";
	
	public static final String RESOURCE_FIND_DISTRICT ="resourceFindDistrict";
	public static final String RESOURCE_FIND_STREET ="resourceFindStreet";
}
