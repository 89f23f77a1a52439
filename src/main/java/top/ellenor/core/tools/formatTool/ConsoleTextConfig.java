/*
 * Holds the optional emphasis, foreground colour and background colour that ConsoleText turns into
 * escape codes. Each of the three enums pairs an ANSI SGR code with a Chinese description and
 * offers a reverse lookup by code. Fields left unset stay null, and ConsoleText then leaves that
 * attribute out.
 */
package top.ellenor.core.tools.formatTool;

public class ConsoleTextConfig {

	private EM em;
	private EColor eColor;
	private EBackground eBackground;

	public ConsoleTextConfig() {

	}

	/**
	 * Sets only the colour; emphasis and background stay null.
	 */
	public ConsoleTextConfig(EColor eColor) {
		this.eColor = eColor;
	}

	public EM getEm() {
		return em;
	}

	public void setEm(EM em) {
		this.em = em;
	}

	public EColor geteColor() {
		return eColor;
	}

	public void seteColor(EColor eColor) {
		this.eColor = eColor;
	}

	public EBackground geteBackground() {
		return eBackground;
	}

	public void seteBackground(EBackground eBackground) {
		this.eBackground = eBackground;
	}

	/**
	 * Emphasis codes, per their descriptions: 0 resets all formatting, 1 is bold or highlight, 4
	 * is a single underline and 7 swaps foreground and background.
	 */
	public static enum EM {
		v_0(0, "关闭所有格式，还原为初始状态"), v_1(1, "粗体/高亮显示"), v_4(4, "下划线（单线）"), v_7(7, "交换背景色与前景色");

		private int id;
		private String describe;

		EM(int id, String describe) {
			this.id = id;
			this.describe = describe;
		}

		public int getId() {
			return id;
		}

		public String getDescribe() {
			return describe;
		}

		/**
		 * Linear scan over the constants. An unknown code such as 2 throws
		 * IllegalArgumentException and never returns null.
		 */
		public static EM from(int t) {
			for (EM bt : EM.values()) {
				if (bt.getId() == t) {
					return bt;
				}
			}
			throw new IllegalArgumentException("unknown EM: " + t);
		}
	}

	/**
	 * Foreground codes 30 to 37 and their bright counterparts 90 to 97. Each bright entry reuses
	 * the description of its normal one, so 31 and 91 both read as red.
	 */
	public static enum EColor {
		v_30(30, "黑"), 
		v_31(31, "红"), 
		v_32(32, "绿"), 
		v_33(33, "黄"), 
		v_34(34, "蓝"), 
		v_35(35, "紫"), 
		v_36(36, "青"), 
		v_37(37, "白"),
		v_90(90, "黑"), 
		v_91(91, "红"), 
		v_92(92, "绿"), 
		v_93(93, "黄"), 
		v_94(94, "蓝"), 
		v_95(95, "紫"), 
		v_96(96, "青"), 
		v_97(97, "白")

		;

		private int id;
		private String describe;

		EColor(int id, String describe) {
			this.id = id;
			this.describe = describe;
		}

		public int getId() {
			return id;
		}

		public String getDescribe() {
			return describe;
		}

		/**
		 * Same lookup as EM.from, so from(38) throws.
		 */
		public static EColor from(int t) {
			for (EColor bt : EColor.values()) {
				if (bt.getId() == t) {
					return bt;
				}
			}
			throw new IllegalArgumentException("unknown EColor: " + t);
		}
	}

	/**
	 * Background codes 40 to 47, in the same colour order as the foreground set.
	 */
	public static enum EBackground {
		v_40(40, "黑"), 
		v_41(41, "红"), 
		v_42(42, "绿"), 
		v_43(43, "黄"), 
		v_44(44, "蓝"), 
		v_45(45, "紫"), 
		v_46(46, "青"), 
		v_47(47, "白");

		private int id;
		private String describe;

		EBackground(int id, String describe) {
			this.id = id;
			this.describe = describe;
		}

		public int getId() {
			return id;
		}

		public String getDescribe() {
			return describe;
		}

		/**
		 * Only codes 40 to 47 resolve, so from(101) throws.
		 */
		public static EBackground from(int t) {
			for (EBackground bt : EBackground.values()) {
				if (bt.getId() == t) {
					return bt;
				}
			}
			throw new IllegalArgumentException("unknown EBackground: " + t);
		}
	}

}
