package com.ralrevo.midp;

/**
 * Shows target when run, under whatever label the caller passes.
 */
public final class NavigateCommand implements MenuAction {
    private Screen target;
    private String label;

    public NavigateCommand(final Screen target, final String label) {
        this.target = target;
        this.label = label;
    }
    
    public final String getLabel() {
        return label;
    }

    public final void run() {
        JnvMIDlet.getCanvas().showScreen(target);
    }
}
