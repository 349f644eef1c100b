/*
 * Holds two languages; the library's enum lists many.
 */
package com.google.api.translate;

/**
 * Stand-in for google-api-translate-java's Language, which no registry here serves: the two
 * languages that the app uses, each with its language code, which toString() gives.
 */
public enum Language {
	ENGLISH("en"),
	GUJARATI("gu");

	private final String code;

	Language(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
