package com.ralrevo.midp;

import javax.microedition.midlet.MIDlet;

final class ExitCommand implements MenuAction {
    public final String getLabel() {
        return "Exit";
    }

    /**
     * Ends the MIDlet directly; destroyApp is not called first.
     */
    public final void run() {
        ((MIDlet)JnvMIDlet.getInstance()).notifyDestroyed();
    }
}
