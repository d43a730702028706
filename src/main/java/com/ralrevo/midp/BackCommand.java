package com.ralrevo.midp;

/**
 * Shows target when run; the owner argument is not kept.
 */
final class BackCommand implements MenuAction {
    private final Screen target;

    BackCommand(final Screen owner, final Screen target) {
        this.target = target;
    }

    public final String getLabel() {
        return "Back";
    }

    public final void run() {
        JnvMIDlet.getCanvas().showScreen(target);
    }
}
