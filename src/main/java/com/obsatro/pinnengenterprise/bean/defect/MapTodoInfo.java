package com.obsatro.pinnengenterprise.bean.defect;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A worker's to-do tasks (/workflow/listTodoTask). */
public class MapTodoInfo extends BaseEntity {
    private List<TodoBean> todoList;

    public List<TodoBean> getTodoList() {
        return todoList;
    }

    /** A to-do task: its process and station. */
    public static class TodoBean extends BaseEntity {
        private String procName;
        private String stationName;

        public String getProcName() {
            return procName;
        }

        public String getStationName() {
            return stationName;
        }
    }
}
