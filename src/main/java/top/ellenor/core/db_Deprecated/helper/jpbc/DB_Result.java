package top.ellenor.core.db_Deprecated.helper.jpbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.db_Deprecated.JDBC.DB_JResult;

/**
 * Conversions of a query's ResultSet; each reads the rows from the cursor's current position.
 */
@Deprecated
public class DB_Result {
	protected ResultSet rs;

	public DB_Result(ResultSet rs) {
		this.rs = rs;
	}

	/** The first column of the first row. */
	public String toValue() {
		return DB_JResult.rs_Value(rs);
	}

	/** The first column of every row. */
	public String[] toArray() {
		return DB_JResult.rs_Custom(rs, new DBResultCustom() {
			@Override
			public <T> T Handle(ResultSet rs) throws SQLException {
				List<String> list = new ArrayList<String>();
				// Moves the cursor past the last row, so later conversions on this result see no
				// rows.
				while (rs.next()) {
					list.add(rs.getString(1));
				}
				// Unchecked cast: the caller's T must be String[].
				return (T) list.toArray(new String[0]);
			}
		});
	}

	/** Each column label with the values of that column, row by row. */
	public Map toArrayMap() {
		// The labels are read first so every list exists before the rows are added.
		String[] colomn = getColomn();
		Map<String, List<Object>> map = new LinkedHashMap<String, List<Object>>();
		for (String c : colomn) {
			map.put(c, new ArrayList<Object>());
		}
		// toMapList consumes the cursor. Each list gets one entry per row, or null where a row has
		// no such key.
		for (Map<String, Object> row : toMapList()) {
			for (String c : colomn) {
				map.get(c).add(row.get(c));
			}
		}
		return map;
	}

	public Map<String, Object> toMap() {
		return DB_JResult.rs_Map(rs);
	}

	public List<Map<String, Object>> toMapList() {
		return DB_JResult.rs_MapList(rs);
	}

	public Map<String, Map<String, Object>> toMapResultByField(String field) {
		return DB_JResult.rs_MapResultByField(rs, field);
	}

	public int getLength() {
		return DB_JResult.rs_length(rs);
	}

	public String[] getColomn() {
		return DB_JResult.rs_colomn(rs);
	}

	public <T> T toCustom(DBResultCustom drc) {
		return DB_JResult.rs_Custom(rs, drc);
	}

	/**
	 * The handler must return a list of maps; otherwise the inferred cast fails with
	 * ClassCastException.
	 */
	public List<Map<String, Object>> toCustomList(DBResultCustom drc) {
		return DB_JResult.rs_Custom(rs, drc);
	}
}
