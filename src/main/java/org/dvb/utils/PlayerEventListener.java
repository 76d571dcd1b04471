/*
 * Receives DTV player events and prints each event name, with its integer or string arguments, to
 * standard output. It keeps no state and changes nothing in the player. DTV's static initializer
 * creates one instance and registers it on its player, so these methods run whenever that player
 * reports an event.
 */
package org.dvb.utils;

import com.tvos.dtv.common.DtvPlayer;

public class PlayerEventListener implements DtvPlayer.OnDtvPlayerEventListener {

    @Override
    public void onChannelUnlock(int arg0) {
        System.out.println("onChannelUnlock:" + arg0);
    }

    @Override
    public void onLockService(int arg0, int arg1) {
        System.out.println("onLockService:" + arg0 + ", " + arg1);
    }

    @Override
    public void onNoCiCam() {
        System.out.println("onNoCiCam");
    }

    @Override
    public void onParentalControl(int arg0) {
        System.out.println("onParentalControl:" + arg0);
    }

    @Override
    public void onPlayBegin(int arg0, String arg1) {
        System.out.println("onPlayBegin:" + arg0 + ", " + arg1);
    }

    @Override
    public void onPlayEnd(int arg0, String arg1) {
        System.out.println("onPlayEnd:" + arg0 + ", " + arg1);
    }

    @Override
    public void onCountryInfoUpdated() {
        System.out.println("onCountryInfoUpdated");
    }

    @Override
    public void onNoCa() {
        System.out.println("onNoCa");
    }

    @Override
    public void onScrambled(OnChannelScrambleAlertInfo info) {
        // Only the event name is printed; the alert info is not read.
        System.out.println("onScrambled");
    }

    @Override
    public void onSignalState(int arg0) {
        System.out.println("onSignalState:" + arg0);
    }

    @Override
    public void onWeakSignal(int arg0) {
        System.out.println("onWeakSignal:" + arg0);
    }

}
