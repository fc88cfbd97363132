package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;

/**
 * The Default action; perform only logs an info message.
 */
public class DefaultActionImpl extends javax.swing.AbstractAction  implements Action{

	public DefaultActionImpl() {
	}
	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent p0) {
	}
	/**
	 * @see Action#perform(Type)
	 * @param type the Type the action is to be perfomed on
	 */
	public void perform(Type type){
		LogRegistry.getInstance().info(getClass(),"default perform");
	}
}
