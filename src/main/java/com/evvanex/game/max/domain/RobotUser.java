/*
 * An EaseUser whose username is always stored lowercased.
 */
package com.evvanex.game.max.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {


	public RobotUser(String username) {
		super(username.toLowerCase());
	}
}
