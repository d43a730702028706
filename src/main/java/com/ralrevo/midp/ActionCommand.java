package com.ralrevo.midp;

import javax.microedition.lcdui.Command;

public final class ActionCommand extends Command {
    public MenuAction action;

    /**
     * The label comes from the action; step is unused and priority is always 1.
     */
    public ActionCommand(MenuAction act, final int type, final int step) {
        super(act.getLabel(), type, 1);
        action = act;
    }
}
