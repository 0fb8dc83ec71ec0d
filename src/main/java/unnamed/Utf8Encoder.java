package unnamed;

public abstract class Utf8Encoder {
	public static final PlatformStrategy PLATFORM_HELPER =
		BuildInfo.FAST_PATH_ENABLED && BuildInfo.FAST_PATH_SUPPORTED && !RuntimeEnvironment.isAndroid()
			? new PlatformStrategy((byte) 1) : new PlatformStrategy((byte) 0);

	public static int encodedLength(String sequence) {
		int utf16Length = sequence.length();
		int utf8Length = utf16Length;
		int i = 0;

		// This loop optimizes for pure ASCII.
		while (i < utf16Length && sequence.charAt(i) < 128) {
			i++;
		}

		// This loop optimizes for chars less than 0x800.
		for (; i < utf16Length; i++) {
			char c = sequence.charAt(i);
			if (c < 0x800) {
				// (127 - c) >>> 31 is 1 only for c above 127. Example: 0xE9 adds one byte, for two
				// in total.
				utf8Length += ((127 - c) >>> 31); // branch free!
			} else {
				// General case: two extra bytes from 0x800 on, a surrogate pair counted once.
				int length = sequence.length();
				int extra = 0;
				for (; i < length; i++) {
					char ch = sequence.charAt(i);
					if (ch < 0x800) {
						extra += (127 - ch) >>> 31;
					} else {
						extra += 2;
						if (Character.MIN_SURROGATE <= ch && ch <= Character.MAX_SURROGATE) {
							// A lone surrogate throws. A valid pair skips its low half, so it
							// counts 2 base bytes plus 2 extra, 4 in total.
							if (Character.codePointAt(sequence, i) < Character.MIN_SUPPLEMENTARY_CODE_POINT) {
								throw new UnpairedSurrogateException(i, length);
							}
							i++;
						}
					}
				}
				utf8Length += extra;
				break;
			}
		}

		// A total below the UTF-16 length means int overflow, which is reported and returns 0.
		if (utf8Length >= utf16Length) {
			return utf8Length;
		} else {
			DebugLog.reportLengthOverflow(utf8Length + 0x100000000L);
			return 0;
		}
	}
}
