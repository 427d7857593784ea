/*
 * Static lookups that turn short codes for orders, parking spaces, membership levels and
 * recognition errors into Chinese display text. Each method walks an if-else chain of equals
 * checks and returns the text for the first literal that matches. The only shared state is the
 * numeric stage constants, which both order-status methods use. Every method calls equals on its
 * argument, so a null argument throws NullPointerException. Most methods return an empty string
 * when nothing matches, but getServiceType returns 未知, getLevel returns the first level and
 * getCarNumberStatus returns the code itself.
 */
package com.ixletec.easy.tools;

public class StatusUtils {

    /**
     * Numeric stage codes 2 to 8, accepted next to the word stage names by both getOrderStatus
     * methods; no constant is defined for "1", so that stage falls through to "".
     */
    private static final String SERVICE_TYPE_DISTRIBUTION_PARK_2 = "2";

    private static final String SERVICE_TYPE_CONTACT_USER_PARK_3 = "3";

    private static final String SERVICE_TYPE_PARK_SUCCESS_4 = "4";

    private static final String SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5 = "5";

    private static final String SERVICE_TYPE_CONTACT_USER_PICK_6 = "6";

    private static final String SERVICE_TYPE_CONFIRM_PICK_7 = "7";

    private static final String SERVICE_TYPE_PICK_CAR_SUCCESS_8 = "8";

    /**
     * Each service kind has a numeric form and a word form: "1" and "self" both give self-service
     * parking, and "2" and "help" both give valet parking. Any other value gives 未知 (unknown)
     * rather than "".
     */
    public static String getServiceType(String data) {
        if (data.equals("1")) {
            return "自助泊车";
        } else if (data.equals("2")) {
            return "代客泊车";
        } else if (data.equals("self")) {
            return "自助泊车";
        } else if (data.equals("help")) {
            return "代客泊车";
        } else {
            return "未知";
        }
    }

    /**
     * Gives the next action label for an order stage, whether the stage arrives as a word or as a
     * numeric code; for example "pick_sure" and "payment_sure" both give 待收款 (awaiting payment),
     * and codes "3" and "4" both give 确认进场.
     */
    public static String getOrderStatus(String data) {
        if (data.equals("park_appoint")) {
            return "确认进场";
        } else if (data.equals("pick_appoint")) {
            return "确认出场";
        } else if (data.equals("pick_sure") || data.equals("payment_sure")) {
            return "待收款";
        } else if (data.equals("finish")) {
            return "完成";
        } else if (data.equals(SERVICE_TYPE_DISTRIBUTION_PARK_2)) {
            return "泊车已确认";
        } else if (data.equals(SERVICE_TYPE_CONTACT_USER_PARK_3)) {
            return "确认进场";
        } else if (data.equals(SERVICE_TYPE_PARK_SUCCESS_4)) {
            return "确认进场";
        } else if (data.equals(SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5)
                || data.equals(SERVICE_TYPE_CONTACT_USER_PICK_6)
                || data.equals(SERVICE_TYPE_CONFIRM_PICK_7)) {
            return "确认出场";
        } else if (data.equals(SERVICE_TYPE_PICK_CAR_SUCCESS_8)) {
            return "待收款";
        } else {
            return "";
        }
    }

    /**
     * Same chain as getOrderStatus except for the first two branches: "park_appoint" gives 未进场
     * (not yet in) and "pick_appoint" gives 已进场 (already in), which describe where the car is
     * rather than the next step. Every numeric branch returns the same text as getOrderStatus, so
     * a change to one chain should be compared with the other.
     */
    public static String getOrderStatus2(String data) {
        if (data.equals("park_appoint")) {
            return "未进场";
        } else if (data.equals("pick_appoint")) {
            return "已进场";
        } else if (data.equals("pick_sure") || data.equals("payment_sure")) {
            return "待收款";
        } else if (data.equals("finish")) {
            return "完成";
        } else if (data.equals(SERVICE_TYPE_DISTRIBUTION_PARK_2)) {
            return "泊车已确认";
        } else if (data.equals(SERVICE_TYPE_CONTACT_USER_PARK_3)) {
            return "确认进场";
        } else if (data.equals(SERVICE_TYPE_PARK_SUCCESS_4)) {
            return "确认进场";
        } else if (data.equals(SERVICE_TYPE_DISTRIBUTION_PICK_MANAGER_5)
                || data.equals(SERVICE_TYPE_CONTACT_USER_PICK_6)
                || data.equals(SERVICE_TYPE_CONFIRM_PICK_7)) {
            return "确认出场";
        } else if (data.equals(SERVICE_TYPE_PICK_CAR_SUCCESS_8)) {
            return "待收款";
        } else {
            return "";
        }
    }

    /**
     * Handles only the exceptional states hang, cancel and close; a normal stage name such as
     * "finish" gives "".
     */
    public static String orderState(String data) {
        if (data.equals("hang")) {
            return "挂起";
        } else if (data.equals("cancel")) {
            return "取消";
        } else if (data.equals("close")) {
            return "关闭";
        } else {
            return "";
        }
    }

