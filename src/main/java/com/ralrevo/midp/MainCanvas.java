/*
 * A full-screen MIDP canvas that shows the current Screen in a content area between a top bar
 * (title, HH:mm time and a task-state dot) and a bottom soft-key bar. It draws message or confirm
 * prompts, an embedded popup component, a nested pop-up menu and a status box on top of that area.
 * keyPressed routes each key through a fixed order of modes: prompt, popup, open menu, soft keys
 * and fire, the screen, then star-and-digit entry; paint picks the soft-key labels by the same
 * order. When JnvMIDlet reports debug mode, native Commands tracked in commandBindings replace the
 * painted soft keys and the bottom bar has zero height. Fonts, bar heights and menu geometry are
 * static and shared by every instance, and pointerPressed hit-tests the menu position that
 * paintMenu stored on the last paint. The constructor probes the device's soft-key codes, derives
 * bar sizes from the small system font and starts a status-clearing thread.
 */
package com.ralrevo.midp;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
    /**
     * Overwritten by the constructor with the small font height plus 4, e.g. 16 for a 12-pixel
     * font, so 20 holds only until the first canvas is built; every bar, clip and pointer
     * calculation reads the current value.
     */
    public static int topBarHeight = 20;
    /**
     * Set by the constructor to 0 in native-command mode, or to font height plus 4 otherwise; with
     * 0 there is no bar strip left for the soft-key tap zones in pointerPressed.
     */
    private static int bottomBarHeight = 20;
    /**
     * Replaced by the constructor argument; it fills both bars and the highlighted menu row, and
     * getAccentColor returns it.
     */
    private int barColor = 0x2E8B57;
    private int backgroundColor;
    /**
     * Fill colour of prompt boxes, menus and the status box, shared by every instance.
     */
    private static int highlightColor = 0xFAFAD2;
    
    /**
     * These two hold the width of the last painted left and right soft-key labels plus a 10-pixel
     * margin. paintLeftSoftKey and paintRightSoftKey write them, and pointerPressed uses them as
     * tap zones. They stay 0, which gives no zone, until a label has been painted.
     */
    private int leftSoftWidth;
    private int rightSoftWidth;
    /**
     * Default soft-key codes, kept only when probeSoftKeys finds nothing better; keyPressed and
     * pointerPressed compare against these two fields.
     */
    private int leftSoftKey = -6;
    private int rightSoftKey = -7;
    private boolean keyCodesProbed = false;
    
    /**
     * Calls onEnter before the field changes, so inside onEnter the canvas still holds the
     * previous screen. In native-command mode the command set is then rebuilt from the new
     * screen's items and command. Nothing repaints here.
     */
    public final void setScreen(Screen screen) {
        screen.onEnter();
        this.screen = screen;
        if (this.useNativeCommands) {
            this.rebuildCommands();
        }
        
    }

    /**
     * Swaps one native command of the current screen for another. Calls from a screen that is not
     * current, or made outside native-command mode, are ignored. Matching is by identity of the
     * MenuAction held in each ActionCommand.
     */
    final void replaceCommand(Screen caller, MenuAction oldItem, MenuAction newItem) {
        if (this.useNativeCommands && this.screen == caller) {
            // remove existing command from element
            for (int i = 0; i < this.commandBindings.size(); i++) {
                ActionCommand cmd = (ActionCommand)this.commandBindings.elementAt(i);
                if (cmd.action == oldItem) {
                    this.commandBindings.removeElement(cmd);
                    this.removeCommand(cmd);
                }
            }
            // Passing null for newItem only removes the old command.
            if (newItem != null) {
                // add new command
                ActionCommand cmd = new ActionCommand(newItem, Command.BACK, 1);
                addCommand(cmd);
                this.commandBindings.addElement(cmd);
            }
        }
    }

    /**
     * While prompt is non-null, keyPressed sends every key to handlePromptKey, and paint draws the
     * prompt box above the bottom bar with only an OK label on the right. In native-command mode
     * all tracked commands give way to okCommand, which is not tracked in commandBindings and is
     * therefore removed by name in handlePromptKey.
     */
    public final void showMessage(String msg, Runnable action) {
        this.prompt = msg;
        this.promptIsConfirm = false;
        this.promptAction = null;
        if (this.useNativeCommands) {
            this.clearCommands();
            this.addCommand(this.okCommand);
        }
        this.repaint();
    }

    public final void showMessage(String msg) {
        this.showMessage(msg, null);
    }

    /**
     * Delegates to showMessage, giving the same non-confirm prompt as showPrompt.
     */
    public final void showAlert(String msg, Runnable action) {
        this.showMessage(msg, action);
    }

    public final void showPrompt(String msg, Runnable action) {
        this.showMessage(msg, action);
    }

    public final void showScreen(Screen screen) {
        this.setScreen(screen);
    }

    /**
     * Alias of showPopup; the bounds are canvas coordinates, not content-area ones.
     */
    public final void showOverlay(int posX, int posY, int width, int height, SelectableScreen form) {
        this.showPopup(posX, posY, width, height, form);
    }

    public final int getHighlightColor() {
        return MainCanvas.highlightColor;
    }

    /**
     * Static accessors that let other classes in the package read the soft-key codes of a given
     * canvas, drive its private key handlers and reach its status fields.
     */
    static int getLeftSoftKey(MainCanvas canvas) {
        return canvas.leftSoftKey;
    }

    static int getRightSoftKey(MainCanvas canvas) {
        return canvas.rightSoftKey;
    }

    static void handlePromptKey(MainCanvas canvas, int keyCode) {
        canvas.handlePromptKey(keyCode);
    }

    /**
     * Unlike setStatus, this only stores the text and wakes no thread waiting on statusLock.
     */
    static void setStatusText(MainCanvas canvas, String statusText) {
        canvas.statusText = statusText;
    }

    static void handleWidgetKey(MainCanvas canvas, int keyCode) {
        canvas.handleWidgetKey(keyCode);
    }

    static Object getStatusLock(MainCanvas canvas) {
        return canvas.statusLock;
    }

    /**
     * The action is stored and runs after either answer. The left soft key answers yes and the
     * right one no, and handlePromptKey stores the answer before running the action, so the action
     * can read it through isConfirmed. In native-command mode the tracked commands are replaced by
     * the untracked yes and no commands.
     */
    public final void showConfirm(String msg, Runnable action) {
        this.prompt = msg;
        this.promptIsConfirm = true;
        this.promptAction = action;
        if (this.useNativeCommands) {
            this.clearCommands();
            this.addCommand(this.yesCommand);
            this.addCommand(this.noCommand);
        }
        this.repaint();
    }

    /**
     * Clearing dpadLaidOut makes the next paint recompute the cached direction-pad coordinates for
     * the new size.
     */
    protected final void sizeChanged(int width, int height) {
        this.dpadLaidOut = false;
        this.getContentHeight();
        // screen is null until the first setScreen, so a resize before then only invalidates the
        // pad layout and informs the superclass.
        if (this.screen != null) {
            this.screen.setSize(width, height);
        }
        super.sizeChanged(width, height);
    }

    /**
     * Reports only the content area between the two bars, e.g. 320 - 16 - 16 = 288. Code that
     * needs the full canvas height calls getHeight().
     */
    public final int getContentHeight() {
        return super.getHeight() - MainCanvas.topBarHeight - MainCanvas.bottomBarHeight;
    }

    /**
     * Only the two soft keys act; any other key leaves the prompt open and is swallowed, because
     * keyPressed marks it handled. Both soft keys close the prompt and either one runs the action,
     * so a confirm action must check isConfirmed to tell yes from no. promptResult is left
     * untouched for plain messages.
     */
    private void handlePromptKey(int keyCode) {
        if (keyCode == this.rightSoftKey) {
            if (this.promptIsConfirm) {
                this.promptResult = false;
            }
            this.prompt = null;
            if (this.promptAction != null) {
                this.promptAction.run();
            }
        } else if (keyCode == this.leftSoftKey) {
            if (this.promptIsConfirm) {
                this.promptResult = true;
            }
            this.prompt = null;
            if (this.promptAction != null) {
                this.promptAction.run();
            }
        }
        // This check follows every key but acts only once the prompt has closed. The prompt
        // commands are not in commandBindings, so they are removed one by one before
        // rebuildCommands restores the screen's own commands.
        if (this.prompt == null && this.useNativeCommands) {
            this.removeCommand(this.yesCommand);
            this.removeCommand(this.noCommand);
            this.removeCommand(this.okCommand);
            this.rebuildCommands();
        }
    }

    /**
     * The right soft key cancels: any active TextEditor is cleared and the popup is dropped
     * without activating it. The left soft key asks the component to activate and closes the popup
     * only if activate() returns true. Fire goes to the component's handleKey first and falls back
     * to activate() only when the key is not consumed. Every other key goes to handleKey alone,
     * and its result is ignored.
     */
    private void handleWidgetKey(int keyCode) {
        if (keyCode == this.rightSoftKey) {
            TextEditor.clearActive();
            this.embedded = null;
        } else if (keyCode == this.leftSoftKey) {
            if (this.embedded.component.activate()) {
                this.embedded = null;
            }
        } else if (Screen.isFireKey(keyCode)) {
            if (!this.embedded.component.handleKey(keyCode)) {
                if (this.embedded.component.activate()) {
                    this.embedded = null;
                }
            }
        } else {
            this.embedded.component.handleKey(keyCode);
        }
        
        // The accept and cancel commands are removed directly; rebuildCommands then also clears
        // them from the tracked list, where showPopup recorded them.
        if (this.embedded == null && this.useNativeCommands) {
            this.removeCommand(this.acceptCommand);
            this.removeCommand(this.cancelCommand);
            this.rebuildCommands();
        }
    }

    /**
     * The selected entry is either a MenuAction, which runs and then closes the whole menu, or is
     * cast to SubMenu, whose entries replace the current level with the first one selected. There
     * is no step back to a parent level; the right soft key closes the menu from any depth.
     */
    private void advanceMenu() {
        Object selItem = this.activeMenu.elementAt(this.menuIndex);
        if (selItem instanceof MenuAction) {
            MenuAction menuItem = (MenuAction)selItem;
            menuItem.run();
            this.menuOpen = false;
        } else {
            this.activeMenu = (SubMenu)selItem;
            this.menuIndex = 0;
        }
        
    }

    /**
     * The first active mode takes the key, in this order: prompt, popup, open menu, then the
     * screen's soft keys and fire. A key none of these takes goes to screen.handleKey, and one the
     * screen also declines feeds star-and-digit entry. Keys are dropped entirely until a screen is
     * set, and every other call ends with a full repaint.
     */
    protected final void keyPressed(int keyCode) {
        if (this.screen == null) {
            return;
        }
        boolean handled = false;
        if (this.prompt != null) {
            this.handlePromptKey(keyCode);
            handled = true;
        } else if (this.embedded != null) {
            this.handleWidgetKey(keyCode);
            handled = true;
        } else if (this.menuOpen) {
            // Inside the menu both the left soft key and fire select. Up and down wrap around:
            // with 3 entries, up from index 0 goes to 2 and down from 2 goes to 0. Every key is
            // marked handled, so no key reaches the screen while the menu is open.
            if (keyCode == this.rightSoftKey) {
                this.menuOpen = false;
            } else if (keyCode == this.leftSoftKey) {
                this.advanceMenu();
            } else if (Screen.isFireKey(keyCode)) {
                this.advanceMenu();
            } else if (Screen.isUpKey(keyCode)) {
                this.menuIndex--;
                if (this.menuIndex < 0) {
                    this.menuIndex = this.activeMenu.size() - 1;
                }
            } else if (Screen.isDownKey(keyCode)) {
                this.menuIndex++;
                if (this.menuIndex >= this.activeMenu.size()) {
                    this.menuIndex = 0;
                }
            }
            handled = true;
        } else {
            // The right soft key runs the screen's command when there is one, and is consumed
            // either way.
            if (keyCode == this.rightSoftKey) {
                Runnable cmd = this.screen.getCommand();
                if (cmd != null) {
                    cmd.run();
                }
                handled = true;
            } else if (keyCode == this.leftSoftKey) {
                // The left soft key runs a lone item directly and opens several items as a
                // left-aligned menu. It does nothing for an empty or null list.
                Vector items = this.screen.getItems();
                if (items != null) {
                    if (items.size() == 1) {
                        MenuAction item = (MenuAction)items.elementAt(0);
                        item.run();
                    } else if (items.size() > 1) {
                        this.selectItems = items;
                        this.menuItems = null;
                        this.activeMenu = this.selectItems;
                        this.menuOpen = true;
                        this.menuIndex = 0;
                    }
                }
                handled = true;
            } else if (Screen.isFireKey(keyCode)) {
                // Fire goes to the screen first. Only if the screen does not consume it does the
                // canvas open the screen's menu items as a centred menu; when there are none, it
                // treats the plain items as the left soft key would.
                if (!this.screen.handleKey(keyCode)) {
                    Vector menuItems = this.screen.getMenuItems();
                    if (menuItems != null && menuItems.size() > 0) {
                        this.selectItems = null;
                        this.menuItems = menuItems;
                        this.activeMenu = this.menuItems;
                        this.menuOpen = true;
                        this.menuIndex = 0;
                    } else {
                        Vector items = this.screen.getItems();
                        if (items != null) {
                            if (items.size() > 1) {
                                this.selectItems = items;
                                this.menuItems = null;
                                this.activeMenu = this.selectItems;
                                this.menuOpen = true;
                                this.menuIndex = 0;
                            } else if (items.size() == 1) {
                                MenuAction item = (MenuAction)items.elementAt(0);
                                item.run();
                            }
                        }
                    }
                }
                handled = true;
            }
        }
        // Keys taken by a mode above skip the screen's handleKey.
        if (!handled) {
            handled = this.screen.handleKey(keyCode);
        }
        // Any key taken by a mode or by the screen abandons a star-started number, so digits
        // collect only while the screen declines them.
        if (handled) {
            // dismiss digit buffer
            if (this.digitBuffer != null) {
                this.digitBuffer = null;
            }
        } else {
            // '*' starts a buffered number. Otherwise a lone digit goes to the midlet, and if the
            // midlet declines, to ScreenRegistry.
            if (this.digitBuffer == null) {
                if (keyCode == Canvas.KEY_STAR) {
                    // enter digit input mode
                    this.digitBuffer = new StringBuffer();
                } else {
                    // single digit key
                    if (!JnvMIDlet.getInstance().handleKey(keyCode)) {
                        ScreenRegistry.show(Screen.digitValue(keyCode));
                    }
                }
            } else {
                // '#' has the same code as Canvas.KEY_POUND, so pound ends the entry and hands the
                // digits to JnvMIDlet.onMessage. For example, star, 4, 2, pound sends "42", and
                // pound right after star sends an empty string.
                if (keyCode == '#') {
                    String digits = this.digitBuffer.toString();
                    JnvMIDlet.getInstance().onMessage(digits);
                    this.digitBuffer = null;
                } else if (this.digitBuffer.length() < 2) {
                    this.digitBuffer.append(Screen.digitValue(keyCode));
                } else {
                    // At most two digits are kept: with star, 1, 2, 3 the third key discards the
                    // whole entry, and that key has no further effect.
                    this.digitBuffer = null;
                }
            }
        }
        this.repaint();
    }

    /**
     * Repeats act as fresh presses, so holding up or down keeps moving through a menu, and a held
     * digit can fill the two-digit entry.
     */
    protected final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Draws in layers, each covering the one before: bars and labels, then the screen clipped to
     * its rectangle inside the content area, then the prompt, the popup or menu, and the status
     * box.
     */
    protected final void paint(Graphics g) {
        try {
            // A clip covering exactly the rightmost 50 pixels of the top bar counts as a
            // clock-only repaint, and everything else is skipped. paintClock redraws the whole top
            // bar itself, so title, time and dot are all repainted within that clip.
            if ((g.getClipX() == this.getWidth() - 50) && (g.getClipY() == 0) && (g.getClipWidth() == 50) && (g.getClipHeight() == MainCanvas.topBarHeight)) {
                this.paintClock(g);
            } else {
                this.paintTopBar(g);
                this.paintClock(g);
                // With no screen, or in native-command mode, no bottom bar or labels are painted.
                if (this.screen != null && !this.useNativeCommands) {
                    g.setColor(this.barColor);
                    g.fillRect(0, super.getHeight() - MainCanvas.bottomBarHeight, this.getWidth(), this.getWidth());
                    g.setColor(0xffffff);
                    g.setFont(this.currentFont);
                    // Left label: "Yes" for a confirm, none for a plain message, "OK" for a popup,
                    // "Select" in a menu; otherwise the lone item's label, or the screen's menu
                    // label when there are several items.
                    if (this.prompt != null) {
                        if (this.promptIsConfirm) {
                            this.paintLeftSoftKey(g, "Yes");
                        }
                    } else if (this.embedded != null) {
                        this.paintLeftSoftKey(g, "OK");
                    } else if (this.menuOpen) {
                        this.paintLeftSoftKey(g, "Select");
                    } else {
                        Vector menuItems = this.screen.getItems();
                        if (menuItems != null && menuItems.size() == 1) {
                            this.paintLeftSoftKey(g, ((MenuAction)menuItems.elementAt(0)).getLabel());
                        } else if (menuItems != null && menuItems.size() > 1) {
                            this.paintLeftSoftKey(g, this.screen.getMenuLabel());
                        }
                    }
                    // Right label: "No" or "OK" for prompts, "Cancel" for a popup or menu,
                    // otherwise the screen command's label when there is one.
                    if (this.prompt != null) {
                        if (this.promptIsConfirm) {
                            this.paintRightSoftKey(g, "No");
                        } else {
                            this.paintRightSoftKey(g, "OK");
                        }
                    } else if (this.embedded != null) {
                        this.paintRightSoftKey(g, "Cancel");
                    } else if (this.menuOpen) {
                        this.paintRightSoftKey(g, "Cancel");
                    } else {
                        MenuAction menuCommand = this.screen.getCommand();
                        if (menuCommand != null) {
                            this.paintRightSoftKey(g, menuCommand.getLabel());
                        }
                    }
                    // dpadLaidOut set to true means the coordinates below are cached. Example with
                    // bottomBarHeight 20: gap is 5, and the pad is a 20x20 square centred
                    // horizontally in the bottom bar, with x stepping from width/2 - 10 in fives.
                    if (!this.dpadLaidOut) {
                        this.dpadLaidOut = true;
                        int gap = MainCanvas.bottomBarHeight / 4;
                        this.dpadX = this.getWidth() / 2 - MainCanvas.bottomBarHeight / 2;
                        this.dpadLeftX = this.dpadX + gap;
                        this.dpadTopX = this.dpadLeftX + gap;
                        this.dpadRightX = this.dpadTopX + gap;
                        this.dpadRightEdgeX = this.dpadRightX + gap;
                        this.dpadY = super.getHeight() - MainCanvas.bottomBarHeight;
                        this.dpadMidY = this.dpadY + gap;
                        this.dpadLowY = this.dpadMidY + gap;
                        this.dpadLowerY = this.dpadLowY + gap;
                        this.dpadBottomY = this.dpadLowerY + gap;
                    }
                    // Fullscreen screens get four filled triangles in the pad square, pointing up,
                    // left, right and down, with their tips at the square's edges.
                    if (this.screen.isFullscreen()) {
                        g.fillTriangle(this.dpadLeftX, this.dpadMidY, this.dpadTopX, this.dpadY, this.dpadRightX, this.dpadMidY);
                        g.fillTriangle(this.dpadX, this.dpadLowY, this.dpadLeftX, this.dpadMidY, this.dpadLeftX, this.dpadLowerY);
                        g.fillTriangle(this.dpadRightX, this.dpadMidY, this.dpadRightX, this.dpadLowerY, this.dpadRightEdgeX, this.dpadLowY);
                        g.fillTriangle(this.dpadLeftX, this.dpadLowerY, this.dpadRightX, this.dpadLowerY, this.dpadTopX, this.dpadBottomY);
                    }
                    // Dismissable screens get "1" right-aligned to the pad's left edge and "3"
                    // left-aligned at dpadRightX.
                    if (this.screen.isDismissable()) {
                        g.drawString("1", this.dpadX, super.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
                        g.drawString("3", this.dpadRightX, super.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
                // From here coordinates are shifted down by the top bar and the clip covers only
                // the content area, which is cleared to the background colour before the screen
                // paints.
                g.translate(0, MainCanvas.topBarHeight);
                g.setClip(0, 0, this.getWidth(), super.getHeight() - MainCanvas.topBarHeight - MainCanvas.bottomBarHeight);
                g.setColor(this.backgroundColor);
                g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                if (this.screen != null) {
                    // A width of -1 asks for the rest of the row and is resolved once: canvas 240
                    // and posX 10 give 230. Height is recomputed on every paint as the content
                    // height minus posY, so height follows resizes while a resolved width does
                    // not.
                    if (this.screen.width == -1) {
                        this.screen.width = this.getWidth() - this.screen.posX;
                    }
                    this.screen.height = super.getHeight() - MainCanvas.topBarHeight - this.screen.posY - MainCanvas.bottomBarHeight;
                    // The screen paints in its own coordinates with the plain font, clipped to its
                    // rectangle. The translation is undone afterwards so that later layers use
                    // canvas coordinates.
                    g.translate(this.screen.posX, this.screen.posY);
                    g.setClip(0, 0, this.screen.width, this.screen.height);
                    g.setFont(MainCanvas.plainFont);
                    this.screen.paint(g);
                    g.translate(-this.screen.posX, -this.screen.posY);
                }
                // Overlays are positioned in full-canvas coordinates and are not clipped to the
                // content area.
                g.translate(0, -MainCanvas.topBarHeight);
                g.setClip(0, 0, this.getWidth(), super.getHeight());
                // The prompt is drawn before any popup or menu, which cover it where they overlap.
                if (this.prompt != null) {
                    this.paintPrompt(g, MainCanvas.highlightColor, -1, this.prompt);
                }
                // The popup's bounds are canvas coordinates, so it can sit over the bars; its
                // component paints from its own origin, clipped to its width and height.
                if (this.embedded != null) {
                    g.translate(this.embedded.left, this.embedded.top);
                    g.setClip(0, 0, this.embedded.width, this.embedded.height);
                    this.embedded.component.paint(g);
                    g.translate(-1 * this.embedded.left, -1 * this.embedded.top);
                    g.setClip(0, 0, this.getWidth(), super.getHeight());
                } else if (this.menuOpen) {
                    // Which list opened the menu decides its layout: the screen's menu items are
                    // centred, and the soft-key item lists sit at the left edge.
                    if (this.menuItems != null) {
                        this.paintMenu(g, this.activeMenu, this.menuIndex, super.getHeight(), true);
                    } else if (this.selectItems != null) {
                        this.paintMenu(g, this.activeMenu, this.menuIndex, super.getHeight(), false);
                    }
                }
                // The status box sits centred just under the top bar and is 4 pixels wider and
                // taller than the text; text 60 wide on a 240-pixel canvas gives a 64-pixel box
                // from x 88.
                if (this.statusText != null) {
                    int w = 4 + g.getFont().stringWidth(this.statusText);
                    g.setColor(MainCanvas.highlightColor);
                    g.fillRect(this.getWidth() / 2 - w / 2, MainCanvas.topBarHeight + 1, w, g.getFont().getHeight() + 4);
                    g.setColor(0x000000);
                    g.drawRect(this.getWidth() / 2 - w / 2, MainCanvas.topBarHeight + 1, w, g.getFont().getHeight() + 4);
                    g.drawString(this.statusText, this.getWidth() / 2, MainCanvas.topBarHeight + 3, Graphics.TOP | Graphics.HCENTER);
                }
            }
        } catch (Throwable e) {
            // Any failure during paint is printed, and its class name and message are drawn at
            // fixed positions so the error shows on the device.
            e.printStackTrace();
            g.drawString(e.getClass().getName(), 0, 50, 0);
            if (e.getMessage() != null) {
                g.drawString(e.getMessage(), 0, 70, 0);
            }
        }
    }

    /**
     * Soft-key zones are tested first and work in every mode, sending the key codes through
     * keyPressed. Other taps go to the popup, if one is shown, in its local coordinates and only
     * strictly inside its bounds; or to the open menu; or else to the screen, with y made relative
     * to the content area. Taps on the bars outside the soft-key zones are ignored.
     */
    protected final void pointerPressed(int x, int y) {
        if (x < this.leftSoftWidth && y > super.getHeight() - MainCanvas.bottomBarHeight) {
            // softkey
            this.keyPressed(this.leftSoftKey);
            return;
        }
        if (x > this.getWidth() - this.rightSoftWidth && y > super.getHeight() - MainCanvas.bottomBarHeight) {
            // softkey
            this.keyPressed(this.rightSoftKey);
            return;
        }
        if (this.embedded != null) {
            if (x > this.embedded.left && x < this.embedded.left + this.embedded.width && y > this.embedded.top && y < this.embedded.top + this.embedded.height) {
                // handled
                this.embedded.component.pointerPressed(x - this.embedded.left, y - this.embedded.top);
                this.repaint();
            }
        } else if (this.menuOpen) {
            if (this.menuItems != null || this.selectItems != null) {
                // The hit test uses the geometry stored by the last paintMenu; a tap outside it
                // leaves the menu open and only repaints.
                if (x >= MainCanvas.menuX) {
                    if (x <= MainCanvas.menuX + MainCanvas.menuWidth + 8) {
                        if (y >= MainCanvas.menuY) {
                            if (y <= super.getHeight() - MainCanvas.bottomBarHeight) {
                                // The row is derived from the tap position, e.g. menuY 200, row
                                // height 14, y 220 gives (220 - 200 - 2) / 14 = 1. A tap in the
                                // margin below the last row selects the last row.
                                this.menuIndex = Math.min((y - MainCanvas.menuY - 2) / MainCanvas.menuRowHeight, this.activeMenu.size() - 1);
                                this.advanceMenu();
                            }
                        }
                    }
                }
            }
            this.repaint();
        } else {
            if (this.screen == null) {
                return;
            }
            // The tap must fall strictly between the bars; with a top bar of 16, a tap at y 40
            // reaches the screen as y 24.
            if (y > MainCanvas.topBarHeight && y < super.getHeight() - MainCanvas.bottomBarHeight) {
                this.screen.pointerPressed(x, y - MainCanvas.topBarHeight);
                this.repaint();
            }
        }
    }

    /**
     * Task state 0 shows the off colour and 1 the on colour; 2 flips between them on each paint,
     * so the dot blinks only as often as the canvas repaints. Any other state keeps the last
     * colour. The dot's diameter is clockRadius, it sits 5 pixels from the right edge, and it is
     * centred vertically: a top bar of 16 and clockRadius 6 put it at y 5.
     */
    private void paintClock(Graphics g) {
        this.paintTopBar(g);
        if (JnvMIDlet.getInstance().getTaskState() == 0) {
            this.clockColor = MainCanvas.clockOff;
        } else if (JnvMIDlet.getInstance().getTaskState() == 1) {
            this.clockColor = MainCanvas.clockOn;
        } else if (JnvMIDlet.getInstance().getTaskState() == 2) {
            if (this.clockColor == MainCanvas.clockOn) {
                this.clockColor = MainCanvas.clockOff;
            } else {
                this.clockColor = MainCanvas.clockOn;
            }
        }
        g.setColor(this.clockColor);
        g.fillArc(this.getWidth() - 5 - this.clockRadius, (MainCanvas.topBarHeight - this.clockRadius) / 2, this.clockRadius, this.clockRadius, 0, 360);
    }

    /**
     * The title starts at x = topBarHeight and is clipped so it ends before the time. Canvas 240,
     * top bar 16, time 30 wide and clockRadius 6 give a clip width of 240 - 16 - 30 - 2 - 6 - 5 =
     * 181. The time is right-aligned 2 pixels left of the dot, and a screen without a title gets
     * only the bare bar.
     */
    private void paintTopBar(Graphics g) {
        g.setColor(this.barColor);
        g.fillRect(0, 0, this.getWidth(), MainCanvas.topBarHeight);
        if (this.screen != null && this.screen.getTitle() != null) {
            g.setColor(0xffffff);
            int oldWidth = g.getClipWidth();
            Font oldFont = g.getFont();
            g.setFont(MainCanvas.plainFont);
            Date now = new Date();
            String nowStr = now.toString();
            // Characters 11 to 15 of Date.toString are the hours and minutes in its fixed layout.
            String hhMM = nowStr.substring(11, 16);
            int titleWidth = this.getWidth() - MainCanvas.topBarHeight - MainCanvas.plainFont.stringWidth(hhMM) - 2 - this.clockRadius - 5;
            g.setClip(g.getClipX(), g.getClipY(), titleWidth, g.getClipHeight());
            String titleText = null;
            // A non-null status replaces every screen's own title.
            if (status != null) {
                titleText = MainCanvas.status;
            } else {
                titleText = this.screen.getTitle();
            }
            g.drawString(titleText, MainCanvas.topBarHeight, MainCanvas.titleY, Graphics.TOP | Graphics.LEFT);
            g.setClip(g.getClipX(), g.getClipY(), oldWidth, g.getClipHeight());
            g.drawString(hhMM, this.getWidth() - 5 - this.clockRadius - 2, MainCanvas.titleY, Graphics.TOP | Graphics.RIGHT);
            g.setFont(oldFont);
        }
    }

    /**
     * Both labels sit 5 pixels in from their bottom corner, and the stored tap width adds 10 to
     * the label width.
     */
    private void paintLeftSoftKey(Graphics g, String str) {
        g.drawString(str, 5, super.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        this.leftSoftWidth = g.getFont().stringWidth(str) + 10;
    }

    private void paintRightSoftKey(Graphics g, String str) {
        g.drawString(str, this.getWidth() - 5, super.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
        this.rightSoftWidth = g.getFont().stringWidth(str) + 10;
    }

    /**
     * Lays the menu out from its items on each paint. Its width is the widest label, with submenu
     * labels measured plus a trailing space for the arrow, and each row is one font height. The
     * menu sits just above the bottom bar: canvas 320, bar 16 and 3 rows of 14 give menuY = 320 -
     * 16 - 2 - 42 - 4 = 256. The results stay in static fields that pointerPressed reads.
     */
    private void paintMenu(Graphics g, Vector items, int currentIndex, int canvasHeight, boolean horizontalCenter) {
        Font font = g.getFont();
        MainCanvas.menuWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            String label = null;
            if (item instanceof MenuAction) {
                MenuAction actItem = (MenuAction)item;
                label = actItem.getLabel();
            } else {
                label = String.valueOf(item) + " ";
            }
            int itemWidth = font.stringWidth(label);
            if (itemWidth > MainCanvas.menuWidth) {
                MainCanvas.menuWidth = itemWidth;
            }
        }
        MainCanvas.menuRowHeight = font.getHeight();
        int menuHeight = MainCanvas.menuRowHeight * items.size();
        MainCanvas.menuY = canvasHeight - MainCanvas.bottomBarHeight - 2 - menuHeight - 4;
        MainCanvas.menuX = 1;
        if (horizontalCenter) {
            // Centring example: canvas 240 and a widest label of 80 give menuX = (240 - 80 - 8) /
            // 2 = 76.
            MainCanvas.menuX = (JnvMIDlet.getCanvas().getWidth() - MainCanvas.menuWidth - 8) / 2;
        }
        g.translate(MainCanvas.menuX, MainCanvas.menuY);
        g.setColor(MainCanvas.highlightColor);
        g.fillRect(0, 0, MainCanvas.menuWidth + 8, menuHeight + 4);
        g.setColor(0x696969);
        g.drawRect(0, 0, MainCanvas.menuWidth + 8, menuHeight + 4);
        g.setColor(this.barColor);
        // The selected row is filled with the bar colour at 2 pixels below the border plus index
        // times row height, which matches the text rows drawn below.
        g.fillRect(1, 2 + currentIndex * MainCanvas.menuRowHeight, MainCanvas.menuWidth + 8 - 1, MainCanvas.menuRowHeight);
        // draw text
        int rowOffset = 2;
        g.setColor(0x000000);
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            String label = null;
            if (item instanceof MenuAction) {
                MenuAction actItem = (MenuAction)item;
                label = actItem.getLabel();
            } else {
                // Entries other than MenuAction are drawn through String.valueOf and followed by a
                // small right-pointing triangle past the label and a space, marking a submenu that
                // advanceMenu will enter.
                label = String.valueOf(item);
                int h = g.getFont().getHeight();
                int oldOffset = g.getFont().stringWidth(label + " ");
                g.fillTriangle(oldOffset + 4, rowOffset + h / 4, oldOffset + 4, rowOffset + 3 * h / 4, oldOffset + 4 + h / 2, rowOffset + h / 2);
            }
            g.drawString(label, 4, rowOffset, Graphics.TOP | Graphics.LEFT);
            rowOffset += MainCanvas.menuRowHeight;
        }
        g.translate(-MainCanvas.menuX, -MainCanvas.menuY);
    }

    /**
     * Written by each wrapText call as the number of lines already produced when the first
     * explicit line break was handled, e.g. 1 for "Title\nbody", and 0 when the text has no break.
     * It is static, so it reflects only the most recent call.
     */
    public static int firstLineBreakIndex = 0;

    /**
     * Lines of the small font that fit in the content area.
     */
    public static int visibleLines;
    
    /**
     * Splits the text on spaces and fills lines greedily, charging each word its width with a
     * leading space; three words 40 wide at width 100 give two words and then one. A newline
     * inside a token ends the line at that point. Until the first newline words are measured with
     * ownFont, and afterwards with titleFont. The first line of the text and the first line after
     * each break have firstLinePadding less room.
     */
    public static Vector wrapText(Font ownFont, Font titleFont, String text, int width, int firstLinePadding) {
        DelimitedText tokens = DelimitedText.create(text, ' ');
        Vector result = new Vector();
        String line = null;
        int lineWidth = 0;
        String wordBuf = null;
        boolean newline = true;
        boolean title = true;
        firstLineBreakIndex = 0;
        String str = null;
        // Loops while tokens remain or a remainder after a newline is still pending.
        while (tokens.hasMore() || wordBuf != null) {
            if (wordBuf != null) {
                str = wordBuf;
                wordBuf = null;
            } else {
                str = tokens.nextToken();
            }
            if (str == null) {
                break;
            }
            boolean nextLine = false;
            // Only the first newline in a token is handled per pass and the rest waits in wordBuf,
            // so "a\n\nb" yields "a", an empty line and "b".
            int newlineIndex = str.indexOf("\n"); 
            if (newlineIndex > -1) {
                // The text after the break, even after a blank line's leading break, comes next.
                if (newlineIndex + 1 < str.length()) {
                    wordBuf = str.substring(newlineIndex + 1, str.length());
                } else {
                    wordBuf = null;
                }
                str = str.substring(0, newlineIndex);
                nextLine = true;
            }
            int strW;
            if (title) {
                strW = ownFont.stringWidth(" " + str);
            } else {
                strW = titleFont.stringWidth(" " + str);
            }
            boolean lengthDiff = false;
            // The narrower limit holds while newline is set, that is, until the current first line
            // has been emitted.
            if (newline) {
                if (lineWidth + strW > (width - firstLinePadding)) {
                    lengthDiff = true;
                }
            } else if (lineWidth + strW > width) {
                lengthDiff = true;
            }
            if (!lengthDiff) {
                if (line == null) {
                    line = str;
                } else {
                    line = line + " " + str;
                }
                lineWidth += strW;
                str = null;
            } 
            // A word too wide even for an empty line is placed on that line anyway, so it forms a
            // line of its own.
            if (line == null) {
                line = str;
                str = null;
            }
            // A line ends on a break or an overflow. After an overflow, the word that did not fit
            // starts the next line and carries its width there.
            if (nextLine || lengthDiff) {
                result.addElement(line);
                if (lengthDiff && nextLine) {
                    result.addElement(str);
                }
                newline = false;
                if (lengthDiff && !nextLine) {
                    line = str;
                    lineWidth = strW;
                } else {
                    line = null;
                    lineWidth = 0;
                }
                // A break switches measuring to the second font and brings back the first-line
                // padding.
                if (nextLine) {
                    newline = true;
                    title = false;
                    if (firstLineBreakIndex == 0) {
                        firstLineBreakIndex = result.size();   
                    }
                }
            }
        }
        
        // Flushes the last line, which no break or overflow ended.
        if (line != null) {
            result.addElement(line);
        }
        return result;
    }

    /**
     * With top -1 the box is anchored just above the bottom bar: canvas 320, bar 16 and 2 lines of
     * 14 give top 320 - 16 - 28 - 11 = 265 and a box 38 high. Text is wrapped to the canvas width
     * minus 6 and drawn 6 pixels in and 5 down, inside a box one pixel narrower than the canvas on
     * each side.
     */
    public final void paintPrompt(Graphics g, int backgroundColor, int top, String text) {
        Font globalFont = g.getFont();
        Vector lines = MainCanvas.wrapText(globalFont, globalFont, text, this.getWidth() - 6, 0);
        g.setColor(backgroundColor);
        if (top == -1) {
            top = super.getHeight() - MainCanvas.bottomBarHeight - lines.size() * globalFont.getHeight() - 11;
        }
        g.fillRect(1, top, this.getWidth() - 2, lines.size() * globalFont.getHeight() + 10);
        g.setColor(0);
        g.drawRect(1, top, this.getWidth() - 2, lines.size() * globalFont.getHeight() + 10);
        top += 5;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String)lines.elementAt(i), 6, top, Graphics.TOP | Graphics.LEFT);
            top += globalFont.getHeight();
        }
    }

    /**
     * The head is a triangle over the top half of the w-by-h box, and the stem is a bar half as
     * wide below it. For w 8 and h 8 the head runs from (x, y+4) to (x+8, y+4) with its apex at
     * (x+4, y), and the stem is 4 by 4 at x+2.
     */
    public static void drawUpArrow(Graphics g, int x, int y, int w, int h) {
        g.fillTriangle(x + w / 2, y, x, y + h / 2, x + w, y + h / 2);
        g.fillRect(x + w / 4, y + h / 2, w / 2, h / 2);
    }

    /**
     * Mirror image of drawUpArrow: the stem fills the top half and the head points down in the
     * bottom half.
     */
    public static void drawDownArrow(Graphics g, int x, int y, int w, int h) {
        g.fillTriangle(x + w / 2, y + h, x, y + h / 2, x + w, y + h / 2);
        g.fillRect(x + w / 4, y, w / 2, h / 2);
    }

    /**
     * Stores the text, then wakes every thread waiting on statusLock; it does not repaint, so the
     * box appears with the next paint.
     */
    public final void setStatus(String status) {
        this.statusText = status;
        synchronized (this.statusLock) {
            System.out.println(Thread.currentThread() + " notify on statusLock");
            this.statusLock.notifyAll();
        }
    }

    /**
     * Holds the answer to the most recent confirm: true after yes, false after no, and false
     * before any confirm. Plain messages leave it unchanged.
     */
    public final boolean isConfirmed() {
        return this.promptResult;
    }

    /**
     * The bounds are canvas coordinates, used unchanged by paint and pointerPressed. The component
     * receives the size both as fields and through setPopupSize, and until the popup closes keys
     * go to handleWidgetKey. In native-command mode accept and cancel replace the tracked commands
     * and are tracked themselves. Nothing repaints here.
     */
    public final void showPopup(int posX, int posY, int width, int height, SelectableScreen form) {
        this.embedded = new ComponentBounds();
        this.embedded.component = form;
        this.embedded.left = posX;
        this.embedded.top = posY;
        this.embedded.width = width;
        this.embedded.height = height;
        this.embedded.component.popupWidth = width;
        this.embedded.component.popupHeight = height;
        this.embedded.component.setPopupSize(width, height);
        if (this.useNativeCommands) {
            this.clearCommands();
            this.addCommand(this.acceptCommand);
            this.commandBindings.addElement(this.acceptCommand);
            this.addCommand(this.cancelCommand);
            this.commandBindings.addElement(this.cancelCommand);
        }
    }

    /**
     * Tries several sources in order and stops at the first hit. The presence of one vendor class
     * fixes the codes. The presence of another picks the negative or positive 21 and 22 pair by
     * the name of key -21. Otherwise key 21, then key -6, is accepted if its name contains SOFT.
     * As a last resort codes -127 to 126 are scanned for names containing SOFT with 1 for left or
     * 2 for right; later matches replace earlier ones, and with no match the defaults stay.
     */
    private void probeSoftKeys() {
        boolean softKeysFound = false;
        try {
            Class.forName("com.siemens.mp.lcdui.Image");
            leftSoftKey = -1;
            rightSoftKey = -4;
            softKeysFound = true;
        } catch (ClassNotFoundException e1) {
        }
        if (!softKeysFound) {
            try {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                if (keyNameMatches(-21, "SOFT")) {
                    leftSoftKey = -21;
                    rightSoftKey = -22;
                } else {
                    leftSoftKey = 21;
                    rightSoftKey = 22;
                }
                softKeysFound = true;
            } catch (ClassNotFoundException e2) {
            }
            if (!softKeysFound && keyNameMatches(21, "SOFT")) {
                leftSoftKey = 21;
                rightSoftKey = 22;
                softKeysFound = true;
            }
        }
        if (!softKeysFound) {
            if (keyNameMatches(-6, "SOFT")) {
                leftSoftKey = -6;
                rightSoftKey = -7;
            } else {
                for (int i = -127; i < 127; i++) {
					if (keyNameMatches(i, "SOFT")) {
						if (keyNameMatches(i, "1")) {
							leftSoftKey = i;
						} else if (keyNameMatches(i, "2")) {
							rightSoftKey = i;
						}
					}
				}
            }
        }
    }

    /**
     * Upper-cases the key name before the substring test, so matching ignores case; a null name,
     * or an exception from getKeyName for an unknown code, counts as no match.
     */
    private boolean keyNameMatches(int key, String matchText) {
        try {
            String keyName = this.getKeyName(key);
            if (keyName == null) {
                return false;
            }
            keyName = keyName.toUpperCase();
            if (keyName.indexOf(matchText) > -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Probes the soft keys first, because keyPressed, paint and pointerPressed rely on those
     * codes. Native-command mode follows JnvMIDlet.isDebug(), and the command objects exist only
     * in that mode, so every use of them sits behind the same flag. Fonts and bar heights are
     * static, so each new canvas resets them for all instances.
     */
    public MainCanvas(int barColor, int backgroundColor) {
        if (!this.keyCodesProbed) {
            this.probeSoftKeys();
            System.out.println("Softkey codes: " + this.leftSoftKey + ", " + this.rightSoftKey);
            this.keyCodesProbed = true;
        }
        this.barColor = barColor;
        this.backgroundColor = backgroundColor;
        this.setFullScreenMode(true);
        this.useNativeCommands = JnvMIDlet.isDebug();
        if (this.useNativeCommands) {
            this.yesCommand = new ActionCommand(new YesCommand(this), Command.ITEM, 1);
            this.noCommand = new ActionCommand(new NoCommand(this), Command.ITEM, 1);
            this.okCommand = new ActionCommand(new OkCommand(this), Command.BACK, 1);
            this.acceptCommand = new ActionCommand(new AcceptCommand(this), Command.ITEM, 1);
            this.cancelCommand = new ActionCommand(new CancelCommand(this), Command.BACK, 1);
            this.setCommandListener(new CommandDispatcher(this));
        }

		// A 12-pixel small font gives bars of 16 and a clockRadius of 6, and on a 240-pixel canvas
		// visibleLines = 208 / 12 = 17.
		MainCanvas.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		MainCanvas.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		this.fontHeight = MainCanvas.plainFont.getHeight();
		this.currentFont = MainCanvas.plainFont;
        MainCanvas.topBarHeight = MainCanvas.plainFont.getHeight() + 4;
        MainCanvas.titleY = 2;
        this.clockRadius = MainCanvas.plainFont.getHeight() / 2;
        if (this.useNativeCommands) {
            MainCanvas.bottomBarHeight = 0;
        } else {
            MainCanvas.bottomBarHeight = this.currentFont.getHeight() + 4;
        }
        MainCanvas.visibleLines = this.getContentHeight() / this.fontHeight;
        // Each canvas starts its own status thread and hands it this canvas.
        this.statusThread = new Thread(new StatusClearer(this), "StatusClearingThread");
        this.statusThread.start();
    }

    private static int clockOn = 0x7FFFD4;
    private static int clockOff = 0x696969;
    private static int menuX;
    private static int menuY;
    private static int menuWidth;
    private static int menuRowHeight;
    public static String status;
    private static Font plainFont;
    public static Font boldFont;
    private static int titleY;
    private static Font currentFont;
    /**
     * Null until setScreen; while it is null, keyPressed ignores keys and paint skips the content
     * and the bottom bar.
     */
    private Screen screen;
    private Runnable promptAction;
    private boolean promptIsConfirm = false;
    private boolean promptResult;
    private boolean menuOpen = false;
    /**
     * menuItems and selectItems record which list opened the menu, and so its alignment; at most
     * one of them is non-null. activeMenu is the level on show, which moves into submenus, and
     * menuIndex is the selected row of that level.
     */
    private Vector menuItems;
    private Vector selectItems;
    private Vector activeMenu;
    private int menuIndex;
    private String prompt;
    private boolean useNativeCommands;
    /**
     * Tracks only the commands added by rebuildCommands, replaceCommand and showPopup, which
     * clearCommands removes; the yes, no and ok commands are never tracked.
     */
    private Vector commandBindings = new Vector();
    private ActionCommand yesCommand;
    private ActionCommand noCommand;
    private ActionCommand okCommand;
    private ActionCommand acceptCommand;
    private ActionCommand cancelCommand;
    private String statusText;
    private Object statusLock = new Object();
    private Thread statusThread;
    private int clockColor;
    private int clockRadius;
    private boolean dpadLaidOut = false;
    /**
     * Null outside a star-started entry; during one it holds up to two digits.
     */
    private StringBuffer digitBuffer = null;
    private int dpadX;
    private int dpadLeftX;
    private int dpadTopX;
    private int dpadRightX;
    private int dpadRightEdgeX;
    private int dpadY;
    private int dpadMidY;
    private int dpadLowY;
    private int dpadLowerY;
    private int dpadBottomY;
	/**
	 * Non-null while a popup is shown; it takes key priority over the menu but not over a prompt.
	 */
	private ComponentBounds embedded;
	private int fontHeight;

	/**
	 * Clears the tracked commands, then adds the screen's items as ITEM commands from last to
	 * first, skipping any labelled "Exit". The screen's command is added last as BACK. It reads
	 * getItems() without a null check, so it expects the current screen to return a list.
	 */
	private void rebuildCommands() {
        this.clearCommands();

        Vector items = this.screen.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            MenuAction item = (MenuAction)items.elementAt(i);
            if (!"Exit".equals(item.getLabel())) {
                ActionCommand cmd = new ActionCommand(item, Command.ITEM, 1);
                this.addCommand(cmd);
                this.commandBindings.addElement(cmd);
            }
        }
        
        MenuAction command = this.screen.getCommand();
        if (command != null) {
            ActionCommand cmd = new ActionCommand(command, Command.BACK, 1);
            this.addCommand(cmd);
            this.commandBindings.addElement(cmd);
        }
    }

    /**
     * Removes only the tracked commands from the canvas, then empties the list.
     */
    private void clearCommands() {
        for (int i = 0; i < this.commandBindings.size(); i++) {
            this.removeCommand((Command)this.commandBindings.elementAt(i));
        }
        this.commandBindings.removeAllElements();
    }

    public final int getAccentColor() {
        return this.barColor;
    }
}
