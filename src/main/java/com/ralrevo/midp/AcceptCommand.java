package com.ralrevo.midp;

final class AcceptCommand implements MenuAction {
    private MainCanvas canvas;
    
    AcceptCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Ok";
    }

    /**
     * Copies the first choice into the second choice; labelled "Ok" like OkCommand.
     */
    public final void run() {
        MainCanvas.setSecondChoice(this.canvas, MainCanvas.getFirstChoice(this.canvas));
    }
}
