package as.asac.districtmap.model;

import com.liferay.portal.kernel.model.BaseModel;

/**
 * A district of a site: its name, the uuid of its KML document, the uuid of its page and the
 * district/municipality code (disMun) its streets point to.
 */
public interface District extends BaseModel<District>, DistrictMapModel {

	public long getDistrictId();

	public void setDistrictId(long districtId);

	public String getName();

	public void setName(String name);

	public String getKmlUuid();

	public void setKmlUuid(String kmlUuid);

	public String getLayoutUuid();

	public void setLayoutUuid(String layoutUuid);

	public String getDisMun();

	public void setDisMun(String disMun);

}
