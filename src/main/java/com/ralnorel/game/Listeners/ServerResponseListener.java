/*
 * Callback that receives a ServerResponse; the implementer must cast its untyped Data before use.
 */
package com.ralnorel.game.Listeners;

import com.ralnorel.game.Models.Networking.ServerResponse;

public interface ServerResponseListener {
    void responseReceived(ServerResponse response);
}
