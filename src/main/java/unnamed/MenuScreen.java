/*
 * Shows a ScrollableTextCanvas model as a screen, handing title, painting, scroll reset, keys and
 * the command to the model. setMenuModel must be called before any of these, since each one uses
 * the model unchecked.
 */
package unnamed;

import com.ralrevo.midp.MenuAction;
import com.ralrevo.midp.Screen;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen {

    private ScrollableTextCanvas menuModel;

    public MenuScreen(Screen prev) {
        super(prev);
    }

    public final void setMenuModel(ScrollableTextCanvas menuModel) {
        this.menuModel = menuModel;
    }

    public final String getTitle() {
        return menuModel.getTitle();
    }

    protected final void onEnter() {
        menuModel.resetScroll();
    }

    /**
     * The model's listener takes precedence; the inherited command is used only when the model has
     * none.
     */
    public final MenuAction getCommand() {
        MenuAction command = menuModel.getListener();
        if (command != null) {
            return command;
        }

        return super.getCommand();
    }

    protected final void paint(final Graphics graphics) {
        menuModel.paint(graphics);
    }

    /**
     * The model sees each key first; only keys it declines go to BaseScreen.
     */
    public final boolean handleKey(int keyCode) {
        if (menuModel.handleKey(keyCode)) {
            return true;
        }

        return super.handleKey(keyCode);
    }
    
}
