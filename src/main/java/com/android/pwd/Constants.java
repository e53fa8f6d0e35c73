/*
 * Integer state codes a point can take: normal, selected or wrong.
 */
package com.android.pwd;

public class Constants {
	public static final int POINT_STATE_NORMAL = 0;//正常没被点中
	public static final int POINT_STATE_SELECTED = 1;//哪些设置为选中状态
	public static final int POINT_STATE_WRONG = 2;//连线错误时改为红色
}
