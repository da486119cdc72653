/*
 * Builds the paged, sorted list of streets for the streets tab of the district map portlet. It
 * reads order column, order direction, keywords and district from the request, with the defaults
 * "createDate" and "desc". It copies them onto a render URL so paging links keep the same filters.
 * It then fills the search container with one page of streets and a total, always limited to the
 * current scope group. Keyword searches go through a dynamic query; otherwise the streets are
 * looked up by district or by group.
 */
package as.asac.districtmap.web.context;

import as.asac.districtmap.model.Street;
import as.asac.districtmap.service.StreetLocalServiceUtil;
import as.asac.districtmap.web.constants.DistrictMapPortletKeys;

import com.liferay.portal.kernel.dao.orm.Conjunction;
import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.dao.search.EmptyOnClickRowChecker;
import com.liferay.portal.kernel.dao.search.SearchContainer;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.portlet.PortalPreferences;
import com.liferay.portal.kernel.portlet.PortletPreferencesFactoryUtil;
import com.liferay.portal.kernel.portlet.PortletURLUtil;
import com.liferay.portal.kernel.search.BaseModelSearchResult;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.servlet.http.HttpServletRequest;

public class StreetDisplayContext {
	
	/**
	 * Keeps the request and response for later calls. The HTTP request is the source of every
	 * parameter read below.
	 */
	public StreetDisplayContext(
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse) {

		_liferayPortletRequest = liferayPortletRequest;
		_liferayPortletResponse = liferayPortletResponse;

		_portalPreferences = PortletPreferencesFactoryUtil.getPortalPreferences(
			liferayPortletRequest);

		_httpServletRequest = liferayPortletRequest.getHttpServletRequest();
	}
	
	/**
	 * The SearchContainer constructor takes its paging window from the request, so getStart and
	 * getEnd are set before _populateResults runs.
	 */
	public SearchContainer<Street> getSearchContainer() throws PortletException, PortalException {

		PortletURL portletURL = _liferayPortletResponse.createRenderURL();
		
		String orderByCol = ParamUtil.getString(
			_httpServletRequest, "orderByCol", "createDate");
		String orderByType = ParamUtil.getString(
			_httpServletRequest, "orderByType", "desc");
		String keywords = ParamUtil.getString(
			_httpServletRequest, "keywords", "");
		String entriesNavigation = ParamUtil.getString(
			_httpServletRequest, "entriesNavigation");
		long districtId = ParamUtil.getLong(
			_httpServletRequest, "districtId", 0);

		// Each filter is written back onto the URL so that page and sort links repeat the same
		// search. A districtId of 0 is written as "0".
		portletURL.setParameter("entriesNavigation", entriesNavigation);
		portletURL.setParameter("tab", DistrictMapPortletKeys.TAB_STREETS);
		portletURL.setParameter("orderByCol", orderByCol);
		portletURL.setParameter("orderByType", orderByType);
		portletURL.setParameter("keywords", keywords);
		portletURL.setParameter("districtId", String.valueOf(districtId));

		SearchContainer<Street> entriesSearchContainer = new SearchContainer<Street>(_liferayPortletRequest,
			PortletURLUtil.clone(portletURL, _liferayPortletResponse),
			null, "no-entries-were-found");
		entriesSearchContainer.setOrderByCol(orderByCol);
		entriesSearchContainer.setOrderByType(orderByType);
		// Rows get checkboxes, which the toolbar's isSelectable relies on.
		entriesSearchContainer.setRowChecker(
			new EmptyOnClickRowChecker(_liferayPortletResponse));
		
		_populateResults(entriesSearchContainer);

		return entriesSearchContainer;
	}

