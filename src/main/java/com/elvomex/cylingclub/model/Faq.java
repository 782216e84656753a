package com.elvomex.cylingclub.model;

import java.io.Serializable;

/**
 * One question of the FAQ list (service getFaq, rows FAQ_ID, FAQ_TITLE, FAQ_CONTENT). Serializable,
 * because the list hands it to FaqdetailedActivity as the "faq" extra.
 */
public class Faq implements Serializable {
	private String FAQ_ID;
	private String FAQ_TITLE;
	private String FAQ_CONTENT;

	public void setFAQ_ID(String fAQ_ID) {
		FAQ_ID = fAQ_ID;
	}

	public String getFAQ_TITLE() {
		return FAQ_TITLE;
	}

	public void setFAQ_TITLE(String fAQ_TITLE) {
		FAQ_TITLE = fAQ_TITLE;
	}

	public String getFAQ_CONTENT() {
		return FAQ_CONTENT;
	}

	public void setFAQ_CONTENT(String fAQ_CONTENT) {
		FAQ_CONTENT = fAQ_CONTENT;
	}
}
