/*
 * Tests the viewer portlet by sending request lines through the admin test's text host and
 * comparing the printed replies. The class setup first runs the admin test's setup, so that the
 * host and the kml document exist. It then uses admin actions to store two districts and three
 * street sections in the site, and adds two streets straight to another group. Each test sends one
 * resource, render or config line and checks the reply string, so the tests depend on the setup
 * having run once before them.
 */
package as.asac.districtmap.web.portlet;

import as.asac.districtmap.model.District;
import as.asac.districtmap.model.Street;
import as.asac.districtmap.model.impl.StreetImpl;
import as.asac.districtmap.service.DistrictLocalServiceUtil;
import as.asac.districtmap.service.StreetLocalServiceUtil;

import com.liferay.portal.kernel.service.ServiceContext;

import host.Site;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class DistrictMapViewerPortletTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		// Must come first: _host goes through the admin test's host field, and the district
		// actions below pass its kml value.
		DistrictMapAdminPortletTest.setUpClass();

		// JUnit runs the admin test's per-test setup only for that class, so it is called here
		// once by hand.
		new DistrictMapAdminPortletTest().setUp();

		_host("action admin updateDistrictAction name=Centro disMun=01 backURL=/back kml=" + DistrictMapAdminPortletTest.kml);
		_host("action admin updateDistrictAction name=Norte disMun=02 backURL=/back kml=" + DistrictMapAdminPortletTest.kml);
		// Calle Mayor (code 100) is split by parity: odd numbers 1 to 49 lie in Centro (01), and
		// even numbers 52 to 98 lie in Norte (02).
		_host("action admin updateStreetAction disMun=01 codCalle=100 nomCalle=Calle%20Mayor sigCalle=CL paridadTramo=I iniTramo=1 finTramo=49 backURL=/back");
		_host("action admin updateStreetAction disMun=02 codCalle=100 nomCalle=Calle%20Mayor sigCalle=CL paridadTramo=P iniTramo=52 finTramo=98 backURL=/back");
		// A second street whose name also holds "mayor", so the street search has two distinct
		// names to return.
		_host("action admin updateStreetAction disMun=02 codCalle=200 nomCalle=Plaza%20Mayor sigCalle=PZ paridadTramo=T iniTramo=1 finTramo=9 backURL=/back");

		ServiceContext serviceContext = new ServiceContext();

		// A group other than the site's, so rows stored here must not turn up in the site's
		// searches.
		serviceContext.setScopeGroupId(Site.GROUP_ID + 1);

		Street street = new StreetImpl();

		// The range 1 to 200 covers both numbers that testFindDistrict expects to find nothing
		// for, 50 and 150.
		street.setNomCalle("Calle Mayor del Otro Sitio");
		street.setIniTramo(1);
		street.setFinTramo(200);

		StreetLocalServiceUtil.addStreet(street, serviceContext);

		// Same name as the site's street. The tests still expect one "Calle Mayor" and no district
		// for 50 or 150, so the lookups must stay inside the site's group.
		street.setNomCalle("Calle Mayor");

		StreetLocalServiceUtil.addStreet(street, serviceContext);
	}

	@Test
	public void testConfiguration() throws Exception {
		// The config reply starts with the stored preferences sorted by key, and zoom=12 comes
		// from the preferences--zoom--=12 parameter.
		Assert.assertTrue(_host("config viewer cmd=update portletResource=as_asac_districtmap_DistrictMapViewerPortlet preferences--zoom--=12").startsWith("preferences: {zoom=12}\n"));
	}

	@Test
	public void testFindDistrict() throws Exception {
		District norte = DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId("02", Site.GROUP_ID);

		// Built with org.json and turned into a string, so its key order matches the reply's.
		// Number 98 is even and falls in 52 to 98, so Norte's section is expected.
		Assert.assertEquals(
			new org.json.JSONObject("{nomCalle: 'Calle Mayor', codCalle: '100', districtId: " + norte.getDistrictId() + ", iniTramo: 52, finTramo: 98, paridadtramo: 'P'}").toString(),
			_host("resource viewer resourceFindDistrict address=Calle%20Mayor number=98"));
		// 50 is even but below 52, and it is past the odd section's end of 49, so no section
		// matches and the reply is an empty object.
		Assert.assertEquals("{}", _host("resource viewer resourceFindDistrict address=Calle%20Mayor number=50"));
		Assert.assertEquals("{}", _host("resource viewer resourceFindDistrict address=Calle%20Mayor number=150"));
	}

	@Test
	public void testFindStreet() throws Exception {
		// Lower-case "mayor" must match both names, and Calle Mayor appears once even though two
		// sections share it.
		Assert.assertEquals("[{\"street\":\"Calle Mayor\"},{\"street\":\"Plaza Mayor\"}]", _host("resource viewer resourceFindStreet street=mayor"));
		Assert.assertEquals("[]", _host("resource viewer resourceFindStreet street=Sol"));
	}

	@Test
	public void testRender() throws Exception {
		// Rendering only names the included page, and the portlet is expected to add no request
		// attributes.
		Assert.assertEquals("include: /html/viewer/view.jsp", _host("render viewer"));
	}

	private static String _host(String line) throws Exception {
		return DistrictMapAdminPortletTest.host.handle(line);
	}

}
