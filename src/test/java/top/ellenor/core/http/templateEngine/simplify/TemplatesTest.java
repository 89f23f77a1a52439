/*
 * Renders the one template Hello ${name}! through the Beetl, Freemarker and Jetbrick wrappers from
 * a string, the classpath, a temporary directory and a class-relative path, and checks that a
 * FreeMarker error surfaces as RException.
 */
package top.ellenor.core.http.templateEngine.simplify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.ellenor.core.exception.RException;

class TemplatesTest {

    // T1: each engine renders the same "Hello ${name}!" from the places it reads templates.
    @Test
    void rendersFromEverySource(@TempDir Path dir) throws Exception {
        assertEquals("Hello beetl!", Beetl.BeetlString("Hello ${name}!").getGroupTemplate().binding("name", "beetl").render());
        // Expects hi.txt with the same text on the classpath in this package folder.
        assertEquals("Hello cp!", Beetl.BeetlFile("top/ellenor/core/http/templateEngine/simplify", "hi.txt")
                .getGroupTemplate().binding("name", "cp").render());
        // The same template is written into the temporary directory for the file-based loaders.
        Files.writeString(dir.resolve("hi.txt"), "Hello ${name}!");
        assertEquals("Hello dir!", Beetl.BeetlFile(dir.toString(), "hi.txt").getGroupTemplate().binding("name", "dir").render());

        Freemarker text = Freemarker.FreemarkerText("t", "Hello ${name}!");
        text.putData("name", "text");
        assertEquals("Hello text!", text.render());
        Freemarker file = Freemarker.FreemarkerFile(dir.toFile(), "hi.txt");
        file.putData("name", "file");
        assertEquals("Hello file!", file.render());
        // The class anchors the classpath lookup of this absolute folder.
        Freemarker jar = Freemarker.FreemarkerJar(TemplatesTest.class, "/top/ellenor/core/http/templateEngine/simplify", "hi.txt");
        jar.putData("name", "jar");
        assertEquals("Hello jar!", jar.render());

        Jetbrick jet = new Jetbrick("t", "Hello ${name}!");
        jet.putData("name", "jet");
        assertEquals("Hello jet!", jet.render());

        // Thymeleaf is only run through its main; the test passes as long as that throws nothing.
        Thymeleaf.main(new String[0]);
    }

    // T1: a FreeMarker error is raised, not returned as the rendered text.
    @Test
    void freemarkerErrorIsRaised() {
        // nobody is never bound, so FreeMarker fails on the undefined value and the wrapper must
        // throw.
        assertThrows(RException.class, Freemarker.FreemarkerText("u", "Hello ${nobody}!")::render);
    }
}
