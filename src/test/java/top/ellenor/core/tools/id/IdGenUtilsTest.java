/*
 * Checks the id kinds that IdGenUtils.genUUID accepts: a 21-character default, two differing
 * nanoid results, canonical UUID strings, and null for Snowflake.
 */
package top.ellenor.core.tools.id;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class IdGenUtilsTest {

	@Test // K5
	void kinds() {
		assertEquals(21, IdGenUtils.genUUID().length());
		assertNotEquals(IdGenUtils.genUUID("nanoid"), IdGenUtils.genUUID("NanoId"));
		for (String kind : new String[] { "UUID", "UUID9" }) {
			String id = IdGenUtils.genUUID(kind);
			assertEquals(id, UUID.fromString(id).toString());
		}
		assertNull(IdGenUtils.genUUID("Snowflake"));
	}
}
