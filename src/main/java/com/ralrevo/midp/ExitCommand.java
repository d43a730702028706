package com.ralrevo.midp;

final class ExitCommand implements MenuAction {
    public final String getLabel() {
        return "Exit";
    }

    /**
     * Ends the MIDlet directly; destroyApp is not called first.
     */
    public final void run() {
        JnvMIDlet.getInstance().notifyDestroyed();
    }
}
