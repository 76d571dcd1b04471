/*
 * Represents one networked device, keyed by its IP. The device may be reached through several
 * UpnpPlayer protocols, one of them primary, plus a CastPlayer transport and a MirrorController
 * that start creates. getFeature routes a feature type to whichever of these serves it. Protocols
 * are added and removed as they come and go, and removing the last one releases the session.
 * Changes are reported through the inherited callback, mostly after the lock is released.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceSession extends Connection {
    /**
     * Null until start and again after stop, so feature types 3, 5 and 6 resolve through it only
     * while the session is started.
     */
    public MirrorController secondarySession;

    public String deviceIp;
    /**
     * Every entry shares deviceIp; the list is guarded by this object's lock, but getProtocols
     * hands out the list itself.
     */
    public List<UpnpPlayer> protocols = new ArrayList<>();
    /**
     * Only this protocol is running; setPrimary stops the previous one and starts the new one.
     */
    public UpnpPlayer primaryProtocol;

    public CastPlayer transport;

    /**
     * Relays transport changes to the session callback with this session as the source; index
     * changes arrive there as onStatusChanged.
     */
    public CastPlayer.PlayerSwitchListener transportListener = new CastPlayer.PlayerSwitchListener() {
        @Override
        public void onTypeChanged(String type, boolean fallback) {
            if (callback != null) {
                callback.onTypeChanged(DeviceSession.this, type, fallback);
            }
        }

        @Override
        public void onIndexChanged(int newIndex) {
            if (callback != null) {
                callback.onStatusChanged(DeviceSession.this, newIndex);
            }
        }
    };

    /**
     * The first protocol fixes the device IP, labels the session and becomes primary; the
     * transport is built here but only started in start.
     */
    public DeviceSession(UpnpPlayer protocol) {
        this.deviceIp = protocol.getId();
        setLabel(deviceIp);

        protocols.add(protocol);

        this.primaryProtocol = protocol;

        this.transport = new CastPlayer(deviceIp, transportListener);
    }

    @Override
    public Feature getFeature(int type) {
        // Types 1 and 2 come from the primary protocol, 3 and 6 from the mirror controller, and 4
        // from the transport. Type 5 comes from the transport, with the mirror as fallback. Any
        // other type, or a missing source, gives null.
        Feature handler = null;
        switch (type) {
            case 1:
            case 2: {
                UpnpPlayer player = getPrimaryProtocol();
                if (player != null) {
                    return player.asPlayer(type);
                }
            }
            break;

            case 3:
            case 6:
                if (secondarySession != null) {
                    handler = secondarySession.getHandlerFor(type);
                }
                break;

            case 4:
                if (transport != null) {
                    handler = transport.getChannel(type);
                }
                break;

            case 5:
                if (transport != null) {
                    handler = transport.getChannel(type);
                }
                if (handler == null && secondarySession != null) {
                    handler = secondarySession.getHandlerFor(type);
                }
                break;
            default:
                break;
        }

        return handler;
    }

    @Override
    public void start() {
        UpnpPlayer primary;
        // If stop cleared the primary, the first listed protocol becomes primary again before it
        // is started.
        synchronized (this) {
            if (primaryProtocol == null && protocols.size() > 0) {
                primaryProtocol = protocols.get(0);
            }
            primary = primaryProtocol;
        }

        if (primary != null) {
            // Protocols are started outside the lock.
            primary.start2();
        }

        transport.start2();

        // A new MirrorController is created on every start, so starting after stop gives a fresh
        // one.
        secondarySession = new MirrorController(getDeviceIp());
        secondarySession.start2();
    }

    @Override
    public void stop() {
        UpnpPlayer primary = getPrimaryProtocol();
        if (primary != null) {
            primary.stop2();
            // Clearing the primary lets a later start choose protocols.get(0) again.
            setPrimary(null);
        }

        if (secondarySession != null) {
            secondarySession.stop2();
            secondarySession = null;
        }

        // The transport is stopped but kept, so start can restart the same instance.
        transport.stop2();
    }

    @Override
    public boolean isSameDevice(Connection connection) {
        if (connection instanceof DeviceSession) {
            // Sessions match by IP alone, whatever protocols they hold.
            return deviceIp.equals(((DeviceSession) connection).getDeviceIp());
        }
        return false;
    }

    public void addProtocol(UpnpPlayer protocol) {
        // A protocol from a different IP is logged and dropped without a callback.
        if (!deviceIp.equals(protocol.getId())) {
            LogUtil.i("when add,found protocol not belong this device, device ip=" + deviceIp
                    + ",protocol ip=" + protocol.getId());
            return;
        }

        // A protocol matching an existing one by isSameDevice is ignored and fires no callback.
        // The callback runs outside the lock.
        synchronized (this) {
            for (UpnpPlayer item : protocols) {
                if (protocol.isSameDevice(item)) {
                    return;
                }
            }

            protocols.add(protocol);
        }

        if (callback != null) {
            callback.onProtocolAdded(this, protocol);
        }
    }

    /**
     * Returns the internal list, not a copy, so changes made through it change the session.
     */
    public synchronized List<UpnpPlayer> getProtocols() {
        return protocols;
    }

    public String getDeviceIp() {
        return this.deviceIp;
    }

    public String getType() {
        // Type and status are read from the transport.
        return transport.getType();
    }

    public synchronized UpnpPlayer getPrimaryProtocol() {
        return primaryProtocol;
    }

    public int getStatus() {
        return transport.getStatus();
    }

    /**
     * Only the first match is removed. Dropping the primary promotes the first remaining protocol
     * and reports onPrimaryChanged before onProtocolRemoved. Dropping the last protocol releases
     * the session and reports onRemoved instead.
     */
    public synchronized void removeProtocol(UpnpPlayer protocol) {
        if (!deviceIp.equals(protocol.getId())) {
            LogUtil.i("when remove,found protocol not belong this device, device ip=" + deviceIp
                    + ",protocol ip=" + protocol.getId());
            return;
        }

        // The loop runs over the internal list itself, so removal goes through iterator.remove and
        // the loop breaks straight after the first match.
        Iterator<UpnpPlayer> iterator = getProtocols().iterator();
        while (iterator.hasNext()) {
            UpnpPlayer item = iterator.next();
            if (protocol.isSameDevice(item)) {
                if (item.equals(getPrimaryProtocol())) {
                    if (getProtocols().size() > 1) {
                        iterator.remove();
                        // For example, with protocols [A (primary), B, C], removing A leaves [B,
                        // C] and B becomes primary; setPrimary stops A and starts B.
                        setPrimary(getProtocols().get(0));

                        if (callback != null) {
                            callback.onPrimaryChanged(this, getPrimaryProtocol(), false);
                            callback.onProtocolRemoved(this, item);
                        }
                    } else {
                        // A lone primary is stopped through setPrimary(null) before the list is
                        // emptied and the session released.
                        setPrimary(null);

                        iterator.remove();

                        release();

                        if (callback != null) {
                            callback.onRemoved(this);
                        }
                    }
                } else {
                    iterator.remove();

                    if (getProtocols().isEmpty()) {
                        release();

                        if (callback != null) {
                            callback.onRemoved(this);
                        }
                    } else {
                        if (callback != null) {
                            callback.onProtocolRemoved(this, item);
                        }
                    }
                }
                break;
            }
        }

    }

    /**
     * auto only reaches the listeners; the swap itself is the same either way.
     */
    public void setPrimaryProtocol(UpnpPlayer protocol, boolean auto) {
        setPrimary(protocol);
        if (callback != null) {
            callback.onPrimaryChanged(this, protocol, auto);
        }
    }

    /**
     * Re-entering the monitor already held is allowed. The old primary is stopped before the new
     * one starts, so passing the current primary stops it and then starts it again.
     */
    public final synchronized void setPrimary(UpnpPlayer player) {
        UpnpPlayer oldPrim;
        synchronized (this) {
            oldPrim = primaryProtocol;
            primaryProtocol = player;
        }

        if (oldPrim != null) {
            oldPrim.stop2();
        }

        if (primaryProtocol != null) {
            primaryProtocol.start2();
        }
    }

    /**
     * Hands the route and the manual flag to the transport.
     */
    public void updateRoute(String route, boolean manual) {
        transport.setType(route, manual);
    }
}
