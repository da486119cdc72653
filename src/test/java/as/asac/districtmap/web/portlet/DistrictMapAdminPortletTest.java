/*
 * Drives the admin portlet through a Host that takes text commands (render, action, document) and
 * answers with text, then checks both the reply and what the local services stored. One KML
 * document is uploaded per class, and every district the tests add reuses its uuid. Before each
 * test, every street and district of Site.GROUP_ID is deleted, so tests never see each other's
 * rows. The helpers build the command strings, the display contexts behind the list views, and
 * short lists of names and ids for the assertions.
 */
package as.asac.districtmap.web.portlet;

import as.asac.districtmap.model.District;
import as.asac.districtmap.model.Street;
import as.asac.districtmap.service.DistrictLocalServiceUtil;
import as.asac.districtmap.service.StreetLocalServiceUtil;
import as.asac.districtmap.web.context.DistrictDisplayContext;
import as.asac.districtmap.web.context.DistrictToolbarDisplayContext;
import as.asac.districtmap.web.context.StreetDisplayContext;
import as.asac.districtmap.web.context.StreetToolbarDisplayContext;
import as.asac.districtmap.web.util.PathUtil;

import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.dao.search.SearchContainer;
import com.liferay.portal.kernel.test.portlet.MockLiferayPortletRenderRequest;
import com.liferay.portal.kernel.test.portlet.MockLiferayPortletRenderResponse;

