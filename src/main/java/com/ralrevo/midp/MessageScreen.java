package com.ralrevo.midp;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends Screen {

    StoredMessage message;

    MessageScreen(final Screen backScreen) {
        setCommand(new NavigateCommand(backScreen, "Back"));
    }

    public final String getTitle() {
        return "Message";
    }

    /**
     * Returns false, so no key is handled by this screen.
     */
    protected final boolean handleKey(final int keyCode) {
        return false;
    }

    /**
     * message must be set before the screen is shown; a null message fails here.
     */
    protected final void paint(final Graphics g) {
        JnvMIDlet.getCanvas().paintPrompt(g, 16777215, 0, this.message.body);
    }
}
