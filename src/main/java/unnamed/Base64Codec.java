/*
 * Static Base64 encoder and decoder built on two lookup tables filled in a static block:
 * encodeTable maps a 6-bit value to its character and decodeTable maps an ASCII character back,
 * with -1 for non-digits. encode packs each three bytes into four characters and pads a short
 * final group. decode first strips spaces, tabs, CR and LF, then requires whole groups of four,
 * decodes all but the last group directly, and checks the last one for padding and unused bits.
 */
package unnamed;

/**
 * Base64使用64个基础字符（大小写各26个字母、10个数字、+和/）转换二进制数据。如果最后的数据小于3byte，
 * 则使用=来补充。
 * 
 * 每3个字节编码为4个Base64字符，Base64的效率为3:4。
 * 
 */
public final class Base64Codec {

	/**
	 * 解码表长度（ASCII字符范围）
	 */
	private static final int BASE_LENGTH = 128;
	
	/**
	 * 编码表长度
	 */
	private static final int LOOKUP_LENGTH = 64;
	
	/**
	 * 每组处理的位数
	 */
	private static final int BITS_PER_GROUP = 24;
	
	/**
	 * 每字节的位数
	 */
	private static final int BITS_PER_BYTE = 8;
	
	/**
	 * 两个字节的位数
	 */
	private static final int BITS_PER_TWO_BYTES = 16;
	
	/**
	 * 每组编码后的字符数
	 */
	private static final int CHARS_PER_GROUP = 4;
	
	/**
	 * 字节符号位掩码
	 */
	private static final int SIGN_MASK = -128;

	/**
	 * 不足位补位符号
	 */
	private static char padChar = '=';
	
	/**
	 * Base64的解码表
	 */
	private static byte[] decodeTable = new byte[BASE_LENGTH];
	
	/**
	 * Base64的编码表
	 */
	private static char[] encodeTable = new char[LOOKUP_LENGTH];

