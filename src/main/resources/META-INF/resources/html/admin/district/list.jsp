<%@ include file="/html/init.jsp" %>

<%
SearchContainer<District> districtSearchContainer = new DistrictDisplayContext(liferayPortletRequest, liferayPortletResponse).getSearchContainer();
%>

<clay:management-toolbar
	managementToolbarDisplayContext="<%= new DistrictToolbarDisplayContext(request, liferayPortletRequest, liferayPortletResponse, districtSearchContainer) %>"
/>

<portlet:actionURL name="<%= DistrictMapConstants.ACTION_REMOVE_DISTRICT %>" var="removeDistrictURL" />

<aui:form action="<%= removeDistrictURL %>" method="post" name="fm">
	<aui:input name="backURL" type="hidden" value="<%= currentURL %>" />
	<aui:input name="districtIds" type="hidden" />

	<liferay-ui:search-container searchContainer="<%= districtSearchContainer %>">
		<liferay-ui:search-container-row className="as.asac.districtmap.model.District" keyProperty="districtId" modelVar="district">
			<portlet:renderURL var="editURL">
				<portlet:param name="mvcPath" value="<%= PathUtil.JSP_EDIT_DISTRICT %>" />
				<portlet:param name="districtId" value="<%= String.valueOf(district.getDistrictId()) %>" />
				<portlet:param name="backURL" value="<%= currentURL %>" />
			</portlet:renderURL>

			<portlet:renderURL var="streetsURL">
				<portlet:param name="tab" value="<%= DistrictMapPortletKeys.TAB_STREETS %>" />
				<portlet:param name="districtId" value="<%= String.valueOf(district.getDistrictId()) %>" />
			</portlet:renderURL>

			<liferay-ui:search-container-column-text href="<%= editURL %>" name="id" property="districtId" />
			<liferay-ui:search-container-column-text href="<%= editURL %>" name="name" property="name" />
			<liferay-ui:search-container-column-text name="dis-mun" property="disMun" />
			<liferay-ui:search-container-column-text name="kml" property="kmlUuid" />
			<liferay-ui:search-container-column-text name="page" property="layoutUuid" />
			<liferay-ui:search-container-column-date name="date" property="createDate" />
			<liferay-ui:search-container-column-text href="<%= streetsURL %>" name="streets" value='<%= LanguageUtil.get(request, "streets") %>' />
		</liferay-ui:search-container-row>

		<liferay-ui:search-iterator />
	</liferay-ui:search-container>
</aui:form>

<aui:script>
	function <portlet:namespace />deleteEntries() {
		var form = document.getElementById('<portlet:namespace />fm');

		form.elements['<portlet:namespace />districtIds'].value = Liferay.Util.listCheckedExcept(form, '<portlet:namespace />allRowIds');

		submitForm(form);
	}
</aui:script>
