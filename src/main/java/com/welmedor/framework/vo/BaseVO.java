/*
 * Wraps a Row map, oForm, as a serializable value holder keyed by name, with keys optionally
 * upper-cased when bDefineCase is set. The get overloads read entries; several of them pass String
 * values through StringUtil.isoToGBK when DBConf._DATABASE_TYPE names Oracle or SQL Server. The
 * set overloads store values, turn numbers into strings, and convert a ResultSet or page a DataSet
 * using CURRENTPAGE and PAGESIZE entries. Those paging entries therefore have to be stored before
 * the result set. Totals are written to SUM and name.SUM, and the typed getters cast or parse what
 * get returns.
 */
package com.welmedor.framework.vo;

import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.exp.JException;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BaseVO implements Serializable {

	/**
	 * Default copied into bDefineCase by the constructors without a bDefine argument; changing it
	 * affects only objects built afterwards.
	 */
	public static boolean _ITEM_DEFINE_CASE = false;
	/**
	 * When true, names given to get, set, exist and both copy-by-key methods are upper-cased, so
	 * "name" and "NAME" reach the same entry.
	 */
	public boolean bDefineCase = false;

	public String sService;
	/**
	 * copy(BaseVO) sets this to null when the source's form is null; removeByName and exist check
	 * for that.
	 */
	public Row oForm;

	public BaseVO() {
		this.oForm = new Row();
		bDefineCase = _ITEM_DEFINE_CASE;
	}

	public BaseVO(String sService) {
		this.oForm = new Row();
		this.sService = sService;
		bDefineCase = _ITEM_DEFINE_CASE;
	}

	public BaseVO(String sService, boolean bDefine) {
		this.oForm = new Row();
		this.sService = sService;
		bDefineCase = bDefine;
	}

	public BaseVO(boolean bDefine) {
		this.oForm = new Row();
		bDefineCase = bDefine;
	}

	public void clear() {
		this.oForm.clear();
	}

	public Object get(String sName) throws JException {
		return get(sName, false);
	}

	/**
	 * A missing name yields "" unless bNotNull, which throws JException with code -1; a present
	 * String is converted only for Oracle or SQL Server, and other types are returned as stored.
	 */
	public Object get(String sName, boolean bNotNull) throws JException {

		Object value = "";

		if (bDefineCase) {
			sName = sName.toUpperCase();
		}
		if (!this.oForm.containsKey(sName)) {
			if (bNotNull) {
				throw new JException(-1, "数据集中没有指定(" + sName + ")的值");
			} else {
				value = "";
			}
		} else {
			if (this.oForm.get(sName).getClass().getName().equalsIgnoreCase("java.lang.String")) {
				if ((DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE))
						|| (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER))) {
					value = StringUtil.isoToGBK(this.oForm.get(sName).toString(), false);
				} else {
					value = this.oForm.get(sName);
				}

			} else {
				value = this.oForm.get(sName);
			}
		}
		return value;
	}

	/**
	 * Unlike the two-argument get, a missing name yields null, and string conversion happens only
	 * when bConvert is true.
	 */
	public Object get(String sName, boolean bNotNull, boolean bConvert) throws JException {
		Object value = null;

		if (bDefineCase) {
			sName = sName.toUpperCase();
		}
		if (!this.oForm.containsKey(sName)) {
			if (bNotNull) {
				throw new JException(-1, "数据集中没有指定(" + sName + ")的值");
			} else {
				value = null;
			}
		} else {
			if (!bConvert) {
				value = this.oForm.get(sName);
			} else {
				if (this.oForm.get(sName).getClass().getName().equalsIgnoreCase("java.lang.String")) {
					if ((DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE))
							|| (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER))) {
						value = StringUtil.isoToGBK(this.oForm.get(sName).toString(), false);
					} else {
						value = this.oForm.get(sName);
					}

				} else {
					value = this.oForm.get(sName);
				}
			}
		}
		return value;
	}

	/**
	 * Same lookup as get(sName, bNotNull), but the error uses code -800023 and names sDesc in its
	 * message.
	 */
	public Object get(String sName, boolean bNotNull, String sDesc) throws JException {
		Object value = "";

		if (bDefineCase) {
			sName = sName.toUpperCase();
		}
		if (!this.oForm.containsKey(sName)) {
			if (bNotNull) {
				throw new JException(-800023, "数据集中没有指定(" + sName + "[" + sDesc + "])的值");
			} else {
				value = "";
			}
		} else {
			if (this.oForm.get(sName).getClass().getName().equalsIgnoreCase("java.lang.String")) {
				if ((DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE))
						|| (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER))) {
					value = StringUtil.isoToGBK(this.oForm.get(sName).toString(), false);
				} else {
					value = this.oForm.get(sName);
				}

			} else {
				value = this.oForm.get(sName);
			}
		}
		return value;
	}

	/**
	 * A missing name or a stored empty string yields sDefault, and non-String values are returned
	 * as stored. Example: a stored "" with sDefault "0" returns "0".
	 */
	public Object get(String sName, String sDefault) throws JException {
		Object value = sDefault;
		String sValue = "";
		String s = sDefault;

		if (bDefineCase) {
			sName = sName.toUpperCase();
		}
		if (this.oForm.containsKey(sName)) {
			if (this.oForm.get(sName).getClass().getName().equalsIgnoreCase("java.lang.String")) {
				if ((DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE))
						|| (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER))) {
					sValue = StringUtil.isoToGBK(this.oForm.get(sName).toString(), false);
				} else {
					sValue = (String) get(sName);
				}
				if ((sValue != null) && (sValue.length() == 0)) {
					s = sDefault;
				} else {
					s = sValue;
				}
				value = s;
			} else {
				value = this.oForm.get(sName);
			}
		}
		return value;
	}

	/**
	 * The stored value is cast to String. On Oracle or SQL Server, get has already applied
	 * isoToGBK before isoORgbk selects a further conversion: 1 runs isoToGBK again, 2 runs
	 * gbkToISO, and any other value leaves the string unchanged.
	 */
	public Object get(String sName, String sDefault, int isoORgbk) throws JException {
		String sValue = "";
		String s = sDefault;

		if (bDefineCase) {
			sName = sName.toUpperCase();
		}
		if (this.oForm.containsKey(sName)) {
			sValue = (String) get(sName);
			if ((sValue != null) && (sValue.length() == 0)) {
				s = sDefault;
			} else if (isoORgbk == 1) {
				s = StringUtil.isoToGBK(sValue, true);
			} else if (isoORgbk == 2) {
				s = StringUtil.gbkToISO(sValue, true);
			} else {
				s = sValue;
			}
			sDefault = s;
		}
		return sDefault;
	}

	/**
	 * Copies one entry only if the source has it; the key is upper-cased by this object's flag,
	 * not the source's.
	 */
	public void copy(BaseVO oFrom, String sKey) {
		if (bDefineCase) {
			sKey = sKey.toUpperCase();
		}
		if (oFrom.oForm.containsKey(sKey)) {
			this.oForm.put(sKey, oFrom.oForm.get(sKey));
		}
	}

	/**
	 * Stores without the duplicate check.
	 */
	public void set(String sName, Object oValue) throws JException {
		set(sName, oValue, false);
	}

	public void set(String sName, int iValue) throws JException {
		// Numbers are stored as strings so getInt can parse them back; a double such as 2.0
		// becomes "2.0", which Integer.parseInt rejects.
		String sValue = String.valueOf(iValue);
		set(sName, sValue, false);
	}

	public void set(String sName, long lValue) throws JException {
		String sValue = String.valueOf(lValue);
		set(sName, sValue, false);
	}

	public void set(String sName, double dbValue) throws JException {
		String sValue = String.valueOf(dbValue);
		set(sName, sValue, false);
	}

	/**
	 * bAlert turns an existing name into JException -800024; a null value then returns without
	 * touching the form.
	 */
	public void set(String sName, Object value, boolean bAlert) throws JException {
		if (bDefineCase) {
			sName = sName.toUpperCase();
		}
		if ((this.oForm.containsKey(sName)) && (bAlert)) {
			throw new JException(-800024, "数据集中已经存在指定(" + sName + ")的值");
		}
		if (value == null) {
			return;
		}

		// Result sets are recognised by a substring of the upper-cased class name, not by type.
		if ((value.getClass().getName().toUpperCase().indexOf("RESULTSET") != -1)
				|| (value.getClass().getName().toUpperCase().indexOf("RS") != -1)) {
			try {
				ResultSet oValue = null;
				// isBeforeFirst is false when there are no rows or the cursor has moved; the SUM
				// entry is then removed and nothing is stored under sName.
				if (!((ResultSet) value).isBeforeFirst()) {
					this.oForm.remove("SUM");
					return;
				}
				DataSet oDataSet = new DataSet(20);
				int iCPage = -1;
				int iPSize = -1;

				// Per-name paging keys take precedence over the global ones, and both page and
				// size must be present.
				if ((this.oForm.containsKey(sName + ".CURRENTPAGE"))
						&& (this.oForm.containsKey(sName + ".PAGESIZE"))) {
					iCPage = Integer.parseInt(this.oForm.getString(sName + ".CURRENTPAGE"));
					iPSize = Integer.parseInt(this.oForm.getString(sName + ".PAGESIZE"));
				} else if ((this.oForm.containsKey("CURRENTPAGE"))
						&& (this.oForm.containsKey("PAGESIZE"))) {
					iCPage = Integer.parseInt(this.oForm.getString("CURRENTPAGE"));
					iPSize = Integer.parseInt(this.oForm.getString("PAGESIZE"));
				}

				long sum = 0L;

				if (iCPage != -1 && iPSize != -1) {
					// a stored total of -1 means the total still has to be counted
					sum = Integer.parseInt(this.oForm.getString(sName + ".SUM", "-1"));
					// Counting happens only when the stored total is absent or -1; otherwise the
					// stored total is kept, e.g. name.SUM "57" stays 57 whatever the conversion
					// returns.
					if (sum == -1L) {
						oValue = (ResultSet) value;
						sum = DataSet.convertRsToDataSet(oValue, oDataSet, iCPage, iPSize, true);
					} else {
						oValue = (ResultSet) value;
						DataSet.convertRsToDataSet(oValue, oDataSet, iCPage, iPSize, false);
					}
				} else {
					oValue = (ResultSet) value;
					sum = DataSet.convertRsToDataSet(oValue, oDataSet);
				}
				value = oDataSet;
				// The total goes to both SUM and name.SUM, so a later result set stored under
				// another name overwrites SUM.
				this.oForm.put("SUM", String.valueOf(sum));
				this.oForm.put(sName + ".SUM", String.valueOf(sum));
			} catch (SQLException sqle) {
				throw new JException(-800041, "把数据集转换成动态数组的时候出现SQL异常", sqle);
			}
		} else if (value.getClass().getName().indexOf("DataSet") != -1) {

			int iCPage = -1;
			int iPSize = -1;

			// name.SUM records the full size only if no total is stored yet, before paging trims
			// the value.
			if (!this.oForm.containsKey(sName + ".SUM")) {
				int iSum = ((DataSet) value).size();
				this.oForm.put(sName + ".SUM", String.valueOf(iSum));
			}
			if ((this.oForm.containsKey(sName + ".CURRENTPAGE"))
					&& (this.oForm.containsKey(sName + ".PAGESIZE"))) {
				iCPage = Integer.parseInt(this.oForm.getString(sName + ".CURRENTPAGE"));
				iPSize = Integer.parseInt(this.oForm.getString(sName + ".PAGESIZE"));
			} else if ((this.oForm.containsKey("CURRENTPAGE")) && (this.oForm.containsKey("PAGESIZE"))) {
				iCPage = Integer.parseInt(this.oForm.getString("CURRENTPAGE"));
				iPSize = Integer.parseInt(this.oForm.getString("PAGESIZE"));
			}

			if (iCPage != -1 && iPSize != -1) {
				// Rows are 1-based. Example: 25 rows, page 2 of size 10 gives rows 11 to 20
				// (indexes 10 to 19), and page 3 gives rows 21 to 25.
				int iBeginRow = (iCPage - 1) * iPSize + 1;
				int iEndRow = iCPage * iPSize;
				DataSet alTmp = new DataSet(20);
				for (int i = iBeginRow; i <= iEndRow; i++) {
					if (((DataSet) value).size() < i) {
						break;
					}
					alTmp.add(((DataSet) value).get(i - 1));
				}
				if (alTmp.size() > 0) {
					value = alTmp;
				} else {
					// A page past the end leaves value null, so nothing is stored and only a log
					// line is written.
					value = null;
				}
			}
		}
		// On null, an existing entry under sName is left unchanged.
		if (value != null) {
			this.oForm.put(sName, value);
		} else {
			LogUtil.println(sName + "值为空。");
		}
	}

	/**
	 * Upper-cases the key only with bDefineCase set, as set does.
	 */
	public void removeByName(String sName) {
		if (this.oForm != null) {
			this.oForm.remove(bDefineCase ? sName.toUpperCase() : sName);
		}
	}

	public boolean exist(String sName) {
		String s = sName;
		boolean bExist = false;

		if (bDefineCase) {
			s = sName.toUpperCase();
		}
		if ((this.oForm != null) && (this.oForm.containsKey(s))) {
			bExist = true;
		}
		return bExist;
	}

	/**
	 * Merges rather than replaces: entries this object has that the source lacks stay, and copied
	 * entries share their value objects with the source.
	 */
	public void copy(BaseVO vo) {
		this.sService = vo.sService;
		if (vo.oForm == null) {
			this.oForm = null;
		} else {
			if (this.oForm == null) {
				this.oForm = new Row();
			}
			Object[] keys = vo.oForm.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				this.oForm.put(keys[i], vo.oForm.get(keys[i]));
			}
		}
	}

	public int getInt(String sName) throws JException {
		return getInt(sName, false);
	}

	public int getInt(String sName, boolean bNotNull) throws JException {
		// A missing optional name yields "", which Integer.parseInt rejects with
		// NumberFormatException.
		return Integer.parseInt((String) get(sName, bNotNull));
	}

	public int getInt(String sName, String sDefault) throws JException {
		return Integer.parseInt((String) get(sName, sDefault));
	}

	public int getInt(String sName, boolean bNotNull, String sDesc) throws JException {
		return Integer.parseInt((String) get(sName, bNotNull, sDesc));
	}

	public String getString(String sName) throws JException {
		return getString(sName, false);
	}

	/**
	 * A missing name returns "" from get, and toString keeps Strings unchanged.
	 */
	public String getString(String sName, boolean bNotNull) throws JException {
		Object i = get(sName, bNotNull);
		if ((!bNotNull) && (i == null)) {
			return "";
		}
		return i.toString();
	}

	public String getString(String sName, String sDefault) throws JException {
		// The cast fails for a stored non-String value, since get(sName, sDefault) returns those
		// as stored.
		return (String) get(sName, sDefault);
	}

	public String getString(String sName, boolean bNotNull, String sDesc) throws JException {
		return (String) get(sName, bNotNull, sDesc);
	}

	public Row getRow(String sRowName) throws JException {
		// A missing name returns "", which fails this cast.
		return (Row) get(sRowName);
	}

	/**
	 * Any String, including the "" returned for a missing name, and any non-DataSet value come
	 * back as null.
	 */
	public DataSet getDataSet(String sDatasetName) throws JException {
		Object obj = get(sDatasetName);
		if ((obj instanceof String)) {
			System.out.println("获取DataSet为NULL");
			obj = null;
		} else if ((obj instanceof DataSet)) {
			System.out.println("已取DataSet");
			obj = (DataSet) obj;
		} else {
			obj = null;
		}
		return (DataSet) obj;
	}
}
