package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.defect.WorkerBean;

import java.util.ArrayList;
import java.util.List;

/** The patrol map (/oMMap/listUserDomainOmInfo): the user's stations and the workers. */
public class PatrolMapInfo extends BaseEntity {
    private List<PatrolStationBean> stationList = new ArrayList<>();
    private List<WorkerBean> workerList = new ArrayList<>();

    /** The demo account's simulated stations, no workers. */
    public void fillSimulationData(Object unused) {
        stationList = new ArrayList<>();
        stationList.add(new PatrolStationBean("demo1", "Demo Sunny Hill", 31.23, 121.47, 3));
        stationList.add(new PatrolStationBean("demo2", "Demo River Farm", 30.5, 120.1, 2));
        stationList.add(new PatrolStationBean("demo3", "Demo East Roof", 22.54, 114.06, 1));
        workerList = new ArrayList<>();
    }

    public List<PatrolStationBean> getStationList() {
        return stationList;
    }

    public List<WorkerBean> getWorkerList() {
        return workerList;
    }
}
