package com.norrolix.common.word;

/**
 * Word读写工厂。只支持docx（Apache POI XWPF）。
 */
public final class WordHandlerFactory {

	public static WordReader getWordReader(String fileName) {
		return new POI2007WordReader();
	}

	public static WordWriter getWordWriter(String fileName) {
		return new POI2007WordWriter();
	}
}
