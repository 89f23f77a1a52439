/*
 * Entity with no @Table, so its table is named HdbUser; the generation test checks both of its
 * comments.
 */
package top.ellenor.core.db_Deprecated.hibernate.util.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import top.ellenor.core.annotations.Comment;

@Entity
@Comment("users")
public class HdbUser {
	@Id
	@GeneratedValue
	private Long id;
	@Comment("user name")
	private String name;
}
