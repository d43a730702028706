package com.ralrevo.midp;

final class OkCommand implements MenuAction {
    private MainCanvas canvas;

    OkCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Ok";
    }

    /**
     * Same effect as NoCommand: answers the prompt with the right soft key.
     */
    public final void run() {
        MainCanvas.handlePromptKey(this.canvas, MainCanvas.getRightSoftKey(this.canvas));
    }
}
