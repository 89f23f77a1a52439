/*
 * Checks the ANSI escape text that ConsoleText builds from a colour, a background and an emphasis,
 * any of which may be null, and checks what its main prints.
 */
package top.ellenor.core.tools.formatTool;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import top.ellenor.core.tools.formatTool.ConsoleTextConfig.EBackground;
import top.ellenor.core.tools.formatTool.ConsoleTextConfig.EColor;
import top.ellenor.core.tools.formatTool.ConsoleTextConfig.EM;

class ConsoleTextTest {

	static String text(EColor c, EBackground b, EM em) {
		ConsoleTextConfig config = new ConsoleTextConfig(c);
		config.seteBackground(b);
		config.setEm(em);
		return new ConsoleText(config).getString("t");
	}

	@Test // X4: every mix of colour, background and emphasis
	void getString() {
		// With nothing set, the text comes back with no escape codes. Otherwise the codes are
		// joined by semicolons in colour, background, emphasis order and a reset follows, except
		// that a background alone gets a leading 1.
		assertEquals("t", text(null, null, null));
		assertEquals("\033[32mt\033[0m", text(EColor.v_32, null, null));
		assertEquals("\033[1;41mt\033[0m", text(null, EBackground.v_41, null));
		assertEquals("\033[32;41mt\033[0m", text(EColor.v_32, EBackground.v_41, null));
		assertEquals("\033[32;41;4mt\033[0m", text(EColor.v_32, EBackground.v_41, EM.v_4));
		assertEquals("\033[4mt\033[0m", text(null, null, EM.v_4));
		assertEquals("\033[32;4mt\033[0m", text(EColor.v_32, null, EM.v_4));
		assertEquals("\033[41;4mt\033[0m", text(null, EBackground.v_41, EM.v_4));
	}

	@Test // X4
	void main() {
		// System.out is swapped for a buffer to capture what main prints, and it is restored in
		// finally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			ConsoleText.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().startsWith("aa \033[32;41m111\033[0m"));
	}
}
