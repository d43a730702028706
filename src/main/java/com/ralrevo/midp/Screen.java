package com.ralrevo.midp;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen: position, size, one current command and a list of extra commands.
 */
public abstract class Screen {
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;

    private Vector items;

    private MenuAction currentCommand;

    protected void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    protected void onEnter() {
    }

    protected void pointerPressed(final int x, final int y) {
    }

    protected Screen() {
        this.posX = 0;
        this.posY = 0;
        // -1 marks a size not yet set through setSize.
        this.width = -1;
        this.height = -1;
        items = new Vector();
    }

    /**
     * Only installs a Back command to target; it does not show target.
     */
    public final void navigateTo(final Screen target) {
        setCommand(new BackCommand(this, target));
    }

    public final Vector getItems() {
        return items;
    }

    protected abstract void paint(Graphics g);

    protected abstract boolean handleKey(int keyCode);

    public abstract String getTitle();

    /**
     * Commands are kept in items, the same Vector that getItems returns.
     */
    public final void addCommand(final MenuAction menuAction) {
        items.addElement(menuAction);
    }

    public MenuAction getCommand() {
        return currentCommand;
    }

    /**
     * The canvas is told both the old and the new command so it can swap them, so the canvas must
     * already exist.
     */
    public final void setCommand(final MenuAction menuAction) {
        MenuAction previous = this.currentCommand;
        this.currentCommand = menuAction;
        JnvMIDlet.getCanvas().replaceCommand(this, previous, this.currentCommand);
    }

    public Vector getMenuItems() {
        return null;
    }

    protected String getMenuLabel() {
        return "Menu";
    }

    protected boolean isFullscreen() {
        return false;
    }

    protected boolean isDismissable() {
        return false;
    }

    /**
     * Canvas.KEY_NUM0 to KEY_NUM9 give 0 to 9; any other key gives -1.
     */
    public static int digitValue(final int keyCode) {
        int value;

        if (keyCode == Canvas.KEY_NUM0) {
            value = 0;
        } else if (keyCode == Canvas.KEY_NUM1) {
            value = 1;
        } else if (keyCode == Canvas.KEY_NUM2) {
            value = 2;
        } else if (keyCode == Canvas.KEY_NUM3) {
            value = 3;
        } else if (keyCode == Canvas.KEY_NUM4) {
            value = 4;
        } else if (keyCode == Canvas.KEY_NUM5) {
            value = 5;
        } else if (keyCode == Canvas.KEY_NUM6) {
            value = 6;
        } else if (keyCode == Canvas.KEY_NUM7) {
            value = 7;
        } else if (keyCode == Canvas.KEY_NUM8) {
            value = 8;
        } else if (keyCode == Canvas.KEY_NUM9) {
            value = 9;
        } else {
            value = -1;
        }

        return value;
    }

    /**
     * The fire, up and down checks skip digit keys, since game actions may also be mapped to
     * digits.
     */
    public static boolean isFireKey(final int keyCode) {
        boolean result = false;

        if ((Screen.digitValue(keyCode) == -1)
                && (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.FIRE)) {
            result = true;
        }

        return result;
    }

    public static boolean isUpKey(final int keyCode) {
        boolean result = false;
        if ((Screen.digitValue(keyCode) == -1)
                && (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.UP)) {
            result = true;
        }

        return result;
    }

    public static boolean isDownKey(final int keyCode) {
        boolean result = false;

        if ((Screen.digitValue(keyCode) == -1)
                && (JnvMIDlet.getCanvas().getGameAction(keyCode) == Canvas.DOWN)) {
            result = true;
        }

        return result;
    }
}
