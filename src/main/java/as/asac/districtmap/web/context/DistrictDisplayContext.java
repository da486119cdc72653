/*
 * Builds the paged, sorted list of districts shown on the districts tab of the admin portlet. The
 * constructor captures the portlet request, the response and the underlying HTTP request.
 * getSearchContainer reads the sort, keyword and navigation parameters, builds a render URL that
 * carries them, creates the SearchContainer and then calls _populateResults to fill it.
 * _populateResults reads the same parameters again and either runs a keyword dynamic query or does
 * a plain group lookup; both are limited to the current scope group.
 */
package as.asac.districtmap.web.context;

import as.asac.districtmap.model.District;
import as.asac.districtmap.service.DistrictLocalServiceUtil;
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

public class DistrictDisplayContext {

	/**
	 * Constructor for the District Display Context
	 * 
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 */
	public DistrictDisplayContext(LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse) {

		this._liferayPortletRequest = liferayPortletRequest;
		this._liferayPortletResponse = liferayPortletResponse;
		
		_portalPreferences = PortletPreferencesFactoryUtil.getPortalPreferences(liferayPortletRequest);
		
		// All parameter reads below go through this HTTP request, with ParamUtil supplying the
		// default when a parameter is absent.
		this._httpServletRequest = _liferayPortletRequest.getHttpServletRequest();

	}

	/**
	 * Creates the Search Container with the necessary paramters for the
	 * Management Toolbar.
	 * 
	 * @return The function returns <@link District> Search Container with
	 *         parameters set for the Management Toolbar
	 * @throws PortletException
	 * @throws PortalException
	 */
	public SearchContainer<District> getSearchContainer()
			throws PortletException, PortalException {

		// A fresh render URL receives the current list state, so paging and sorting links keep the
		// filter, the sort and the districts tab.
		PortletURL portletURL = _liferayPortletResponse.createRenderURL();

		// The defaults createDate and desc must match those in _populateResults and the toolbar
		// context, or the sort that is shown and the sort that is applied would differ.
		String orderByCol =
				ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");

		String orderByType =
				ParamUtil.getString(_httpServletRequest, "orderByType", "desc");

		String keywords = ParamUtil.getString(_httpServletRequest, "keywords", "");

		String entriesNavigation =
				ParamUtil.getString(_httpServletRequest, "entriesNavigation");

		portletURL.setParameter("entriesNavigation", entriesNavigation);
		portletURL.setParameter("tab", DistrictMapPortletKeys.TAB_DISTRICTS);
		portletURL.setParameter("orderByCol", orderByCol);
		portletURL.setParameter("orderByType", orderByType);
		portletURL.setParameter("keywords", keywords);

		// The container gets a clone of the URL, no display terms, and the language key that is
		// shown when the result list is empty.
		SearchContainer<District> entriesSearchContainer =
			new SearchContainer<>(
				_liferayPortletRequest,
				PortletURLUtil.clone(portletURL, _liferayPortletResponse), null,
				"no-entries-were-found");

		entriesSearchContainer.setOrderByCol(orderByCol);
		entriesSearchContainer.setOrderByType(orderByType);

		// Adds a selection checkbox to each row, which the toolbar's bulk delete action works on.
		entriesSearchContainer.setRowChecker(
				new EmptyOnClickRowChecker(_liferayPortletResponse));


		// This must run after the container has fixed start and end, because both queries page
		// with getStart and getEnd.
		_populateResults(entriesSearchContainer);

		return entriesSearchContainer;

	}

	/**
	 * Set the Search Container Results used to populate the districts
	 * 
	 * @param searchContainer
	 *            District Search Container
	 * @throws PortalException
	 */
	private void _populateResults(SearchContainer<District> searchContainer)
			throws PortalException {

		// The parameters are read again with the same defaults as getSearchContainer, so both
		// methods agree on the sort and the filter.
		String orderByCol =
				ParamUtil.getString(_httpServletRequest, "orderByCol", "createDate");

		String orderByType =
				ParamUtil.getString(_httpServletRequest, "orderByType", "desc");

		String keywords = ParamUtil.getString(_httpServletRequest, "keywords", "");

		// Get the themeDisplay
		ThemeDisplay themeDisplay = (ThemeDisplay) 
				_httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);

