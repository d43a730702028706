package com.ralrevo.midp;

final class CancelCommand implements MenuAction {
    private MainCanvas canvas;

    CancelCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Cancel";
    }

    /**
     * Sets the canvas's second choice to its current second choice.
     */
    public final void run() {
        MainCanvas.setSecondChoice(this.canvas, MainCanvas.getSecondChoice(this.canvas));
    }
}
