package com.obsatro.pinnengenterprise.model;

/** What every model offers besides its requests. */
public interface BaseModel {
    /**
     * tag in the form NetRequest.cancelTagRequest matches: a call's tag, its full address, or its
     * bare path.
     */
    void cancelTask(String tag);

    /**
     * Only this model's own calls; other models' requests keep running.
     */
    void cancelAllTask();
}
