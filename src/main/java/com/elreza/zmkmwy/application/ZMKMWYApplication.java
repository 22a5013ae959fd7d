/*
 * Holds process-wide state that screens read and write directly through public fields, and exposes
 * the running instance through a static accessor. The fields cover permission and task maps,
 * selected users, selected projects (segments, buildings, units, rooms), selected services, and
 * the chosen partition, building and unit names with their ids. onCreate sets the push log mode
 * from a constant, initializes the push service, and only then records the instance. Until the
 * framework has run onCreate, getInstance returns null.
 */
package com.elreza.zmkmwy.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.ServiceType;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ZMKMWYApplication extends Application {
    //流程表变量
    public String flow = "";

    //权限表变量
    public HashMap<String, String> quanxianList = new HashMap<>();

    //周天任务表变量
    public HashMap<String, String> zhoutianList = new HashMap<>();

    public ArrayList<User> selectList = new ArrayList<>();

    public ArrayList<Project> selectedSegments = new ArrayList<>();

    /**
     * Buildings, units and rooms are kept in separate lists. Nothing in this class links an entry
     * in one list to its parent in another.
     */
    public LinkedList<Project> selectedBuildings = new LinkedList<>();
    public LinkedList<Project> selectedUnits = new LinkedList<>();
    public LinkedList<Project> selectedRooms = new LinkedList<>();

    public LinkedList<ServiceType> selectedServices = new LinkedList<>();
    public LinkedList<ServiceType> selectedUnusedServices = new LinkedList<>();

    //传小区分区楼栋id
    public String fenquStr = "";
    public String fenquId = "";
    public String loudongStr = "";
    public String loudongId = "";
    public String danyuanStr = "";
    public String danyuanId = "";

    public boolean isFull = false;

    public String uuid;

    public ArrayList<Activity> activitylist = new ArrayList<>();
    private static ZMKMWYApplication mInstance;

    public static ZMKMWYApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(Constants.JPUSH_DEBUG);
        // 初始化 JPush
        JPushInterface.init(getApplicationContext());

        // Assigned after push setup. If the JPush calls throw, onCreate ends before this line and
        // getInstance stays null.
        mInstance = this;
    }
}
