/*
 * Runs Hibernate schema updates for a Configuration and writes table and column comments taken
 * from Comment annotations on Entity classes. generationComment scans a package and passes each
 * class to addComment, which ignores classes without Entity. addComment builds a JDBC URL from the
 * configuration's url, username and password, opens one connection per class, and closes it in
 * finally. The statements use backticks and information_schema, so they follow MySQL syntax.
 */
package top.ellenor.core.db_Deprecated.hibernate.util;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

import top.ellenor.core.annotations.Comment;
import top.ellenor.core.db_Deprecated.DB_JDBC;
import top.ellenor.core.db_Deprecated.JDBC.DB_JSelect;
import top.ellenor.core.db_Deprecated.JDBC.DB_JUpdate;
import top.ellenor.core.tools.Classes;
import top.ellenor.core.tools.PackageScanUtils;

import static top.ellenor.core.tools.Check.isValid;

public class DataTableGeneration {

    private Configuration configuration;

    public DataTableGeneration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void generation() {
        SchemaUpdate update = new SchemaUpdate(configuration);
        // In Hibernate's SchemaUpdate the first flag prints the DDL script and the second applies
        // it to the database.
        update.execute(true, true);
    }

    public void generationComment(String packName) {
        Set<Class<?>> clas = PackageScanUtils.getClasses(packName, true);
        if (isValid(clas)) {
            for (Iterator<Class<?>> it = clas.iterator(); it.hasNext(); ) {
                addComment(it.next());
            }
        }
    }

    public void addComment(Class dbClass) {
        // The default name is the simple class name, replaced below by a valid Table name.
        String tableName = dbClass.getSimpleName();
        Entity entity = (Entity) dbClass.getAnnotation(Entity.class);
        if (isValid(entity)) {
            String url = configuration.getProperty("hibernate.connection.url");
            if (isValid( configuration.getProperty("hibernate.connection.username"))) {
                if (url.indexOf("?") > 0)
                    url = url + '&';
                else {
                    url = url + '?';
                }
                url = url + "user=" + configuration.getProperty("hibernate.connection.username");
            }
            if (isValid( configuration.getProperty("hibernate.connection.password"))) {
                if (url.indexOf("?") > 0)
                    url = url + '&';
                else {
                    url = url + '?';
                }
                url = url + "password=" + configuration.getProperty("hibernate.connection.password");
            }

            Connection con = DB_JDBC.getConnection(configuration.getProperty("hibernate.connection.driver_class"), url, true);
            try {
                Table table = (Table) dbClass.getAnnotation(Table.class);
                if (isValid(table) && isValid( table.name()))
                    tableName = table.name();
                Comment tableComment = (Comment) dbClass.getAnnotation(Comment.class);
                if ((isValid( tableComment)) && (isValid( tableComment.value())))
                    DB_JUpdate.executeUpdate(con, "alter table `" + tableName + "` comment ?", new Object[]{tableComment.value()});
                List<Field> t_fields = Classes.getAllField(dbClass);
                if (isValid( t_fields)) {
                    Field[] fields = t_fields.toArray(new Field[t_fields.size()]);
                    for (Field f : fields) {
                        // The default column name is the lower-cased field name, so userName gives
                        // username unless a valid Column name is set.
                        String colName = f.getName().toLowerCase();
                        Transient tran = f.getAnnotation(Transient.class);
                        Comment colComment = f.getAnnotation(Comment.class);
                        // Transient fields and fields without a valid Comment get no column
                        // comment.
                        if (!isValid( tran))
                            if ((isValid( colComment)) && (isValid( colComment.value()))) {
                                Column column = f.getAnnotation(Column.class);
                                if ((isValid( column)) && (isValid( column.name())))
                                    colName = column.name();
                                // MODIFY needs a full column type, so the current type is read
                                // from the connected database and reused, keeping the type while
                                // the comment changes.
                                String COLUMN_TYPE = new DB_JSelect(con).executeQuery("SELECT COLUMN_TYPE FROM information_schema.columns WHERE table_schema=database() and table_name=? and  column_name=?", tableName, colName).rs_Value();
                                DB_JUpdate.executeUpdate(con, (new StringBuilder()).append("ALTER table `").append(tableName).append("` MODIFY `").append(colName).append("` ").append(COLUMN_TYPE).append(" COMMENT ?").toString(), colComment.value());
                            }
                    }
                }
            } finally {
                // Runs even if a statement throws; a failing close is only printed.
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
