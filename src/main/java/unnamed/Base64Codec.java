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
		for (int k = 0; k < BASE_LENGTH; k++)
			decodeTable[k] = -1;

		for (int k = 90; k >= 65; k--)
			decodeTable[k] = (byte) (k - 65);

		for (int k = 122; k >= 97; k--)
			decodeTable[k] = (byte) ((k - 97) + 26);

		for (int k = 57; k >= 48; k--)
			decodeTable[k] = (byte) ((k - 48) + 52);

		decodeTable[43] = 62;
		decodeTable[47] = 63;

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
		return (c < BASE_LENGTH) && (decodeTable[c] != -1);
	}

	/**
	 * 把数组转为Base64字符串
	 */
	public static String encode(final byte[] data) {
		if (data == null)
			return null;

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
			final byte Byte0 = data[k++];
			final byte Byte1 = data[k++];
			final byte Byte2 = data[k++];
			final byte Byte3 = (byte) (Byte1 & 15);
			final byte Byte4 = (byte) (Byte0 & 3);
			byte Byte5;
			if ((Byte0 & SIGN_MASK) == 0) {
				Byte5 = (byte) (Byte0 >> 2);
			} else {
				Byte5 = (byte) ((Byte0 >> 2) ^ 192);
			}
			byte Byte6;
			if ((Byte1 & SIGN_MASK) == 0) {
				Byte6 = (byte) (Byte1 >> 4);
			} else {
				Byte6 = (byte) ((Byte1 >> 4) ^ 240);
			}
			byte Byte7;
			if ((Byte2 & SIGN_MASK) == 0) {
				Byte7 = (byte) (Byte2 >> 6);
			} else {
				Byte7 = (byte) ((Byte2 >> 6) ^ 252);
			}
			encoded[group * CHARS_PER_GROUP] = encodeTable[Byte5];
			encoded[group * CHARS_PER_GROUP + 1] = encodeTable[Byte6 | (Byte4 << 4)];
			encoded[group * CHARS_PER_GROUP + 2] = encodeTable[Byte7 | (Byte3 << 2)];
			encoded[group * CHARS_PER_GROUP + 3] = encodeTable[Byte2 & 63];
		}

		if (lengthmod == BITS_PER_BYTE) {
			final byte Byte8 = data[k];
			final byte byte6 = (byte) (Byte8 & 3);
			byte byte8;
			if ((Byte8 & SIGN_MASK) == 0) {
				byte8 = (byte) (Byte8 >> 2);
			} else {
				byte8 = (byte) ((Byte8 >> 2) ^ 192);
			}
			encoded[group * CHARS_PER_GROUP] = encodeTable[byte8];
			encoded[group * CHARS_PER_GROUP + 1] = encodeTable[byte6 << 4];
			encoded[group * CHARS_PER_GROUP + 2] = padChar;
			encoded[group * CHARS_PER_GROUP + 3] = padChar;
		} else if (lengthmod == BITS_PER_TWO_BYTES) {
			final byte Byte9 = data[k];
			final byte Byte10 = data[k + 1];
			final byte byte9 = (byte) (Byte10 & 15);
			final byte byte7 = (byte) (Byte9 & 3);
			byte byte10;
			if ((Byte9 & SIGN_MASK) == 0) {
				byte10 = (byte) (Byte9 >> 2);
			} else {
				byte10 = (byte) ((Byte9 >> 2) ^ 192);
			}
			byte byte11;
			if ((Byte10 & SIGN_MASK) == 0) {
				byte11 = (byte) (Byte10 >> 4);
			} else {
				byte11 = (byte) ((Byte10 >> 4) ^ 240);
			}
			encoded[group * CHARS_PER_GROUP] = encodeTable[byte10];
			encoded[group * CHARS_PER_GROUP + 1] = encodeTable[byte11 | (byte7 << 4)];
			encoded[group * CHARS_PER_GROUP + 2] = encodeTable[byte9 << 2];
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

		final char datachars[] = data.toCharArray();
		final int len = stripWhitespace(datachars);
		if (len % CHARS_PER_GROUP != 0)
			return rtnBuff;

		final int lengthmod = len / CHARS_PER_GROUP;
		if (lengthmod == 0)
			return new byte[0];

		final byte decoded[] = new byte[lengthmod * 3];

		int k = 0;
		int remaining = 0;
		int cpos = 0;
		for (; cpos < lengthmod - 1; cpos++) {
			if (!isValidBase64Char(datachars[remaining]))
				return rtnBuff;

			final char c0 = datachars[remaining++];
			if (!isValidBase64Char(datachars[remaining]))
				return rtnBuff;

			final char c1 = datachars[remaining++];
			if (!isValidBase64Char(datachars[remaining]))
				return rtnBuff;

			final char c2 = datachars[remaining++];
			if (!isValidBase64Char(datachars[remaining]))
				return rtnBuff;

			final char c3 = datachars[remaining++];
			final byte byte0 = decodeTable[c0];
			final byte byte1 = decodeTable[c1];
			final byte byte2 = decodeTable[c2];
			final byte byte3 = decodeTable[c3];
			decoded[k++] = (byte) ((byte0 << 2) | (byte1 >> 4));
			decoded[k++] = (byte) ((byte1 & 15) << 4 | (byte2 >> 2 & 15));
			decoded[k++] = (byte) ((byte2 << 6) | byte3);
		}

		if (!isValidBase64Char(datachars[remaining]))
			return rtnBuff;

		final char c2b0 = datachars[remaining++];
		final char c2b1 = datachars[remaining++];
		if (!isValidBase64Char(c2b0) || !isValidBase64Char(c2b1))
			return rtnBuff;

		final byte byte0 = decodeTable[c2b0];
		final byte byte1 = decodeTable[c2b1];
		final char c2 = datachars[remaining++];
		final char c3 = datachars[remaining++];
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
