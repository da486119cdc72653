/*
 * Registers an OSGi panel category under site administration at order 1000, with a key and a
 * translated label.
 */
package as.asac.districtmap.web.application.list;

import as.asac.districtmap.web.constants.DistrictMapPortletKeys;

import com.liferay.application.list.BasePanelCategory;
import com.liferay.application.list.PanelCategory;
import com.liferay.application.list.constants.PanelCategoryKeys;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.util.ResourceBundleUtil;

import java.util.Locale;

import org.osgi.service.component.annotations.Component;

/**
 * The "site-apps" menu of site administration, which DistrictMapAdminPortletPanelApp joins.
 */
@Component(
	immediate = true,
	property = {
		"panel.category.key=" + PanelCategoryKeys.SITE_ADMINISTRATION,
		"panel.category.order:Integer=1000"
	},
	service = PanelCategory.class
)
public class DistrictMapPanelCategory extends BasePanelCategory {

	@Override
	public String getKey() {
		// Joins the parent key and PANEL_CATEGORY with a dot. A panel app must name this exact
		// string as its category key to appear in this menu.
		return PanelCategoryKeys.SITE_ADMINISTRATION + "." + DistrictMapPortletKeys.PANEL_CATEGORY;
	}

	@Override
	public String getLabel(Locale locale) {
		// Looks up PANEL_CATEGORY for the requested locale in the content.Language bundle loaded
		// through this class.
		return LanguageUtil.get(
			ResourceBundleUtil.getBundle("content.Language", locale, getClass()),
			DistrictMapPortletKeys.PANEL_CATEGORY);
	}

}
