package com.evvanex.game.max.dxhelper;

/**
 * A game room: its name and group id.
 */
public class GameInfo {
    private String name;
    private String id;

    public GameInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
