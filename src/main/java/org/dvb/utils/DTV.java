/*
 * Gives static access to the platform's channel manager and DTV player, both fetched once when the
 * class loads; a PlayerEventListener is attached to the player at the same time. getAllServices
 * reads every DTV program from the channel database into DvbService objects. The lookup methods
 * scan that list, so each lookup reads the whole database again.
 */
package org.dvb.utils;

import com.tvos.common.ChannelManager;
import com.tvos.common.TvManager;
import com.tvos.common.exception.TvCommonException;
import com.tvos.common.vo.ProgramInfo;
import com.tvos.common.vo.ProgramInfoQueryCriteria;
import com.tvos.common.vo.TvOsType;
import com.tvos.dtv.common.DtvManager;
import com.tvos.dtv.common.DtvPlayer;
import com.tvos.dtv.dvb.dvbc.DvbcScanManager;

import org.dvb.si.DvbService;
import org.dvb.si.FavGroup;

public final class DTV {

    public static final ChannelManager channelManager;

    public static final DtvPlayer player;

    public static PlayerEventListener playerListener;

    static {
        new Initializer(12032);
        channelManager = TvManager.getChannelManager();
        DvbcScanManager scanmgr = (DvbcScanManager) (Object) DtvManager.getDvbtScanManager();
        player = DtvManager.getDvbPlayerManager();
        player.setOnDtvPlayerEventListener(playerListener = new PlayerEventListener());
    }

    public static DvbService findServiceByLocator(String locator) {
        //Parse locator
        String tokens[] = locator.split("\\.");
        return findServiceByIds((short) Integer.parseInt(tokens[0]), (short) Integer.parseInt(tokens[1]), (short) Integer.parseInt(tokens[2]));
    }

    public static DvbService findServiceByIds(short NetworkID, short TransportID, short ServiceNumber) {
        DvbService[] resval = DTV.getAllServices();
        if (resval != null) {
            // A linear scan that returns the first service whose three ids all match; null slots
            // are skipped.
            for (DvbService dvbProgramInfo : resval) {
                if ((dvbProgramInfo != null) &&
                    (dvbProgramInfo.getNetworkId() == NetworkID) &&
                    (dvbProgramInfo.getTransportId() == TransportID) &&
                    (dvbProgramInfo.getServiceNumber() == ServiceNumber) ) {
                    return dvbProgramInfo;
                }
            }
        }
        return null;
    }

    public static DvbService[] getAllServices() {

        int count = 0;
        try {
            // If the count query throws, count stays 0 and an empty array is returned.
            count = channelManager.getProgramCount(TvOsType.EnumProgramCountType.E_COUNT_DTV);
        } catch (TvCommonException ex) {
            ex.printStackTrace();
        }

        ProgramInfoQueryCriteria queryCriteria = new ProgramInfoQueryCriteria();
        queryCriteria.setServiceType(TvOsType.EnumServiceType.E_SERVICETYPE_DTV);
        queryCriteria.queryIndex = 0;

        // If fetching a program fails, its slot stays null and queryIndex is still advanced, so the
        // next pass moves on to the following program. Callers may therefore receive null entries.
        DvbService[] dvbProgramInfos = new DvbService[count];
        for (int i = 0; i < count; i++) {
            try {
                // queryIndex walks the database indexes 0 to count-1, one per pass.
                ProgramInfo progInfo = channelManager.getProgramInfo(queryCriteria, TvOsType.EnumProgramInfoType.E_INFO_DATABASE_INDEX);
                dvbProgramInfos[i] = new DvbService(progInfo);
                queryCriteria.queryIndex++;
            } catch (TvCommonException ex) {
                ex.printStackTrace();
                queryCriteria.queryIndex++;
            }
        }
        return dvbProgramInfos;
    }

    public static native FavGroup getGroupByID(int groupId);
}