		// Create order comparator
		OrderByComparator orderByComparator = OrderByComparatorFactoryUtil.create(
				"districtmap_District",
				new Object[] { orderByCol, orderByType.equalsIgnoreCase("asc")
				});

		
		// These are two forms of the same ordering: the Order is used by the keyword dynamic
		// query, and the comparator built just above is used by the group lookup. asc in any
		// letter case selects ascending; any other value selects descending.
		Order orderDynamicQuery = orderByType.equalsIgnoreCase("asc") 
				? OrderFactoryUtil.asc(orderByCol) 
						: OrderFactoryUtil.desc(orderByCol);
		
		List<District> entriesResults = new ArrayList<>();
		
		int total = 0;
		
		// Check if keywords not null
		if (Validator.isNotNull(keywords)) {
			DynamicQuery dynamicQueryEntriesResults =
					DistrictLocalServiceUtil.dynamicQuery();
			
			Conjunction conjunction =
					RestrictionsFactoryUtil.conjunction();
			
			// Matches names that contain the keywords anywhere. For example, the keywords ort
			// become the pattern %ort%, and the next restriction limits matches to the current
			// scope group.
			conjunction.add(RestrictionsFactoryUtil.like("name", "%" + keywords + "%"));
			
			// get the groupId from the current scope
			conjunction.add(RestrictionsFactoryUtil.eq("groupId", 
					themeDisplay.getScopeGroupId()));
			
			dynamicQueryEntriesResults.add(conjunction);
			
			// Only one page is fetched: on page 2 with 20 rows per page, start is 20 and end is
			// 40.
			dynamicQueryEntriesResults.setLimit(
					searchContainer.getStart(), searchContainer.getEnd());
			
			dynamicQueryEntriesResults.addOrder(orderDynamicQuery);
			
			entriesResults = DistrictLocalServiceUtil.dynamicQuery(
					dynamicQueryEntriesResults);
			
			// The limit is widened before counting, so total covers every match and not just the
			// fetched page.
			dynamicQueryEntriesResults.setLimit(
					0, Integer.MAX_VALUE);
			
			total = (int) DistrictLocalServiceUtil.dynamicQueryCount(
					dynamicQueryEntriesResults);
			
		} else {
			// Without keywords, the service pages and sorts all districts of the scope group, and
			// a separate count gives the total.
			entriesResults = DistrictLocalServiceUtil.getDistrictsByGroupId(
					themeDisplay.getScopeGroupId(), 
					searchContainer.getStart(),
					searchContainer.getEnd(), orderByComparator);
			
			total = DistrictLocalServiceUtil.countDistrictsByGroupId(
					themeDisplay.getScopeGroupId());
		}

		// This effectively final copy is needed because entriesResults is reassigned and the
		// lambda below captures it.
		List<District> finalEntriesResults = entriesResults;

		// The lambda ignores its start and end argument because the list is already paged; total
		// drives the pagination links.
		BaseModelSearchResult<District> baseModelSearchResult =
			BaseModelSearchResult.createWithStartAndEnd(
					startAndEnd -> finalEntriesResults,
					total,
				searchContainer.getStart(), searchContainer.getEnd());


		if(_log.isDebugEnabled()) {
			_log.debug("orderByCol: "+orderByCol);
			_log.debug("orderByType: "+orderByType);
			_log.debug("keywords: "+keywords);
			_log.debug("entriesResults: "+entriesResults.size());
			_log.debug("finalEntriesResults: "+finalEntriesResults.size());
			_log.debug("total: "+total);
		}
		// Hands the page and the total to the container, which is where rendering reads them.
		searchContainer.setResultsAndTotal(baseModelSearchResult);
	}

	private final HttpServletRequest _httpServletRequest;
	private final LiferayPortletRequest _liferayPortletRequest;
	private final LiferayPortletResponse _liferayPortletResponse;
	private final PortalPreferences _portalPreferences;
	
	private static final Log _log = LogFactoryUtil.getLog(
			DistrictDisplayContext.class);

}
