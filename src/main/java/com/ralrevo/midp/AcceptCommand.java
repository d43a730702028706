package com.ralrevo.midp;

final class AcceptCommand implements MenuAction {
    private MainCanvas canvas;
    
    AcceptCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Ok";
    }

    /**
     * Passes the left soft key to the embedded widget; labelled "Ok" like OkCommand.
     */
    public final void run() {
        MainCanvas.handleWidgetKey(this.canvas, MainCanvas.getLeftSoftKey(this.canvas));
    }
}
