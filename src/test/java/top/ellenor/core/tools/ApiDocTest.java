/*
 * Builds annotated sample types, an enum with a field, a bean, an @Api class and a class without
 * @Api, renders ApiDoc and ClassApiDoc pages for them, and checks fragments of the HTML plus that
 * its tags nest properly. assertBalanced walks the tags with a stack after removing script and
 * style blocks.
 */
package top.ellenor.core.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import top.ellenor.core.annotations.Api;
import top.ellenor.core.annotations.ApiImplicitParam;
import top.ellenor.core.annotations.ApiOperation;
import top.ellenor.core.annotations.ApiReturn;
import top.ellenor.core.annotations.Comment;
import top.ellenor.core.annotations.DocIgnore;
import top.ellenor.core.annotations.EnumTab;
import top.ellenor.core.http.HTTPMethod;

class ApiDocTest {

    /**
     * Its code field becomes a column of the enum page checked in classApiDoc.
     */
    enum Color {
        RED("r"), BLUE("b");
        private final String code;

        Color(String code) {
            this.code = code;
        }
    }

    static class User {
        @Comment("user name")
        private String name;
        @EnumTab(Color.class)
        private Color color;
        @DocIgnore
        private String password;
        private int age;
        private List<User> friends;
    }

    @Api(describe = "user operations")
    static class UserApi {
        /**
         * The url given here follows the base URL in the form action; the ApiReturn with
         * docIgnores adds ignore=password to the User link.
         */
        @ApiOperation(value = "find a user", url = "/user/find")
        @ApiImplicitParam(name = "id", value = "the user id", dataType = Long.class, required = true)
        @ApiReturn(key = "user", name = "the user", valueType = User.class, docIgnores = @DocIgnore("password"))
        @ApiReturn(key = "color", name = "the colour", Enum = Color.class)
        public User find(long id) {
            return null;
        }

        /**
         * With no url the form action is built from the class name, shown here without its leading
         * top segment, then the method name; deprecated marks the list item mil_deprecated.
         */
        @ApiOperation(value = "old save", httpMethod = HTTPMethod.POST, deprecated = true)
        public void save(@Deprecated @ApiImplicitParam(name = "nick", value = "the nick") String nick) {
        }

        @ApiOperation("ping")
        public void ping() {
        }
    }

    static class NotApi {
        @ApiOperation("hidden")
        public void hidden() {
        }
    }

    /**
     * Start of every class-doc link: the base URL, the classDoc path and this test's class name up
     * to $, which a nested class's simple name completes.
     */
    private static final String DOC = "http://localhost:8080/Apis/classDoc?className=top.ellenor.core.tools.ApiDocTest$";

    // D1: each operation with its params and returns, in a page whose tags all close.
    @Test
    void apiDoc() {
        // The third argument is the base URL every form action and class link starts with.
        String html = new ApiDoc("demo", "2.0", "http://localhost:8080/").generateDoc(List.of(UserApi.class, NotApi.class));
        assertBalanced(html);
        assertTrue(html.contains("<span class=\"c_describe\" >user operations</span>"), html);
        assertTrue(html.contains("<form class='f_request' action='http://localhost:8080/user/find'"), html);
        assertTrue(html.contains("<td>id</td><td>the user id"), html);
        assertTrue(html.contains("<td>java.lang.Long</td><td>true</td>"), html);
        assertTrue(html.contains("<a href='" + DOC + "User&ignore=password' target='_blank'>"), html);
        assertTrue(html.contains("<td><a href='" + DOC + "Color' target='_blank'>color</a></td><td>the colour</td>"), html);
        assertTrue(html.contains("<li class=\"mLI mil_deprecated\" ><span class=\"m_Method\">POST</span>"), html);
        assertTrue(html.contains("action='http://localhost:8080/ellenor.core.tools.ApiDocTest$UserApi/save'"), html);
        assertTrue(html.contains("<td>nick</td><td>the nick"), html);
        assertTrue(html.contains("<span class=\"m_value\">ping</span>"), html);
        // Splitting on <form gives one more piece than there are forms: find and save have one
        // each and ping has none.
        assertEquals(2, html.split("<form ").length - 1);
        assertFalse(html.contains("hidden"), html);
    }

    // D2: a bean's fields (ignored ones left out) and an enum's constants.
    @Test
    void classApiDoc() throws Exception {
        // AGE in the ignore list removes the age field, though it is given in upper case.
        String html = new ClassApiDoc("http://localhost:8080", User.class.getName()).generateDoc(new String[]{"AGE"});
        assertBalanced(html);
        assertTrue(html.contains("<td>name</td><td>user name</td><td>java.lang.String </td>"), html);
        assertTrue(html.contains("<td><a href='" + DOC + "Color' target='_blank'>color</a></td>"), html);
        assertTrue(html.contains("<td>java.util.List &nbsp;&nbsp;<a href='" + DOC + "User' target='_blank'>"), html);
        assertFalse(html.contains("password") || html.contains("age"), html);

        html = new ClassApiDoc("http://localhost:8080", Color.class.getName()).generateDoc(null);
        assertBalanced(html);
        // The enum page heads its table with _key and each field, then has one row per constant
        // with its field values.
        assertTrue(html.contains("<tr><th>_key</th>       <th>code</th>       </tr>"), html);
        assertTrue(html.contains("<tr><td>RED</td><td>r</td></tr><tr><td>BLUE</td><td>b</td></tr>"), html);
    }

    /** Every tag outside script and style closes the one opened last. */
    private static void assertBalanced(String html) {
        // Script and style blocks are removed first since their text can hold < without being
        // tags; (?s) lets . cross line breaks.
        String body = html.replaceAll("(?s)<(script|style)\\b.*?</\\1>", "");
        // Void elements never close, so they are not pushed.
        Set<String> empty = Set.of("input", "link", "meta", "br", "img");
        Deque<String> open = new ArrayDeque<>();
        // Group 1 is the optional slash of a closing tag and group 2 the name; comments and
        // doctypes start with ! and are not matched.
        Matcher m = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)[^>]*>").matcher(body);
        while (m.find()) {
            String tag = m.group(2).toLowerCase();
            if (m.group(1).isEmpty()) {
                if (!empty.contains(tag)) {
                    open.push(tag);
                }
            } else {
                // Each closing tag must match the most recent open one; poll gives null on an
                // empty stack, so a stray close fails too, with up to 80 characters before it as
                // context.
                assertEquals(tag, open.poll(), "closing at " + m.start() + ": " + body.substring(Math.max(0, m.start() - 80), m.start() + 1));
            }
        }
        // Anything still on the stack at the end is a tag never closed.
        assertTrue(open.isEmpty(), "left open: " + open);
    }
}
