/*
 * Holds one street stretch in memory, with the site, company, user and dates inherited from
 * DistrictMapModelImpl. streetId is the primary key. districtId and disMun are plain columns that
 * tie the stretch to a district, one by id and one by code, and this class sets each of them on
 * its own.
 */
package as.asac.districtmap.model.impl;

import as.asac.districtmap.model.Street;

public class StreetImpl extends DistrictMapModelImpl<Street> implements Street {

	/**
	 * Key read by compareTo and getPrimaryKeyObj in the base class; it is streetId, not
	 * districtId.
	 */
	@Override
	public long getPrimaryKey() {
		return _streetId;
	}

	@Override
	public void setPrimaryKey(long primaryKey) {
		_streetId = primaryKey;
	}

	@Override
	public Class<?> getModelClass() {
		return Street.class;
	}

	@Override
	public long getStreetId() {
		return _streetId;
	}

	@Override
	public void setStreetId(long streetId) {
		_streetId = streetId;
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
	public String getDisMun() {
		return _disMun;
	}

	@Override
	public void setDisMun(String disMun) {
		_disMun = disMun;
	}

	@Override
	public String getNomCalle() {
		return _nomCalle;
	}

	@Override
	public void setNomCalle(String nomCalle) {
		_nomCalle = nomCalle;
	}

	@Override
	public String getCodCalle() {
		return _codCalle;
	}

	@Override
	public void setCodCalle(String codCalle) {
		_codCalle = codCalle;
	}

	@Override
	public String getSigCalle() {
		return _sigCalle;
	}

	@Override
	public void setSigCalle(String sigCalle) {
		_sigCalle = sigCalle;
	}

	@Override
	public String getParidadTramo() {
		return _paridadTramo;
	}

	@Override
	public void setParidadTramo(String paridadTramo) {
		_paridadTramo = paridadTramo;
	}

	/**
	 * iniTramo and finTramo bound the house numbers of the stretch inclusively, as the range query
	 * in StreetLocalServiceUtil reads them; both are 0 until set.
	 */
	@Override
	public int getIniTramo() {
		return _iniTramo;
	}

	@Override
	public void setIniTramo(int iniTramo) {
		_iniTramo = iniTramo;
	}

	@Override
	public int getFinTramo() {
		return _finTramo;
	}

	@Override
	public void setFinTramo(int finTramo) {
		_finTramo = finTramo;
	}

	@Override
	public String toString() {
		// Lists only the stretch's own fields; the inherited site, company, user and dates are
		// left out.
		return "{streetId=" + _streetId + ", districtId=" + _districtId + ", disMun=" + _disMun +
			", codCalle=" + _codCalle + ", nomCalle=" + _nomCalle + ", sigCalle=" + _sigCalle +
			", paridadTramo=" + _paridadTramo + ", iniTramo=" + _iniTramo + ", finTramo=" +
				_finTramo + "}";
	}

	private long _streetId;
	private long _districtId;
	private String _disMun;
	private String _nomCalle;
	private String _codCalle;
	private String _sigCalle;
	private String _paridadTramo;
	private int _iniTramo;
	private int _finTramo;

}
