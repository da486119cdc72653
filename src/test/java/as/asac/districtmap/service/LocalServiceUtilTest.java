package as.asac.districtmap.service;

import as.asac.districtmap.model.District;
import as.asac.districtmap.model.Street;
import as.asac.districtmap.model.impl.DistrictImpl;
import as.asac.districtmap.model.impl.StreetImpl;

import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.util.OrderByComparatorFactoryUtil;

import host.Orm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalServiceUtilTest {

	@BeforeClass
	public static void setUpClass() {
		Orm.start("services");
	}

	@Test
	public void testStreetFinders() {
		ServiceContext site = _site(1);
		District district = new DistrictImpl();

		district.setName("Centro");
		district.setDisMun("01");
		district = DistrictLocalServiceUtil.addDistrict(district, site);

		_street(site, "Calle Mayor", 1, 49);
		_street(site, "Calle Mayor", 51, 99);
		_street(site, "Plaza Mayor", 1, 9);
		_street(_site(2), "Calle Mayor", 1, 99);

		Assert.assertEquals(district.getDistrictId(), DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId("01", 1).getDistrictId());
		Assert.assertNull(DistrictLocalServiceUtil.getDistrictByDisMunAndGroupId("01", 2));

		List<Street> streets = StreetLocalServiceUtil.getStreetsByNomCalleAndTramoAndGroupId("Calle Mayor", 51, 1);

		Assert.assertEquals(1, streets.size());
		Assert.assertEquals(51, streets.get(0).getIniTramo());
		Assert.assertTrue(StreetLocalServiceUtil.getStreetsByNomCalleAndTramoAndGroupId("Calle Mayor", 50, 1).isEmpty());

		Assert.assertEquals(Arrays.asList("Calle Mayor", "Plaza Mayor"), StreetLocalServiceUtil.getStreetsSearch("mayor", 1));

		List<Street> page = StreetLocalServiceUtil.getStreetsByGroupId(1, 1, 3, OrderByComparatorFactoryUtil.create("districtmap_Street", "iniTramo", false));

		Assert.assertEquals(Arrays.asList(1, 1), page.stream().map(Street::getIniTramo).collect(Collectors.toList()));
		Assert.assertEquals(3, StreetLocalServiceUtil.countStreetsByGroupId(1));

		StreetLocalServiceUtil.removeByGroupId(1);

		Assert.assertEquals(0, StreetLocalServiceUtil.countStreetsByGroupId(1));
		Assert.assertEquals(1, StreetLocalServiceUtil.countStreetsByGroupId(2));
		Assert.assertEquals(1, StreetLocalServiceUtil.getStreetsByGroupId(2, QueryUtil.ALL_POS, QueryUtil.ALL_POS, null).size());
	}

	private static ServiceContext _site(long groupId) {
		ServiceContext serviceContext = new ServiceContext();

		serviceContext.setScopeGroupId(groupId);

		return serviceContext;
	}

	private static void _street(ServiceContext site, String nomCalle, int iniTramo, int finTramo) {
		Street street = new StreetImpl();

		street.setNomCalle(nomCalle);
		street.setIniTramo(iniTramo);
		street.setFinTramo(finTramo);
		StreetLocalServiceUtil.addStreet(street, site);
	}

}
