package com.ralrevo.midp;

final class YesCommand implements MenuAction {
    private MainCanvas canvas;

    YesCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Yes";
    }

    /**
     * Sets the canvas's first choice to its current first choice.
     */
    public final void run() {
        MainCanvas.setFirstChoice(this.canvas, MainCanvas.getFirstChoice(this.canvas));
    }
}