	/**
	 * Re-reads the same parameters with the same defaults as getSearchContainer. If the two
	 * disagree, the results and the URLs drift apart.
	 */
	private void _populateResults(SearchContainer<Street> searchContainer) throws PortalException {
		String orderByCol = ParamUtil.getString(
			_httpServletRequest, "orderByCol", "createDate");
		String orderByType = ParamUtil.getString(
			_httpServletRequest, "orderByType", "desc");
		String keywords = ParamUtil.getString(
			_httpServletRequest, "keywords", "");
		long districtId = ParamUtil.getLong(
			_httpServletRequest, "districtId", 0);
		ThemeDisplay themeDisplay = 
			(ThemeDisplay)_httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		// The comparator serves the finder branches and the Order serves the dynamic-query branch.
		// Both use orderByCol unchanged, so it must name a real Street column. Any orderByType
		// other than "asc", ignoring case, sorts descending.
		OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create(
			"districtmap_Street",
			orderByCol,
			orderByType.equalsIgnoreCase("asc"));

		Order orderDynamicQuery;
		
		if(orderByType.equalsIgnoreCase("asc")) {
			orderDynamicQuery = OrderFactoryUtil.asc(orderByCol);
		}
		else {
			orderDynamicQuery = OrderFactoryUtil.desc(orderByCol);
		}

		List<Street> entriesResults = new ArrayList<>();
		int total=0;
		
		// Empty or blank keywords skip the text search.
		if(Validator.isNotNull(keywords)) {
			DynamicQuery dynamicQueryEntriesResults = StreetLocalServiceUtil.dynamicQuery();

			Conjunction conjunction = RestrictionsFactoryUtil.conjunction();
			// Substring match on nomCalle: keywords "Mayor" give the pattern "%Mayor%".
			conjunction.add(RestrictionsFactoryUtil.like("nomCalle", "%" + keywords + "%"));
			conjunction.add(RestrictionsFactoryUtil.eq("groupId", themeDisplay.getScopeGroupId()));
			// Validator treats a districtId of 0 as absent, so 0 means any district.
			if(Validator.isNotNull(districtId)) {
				conjunction.add(RestrictionsFactoryUtil.eq("districtId", districtId));
			}
			dynamicQueryEntriesResults.add(conjunction);

			dynamicQueryEntriesResults.setLimit(searchContainer.getStart(), searchContainer.getEnd());
			dynamicQueryEntriesResults.addOrder(orderDynamicQuery);
			
			entriesResults = StreetLocalServiceUtil.dynamicQuery(dynamicQueryEntriesResults);

			// The limit is widened before counting so the total covers every match and not just
			// the page. For example, start 20 and end 40 might fetch 20 rows while the count
			// returns 57.
			dynamicQueryEntriesResults.setLimit(0, Integer.MAX_VALUE);
			total = (int)StreetLocalServiceUtil.dynamicQueryCount(dynamicQueryEntriesResults);
		}
		else {
			if(Validator.isNotNull(districtId)) {
				entriesResults = StreetLocalServiceUtil.getStreetsByDistrictIdAndGroupId(
					districtId, 
					themeDisplay.getScopeGroupId(), 
					searchContainer.getStart(), 
					searchContainer.getEnd(), 
					orderByComparator
				);
				total = StreetLocalServiceUtil.countStreetsByDistrictIdAndGroupId(
					districtId, 
					themeDisplay.getScopeGroupId()
				);
			}
			else {
				entriesResults = StreetLocalServiceUtil.getStreetsByGroupId(
					themeDisplay.getScopeGroupId(), 
					searchContainer.getStart(), 
					searchContainer.getEnd(), 
					orderByComparator
				);
				total = StreetLocalServiceUtil.countStreetsByGroupId(
					themeDisplay.getScopeGroupId()
				);
			}
		}

		// The lambda below needs an effectively final variable, and entriesResults is reassigned
		// above.
		List<Street> finalEntriesResults = entriesResults;

		// The supplier ignores its start argument and returns the page already fetched.
		BaseModelSearchResult<Street> baseModelSearchResult = 
			BaseModelSearchResult.createWithStartAndEnd(
				start -> {
					return finalEntriesResults;
				},
				total,
				searchContainer.getStart(),
				searchContainer.getEnd());

		if(_log.isDebugEnabled()) {
			_log.debug("orderByCol: " + orderByCol);
			_log.debug("orderByType: " + orderByType);
			_log.debug("keywords: " + keywords);
			_log.debug("entriesResults: " + entriesResults.size());
			_log.debug("finalEntriesResults: " + finalEntriesResults.size());
			_log.debug("total: " + total);
		}

		searchContainer.setResultsAndTotal(baseModelSearchResult);
	}

	private static final Log _log = LogFactoryUtil.getLog(StreetDisplayContext.class);

	private final HttpServletRequest _httpServletRequest;
	private final LiferayPortletRequest _liferayPortletRequest;
	private final LiferayPortletResponse _liferayPortletResponse;
	private final PortalPreferences _portalPreferences;
	
}
