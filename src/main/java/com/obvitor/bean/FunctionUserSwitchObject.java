/*
 * Holds one list of FunctionUserSwitch entries; the getter and setter store and return that same
 * list reference.
 */
package com.obvitor.bean;

import java.util.List;

public class FunctionUserSwitchObject {
	private List<FunctionUserSwitch> FunctionUserSwitch;

	public List<FunctionUserSwitch> getFunctionUserSwitch() {
		return FunctionUserSwitch;
	}

	public void setFunctionUserSwitch(List<FunctionUserSwitch> functionUserSwitch) {
		FunctionUserSwitch = functionUserSwitch;
	}
}
