/*
 * Lists stored messages, with a Back command to the given screen and a view action and renderer
 * that both receive this screen. getItems2 loads the messages from MessageStore again on each
 * call. paint uses one such load to check for an empty store and then shows a white screen with a
 * notice instead of the list. The static accessors let other classes read and set the
 * MessageScreen held here.
 */
package unnamed;

import com.ralrevo.midp.ListView;
import com.ralrevo.midp.NavigateCommand;
import com.ralrevo.midp.Screen;
import com.ralrevo.midp.MessageStore;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessagesScreen extends ListView {

  private MessageScreen messageScreen;

  public MessagesScreen(Screen linkBack) {
    setCommand(new NavigateCommand(linkBack, "Back"));
    addCommand(new ViewMessageAction(this));
    setRenderer(new MessageItemHandler(this));
  }

  @Override
  public final String getTitle() {
    return "Messages";
  }

  @Override
  protected final Object[] getItems2() {
    Vector messages = MessageStore.loadMessages();
    // The array has exactly the Vector's size, so an empty store gives a zero-length array, which
    // paint treats as no messages.
    Object[] array = new Object[messages.size()];
    messages.copyInto(array);
    return array;
  }

  @Override
  protected final void paint(Graphics g) {
    Object[] items = getItems2();
    if (items == null || items.length <= 0) {
      g.setColor(0xffffff);
      g.fillRect(0, 0, width, height);
      g.setColor(0x000000);
      g.drawString("No messages found", 10, 10, Graphics.LEFT | Graphics.TOP);

      return;
    }
    super.paint(g);
  }

static MessageScreen getMessageScreen(MessagesScreen messagesScreen) {
	return messagesScreen.messageScreen;
}

static void setMessageScreen(MessagesScreen messagesScreen, MessageScreen messageScreen) {
	messagesScreen.messageScreen = messageScreen;
}
}
