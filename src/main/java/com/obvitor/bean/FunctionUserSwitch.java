/*
 * Holds one function's id, name, logo and verification state; only the state can be changed, e.g.
 * after the user toggles it.
 */
package com.obvitor.bean;

/**
 * One function's verification switch: state 1 off, 2 on.
 */
public class FunctionUserSwitch {
	private String funcid;
	private String name;
	private String logo;
	private int state;

	public String getFuncid() {
		return funcid;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
