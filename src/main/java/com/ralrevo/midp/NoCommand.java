package com.ralrevo.midp;

final class NoCommand implements MenuAction {
    private MainCanvas canvas;
    
    NoCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "No";
    }
    
    /**
     * Answers the canvas's prompt with the right soft key.
     */
    public final void run() {
        MainCanvas.handlePromptKey(this.canvas, MainCanvas.getRightSoftKey(this.canvas));
    }
}
