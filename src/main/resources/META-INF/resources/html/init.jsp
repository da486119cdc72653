<%@ taglib uri="http://xmlns.jcp.org/portlet_3_0" prefix="portlet" %>

<%@ taglib uri="http://liferay.com/tld/aui" prefix="aui" %><%@
taglib uri="http://liferay.com/tld/clay" prefix="clay" %><%@
taglib uri="http://liferay.com/tld/frontend" prefix="liferay-frontend" %><%@
taglib uri="http://liferay.com/tld/portlet" prefix="liferay-portlet" %><%@
taglib uri="http://liferay.com/tld/theme" prefix="liferay-theme" %><%@
taglib uri="http://liferay.com/tld/ui" prefix="liferay-ui" %>

<%@ page import="as.asac.districtmap.model.District" %><%@
page import="as.asac.districtmap.model.Street" %><%@
page import="as.asac.districtmap.service.DistrictLocalServiceUtil" %><%@
page import="as.asac.districtmap.service.StreetLocalServiceUtil" %><%@
page import="as.asac.districtmap.web.constants.DistrictMapPortletKeys" %><%@
page import="as.asac.districtmap.web.context.DistrictDisplayContext" %><%@
page import="as.asac.districtmap.web.context.DistrictToolbarDisplayContext" %><%@
page import="as.asac.districtmap.web.context.StreetDisplayContext" %><%@
page import="as.asac.districtmap.web.context.StreetToolbarDisplayContext" %><%@
page import="as.asac.districtmap.web.util.DistrictMapConstants" %><%@
page import="as.asac.districtmap.web.util.PathUtil" %>

<%@ page import="com.liferay.portal.kernel.dao.orm.QueryUtil" %><%@
page import="com.liferay.portal.kernel.dao.search.SearchContainer" %><%@
page import="com.liferay.portal.kernel.json.JSONFactoryUtil" %><%@
page import="com.liferay.portal.kernel.json.JSONObject" %><%@
page import="com.liferay.portal.kernel.language.LanguageUtil" %><%@
page import="com.liferay.portal.kernel.model.Layout" %><%@
page import="com.liferay.portal.kernel.service.LayoutLocalServiceUtil" %><%@
page import="com.liferay.portal.kernel.util.Constants" %><%@
page import="com.liferay.portal.kernel.util.ParamUtil" %><%@
page import="com.liferay.portal.kernel.util.PortalUtil" %>

<%@ page import="javax.portlet.PortletURL" %>

<liferay-frontend:defineObjects />

<liferay-theme:defineObjects />

<portlet:defineObjects />
