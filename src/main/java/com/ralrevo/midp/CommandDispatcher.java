package com.ralrevo.midp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandDispatcher implements CommandListener {

    private MainCanvas canvas;

    CommandDispatcher(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Every command reaching this listener must be an ActionCommand, or the cast throws. The
     * canvas repaints after each action.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        ((ActionCommand) command).action.run();
        canvas.repaint();
    }
}