    /**
     * Each of the four space classes matches its letter in either case. The labels end in 车位
     * (space), while getParkLotType2 returns the same classes without that suffix.
     */
    public static String getParkLotType(String data) {
        if (data.equals("p") || data.equals("P")) {
            return "普通车位";
        } else if (data.equals("t") || data.equals("T")) {
            return "经济车位";
        } else if (data.equals("s") || data.equals("S")) {
            return "商务车位";
        } else if (data.equals("f") || data.equals("F")) {
            return "特价车位";
        } else {
            return "";
        }

    }

    /**
     * Only the three stages that need an operator confirmation get a button caption; the two
     * payment codes share 确认收款, and every other stage gives an empty caption.
     */
    public static String getSelfButtonName(String data) {
        if (data.equals("park_appoint")) {
            return "确认接车";
        } else if (data.equals("pick_appoint")) {
            return "确认取车";
        } else if (data.equals("pick_sure") || data.equals("payment_sure")) {
            return "确认收款";
        } else {
            return "";
        }
    }

    /**
     * An unknown or empty code falls back to the same text as "1", so this method never returns an
     * empty string.
     */
    public static String getLevel(String data) {
        if (data.equals("1")) {
            return "普通会员";
        } else if (data.equals("2")) {
            return "金牌会员";
        } else if (data.equals("3")) {
            return "钻石会员";
        } else {
            return "普通会员";
        }
    }

    /**
     * Gives the confirmation prompt for the same two appointment stages that getSelfButtonName
     * handles first; all other stages give "".
     */
    public static String getButtonStatus(String status) {
        if (status.equals("park_appoint")) {
            return "确定车辆进场吗？";
        } else if (status.equals("pick_appoint")) {
            return "确定车辆离场吗？";
        } else {
            return "";
        }
    }

    /**
     * Maps an error code, passed as a string, to its message. The chain has no final else, so any
     * unlisted code falls through to the last return.
     */
    public static String getCarNumberStatus(String code) {
        if (code.equals("110")) {
            return "请重新获得有效的Token";
        } else if (code.equals("283504")) {
            return "请授权App网络权限并保证网络通畅";
        } else if (code.equals("283505")) {
            return "服务器返回数据异常";
        } else if (code.equals("283506")) {
            return "请确认开发包中的so库被正确加载";
        } else if (code.equals("216015")) {
            return "模块关闭";
        } else if (code.equals("216100")) {
            return "非法参数";
        } else if (code.equals("216101")) {
            return "参数数量不够";
        } else if (code.equals("216102")) {
            return "业务不支持";
        } else if (code.equals("216103")) {
            return "参数太长";
        } else if (code.equals("216110")) {
            return "APP ID不存在";
        } else if (code.equals("216111")) {
            return "非法用户ID";
        } else if (code.equals("216200")) {
            return "空的图片";
        } else if (code.equals("216201")) {
            return "图片格式错误";
        } else if (code.equals("216202")) {
            return "图片大小错误";
        } else if (code.equals("216300")) {
            return "DB错误";
        } else if (code.equals("216400")) {
            return "后端系统错误";
        } else if (code.equals("216401")) {
            return "内部错误";
        } else if (code.equals("216500")) {
            return "未知错误";
        } else if (code.equals("216601")) {
            return "身份证的ID和名字不匹配";
        } else if (code.equals("216630")) {
            return "识别错误";
        } else if (code.equals("216632")) {
            return "ocr unknown error";
        } else if (code.equals("216633")) {
            return "识别身份证错误（通常为检测不到身份证）";
        } else if (code.equals("216634")) {
            return "检测错误";
        } else if (code.equals("216635")) {
            return "获取mask图片错误";
        } else if (code.equals("282000")) {
            return "业务逻辑层内部错误";
        } else if (code.equals("282001")) {
            return "业务逻辑层后端服务错误";
        } else if (code.equals("282100")) {
            return "图片压缩转码错误";
        } else if (code.equals("282102")) {
            return "未检测到图片中识别目标";
        } else if (code.equals("282103")) {
            return "图片目标识别错误,如果持续出现此类错误，请在控制台提交工单联系技术支持团队";
        }
        // An unlisted code is returned as it is, so "999" comes back as "999" and the caller
        // always has some text to show.
        return code;
    }


    /**
     * Uses the same case-insensitive letter matching as getParkLotType but returns the shorter
     * labels.
     */
    public static String getParkLotType2(String data) {
        if (data.equals("p") || data.equals("P")) {
            return "普通";
        } else if (data.equals("t") || data.equals("T")) {
            return "经济";
        } else if (data.equals("s") || data.equals("S")) {
            return "商务";
        } else if (data.equals("f") || data.equals("F")) {
            return "特价";
        } else {
            return "";
        }

    }


}
