package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import top.ellenor.core.db_Deprecated.JDBC.DBResultCustom;
import top.ellenor.core.exception.RException;

/**
 * A query's open result set; rows become beans through the adapter that ran the query.
 */
public class DB_Result {

	protected DB_Adapter db_adapter;
	protected ResultSet rs;
	private Class classObj;

	public DB_Result(DB_Adapter db_adapter, ResultSet rs) {
		this.db_adapter = db_adapter;
		this.rs = rs;
	}

	public void setClassObj(Class classObj) {
		this.classObj = classObj;
	}

	/**
	 * The first row as an instance of the class set by setClassObj.
	 */
	public <T> T toObject() {
		return toObject(classObj);
	}

	public <T> T toObject(Class classObj) {
		return db_adapter.toObject(rs, classObj);
	}

	public List toList() {
		return toList(classObj);
	}

	public List toList(Class classObj) {
		return db_adapter.toList(rs, classObj);
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	public String toValue() {
		try {
			if (rs.next()) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			RException.run("toValue", RException.getStackTraceInfo(e));
		}
		return null;
	}

	/**
	 * The first column of every row.
	 */
	public String[] toArray() {
		List<String> list = new ArrayList<>();
		try {
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		} catch (SQLException e) {
			RException.run("toArray", RException.getStackTraceInfo(e));
		}
		return list.toArray(new String[0]);
	}

	public <T> T toCustom(DBResultCustom custom) {
		try {
			return custom.Handle(rs);
		} catch (SQLException e) {
			RException.run("toCustom", RException.getStackTraceInfo(e));
		}
		return null;
	}
}
