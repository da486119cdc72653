/*
 * Holds a district's own columns in memory, with the site, company, user and dates inherited from
 * DistrictMapModelImpl. The primary key and districtId are one field, so the persistence helpers
 * that fetch or delete by key and the forms that pass districtId address the same row.
 */
package as.asac.districtmap.model.impl;

import as.asac.districtmap.model.District;

public class DistrictImpl extends DistrictMapModelImpl<District> implements District {

	/**
	 * Key read by compareTo and getPrimaryKeyObj in the shared base; setDistrictId and
	 * setPrimaryKey write the same value.
	 */
	@Override
	public long getPrimaryKey() {
		return _districtId;
	}

	@Override
	public void setPrimaryKey(long primaryKey) {
		_districtId = primaryKey;
	}

	@Override
	public Class<?> getModelClass() {
		return District.class;
	}

	@Override
	public long getDistrictId() {
		return _districtId;
	}

	@Override
	public void setDistrictId(long districtId) {
		_districtId = districtId;
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getKmlUuid() {
		return _kmlUuid;
	}

	@Override
	public void setKmlUuid(String kmlUuid) {
		_kmlUuid = kmlUuid;
	}

	@Override
	public String getLayoutUuid() {
		return _layoutUuid;
	}

	@Override
	public void setLayoutUuid(String layoutUuid) {
		_layoutUuid = layoutUuid;
	}

	@Override
	public String getDisMun() {
		return _disMun;
	}

	@Override
	public void setDisMun(String disMun) {
		_disMun = disMun;
	}

	private long _districtId;
	private String _name;
	private String _kmlUuid;
	private String _layoutUuid;
	private String _disMun;

}
