<%@ include file="/html/init.jsp" %>

<portlet:resourceURL id="<%= DistrictMapConstants.RESOURCE_FIND_DISTRICT %>" var="findDistrictURL" />
<portlet:resourceURL id="<%= DistrictMapConstants.RESOURCE_FIND_STREET %>" var="findStreetURL" />

<%
JSONObject districtsJSONObject = JSONFactoryUtil.createJSONObject();

for (District district : DistrictLocalServiceUtil.getDistrictsByGroupId(scopeGroupId, QueryUtil.ALL_POS, QueryUtil.ALL_POS, null)) {
	Layout districtLayout = LayoutLocalServiceUtil.fetchLayoutByUuidAndGroupId(district.getLayoutUuid(), scopeGroupId, false);

	JSONObject districtJSONObject = JSONFactoryUtil.createJSONObject();

	districtJSONObject.put("name", district.getName());
	districtJSONObject.put("url", (districtLayout == null) ? "" : PortalUtil.getLayoutFullURL(districtLayout, themeDisplay));

	districtsJSONObject.put(String.valueOf(district.getDistrictId()), districtJSONObject);
}
%>

<form id="<portlet:namespace />form">
	<div class="form-group">
		<label for="<portlet:namespace />address"><liferay-ui:message key="address" /></label>

		<input autocomplete="off" class="form-control" id="<portlet:namespace />address" list="<portlet:namespace />streets" type="text" />

		<datalist id="<portlet:namespace />streets"></datalist>
	</div>

	<div class="form-group">
		<label for="<portlet:namespace />number"><liferay-ui:message key="number" /></label>

		<input class="form-control" id="<portlet:namespace />number" min="0" type="number" />
	</div>

	<button class="btn btn-primary" type="submit"><liferay-ui:message key="find-district" /></button>
</form>

<p class="district-map-result" id="<portlet:namespace />result"></p>

<aui:script>
	var <portlet:namespace />districts = <%= districtsJSONObject %>;

	function <portlet:namespace />ask(url, parameters) {
		return Liferay.Util.fetch(url, {
			body: Liferay.Util.objectToFormData(Liferay.Util.ns('<portlet:namespace />', parameters)),
			method: 'POST'
		}).then(function (response) {
			return response.json();
		});
	}

	document.getElementById('<portlet:namespace />address').addEventListener('input', function (event) {
		<portlet:namespace />ask('<%= findStreetURL %>', {street: event.target.value}).then(function (streets) {
			var datalist = document.getElementById('<portlet:namespace />streets');

			datalist.innerHTML = '';

			streets.forEach(function (item) {
				var option = document.createElement('option');

				option.value = item.street;

				datalist.appendChild(option);
			});
		});
	});

	document.getElementById('<portlet:namespace />form').addEventListener('submit', function (event) {
		event.preventDefault();

		<portlet:namespace />ask('<%= findDistrictURL %>', {
			address: document.getElementById('<portlet:namespace />address').value,
			number: document.getElementById('<portlet:namespace />number').value
		}).then(function (street) {
			var district = <portlet:namespace />districts[street.districtId];
			var result = document.getElementById('<portlet:namespace />result');

			if (!district) {
				result.textContent = '<liferay-ui:message key="no-district-was-found-for-this-address" />';

				return;
			}

			var name = document.createElement(district.url ? 'a' : 'strong');

			name.textContent = district.name;

			if (district.url) {
				name.href = district.url;
			}

			result.textContent = '<liferay-ui:message key="district" />: ';
			result.appendChild(name);
		});
	});
</aui:script>
