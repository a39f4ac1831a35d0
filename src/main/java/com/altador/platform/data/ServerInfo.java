/*
 * Server connection readings. tps defaults to 20.0, so check tpsMeasured before treating it as a
 * real reading.
 */
package com.altador.platform.data;

public final class ServerInfo {

    public boolean multiplayer;
    public String address = "";
    public String name = "";
    public String motd = "";
    public int onlinePlayers;
    public int maxPlayers;
    public int ping;

    public double tps = 20.0;
    /** Whether {@link #tps} was actually measured this snapshot. */
    public boolean tpsMeasured;
    public boolean tpsAuthoritative;
    public double millisPerTick;
}
