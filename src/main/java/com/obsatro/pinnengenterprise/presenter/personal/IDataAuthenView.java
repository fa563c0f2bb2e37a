/*
 * The callbacks through which DataAuthenPresenter reports identification text, submit success or
 * fail codes.
 */
package com.obsatro.pinnengenterprise.presenter.personal;

/** The identification screen. */
public interface IDataAuthenView {
    void getData(String result);

    void submitMessageSuccess();

    void dealFailCode(String failCode);
}
