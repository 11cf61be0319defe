package com.sellelia.sleep.manage;

/**
 * SERVER_URL must keep its trailing slash. Retrofit rejects a base URL without one, and the
 * relative paths below resolve under it.
 */
public class Constant {



//网络请求地址; the setting sleep.server.url points runs and tests at another server
    public static final String SERVER_URL = System.getProperty("sleep.server.url", "https://api.sleepapp.example/");


    /**
     * These paths have no leading slash, so each is appended to SERVER_URL. For example, home
     * becomes SERVER_URL + "api/v1/home". They are compile-time constants, which annotations
     * require.
     */
    public static class UrlOrigin {

        public final static String checkCode = "api/v1/checkCode";//验证验证码

        public final static String login = "api/login";//登录

        public final static String code = "api/sms";//获取验证码

        public final static String home = "api/v1/home";//开始睡眠接口

        public final static String mine = "api/v1/mine";//我的接口

        public final static String commonGears = "api/v1/commonGears";//常用睡眠档位更换接口

        public final static String train_music = "api/v1/music";//睡眠训练配乐库接口

        public final static String addTrainData = "api/v2/addTrain";//添加训练数据

        public final static String smbk = "api/v1/chapterLists";//睡眠百科接口

        public final static String qiniuyunToken= "api/qiniu/token";//七牛云接口

        public final static String firmupgradeInfo = "api/v1/firmware";//固件信息

        public final static String addDevice = "api/v1/addDevice";//添加设备

        public final static String calendar = "api/v1/diaryCalendar";//日记日历

        public final static String addDiary = "api/v1/addDiary";//添加日记

        public final static String pg_list = "api/v1/assessList";//睡眠评估问卷列表

        public final static String addAssess = "api/v1/addAssess";//提交评估

        public final static String diaryList = "api/v1/diaryList";//日记列表

        public final static String edit = "api/v1/edit";//编辑

        public final static String firwupgrade = "api/v1/upgrade";//固件升级

        public final static String appupdate = "api/v1/version";//app升级提示


    }


    /**
     * Not final, so it can be changed at run time.
     */
    public static String qiniuyunUrl = System.getProperty("sleep.qiniu.url", "https://img.sleepapp.example/");

    /**
     * The setting sleep.qiniu.up, "host:port" of a Qiniu upload host reached over http; when it is
     * not set, Qiniu's SDK finds the bucket's upload host from the token itself.
     */
    public static final String qiniuyunUpHost = System.getProperty("sleep.qiniu.up");

    /**
     * Ends in "?" so callers append query parameters directly.
     */
    public static final String DAY_DATA_URL = "https://h5.sleepapp.example/#/app/sleep/day?"; //日数据页面

    public static final String WEEK_DATA_URL = "https://h5.sleepapp.example/#/app/sleep/week?"; //周数据页面

    public static final String SMZSPG_URL = "https://h5.sleepapp.example/#/app/sleep/form02"; //睡眠指数评估

    public static final String SMZLPG_URL = "https://h5.sleepapp.example/#/app/sleep/form01"; //睡眠质量评估

    public static final String YJSMFYPG_URL = "https://h5.sleepapp.example/#/app/sleep/form04"; //一键睡眠反映评估

    //睡眠日历页面
    public static final String EDITSLEEP_CALENDAR_URL = "https://h5.sleepapp.example/#/app/sleep/form05";


    public static final String SJFK_URL = "https://games.sleepapp.example/app_games/jellyfish/"; //水母游戏

    public static final String SSZSPG_URL = "https://h5.sleepapp.example/#/app/sleep/form03"; //水母值

    public static final String icpUrl = "https://beian.miit.gov.cn"; //备案

}
