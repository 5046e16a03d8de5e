/*
 * Gathers fixed framing values (start and end marks, version, message type, sizes, offsets, pad
 * character, hex format and a seed) as static constants. Most of them are private and can be read
 * only through getters on the singleton Companion. startMark and minLength are also public fields.
 */
package app.net.codec;

import org.jetbrains.annotations.NotNull;

public final class ProtocolConstants {

	// 结束标识 end mark
	private final static byte endMark = 0x7d;

	// 起始标识 start mark
	public final static byte startMark = 0x7e;

	private final static byte version = 0x02;

	// 消息类型
	private final static byte msgType = (byte) 0x01;

	// 最小长度
	public final static int minLength = 18;

	// 头大小
	private final static int headerSize = 16;

	// 块大小
	private final static int blockSize = 16;

	@NotNull
	private final static String padChar = "0";

	private final static long seed = 236523015018623455L;

	/**
	 * %04x prints an int as lowercase hex, zero-padded to at least four digits, so 26 becomes
	 * 001a.
	 */
	@NotNull
	private final static String hexFormat = "%04x";

	/**
	 * The payload offset equals minLength at 18, and the checksum offset of 20 lies two bytes past
	 * it.
	 */
	private final static int payLoadOffset = 18;

	// 存放校验字节的偏移量
	private final static int checksumOffset = 20;

	@NotNull
	private final static String hexUpperA = "A";

	@NotNull
	private final static String hexUpperF = "F";

	/**
	 * Because the Companion constructor is private, this field is its only instance.
	 */
	public static final Companion Companion = new Companion();

	public final static class Companion {

		private Companion() {
		}

		@NotNull
		public final String getPadChar() {
			return padChar;
		}

		public final byte getEndMark() {
			return endMark;
		}

		public final byte getStartMark() {
			return startMark;
		}
		public final byte getMsgType() {
			return msgType;
		}

		public final byte getVersion() {
			return version;
		}

		public final int getMinLength() {
			return minLength;
		}

		public final int getPayloadOffset() {
			return payLoadOffset;
		}

		@NotNull
		public final String getHexFormat() {
			return hexFormat;
		}

		public final long getSeed() {
			return seed;
		}

		public final int getHeaderSize() {
			return headerSize;
		}

		public final int getChecksumOffset() {
			return checksumOffset;
		}

		@NotNull
		public final String getHexUpperA() {
			return hexUpperA;
		}

		@NotNull
		public final String getHexUpperF() {
			return hexUpperF;
		}

		public final int getBlockSize() {
			return blockSize;
		}
	}
}
