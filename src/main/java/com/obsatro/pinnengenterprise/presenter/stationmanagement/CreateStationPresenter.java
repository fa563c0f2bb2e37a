package com.obsatro.pinnengenterprise.presenter.stationmanagement;

/** Station creation and management. */
// completed by the [stations] issue
public class CreateStationPresenter {

    public void queryLicenseRes() {
    }
}
