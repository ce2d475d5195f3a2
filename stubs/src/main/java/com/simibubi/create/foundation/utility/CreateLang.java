// Stand-in for Create's CreateLang: entry points to Catnip's LangBuilder.
package com.simibubi.create.foundation.utility;

import net.createmod.catnip.lang.LangBuilder;

public final class CreateLang {
	private CreateLang() {}

	public static LangBuilder builder() {
		return new LangBuilder();
	}

	public static LangBuilder text(String text) {
		return builder().text(text);
	}
}
