package com.obvitor.bean;

import java.util.List;

public class PhoneBindObject {
	
	/**
	 * Package-private, so classes in com.obvitor.bean can set it without the setter.
	 */
	List<PhoneBind> PHONE_BIND;

	public List<PhoneBind> getPHONE_BIND() {
		return PHONE_BIND;
	}

	public void setPHONE_BIND(List<PhoneBind> pHONE_BIND) {
		PHONE_BIND = pHONE_BIND;
	}
}
