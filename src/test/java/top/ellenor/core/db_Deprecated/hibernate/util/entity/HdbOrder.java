/*
 * Entity mapped to t_hdb_order; the generation test checks its comments and its 40-character
 * order_no column.
 */
package top.ellenor.core.db_Deprecated.hibernate.util.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import top.ellenor.core.annotations.Comment;

@Entity
@Table(name = "t_hdb_order")
@Comment("orders")
public class HdbOrder {
	@Id
	private Long id;
	@Column(name = "order_no", length = 40)
	@Comment("order number")
	private String no;
}
