package com.ralrevo.midp;

final class YesCommand implements MenuAction {
    private MainCanvas canvas;

    YesCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Yes";
    }

    /**
     * Answers the canvas's prompt with the left soft key.
     */
    public final void run() {
        MainCanvas.handlePromptKey(this.canvas, MainCanvas.getLeftSoftKey(this.canvas));
    }
}
