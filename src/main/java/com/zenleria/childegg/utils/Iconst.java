/*
 * Action name strings for broadcasts, held in public static fields.
 */
package com.zenleria.childegg.utils;

public class Iconst {
	// 模糊匹配失败、成功广播
	public static String ACTION_QUESTION_OVER = "action.question_over";
	
	public static String ACTION_PLAYER_STATE_CHANGED = "action.player_state_changed";
}
