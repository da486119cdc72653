<%@ include file="/html/init.jsp" %>

<%
String tab = ParamUtil.getString(request, "tab", DistrictMapPortletKeys.TAB_DISTRICTS);
%>

<portlet:renderURL var="tabsURL" />

<liferay-ui:tabs
	names='<%= DistrictMapPortletKeys.TAB_DISTRICTS + "," + DistrictMapPortletKeys.TAB_STREETS %>'
	param="tab"
	url="<%= tabsURL %>"
	value="<%= tab %>"
/>

<jsp:include page="<%= tab.equals(DistrictMapPortletKeys.TAB_STREETS) ? PathUtil.JSP_LIST_STREET : PathUtil.JSP_LIST_DISTRICT %>" />
