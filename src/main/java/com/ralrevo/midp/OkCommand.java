package com.ralrevo.midp;

final class OkCommand implements MenuAction {
    private MainCanvas canvas;

    OkCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Ok";
    }

    /**
     * Same effect as NoCommand: copies the second choice into the first.
     */
    public final void run() {
        MainCanvas.setFirstChoice(this.canvas, MainCanvas.getSecondChoice(this.canvas));
    }
}
