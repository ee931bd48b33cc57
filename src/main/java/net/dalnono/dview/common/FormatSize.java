/*
 * Turns a byte count into text with one decimal place, using the largest 1024-based unit that the
 * count strictly exceeds.
 */
package net.dalnono.dview.common;

import java.text.DecimalFormat;

/**
 * Classe que Formata o Tamanho (bytes) para KB, MB, GB...
 */
public class FormatSize {
	private static final double SIZE_KB = 1024;
	private static final double SIZE_MB = 1024 * 1024;
	private static final double SIZE_GB = 1024 * 1024 * 1024;

	private static final DecimalFormat oFormat = new DecimalFormat("#.0");

	/**
	 * The thresholds are strict: 1024 prints "1024 B" and 1536 prints "1.5 KB".
	 */
	public static String formatSize(long bSize) {
		try {
			if (bSize > SIZE_GB) {
				return oFormat.format(bSize / SIZE_GB) + " GB";
			} else if (bSize > SIZE_MB) {
				return oFormat.format(bSize / SIZE_MB) + " MB";
			} else if (bSize > SIZE_KB) {
				return oFormat.format(bSize / SIZE_KB) + " KB";
			} else {
				return String.valueOf(bSize) + " B";
			}
		} catch (Exception e) {
			return "0 B";
		}
	}
}
