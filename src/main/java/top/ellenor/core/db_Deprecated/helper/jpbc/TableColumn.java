package top.ellenor.core.db_Deprecated.helper.jpbc;

import lombok.Data;

/**
 * One column of a table, as information_schema describes it.
 */
@Data
public class TableColumn {
	private String name;
	private String comment;
	private String key;
	private String typeString;
	/**
	 * The underscore stays in the name, so Lombok generates getData_type and setData_type.
	 */
	private String data_type;
}
