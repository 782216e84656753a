package com.welmedor.framework.vo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of Rows, for example one table of a reply.
 */
public class DataSet extends ArrayList<Row> {

	private static final long serialVersionUID = 1L;

	public DataSet() {
		super();
	}

	public DataSet(int iCapacity) {
		super(iCapacity);
	}

	/** Copies every row of the result set into oDataSet and returns the number of rows. */
	public static long convertRsToDataSet(ResultSet rs, DataSet oDataSet) throws SQLException {
		return convertRsToDataSet(rs, oDataSet, 1, Integer.MAX_VALUE, true);
	}

	/**
	 * Copies page iCPage (1-based) of iPSize rows into oDataSet, one Row per record keyed by column
	 * label (null columns left out). With bCount the rest of the result set is still read and the
	 * total row count is returned; without it reading stops after the page and the number of rows
	 * read so far is returned.
	 */
	public static long convertRsToDataSet(ResultSet rs, DataSet oDataSet, int iCPage, int iPSize, boolean bCount)
			throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		long first = (long) (iCPage - 1) * iPSize;
		long last = first + iPSize;
		long n = 0;
		while ((bCount || n < last) && rs.next()) {
			if (n >= first && n < last) {
				Row row = new Row();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					Object value = rs.getObject(c);
					if (value != null) {
						row.put(md.getColumnLabel(c), value);
					}
				}
				oDataSet.add(row);
			}
			n++;
		}
		return n;
	}
}
