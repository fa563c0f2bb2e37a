package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import org.json.JSONArray;

/** A screen that changes a group or reads its join questions. */
public interface IUpdateGroupView {
    /**
     * groupNo is the one sent with the request, not one from the answer.
     */
    void updateGroupSuccess(String groupNo);

    void updateGroupFail(String msg);

    /** The questions: [{id, question}]. */
    void listOfQuestions(JSONArray array);
}
