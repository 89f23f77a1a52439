/*
 * Wraps text in ANSI escape sequences built from a ConsoleTextConfig, then closes with a reset
 * code. getString chooses one of several code layouts depending on which of colour, background and
 * emphasis are set. main prints a few sample lines to the console.
 */
package top.ellenor.core.tools.formatTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleText {

	private static final Logger log = LoggerFactory.getLogger(ConsoleText.class);

	private ConsoleTextConfig config;

	public ConsoleText(ConsoleTextConfig config) {
		this.config = config;
	}

	/**
	 * Returns the text unchanged when nothing is set. Otherwise the result is "\033[" plus the
	 * codes joined by ";" plus "m", then the text, then "\033[0m". For example, colour v_32 with
	 * background v_41 gives "\033[32;41m111\033[0m".
	 */
	public String getString(String text) {
		StringBuilder r = new StringBuilder("");
		if (config.geteBackground() == null && config.geteColor() == null && config.getEm() == null) {
			return text;
		} else {
			r.append("\033[");
			if (config.geteColor() != null && config.geteBackground() != null && config.getEm() != null) {
				r.append(config.geteColor().getId());
				r.append(";");
				r.append(config.geteBackground().getId());
				r.append(";").append(config.getEm().getId()).append("m");
			} else if (config.geteColor() != null && config.geteBackground() != null && config.getEm() == null) {
				r.append(config.geteColor().getId());
				r.append(";");
				r.append(config.geteBackground().getId());
				r.append("m");
			} else if (config.geteColor() != null && config.geteBackground() == null && config.getEm() == null) {
				r.append(config.geteColor().getId());
				r.append("m");
			}else if (config.geteColor() == null && config.geteBackground() != null && config.getEm() == null) {
				r.append("1");
				r.append(";");
				r.append(config.geteBackground().getId());
				r.append("m");
			} else {
				// emphasis alone, or with one of colour/background
				if (config.geteColor() != null) r.append(config.geteColor().getId()).append(";");
				if (config.geteBackground() != null) r.append(config.geteBackground().getId()).append(";");
				// Every case that reaches this branch has emphasis set, so getEm() is non-null
				// here and its code always comes last.
				r.append(config.getEm().getId()).append("m");
			}
			r.append(text);
			// Code 0 resets all attributes so that later console output is not styled.
			r.append("\033[0m");
		}
		return r.toString();

	}

	public static void main(String[] args) {

		ConsoleTextConfig config = new ConsoleTextConfig();
		config.seteBackground(ConsoleTextConfig.EBackground.v_41);
		config.seteColor(ConsoleTextConfig.EColor.v_32);
		ConsoleText consoleText = new ConsoleText(config);
		// Prints "aa " followed by "111" in green on red.
		System.out.println("aa " + consoleText.getString("111"));

		System.out.println("\033[1;90m就是酱紫的");
		System.out.println("\033[1;94m就是酱紫的");
		System.out.println("\033[1;95m就是酱紫的");
		System.out.println("\033[1;97m就是酱紫的");
		// Concatenating the enum uses its name, so this prints "v_32" and no escape sequence.
		System.out.println(ConsoleTextConfig.EColor.v_32 + "就是酱紫的");

	}

}
