<%@ include file="/html/init.jsp" %>

<%
SearchContainer<Street> streetSearchContainer = new StreetDisplayContext(liferayPortletRequest, liferayPortletResponse).getSearchContainer();
%>

<clay:management-toolbar
	managementToolbarDisplayContext="<%= new StreetToolbarDisplayContext(request, liferayPortletRequest, liferayPortletResponse, streetSearchContainer) %>"
/>

<portlet:actionURL name="<%= DistrictMapConstants.ACTION_REMOVE_STREET %>" var="removeStreetURL" />

<aui:form action="<%= removeStreetURL %>" method="post" name="fm">
	<aui:input name="backURL" type="hidden" value="<%= currentURL %>" />
	<aui:input name="streetIds" type="hidden" />

	<liferay-ui:search-container searchContainer="<%= streetSearchContainer %>">
		<liferay-ui:search-container-row className="as.asac.districtmap.model.Street" keyProperty="streetId" modelVar="street">
			<portlet:renderURL var="editURL">
				<portlet:param name="mvcPath" value="<%= PathUtil.JSP_EDIT_STREET %>" />
				<portlet:param name="streetId" value="<%= String.valueOf(street.getStreetId()) %>" />
				<portlet:param name="backURL" value="<%= currentURL %>" />
			</portlet:renderURL>

			<liferay-ui:search-container-column-text href="<%= editURL %>" name="id" property="streetId" />
			<liferay-ui:search-container-column-text name="dis-mun" property="disMun" />
			<liferay-ui:search-container-column-text name="cod-calle" property="codCalle" />
			<liferay-ui:search-container-column-text href="<%= editURL %>" name="nom-calle" property="nomCalle" />
			<liferay-ui:search-container-column-text name="sig-calle" property="sigCalle" />
			<liferay-ui:search-container-column-text name="paridad-tramo" property="paridadTramo" />
			<liferay-ui:search-container-column-text name="ini-tramo" property="iniTramo" />
			<liferay-ui:search-container-column-text name="fin-tramo" property="finTramo" />
			<liferay-ui:search-container-column-date name="date" property="createDate" />
		</liferay-ui:search-container-row>

		<liferay-ui:search-iterator />
	</liferay-ui:search-container>
</aui:form>

<portlet:actionURL name="<%= DistrictMapConstants.ACTION_LOAD_STREET %>" var="loadStreetURL" />

<liferay-ui:error key="error-document-not-found" message="error-document-not-found" />

<aui:form action="<%= loadStreetURL %>" method="post" name="loadFm">
	<aui:input name="backURL" type="hidden" value="<%= currentURL %>" />

	<aui:fieldset label="load-streets-from-csv">
		<aui:input label="csv-document" name="csv" />
		<aui:button onClick='<%= liferayPortletResponse.getNamespace() + "select(\'" + request.getAttribute("fileItemSelectorURL") + "\', \'csv\');" %>' value="select" />
	</aui:fieldset>

	<aui:button-row>
		<aui:button type="submit" />
	</aui:button-row>
</aui:form>

<aui:script>
	function <portlet:namespace />deleteEntries() {
		var form = document.getElementById('<portlet:namespace />fm');

		form.elements['<portlet:namespace />streetIds'].value = Liferay.Util.listCheckedExcept(form, '<portlet:namespace />allRowIds');

		submitForm(form);
	}
</aui:script>

<%@ include file="/html/admin/edit_script.jspf" %>
