package com.ralrevo.midp;

final class CancelCommand implements MenuAction {
    private MainCanvas canvas;

    CancelCommand(final MainCanvas canvas) { this.canvas = canvas; }

    public final String getLabel() {
        return "Cancel";
    }

    /**
     * Passes the right soft key to the embedded widget.
     */
    public final void run() {
        MainCanvas.handleWidgetKey(this.canvas, MainCanvas.getRightSoftKey(this.canvas));
    }
}
