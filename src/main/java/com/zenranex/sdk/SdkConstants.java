package com.zenranex.sdk;

/**
 * SDK中的渠道标识常量定义类
 */
public class SdkConstants {
    /**
     * Zenranex
     */
    public static final String ZENRANEX  ="zenranex";
    /**
     * 百度渠道标识
     */
    public static final String BAIDU91 ="baidu";
    /**
     * 百度V3渠道标识
     */
    public static final String BAIDU91V3 ="baiduv3";
    /**
     * 酷派
     */
    public static final String COOLPAD ="kupai";
    /**
     * 华为
     */
    public static final String HUAWEI ="huawei";
    /**
     * 金立
     */
    public static final String AMIGO ="jinli";
    /**
     * 安智
     */
    public static final String ANZHI ="anzhi";
    /**
     * 金山
     */
    public static final String KINGSOFT ="kingsoft";
    /**
     * LEMENG
     */
    public static final String LEMENG ="lemeng";
    /**
     * 联想
     */
    public static final String LENOVO ="lenovo";
    /**
     * 乐视
     */
    public static final String LETV ="letv";
    /**
     * 魅族
     */
    public static final String MEIZU ="meizu";
    /**
     * 小米
     */
    public static final String MI ="xiaomi";
    /**
     * 木蚂蚁
     */
    public static final String MUMAYI ="mumayi";
    /**
     * QITIANLEDI
     */
    public static final String QITIANLEDI ="qitianledi";
    /**
     * VIVO
     */
    public static final String VIVO ="vivo";
    /**
     * 豌豆荚
     */
    public static final String WDJ ="wandoujia";
    /**
     * 应用汇
     */
    public static final String YINGYONGHUI ="yingyonghui";
    /**
     * 迅雷
     */
    public static final String XUNLEI ="xunlei";
    /**
     * GFAN
     */
    public static final String GFAN ="gfan";
    /**
     * OPPO
     */
    public static final String OPPO ="oppo";
    /**
     * GO桌面
     */
    public static final String GO ="gozhuomian";
    /**
     * 8868
     */
    public static final String SDK8868 ="8868";
    /**
     * CMGE
     */
    public static final String CMGE ="cmge";

    /**
     * DOWNJOY
     */
    public static final String DOWNJOY ="downjoy";

    /**
     * 4399游戏
     */
    public static final String C4399 ="4399";

    /**
     * UC
     */
    public static final String UC ="uc";

    /**
     * 37手游
     */
    public static final String C37SHOUYOU ="37shouyou";

    /**
     * 搜狗
     */
    public static final String SOGOU ="sougou";

    /**
     * PPS
     */
    public static final String PPS ="pps";

    /**
     * YOULONG
     */
    public static final String YOULONG ="youlong";

    /**
     * 优酷
     */
    public static final String YOUKU ="youku";

    /**
     * SOHU
     */
    public static final String SOHU ="sohu";

    /**
     * 新浪
     */
    public static final String SINA ="sina";

    /**
     * 腾讯
     */
    public static final String TENCENT ="tencent";

    /**
     * XMW 开服助手
     */
    public static final String XMW ="kaifuzhushou";

    /**
     * 360
     */
    public static final String QIHOO ="360";

    /**
     * MuZhiWan
     */
    public static final String MZW ="muzhiwan";

    /**
     * YYGAME
     */
    public static final String YYGAME ="yygame";

    /**
     * BF
     */
    public static final String BF ="baofeng";

    /**
     * YOUMI
     */
    public static final String YOUMI ="youmi";

    /**
     * WAN37
     */
    public static final String WAN37 ="wan37";
    
    /**
     * ZHANGYEU
     */
    public static final String ZHANGYEU ="zhangyue";
    
    /**
     * KUGOU
     */
    public static final String KUGOU ="kugou";
    
    /**
     * EWAN
     */
    public static final String EWAN ="yiwan";
    
    /**
     * DOUYU
     */
    public static final String DOUYU ="douyu";
    
    /**
     * QIDIAN
     */
    public static final String QIDIAN ="qidian";
}
