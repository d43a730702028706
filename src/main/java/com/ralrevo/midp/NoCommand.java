package com.ralrevo.midp;

final class NoCommand implements MenuAction {
    private MainCanvas canvas;
    
    NoCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "No";
    }
    
    /**
     * Copies the canvas's second choice into its first choice.
     */
    public final void run() {
        MainCanvas.setFirstChoice(this.canvas, MainCanvas.getSecondChoice(this.canvas));
    }
}
