/*
 * Holds the JSP view paths for editing and listing districts and streets, so code refers to views
 * by constant.
 */
package as.asac.districtmap.web.util;

public class PathUtil {
	
	/*  Distritos-Municipios  */
	public static final String JSP_EDIT_DISTRICT = "/html/admin/district/edit.jsp";
	public static final String JSP_LIST_DISTRICT = "/html/admin/district/list.jsp";
	
	/* Calles */
	public static final String JSP_EDIT_STREET = "/html/admin/street/edit.jsp";
	public static final String JSP_LIST_STREET = "/html/admin/street/list.jsp";
	
}
