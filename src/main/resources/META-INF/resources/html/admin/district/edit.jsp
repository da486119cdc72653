<%@ include file="/html/init.jsp" %>

<%
District district = DistrictLocalServiceUtil.fetchDistrict(ParamUtil.getLong(request, "districtId"));
String backURL = ParamUtil.getString(request, "backURL");
%>

<portlet:actionURL name="<%= DistrictMapConstants.ACTION_UPDATE_DISTRICT %>" var="updateDistrictURL" />

<liferay-ui:error key="error-name-required" message="error-name-required" />
<liferay-ui:error key="error-kml-required" message="error-kml-required" />
<liferay-ui:error key="error-kmlFile-not-found" message="error-kmlFile-not-found" />
<liferay-ui:error key="error-disMun-required" message="error-disMun-required" />

<aui:form action="<%= updateDistrictURL %>" method="post" name="fm">
	<aui:input name="districtId" type="hidden" value="<%= (district == null) ? 0 : district.getDistrictId() %>" />
	<aui:input name="backURL" type="hidden" value="<%= backURL %>" />
	<aui:input name="saveAndContinue" type="hidden" value="false" />

	<aui:fieldset>
		<aui:input name="name" value='<%= (district == null) ? ParamUtil.getString(request, "name") : district.getName() %>' />
		<aui:input label="dis-mun" name="disMun" value='<%= (district == null) ? ParamUtil.getString(request, "disMun") : district.getDisMun() %>' />
		<aui:input label="kml" name="kml" value='<%= (district == null) ? ParamUtil.getString(request, "kml") : district.getKmlUuid() %>' />
		<aui:button onClick='<%= liferayPortletResponse.getNamespace() + "select(\'" + request.getAttribute("fileItemSelectorURL") + "\', \'kml\');" %>' value="select" />
		<aui:input label="page" name="layoutUuid" value='<%= (district == null) ? ParamUtil.getString(request, "layoutUuid") : district.getLayoutUuid() %>' />
		<aui:button onClick='<%= liferayPortletResponse.getNamespace() + "select(\'" + request.getAttribute("layoutItemSelectorURL") + "\', \'layoutUuid\');" %>' value="select" />
	</aui:fieldset>

	<aui:button-row>
		<aui:button type="submit" />
		<aui:button onClick='<%= liferayPortletResponse.getNamespace() + "saveAndContinue();" %>' value="save-and-continue" />
		<aui:button href="<%= backURL %>" type="cancel" />
	</aui:button-row>
</aui:form>

<%@ include file="/html/admin/edit_script.jspf" %>