	static {
		// -1 marks characters that are not Base64 digits; isValidBase64Char relies on it.
		for (int k = 0; k < BASE_LENGTH; k++)
			decodeTable[k] = -1;

		// 'A' to 'Z' map to 0 to 25, e.g. 'C' (67) maps to 2.
		for (int k = 90; k >= 65; k--)
			decodeTable[k] = (byte) (k - 65);

		// 'a' to 'z' map to 26 to 51.
		for (int k = 122; k >= 97; k--)
			decodeTable[k] = (byte) ((k - 97) + 26);

		// '0' to '9' map to 52 to 61.
		for (int k = 57; k >= 48; k--)
			decodeTable[k] = (byte) ((k - 48) + 52);

		// '=' stays -1, so padding is never a valid digit and is checked separately.
		decodeTable[43] = 62;
		decodeTable[47] = 63;

		// The encode table is the exact inverse of the decode table.
		for (int k = 0; k <= 25; k++)
			encodeTable[k] = (char) (65 + k);

		int k = 0;

		for (int l = 26; l <= 51; l++, k++)
			encodeTable[l] = (char) (97 + k);

		k = 0;

		for (int index = 52; index <= 61; index++, k++)
			encodeTable[index] = (char) (48 + k);

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * 判断是否为Base64不支持的空白符
	 */
	private static boolean isWhitespace(final char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	/**
	 * 判断是否为补位字符
	 */
	private static boolean isPadding(final char c) {
		return c == padChar;
	}

	/**
	 * 判断是否为可解码字符
	 */
	private static boolean isValidBase64Char(final char c) {
		// The range check comes first so characters above 127 never index past the 128-entry
		// table.
		return (c < BASE_LENGTH) && (decodeTable[c] != -1);
	}

	/**
	 * 把数组转为Base64字符串
	 */
	public static String encode(final byte[] data) {
		if (data == null)
			return null;

		// Works in bits: each full 24-bit group gives four characters, and a remainder of 8 or 16
		// bits gets one more padded group. For 4 bytes: 32 bits, one full group, remainder 8, so 8
		// characters ending in two pads.
		final int len = data.length * BITS_PER_BYTE;
		if (len == 0) {
			return "";
		}
		final int lengthmod = len % BITS_PER_GROUP;
		final int length = len / BITS_PER_GROUP;
		final char encoded[] = new char[(lengthmod != 0 ? length + 1 : length) * CHARS_PER_GROUP];
		int k = 0;
		int group = 0;
		for (; group < length; group++) {
			final byte b0 = data[k++];
			final byte b1 = data[k++];
			final byte b2 = data[k++];
			final byte b1Low4 = (byte) (b1 & 15);
			final byte b0Low2 = (byte) (b0 & 3);
			byte b0High6;
			// Shifting a byte sign-extends it; for a negative byte the XOR clears the copied sign
			// bits. For -128, -128>>2 is 0xFFFFFFE0, XOR 192 leaves low byte 0x20, i.e. 32, as an
			// unsigned shift would.
			if ((b0 & SIGN_MASK) == 0) {
				b0High6 = (byte) (b0 >> 2);
			} else {
				b0High6 = (byte) ((b0 >> 2) ^ 192);
			}
			byte b1High4;
			if ((b1 & SIGN_MASK) == 0) {
				b1High4 = (byte) (b1 >> 4);
			} else {
				b1High4 = (byte) ((b1 >> 4) ^ 240);
			}
			byte b2High2;
			if ((b2 & SIGN_MASK) == 0) {
				b2High2 = (byte) (b2 >> 6);
			} else {
				b2High2 = (byte) ((b2 >> 6) ^ 252);
			}
			// Example: bytes 77, 97, 110 give indices 19, 22, 5, 46, so "TWFu".
			encoded[group * CHARS_PER_GROUP] = encodeTable[b0High6];
			encoded[group * CHARS_PER_GROUP + 1] = encodeTable[b1High4 | (b0Low2 << 4)];
			encoded[group * CHARS_PER_GROUP + 2] = encodeTable[b2High2 | (b1Low4 << 2)];
			encoded[group * CHARS_PER_GROUP + 3] = encodeTable[b2 & 63];
		}

		// One leftover byte: its top 6 bits make the first character, its low 2 bits go to the top
		// of the second, then two pads.
		if (lengthmod == BITS_PER_BYTE) {
			final byte b0 = data[k];
			final byte b0Low2 = (byte) (b0 & 3);
			byte b0High6;
			if ((b0 & SIGN_MASK) == 0) {
				b0High6 = (byte) (b0 >> 2);
			} else {
				b0High6 = (byte) ((b0 >> 2) ^ 192);
			}
			encoded[group * CHARS_PER_GROUP] = encodeTable[b0High6];
			encoded[group * CHARS_PER_GROUP + 1] = encodeTable[b0Low2 << 4];
			encoded[group * CHARS_PER_GROUP + 2] = padChar;
			encoded[group * CHARS_PER_GROUP + 3] = padChar;
		} else if (lengthmod == BITS_PER_TWO_BYTES) {
			final byte b0 = data[k];
			final byte b1 = data[k + 1];
			final byte b1Low4 = (byte) (b1 & 15);
			final byte b0Low2 = (byte) (b0 & 3);
			byte b0High6;
			if ((b0 & SIGN_MASK) == 0) {
				b0High6 = (byte) (b0 >> 2);
			} else {
				b0High6 = (byte) ((b0 >> 2) ^ 192);
			}
			byte b1High4;
			if ((b1 & SIGN_MASK) == 0) {
				b1High4 = (byte) (b1 >> 4);
			} else {
				b1High4 = (byte) ((b1 >> 4) ^ 240);
			}
			encoded[group * CHARS_PER_GROUP] = encodeTable[b0High6];
			encoded[group * CHARS_PER_GROUP + 1] = encodeTable[b1High4 | (b0Low2 << 4)];
			encoded[group * CHARS_PER_GROUP + 2] = encodeTable[b1Low4 << 2];
			encoded[group * CHARS_PER_GROUP + 3] = padChar;
		}

		return new String(encoded);
	}

	/**
	 * 把字符串Base64字符转为数组
	 */
	public static byte[] decode(final String data) {
		if (data == null)
			return null;

		byte rtnBuff[] = null;

		// toCharArray gives a copy, so stripping whitespace in place leaves the caller's string
		// untouched.
		final char datachars[] = data.toCharArray();
		final int len = stripWhitespace(datachars);
		// After whitespace removal the length must be a multiple of four, else null; input with no
		// characters left gives an empty array.
		if (len % CHARS_PER_GROUP != 0)
			return rtnBuff;

		final int groupCount = len / CHARS_PER_GROUP;
		if (groupCount == 0)
			return new byte[0];

		// Sized for full groups; a padded last group makes the result be copied into a shorter
		// array.
		final byte decoded[] = new byte[groupCount * 3];

		int k = 0;
		int charIndex = 0;
		int cpos = 0;
		// All groups but the last are decoded here; the last may end in '=' and is handled below.
		for (; cpos < groupCount - 1; cpos++) {
			if (!isValidBase64Char(datachars[charIndex]))
				return rtnBuff;

			final char c0 = datachars[charIndex++];
			if (!isValidBase64Char(datachars[charIndex]))
				return rtnBuff;

			final char c1 = datachars[charIndex++];
			if (!isValidBase64Char(datachars[charIndex]))
				return rtnBuff;

			final char c2 = datachars[charIndex++];
			if (!isValidBase64Char(datachars[charIndex]))
				return rtnBuff;

			final char c3 = datachars[charIndex++];
			final byte byte0 = decodeTable[c0];
			final byte byte1 = decodeTable[c1];
			final byte byte2 = decodeTable[c2];
			final byte byte3 = decodeTable[c3];
			// Reassembles four 6-bit values into three bytes; table values are 0 to 63, so no sign
			// bits leak in.
			decoded[k++] = (byte) ((byte0 << 2) | (byte1 >> 4));
			decoded[k++] = (byte) ((byte1 & 15) << 4 | (byte2 >> 2 & 15));
			decoded[k++] = (byte) ((byte2 << 6) | byte3);
		}

		if (!isValidBase64Char(datachars[charIndex]))
			return rtnBuff;

		final char c2b0 = datachars[charIndex++];
		final char c2b1 = datachars[charIndex++];
		if (!isValidBase64Char(c2b0) || !isValidBase64Char(c2b1))
			return rtnBuff;

		final byte byte0 = decodeTable[c2b0];
		final byte byte1 = decodeTable[c2b1];
		final char c2 = datachars[charIndex++];
		final char c3 = datachars[charIndex++];
		// Four real digits: a full three-byte group.
		if (isValidBase64Char(c2) && isValidBase64Char(c3)) {
			final byte byte2 = decodeTable[c2];
			final byte byte3 = decodeTable[c3];
			decoded[k++] = (byte) ((byte0 << 2) | (byte1 >> 4));
			decoded[k++] = (byte) ((byte1 & 15) << 4 | (byte2 >> 2 & 15));
			decoded[k++] = (byte) ((byte2 << 6) | byte3);
			rtnBuff = decoded;
		} else if (isPadding(c2) && isPadding(c3)) {
			if ((byte1 & 15) != 0)
				return rtnBuff;

			// k equals cpos*3 here, the byte count of the full groups.
			rtnBuff = new byte[cpos * 3 + 1];
			System.arraycopy(decoded, 0, rtnBuff, 0, cpos * 3);
			rtnBuff[k] = (byte) ((byte0 << 2) | (byte1 >> 4));
		} else if (!isPadding(c2) && isPadding(c3)) {
			final byte byte2 = decodeTable[c2];
			if ((byte2 & 3) != 0)
				return rtnBuff;

			rtnBuff = new byte[cpos * 3 + 2];
			System.arraycopy(decoded, 0, rtnBuff, 0, cpos * 3);
			rtnBuff[k++] = (byte) ((byte0 << 2) | (byte1 >> 4));
			rtnBuff[k] = (byte) ((byte1 & 15) << 4 | (byte2 >> 2 & 15));
		}
		// Any other padding arrangement, such as "x=x" at the end, leaves rtnBuff null.
		return rtnBuff;
	}

	/**
	 * 去除空白符，返回剩余字符数
	 */
	private static int stripWhitespace(final char[] data) {
		if (data == null)
			return 0;

		int count = 0;
		final int length = data.length;
		for (int index = 0; index < length; index++) {
			if (!isWhitespace(data[index])) {
				data[count++] = data[index];
			}
		}

		return count;
	}
}
