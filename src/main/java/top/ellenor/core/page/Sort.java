/*
 * Describes one ordering term: a field name and a direction, which stays ASC unless the
 * two-argument constructor sets it. Lombok's @Data supplies the accessors, equals, hashCode and
 * toString.
 */
package top.ellenor.core.page;

import lombok.Data;

@Data
public class Sort {
    private String field;
    // ud排序类型
    private EUD ud = EUD.ASC;

    public Sort(String field, EUD ud) {
        this.field = field;
        this.ud = ud;
    }

    public Sort(String field) {
        this.field = field;
    }

    public enum EUD {
        ASC("ASC"),
        DESC("DESC");

        private String ud;

        public String getUd() {
            return ud;
        }

        EUD(String ud) {
            this.ud = ud;
        }

        /**
         * Matches the exact text, case-sensitively, so "asc" or null throws
         * IllegalArgumentException.
         */
        public static EUD from(String type) {
            for (EUD bt : EUD.values()) {
                if (bt.getUd().equals(type)) {
                    return bt;
                }
            }
            // 若没有找到则抛出异常
            throw new IllegalArgumentException("unknown EUD: " + type);
        }
    }
}
