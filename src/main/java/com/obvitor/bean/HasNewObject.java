/*
 * Wraps a list of HasNew items in a field named RETURN, null until set.
 */
package com.obvitor.bean;

import java.util.List;

public class HasNewObject {
	
	private List<HasNew> RETURN;

	public List<HasNew> getRETURN() {
		return RETURN;
	}

	public void setRETURN(List<HasNew> rETURN) {
		RETURN = rETURN;
	}
}
