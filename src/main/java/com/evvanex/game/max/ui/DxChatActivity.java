package com.evvanex.game.max.ui;

/**
 * The chat of a game room: the group chat screen for the room's group ("userId", "chatType" 2),
 * whose extras also carry the room's game id ("dxgameid") for the red packets sent in it.
 */
public class DxChatActivity extends ChatActivity {
}
