/*
 * Wraps one DVB service, identified by network id, transport id and service number, and reads its
 * EPG data through an EpgManager shared by all instances and obtained once in the static block.
 * Services built from a ProgramInfo keep it for their name, type and event queries. getEvents and
 * getEitEvents turn the manager's results into EpgEvent objects, the latter by way of
 * toEpgEventInfo. The ids are stored as signed shorts but shown unsigned in locators and in
 * toString.
 */
package org.dvb.si;

import android.text.format.Time;

import com.tvos.common.exception.TvCommonException;
import com.tvos.common.vo.ProgramInfo;
import com.tvos.dtv.common.DtvManager;
import com.tvos.dtv.common.EpgManager;
import com.tvos.dtv.vo.DtvEitInfo;
import com.tvos.dtv.vo.EitCurrentEventPf;
import com.tvos.dtv.vo.EpgEventInfo;

import java.util.ArrayList;

import unnamed.ServiceComponent;

public class DvbService
{
  /**
   * Set once when the class loads and shared by all instances; it stays null if getEpgManager
   * throws.
   */
  public static EpgManager epgManager;

  static
  {
    DtvManager.getChannelManager();
    epgManager = null;
    try
    {
      epgManager = DtvManager.getEpgManager();
      epgManager.enableEpgBarkerChannel();
    }
    catch (TvCommonException localTvCommonException)
    {
      localTvCommonException.printStackTrace();
    }
  }

  public short networkId;
  /**
   * Only the ProgramInfo constructor sets this. getServiceName, getServiceType, getEvents and
   * toString read it, so they need a service built that way.
   */
  public ProgramInfo programInfo;
  public short serviceNumber;
  public short sourceId;
  public short transportId;
	public ServiceComponent[] getComponents() {
		return null;
	}

  public DvbService(short networkId, short transportId, short serviceNumber)
  {
    this(networkId, transportId, serviceNumber, (short)0);
  }

  public DvbService(short networkId, short transportId, short serviceNumber, short sourceId)
  {
    this.networkId = networkId;
    this.transportId = transportId;
    this.serviceNumber = serviceNumber;
    this.sourceId = sourceId;
  }

  public DvbService(ProgramInfo programInfo)
  {
    // The network id is fixed at 0 and the transport id slot receives the program's serviceType,
    // so the locator of such a service reads 0.<serviceType>.<number>.
    this((short)0, programInfo.serviceType, (short)programInfo.number);
    this.programInfo = programInfo;
  }

  public final EpgEventInfo toEpgEventInfo(EitCurrentEventPf currentEventPf) {
    EpgEventInfo epgEventInfo = new EpgEventInfo();
    // A null input returns an EpgEventInfo that holds only its default field values.
    if (currentEventPf != null) {
       epgEventInfo.eventId = currentEventPf.contentNibbleLevel1;
       epgEventInfo.name = currentEventPf.eventName;
       epgEventInfo.description = currentEventPf.shortEventText;
       // Time.toMillis gives milliseconds; dividing by 1000 stores whole seconds, which
       // EpgEvent.getStartTime multiplies back.
       epgEventInfo.startTime = (int) (currentEventPf.stStartTime.toMillis(true) / 1000);
       epgEventInfo.durationTime = currentEventPf.durationInSeconds;
    }
    return epgEventInfo;
  }

  public EpgEvent[] getEvents()
  {
    try {
      Time time = new Time();
      // The query window starts 24 hours (86,400,000 ms) before now. The event count for that
      // window sizes the fetch that follows.
      time.set(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
      int count = epgManager.getEventCount(this.programInfo.serviceType, this.programInfo.number, time);
      ArrayList<EpgEventInfo> arr = epgManager.getEventInfo(this.programInfo.serviceType, this.programInfo.number, time, count);
      EpgEvent[] retval = new EpgEvent[arr.size()];
      for (int i = 0; i < arr.size(); i++) {
          retval[i] = new EpgEvent(arr.get(i));
      }
      return retval;
    } catch (TvCommonException localTvCommonException) {
      localTvCommonException.printStackTrace();
    }
    // Reached only when the manager throws, so callers get null rather than an empty array.
    return null;
  }

  public String getLocator()
  {
    // Masking with 0xFFFF prints each short unsigned, so a network id of (short)-1 becomes 65535.
    // The cast back to short in findServiceByLocator restores -1, so locators round-trip.
    return String.format("%d.%d.%d", new Object[] { Integer.valueOf(0xFFFF & this.networkId), Integer.valueOf(0xFFFF & this.transportId), Integer.valueOf(0xFFFF & this.serviceNumber) });
  }

  public short getNetworkId()
  {
    return this.networkId;
  }

  public EpgEvent[] getCurrentEvents()
  {
    return getEitEvents(1);
  }

  public EpgEvent[] getEitEvents(int type)
  {
    ArrayList<EitCurrentEventPf> arr = new ArrayList<EitCurrentEventPf>();
    DtvEitInfo dtvEitInfo    = new DtvEitInfo();
    // Only type 1 asks for the actual transport stream's EIT, and every other value asks for
    // "other". getCurrentEvents passes 1.
    boolean actual = type == 1;
    try {
        dtvEitInfo = epgManager.getEitInfo(actual);
        // At most one current/following entry is added, so the result holds a single event, or is
        // null when the call fails.
        arr.add(dtvEitInfo.eitCurrentEventPf);
    } catch (TvCommonException tvCommonException) {
        tvCommonException.printStackTrace();
    }
    if (arr.size() > 0) {
        EpgEvent[] retval = new EpgEvent[arr.size()];
        int i = 0;
        for (i = 0; i < arr.size(); i++) {
            EpgEventInfo epgEventInfo = toEpgEventInfo(arr.get(i));
            retval[i] = new EpgEvent(epgEventInfo);
        }
        return retval;
    }
    return null;
  }

  public short getServiceNumber()
  {
    return this.serviceNumber;
  }

  public String getServiceName()
  {
    return this.programInfo.serviceName;
  }

  public short getServiceType()
  {
    return this.programInfo.serviceType;
  }

  public short getTransportId()
  {
    return this.transportId;
  }

  @Override
  public int hashCode()
  {
    // Unlike toString, this formats the signed values and includes sourceId, so services that are
    // equal in all four ids hash alike.
    return String.format("%d.%d.%d.%d", new Object[] { Short.valueOf(this.networkId), Short.valueOf(this.transportId), Short.valueOf(this.serviceNumber), Short.valueOf(this.sourceId) }).hashCode();
  }
  public String getStatusText()
  {
    return "not support";
  }

  @Override
  public String toString()
  {
    return String.format("%d.%d.%d.%d %s", new Object[] { Integer.valueOf(0xFFFF & this.networkId), Integer.valueOf(0xFFFF & this.transportId), Integer.valueOf(0xFFFF & this.serviceNumber), Integer.valueOf(0xFFFF & this.sourceId), getServiceName() });
  }
}
