/*
 * Holds the single logging switch that DB_Update checks before writing SQL to the log; it starts
 * true. Equality and hashing depend only on that flag: hashCode gives 59 + 79 = 138 when true and
 * 59 + 97 = 156 when false.
 */
package top.ellenor.core.db_Deprecated.helper.jpbc;

/**
 * 数据库工具类配置
 *
 */
@lombok.Data
@Deprecated
public class DB_option {

	/** 是否记录所有的sql */
	private boolean log_sql = true;

	public boolean isLog_sql() {
		return log_sql;
	}

	public void setLog_sql(boolean log_sql) {
		this.log_sql = log_sql;
	}

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DB_option)) return false;
        DB_option other = (DB_option) o;
        // Lets a subclass reject equality by overriding canEqual.
        if (!other.canEqual(this)) return false;
        if (this.isLog_sql() != other.isLog_sql()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DB_option;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isLog_sql() ? 79 : 97);
        return result;
    }

    public String toString() {
        return "DB_option(log_sql=" + this.isLog_sql() + ")";
    }
}
