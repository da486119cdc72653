/*
 * Checks that DLFileUtil.getDLFileEntry finds the stored entry from either the /documents/ path or
 * the get_file URL, and gives null for an unknown uuid, a foreign group or an unrelated path.
 */
package as.asac.districtmap.web.util;

import as.asac.districtmap.web.portlet.DistrictMapAdminPortletTest;

import host.Site;

import org.junit.Assert;
import org.junit.Test;

public class DLFileUtilTest {

	@Test
	public void testGetDLFileEntry() throws Exception {
		DistrictMapAdminPortletTest.setUpClass();

		String uuid = DistrictMapAdminPortletTest.kml;

		// The ?t= suffix must not stop the uuid from being matched.
		Assert.assertEquals(uuid, DLFileUtil.getDLFileEntry("/documents/" + Site.GROUP_ID + "/0/centro.kml/" + uuid + "?t=1700000000").getUuid());
		Assert.assertEquals(uuid, DLFileUtil.getDLFileEntry("http://localhost:8080/c/document_library/get_file?uuid=" + uuid + "&groupId=" + Site.GROUP_ID).getUuid());
		Assert.assertNull(DLFileUtil.getDLFileEntry("/documents/" + Site.GROUP_ID + "/0/centro.kml/unknown"));
		// Every stored entry belongs to Site.GROUP_ID, so group 1 finds nothing.
		Assert.assertNull(DLFileUtil.getDLFileEntry("http://localhost:8080/c/document_library/get_file?uuid=" + uuid + "&groupId=1"));
		Assert.assertNull(DLFileUtil.getDLFileEntry("/web/site/" + uuid));
	}

}