import host.Host;
import host.Site;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DistrictMapAdminPortletTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		// One Host serves all tests, and document uses it, so it must exist before the KML upload
		// on the next line.
		host = new Host();
		kml = document("centro.kml", "<kml/>".getBytes());
	}

	public static String document(String title, byte[] content) throws Exception {
		Path path = Files.createTempDirectory("documents").resolve(title);

		Files.write(path, content);

		// The reply's first line reads "uuid: " followed by the uuid; the prefix is cut off and
		// the rest is returned.
		return host.handle("document " + path).split("\n")[0].substring("uuid: ".length());
	}

	@Before
	public void setUp() {
		// Streets are cleared first, then each district still listed for the site is deleted.
		StreetLocalServiceUtil.removeByGroupId(Site.GROUP_ID);

		for (District district : _districts()) {
			DistrictLocalServiceUtil.deleteDistrict(district.getDistrictId());
		}
	}

	@Test
	public void testRender() throws Exception {
		String out = host.handle("render admin");

		// The render reply starts with the included JSP and carries both item selector URLs.
		Assert.assertTrue(out, out.startsWith("include: /html/admin/view.jsp"));
		Assert.assertTrue(out, out.contains("\nfileItemSelectorURL: http"));
		Assert.assertTrue(out, out.contains("\nlayoutItemSelectorURL: http"));
	}

	@Test
	public void testUpdateDistrictAction() throws Exception {
		// No districtId is sent, so the action creates a district and redirects to backURL.
		String out = _addDistrict("Centro", "01");

		Assert.assertTrue(out, out.startsWith("redirect: /back\n"));

		District district = DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId("01", Site.GROUP_ID);

		// The stored district keeps the uploaded KML uuid, the layoutUuid page-01 that
		// _addDistrict sets, and the context's user.
		Assert.assertEquals(Arrays.asList("Centro", kml, "page-01", Site.USER_ID), Arrays.asList(district.getName(), district.getKmlUuid(), district.getLayoutUuid(), district.getUserId()));

		long districtId = district.getDistrictId();

		// Sending districtId makes the action update that district, and saveAndContinue sends the
		// reply back to the edit page instead of backURL.
		out = host.handle("action admin updateDistrictAction districtId=" + districtId + " name=Centro%20Viejo disMun=01 kml=" + kml + " backURL=/back saveAndContinue=true");

		// The URL-encoded render parameters point at district/edit.jsp with the same districtId
		// and backURL.
		Assert.assertTrue(out, out.contains("param_jspPage=%2Fhtml%2Fadmin%2Fdistrict%2Fedit.jsp;param_districtId=" + districtId + ";param_backURL=%2Fback"));
		Assert.assertEquals("Centro Viejo", DistrictLocalServiceUtil.fetchDistrict(districtId).getName());
		// Still one district: the update changed the existing row instead of adding a new one.
		Assert.assertEquals(1, _districts().size());
	}

	@Test
	public void testUpdateDistrictValidator() throws Exception {
		// With every field empty, the action stores nothing, answers with a null redirect and
		// stays on the edit page.
		String out = host.handle("action admin updateDistrictAction name= disMun= kml= backURL=/back");

		Assert.assertTrue(out, out.startsWith("redirect: null\n"));
		Assert.assertTrue(out, out.contains("mvcPath=" + PathUtil.JSP_EDIT_DISTRICT));
		// An empty kml raises both the required error and the not-found error; the expected keys
		// are listed in alphabetical order.
		Assert.assertTrue(out, out.endsWith("errors: [error-disMun-required, error-kml-required, error-kmlFile-not-found, error-name-required]"));

		out = host.handle("action admin updateDistrictAction name=Norte disMun=02 kml=unknown backURL=/back");

		// A kml that names no document fails only the lookup, since every required field is
		// present.
		Assert.assertTrue(out, out.endsWith("errors: [error-kmlFile-not-found]"));
		Assert.assertTrue(_districts().isEmpty());
	}

	@Test
	public void testRemoveDistrictAction() throws Exception {
		_addDistrict("Centro", "01");
		_addDistrict("Norte", "02");
		_addDistrict("Sur", "03");

		List<District> districts = _districts();

		// districtIds takes a comma-separated list. The two districts sent are exactly those not
		// at index 2, so the assertion holds whatever order the list came in.
		host.handle("action admin removeDistrictAction backURL=/back districtIds=" + districts.get(0).getDistrictId() + "," + districts.get(1).getDistrictId());

		Assert.assertEquals(Arrays.asList(districts.get(2).getDistrictId()), _ids(_districts(), District::getDistrictId));
	}

	@Test
	public void testDistrictDisplayContext() throws Exception {
		for (String name : new String[] {"Norte", "Centro", "Sur", "Este"}) {
			// Each name also serves as its disMun, which keeps the codes distinct.
			_addDistrict(name, name);
		}

		// With no order given, the list comes back in the reverse of the insertion order Norte,
		// Centro, Sur, Este.
		Assert.assertEquals(Arrays.asList("Este", "Sur", "Centro", "Norte"), _names(_districtList()));
		// By name ascending the order is Centro, Este, Norte, Sur; delta 2 with cur 2 selects the
		// second page, Norte and Sur.
		Assert.assertEquals(Arrays.asList("Norte", "Sur"), _names(_districtList("orderByCol", "name", "orderByType", "asc", "delta", "2", "cur", "2")));
		// keywords e keeps Norte, Centro and Este, since Sur has no e; by districtId ascending,
		// the first page of two is Norte and Centro.
		Assert.assertEquals(Arrays.asList("Norte", "Centro"), _names(_districtList("orderByCol", "districtId", "orderByType", "asc", "keywords", "e", "delta", "2")));
		// The total counts every match, 3, not just the two rows on the page.
		Assert.assertEquals(3, _districtContainer("keywords", "e", "delta", "2").getTotal());

		MockLiferayPortletRenderRequest request = Site.renderRequest(host.getPortlet("admin"), _parameters("orderByCol", "name"));
		MockLiferayPortletRenderResponse response = Site.renderResponse(host.getPortlet("admin"));
		// The toolbar reads its sorting state from the search container of a display context built
		// on the same request.
		DistrictToolbarDisplayContext toolbar = new DistrictToolbarDisplayContext(request.getHttpServletRequest(), request, response, new DistrictDisplayContext(request, response).getSearchContainer());

		String sort = toolbar.getFilterDropdownItems().toString();

		// With orderByCol=name, the name sort item is active and the districtId item is not.
		Assert.assertTrue(sort, _sortItem(true, "name").matcher(sort).find());
		Assert.assertTrue(sort, _sortItem(false, "districtId").matcher(sort).find());
		Assert.assertTrue(toolbar.getCreationMenu().toString().contains("param_jspPage=%2Fhtml%2Fadmin%2Fdistrict%2Fedit.jsp"));
		Assert.assertTrue(toolbar.getActionDropdownItems().toString().contains("href=javascript:_as_asac_districtmap_DistrictMapAdminPortlet_deleteEntries();"));
		// With no orderByType in the request, the sorting URL carries asc.
		Assert.assertTrue(toolbar.getSortingURL().contains("param_orderByType=asc"));
	}

	@Test
	public void testUpdateStreetAction() throws Exception {
		_addDistrict("Centro", "01");

		// Adds a stretch from 1 to 49 to district 01, with the fixed codCalle, sigCalle and
		// paridadTramo that _addStreet sends.
		String out = _addStreet("01", "Calle Mayor", "1", "49");

		Assert.assertTrue(out, out.startsWith("redirect: /back\n"));

		Street street = _streets().get(0);

		// The action resolves disMun 01 to that district's id and stores both values on the
		// stretch.
		Assert.assertEquals(_districts().get(0).getDistrictId(), street.getDistrictId());
		Assert.assertEquals(Arrays.asList("01", "100", "Calle Mayor", "CL", "I", 1, 49), Arrays.asList(street.getDisMun(), street.getCodCalle(), street.getNomCalle(), street.getSigCalle(), street.getParidadTramo(), street.getIniTramo(), street.getFinTramo()));

		// Passing streetId updates that stretch; only finTramo changes, from 49 to 99.
		out = host.handle("action admin updateStreetAction streetId=" + street.getStreetId() + " disMun=01 codCalle=100 nomCalle=Calle%20Mayor sigCalle=CL paridadTramo=I iniTramo=1 finTramo=99 backURL=/back saveAndContinue=true");

		Assert.assertTrue(out, out.contains("param_jspPage=%2Fhtml%2Fadmin%2Fstreet%2Fedit.jsp;param_streetId=" + street.getStreetId()));
		Assert.assertEquals(99, StreetLocalServiceUtil.fetchStreet(street.getStreetId()).getFinTramo());
		Assert.assertEquals(1, _streets().size());
	}

	@Test
	public void testUpdateStreetValidator() throws Exception {
		_addDistrict("Centro", "01");

		// An empty iniTramo is reported as required, and nothing else fails.
		String out = _addStreet("01", "Calle Mayor", "", "49");

		Assert.assertTrue(out, out.contains("mvcPath=" + PathUtil.JSP_EDIT_STREET));
		Assert.assertTrue(out, out.endsWith("errors: [error-iniTramo-required]"));

		// A finTramo that is not a number, 4x9, is reported with the same required key.
		out = _addStreet("01", "Calle Mayor", "1", "4x9");

		Assert.assertTrue(out, out.endsWith("errors: [error-finTramo-required]"));

		// disMun 77 names no district and the name is empty, so both errors appear; none of the
		// three attempts stores a stretch.
		out = _addStreet("77", "", "1", "49");

		Assert.assertTrue(out, out.endsWith("errors: [error-district-not-found, error-nomCalle-required]"));
		Assert.assertTrue(_streets().isEmpty());
	}

	@Test
	public void testRemoveStreetAction() throws Exception {
		_addDistrict("Centro", "01");
		_addStreet("01", "Calle Mayor", "1", "49");
		_addStreet("01", "Calle Mayor", "51", "99");

		List<Street> streets = _streets();

		// streetIds with a single id removes just that stretch, and the other of the two remains.
		host.handle("action admin removeStreetAction backURL=/back streetIds=" + streets.get(0).getStreetId());

		Assert.assertEquals(Arrays.asList(streets.get(1).getStreetId()), _ids(_streets(), Street::getStreetId));
	}

	@Test
	public void testLoadStreetAction() throws Exception {
		_addDistrict("Centro", "01");
		_addDistrict("Norte", "02");
		// Calle Vieja exists before the load, and the test expects the load to leave only rows
		// from the new file.
		_addStreet("01", "Calle Vieja", "1", "9");

		// The CSV is semicolon-separated, with CRLF line ends and a header row, and is encoded in
		// ISO-8859-1 for the ñ. Fields may be quoted, with a doubled quote for a literal one. It
		// also holds a blank line, a row without iniTramo, a row without finTramo, and a row for
		// disMun 99, which has no district.
		String csv = document(
			"calles.csv",
			("disMun;codCalle;nomCalle;sigCalle;paridadTramo;iniTramo;finTramo\r\n" +
				"\"01\";\"100\";\"Calle España\";\"CL\";\"P\";\"2\";\"50\"\r\n\r\n01;400;Calle Rota;CL;P;;9\r\n01;500;Calle Corta;CL;P;1;\r\n" +
					"02;200;\"Avenida \"\"La Paz\"\"\";AV;I;1;99\r\n99;300;Calle Perdida;CL;P;1;9\r\n").getBytes(StandardCharsets.ISO_8859_1));

		String out = host.handle("action admin loadStreetAction backURL=/back csv=" + csv);

		Assert.assertTrue(out, out.startsWith("redirect: /back\n"));

		List<Street> streets = _streets();

		// Only the two complete rows with known districts are stored, the quoted name unescaped to
		// Avenida "La Paz", and Calle Vieja is gone.
		Assert.assertEquals(Arrays.asList("Avenida \"La Paz\"", "Calle España"), streets.stream().map(Street::getNomCalle).sorted().collect(Collectors.toList()));
		// The second listed stretch is expected to be the Avenida row, with district code 02 and
		// finTramo 99.
		Assert.assertEquals(Arrays.asList("02", 99), Arrays.asList(streets.get(1).getDisMun(), streets.get(1).getFinTramo()));

		// A csv value that names no document is rejected with error-document-not-found.
		out = host.handle("action admin loadStreetAction backURL=/back csv=unknown");

		Assert.assertTrue(out, out.endsWith("errors: [error-document-not-found]"));
		// The failed load removed nothing: the two stretches from the first load remain.
		Assert.assertEquals(2, _streets().size());
	}

	@Test
	public void testStreetDisplayContext() throws Exception {
		_addDistrict("Centro", "01");
		_addDistrict("Norte", "02");
		_addStreet("01", "Calle Mayor", "1", "49");
		_addStreet("01", "Avenida del Sol", "1", "99");
		// Two stretches go into Centro (01) and one into Norte (02), all in the same site.
		_addStreet("02", "Calle Luna", "1", "99");

		String centro = String.valueOf(DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId("01", Site.GROUP_ID).getDistrictId());

		// nomCalle ascending lists all three stretches alphabetically, across both districts.
		Assert.assertEquals(Arrays.asList("Avenida del Sol", "Calle Luna", "Calle Mayor"), _nomCalles(_streetContainer("orderByCol", "nomCalle", "orderByType", "asc")));
		// The districtId parameter limits the list to Centro's two stretches.
		Assert.assertEquals(Arrays.asList("Avenida del Sol", "Calle Mayor"), _nomCalles(_streetContainer("districtId", centro)));
		// keywords Calle within Centro leaves only Calle Mayor, since Avenida del Sol lacks the
		// word.
		Assert.assertEquals(Arrays.asList("Calle Mayor"), _nomCalles(_streetContainer("districtId", centro, "keywords", "Calle")));

		// Across the site, Calle matches Calle Mayor and Calle Luna. By streetId ascending with
		// one row per page, page 2 is Calle Luna, while the total still counts both.
		SearchContainer<Street> page = _streetContainer("keywords", "Calle", "orderByCol", "streetId", "orderByType", "asc", "delta", "1", "cur", "2");

		Assert.assertEquals(Arrays.asList("Calle Luna"), _nomCalles(page));
		Assert.assertEquals(2, page.getTotal());

		MockLiferayPortletRenderRequest request = Site.renderRequest(host.getPortlet("admin"), _parameters("orderByCol", "nomCalle"));
		MockLiferayPortletRenderResponse response = Site.renderResponse(host.getPortlet("admin"));
		StreetToolbarDisplayContext toolbar = new StreetToolbarDisplayContext(request.getHttpServletRequest(), request, response, new StreetDisplayContext(request, response).getSearchContainer());

		// orderByCol=nomCalle marks the nomCalle sort item as active.
		Assert.assertTrue(_sortItem(true, "nomCalle").matcher(toolbar.getFilterDropdownItems().toString()).find());
		Assert.assertTrue(toolbar.getCreationMenu().toString().contains("param_jspPage=%2Fhtml%2Fadmin%2Fstreet%2Fedit.jsp"));
		Assert.assertTrue(toolbar.getActionDropdownItems().toString().contains("deleteEntries();"));
	}

	@Test
	public void testPagesAndMessages() {
		// Each JSP and the stylesheet must be packaged under META-INF/resources.
		for (String page : new String[] {"/html/admin/view.jsp", PathUtil.JSP_EDIT_DISTRICT, PathUtil.JSP_LIST_DISTRICT, PathUtil.JSP_EDIT_STREET, PathUtil.JSP_LIST_STREET, "/html/viewer/view.jsp", "/html/viewer/config.jsp", "/css/main.css"}) {
			Assert.assertNotNull(page, getClass().getResource("/META-INF/resources" + page));
		}

		ResourceBundle resourceBundle = ResourceBundle.getBundle("content.Language");

		// Every error key the actions above report, and the portlet title key, must exist in
		// content.Language.
		for (String key : new String[] {"error-name-required", "error-kml-required", "error-kmlFile-not-found", "error-disMun-required", "error-nomCalle-required", "error-codCalle-required", "error-sigCalle-required", "error-paridadTramo-required", "error-iniTramo-required", "error-finTramo-required", "error-district-not-found", "error-document-not-found", "javax.portlet.title.as_asac_districtmap_DistrictMapAdminPortlet"}) {
			Assert.assertTrue(key, resourceBundle.containsKey(key));
		}
	}

	/**
	 * Shared by every test and set once in setUpClass.
	 */
	public static Host host;
	/**
	 * uuid of the KML document that every added district points to.
	 */
	public static String kml;

	private static String _addDistrict(String name, String disMun) throws Exception {
		// Unlike nomCalle in _addStreet, name is not %20-encoded, so callers pass single words;
		// layoutUuid is page- followed by the code.
		return host.handle("action admin updateDistrictAction name=" + name + " disMun=" + disMun + " kml=" + kml + " layoutUuid=page-" + disMun + " backURL=/back");
	}

	private static String _addStreet(String disMun, String nomCalle, String iniTramo, String finTramo) throws Exception {
		return host.handle("action admin updateStreetAction disMun=" + disMun + " codCalle=100 nomCalle=" + nomCalle.replace(" ", "%20") + " sigCalle=CL paridadTramo=I iniTramo=" + iniTramo + " finTramo=" + finTramo + " backURL=/back");
	}

	private static SearchContainer<District> _districtContainer(String... parameters) throws Exception {
		// Each call builds a fresh render request and display context, so parameters never carry
		// over between calls.
		return new DistrictDisplayContext(Site.renderRequest(host.getPortlet("admin"), _parameters(parameters)), Site.renderResponse(host.getPortlet("admin"))).getSearchContainer();
	}

	private static List<District> _districtList(String... parameters) throws Exception {
		return _districtContainer(parameters).getResults();
	}

	private static List<District> _districts() {
		// ALL_POS for both start and end asks for every row, with no comparator.
		return DistrictLocalServiceUtil.getDistrictsByGroupId(Site.GROUP_ID, QueryUtil.ALL_POS, QueryUtil.ALL_POS, null);
	}

	private static <T> List<Long> _ids(List<T> models, Function<T, Long> id) {
		return models.stream().map(id).collect(Collectors.toList());
	}

	private static List<String> _names(List<District> districts) {
		return districts.stream().map(District::getName).collect(Collectors.toList());
	}

	private static List<String> _nomCalles(SearchContainer<Street> searchContainer) {
		return searchContainer.getResults().stream().map(Street::getNomCalle).collect(Collectors.toList());
	}

	private static Map<String, String> _parameters(String... parameters) {
		Map<String, String> map = new HashMap<>();

		// Reads the arguments as key and value pairs: (delta, 2) gives {delta=2}. An odd count
		// throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
		for (int i = 0; i < parameters.length; i += 2) {
			map.put(parameters[i], parameters[i + 1]);
		}

		return map;
	}

	private static Pattern _sortItem(boolean active, String orderByCol) {
		// The trailing ; or , ends the column name, so name cannot also match a longer column that
		// starts with it.
		return Pattern.compile("active=" + active + ", href=[^ ]*param_orderByCol=" + orderByCol + "[;,]");
	}

	private static SearchContainer<Street> _streetContainer(String... parameters) throws Exception {
		return new StreetDisplayContext(Site.renderRequest(host.getPortlet("admin"), _parameters(parameters)), Site.renderResponse(host.getPortlet("admin"))).getSearchContainer();
	}

	private static List<Street> _streets() {
		return StreetLocalServiceUtil.getStreetsByGroupId(Site.GROUP_ID, QueryUtil.ALL_POS, QueryUtil.ALL_POS, null);
	}

}
