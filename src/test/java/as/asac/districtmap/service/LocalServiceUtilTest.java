/*
 * Checks that street paging, ordering, deletion and counting stay within the site they are given.
 */
package as.asac.districtmap.service;

import as.asac.districtmap.model.Street;
import as.asac.districtmap.model.impl.StreetImpl;

import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil;

import host.Site;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Test;

public class LocalServiceUtilTest {

	@Test
	public void testPagingOrderingAndSiteScope() throws Exception {
		Site.start();

		// Four stretches go into site 1 out of order, and one goes into site 2, which must survive
		// the delete.
		for (int iniTramo : new int[] {5, 1, 9, 3}) {
			_street(1, iniTramo);
		}

		_street(2, 7);

		// Ordered by iniTramo descending, site 1 reads 9, 5, 3, 1; start 1 and end 3 keep
		// positions 1 and 2, which are 5 and 3.
		Assert.assertEquals(
			Arrays.asList(5, 3),
			StreetLocalServiceUtil.getStreetsByGroupId(
				1, 1, 3, OrderByComparatorFactoryUtil.create("districtmap_Street", "iniTramo", false)
			).stream().map(Street::getIniTramo).collect(Collectors.toList()));

		StreetLocalServiceUtil.removeByGroupId(1);

		Assert.assertEquals(0, StreetLocalServiceUtil.countStreetsByGroupId(1));
		Assert.assertEquals(1, StreetLocalServiceUtil.countStreetsByGroupId(2));
	}

	private static void _street(long groupId, int iniTramo) {
		ServiceContext serviceContext = new ServiceContext();

		// add takes the site from the scope group, so this setting alone decides which site the
		// stretch joins.
		serviceContext.setScopeGroupId(groupId);

		Street street = new StreetImpl();

		street.setNomCalle("Calle Mayor");
		street.setIniTramo(iniTramo);

		StreetLocalServiceUtil.addStreet(street, serviceContext);
	}

}
