<%@ include file="/html/init.jsp" %>

<%
Street street = StreetLocalServiceUtil.fetchStreet(ParamUtil.getLong(request, "streetId"));
String backURL = ParamUtil.getString(request, "backURL");
%>

<portlet:actionURL name="<%= DistrictMapConstants.ACTION_UPDATE_STREET %>" var="updateStreetURL" />

<liferay-ui:error key="error-disMun-required" message="error-disMun-required" />
<liferay-ui:error key="error-nomCalle-required" message="error-nomCalle-required" />
<liferay-ui:error key="error-codCalle-required" message="error-codCalle-required" />
<liferay-ui:error key="error-sigCalle-required" message="error-sigCalle-required" />
<liferay-ui:error key="error-paridadTramo-required" message="error-paridadTramo-required" />
<liferay-ui:error key="error-iniTramo-required" message="error-iniTramo-required" />
<liferay-ui:error key="error-finTramo-required" message="error-finTramo-required" />
<liferay-ui:error key="error-district-not-found" message="error-district-not-found" />

<aui:form action="<%= updateStreetURL %>" method="post" name="fm">
	<aui:input name="streetId" type="hidden" value="<%= (street == null) ? 0 : street.getStreetId() %>" />
	<aui:input name="backURL" type="hidden" value="<%= backURL %>" />
	<aui:input name="saveAndContinue" type="hidden" value="false" />

	<aui:fieldset>
		<aui:input label="dis-mun" name="disMun" value='<%= (street == null) ? ParamUtil.getString(request, "disMun") : street.getDisMun() %>' />
		<aui:input label="cod-calle" name="codCalle" value='<%= (street == null) ? ParamUtil.getString(request, "codCalle") : street.getCodCalle() %>' />
		<aui:input label="nom-calle" name="nomCalle" value='<%= (street == null) ? ParamUtil.getString(request, "nomCalle") : street.getNomCalle() %>' />
		<aui:input label="sig-calle" name="sigCalle" value='<%= (street == null) ? ParamUtil.getString(request, "sigCalle") : street.getSigCalle() %>' />
		<aui:input label="paridad-tramo" name="paridadTramo" value='<%= (street == null) ? ParamUtil.getString(request, "paridadTramo") : street.getParidadTramo() %>' />
		<aui:input label="ini-tramo" name="iniTramo" value='<%= (street == null) ? ParamUtil.getString(request, "iniTramo") : String.valueOf(street.getIniTramo()) %>' />
		<aui:input label="fin-tramo" name="finTramo" value='<%= (street == null) ? ParamUtil.getString(request, "finTramo") : String.valueOf(street.getFinTramo()) %>' />
	</aui:fieldset>

	<aui:button-row>
		<aui:button type="submit" />
		<aui:button onClick='<%= liferayPortletResponse.getNamespace() + "saveAndContinue();" %>' value="save-and-continue" />
		<aui:button href="<%= backURL %>" type="cancel" />
	</aui:button-row>
</aui:form>

<%@ include file="/html/admin/edit_script.jspf" %>
