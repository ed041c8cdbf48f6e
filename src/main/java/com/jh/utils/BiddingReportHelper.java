package com.jh.utils;

import android.text.TextUtils;

import java.util.HashMap;

import config.ZoneConfig;
import config.VirtualIdsConfig;

/**
 * Report ids of the networks a mediation SDK (MAX, LevelPlay, Helium) fills for. A fill reports
 * under its network's placement (the parent unit when the network gives none). Virtual ids map
 * such a placement to the app's own platform ids; they come with the online config, which this
 * app does not have, so no placement has them and the lookups answer null.
 */
public class BiddingReportHelper {
    private static final BiddingReportHelper instance = new BiddingReportHelper();

    public static BiddingReportHelper getInstance() {
        return instance;
    }

    /** Puts the sub-platform report keys of a fill with virtual ids; nothing without them. */
    public static void setChildParam(HashMap<String, Object> extra, VirtualIdsConfig virIds, int pPlatId, int mediationType) {
        if (virIds == null) {
            return;
        }
        extra.put("platformId", virIds.platformId);
        extra.put("adzPlat", virIds.adzPlat);
        extra.put("adIdVals", virIds.virId);
        extra.put("isSubPlat", mediationType);
        extra.put("pPlatId", pPlatId);
    }

    public VirtualIdsConfig getVirIdsByName(ZoneConfig adzConfig, String partnerName, int platId) {
        return null;
    }

    public VirtualIdsConfig getIrsVirIdsByUnitid(String childPlacementId, String unitId) {
        return null;
    }

    public VirtualIdsConfig getMaxVirIdsByUnitid(String childPlacementId, String maxUnitId) {
        return null;
    }

    public String getIrsBiddingReportPid(String adNetwork, String instanceId, ZoneConfig adzConfig, String unitId, boolean isBidding) {
        return reportPid(instanceId, unitId);
    }

    public String getMaxBiddingReportPid(String networkName, String networkPlacement, ZoneConfig adzConfig, String maxUnitId, boolean isBidding) {
        return reportPid(networkPlacement, maxUnitId);
    }

    private static String reportPid(String childPlacement, String parentUnitId) {
        return TextUtils.isEmpty(childPlacement) ? parentUnitId : childPlacement;
    }
}
