package as.asac.districtmap.web.context;

import as.asac.districtmap.web.constants.DistrictMapPortletKeys;
import as.asac.districtmap.web.util.PathUtil;

import com.liferay.frontend.taglib.clay.servlet.taglib.display.context.SearchContainerManagementToolbarDisplayContext;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.CreationMenu;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.DropdownGroupItem;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.DropdownItem;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.DropdownItemList;
import com.liferay.portal.kernel.dao.search.SearchContainer;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletRequest;
import com.liferay.portal.kernel.portlet.LiferayPortletResponse;
import com.liferay.portal.kernel.portlet.PortletURLUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.List;
import java.util.Objects;

import javax.portlet.PortletURL;
import javax.portlet.RenderURL;
import javax.servlet.http.HttpServletRequest;

/**
 * Drives the Clay management toolbar for the streets search container. It offers sorting by id,
 * date or name, an order-direction toggle, a delete action on selected rows, and an add link that
 * opens the street edit page. Its order parameters and defaults mirror those read by
 * StreetDisplayContext. Sort links start from a copy of the current URL with the page reset to the
 * first one.
 */
public class StreetToolbarDisplayContext extends SearchContainerManagementToolbarDisplayContext {

	private static Log _log = LogFactoryUtil.getLog(StreetToolbarDisplayContext.class);

	public StreetToolbarDisplayContext(HttpServletRequest httpServletRequest,
		LiferayPortletRequest liferayPortletRequest,
		LiferayPortletResponse liferayPortletResponse,
		SearchContainer<?> searchContainer) {
		
		super(httpServletRequest, liferayPortletRequest, liferayPortletResponse,
			searchContainer);
	}
	
	/**
	 * Gives a single "order-by" group holding the three column choices.
	 */
	public List<DropdownItem> getFilterDropdownItems() {
		return new DropdownItemList() {
			{
				addGroup(
					dropdownGroupItem -> {
						dropdownGroupItem.setDropdownItems(
							_getOrderByDropdownItems());
						dropdownGroupItem.setLabel(
							LanguageUtil.get(httpServletRequest, "order-by"));
					}
				);
			}
		};
	}

	/**
	 * The new-entry link opens the edit JSP on the streets tab and passes the current page URL as
	 * backURL for the return trip.
	 */
	public String getAddButtonURL() {
		ThemeDisplay themeDisplay = 
			(ThemeDisplay)httpServletRequest.getAttribute(
					WebKeys.THEME_DISPLAY);

		PortletURL addEntryURL = liferayPortletResponse.createRenderURL();

		addEntryURL.setParameter("jspPage", PathUtil.JSP_EDIT_STREET);
		addEntryURL.setParameter("tab", DistrictMapPortletKeys.TAB_STREETS);
		addEntryURL.setParameter("backURL", themeDisplay.getURLCurrent());

		return addEntryURL.toString();
	}

	/**
	 * The default must stay equal to StreetDisplayContext's, or the active menu item will not
	 * match the real sort.
	 */
	public String getOrderByCol() {
		return ParamUtil.getString(httpServletRequest, "orderByCol", "createDate");
	}

	public String getOrderByType() {
		return ParamUtil.getString(httpServletRequest, "orderByType", "desc");
	}

	/**
	 * Flips the direction: "asc" gives a link to "desc", and any other value, including the
	 * default "desc", gives "asc".
	 */
	public String getSortingURL() {
		PortletURL sortingURL = _getCurrentSortingURL();

		sortingURL.setParameter(
			"orderByType", Objects.equals(getOrderByType(), "asc") ? "desc" : "asc"
		);
		
		return sortingURL.toString();
	}

	/**
	 * Each item is active when its column equals the current orderByCol. Its link keeps every
	 * current parameter and replaces only orderByCol.
	 */
	private List<DropdownItem> _getOrderByDropdownItems() {
		return new DropdownItemList() {
			{
				add(
					dropdownItem -> {
						dropdownItem.setActive(
							"streetId".equals(getOrderByCol())
						);
						dropdownItem.setHref(
							_getCurrentSortingURL(), "orderByCol", "streetId"
						);
						dropdownItem.setLabel(
							LanguageUtil.get(httpServletRequest, "id")
						);
					}
				);
				add(
					dropdownItem -> {
						dropdownItem.setActive(
							"createDate".equals(getOrderByCol())
						);
						dropdownItem.setHref(
							_getCurrentSortingURL(), "orderByCol", "createDate"
						);
						dropdownItem.setLabel(
							LanguageUtil.get(httpServletRequest, "date")
						);
					}
				);
				add(
					dropdownItem -> {
						dropdownItem.setActive(
							"nomCalle".equals(getOrderByCol())
						);
						dropdownItem.setHref(
							_getCurrentSortingURL(), "orderByCol", "nomCalle"
						);
						dropdownItem.setLabel(
							LanguageUtil.get(httpServletRequest, "name")
						);
					}
				);
			}
		};
	}

	/**
	 * A single quick action whose link runs the portlet-namespaced deleteEntries() script in the
	 * browser.
	 */
	public List<DropdownItem> getActionDropdownItems() {
		return new DropdownItemList() {
			{
				ThemeDisplay themeDisplay =
					(ThemeDisplay)httpServletRequest.getAttribute(
						WebKeys.THEME_DISPLAY);

				add(
					dropdownItem -> {
						dropdownItem.setHref(
							"javascript:" +
								liferayPortletResponse.getNamespace() +
									"deleteEntries();"
						);
						dropdownItem.setIcon("times-circle");
						dropdownItem.setLabel(
							LanguageUtil.get(httpServletRequest, "delete"));
						dropdownItem.setQuickAction(true);
					}
				);
			}
		};
	}
	
	/**
	 * The primary creation item reuses getAddButtonURL, so both entry points open the same edit
	 * page.
	 */
	public CreationMenu getCreationMenu() {
		return new CreationMenu() {
			{
				addPrimaryDropdownItem(
					dropdownItem -> {
						dropdownItem.setHref(getAddButtonURL());
						dropdownItem.setLabel(
							LanguageUtil.get(httpServletRequest, "add"));
					}
				);
			}
		};
	}

	/**
	 * Turns on row selection, which the delete action needs.
	 */
	@Override
	public Boolean isSelectable() {
		return true;
	}

	/**
	 * Setting cur to "0" makes a new sort start at the first page. The catch path falls back to a
	 * bare render URL, and any other current parameters are lost there.
	 */
	private PortletURL _getCurrentSortingURL() {
		try {
			PortletURL sortingURL = PortletURLUtil.clone(currentURLObj, liferayPortletResponse);

			sortingURL.setParameter("cur", "0");

			return sortingURL;
		}
		catch (Exception exception) {
			if (_log.isWarnEnabled()) {
				_log.warn(exception, exception);
			}

			RenderURL sortingURL = liferayPortletResponse.createRenderURL();

			sortingURL.setParameter("cur", "0");
			
			return sortingURL;
		}
	}

}
