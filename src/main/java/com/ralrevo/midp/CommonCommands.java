package com.ralrevo.midp;

public final class CommonCommands {
    /**
     * One shared exit action for all screens.
     */
    public static final MenuAction exitCommand = new ExitCommand();
}
