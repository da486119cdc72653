/*
 * Checks that the category is registered under site administration and that the admin panel app
 * names this category's key. It reads the component descriptors from the classpath and compares
 * their properties with the category's own answers.
 */
package as.asac.districtmap.web.application.list;

import host.Site;

import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DistrictMapPanelCategoryTest {

	@Test
	public void testPanelAppJoinsRegisteredCategory() throws Exception {
		Site.start();

		DistrictMapPanelCategory panelCategory = new DistrictMapPanelCategory();

		Assert.assertEquals(_property(DistrictMapAdminPortletPanelApp.class, "panel.category.key"), panelCategory.getKey());
		Assert.assertEquals("site_administration", _property(DistrictMapPanelCategory.class, "panel.category.key"));
		Assert.assertEquals("Site Apps", panelCategory.getLabel(Locale.ROOT));
	}

	private static String _property(Class<?> component, String name) throws Exception {
		// Reads OSGI-INF/<class name>.xml and returns the value of the first property element with
		// the given name, or null when no element has it.
		NodeList properties = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
			component.getResourceAsStream("/OSGI-INF/" + component.getName() + ".xml")
		).getElementsByTagName("property");

		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element)properties.item(i);

			if (property.getAttribute("name").equals(name)) {
				return property.getAttribute("value");
			}
		}

		return null;
	}

}
