/*
 * Plain fields serialized by their names into the phead JSON object.
 */
package com.tornetra.animal_elimination.http.header;

/**
 * 公共请求头 (phead)，字段名即 JSON 键名
 */
public class RequestHeader {
    public String access_token;
    public int pversion;
    public String phoneid;
    public int cversion;
    public String cversionname;
    public String channel;
    public String lang;
    public String imei;
    public int dpi;
    public String sys;
    public String phone;
    public String platform;
    public String brand;
    public String prdid;
    /**
     * Private with only a setter, yet Gson still writes it under this name.
     */
    private String phone_number;
    public String deviceid;
    public String oaid;
    public String shumeng_query_id;
    public String ab_user_type;
    public int eight_user_type;
    public String gt_cid;
    public int gt_type;

    public void setPhoneNumber(String phoneNumber) {
        this.phone_number = phoneNumber;
    }
}
