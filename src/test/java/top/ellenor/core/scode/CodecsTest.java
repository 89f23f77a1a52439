/*
 * Round-trips Gparams, pairs key=value joined by &, and ColonSemicolon, pairs key:value joined by
 * ;, through decode and encode, and lists a bean's fields with RequestMap.
 */
package top.ellenor.core.scode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CodecsTest {

    static class Bean {
        private String name = "n";
        public int age = 3;
        String none;
    }

    // C1: both codecs give back what they read; RequestMap lists the object's fields.
    @Test
    void roundTrips() {
        Gparams g = new Gparams();
        // Only the first = splits, so b keeps x=y, and c with no = is dropped.
        Map<String, String> gm = g.decode("a=1&b=x=y&c");
        assertEquals(Map.of("a", "1", "b", "x=y"), gm);
        assertEquals(gm, g.decode(g.encode(gm)));

        ColonSemicolon cs = new ColonSemicolon();
        // A repeated key gathers its values in order; c without : is dropped.
        Map<String, List<String>> cm = cs.decode("a:1;a:2;b:3;c");
        assertEquals(Map.of("a", List.of("1", "2"), "b", List.of("3")), cm);
        assertEquals(cm, cs.decode(cs.encode(cm)));

        Map<String, String> rm = new RequestMap().encode(new Bean());
        // Size 3 with none read as null means all three fields, private and package-private
        // included, are listed, none mapped to null.
        assertEquals(3, rm.size());
        assertEquals("n", rm.get("name"));
        assertEquals("3", rm.get("age"));
        assertEquals(null, rm.get("none"));
    }
}
