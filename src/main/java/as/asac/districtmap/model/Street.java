package as.asac.districtmap.model;

import com.liferay.portal.kernel.model.BaseModel;

/**
 * A stretch of a street (iniTramo to finTramo, with its parity) and the district it lies in.
 */
public interface Street extends BaseModel<Street>, DistrictMapModel {

	public long getStreetId();

	public void setStreetId(long streetId);

	public long getDistrictId();

	public void setDistrictId(long districtId);

	public String getDisMun();

	public void setDisMun(String disMun);

	public String getNomCalle();

	public void setNomCalle(String nomCalle);

	public String getCodCalle();

	public void setCodCalle(String codCalle);

	public String getSigCalle();

	public void setSigCalle(String sigCalle);

	public String getParidadTramo();

	public void setParidadTramo(String paridadTramo);

	public int getIniTramo();

	public void setIniTramo(int iniTramo);

	public int getFinTramo();

	public void setFinTramo(int finTramo);

}
