/*
 * Stand-in for the app's modified CyberLink AV MediaController (org.cybergarage.upnp.std.av
 * .controller), which is not published. It is written from its callers (DlnaScanner, UpnpPlayer,
 * PlaybackPoller) on top of the served cyberdomo ControlPoint.
 *
 * Discovery is unicast only: search() sends one M-SEARCH to the host and port named by the system
 * properties "cast.ssdp.host" (default 127.0.0.1) and "cast.ssdp.port" (default 1900), and feeds
 * every answer to ControlPoint.searchResponseReceived, which loads the device description. start()
 * and stop() open no multicast socket and no event server, so subscribe() reports false and the
 * players poll instead of waiting for GENA events.
 */
package org.cybergarage.upnp.std.av.controller;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ssdp.SSDPPacket;

public class MediaController extends ControlPoint {
    public static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    private static final int SEARCH_MX = 2;

    private DatagramSocket searchSocket;

    public MediaController() {
        super();
    }

    public static String getSearchHost() {
        return System.getProperty("cast.ssdp.host", "127.0.0.1");
    }

    public static int getSearchPort() {
        return Integer.parseInt(System.getProperty("cast.ssdp.port", "1900"));
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        DatagramSocket socket;
        synchronized (this) {
            socket = searchSocket;
            searchSocket = null;
        }
        if (socket != null) {
            socket.close();
        }
        return true;
    }

    /**
     * Sends one unicast M-SEARCH for root devices and reads the answers for SEARCH_MX + 1 seconds.
     * Blocks the calling thread; an interrupt or stop() ends it early.
     */
    @Override
    public void search() {
        String host = getSearchHost();
        int port = getSearchPort();
        String request = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + host + ":" + port + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + SEARCH_MX + "\r\n"
                + "ST: upnp:rootdevice\r\n\r\n";
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            synchronized (this) {
                searchSocket = socket;
            }
            byte[] data = request.getBytes("UTF-8");
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            socket.setSoTimeout(500);
            long end = System.currentTimeMillis() + (SEARCH_MX + 1) * 1000L;
            while (System.currentTimeMillis() < end && !Thread.currentThread().isInterrupted()) {
                SSDPPacket packet = new SSDPPacket(new byte[2048], 2048);
                try {
                    socket.receive(packet.getDatagramPacket());
                } catch (SocketTimeoutException e) {
                    continue;
                }
                packet.setTimeStamp(System.currentTimeMillis());
                searchResponseReceived(packet);
            }
        } catch (IOException e) {
            // closed by stop(), or the host cannot be reached
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Removes every known device, telling the device listeners.
     */
    public void clearDeviceList() {
        DeviceList list = getDeviceList();
        for (int i = list.size() - 1; i >= 0; i--) {
            super.removeDevice(list.getDevice(i));
        }
    }

    @Override
    public void removeDevice(String udn) {
        super.removeDevice(udn);
    }

    /**
     * GENA needs the event server that start() does not open.
     */
    @Override
    public boolean subscribe(Service service) {
        return false;
    }

    /**
     * {CurrentTransportState, CurrentTransportStatus, CurrentSpeed, InstanceID}, or null.
     */
    public String[] getTransportInfo(Device dev) {
        Action action = getAction(dev, AVTRANSPORT, "GetTransportInfo");
        if (action == null || !action.postControlAction()) {
            return null;
        }
        return new String[]{action.getArgumentValue("CurrentTransportState"),
                action.getArgumentValue("CurrentTransportStatus"),
                action.getArgumentValue("CurrentSpeed"), "0"};
    }

    /**
     * {RelTime, TrackDuration}, or null.
     */
    public String[] getPositionInfo(Device dev) {
        Action action = getAction(dev, AVTRANSPORT, "GetPositionInfo");
        if (action == null || !action.postControlAction()) {
            return null;
        }
        return new String[]{action.getArgumentValue("RelTime"), action.getArgumentValue("TrackDuration")};
    }

    /**
     * {CurrentVolume, Channel}, or null.
     */
    public String[] getVolume(Device dev) {
        Action action = getAction(dev, RENDERING_CONTROL, "GetVolume");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("Channel", "Master");
        if (!action.postControlAction()) {
            return null;
        }
        return new String[]{action.getArgumentValue("CurrentVolume"), "Master"};
    }

    /**
     * {MinValue, MaxValue, Channel}, or null.
     */
    public String[] getVolumeDBRange(Device dev) {
        Action action = getAction(dev, RENDERING_CONTROL, "GetVolumeDBRange");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("Channel", "Master");
        if (!action.postControlAction()) {
            return null;
        }
        return new String[]{action.getArgumentValue("MinValue"), action.getArgumentValue("MaxValue"), "Master"};
    }

    public boolean setVolume(Device dev, int volume) {
        Action action = getAction(dev, RENDERING_CONTROL, "SetVolume");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("Channel", "Master");
        action.setArgumentValue("DesiredVolume", String.valueOf(volume));
        return action.postControlAction();
    }

    public boolean play(Device dev) {
        Action action = getAction(dev, AVTRANSPORT, "Play");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("Speed", "1");
        return action.postControlAction();
    }

    public boolean pause(Device dev) {
        Action action = getAction(dev, AVTRANSPORT, "Pause");
        return action != null && action.postControlAction();
    }

    public boolean stop(Device dev) {
        Action action = getAction(dev, AVTRANSPORT, "Stop");
        return action != null && action.postControlAction();
    }

    public boolean seek(Device dev, String unit, String target) {
        Action action = getAction(dev, AVTRANSPORT, "Seek");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("Unit", unit);
        action.setArgumentValue("Target", target);
        return action.postControlAction();
    }

    /**
     * SetAVTransportURI, then Play. metadata is used as CurrentURIMetaData when it is DIDL-Lite;
     * otherwise a DIDL-Lite item is built from title and url, carrying extras (JSON) in a desc
     * element.
     */
    public boolean play(Device dev, String url, String title, String metadata, String extras) {
        Action action = getAction(dev, AVTRANSPORT, "SetAVTransportURI");
        if (action == null) {
            return false;
        }
        if (metadata == null || !metadata.trim().startsWith("<")) {
            metadata = buildMetadata(url, title, extras);
        }
        action.setArgumentValue("CurrentURI", url);
        action.setArgumentValue("CurrentURIMetaData", metadata);
        if (!action.postControlAction()) {
            return false;
        }
        return play(dev);
    }

    public static String buildMetadata(String url, String title, String extras) {
        StringBuilder sb = new StringBuilder();
        sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">")
                .append("<item id=\"0\" parentID=\"-1\" restricted=\"1\">")
                .append("<dc:title>").append(escape(title)).append("</dc:title>")
                .append("<upnp:class>object.item.videoItem</upnp:class>")
                .append("<res protocolInfo=\"http-get:*:*:*\">").append(escape(url)).append("</res>");
        if (extras != null) {
            sb.append("<desc id=\"urls\" nameSpace=\"urn:yy-cast\">").append(escape(extras)).append("</desc>");
        }
        sb.append("</item></DIDL-Lite>");
        return sb.toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The named action of the device's service with InstanceID 0 set, or null.
     */
    private static Action getAction(Device dev, String serviceType, String name) {
        Service service = dev.getService(serviceType);
        if (service == null) {
            return null;
        }
        Action action = service.getAction(name);
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", "0");
        return action;
    }
}
