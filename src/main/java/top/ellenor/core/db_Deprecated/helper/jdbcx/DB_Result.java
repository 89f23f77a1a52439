package top.ellenor.core.db_Deprecated.helper.jdbcx;

import java.sql.ResultSet;
import java.util.List;

/**
 * A query's open result set; rows become beans through the adapter that ran the query, the other
 * conversions are those of the jpbc result.
 */
public class DB_Result extends top.ellenor.core.db_Deprecated.helper.jpbc.DB_Result {

	protected DB_Adapter db_adapter;
	/**
	 * Null until setClassObj is called; toObject() and toList() pass it on as given.
	 */
	private Class classObj;

	public DB_Result(DB_Adapter db_adapter, ResultSet rs) {
		super(rs);
		this.db_adapter = db_adapter;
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
		// Reads the shared result set, so a second conversion starts from wherever the cursor was
		// left.
		return db_adapter.toObject(rs, classObj);
	}

	public List toList() {
		return toList(classObj);
	}

	public List toList(Class classObj) {
		return db_adapter.toList(rs, classObj);
	}
}
