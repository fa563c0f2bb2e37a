/*
 * Holds the map's stations and workers. Both start as empty lists, so the getters return lists
 * rather than null unless something sets them to null.
 */
package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.defect.WorkerBean;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The patrol map (/oMMap/listUserDomainOmInfo): the user's stations and the workers. */
public class PatrolMapInfo extends BaseEntity {
    private List<PatrolStationBean> stationList = new ArrayList<>();
    private List<WorkerBean> workerList = new ArrayList<>();
    /**
     * The order of HEALTH fixes the numbers: index 0 to 2 becomes 3 to 1 below.
     */
    private static final List<String> HEALTH = Arrays.asList("healthy", "faulty", "disconnected");

    /** The demo account's simulated stations, no workers. */
    public void fillSimulationData(Object unused) {
        // The argument is ignored. Stations come from StationList's own demo data, and both lists
        // are replaced by new ones.
        StationList demo = new StationList();
        demo.fillSimulationData(null);
        stationList = new ArrayList<>();
        for (StationList.Station s : demo.getList()) {
            // Turns status text into a number as 3 minus its HEALTH index: healthy gives 3, faulty
            // 2 and disconnected 1, while any other status has index -1 and gives 4.
            stationList.add(new PatrolStationBean(s.getStationCode(), s.getStationName(), s.getLatitude(),
                    s.getLongitude(), 3 - HEALTH.indexOf(s.getStatus())));
        }
        workerList = new ArrayList<>();
    }

    public List<PatrolStationBean> getStationList() {
        return stationList;
    }

    public List<WorkerBean> getWorkerList() {
        return workerList;
    }
}
