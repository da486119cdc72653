package as.asac.districtmap.web.context;

import as.asac.districtmap.web.constants.DistrictMapPortletKeys;
import as.asac.districtmap.web.util.PathUtil;

import com.liferay.frontend.taglib.clay.servlet.taglib.display.context.SearchContainerManagementToolbarDisplayContext;
import com.liferay.frontend.taglib.clay.servlet.taglib.util.CreationMenu;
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
 * Management toolbar for the district list: sorting, creation, bulk delete and selection.
 */
public class DistrictToolbarDisplayContext
	extends SearchContainerManagementToolbarDisplayContext {
	
	private static Log _log = LogFactoryUtil.getLog(
			DistrictToolbarDisplayContext.class);


	/**
	 * Constructor for the DistrictToolBarDisplayContext
	 * 
	 * @param httpServletRequest
	 * @param liferayPortletRequest
	 * @param liferayPortletResponse
	 * @param searchContainer
	 */
	public DistrictToolbarDisplayContext(HttpServletRequest httpServletRequest,
			LiferayPortletRequest liferayPortletRequest,
			LiferayPortletResponse liferayPortletResponse,
			SearchContainer<?> searchContainer) {

		super(
				httpServletRequest, liferayPortletRequest,
				liferayPortletResponse, searchContainer);

	}

	/**
	 * Returns the List of <@link DropDownItem> used to populate the drop-down
	 * items of the filter menu. An array that groups the different ways of
	 * sorting
	 * 
	 * @return Dropdown items populated by group
	 */
	public List<DropdownItem> getFilterDropdownItems() {
		// A single "order-by" group that holds the three sort options.
		return new DropdownItemList() {
			{
				addGroup(
						dropdownGroupItem -> {
							dropdownGroupItem.setDropdownItems(
									_getOrderByDropdownItems());

							dropdownGroupItem.setLabel(
									LanguageUtil.get(
											httpServletRequest, "order-by"));
						});
			}
		};
	}

	/**
	 * Return URL used for the Create button drop-down menu, opens a new page
	 * that renders the edit.jsp page
	 * 
	 * @return URL String for the Create button
	 */
	public String getAddButtonURL() {

		// Get the themeDisplay
		ThemeDisplay themeDisplay = (ThemeDisplay)
				httpServletRequest.getAttribute(
						WebKeys.THEME_DISPLAY);

		// backURL carries the current URL so the edit page can return to this list with its state.
		PortletURL addEntryURL = liferayPortletResponse.createRenderURL();
		addEntryURL.setParameter(
				"jspPage", PathUtil.JSP_EDIT_DISTRICT);
		addEntryURL.setParameter(
				"tab", DistrictMapPortletKeys.TAB_DISTRICTS);
		addEntryURL.setParameter("backURL", themeDisplay.getURLCurrent());

		return addEntryURL.toString();

	}

	/**
	 * @return The orderby criteria in string format
	 */
	public String getOrderByCol() {
		// The defaults must match DistrictDisplayContext, so the active sort item shows correctly
		// when no parameters are present.
		return ParamUtil.getString(httpServletRequest, "orderByCol", "createDate");
	}

	/**
	 * @return The orderby type (ascending or descending) in string format
	 */
	public String getOrderByType() {
		return ParamUtil.getString(httpServletRequest, "orderByType", "desc");
	}

	/**
	 * @return String URL formed from the current PortletURL
	 */
	public String getSortingURL() {

		PortletURL sortingURL = _getCurrentSortingURL();

		// Links to the opposite direction; for example a current "desc", or no value, gives a link
		// with "asc".
		sortingURL.setParameter(
				"orderByType",
				Objects.equals(getOrderByType(), "asc") ? "desc" : "asc");

		return sortingURL.toString();

	}

	/**
	 * @return List of <@link DropdownItem> for the ways of sorting items
	 */
	private List<DropdownItem> _getOrderByDropdownItems() {
		return new DropdownItemList() {
			{
				add(
						dropdownItem -> {
							// Each option keeps the current orderByType and changes only the
							// column; being active depends on the orderByCol request value.
							dropdownItem.setActive("districtId".equals(getOrderByCol()));
							dropdownItem.setHref(
									_getCurrentSortingURL(), "orderByCol",
									"districtId");
							dropdownItem.setLabel(
									LanguageUtil.get(
											httpServletRequest, "id"));
						});
				add(
						dropdownItem -> {
							dropdownItem.setActive("createDate".equals(getOrderByCol()));
							dropdownItem.setHref(
									_getCurrentSortingURL(), "orderByCol",
									"createDate");
							dropdownItem.setLabel(
									LanguageUtil.get(
											httpServletRequest, "date"));
						});
				add(
						dropdownItem -> {
							dropdownItem.setActive("name".equals(getOrderByCol()));
							dropdownItem.setHref(
									_getCurrentSortingURL(), "orderByCol", "name");
							dropdownItem.setLabel(
									LanguageUtil.get(
											httpServletRequest, "name"));
						});
			}
		};
	}
	


	/**
	 * @return List of <@link DropdownItem> for the action Items
	 */
	public List<DropdownItem> getActionDropdownItems() {
		return new DropdownItemList() {
			{
				ThemeDisplay themeDisplay = (ThemeDisplay)
						httpServletRequest.getAttribute(WebKeys.THEME_DISPLAY);
				
				add(dropdownItem -> {
					// Runs the namespaced deleteEntries() JavaScript function, which the page must
					// define under this portlet's namespace.
					dropdownItem.setHref("javascript:" + 
							liferayPortletResponse.getNamespace() + 
							"deleteEntries();");	
					dropdownItem.setIcon("times-circle");
					dropdownItem.setLabel(LanguageUtil.get(
							httpServletRequest, "delete"));
					dropdownItem.setQuickAction(true);
				});
			}
		};
		
	}

	/**
	 * @return CreationMenu - Menu for the dropdown items when pressing create
	 */
	public CreationMenu getCreationMenu() {
		return new CreationMenu() {
			{
				addPrimaryDropdownItem(
						dropdownItem -> {
							dropdownItem.setHref(getAddButtonURL());
							dropdownItem.setLabel(
									LanguageUtil.get(
											httpServletRequest, "add"));
						}
				);
				
			}
		};
	}


	/**
	 * @return PortletURL of the current Portlet sorting
	 */
	private PortletURL _getCurrentSortingURL() {

		try {
			// Starts from the current URL so that the keywords, tab and sort parameters carry over
			// into the new link.
			PortletURL sortingURL = PortletURLUtil.clone(
					currentURLObj, liferayPortletResponse);

			// Resetting the page to the first one stops a new sort from opening an out-of-range
			// page.
			sortingURL.setParameter("cur", "0");

			return sortingURL;
		}
		catch (Exception exception) {
			if (_log.isWarnEnabled()) {
				_log.warn(exception, exception);
			}

			// If cloning fails, the link falls back to a bare render URL and loses the current
			// parameters.
			RenderURL sortingURL = liferayPortletResponse.createRenderURL();

			sortingURL.setParameter("cur", "0");

			return sortingURL;
		}
	}

	/**
	 * @return True if item is selectable, otherwise False
	 */
	@Override
	public Boolean isSelectable() {
		// Always true so that the row checkboxes and the bulk delete action appear.
		return true;
	}
}
