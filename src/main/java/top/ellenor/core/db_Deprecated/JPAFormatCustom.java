/*
 * Subclasses turn a raw list into a result whose type the caller infers.
 */
package top.ellenor.core.db_Deprecated;

import java.util.List;

public abstract class JPAFormatCustom {
    abstract public <T> T Handle(List objects);
}
