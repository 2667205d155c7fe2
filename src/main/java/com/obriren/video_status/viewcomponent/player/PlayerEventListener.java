package com.obriren.video_status.viewcomponent.player;

import cn.jzvd.JZUserAction;

/**
 * Receives the player's user actions (JZUserAction and JZUserActionStd codes) through onEvent.
 */
public interface PlayerEventListener extends JZUserAction {
}
